/*
 * Client side of three attendance queries: attendance detail, per-user statistics and a shift view
 * by id. Each public request method pairs with a body builder that writes its arguments into a
 * JSON object. The request posts that object as application/json to its own route and hands the
 * reply string to the constructor's Handler. Success uses the class's MSG_WHAT constant for that
 * route and failure uses what 32, so the receiving Handler tells replies apart only by what.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.AttanceInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AttenceImpl implements AttanceInter {

	/**
	 * One client instance serves all three request methods of this object.
	 */
	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;
	public static final int MSG_WHAT_GET_ATNDDETAIL = 1;
	/**
	 * Has the same value, 2, as ApplyMyApplyImpl.MSG_WHAT_GET_ID_USER, so a Handler fed by both
	 * classes cannot separate these two replies by what alone.
	 */
	public static final int MSG_WHAT_GET_OT_TOTAL = 2;// Find out the user's
														// overtime stats
	public static final int MSG_WHAT_ID_GET_SHIFT = 14;

	public AttenceImpl(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void getAllAtnd(final String userId, final String shiftDate,
			final String shiftViewId, final int detailType) {
		// Requires a Looper on the calling thread; the post queues the request for that same
		// thread rather than running it in the background.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("atnd/GetAtndDetail"),
						getHttpEntity(userId, shiftDate, shiftViewId, detailType),
						"application/json",new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								AttenceImpl.this.handler.obtainMessage(MSG_WHAT_GET_ATNDDETAIL, data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								AttenceImpl.this.handler.obtainMessage(32, data).sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity(String userId, String shiftDate,
			String shiftViewId, int detailType) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("shiftDate", shiftDate);
			jsonObj.put("shiftViewId", shiftViewId);
			// detailType is written as a JSON number while the other three fields are strings. A
			// null string argument drops its key from the body.
			jsonObj.put("detailType", detailType);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void getOtTotal(final String userId, final String atndDate) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("user/GetStatistics"),
						getHttpEntity2OtTotal(userId, atndDate),
						"application/json",new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								AttenceImpl.this.handler.obtainMessage(MSG_WHAT_GET_OT_TOTAL,data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								AttenceImpl.this.handler.obtainMessage(32, data).sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity2OtTotal(String userId, String atndDate) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("atndDate", atndDate);
			// Returns null if the StringEntity cannot be built, and that null is passed on as the
			// post body.
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void getShiftViewBySvId(final String id) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("shift/GetShiftView"),
						getEntity2GetSv(id),"application/json",new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								AttenceImpl.this.handler.obtainMessage(MSG_WHAT_ID_GET_SHIFT,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								AttenceImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2GetSv(String id) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			// Same one-key {"id": ...} shape as ApplyMyApplyImpl.getHttpEntity(String), but sent
			// to shift/GetShiftView.
			jsonObj.put("id", id);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

}
