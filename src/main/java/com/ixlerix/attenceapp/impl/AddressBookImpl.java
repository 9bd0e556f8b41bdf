/*
 * Fetches the address book for the id cid by posting {"cid":...} as UTF-8 JSON to
 * user/GetAddressBooks. The raw reply goes to the caller's Handler as code 2 on success or 32 on
 * failure. The request is deferred through a Handler bound to the calling thread's Looper.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.AddressBookInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class AddressBookImpl implements AddressBookInter
{

	/**
	 * Success code; it equals other classes' codes, so a Handler serving several of them must know
	 * which request it made.
	 */
	public static final int MSG_WHAT_ADDRESS_BOOK = 2;
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;

	public AddressBookImpl(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void getAddressBook(final String cid)
	{
		// Requires a Looper on the calling thread; posting defers the call to the next loop turn.
		new Handler().post(new Runnable()
		{

			@Override
			public void run()
			{
				mHttpc.post(context, CommonUtil.getUrl("user/GetAddressBooks"),
						getHttpEntity(cid), "application/json",
						new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(String data)
							{
								handler.obtainMessage(MSG_WHAT_ADDRESS_BOOK,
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
	public HttpEntity getHttpEntity(String cid)
	{
		// Null if the JSON or entity cannot be built, and that null is then sent as the body.
		HttpEntity entity = null;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("cid", cid);
			entity = new StringEntity(jsonObj.toString(), HTTP.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return entity;
	}

}
