/*
 * Lets the user set a new password after the code check. The Complete button sends the typed
 * password with the stored userId through UserImpl and disables itself until a reply arrives. The
 * handler passes the update reply to dealWithUpdatePassword, which returns to LoginActivity on
 * success and re-enables the button on failure.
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
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.json.JSONObject;

/**
 * 重设密码
 *
 */
public class ReInputPassword extends RootBaseActivity implements View.OnClickListener{
	
	private Button btnComplete;
	private LinearLayout llBack;
	private EditText etPassword;
	
	private UserImpl userImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reinput_password);
		initView();
	}
	
	private void initView() {
		
		btnComplete = (Button)findViewById(R.id.btn_complete);
		llBack = (LinearLayout)findViewById(R.id.layout_back);
		etPassword = (EditText)findViewById(R.id.et_password);
		
		btnComplete.setOnClickListener(this);
        llBack.setOnClickListener(this);
        
        // The handler field is already built by its initializer before onCreate runs, so UserImpl
        // gets a live handler.
        userImpl = new UserImpl(ctx, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_back:
			
			finish();
			break;
			
		case R.id.btn_complete:
			
			String password = etPassword.getText().toString();
			if(!TextUtils.isEmpty(password)) {
				// Disabled to block repeat submissions while the request runs; each failure path
				// below turns it back on.
				btnComplete.setEnabled(false);
				userImpl.userUpdate(getSharedPrenfenceUtil().getStringValue("userId", ""), password, "", "");
			} else {
				ToastUtil.showShortToast(ctx, "密码不能为空");
			}		
			break;

		default:
			break;
		}
	}
	
	/**
	 * 修改密码
	 * @param obj
	 */
	private void dealWithUpdatePassword(Object obj) {

		try {
			JSONObject userJsonObj = new JSONObject(obj.toString());
			// A missing Result is read as a non-"true" value and treated as failure, not as an
			// error.
			String result = String.valueOf(userJsonObj.optString("Result"));
			if ("true".equals(result)) {
				
				ToastUtil.showShortToast(ctx, "修改密码成功");
				Intent intent = new Intent(ReInputPassword.this, LoginActivity.class);
				// CLEAR_TOP removes the activities above an existing LoginActivity in the task, so
				// the recovery screens are not left on the back stack; finish also closes this
				// one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				
				btnComplete.setEnabled(true);
				ToastUtil.showShortToast(ctx, "修改密码失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			btnComplete.setEnabled(true);
			ToastUtil.showShortToast(ctx, "请求失败!!");
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// 修改密码
			case UserImpl.MSG_WHAT_UPDATE_USER:
				if (msg.obj != null) {
					LogUtil.i("更新密码  = " + msg.obj.toString());
					dealWithUpdatePassword(msg.obj);
				}
				break; 
				
			// 请求失败
			case 32:
				// Request-failure code: the button is released so the user can try again.
				btnComplete.setEnabled(true);
				ToastUtil.showShortToast(ctx, "请求失败!!");
				break;

			default:
				break;
			}
		}
	};
}
