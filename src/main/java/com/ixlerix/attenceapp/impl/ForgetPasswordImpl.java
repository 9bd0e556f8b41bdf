/*
 * Sends a caller-built verification request to user/CheckCode on a new thread and reports the
 * result to the activity's viewHandler.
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
 *  忘记密码
 */
public class ForgetPasswordImpl {
	private RootBaseActivity ctx;
	public ForgetPasswordImpl(RootBaseActivity activity) {
		ctx = activity;
	}
	
	
	public static final int MSG_WHAT_PASSWORD_CHECK = 1;
	
	/**
	 * Static, so one client is shared by every instance of this class.
	 */
	public static AsyncHttpClient mHttpc = new AsyncHttpClient();
	
	
	public void forgetPassword(final Context context,final HttpEntity entity , final String contentType,final int reqType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//根据路由名打到服务器上的接口名
				mHttpc.post(context, CommonUtil.getUrl("user/CheckCode"), entity,contentType,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String data) {
							//发给ViewHandler
							ctx.viewHandler.obtainMessage(reqType, data).sendToTarget();
					}


					@Override
					public void onFailure(Throwable e, String data) {
						// Failure ignores the response text and hands an empty string to
						// NetWorkUtil.sendRequestFail.
						NetWorkUtil.sendRequestFail(ctx.viewHandler, "");
					}
				});
			}
		}).start();
	}

}
