/*
 * Submits overtime requests and fetches a user's overtime records, forwarding the raw reply to the
 * caller's Handler. addOvertimeAtnd posts the getHttpEntity body to atnd/AddOverTime.
 * getUserOverTime posts the getEntity2GetOT body to shift/GetUserOverTime. Both are deferred
 * through a Handler on the calling thread's Looper. Replies use code 1 for add, 17 for get, and 32
 * for any failure. validate returns true, with a toast, when the input must not be sent.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.OvertimeAtndInter;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class AddOvertimeAtndImpl implements OvertimeAtndInter
{

	/**
	 * Code 1 reports an added overtime and 17 a fetched list; both failure paths send 32.
	 */
	public static final int MSG_WHAT_ADD_OVERATND = 1;
	public static final int MSG_WHAT_GET_OVERATND = 17;
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;

	public AddOvertimeAtndImpl(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void addOvertimeAtnd(final String userId, final int type,
			final int userType, final String atndDate, final String startTime,
			final String endTime, final int hours, final String reason,
			final String picInfo)
	{
		// Needs a Looper on the calling thread; the request starts on a later turn of that loop.
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				mHttpc.post(context, CommonUtil.getUrl("atnd/AddOverTime"),
						getHttpEntity(userId, type, userType, atndDate,
								startTime, endTime, hours, reason, picInfo),
						"application/json", new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_ADD_OVERATND,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data)
							{
								// Failure code 32 with the client's failure text, which may be
								// null.
								handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity(String userId, int type, int userType,
			String atndDate, String startTime, String endTime, int hours,
			String reason, String picInfo)
	{
		// Like the leave body but with userType added; returns null if building it throws.
		HttpEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("userId", userId);
			jsonObj.put("type", type);
			jsonObj.put("userType", userType);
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
	public boolean validate(String userId, int type, int userType,
			String atndDate, String startTime, String endTime, int hours,
			String reason, String picInfo)
	{
		// True means reject. A type of exactly 4 is refused first with the prompt to choose an
		// overtime type, then an empty reason. Other values and arguments are not checked.
		boolean flag = false;
		if (type == 4)
		{
			ToastUtil.showShortToast(context, "请选择加班类型");
			flag = true;
			return flag;
		}
		else if (TextUtils.isEmpty(reason))
		{
			ToastUtil.showShortToast(context, "加班理由不能为空");
			flag = true;
			return flag;
		}
		return flag;
	}

	@Override
	public void getUserOverTime(final String userId, final String shiftDate,
			final String status)
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// Status, date and user go in the body from getEntity2GetOT; success is reported
				// with MSG_WHAT_GET_OVERATND.
				mHttpc.post(context,
						CommonUtil.getUrl("shift/GetUserOverTime"),
						getEntity2GetOT(userId, shiftDate, status),
						"application/json", new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_GET_OVERATND, data)
										.sendToTarget();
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
	public HttpEntity getEntity2GetOT(String userId, String shiftDate,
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
