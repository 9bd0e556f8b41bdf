/*
 * Fetches a user's notices within a time range and marks one notice as read. Each goes out as a
 * JSON POST whose raw reply reaches the constructor's Handler as what 7 or 20, or as what 32 on
 * failure. Each call posts a Runnable to a new Handler on the calling thread, which must have a
 * Looper. That Runnable builds the body and starts the request.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.NoticeInforInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class NoticeInforImpl implements NoticeInforInter{
	
	/**
	 * MineImpl.MSG_WHAT_USER_LOG_OUT is also 7, so these values only tell apart replies to this
	 * class's own requests.
	 */
	public static final int MSG_WHAT_GET_NOTICE = 7;//获取公告信息
	public static final int MSG_WHAT_READ_NOTICE = 20;//公告已读

	AsyncHttpClient mHttpc = new AsyncHttpClient();
	
	private Context context;
	private Handler handler;
	
	public NoticeInforImpl(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	

	@Override
	public void getNoticeInfor(final String userId, final int IsRead, final String startTime, final String endTime) {
		new Handler().post(new Runnable() {
				@Override
				public void run() {
					mHttpc.post(context, CommonUtil.getUrl("user/GetNotices"),getHttpEntity(userId,IsRead,startTime,endTime),"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_GET_NOTICE, data).sendToTarget();
						}
						@Override
						public void onFailure(Throwable e, String data) {
							handler.obtainMessage(32, data).sendToTarget();
						}
					});
				}
			});	
	}


	/**
	 * For example, ("u1", 0, "a", "b") gives
	 * {"userId":"u1","IsRead":0,"startTime":"a","endTime":"b"}. A null time drops its key, and an
	 * exception makes this return null.
	 */
	@Override
	public HttpEntity getHttpEntity(String userId, int IsRead, String startTime, String endTime) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity= null;
		try{
			jsonObj.put("userId",userId);
			jsonObj.put("IsRead",IsRead);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}


	/**
	 * Success arrives as what 20. No notice list is refreshed here, so the caller must reload one
	 * if needed.
	 */
	@Override
	public void readNotice(final String userId,final String noticeId) {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mHttpc.post(context,CommonUtil.getUrl("user/ReadNotice"),getEntity2Read(userId,noticeId),"application/json",new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_READ_NOTICE,data).sendToTarget();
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
	 * Builds {"userId":...,"noticeId":...}; on an exception it prints the trace and returns null.
	 */
	@Override
	public HttpEntity getEntity2Read(String userId, String noticeId) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try{
			jsonObj.put("userId",userId);
			jsonObj.put("noticeId", noticeId);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}catch(Exception e) {
			e.printStackTrace();
		}return entity;
	}
}
