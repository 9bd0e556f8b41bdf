/*
 * Sends the registration, phone-check and code-check requests and reports each reply to the
 * viewHandler of the activity given to the constructor. On success the raw response string is sent
 * as what 1, 2 or 3. On failure NetWorkUtil.sendRequestFail is called with that handler and an
 * empty string, so the failure data is not passed on.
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
 * Callers build the body and content type themselves. Each request
 * starts from a new background thread instead of a posted Handler.
 */
public class RegisterImpl {
	
	public static final int MSG_WHAT_CHECKV = 0;// 发送验证码
	public static final int MSG_WHAT_REGISTER = 1; // 注册号码
	public static final int MSG_WHAT_CHECK_USER = 2; // 验证手机号
	public static final int MSG_WHAT_CHECK_CODE = 3; // 核对验证码
	
	/**
	 * Kept for its viewHandler, which receives every result. The Context passed to each method is
	 * used only for the HTTP call.
	 */
	private RootBaseActivity ctx;
	/**
	 * Static, so every RegisterImpl instance shares one client.
	 */
	public static AsyncHttpClient mHttpc = new AsyncHttpClient();
	
	public RegisterImpl(RootBaseActivity ctx){
		this.ctx = ctx;
	}
	
	/**
	 * entity and contentType go to the client unchanged, so the caller alone decides the body
	 * format.
	 */
	public void registrUser( final Context context,
			final HttpEntity entity,final String contentType,final int reqType){
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHttpc.post(context,
						CommonUtil.getUrl("user/RegistrUser"), entity,
						contentType, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								// sendToTarget queues the message on viewHandler's thread, so the
								// activity handles the result there even though the request began
								// on a background thread.
								ctx.viewHandler.obtainMessage(MSG_WHAT_REGISTER, data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable e, String data) {
								// The server's failure data is dropped, and the same empty-string
								// failure is reported whichever request failed.
								NetWorkUtil.sendRequestFail(ctx.viewHandler,
										"");
							}

						});
			}
		}).start();
	}
	
	/**
	 * Same flow as registrUser, posting to user/CheckUser; success is what 2.
	 */
	public void checkUser( final Context context,
			final HttpEntity entity,final String contentType,final int reqType){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context,
						CommonUtil.getUrl("user/CheckUser"), entity,
						contentType, new AsyncHttpResponseHandler (){
							@Override
							public void onSuccess(String data) {
								ctx.viewHandler.obtainMessage(MSG_WHAT_CHECK_USER, data).sendToTarget();
							};
							@Override
							public void onFailure(Throwable e, String data) {
								NetWorkUtil.sendRequestFail(ctx.viewHandler,
										"");
							}
						});
			}
		}).start();
	}
	/**
	 * Same flow, posting to user/CheckCode; success is what 3.
	 */
	public void checkCode ( final Context context,
				final HttpEntity entity,final String contentType,final int reqType){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context,
						CommonUtil.getUrl("user/CheckCode"), entity,
						contentType, new AsyncHttpResponseHandler (){
							@Override
							public void onSuccess(String data) {
								ctx.viewHandler.obtainMessage(MSG_WHAT_CHECK_CODE, data).sendToTarget();
							};
							@Override
							public void onFailure(Throwable e, String data) {
								NetWorkUtil.sendRequestFail(ctx.viewHandler,
										"");
							}
						});
			}
		}).start();
	}
}
