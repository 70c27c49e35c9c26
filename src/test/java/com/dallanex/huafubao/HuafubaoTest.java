/*
 * Exercises the payment helper code in Robolectric against the local PayServer from AppTest: input
 * formatting, resource and device lookups, and the version-update flow through notification,
 * download and install intent. It also covers the WxApi request methods and their callbacks, plus
 * the validation and environment helpers. Asynchronous steps are checked by pumping the main
 * looper with await until the expected state appears or a timeout passes.
 */
package com.dallanex.huafubao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.dallanex.huafubao.format.CardPhoneFormatWatcher;
import com.dallanex.huafubao.format.FormatType;
import com.dallanex.huafubao.http.JsonResponseHandler;
import com.dallanex.huafubao.model.OrderRequest;
import com.dallanex.huafubao.model.VersionRequest;
import com.dallanex.huafubao.service.AppUpgradeService;
import com.dallanex.huafubao.util.AppUtils;
import com.dallanex.huafubao.wxapi.WxApi;
import com.synelia.guanwan.AppTest;
import com.synelia.guanwan.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;

public class HuafubaoTest extends AppTest {
	/**
	 * Collects each successful JSON answer delivered to callback, in arrival order.
	 */
	private final List<JSONObject> answers = new ArrayList<>();
	private final JsonResponseHandler callback = new JsonResponseHandler() {
		@Override
		public void onSuccess(JSONObject resp) {
			answers.add(resp);
		}
	};

	@Test
	public void formatWatcherSpacesTypedNumbersAndCutsPastTheMaximum() {
		EditText card = new EditText(app());
		card.addTextChangedListener(new CardPhoneFormatWatcher(FormatType.CARD, card, app()));
		// Fifteen digits get spaces at indexes 4, 9 and 14, giving 18 characters, below the card
		// maximum of 23, so no toast appears.
		card.setText("622202020011223");
		assertEquals("6222 0202 0011 223", card.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		EditText phone = new EditText(app());
		phone.addTextChangedListener(new CardPhoneFormatWatcher(FormatType.PHONE, phone, app()));
		// Typing one digit at a time runs the watcher on each change. The twelfth digit would make
		// 14 characters, one past the phone maximum of 13, so it is dropped.
		for (char digit : "138123456789".toCharArray()) {
			phone.append(String.valueOf(digit));
		}
		assertEquals("138 1234 5678", phone.getText().toString());
		// The cursor stays at the end of the 13 formatted characters.
		assertEquals(13, phone.getSelectionStart());
		assertEquals("已达到最大长度", ShadowToast.getTextOfLatestToast());
		// Twenty digits would format to 24 characters; the text is cut to 23, keeping 19 digits
		// and four spaces.
		card.setText("62220202001122334455");
		assertEquals("6222 0202 0011 2233 445", card.getText().toString());
	}

	@Test
	public void appUtilsFindsResourcesDeviceIdAndJsonValues() throws Exception {
		assertEquals(R.layout.webview, AppUtils.getLayoutId(app(), "webview"));
		assertEquals(R.id.webView, AppUtils.getIdResourceId(app(), "webView"));
		assertEquals(R.drawable.hfb_application, AppUtils.getDrawableId(app(), "hfb_application"));
		assertEquals(R.string.hfb_app_name, AppUtils.getStringId(app(), "hfb_app_name"));
		assertEquals("Huafubao", AppUtils.getStringByName(app(), "hfb_app_name"));
		// An unknown resource name yields 0 rather than an exception.
		assertEquals(0, AppUtils.getLayoutId(app(), "hfb_none"));
		ShadowTelephonyManager phone = shadowOf(app().getSystemService(TelephonyManager.class));
		phone.setDeviceId("860000000000001");
		phone.setSubscriberId("460000000000001");
		assertEquals("860000000000001", AppUtils.getDeviceId(app()));
		// The device id falls back in order: the telephony device id, then the subscriber id when
		// the device id is null, then the fixed 1234567890 when the subscriber id is empty.
		phone.setDeviceId(null);
		assertEquals("460000000000001", AppUtils.getDeviceId(app()));
		phone.setSubscriberId("");
		assertEquals("1234567890", AppUtils.getDeviceId(app()));
		JSONObject json = new JSONObject("{\"retCode\":\"1\",\"count\":7}");
		assertEquals("1", AppUtils.getJsonString(json, "retCode"));
		// Missing keys read as an empty string and as 0.
		assertEquals("", AppUtils.getJsonString(json, "URL"));
		assertEquals(7, AppUtils.getJsonInt(json, "count"));
		assertEquals(0, AppUtils.getJsonInt(json, "URL"));
	}

	@Test
	public void olderVersionEndsInUpgradeNotificationWhoseTapDownloadsAndInstalls() throws Exception {
		Application app = (Application) app();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		VersionRequest current = new VersionRequest();
		current.version = PayServer.VERSION;
		// With the server's own version, the request must reach wxVersionUpdate.do, and half a
		// second of looper time must then pass with no notification.
		AppUtils.requestVersionUpdate(app, current, "http://game.example/app");
		assertTrue(await(() -> server.requests.contains("wxVersionUpdate.do"), 5000));
		// An await whose condition never holds just runs the looper for the full time, giving a
		// late callback the chance to post.
		await(() -> false, 500);
		assertEquals(0, shadowOf(notifications).size());

		VersionRequest older = new VersionRequest();
		// A version below the server's produces exactly one notification, posted with id 1.
		older.version = "1.9";
		AppUtils.requestVersionUpdate(app, older, "http://game.example/app");
		assertTrue(await(() -> shadowOf(notifications).size() == 1, 5000));
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("新版本 " + PayServer.VERSION, notification.tickerText);
		// Firing the PendingIntent only records the started service in Robolectric, so the service
		// is built and started by hand below.
		notification.contentIntent.send();
		Intent upgrade = shadowOf(app).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), upgrade.getComponent().getClassName());
		Robolectric.buildService(AppUpgradeService.class, upgrade).create().startCommand(0, 1);
		assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match the served upgrade.apk byte for byte, showing the download
		// wrote the whole stream.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/upgrade.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void wxApiCallsReachTheirEndpointsAndHandOnTheAnswer() throws Exception {
		AppUtils.sendRequest(app(), "13812345678");
		assertTrue(await(() -> server.requests.contains("wxUser.do"), 5000));
		// The request log is cleared so an earlier entry cannot satisfy the no-network check.
		server.requests.clear();
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AppUtils.sendRequest(app(), "13812345678");
		await(() -> false, 300);
		assertFalse(server.requests.contains("wxUser.do"));

		OrderRequest order = new OrderRequest();
		order.orderNo = "O1";
		order.phoneNo = "13812345678";
		order.amount = "10";
		order.goodsName = "coin";
		order.verifyCode = "1234";
		// The network is still reported absent here, yet all six calls are expected to get
		// answers.
		WxApi.queryOrder(app(), order, 5, callback);
		WxApi.queryOrderDefault(app(), order, callback);
		WxApi.placeOrder(app(), order, callback);
		WxApi.placeHforder(app(), order, callback);
		WxApi.sendSms(app(), order, callback);
		WxApi.queryUser(app(), "13812345678", callback);
		assertTrue(await(() -> answers.size() == 6, 10000));
		Map<String, JSONObject> got = new HashMap<>();
		// Answers are keyed by the echoed method plus any echoed fetchSource, which optString
		// reads as empty when absent; queryOrder with 5 gives wxQueryOrder.do5, and
		// queryOrderDefault gives wxQueryOrder.do2.
		for (JSONObject answer : answers) {
			got.put(answer.getString("method") + answer.optString("fetchSource"), answer);
		}
		// A duplicate key would shrink the map, so equal sets show each call reached a distinct
		// endpoint or fetchSource.
		assertEquals(Set.of("wxQueryOrder.do5", "wxQueryOrder.do2", "wxOrder.do", "wxHforder.do", "wxSms.do", "wxUser.do"),
				got.keySet());
		assertEquals("O1", got.get("wxQueryOrder.do2").getString("orderNo"));
		assertEquals("coin", got.get("wxOrder.do").getString("goodsName"));
		assertEquals("unpaid", got.get("wxHforder.do").getString("payStatus"));
		assertEquals("10", got.get("wxHforder.do").getString("amount"));
		assertEquals("1234", got.get("wxSms.do").getString("verifyCode"));
		assertEquals("13812345678", got.get("wxUser.do").getString("phoneNos"));

		answers.clear();
		// A request cancelled right after it is queued must deliver nothing to callback within
		// half a second.
		WxApi.queryOrderDefault(app(), order, callback);
		WxApi.cancelAll(app());
		await(() -> false, 500);
		assertTrue(answers.isEmpty());
	}

	@Test
	public void validationAndEnvironmentRules() {
		assertTrue(AppUtils.isValidPhone("13812345678"));
		assertTrue(AppUtils.isValidPhone("14712345678"));
		// By these cases a valid number has 11 digits and an accepted prefix: 138 and 147 pass,
		// 130 does not.
		assertFalse(AppUtils.isValidPhone("13012345678"));
		assertFalse(AppUtils.isValidPhone("1381234567"));
		assertFalse(AppUtils.isValidPhone(""));
		assertTrue(AppUtils.isValidDate("2026-02-28", "yyyy-MM-dd"));
		// An impossible day of the month and a different layout are both rejected.
		assertFalse(AppUtils.isValidDate("2026-02-30", "yyyy-MM-dd"));
		assertFalse(AppUtils.isValidDate("28/02/2026", "yyyy-MM-dd"));
		SpannableStringBuilder text = AppUtils.highlightText("余额 100 元", "100");
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		// The red span covers the match, from index 3 up to 6, exclusive.
		assertEquals(3, text.getSpanStart(span));
		assertEquals(6, text.getSpanEnd(span));
		assertEquals(Color.RED, span.getForegroundColor());
		text = AppUtils.highlightText("余额 100 元", "200");
		assertEquals("余额 100 元", text.toString());
		assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
		// The assertions expect true before a package named com.dallanex.huafubao is registered,
		// and false after it is.
		assertTrue(AppUtils.isHuafubaoInstalled(app()));
		PackageInfo huafubao = new PackageInfo();
		huafubao.packageName = "com.dallanex.huafubao";
		shadowOf(app().getPackageManager()).installPackage(huafubao);
		assertFalse(AppUtils.isHuafubaoInstalled(app()));
		assertTrue(AppUtils.isNetworkAvailable(app()));
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(AppUtils.isNetworkAvailable(app()));
	}
}
