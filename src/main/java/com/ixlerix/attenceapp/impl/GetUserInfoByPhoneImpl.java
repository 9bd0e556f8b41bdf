/*
 * Posts a caller-built body to user/GetUser on a new thread and passes the reply string to the
 * activity's viewHandler.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;

import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;

import org.apache.http.HttpEntity;

public class GetUserInfoByPhoneImpl {
	private RootBaseActivity ctx;
	public GetUserInfoByPhoneImpl(RootBaseActivity activity) {
		ctx = activity;
	}
	
	
	public static final int MSG_WHAT_GET_USER = 1;
	
	public static AsyncHttpClient mHttpc = new AsyncHttpClient();
	
	
	/**
	 * entity and contentType are sent as given. reqType is accepted, but success always uses
	 * MSG_WHAT_GET_USER as what.
	 */
	public void getUserInfor(final Context context,final HttpEntity entity , final String contentType,final int reqType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//根据路由名打到服务器上的接口名
				mHttpc.post(context, CommonUtil.getUrl("user/GetUser"), entity,contentType,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String data) {
							//发给ViewHandler
							ctx.viewHandler.obtainMessage(GetUserInfoByPhoneImpl.MSG_WHAT_GET_USER, data).sendToTarget();
					}
					@Override
					public void onFailure(Throwable e, String data) {
						// On failure the server's reply text is dropped and
						// NetWorkUtil.sendRequestFail gets an empty string.
						NetWorkUtil.sendRequestFail(ctx.viewHandler, "");
					}
				});
			}
		}).start();
	}

}
