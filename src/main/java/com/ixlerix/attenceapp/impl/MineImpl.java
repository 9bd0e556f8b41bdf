/*
 * Sends the user's company requests as JSON POSTs and reports each raw reply through the Handler
 * given to the constructor. These cover company lookup, joining by code, listing and switching
 * companies, applying to join, listing departments and logging out. Each public request method
 * posts a Runnable to a new Handler on the calling thread. That Runnable builds the body with the
 * matching entity builder and calls the client. On success the response string goes out as a
 * Message whose what is one of the MSG_WHAT constants and whose obj is the unparsed data. On
 * failure the what is 32, so callers must switch on msg.what and parse msg.obj themselves.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.MineInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MineImpl implements MineInter {

	/**
	 * Success codes that the receiving Handler uses to tell requests apart. They are unique only
	 * within this class: MyApplyedImpl and MyOutWorkImpl also use 2, and NoticeInforImpl also uses
	 * 7.
	 */
	public static final int MSG_WHAT_GET_COMPANY = 1;// 获取公司信息
	public static final int MSG_WHAT_JOIN_COMPANY = 2;// 通过公司code码添加公司
	public static final int MSG_WHAT_SWITCH_COMPANY_LIST = 3;// 获取可切换公司列表
	public static final int MSG_WHAT_SWITCH_COMPANY = 4;// 切换公司
	public static final int MSG_WHAT_ADD_COMPANY_APPLY = 5;// 申请加入公司
	public static final int MSG_WHAT_GET_COMPANY_DEPTS = 6;// 获取公司中的部门
	public static final int MSG_WHAT_USER_LOG_OUT = 7;//注销
	
	/**
	 * One client per instance, shared by every request method below.
	 */
	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	/**
	 * Receives every result message; its Looper decides which thread the caller's handleMessage
	 * runs on.
	 */
	private Handler handler;

	public MineImpl(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void getCompanyInfor(final String cid) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread. The request starts on a later turn of that loop,
		// not inside this call.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("User/GetComany"),
						getHttpEntity(cid), "application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								// data is the raw response body as a String, placed in msg.obj
								// with no parsing.
								handler.obtainMessage(MSG_WHAT_GET_COMPANY,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable e, String data) {
								// Every failure path in this class sends what 32 instead of a
								// constant above, so msg.what alone does not say which request
								// failed.
								handler.obtainMessage(
										32, data)
										.sendToTarget();
							}

						});
			}
		});
	}

	/**
	 * Builds the body {"cid": cid}; for example, "c1" gives {"cid":"c1"}. org.json's put removes a
	 * key whose value is null, so a null cid yields {}. If building throws, the trace is printed
	 * and null is returned and then handed to the client as the body.
	 */
	@Override
	public HttpEntity getHttpEntity(final String cid) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("cid", cid);// 公司id
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Follows the same flow as getCompanyInfor against User/JoinComp, using the two-String
	 * builder; success arrives as what 2.
	 */
	@Override
	public void joinCompanyByCode(final String userId, final String companyCode) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("User/JoinComp"),
						getHttpEntity(userId, companyCode), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								handler.obtainMessage(MSG_WHAT_JOIN_COMPANY,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable e, String data) {
								handler.obtainMessage(
										32, data)
										.sendToTarget();
							}

						});
			}
		});

	}

	/**
	 * Chosen over the one-String overload by argument count. For example, ("u1", "ABC") gives
	 * {"userId":"u1","companyCode":"ABC"}.
	 */
	@Override
	public HttpEntity getHttpEntity(final String userId,
			final String companyCode) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);// 用户id
			jsonObj.put("companyCode", companyCode);// 通过公司code码加入公司
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Fetches the companies the user can switch to; the reply arrives as what 3.
	 */
	@Override
	public void switchCompanyList(final String userId) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("User/GetComanys"),
						getHttpEntity2SwitchList(userId), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								handler.obtainMessage(
										MSG_WHAT_SWITCH_COMPANY_LIST, data)
										.sendToTarget();
							}

							@Override
							public void onFailure(Throwable e, String data) {
								handler.obtainMessage(
										32, data)
										.sendToTarget();
							}

						});
			}
		});
	}

	/**
	 * Has its own name because a one-String getHttpEntity already builds the cid body; this one
	 * builds {"userId": userId}.
	 */
	@Override
	public HttpEntity getHttpEntity2SwitchList(final String userId) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);// 用户id
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Sends both ids to User/ChangeComp. This class keeps no current-company state, so the caller
	 * must act on the what 4 reply itself.
	 */
	@Override
	public void switchCompany(final String userId, final String companyId) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("User/ChangeComp"),
						getHttpEntity2Switch(userId, companyId),
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								handler.obtainMessage(MSG_WHAT_SWITCH_COMPANY,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable e, String data) {
								handler.obtainMessage(
										32, data)
										.sendToTarget();
							}

						});
			}
		});
	}

	/**
	 * Uses the same key names as the first two fields of the join-apply body; a null companyId
	 * drops that key.
	 */
	@Override
	public HttpEntity getHttpEntity2Switch(final String userId,
			final String companyId) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);// 用户id
			jsonObj.put("companyId", companyId);// 切换的公司id
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * All five values go into one body sent to User/JoinCompApply. picInfo is sent as the caller's
	 * string with no encoding done here.
	 */
	@Override
	public void joinCompanyApply(final String userId, final String companyId,
			final String depId, final String position, final String picInfo) {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("User/JoinCompApply"), getHttpEntity2JoinApply(userId, companyId, depId, position, picInfo), "application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						handler.obtainMessage(MSG_WHAT_ADD_COMPANY_APPLY, data).sendToTarget();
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
	 * Each argument becomes the key of the same name; any null argument is left out of the body.
	 */
	@Override
	public HttpEntity getHttpEntity2JoinApply(final String userId,
			final String companyId, final String depId, final String position,
			final String picInfo) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);//用户id
			jsonObj.put("companyId", companyId);//公司id
			jsonObj.put("depId", depId);//部门id
			jsonObj.put("position", position);//职位
			jsonObj.put("picInfo", picInfo);//图片
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Lists the departments of the company cid; the reply arrives as what 6.
	 */
	@Override
	public void getCompDeptsInfor(final String cid) {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("User/GetCompDepts"), getHttpEntity2getCompDepts(cid), "application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String data) {
						handler.obtainMessage(MSG_WHAT_GET_COMPANY_DEPTS, data).sendToTarget();						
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
	 * Builds the same {"cid": cid} body as getHttpEntity(String).
	 */
	@Override
	public HttpEntity getHttpEntity2getCompDepts(String cid) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("cid", cid);// cid
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Identifies the user by mobile number and password rather than a user id; the reply arrives
	 * as what 7.
	 */
	@Override
	public void logOut(final String mobile, final String password) {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mHttpc.post(context,CommonUtil.getUrl("user/UserLogOut"), getHttpEntity2LogOut(mobile, password)
						,"application/json" ,new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(String data){
								handler.obtainMessage(MSG_WHAT_USER_LOG_OUT, data).sendToTarget();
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
	 * Builds {"mobile":...,"password":...} from the values as given; a null value drops its key.
	 */
	@Override
	public HttpEntity getHttpEntity2LogOut(String mobile, String password) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("mobile", mobile);
			jsonObj.put("password", password);
			entity = new StringEntity(jsonObj.toString(),"UTF-8");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
