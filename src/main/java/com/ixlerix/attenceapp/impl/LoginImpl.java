/*
 * Posts a caller-built login body to user/UserLogin on a new thread and forwards the outcome to
 * the activity's viewHandler.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;

import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;

import org.apache.http.HttpEntity;

/**
 * 登陆实现类 
 * @ClassName: LoginImpl   
 */
public class LoginImpl {
	private RootBaseActivity ctx;
	public LoginImpl(RootBaseActivity activity) {
		ctx = activity;
	}
	

	
	public static final int MSG_WHAT_CHECKV = 0;
	public static final int MSG_WHAT_LOGIN = 1;
	public static final int MSG_WHAT_GET_USER = 2;
	
	/**
	 * Static: every LoginImpl shares this client.
	 */
	public static AsyncHttpClient mHttpc = new AsyncHttpClient();
	
	
	
	/**
	 * Runs on a fresh thread per call. reqType is accepted, but the success message always carries
	 * MSG_WHAT_LOGIN.
	 */
	public void userLogin(final Context context,final HttpEntity entity , final String contentType,final int reqType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("user/UserLogin"), entity,contentType,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String data) {
							
							ctx.viewHandler.obtainMessage(LoginImpl.MSG_WHAT_LOGIN, data).sendToTarget();
					}
					@Override
					public void onFailure(Throwable e, String data) {
						// The failure reply text is discarded; NetWorkUtil.sendRequestFail
						// receives the viewHandler and an empty string instead.
						NetWorkUtil.sendRequestFail(ctx.viewHandler, "");
					}
				});
			}
		}).start();
	}
}
