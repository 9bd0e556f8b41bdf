/*
 * Asks the server for version information by posting with no body to user/GetVersion. The raw
 * reply text goes to the caller's Handler as code 40, or code 32 on failure. The request is
 * deferred through a Handler on the calling thread's Looper.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.AppUpdateInter;
import com.ixlerix.attenceapp.util.CommonUtil;

public class AppUpdateImpl implements AppUpdateInter
{

	/**
	 * Code 40 marks a version reply; failures use the shared code 32.
	 */
	public static final int MSG_WHAT_APP_UPDATE = 40;
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;

	public AppUpdateImpl(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void getVersion()
	{
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				// The entity argument is null because this request carries no parameters.
				mHttpc.post(context, CommonUtil.getUrl("user/GetVersion"),
						null, "application/json",
						new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_APP_UPDATE,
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
}
