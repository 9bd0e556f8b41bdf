/*
 * Submits leave requests and fetches a user's leave records, forwarding the raw reply text to the
 * caller's Handler. addLeaveAtnd posts the body from getHttpEntity to atnd/AddLeave. getUserLeave
 * posts the body from getEntity2Get2L to shift/GetUserLeave. Both are deferred through a new
 * Handler on the current thread's Looper. Success is reported as code 1 or 18, and failure as 32.
 * validate returns true, after showing a toast, when the form must be rejected.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.LeaveAtndInter;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class AddLeaveAtndImpl implements LeaveAtndInter
{
	/**
	 * Code 1 reports an added leave and 18 a fetched list; failures of both use 32.
	 */
	public static final int MSG_WHAT_ADD_LEAVEATND = 1;
	public static final int MSG_WHAT_GET_LEAVEATND = 18;
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;

	public AddLeaveAtndImpl(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void addLeaveAtnd(final String userId, final int type,
			final String atndDate, final String startTime,
			final String endTime, final int hours, final String reason,
			final String picInfo)
	{
		// Deferred to the next turn of the calling thread's Looper, which must exist; the HTTP
		// work itself is left to AsyncHttpClient.
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				mHttpc.post(context, CommonUtil.getUrl("atnd/AddLeave"),
						getHttpEntity(userId, type, atndDate, startTime,
								endTime, hours, reason, picInfo),
						"application/json", new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_ADD_LEAVEATND,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data)
							{
								// Failure text goes out as obj with code 32, shared with every
								// other request in these classes.
								handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity(String userId, int type, String atndDate,
			String startTime, String endTime, int hours, String reason,
			String picInfo)
	{
		// Null is returned if the JSON or UTF-8 entity cannot be built; hours is sent as a JSON
		// number.
		HttpEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("userId", userId);
			jsonObj.put("type", type);
			jsonObj.put("atndDate", atndDate);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
			jsonObj.put("hours", hours);
			jsonObj.put("reason", reason);
			jsonObj.put("picInfo", picInfo);
			entity = new StringEntity(jsonObj.toString(), HTTP.UTF_8);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public boolean validate(String userId, int type, String atndDate,
			String startTime, String endTime, int hours, String reason,
			String picInfo)
	{
		// True means reject. Checks run in order and stop at the first failure, so one toast at
		// most: type 0 is rejected as no leave type chosen, then an empty reason.
		boolean flag = false;
		if (type == 0)
		{
			ToastUtil.showShortToast(context, "请选择请假类型");
			flag = true;
			return flag;
		}
		else if (TextUtils.isEmpty(reason))
		{
			ToastUtil.showShortToast(context, "请假理由不能为空");
			flag = true;
			return flag;
		}
		return flag;
	}

	@Override
	public void getUserLeave(final String userId, final String shiftDate,
			final String status)
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Body from getEntity2Get2L; status is sent as a string, not a number.
				mHttpc.post(context, CommonUtil.getUrl("shift/GetUserLeave"),
						getEntity2Get2L(userId, shiftDate, status),
						"application/json", new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_GET_LEAVEATND,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data)
							{
								handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});

	}

	@Override
	public HttpEntity getEntity2Get2L(String userId, String shiftDate,
			String status)
	{
		// Body {"userId":...,"shiftDate":...,"status":...}; null if an exception occurs.
		HttpEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("userId", userId);
			jsonObj.put("shiftDate", shiftDate);
			jsonObj.put("status", status);
			entity = new StringEntity(jsonObj.toString(), HTTP.UTF_8);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return entity;
	}

}
