/*
 * Records a field-work attendance entry and fetches an attendance record by id. Each goes out as a
 * JSON POST whose raw reply reaches the constructor's Handler as what 1 or 2, or as what 32 on
 * failure. validate is separate: it checks the address and photo and shows a toast for the first
 * one that is missing. AddMyOutWorkAtnd does not call validate, so callers run it first to get
 * that check. Requests start from a Runnable posted to a new Handler on the calling thread.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.MyOutWorkInter;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MyOutWorkImpl implements MyOutWorkInter{
	
	public static final int MSG_WHAT_ADD_MY_OUTWORK = 1;//添加我的外勤
	public static final int MSG_WHAT_GET_ID_ATNDDETAIL = 2;//通过id获取考勤详情
	/**
	 * One client per instance, shared by both requests.
	 */
	AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;
	
	public MyOutWorkImpl(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * All twelve values are forwarded unchanged to the body builder; none are checked here.
	 */
	@Override
	public void AddMyOutWorkAtnd(final String userId,final String shiftDate,final String shiftViewId,final String atndTime, final int atndMode, final int detailType, final int atndType, 
			final int status, final String atndAddress, final String atndRemarks, final String reason, final String picFile) {
	     new Handler().post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context,CommonUtil.getUrl("atnd/AtndRecord"),
						getHttpEntity(userId,shiftDate,shiftViewId,atndTime,atndMode,detailType,atndType,status,atndAddress,atndRemarks,reason,picFile),"application/json",new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(String data) {
								handler.obtainMessage(MSG_WHAT_ADD_MY_OUTWORK,data).sendToTarget();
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
	 * Each parameter becomes a key of the same name. The four ints go in as JSON numbers and the
	 * eight strings as JSON strings, with null strings left out.
	 */
	@Override
	public HttpEntity getHttpEntity(String userId, String shiftDate, String shiftViewId, String atndTime, int atndMode, int detailType, int atndType, 
			int status, String atndAddress, String atndRemarks,String reason,String picFile) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try{
			jsonObj.put("userId",userId);
			jsonObj.put("shiftDate",shiftDate);
			jsonObj.put("shiftViewId",shiftViewId);
			jsonObj.put("atndTime",atndTime);
			jsonObj.put("atndMode",atndMode);
			jsonObj.put("detailType",detailType);
			jsonObj.put("atndType",atndType);
			jsonObj.put("status",status);
			jsonObj.put("atndAddress",atndAddress);
			jsonObj.put("atndRemarks",atndRemarks);
			jsonObj.put("reason",reason);
			jsonObj.put("picFile",picFile);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}catch(Exception e) {
			e.printStackTrace();
		} return entity;

	}

	/**
	 * Returns true when data is missing, and false only when atndAddress and picFile are both
	 * non-empty. The address is checked first, so when both are empty only the address toast
	 * appears. The other ten parameters are not checked.
	 */
	@Override
	public boolean validate(String userId, String shiftDate,
			String shiftViewId, String atndTime, int atndMode, int detailType,
			int atndType, int status, String atndAddress, String atndRemarks,
			String reason, String picFile) {
		boolean flag = true;
		// 返回true表示数据不完整
		if (TextUtils.isEmpty(atndAddress)) {
			flag = true;
			ToastUtil.showShortToast(context, "当前地点不能为空");
		} else if(TextUtils.isEmpty(picFile)) {
			flag = true;
			ToastUtil.showShortToast(context, "照片不能为空");
		} else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Uses the one-argument builder, which yields {"id": id}; the reply arrives as what 2.
	 */
	@Override
	public void getIDAtndDetail(final String id) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context,CommonUtil.getUrl("atnd/GetIDAtndDetail"), getHttpEntity(id),"application/json",new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String data) {
						handler.obtainMessage(MSG_WHAT_GET_ID_ATNDDETAIL, data).sendToTarget();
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
	 * Shares its name with the twelve-argument builder above and is picked by argument count.
	 */
	@Override
	public HttpEntity getHttpEntity(String id) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try{
			jsonObj.put("id",id);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}catch(Exception e) {
			 e.printStackTrace();
		}return entity;
	}

}
