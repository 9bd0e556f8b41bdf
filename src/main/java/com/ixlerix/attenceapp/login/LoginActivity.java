/*
 * Login screen that reads the phone and password, adds the device type and id from base-class
 * helpers, and posts them as a UTF-8 JSON body through LoginImpl, tagged with MSG_WHAT_LOGIN. The
 * Handler that doHandler places in viewHandler passes non-null replies to dealWithLogin.
 * dealWithLogin either shows a credentials error or copies the profile fields into shared
 * preferences. It then compares the server's deviceId with this device's id and stores deviceFlag:
 * a mismatch shows a warning dialog before navigation, and a match opens NavigationPageActivity at
 * once. The register, forgot-password and trial links start other activities with request code
 * BACK_FROM_DETAIL.
 */
package com.ixlerix.attenceapp.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.LoginImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 登录业务模块
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends RootBaseActivity implements
		View.OnClickListener {
	/**
	 * Sent with the login request; the handler's switch treats any other what value as a failed
	 * request.
	 */
	public static final int MSG_WHAT_LOGIN = 1;
	public static final int BACK_FROM_DETAIL = 1;

	private Button btnTiYan;// 体验
	private TextView tvNewRegister;// 新用户注册
	private Button btnLogin;// 用户登录
	private EditText etPassword, etPhone;// 输入密码，手机
	private TextView forgetPassword;// 忘记密码
	/**
	 * Application context captured in onCreate; the handler's failure toast and the catch in
	 * dealWithLogin use it, while the credentials toast uses the activity itself.
	 */
	private Context cx;
	private LoginImpl searchThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cx = getApplicationContext();
		setContentView(R.layout.login_activity);
		searchThread = new LoginImpl(this);
		initView();
		// Runs in onCreate, so the handler exists before any click can send a request.
		doHandler();
	}

	// 初始化界面
	private void initView() {
		
		btnTiYan = (Button) findViewById(R.id.btn_tiyan);
		tvNewRegister = (TextView) findViewById(R.id.tv_register);
		btnLogin = (Button) findViewById(R.id.btn_login);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPhone = (EditText) findViewById(R.id.et_phone);
		forgetPassword = (TextView) findViewById(R.id.tv_password_back);
		
		btnTiYan.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvNewRegister.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		
		etPhone.setHintTextColor(Color.rgb(187, 187, 187));
		etPassword.setHintTextColor(Color.rgb(187, 187, 187));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:
			// Stays disabled until a failure path re-enables it; a successful login finishes the
			// activity instead.
			btnLogin.setEnabled(false);
			String tel = etPhone.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// The device id read here is compared again with the server's bound id once the reply
			// arrives.
			String deviceType = getMmtyp();
			String deviceId = getDeviceId(ctx);
			
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("mobile", tel);
				jsonObj.put("password", password);
				jsonObj.put("deviceType", deviceType);
				jsonObj.put("deviceId", deviceId);
				HttpEntity entity;			
				entity = new StringEntity(jsonObj.toString(), "UTF-8");		
			
				searchThread.userLogin(this, entity, "application/json",
						MSG_WHAT_LOGIN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.tv_register: {
			// 新用户注册
			startActivityForResult(new Intent(this, RegisterActivity.class),
					BACK_FROM_DETAIL);
		}
			break;
		case R.id.tv_password_back: {
			// 忘记密码
			startActivityForResult(new Intent(this, ForgetPassword.class),
					BACK_FROM_DETAIL);
		}
			break;
		case R.id.btn_tiyan:
			// 体验界面
			startActivityForResult(
					new Intent(this, NavigationPageActivity.class),
					BACK_FROM_DETAIL);
			
			// Trial entry writes loginPower = 1 and closes this screen; the navigation activity
			// was already started just above.
			getSharedPrenfenceUtil().putStringValue("loginPower", "1");
			getSharedPrenfenceUtil().commit();
			
			finish();
			break;

		default:
			break;
		}
	}

	private void doHandler() {
		viewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_LOGIN:
					// A null obj means no body came back; the button is re-enabled with no toast.
					if(msg.obj != null){
						// 响应中含有密码，不记录内容
						LogUtil.i("登录信息 = " + msg.obj.toString().length());
						dealWithLogin(msg.obj);
					}else{
						btnLogin.setEnabled(true);
					}					
					break;
				default:
					// Any what other than MSG_WHAT_LOGIN is treated as a failed request.
					ToastUtil.showShortToast(cx, "请求失败!!");
					btnLogin.setEnabled(true);
					break;
				}
			}
		};
	}
	
	protected void dealWithLogin(Object obj){
		try {
			JSONObject json = new JSONObject(obj.toString());
			// optString returns a default for a missing key, so only a Result equal to "false" is
			// rejected; any other value, or no Result at all, is treated as a successful login.
			String result = String.valueOf(json.optString("Result"));

			if (result.equals("false")) {
				if(!btnLogin.isEnabled()){
					btnLogin.setEnabled(true);
				}
				ToastUtil.showShortToast(LoginActivity.this, "请检查账号和密码是否输入正确！");
			} else {		
				
				// Each profile field is stored trimmed under the same key name it has in the
				// reply, and a missing field is stored as optString's default; all of them are
				// written by the single commit below.
				getSharedPrenfenceUtil().putStringValue("isLogin", "true");				
				getSharedPrenfenceUtil().putStringValue("deviceType", json.optString("deviceType").trim());
				getSharedPrenfenceUtil().putStringValue("deviceId", json.optString("deviceId").trim());
				getSharedPrenfenceUtil().putStringValue("userId", json.optString("id").trim());
				getSharedPrenfenceUtil().putStringValue("cardNo", json.optString("cardNo").trim());
				getSharedPrenfenceUtil().putStringValue("name", json.optString("name").trim());	
				getSharedPrenfenceUtil().putStringValue("password", json.optString("password").trim());
				getSharedPrenfenceUtil().putStringValue("companyId", json.optString("companyId").trim());
				getSharedPrenfenceUtil().putStringValue("picture", json.optString("picture").trim());
				getSharedPrenfenceUtil().putStringValue("mobile", json.optString("mobile").trim());
				getSharedPrenfenceUtil().putStringValue("sex", json.optString("sex").trim());
				getSharedPrenfenceUtil().putStringValue("depId", json.optString("depId").trim());
				getSharedPrenfenceUtil().putStringValue("email", json.optString("email").trim());
				getSharedPrenfenceUtil().putStringValue("office", json.optString("office").trim());
				getSharedPrenfenceUtil().putStringValue("jobNum", json.optString("jobNum").trim());					
				getSharedPrenfenceUtil().putStringValue("inductionTime", json.optString("inductionTime").trim());
				getSharedPrenfenceUtil().putStringValue("departureTime", json.optString("departureTime").trim());	
				getSharedPrenfenceUtil().putStringValue("companyPhone", json.optString("companyPhone").trim());
				getSharedPrenfenceUtil().putStringValue("qq", json.optString("qq").trim());
				getSharedPrenfenceUtil().putStringValue("weChat", json.optString("weChat").trim());	
				getSharedPrenfenceUtil().putStringValue("nation", json.optString("nation").trim());
				getSharedPrenfenceUtil().putStringValue("origin", json.optString("origin").trim());	
				getSharedPrenfenceUtil().putStringValue("address", json.optString("address").trim());
				getSharedPrenfenceUtil().putStringValue("birthday", json.optString("birthday").trim());	
				getSharedPrenfenceUtil().putStringValue("marital", json.optString("marital").trim());
				getSharedPrenfenceUtil().putStringValue("children", json.optString("children").trim());	
				getSharedPrenfenceUtil().putStringValue("contacts", json.optString("contacts").trim());
				getSharedPrenfenceUtil().putStringValue("contactsPhone", json.optString("contactsPhone").trim());
				getSharedPrenfenceUtil().putStringValue("status", json.optString("status").trim());
				getSharedPrenfenceUtil().putStringValue("position", json.optString("position").trim());
								
				getSharedPrenfenceUtil().commit();		
				
				// Compares this device's id with the one the server has bound. For example, a
				// reply bound to another handset sets deviceFlag to "false" and shows the warning
				// dialog, while a matching id sets "true" and goes straight to navigation.
				if(!getDeviceId(ctx).equals(json.optString("deviceId").trim())){
					getSharedPrenfenceUtil().putStringValue("deviceFlag", "false");	
					getSharedPrenfenceUtil().commit();
					showClockDialog(json.optString("name").trim(), json.optString("deviceType").trim());
				}else{
					getSharedPrenfenceUtil().putStringValue("deviceFlag", "true");	
					getSharedPrenfenceUtil().commit();
					
					startActivity(new Intent(LoginActivity.this,NavigationPageActivity.class));
					finish();
				}				
			}
			
		} catch (Exception e) {
			// Malformed JSON, or any error while saving, ends here and re-enables the button.
			e.printStackTrace();
			ToastUtil.showShortToast(cx, "请求失败!!");
			btnLogin.setEnabled(true);
		}
	}
	
	/**
	 * Builds a warning dialog that ignores taps outside it; its confirm text opens navigation and
	 * finishes this activity, the same end as the matching-device path.
	 */
	private void showClockDialog( String name, String deviceType){
		
		Dialog deviceDialog = new MyDialog(
                LoginActivity.this, R.style.MyDialogStyle);	
		deviceDialog.setContentView(R.layout.device_warm);
		deviceDialog.setCanceledOnTouchOutside(false);//点击Dialog外部不消失
		deviceDialog.show();
		TextView tvDevice = (TextView) deviceDialog.findViewById(R.id.tv_device);
		
		// Filled from the name and deviceType of the login reply, which describe the bound device
		// rather than this one.
		tvDevice.setText("账号与其他" + name + "(" + deviceType + ")绑定，无法签到，其他功能正常");
		
		TextView tvConfirm = (TextView) deviceDialog.findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				deviceDialog.dismiss();
				startActivity(new Intent(LoginActivity.this,NavigationPageActivity.class));
				finish();
			}
		});		
	}
}
