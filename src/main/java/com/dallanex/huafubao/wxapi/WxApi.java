/*
 * Calls the payment backend endpoints. Each public method builds an endpoint URL, serialises a
 * request to JSON and posts it through one lazily created ApiClient, with replies going to the
 * given ResponseCallback. The base URL comes from the huafubao.url system property, with a fixed
 * default. Some methods post a String and others a UTF-8 StringEntity; exceptions during setup or
 * serialisation are logged, not thrown.
 */
package com.dallanex.huafubao.wxapi;

import android.content.Context;
import android.util.Log;

import com.dallanex.huafubao.common.util.RequestUtil;
import com.dallanex.huafubao.http.ApiClient;
import com.dallanex.huafubao.http.ResponseCallback;
import com.dallanex.huafubao.model.OrderRequest;
import com.dallanex.huafubao.model.VersionRequest;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;

/**
 * 接口API
 */
public final class WxApi {
	/**
	 * Shared by every endpoint call and created on the first getClient call.
	 */
	private static ApiClient client;

	private static ApiClient getClient() {
		try {
			if (client == null) {
				client = new ApiClient();
				KeyStore keyStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading with a null stream leaves the KeyStore empty before it is wrapped in
				// KeyStoreSocketFactory.
				keyStore.load(null, null);
				SSLSocketFactory sf = new KeyStoreSocketFactory(keyStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				client.setSSLSocketFactory(sf);
			}
		} catch (Exception e) {
            Log.e("huafubao", e.toString());
		}
		return client;
	}

	private static String buildUrl(String method) {
		// The method name is appended directly, so a base URL given in the property must end with
		// "/".
		return System.getProperty("huafubao.url", "https://payment.pay-service.example/hfwebbusi/pay/") + method;
	}

	public static void cancelAll(Context c) {
		getClient().cancelRequests(c, true);
	}

	/**
	 * 查询订单
	 */
	public static void queryOrder(Context c, OrderRequest req, int fetchSource,
			ResponseCallback h) {
		String url = buildUrl("wxQueryOrder.do");
		String json = req.toQueryOrderJson();
		getClient().post(c, url, json, "application/json", h, fetchSource);
	}

	/**
	 * 查询订单
	 */
	public static void queryOrderDefault(Context c, OrderRequest req,
			ResponseCallback h) {
		// Fixes fetchSource at 2 for callers that do not choose one.
		queryOrder(c, req, 2, h);
	}

	/**
	 * 提交订单
	 */
	public static void placeOrder(Context c, OrderRequest req,
			ResponseCallback h) {
		String url = buildUrl("wxOrder.do");
		String json = req.toOrderJson(c);

		getClient().post(c, url, json, "application/json", h);
	}

	/**
	 * 版本升级
	 */
	public static void checkVersionUpdate(Context c, VersionRequest req, String url,
										  ResponseCallback h) {
		String method = buildUrl("wxVersionUpdate.do");
		String json = RequestUtil.buildVersionUpdateJson(req, url);
		StringEntity reqEntity = null;
		try {
			// UTF-8 is always supported on Java, so in practice the catch does not run and the
			// entity is never null.
			reqEntity = new StringEntity(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getClient().post(c, method, reqEntity, "application/json", h);
	}

	/**
	 * 查询用户
	 */
	public static void queryUser(Context c, String phoneNos, ResponseCallback h) {
		String url = buildUrl("wxUser.do");
		String json = RequestUtil.buildUserJson(c, phoneNos);
		StringEntity reqEntity = null;
		try {
			reqEntity = new StringEntity(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		getClient().post(c, url, reqEntity, "application/json", h);
	}

	/**
	 * 申请话费订单
	 */
	public static void placeHforder(Context c, OrderRequest req,
			ResponseCallback h) {
		// Any exception while building the URL, serialising or posting is printed and swallowed,
		// so h may never hear of it.
		try {
			String url = buildUrl("wxHforder.do");
			String json = req.toHforderJson();
			getClient().post(c, url, json, "application/json", h);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 短信请求
	 */
	public static void sendSms(Context c, OrderRequest req, ResponseCallback h) {
		try {
			String url = buildUrl("wxSms.do");
			String json = req.toSmsJson();
			getClient().post(c, url, json, "application/json", h);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
