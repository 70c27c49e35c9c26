package com.dallanex.huafubao.util;

import com.dallanex.huafubao.http.ResponseCallback;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 不处理结果的回调
 */
final class EmptyResponseHandler extends AsyncHttpResponseHandler implements ResponseCallback {
}
