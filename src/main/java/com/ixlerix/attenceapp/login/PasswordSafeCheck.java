/*
 * Runs the code step of password recovery. On creation it starts a 60-second countdown on
 * tvCountDown and posts the phone number from the "phoneNumber" extra through ForgetPasswordImpl
 * to request a code. The user then types the code, and the Next button posts the phone number and
 * code back for checking. Replies go to the inherited viewHandler, installed by doHandler, and a
 * Result of "true" moves on to ReInputPassword.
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
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.ForgetPasswordImpl;
import com.ixlerix.attenceapp.util.CountDownTimerUtils;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 验证码
 *
 */
public class PasswordSafeCheck extends RootBaseActivity implements View.OnClickListener {
	
	private LinearLayout llBack;
	private Button btnNext;
	private TextView tvCountDown;
	private EditText tvCheckCoed;
	
	private ForgetPasswordImpl fpThread;
	
	public static final int BACK_FROM_DETAIL = 1;
	
	/**
	 * These two codes tell the requests apart on the same handler: requesting a code versus
	 * checking one.
	 */
	private static final int MSG_WHAT_PASSWORD_CHECK = 1;
	private static final int MSG_WHAT_CODE_CHECKED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_save_check);
		initView();
	}
	
	private void initView() {
		
		btnNext = (Button)findViewById(R.id.btn_next);
		tvCountDown = (TextView)findViewById(R.id.tv_count_down);
		tvCheckCoed = (EditText)findViewById(R.id.et_check_code);
		llBack = (LinearLayout)findViewById(R.id.layout_back);
		
		llBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvCountDown.setOnClickListener(this);
		
		fpThread = new ForgetPasswordImpl(this);

		// 获取验证码
		getCheckCode();
	}

	
	private void getCheckCode() {
		
		// Counts down 60000 ms in 1000 ms ticks on tvCountDown; a new timer is made on each call.
		CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvCountDown, "重新获取验证码", 60000L, 1000L);
    	mCountDownTimerUtils.start();			
		
		// 验证码
		JSONObject jsonObj = new JSONObject();
		try {
			// If the extra is absent, JSONObject.put with null removes the key, so the body is
			// sent without "mobile".
			jsonObj.put("mobile", getIntent().getStringExtra("phoneNumber")); // 手机号		
			HttpEntity se = new StringEntity(jsonObj.toString(), "UTF-8");
			fpThread.forgetPassword(this, se, "application/json", MSG_WHAT_PASSWORD_CHECK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new handler replaces viewHandler on each call.
		doHandler();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_back:
			finish();
			break;
			
		case R.id.btn_next:
			
			// Only blank input is stopped here; any other text is sent as typed, with no length or
			// format check.
			if(!TextUtils.isEmpty(tvCheckCoed.getText().toString())) {
				// 验证码由服务端核对
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("mobile", getIntent().getStringExtra("phoneNumber"));
					jsonObj.put("code", tvCheckCoed.getText().toString());
					fpThread.forgetPassword(this, new StringEntity(jsonObj.toString(), "UTF-8"), "application/json", MSG_WHAT_CODE_CHECKED);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else{
				ToastUtil.showShortToast(ctx, "请输入验证码");
			}
			break;
			
		case R.id.tv_count_down:
			
			// Tapping the countdown text requests a new code and starts a new timer.
			getCheckCode();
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
                case MSG_WHAT_PASSWORD_CHECK:
                	// 验证码由短信发出，回复里没有验证码；回复不是JSON（如错误页）时提示失败
                	try {
                		// Any reply that parses as JSON is accepted silently; a non-JSON or null
                		// obj ends in the catch and the failure toast.
                		new JSONObject(msg.obj.toString());
                	} catch (Exception e) {
                		ToastUtil.showShortToast(PasswordSafeCheck.this, "请求失败!!");
                	}
                    break;
                case MSG_WHAT_CODE_CHECKED:
                	 dealWithCheckCode(msg.obj);
                    break;
                default:
                    // Any other message code shows the failure toast.
                    ToastUtil.showShortToast(PasswordSafeCheck.this, "请求失败!!");
                    break;
                }
            }
        };
    }
	
	 /**
     * 服务端核对验证码的结果
     * @param obj
     */
	protected void dealWithCheckCode(Object obj) {

		try {
			JSONObject jsonForgetPassword = new JSONObject(obj.toString());
			// optString does not throw when Result is missing, so that case shows the wrong-code
			// toast; only malformed or null replies reach the catch.
			if ("true".equals(jsonForgetPassword.optString("Result"))) {
				// No extras are passed; ReInputPassword reads the user id from shared preferences.
				startActivity(new Intent(PasswordSafeCheck.this, ReInputPassword.class));
			} else {
				ToastUtil.showShortToast(ctx, "验证码错误");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(ctx, "请求失败!!");
		}
	}
}
