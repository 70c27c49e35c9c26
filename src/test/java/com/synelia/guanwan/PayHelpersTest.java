/*
 * Checks two payment paths reached from the launched game activity: the result handler held by its
 * ydmm field, and obBuy starting the pay screen.
 */
package com.synelia.guanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;

import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PayHelpersTest extends AppTest {
	@Test
	public void alipayResultMarksPaidOnlyOnStatus9000() throws Exception {
		AppActivity game = (AppActivity) launch();
		Handler handler = game.ydmm.m_alipay_Handler;
		SharedPreferences sp = game.getSharedPreferences("alipayhaspayed", 0);
		String order = ";memo={};result={partner=\"1\"&out_trade_no=\"O7\"&subject=\"coin\"}";
		// Neither a non-9000 status nor a 9000 status without the order part may set the paid
		// flag.
		for (String unpaid : new String[] { "resultStatus={6001}" + order, "resultStatus={9000}" }) {
			handler.obtainMessage(1, unpaid).sendToTarget();
			// The looper time lets the handler process the message before the preference is read.
			await(() -> false, 50);
			assertNull(sp.getString("isalipayhaspayed", null));
		}
		handler.obtainMessage(1, "resultStatus={9000}" + order).sendToTarget();
		await(() -> false, 50);
		assertEquals("1", sp.getString("isalipayhaspayed", null));
	}

	@Test
	public void obBuyStartsUnionPayWithTheOrder() throws Exception {
		AppActivity game = (AppActivity) launch();
		AppActivity.obBuy("TN20261212");
		// obBuy runs through AppActivity.that, the game just launched, which starts the pay screen
		// for a result, so the intent shows in the game's queue.
		IntentForResult pay = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals("TN20261212", pay.intent.getStringExtra("tn"));
		assertEquals(Yinliang.MODE_PRODUCT, pay.intent.getStringExtra("mode"));
	}
}
