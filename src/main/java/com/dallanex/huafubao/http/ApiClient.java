/*
 * Adds POST overloads that send a JSON string as a UTF-8 byte entity, with or without a
 * fetchSource header, and pass it on to the AsyncHttpClient post methods.
 */
package com.dallanex.huafubao.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * 以JSON为请求体的POST
 */
public class ApiClient extends AsyncHttpClient {

	public RequestHandle post(Context c, String url, String json, String contentType, ResponseCallback h) {
		return post(c, url, entity(json), contentType, h);
	}

	/** fetchSource作为同名请求头发送 */
	public RequestHandle post(Context c, String url, String json, String contentType, ResponseCallback h,
			int fetchSource) {
		// The header value is the decimal text of fetchSource, so 2 is sent as "2".
		Header[] headers = { new BasicHeader("fetchSource", String.valueOf(fetchSource)) };
		return post(c, url, headers, entity(json), contentType, h);
	}

	private static ByteArrayEntity entity(String json) {
		return new ByteArrayEntity(json.getBytes(StandardCharsets.UTF_8));
	}
}
