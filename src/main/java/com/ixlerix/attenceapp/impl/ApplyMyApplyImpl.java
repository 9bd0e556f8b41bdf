/*
 * Fetches a user's applications and a user record by id from the server, delivering each raw reply
 * string to the Handler given at construction. Each request method builds its JSON body with one
 * of the two getHttpEntity overloads and posts it through this object's AsyncHttpClient. Success
 * maps to that method's own what code (MSG_WHAT_GET_APPLY or MSG_WHAT_GET_ID_USER) and failure
 * maps to 32, with the reply text as obj.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.ApplyMyApplyInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ApplyMyApplyImpl implements ApplyMyApplyInter {

	private Context context;
	private Handler handler;
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	public static final int MSG_WHAT_GET_ID_USER = 2;
	public static final int MSG_WHAT_GET_APPLY = 11;

	public ApplyMyApplyImpl(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void getUserApplyInfor(final String userId, final int status) {
		// Needs a Looper on the calling thread; the request still starts on that thread, just on a
		// later pass of its queue.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("user/GetUserApply"),
						getHttpEntity(userId, status), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								ApplyMyApplyImpl.this.handler.obtainMessage(MSG_WHAT_GET_APPLY, data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								ApplyMyApplyImpl.this.handler.obtainMessage(32, data).sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity(String userId, int status) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			// status goes in as a JSON number, not a string like userId, so status 1 is written as
			// 1 rather than "1".
			jsonObj.put("status", status);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void getUserInfor(final String id) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("user/GetIDUser"),
						getHttpEntity(id), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								ApplyMyApplyImpl.this.handler.obtainMessage(MSG_WHAT_GET_ID_USER,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								ApplyMyApplyImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}

	/**
	 * The overload taking one String builds the id-only body for user/GetIDUser. If id is null,
	 * org.json's put removes the key and the body is just {}.
	 */
	@Override
	public HttpEntity getHttpEntity(String id) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

}
