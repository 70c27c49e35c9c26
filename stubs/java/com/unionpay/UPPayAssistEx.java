/*
 * Stand-in for the UnionPay payment SDK (billing, not served by any registry):
 * only the call the app makes. It starts the given pay activity with the order's tn and mode.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
	public static void startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(context, payActivity).putExtra("tn", tn).putExtra("mode", mode);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 10);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
