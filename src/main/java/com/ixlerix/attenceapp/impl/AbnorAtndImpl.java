package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.AbnorAtndInter;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class AbnorAtndImpl implements AbnorAtndInter
{
	public static final int MSG_WHAT_ADD_ABNORATND = 1;
	public static final int MSG_WHAT_GET_ABNORATND = 2;
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;

	public AbnorAtndImpl(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void addAbnorAtnd(final String userId, final int type,
			final String shiftViewId, final String abnorDate,
			final int atndMode, final int atndType, final String atndTime,
			final String reason, final String picInfo)
	{
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				mHttpc.post(context, CommonUtil.getUrl("atnd/AddAbnorAtnd"),
						getHttpEntity(userId, type, shiftViewId, abnorDate,
								atndMode, atndType, atndTime, reason, picInfo),
						"application/json", new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_ADD_ABNORATND,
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
	public HttpEntity getHttpEntity(String userId, int type,
			String shiftViewId, String abnorDate, int atndMode, int atndType,
			String atndTime, String reason, String picInfo)
	{
		HttpEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("userId", userId);
			jsonObj.put("type", type);
			jsonObj.put("shiftViewId", shiftViewId);
			jsonObj.put("abnorDate", abnorDate);
			jsonObj.put("atndMode", atndMode);
			jsonObj.put("atndType", atndType);
			jsonObj.put("atndTime", atndTime);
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
	public boolean validate(String userId, int type, String shiftViewId,
			String abnorDate, int atndMode, int atndType, String atndTime,
			String reason, String picInfo)
	{
		boolean flag = false;
		if (TextUtils.isEmpty(reason))
		{
			ToastUtil.showShortToast(context, "异常理由不能为空");
			flag = true;
			return flag;
		}
		return flag;
	}

	@Override
	public void getAbnorAtnd(final String userId, final String abnorDate,
			final int atndType, final String shiftViewId)
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				mHttpc.post(context, CommonUtil.getUrl("atnd/GetAbnorAtnd"),
						getHttpEntity2Get(userId, abnorDate, atndType,
								shiftViewId), "application/json",
						new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_GET_ABNORATND,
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
	public HttpEntity getHttpEntity2Get(String userId, String abnorDate,
			int atndType, String shiftViewId)
	{
		HttpEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("userId", userId);
			jsonObj.put("abnorDate", abnorDate);
			jsonObj.put("atndType", atndType);
			jsonObj.put("shiftViewId", shiftViewId);
			entity = new StringEntity(jsonObj.toString(), HTTP.UTF_8);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return entity;
	}

}
