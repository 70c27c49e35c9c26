package com.dallanex.huafubao.http;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * JSON结果回调，子类实现onSuccess(JSONObject)和onFailure(Throwable, String)
 */
public abstract class JsonResponseHandler extends JsonHttpResponseHandler implements ResponseCallback {
}
