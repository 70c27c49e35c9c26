/*
 * Holds one order's fields and turns them into JSON bodies for the order calls. Each method picks
 * only its own fields, and RequestUtil.toJson adds the common properties; toOrderJson also needs a
 * Context to add the device id.
 */
package com.dallanex.huafubao.model;

import android.content.Context;

import com.dallanex.huafubao.common.util.RequestUtil;
import com.dallanex.huafubao.util.AppUtils;

/**
 * 订单请求
 */
public class OrderRequest {
	public String orderNo;
	public String phoneNo;
	public String amount;
	public String goodsName;
	public String verifyCode;

	public String toQueryOrderJson() {
		return RequestUtil.toJson("orderNo", orderNo);
	}

	public String toOrderJson(Context c) {
		return RequestUtil.toJson("phoneNo", phoneNo, "amount", amount, "goodsName", goodsName,
				"deviceId", AppUtils.getDeviceId(c));
	}

	public String toHforderJson() {
		return RequestUtil.toJson("orderNo", orderNo, "phoneNo", phoneNo, "amount", amount);
	}

	public String toSmsJson() {
		return RequestUtil.toJson("orderNo", orderNo, "phoneNo", phoneNo, "verifyCode", verifyCode);
	}
}
