/*
 * Requests the system roles for a user from the server and hands the reply to the Handler given at
 * construction. getRoles builds a JSON body with getEntity2Roles and posts it to Role/GetSysRole.
 * It then sends the response string as the message obj, with what set to MSG_WHAT_GET_SYS_ROLE on
 * success or 32 on failure.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.ApplyInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ApplyImpl implements ApplyInter {

	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;
	public static final int MSG_WHAT_GET_SYS_ROLE = 13;

	public ApplyImpl(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void getRoles(final String userId, final String roleType,
			final String companyId) {
		// This local Handler binds to the calling thread's Looper, so getRoles must be called on a
		// thread that has one. The post only defers the request to a later pass of that thread's
		// queue; it does not move the request to another thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("Role/GetSysRole"),
						getEntity2Roles(userId, roleType, companyId),
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								ApplyImpl.this.handler.obtainMessage(MSG_WHAT_GET_SYS_ROLE,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								ApplyImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2Roles(String userId, String roleType,
			String companyId) {
		// Stays null if put or the StringEntity constructor throws; the stack trace is printed and
		// null is returned as the post body.
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("roleType", roleType);
			jsonObj.put("companyId", companyId);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

}
