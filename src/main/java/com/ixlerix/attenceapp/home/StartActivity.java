/*
 * Splash screen that decides where the app goes after 2 seconds. If the stored "isLogin" flag is
 * "true", it logs in again with the saved mobile and password plus this device's type and id
 * through LoginImpl. Otherwise it opens LoginActivity. The handler built in doHandler treats
 * message code MSG_WHAT_LOGIN as the login reply and passes it to dealWithLogin. dealWithLogin
 * saves the returned profile and opens NavigationPageActivity, or falls back to LoginActivity when
 * the reply is "false" or cannot be parsed.
 */
package com.ixlerix.attenceapp.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.LoginImpl;
import com.ixlerix.attenceapp.login.LoginActivity;
import com.ixlerix.attenceapp.login.NavigationPageActivity;
import com.ixlerix.attenceapp.util.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class StartActivity extends RootBaseActivity
{
	/**
	 * Created only on the automatic re-login path, so it stays null when no saved login exists.
	 */
	private LoginImpl loginImpl;
	/**
	 * Message code handed to userLogin and matched again in handleMessage; the two uses must stay
	 * equal or the reply falls into the default branch.
	 */
	private final static int MSG_WHAT_LOGIN = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		// Calling activityJump before doHandler still works: the posted task runs 2000 ms later on
		// the main loop, long after onCreate has set viewHandler.
		activityJump();
		doHandler();
	}

	/**
	 * 延时产生跳转效果
	 */
	private void activityJump()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Only the exact string "true" starts a re-login; a missing key yields the default
				// "" and goes to the login screen.
				if ("true".equals(getSharedPrenfenceUtil().getStringValue("isLogin", "")))
				{
					loginImpl = new LoginImpl(StartActivity.this);
					String mobile = getSharedPrenfenceUtil().getStringValue("mobile", "");
					String password = getSharedPrenfenceUtil().getStringValue("password", "");
					String deviceType = getMmtyp();
					String deviceId = getDeviceId(ctx);
					// Request body, for example
					// {"mobile":"...","password":"...","deviceType":"...","deviceId":"..."}, sent
					// as UTF-8 JSON.
					JSONObject jsonObj = new JSONObject();
					try
					{
						jsonObj.put("mobile", mobile);
						jsonObj.put("password", password);
						jsonObj.put("deviceType", deviceType);
						jsonObj.put("deviceId", deviceId);
						HttpEntity entity = new StringEntity(jsonObj.toString(),
								HTTP.UTF_8);// 设置参数
						loginImpl.userLogin(StartActivity.this, entity,
								"application/json", MSG_WHAT_LOGIN);
					}
					catch (Exception e)
					{
						// An exception here is only printed; no screen change follows it.
						e.printStackTrace();
					}
				}
				else
				{
					Intent intent = new Intent(StartActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);

	}

	private void doHandler()
	{
		viewHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Code MSG_WHAT_LOGIN with a null obj does nothing. Any other code, such as the 32
				// the request classes send on failure, opens the login screen.
				switch (msg.what)
				{
				case MSG_WHAT_LOGIN:
					if (msg.obj != null)
					{
						// 登录返回内容含密码，不写入日志
						LogUtil.i("登录信息已返回");
						dealWithLogin(msg.obj);
					}
					break;
				default:
					startActivity(new Intent(StartActivity.this,
							LoginActivity.class));
					finish();
					break;
				}
			}

		};
	}

	protected void dealWithLogin(Object obj)
	{
		JSONObject json;
		String result;
		try
		{
			// The reply is parsed from obj.toString(); text that is not a JSON object throws and
			// lands in the catch below, which opens the login screen.
			json = new JSONObject(obj.toString());
			// optString returns "" when "Result" is absent, so only an explicit "false" counts as
			// failure; any other value, including a missing key, is treated as success.
			result = String.valueOf(json.optString("Result"));
			if (!result.equals("false"))
			{
				// 保存用户信息
				getSharedPrenfenceUtil().putStringValue("isLogin", "true");
				// Each profile field is trimmed and stored as a string; absent fields are stored
				// as "". Setting isLogin to "true" above makes the next start take the re-login
				// path.
				getSharedPrenfenceUtil()
						.putStringValue("userId", json.optString("id").trim());
				getSharedPrenfenceUtil().putStringValue("cardNo",
						json.optString("cardNo").trim());
				getSharedPrenfenceUtil()
						.putStringValue("name", json.optString("name").trim());
				getSharedPrenfenceUtil().putStringValue("password",
						json.optString("password").trim());
				getSharedPrenfenceUtil().putStringValue("companyId",
						json.optString("companyId").trim());
				getSharedPrenfenceUtil().putStringValue("picture",
						json.optString("picture").trim());
				getSharedPrenfenceUtil().putStringValue("mobile",
						json.optString("mobile").trim());
				getSharedPrenfenceUtil()
						.putStringValue("sex", json.optString("sex").trim());
				getSharedPrenfenceUtil().putStringValue("depId",
						json.optString("depId").trim());
				getSharedPrenfenceUtil().putStringValue("email",
						json.optString("email").trim());
				getSharedPrenfenceUtil().putStringValue("office",
						json.optString("office").trim());
				getSharedPrenfenceUtil().putStringValue("jobNum",
						json.optString("jobNum").trim());
				getSharedPrenfenceUtil().putStringValue("inductionTime",
						json.optString("inductionTime").trim());
				getSharedPrenfenceUtil().putStringValue("departureTime",
						json.optString("departureTime").trim());
				getSharedPrenfenceUtil().putStringValue("companyPhone",
						json.optString("companyPhone").trim());
				getSharedPrenfenceUtil().putStringValue("qq",
						json.optString("qq").trim());
				getSharedPrenfenceUtil().putStringValue("weChat",
						json.optString("weChat").trim());
				getSharedPrenfenceUtil().putStringValue("nation",
						json.optString("nation").trim());
				getSharedPrenfenceUtil().putStringValue("origin",
						json.optString("origin").trim());
				getSharedPrenfenceUtil().putStringValue("address",
						json.optString("address").trim());
				getSharedPrenfenceUtil().putStringValue("birthday",
						json.optString("birthday").trim());
				getSharedPrenfenceUtil().putStringValue("marital",
						json.optString("marital").trim());
				getSharedPrenfenceUtil().putStringValue("children",
						json.optString("children").trim());
				getSharedPrenfenceUtil().putStringValue("contacts",
						json.optString("contacts").trim());
				getSharedPrenfenceUtil().putStringValue("contactsPhone",
						json.optString("contactsPhone").trim());
				getSharedPrenfenceUtil().putStringValue("status",
						json.optString("status").trim());
				// loginPower is always written as "1" here, whatever the server returns.
				getSharedPrenfenceUtil().putStringValue("loginPower", "1");
				// Single commit after all the puts, so the profile values are written together.
				getSharedPrenfenceUtil().commit();

				// 跳转到导航页
				startActivity(new Intent(this, NavigationPageActivity.class));
				finish();
			}
			else
			{
				// 跳转至登录页
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		}
		catch (Exception e)
		{
			// Parse failures are printed and treated like a rejected login.
			e.printStackTrace();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

	}
}
