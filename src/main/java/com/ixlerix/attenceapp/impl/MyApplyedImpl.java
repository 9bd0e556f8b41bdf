/*
 * Loads the approvals assigned to a user and submits an approval decision, each as a JSON POST
 * whose raw reply goes to the constructor's Handler. getUserApplyed reports success as what 12 and
 * handlerApplyed as what 2, and both report failure as what 32 with the failure data. Each call
 * first posts to a new Handler on the calling thread, so that thread needs a Looper.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.ApplyMyApplyedInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/** 
 * 考勤-考勤申请-我审批的 
 **/
public class MyApplyedImpl implements ApplyMyApplyedInter {
	
	public static final int MSG_WHAT_GET_APPLYED = 12;//获取审批内容
	public static final int MSG_WHAT_HANDLER = 2;//审批处理
	private AsyncHttpClient mHttpC = new AsyncHttpClient();
	private Context context;
	private Handler handler;
	public MyApplyedImpl(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * status is sent as a JSON number. For example, ("u1", 0) gives {"userId":"u1","status":0};
	 * this class does not interpret the status values.
	 */
	@Override
	public void getUserApplyed(final String userId,final int status) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mHttpC.post(context,CommonUtil.getUrl("user/GetUserAprv"),
						getHttpEntity(userId,status),"application/json",new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(String data) {
								handler.obtainMessage(MSG_WHAT_GET_APPLYED,data).sendToTarget();
							}
							
							@Override
							public void onFailure(Throwable e,String data) {
								handler.obtainMessage(32, data).sendToTarget();
							}
				});
			}
		});
	}

	/**
	 * On any exception while building, prints the trace and returns null, which is then passed on
	 * as the request body.
	 */
	@Override
	public HttpEntity getHttpEntity(String userId, int status) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId",userId);
			jsonObj.put("status",status);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}catch (Exception e) {
			e.printStackTrace();
		}return entity;
	}

	/**
	 * id names the application being decided; status and remarks travel with it in one body to
	 * user/UserApplyAprv.
	 */
	@Override
	public void handlerApplyed(final String id,final int status, final String remarks) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mHttpC.post(context, CommonUtil.getUrl("user/UserApplyAprv"), getHttpEntity2Handler(id,status,remarks), "application/json", new AsyncHttpResponseHandler(){
					@Override	
					public void onSuccess(String data){
						handler.obtainMessage(MSG_WHAT_HANDLER, data).sendToTarget();
					}
					@Override
					public void onFailure(Throwable e,String data) {
						handler.obtainMessage(32,data).sendToTarget();
					}
				});
			}
		});
	}

	/**
	 * A null remarks drops that key, because org.json's put removes a key whose value is null.
	 */
	@Override
	public HttpEntity getHttpEntity2Handler(String id, int status,
			String remarks) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("id",id);
			jsonObj.put("status", status);
			jsonObj.put("remarks",remarks);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}catch(Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

}
