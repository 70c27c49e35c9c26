/*
 * Drives the in-app browser activities through their WebView clients and JavaScript bridges. Each
 * test first launches the game, so AppActivity.that is set and the web values are filled; intents
 * pages start through AppActivity appear on the game's shadow. leave moves a view's page to
 * another site, after which bridge calls must answer null and start nothing. Returning to the
 * starting site restores them.
 */
package com.synelia.guanx;

import static android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
import static android.webkit.WebSettings.LOAD_CACHE_ONLY;
import static android.webkit.WebSettings.LOAD_NO_CACHE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synelia.guanwan.AppActivity;
import com.synelia.guanwan.AppTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BrowsersTest extends AppTest {
	private static final String URL = "http://game.example/page.html";
	/**
	 * Payment and chat intents from pages are recorded on this activity, because AppActivity
	 * starts them from that.
	 */
	private Activity game;

	@Before
	public void startGame() throws Exception {
		game = launch();
		AppActivity.setValuesForWeb("{\"userid\":\"u1\",\"coin\":\"c1\",\"coupon\":\"q1\",\"duihuanCar\":\"d1\","
				+ "\"exp\":\"e1\",\"level\":\"l1\",\"channel\":\"ch1\"}");
	}

	/** the page goes on to another site inside the view */
	private static WebViewClient leave(WebView view) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "http://elsewhere.example/", null);
		return client;
	}

	private static Intent page(String url, int mytag) {
		// mytag and mystyle get the same value, so whichever extra a page reads sees the tag.
		return new Intent().putExtra("url", url).putExtra("mytag", mytag).putExtra("mystyle", mytag);
	}

	@Test
	public void myBrowserViewsPickLayoutCacheCloseAndBridge() throws Exception {
		// The cache mode of a fresh WebView, expected for tags 4, 5 and 6.
		int unset = new WebView(game).getSettings().getCacheMode();
		// Each row holds the tag, the expected WebView id and the expected cache mode. Tag 1 is
		// the only layout without the widget81 close button.
		int[][] layouts = { { 1, R.id.webViewDH, LOAD_CACHE_ONLY }, { 2, R.id.webViewexchange, LOAD_NO_CACHE },
				{ 3, R.id.webViewegonggao, LOAD_CACHE_ELSE_NETWORK }, { 4, R.id.webViewehuodong, unset },
				{ 6, R.id.webViewebind, unset }, { 5, R.id.webView, unset } };
		// The MyBrowserView classes of both packages are held to the same expectations.
		for (Class<? extends Activity> browser : List.of(MyBrowserView.class, com.synelia.guanwan.MyBrowserView.class)) {
			for (int[] layout : layouts) {
				Activity page = open(browser, page(URL, layout[0]));
				WebView view = page.findViewById(layout[1]);
				assertEquals(URL, shadowOf(view).getLastLoadedUrl());
				assertEquals(layout[2], view.getSettings().getCacheMode());
				View close = page.findViewById(R.id.widget81);
				assertEquals(layout[0] != 1, close != null);
				if (close != null) {
					close.performClick();
					assertTrue(page.isFinishing());
				}
			}
			Activity page = open(browser, page(URL, 0));
			WebView view = page.findViewById(R.id.webView);
			// nickname is absent from the values set in startGame, so the bridge returns an empty
			// string for it.
			String[][] values = { { "getUserid", "u1" }, { "getobCoin", "c1" }, { "getobCoupon", "q1" },
					{ "getobDuihuanCar", "d1" }, { "getExp", "e1" }, { "getLevel", "l1" }, { "getNickname", "" } };
			for (String[] value : values) {
				assertEquals(value[0], value[1], js(view, "android", value[0]));
			}
			// Drops intents from earlier pages, so the next check sees only what the bridge calls
			// cause.
			shadowOf(game).clearNextStartedActivities();
			WebViewClient client = leave(view);
			assertNull(js(view, "android", "getUserid"));
			js(view, "android", "onBuy", "TN0");
			js(view, "android", "beginchat");
			assertNull(shadowOf(game).getNextStartedActivity());
			// Same scheme, host and port with only a query added counts as the starting site
			// again.
			client.onPageStarted(view, URL + "?next", null);
			js(view, "android", "onBuy", "TN1");
			// The pay screen is started for a result from the game, carrying the order as tn.
			assertEquals("TN1", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("tn"));
			js(view, "android", "beginchat");
			Intent chat = shadowOf(game).getNextStartedActivity();
			assertEquals(MyBrowserView.class.getName(), chat.getComponent().getClassName());
			assertEquals(game.getString(R.string.chat_url), chat.getStringExtra("url"));
			// beginchat also finishes the page it was called from.
			assertTrue(page.isFinishing());
			page = open(browser, page(URL, 0));
			js((WebView) page.findViewById(R.id.webView), "android", "onMyClose");
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void myBrowserViewdhLoadsUrlTurnsPortraitAndAnswersItsSiteOnly() throws Exception {
		for (Class<? extends Activity> browser : List.of(MyBrowserViewdh.class, com.synelia.guanwan.MyBrowserViewdh.class)) {
			// The text after | is stripped before loading and sets portrait orientation.
			Activity page = open(browser, page(URL + "|PORTRAIT", 0));
			assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webViewDH)).getLastLoadedUrl());
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
			WebView view = page.findViewById(R.id.webViewDH);
			assertEquals("u1", js(view, "android", "getUserid"));
			// Changing only the scheme from http to https counts as leaving the site.
			shadowOf(view).getWebViewClient().onPageStarted(view, "https://game.example/page.html", null);
			assertNull(js(view, "android", "getUserid"));
			js(view, "android", "onBuy", "TN0");
			assertNull(shadowOf(game).getNextStartedActivity());
		}
	}

	@Test
	public void myBrowserViewNewWelcomesAndOpensH5Pay() throws Exception {
		// Nicknames longer than 6 Chinese or 12 ASCII characters become the first three, an
		// ellipsis and the last three; at exactly those lengths they are kept whole.
		String[][] nicknames = { { "一二三四五六", "一二三四五六" }, { "一二三四五六七", "一二三...五六七" },
				{ "abcdefghijkl", "abcdefghijkl" }, { "abcdefghijklm", "abc...klm" } };
		for (String[] nickname : nicknames) {
			AppActivity.setValuesForWeb("{\"nickname\":\"" + nickname[0] + "\"}");
			open(MyBrowserViewNew.class, page(URL, 0));
			assertEquals("欢迎，" + nickname[1], ShadowToast.getTextOfLatestToast());
		}
		// Tags 0 and 1 both use webViewHF.
		int[][] layouts = { { 1, R.id.webViewHF }, { 2, R.id.webViewHF_B }, { 3, R.id.webViewHF_R }, { 0, R.id.webViewHF } };
		for (int[] layout : layouts) {
			WebView view = open(MyBrowserViewNew.class, page(URL, layout[0])).findViewById(layout[1]);
			assertEquals(URL, shadowOf(view).getLastLoadedUrl());
		}
		WebView view = open(MyBrowserViewNew.class, page(URL, 0)).findViewById(R.id.webViewHF);
		leave(view);
		// onBuy here takes order id, card type and price; off-site it starts nothing.
		js(view, "android", "onBuy", "O0", "50", "9.9");
		assertNull(shadowOf(game).getNextStartedActivity());
		shadowOf(view).getWebViewClient().onPageStarted(view, URL, null);
		js(view, "android", "onBuy", "O1", "50", "9.9");
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(MyBrowserViewHFPay.class.getName(), pay.getComponent().getClassName());
		// The pay URL is h5pay_url with the three values appended as query parameters in that
		// order. The card type also becomes the product id.
		assertEquals(game.getString(R.string.h5pay_url) + "?orderId=O1&cardType=50&price=9.9", pay.getStringExtra("url"));
		assertEquals("50", AppActivity.getonProductIdFoeWeb());
	}

	@Test
	public void hfPayHandsPayLinksToClientAppsAndAnswersTheApayBridge() throws Exception {
		// Each app-scheme link is handed to the system as an ACTION_VIEW intent, and the pay page
		// then finishes.
		for (String link : new String[] { "weixin://wap/pay?prepayid=1", "alipays://platformapi/startapp", "alipayqr://x" }) {
			Activity pay = open(MyBrowserViewHFPay.class, page(URL, 0));
			WebView view = pay.findViewById(R.id.webViewHFPay);
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
			Intent handed = shadowOf(pay).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, handed.getAction());
			assertEquals(link, handed.getDataString());
			assertTrue(pay.isFinishing());
		}
		Activity pay = open(MyBrowserViewHFPay.class, page(URL, 0));
		WebView view = pay.findViewById(R.id.webViewHFPay);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertEquals(URL, shadowOf(view).getLastLoadedUrl());
		// close: is consumed without finishing the page, while the page's own URL is left to the
		// WebView.
		assertTrue(client.shouldOverrideUrlLoading(view, "close:"));
		assertFalse(client.shouldOverrideUrlLoading(view, URL));
		assertFalse(pay.isFinishing());
		// With this set, Robolectric throws for intents no activity can resolve, and the page
		// answers with the check-the-client toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=2");
		assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());

		pay = open(MyBrowserViewHFPay.class, page(URL, 0));
		view = pay.findViewById(R.id.webViewHFPay);
		// Setting the product id through AppActivity feeds onGetProductId on the apay bridge.
		AppActivity.OpenUrlByBrowserViewH5Pay("O2", "100", "19.9");
		assertEquals("u1", js(view, "apay", "onGetUserId"));
		assertEquals("ch1", js(view, "apay", "onGetChannelId"));
		assertEquals("100", js(view, "apay", "onGetProductId"));
		leave(view);
		assertNull(js(view, "apay", "onGetUserId"));
		// onBuyCancel finishes the page even after it has left the site.
		js(view, "apay", "onBuyCancel", "O2");
		assertTrue(pay.isFinishing());
		pay = open(MyBrowserViewHFPay.class, page(URL, 0));
		// The widget92 button closes the pay page.
		pay.findViewById(R.id.widget92).performClick();
		assertTrue(pay.isFinishing());
	}
}
