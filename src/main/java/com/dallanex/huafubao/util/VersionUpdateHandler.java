/*
 * Handles the version check reply by reading retCode, updateInfo and URL from the JSON. It posts
 * the upgrade notification only when retCode is "1" and the download URL is non-empty. Missing
 * fields read as "" and so fail the check, and failures are ignored.
 */
package com.dallanex.huafubao.util;

import android.content.Context;
import android.text.TextUtils;

import com.dallanex.huafubao.http.JsonResponseHandler;
import com.dallanex.huafubao.model.VersionInfo;

import org.json.JSONObject;

final class VersionUpdateHandler extends JsonResponseHandler {
    private final Context appContext;
    VersionUpdateHandler(Context c) {
        appContext = c;
    }

	@Override
	public void onSuccess(JSONObject resp) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.retCode = AppUtils.getJsonString(resp, "retCode");
        versionInfo.updateInfo = AppUtils.getJsonString(resp, "updateInfo");
        versionInfo.downloadUrl = AppUtils.getJsonString(resp, "URL");
        if("1".equals(versionInfo.retCode) && !TextUtils.isEmpty(versionInfo.downloadUrl)){
            AppUtils.showUpgradeNotification(appContext, versionInfo);
        }
	}

	@Override
	public void onFailure(Throwable e, String resp) {
	}
}
