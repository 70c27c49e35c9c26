/*
 * Stand-in for the UnionPay SDK's pay screen: no payment can be made here,
 * so it always answers unpaid (result pay_result = cancel) and finishes.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always answers cancel; the UnionPay SDK can also answer success or fail.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
