package com.dallanex.huafubao.http;

import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 接口回调
 */
public interface ResponseCallback extends ResponseHandlerInterface {
}
