/*
 * Builds the JSON request bodies for the app's calls. The properties file is loaded once, when the
 * class is initialised. toJson then copies every common property into a new object before adding
 * the caller's pairs, so each builder supplies only its own fields.
 */
package com.dallanex.huafubao.common.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.dallanex.huafubao.model.VersionRequest;
import com.dallanex.huafubao.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数：每个请求都带上huafubao.properties里的公共参数
 */
public final class RequestUtil {
	/**
	 * Shared by every call and written only by the static initialiser below.
	 */
	private static final Properties COMMON = new Properties();

	static {
		try (InputStream in = RequestUtil.class.getResourceAsStream("/huafubao.properties")) {
			COMMON.load(in);
		} catch (IOException e) {
			// On a read error the load stops, and requests carry only the properties read so far.
			e.printStackTrace();
		}
	}

	public static boolean contains(String key) {
		return COMMON.containsKey(key);
	}

	/** 公共参数加上key、value成对的参数 */
	public static String toJson(Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			for (String key : COMMON.stringPropertyNames()) {
				json.put(key, COMMON.getProperty(key));
			}
			// Pairs are read two at a time, so keyValues needs an even length; an odd count throws
			// ArrayIndexOutOfBoundsException. A caller key equal to a common one replaces it,
			// because put overwrites.
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			// The object built up to the failing put is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	public static String buildVersionUpdateJson(VersionRequest req, String url) {
		return toJson("version", req.version, "url", url);
	}

	public static String buildUserJson(Context c, String phoneNos) {
		return toJson("phoneNos", phoneNos, "deviceId", AppUtils.getDeviceId(c));
	}

	public static void onMaxLengthReached(Context c, EditText editText) {
		Toast.makeText(c, AppUtils.getStringByName(c, "hfb_max_length"), Toast.LENGTH_SHORT).show();
	}
}
