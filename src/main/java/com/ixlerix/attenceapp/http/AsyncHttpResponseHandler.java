/*
 * Base callback with empty methods; callers subclass it and override only the outcome they need.
 */
package com.ixlerix.attenceapp.http;

/**
 * 请求结果回调：2xx 时 onSuccess，否则 onFailure
 */
public class AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}
}
