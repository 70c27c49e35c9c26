/*
 * Connects the game and its web pages. The game stores its values as one JSON object, and the
 * static getters read it for pages. Static entry points start payment and browser activities
 * through the instance last created, kept in that. sameSite compares scheme, host and port, so
 * callers can tell whether a page is still on its starting site.
 */
package com.synelia.guanwan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Activity {
	/**
	 * The static entry points dereference it, so an AppActivity must be created before they are
	 * called.
	 */
	public static AppActivity that;
	//游戏交给网页的数据，一个key一个值
	private static JSONObject webValues = new JSONObject();
	private static String productId = "";
	Ydmm ydmm;
	Yinliang yinliang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		that = this;
		ydmm = new Ydmm(this);
		yinliang = new Yinliang(this);
	}

	//游戏调用：{"userid":"..","coin":"..",...}
	public static void setValuesForWeb(String json) throws JSONException {
		// Replaces the whole object, so keys missing from the new JSON read as empty. Malformed
		// input throws before the assignment and keeps the old values.
		webValues = new JSONObject(json);
	}

	public static String getobUseridForWeb() { return webValues.optString("userid"); }
	public static String getobCoinForWeb() { return webValues.optString("coin"); }
	public static String getobCouponForWeb() { return webValues.optString("coupon"); }
	public static String getNDuihuanCarForWeb() { return webValues.optString("duihuanCar"); }
	public static String getNicknameForWeb() { return webValues.optString("nickname"); }
	public static String getExp() { return webValues.optString("exp"); }
	public static String getLevel() { return webValues.optString("level"); }
	public static String getVipLeftDay() { return webValues.optString("vipLeftDay"); }
	public static String getJDCardInfo() { return webValues.optString("jdCardInfo"); }
	public static String gettdstring() { return webValues.optString("tdstring"); }
	public static String getLoginToken() { return webValues.optString("loginToken"); }
	public static String getCommonData() { return webValues.optString("commonData"); }
	public static String getChannelForWeb() { return webValues.optString("channel"); }
	public static String getonProductIdFoeWeb() { return productId; }

	//网页是否与打开时的地址同一站点（协议、主机、端口）
	public static boolean sameSite(String url, String home) {
		// A missing port is -1, so a URL without a port and the same URL with port 80 differ, as
		// do http and https on one host. A changed path or query still matches.
		Uri page = Uri.parse(url), start = Uri.parse(home);
		return String.valueOf(page.getScheme()).equalsIgnoreCase(String.valueOf(start.getScheme()))
				&& String.valueOf(page.getHost()).equalsIgnoreCase(String.valueOf(start.getHost()))
				&& page.getPort() == start.getPort();
	}

	//银联支付
	public static void obBuy(String orderNo) {
		try {
			that.yinliang.topay(new JSONObject().put("tn", orderNo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//H5话费支付
	public static void OpenUrlByBrowserViewH5Pay(String orderId, String cardType, String price) {
		productId = cardType;
		String url = Uri.parse(that.getString(R.string.h5pay_url)).buildUpon()
				.appendQueryParameter("orderId", orderId)
				.appendQueryParameter("cardType", cardType)
				.appendQueryParameter("price", price).toString();
		that.startActivity(new Intent(that, com.synelia.guanx.MyBrowserViewHFPay.class).putExtra("url", url));
	}

	//客服聊天
	public static void beginchat() {
		that.startActivity(new Intent(that, com.synelia.guanx.MyBrowserView.class)
				.putExtra("url", that.getString(R.string.chat_url)));
	}
}
