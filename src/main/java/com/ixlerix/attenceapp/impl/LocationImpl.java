/*
 * Location features: recording and querying a user's positions, fetching subordinate paths and
 * nearby subordinates, checking roles and company ownership, and configuring a Baidu
 * LocationClient. Every request method follows one pattern: it builds a JSON body with its paired
 * getHttpEntity2... or getEntity2... method and posts it as application/json to one route. It then
 * sends the reply string to the constructor's Handler, with a route-specific MSG_WHAT code on
 * success or 32 on failure. setLocationOption stands apart, touching only the LocationClient it is
 * given.
 */
package com.ixlerix.attenceapp.impl;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.inter.LocationInter;
import com.ixlerix.attenceapp.util.CommonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LocationImpl implements LocationInter {

	/**
	 * Shared by all six request methods of one instance.
	 */
	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	private Context context;
	private Handler handler;
	public static final int MSG_WHAT_GET_USER_LOCATION = 3;
	public static final int MSG_WHAT_ADD_USER_LOCATION = 6;
	public static final int MSG_WHAT_GET_USER_PATH = 5;
	public static final int MSG_WHAT_GET_NEAR_LOCATION_PATH = 4;
	public static final int MSG_WHAT_CHECK_USER_ROLE = 7;
	public static final int MSG_WHAT_CHECK_OWNER = 8;

	/**
	 * Leaves context and handler null. The request callbacks send to handler, so an instance built
	 * this way is only fit for setLocationOption.
	 */
	public LocationImpl() {
	}
	
	

	public LocationImpl(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/*
	 * (non-Javadoc)
	 * 根据员工的id查询该员工的位置
	 * @see
	 * com.ixlerix.attenceapp.inter.LocationInter#getUserLocation(java.lang.String
	 * , java.lang.String, java.lang.String)
	 */
	@Override
	public void getUserLocation(final String userId, final String startTime,
			final String endTime) {
		// A Handler bound to the caller's Looper, so this must run on a looper thread. The post
		// delays the request to a later pass of that queue without leaving the thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The body comes from getHttpEntity2Get, carrying userId, startTime and endTime.
				mHttpc.post(context, CommonUtil.getUrl("user/GetUserLocation"),
						getHttpEntity2Get(userId, startTime, endTime),
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								LocationImpl.this.handler.obtainMessage(MSG_WHAT_GET_USER_LOCATION,data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								// Failure posts what 32 with the failure reply text as obj, the
								// same code every request in this class uses on failure.
								LocationImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * record the user's location
	 * @see
	 * com.ixlerix.attenceapp.inter.LocationInter#addUserLocation(java.lang.String
	 * , java.lang.String, java.lang.String)
	 */
	@Override
	public void addUserLocation(final String userId, final String address,
			final String gpsCoord) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(context,
						CommonUtil.getUrl("user/AddUserLocation"),
						getHttpEntity2Add(userId, address, gpsCoord),
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								LocationImpl.this.handler.obtainMessage(MSG_WHAT_ADD_USER_LOCATION,data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								LocationImpl.this.handler.obtainMessage(32, data).sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity2Add(String userId, String address,
			String gpsCoord) {
		// Null until the entity is built. If put or the StringEntity constructor throws, null is
		// returned after printing the stack trace.
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("address", address);
			jsonObj.put("gpsCoord", gpsCoord);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public HttpEntity getHttpEntity2Get(String userId, String startTime,
			String endTime) {
		// Same time-window keys as getHttpEntity2GetPath, without targetUserId.
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void setLocationOption(LocationClient mLocationClient) {
		// A fresh option object is built on each call, so no settings carry over from a previous
		// call of this method.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Scan span in milliseconds: 1000 * 60 = 60000, one fix per minute.
		int span = 1000 * 60;
		option.setScanSpan(span);
		// Address, location description and POI list are requested with each fix.
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);

		// The settings take effect only once attached here; this method does not start the client.
		mLocationClient.setLocOption(option);
	}
	
	@Override
	public void getLocationPath(final String userId, final String targetUserId,
			final String startTime, final String endTime) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Sends userId and targetUserId as separate keys, together with the time window
				// built by getHttpEntity2GetPath.
				mHttpc.post(context,
						CommonUtil.getUrl("userlocation/GetSubordinatePath"),
						getHttpEntity2GetPath(userId, targetUserId, startTime,
								endTime), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								LocationImpl.this.handler.obtainMessage(MSG_WHAT_GET_USER_PATH,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								LocationImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}
	
	@Override
	public HttpEntity getHttpEntity2GetPath(String userId,
			String targetUserId, String startTime, String endTime) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("targetUserId", targetUserId);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
			// startTime and endTime pass through unchanged, so their date format is whatever the
			// caller supplies.
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.ixlerix.attenceapp.inter.LocationInter#getNearSubordinatePath(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void getNearSubordinatePath(final String userId,
			final String centerCoord, final String range,
			final String maxresult, final String startTime, final String endTime) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mHttpc.post(
						context,
						CommonUtil.getUrl("userlocation/GetNearSubordinateLocation"),
						getHttpEntity2NearSubPath(userId, centerCoord, range,
								maxresult, startTime, endTime),
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								// The reply for the near-subordinate query arrives with what 4.
								LocationImpl.this.handler.obtainMessage(MSG_WHAT_GET_NEAR_LOCATION_PATH, data)
										.sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								LocationImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});

	}

	@Override
	public HttpEntity getHttpEntity2NearSubPath(String userId,
			String centerCoord, String range, String maxresult,
			String startTime, String endTime) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("centerCoord", centerCoord);
			// range and maxresult are written as JSON strings, not numbers: a range of "500" stays
			// "500" in the body rather than becoming 500.
			jsonObj.put("range", range);
			jsonObj.put("maxresult", maxresult);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void checkHaveRole(final String userId, final String companyId,
			final String roleTypeName) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Sends userId, companyId and roleTypeName; the reply arrives as
				// MSG_WHAT_CHECK_USER_ROLE, which is 7.
				mHttpc.post(context, CommonUtil.getUrl("Role/CheckHaveRole"),
						getHttpEntity2CheckRole(userId, companyId, roleTypeName),
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								LocationImpl.this.handler.obtainMessage(MSG_WHAT_CHECK_USER_ROLE,data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								LocationImpl.this.handler.obtainMessage(32, data).sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getHttpEntity2CheckRole(String userId, String companyId,
			String roleTypeName) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", userId);
			jsonObj.put("companyId", companyId);
			jsonObj.put("roleTypeName", roleTypeName);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

	@Override
	public void checkOwnerCompany(final String id, final String ownerId) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Sends id and ownerId to Role/CheckOwnerCompany; replies arrive with what 8
				// (MSG_WHAT_CHECK_OWNER) or 32.
				mHttpc.post(context,
						CommonUtil.getUrl("Role/CheckOwnerCompany"),
						getEntity2CheckOwner(id, ownerId), "application/json",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String data) {
								LocationImpl.this.handler.obtainMessage(MSG_WHAT_CHECK_OWNER,
										data).sendToTarget();
							}

							@Override
							public void onFailure(Throwable error, String data) {
								LocationImpl.this.handler.obtainMessage(32, data)
										.sendToTarget();
							}
						});
			}
		});
	}

	@Override
	public HttpEntity getEntity2CheckOwner(String id, String ownerId) {
		HttpEntity httpEntity = null;
		JSONObject jsonObj = new JSONObject();
		try {
			// If ownerId is null, org.json drops that key, so the body carries only id.
			jsonObj.put("id", id);
			jsonObj.put("ownerId", ownerId);
			httpEntity = new StringEntity(jsonObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpEntity;
	}

}
