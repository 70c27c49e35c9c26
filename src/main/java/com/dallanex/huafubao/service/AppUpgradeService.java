/*
 * Runs on the IntentService worker thread. It copies the file named by the downloadUrl extra into
 * the app's files directory under APK_NAME, then asks the system to open it for install. A failed
 * download returns before the install step.
 */
package com.dallanex.huafubao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * 下载新版本（extra downloadUrl）并请求系统安装，完成后停止
 */
public class AppUpgradeService extends IntentService {
	/**
	 * Names both the file written and the file handed to the installer.
	 */
	static final String APK_NAME = "huafubao.apk";

	public AppUpgradeService() {
		super("AppUpgradeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			BufferedInputStream bis = new BufferedInputStream(new URL(intent.getStringExtra("downloadUrl")).openStream());
			BufferedOutputStream bos = new BufferedOutputStream(openFileOutput(APK_NAME, Context.MODE_WORLD_READABLE));
			byte[] buff = new byte[2048];
			int bytesRead;
			while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
				bos.write(buff, 0, bytesRead);
			}
			bos.close();
			bis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(getFileStreamPath(APK_NAME)), "application/vnd.android.package-archive");
		// Needed because the activity is started from a service rather than an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
