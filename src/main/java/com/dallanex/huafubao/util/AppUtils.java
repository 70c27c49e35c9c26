/*
 * Static helpers for resource lookup by name, JSON field reads with fallbacks, network and device
 * queries, text highlighting, date and phone checks, and requests sent through WxApi.
 * requestVersionUpdate sends the version check and hands the reply to VersionUpdateHandler, which
 * may call back into showUpgradeNotification. Tapping that notification starts AppUpgradeService
 * with the download URL.
 */
package com.dallanex.huafubao.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dallanex.huafubao.common.util.RequestUtil;
import com.dallanex.huafubao.model.VersionInfo;
import com.dallanex.huafubao.model.VersionRequest;
import com.dallanex.huafubao.service.AppUpgradeService;
import com.dallanex.huafubao.wxapi.WxApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    public static String smsSendAction = "SMS_SEND_ACTION";
    public static String smsDeliveredAction = "SMS_DELIVERED_ACTION";

    /**
     * 获取资源ID
     */
    private static int getResourceId(Context context, String name, String type) {
        // Looks the name up in the app's own package resources. The result is 0 when the package
        // cannot be resolved, and also when getIdentifier finds no match, so callers must treat 0
        // as not found.
        PackageManager manager = context.getPackageManager();
        int id = 0;
        try {
            Resources resources = manager
                    .getResourcesForApplication(context.getPackageName());
            id = resources.getIdentifier(name, type, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return id;
    }
    
    public static int getLayoutId(Context context, String name) {
		return getResourceId(context, name, "layout");
    }

    /**
     * 获取ID资源ID
     */
    public static int getIdResourceId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    /**
     * 获取Drawable资源ID
     */
    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    /**
     * 获取字符串资源ID
     */
    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }
		
    public static String getStringByName(Context context, String name) {
    	// The id is not checked; a missing name gives id 0, which getString rejects with
    	// Resources.NotFoundException.
    	return context.getString(getStringId(context, name));
    }

    public static String getDeviceId(Context context) {
    	TelephonyManager tl = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Tries the device id, then the subscriber id, then a fixed fallback, so the result is
        // never empty.
        String deviceId = tl.getDeviceId();
        if (TextUtils.isEmpty(deviceId))
            deviceId = tl.getSubscriberId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "1234567890";
        }
        return deviceId;
    }

    /**
     * 如果key对应的客户端返回字段存在，则获取
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        // A missing key or an unreadable value is logged and becomes "", so callers cannot tell an
        // absent field from an empty one.
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 如果key对应的客户端返回字段存在，则获取
     */
    public static int getJsonInt(JSONObject jsonObject, String key) {
        // A missing or non-numeric field is logged and becomes 0.
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false rather than a null dereference.
        return info != null ? info.isAvailable() : false;
    }

    public static void requestVersionUpdate(Context context,
            VersionRequest versionRequest, String url) {
        WxApi.checkVersionUpdate(context, versionRequest, url,
                new VersionUpdateHandler(context));
    }

    public static void showUpgradeNotification(Context context,VersionInfo versionInfo) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = getResourceId(context, "hfb_application", "drawable");

        Notification notification = new Notification();
        notification.icon = icon;
        notification.tickerText = versionInfo.updateInfo;
        notification.defaults |= Notification.DEFAULT_SOUND;  
        // FLAG_AUTO_CANCEL removes the notification when it is tapped; FLAG_NO_CLEAR keeps it from
        // being cleared with the other notifications.
        notification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR;

        Intent i = new Intent(context, AppUpgradeService.class);
        i.putExtra("downloadUrl", versionInfo.downloadUrl);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification updates the extras of
        // the existing PendingIntent, so the service gets the newest downloadUrl.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, i,
        		PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, 
        		context.getString(getStringId(context, "hfb_app_name"))  + "更新", versionInfo.updateInfo, pendingIntent);

        // The fixed id 1 makes each new upgrade notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notification);
    }
    
    
	/**
	 * Colours only the first occurrence of keyword red; for example, str "abcabc" with keyword
	 * "bc" colours indices 1 to 3. When keyword is absent, the builder comes back unstyled.
	 * SPAN_EXCLUSIVE_INCLUSIVE extends the colour to text inserted right after the match.
	 */
	public static SpannableStringBuilder highlightText(String str, String keyword) {
		int start = str.indexOf(keyword);
		int end = start + keyword.length();

		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		if (start < 0) return builder;
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		builder.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

		return builder;
	}
	
    public static boolean isHuafubaoInstalled(Context context){
		// Returns false only when a package named com.dallanex.huafubao is installed and
		// RequestUtil reports no PAYCHNL entry. Every other case, including a null package list,
		// returns true.
		boolean contained = RequestUtil.contains("PAYCHNL");
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		if(pName.contains("com.dallanex.huafubao") && !contained) {
			return false;
		}
		return true;
    }

	public static boolean isValidDate(String inDate, String dateFormat) {
        SimpleDateFormat dateFormatParser = new SimpleDateFormat(dateFormat,Locale.ENGLISH);
        try {
            Date inputDate = dateFormatParser.parse(inDate);
            // Round trip: parse, then format and compare. A lenient parse that rolls an
            // out-of-range field into the next unit formats to a different string and yields
            // false.
            return inDate.equals(dateFormatParser.format(inputDate));
        } catch (ParseException e) {
        }

        return false;
    }

    public static boolean isValidPhone(String phone)
    {
        // Needs at least 11 characters and a whole-string match of a three-digit prefix from the
        // listed set followed by exactly eight digits, so only 11-digit strings pass.
        return (!TextUtils.isEmpty(phone) && phone.length() >= 11)
                && Pattern.compile("^(13[4-9]|15[0-2,7-9]|18[2,3,7,8]|147)\\d{8}$").matcher(phone).matches();
    }

    public static void sendRequest(Context context, String phoneNo){
        // Skips the query without notice when offline; the reply goes to EmptyResponseHandler.
        if (!isNetworkAvailable(context)){
            return;
        }
        WxApi.queryUser(context, phoneNo, new EmptyResponseHandler());
    }

}
