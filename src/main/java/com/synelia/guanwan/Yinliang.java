/*
 * Starts a UnionPay payment for an activity held by weak reference. topay reads the "tn" string
 * from the JSON, throwing JSONException if it is absent, and logs it. It then launches PayActivity
 * through UPPayAssistEx with MODE_PRODUCT and returns 0 once that call returns.
 */
package com.synelia.guanwan;

import android.util.Log;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Yinliang {
	public static final String MODE_TEST = "01";
	public static final String MODE_PRODUCT = "00";
	private WeakReference<AppActivity> mActivity;
	public Yinliang(AppActivity activity)
	{
		mActivity = new WeakReference<AppActivity>(activity);
	}
	public int topay(JSONObject Obj) throws JSONException
	{
		String tn = Obj.getString("tn");
		String mode = MODE_PRODUCT;
		Log.e(" === tn=",tn);
		Log.e("===mode=",mode);
		
		UPPayAssistEx.startPayByJAR(mActivity.get(), PayActivity.class, null, null, tn, mode);
		return 0;
	}
}
