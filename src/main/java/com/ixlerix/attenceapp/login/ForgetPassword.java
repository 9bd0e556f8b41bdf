/*
 * Collects a phone number, checks that it is non-empty and passes Utils.isMobileNO, then sends it
 * as a UTF-8 JSON body with a "mobile" key through GetUserInfoByPhoneImpl, tagged with
 * MSG_WHAT_GET_USER. A Handler stored in the inherited viewHandler field sends messages with that
 * what code to dealWithGetUser and shows a failure toast for any other code. On a qualifying reply
 * the user id is saved to shared preferences and PasswordSafeCheck opens with the number. Every
 * failure path re-enables the Next button, which stays disabled while a request is pending.
 */
package com.ixlerix.attenceapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.GetUserInfoByPhoneImpl;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ForgetPassword extends RootBaseActivity implements View.OnClickListener {
	/**
	 * Request code given to the impl; the handler compares msg.what against it to tell a user
	 * reply from a failure.
	 */
	private final static int MSG_WHAT_GET_USER = 1;
	public static final int BACK_FROM_DETAIL = 1;

	private Button btnNext;
	private LinearLayout llBack;
	private EditText phoneNumber;
	private GetUserInfoByPhoneImpl getUserInfoByPhoneImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initView();
	}

	private void initView() {
		btnNext = (Button) findViewById(R.id.btn_next);
		llBack = (LinearLayout) findViewById(R.id.layout_back);
		phoneNumber = (EditText) findViewById(R.id.et_phone_number);

		btnNext.setOnClickListener(this);
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_next:
			String mobile = phoneNumber.getText().toString().trim();
			if(TextUtils.isEmpty(mobile)){
				ToastUtil.showShortToast(ctx, "手机号码不能为空");
			}else if(!Utils.isMobileNO(mobile)){
				ToastUtil.showShortToast(ctx, "手机号码不正确");
			}else {
				
				// Disabled to block repeat requests; only the handler's failure paths turn it back
				// on, and the success path leaves it off.
				btnNext.setEnabled(false);
				// Installed before the request goes out and replaces any handler left from an
				// earlier click.
				doHandler();
				getUserInfoByPhoneImpl = new GetUserInfoByPhoneImpl(this);
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("mobile", phoneNumber.getText().toString());
					HttpEntity entity;			
					entity = new StringEntity(jsonObj.toString(), "UTF-8");		
				
					getUserInfoByPhoneImpl.getUserInfor(this, entity, "application/json",
							MSG_WHAT_GET_USER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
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
				case MSG_WHAT_GET_USER:
					dealWithGetUser(msg.obj);
					break;
				default:
					btnNext.setEnabled(true);
					ToastUtil.showShortToast(ForgetPassword.this, "请求失败!!");
					break;
				}
			}
		};
	}

	protected void dealWithGetUser(Object obj) {
		try {
			// A null obj throws here and lands in the catch, which re-enables the button and shows
			// the failure toast.
			JSONObject json = new JSONObject(obj.toString());
			int length = json.length();
			// A reply counts as a user record only when its top-level object has more than 16
			// keys; for example, a 20-key record passes, while a 2-key object gets the "not
			// submitted" toast.
			if (length > 16) {
				// getString throws if "id" is absent, and that also routes to the catch below.
				getSharedPrenfenceUtil().putStringValue("userId", json.getString("id"));
				getSharedPrenfenceUtil().commit();

				Intent intent = new Intent(this, PasswordSafeCheck.class);
				intent.putExtra("phoneNumber", phoneNumber.getText().toString());
				startActivity(intent);
			}else{
				btnNext.setEnabled(true);
				ToastUtil.showShortToast(ctx, "数据未提交");
			}

		} catch (Exception e) {
			e.printStackTrace();
			btnNext.setEnabled(true);
			ToastUtil.showShortToast(ctx, "请求失败!!");
		}
	}

}
