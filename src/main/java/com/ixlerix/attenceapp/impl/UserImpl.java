/*
 * Sends user-account requests to a server as JSON POST bodies and reports each reply to the
 * Handler given at construction. Each request method posts a Runnable on a new Handler for the
 * calling thread. That Runnable builds the body with the matching entity builder and sends it
 * through the one shared AsyncHttpClient. On success the reply goes out as a Message whose what is
 * one of the class constants and whose obj is the raw response string; on failure what is 32 for
 * every request. The two profile updates share one endpoint and differ only in body fields and
 * reply code.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.UserInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UserImpl implements UserInter {
	/**
	 * Passed unchanged into every mHttpc.post call and used for nothing else.
	 */
	private Context context;
	/**
	 * Receives every reply, success or failure; a null handler would throw when a callback calls
	 * obtainMessage.
	 */
	private Handler handler;
	/**
	 * One client per instance, shared by all six request methods.
	 */
	private AsyncHttpClient mHttpc = new AsyncHttpClient();

	/**
	 * Reply codes for Message.what: 0x00a is 10, 0x010 is 16 and 0x014 is 20, so none of them
	 * collides with the failure code 32.
	 */
	public static final int MSG_WHAT_UPDATE_USER = 0x002;// 完整信息更新返回
	public static final int MSG_WHAT_GET_USER = 0x003;// 根据id获取用户信息返回
	public static final int MSG_WHAT_PHONE_UNBUNDING = 0x004;// 手机解绑请求返回
	public static final int MSG_WHAT_UPDATE_USER_OTHER = 0x00a;//邮箱、QQ、WeChat修改返回
	public static final int MSG_WHAT_USER_ADDRESS = 0x010;
	public static final int MSG_WHAT_USER_TRAIL = 0x014;


	public UserImpl(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void userUpdate(final String id, final String password, final String picture, final String mobile) {

		// A no-argument Handler binds to the calling thread's Looper, so this must be called from
		// a thread that has one; the request starts on a later pass of that loop, after this
		// method has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("user/UpdateUser"),
						getHttpEntity(id, password, picture, mobile), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								// obj is the unparsed response string; the receiver tells this
								// reply apart only by MSG_WHAT_UPDATE_USER.
								Message msg = handler.obtainMessage(MSG_WHAT_UPDATE_USER, data);
								msg.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// 请求失败
								Message message = handler.obtainMessage(32, data);
								// Every request here fails with the same what value 32, so the
								// Message alone doesn't say which request failed.
								message.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity(String id, String password, String picture, String mobile) {

		JSONObject jsonObj = new JSONObject();
		// Stays null if building the JSON or the entity throws, and that null is returned.
		HttpEntity entity = null;
		try {
			// With org.json, putting a null value removes the key, so a null argument is left out
			// of the body rather than sent as JSON null.
			jsonObj.put("id", id);
			jsonObj.put("password", password);
			jsonObj.put("picture", picture);
			jsonObj.put("mobile", mobile);
			// UTF-8 keeps non-ASCII text intact; the content type passed to post names no charset.
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			// The exception is only printed; the caller gets null and passes it straight to post.
			e.printStackTrace();
		}
		return entity;
	}


	@Override
	public void getUserById(final String id) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Same deferral and reply pattern as userUpdate, with only id in the body.
				mHttpc.post(context, CommonUtil.getUrl("user/GetIDUser"),
						getHttpEntityById(id), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								Message msg = handler.obtainMessage(MSG_WHAT_GET_USER, data);
								msg.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// 请求失败
								Message message = handler.obtainMessage(
										32, data);
								message.sendToTarget();
							}
						});
			}
		});
	}


	@Override
	public HttpEntity getHttpEntityById(String id) {

		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("id", id);

			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}


	@Override
	public void phoneUnbunding(final String userId, final String reason, final String picInfo) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context, CommonUtil.getUrl("user/AddDevRLSApply"),
						getEntity2Unbunding(userId, reason, picInfo), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								// Reply code MSG_WHAT_PHONE_UNBUNDING; the body uses the key
								// userId, not id as the update calls do.
								Message msg = handler.obtainMessage(MSG_WHAT_PHONE_UNBUNDING, data);
								msg.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// 请求失败
								Message message = handler.obtainMessage(
										32, data);
								message.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2Unbunding(String userId, String reason, String picInfo) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("reason", reason);
			jsonObj.put("picInfo", picInfo);
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}


	@Override
	public void userOtherUpdate(final String id, final String email, final String qq, final String weChat) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Same endpoint as userUpdate, so only MSG_WHAT_UPDATE_USER_OTHER tells the two
				// replies apart.
				mHttpc.post(context, CommonUtil.getUrl("user/UpdateUser"),
						getEntity2Other(id, email, qq, weChat), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								Message msg = handler.obtainMessage(MSG_WHAT_UPDATE_USER_OTHER, data);
								msg.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// 请求失败
								Message message = handler.obtainMessage(32, data);
								message.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2Other(String id, String email, String qq, String weChat) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("id", id);
			jsonObj.put("email", email);
			// JSON keys are qq and weChat, not the interface's parameter names qqId and weChatId.
			jsonObj.put("qq", qq);
			jsonObj.put("weChat", weChat);
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public void getUserAddressSet(final String userId, final String targetUserId) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Sends the same two-field body shape as isUserTrail; only the endpoint and reply
				// code differ.
				mHttpc.post(context, CommonUtil.getUrl("user/GetUserAddressSet"),
						getEntity2UserAddress(userId, targetUserId), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								Message msg = handler.obtainMessage(MSG_WHAT_USER_ADDRESS, data);
								msg.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// 请求失败
								Message message = handler.obtainMessage(
										32, data);
								message.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2UserAddress(String userId, String targetUserId) {
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("targetUserId", targetUserId);
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	@Override
	public void isUserTrail(final String userId, final String targetUserId) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// The only endpoint here under userlocation/ rather than user/.
				mHttpc.post(context, CommonUtil.getUrl("userlocation/GetIsSubordinate"),
						getEntity2UserTrail(userId, targetUserId), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								Message msg = handler.obtainMessage(MSG_WHAT_USER_TRAIL, data);
								msg.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// 请求失败
								Message message = handler.obtainMessage(
										32, data);
								message.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2UserTrail(String userId, String targetUserId) {
		// Identical to getEntity2UserAddress; each request still has its own builder in the
		// interface.
		JSONObject jsonObj = new JSONObject();
		HttpEntity entity = null;
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("targetUserId", targetUserId);
			entity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
