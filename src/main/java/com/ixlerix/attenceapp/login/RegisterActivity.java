/*
 * Runs the sign-up screen: it checks the entered fields, sends them as JSON bodies through
 * RegisterImpl, and reacts to the replies. Each request carries one of the MSG_WHAT_* codes, and
 * the reply comes back as a Message with that code on viewHandler, which doHandler installs. The
 * handler then routes it to dealWithRegister or dealWithCheckUser. The blNotAccepted flag,
 * switched by the agreement button, must be false before a registration is sent. The register
 * button is disabled while a request is out and is turned back on only by the failure paths.
 */
package com.ixlerix.attenceapp.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.RegisterImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.util.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RegisterActivity extends RootBaseActivity implements View.OnClickListener {

	/**
	 * These codes come back as msg.what on viewHandler, which picks the reply handler by them; any
	 * other code goes to the handler's failure branch.
	 */
	public static final int MSG_WHAT_REGISTER = 1;
	public static final int MSG_WHAT_CHECK_USER = 2;
	public static final int MSG_WHAT_CHECK_CODE = 3;
	public static final int BACK_FROM_DETAIL = 1;
	
	private Button btnYanZheng;
	private Button btnRegister;
	private ImageButton btnAccept;
	private EditText etIdentification;
	private EditText etUserName;
	private EditText etTel;
	private EditText etYanZhengMa;
	private EditText etInviteCode;
	private EditText etPassword;
	private TextView tvXieYi;

	/**
	 * Starts true, matching the unticked icon set in initView; only the btn_accept click flips it.
	 */
	private boolean blNotAccepted = true;
	private boolean checkUserFlag = true;

    private Context cx;
	/**
	 * Created in onCreate before any listener can fire, so every click and focus handler may use
	 * it.
	 */
	private RegisterImpl searchThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        cx = getApplicationContext();
        setContentView(R.layout.register_activity);

		this.initTitle("注册");

		searchThread  = new RegisterImpl(this);

		String str = "同意示例科技有限公司"+" "+"服务协议和隐私协议";
	    int fstart=str.indexOf("示例科技有限公司");
	    int fend=fstart+"示例科技有限公司".length();
	    SpannableStringBuilder style=new SpannableStringBuilder(str);
	    // The span covers only the party name; its bounds come from indexOf, so the name must stay
	    // inside str for fstart to be a valid index.
	    style.setSpan(new ForegroundColorSpan(Color.rgb(15, 96, 172)),fstart,fend,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    tvXieYi = (TextView) findViewById(R.id.tv_xieyi);
	    tvXieYi.setText(style);
		this.initView();
		// Installs viewHandler, the receiver for every reply that searchThread posts.
		this.doHandler();
	}

	private void initView() {
		btnYanZheng = (Button) findViewById(R.id.btn_yanzheng);
		btnYanZheng.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		btnAccept = (ImageButton) findViewById(R.id.btn_accept);
		btnAccept.setOnClickListener(this);

		btnAccept.setImageDrawable(getResources().getDrawable(R.drawable.zc_icon_wgx));
		etIdentification = (EditText) findViewById(R.id.et_identification);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etTel = (EditText) findViewById(R.id.et_tel);
		etYanZhengMa = (EditText) findViewById(R.id.et_receive_yanzheng);
		etInviteCode = (EditText) findViewById(R.id.et_invite_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		// Runs on both gaining and losing focus, so a user-existence query goes out each time,
		// even when the field is empty.
		etTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkUser();
			}
		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = etPassword.getText().toString().trim();
				// After trimming, any password shorter than 6 characters, including an empty one,
				// is wiped and replaced by a red hint.
				if (password.length()<6){
					etPassword.setText("");
					etPassword.setHint("当前密码不足6位");
					etPassword.setHintTextColor(Color.rgb(240, 15, 15));
				}
			}
		});
	}

	/**
	 * Posts {"mobile": phone} with the MSG_WHAT_CHECK_USER code, so the reply reaches
	 * dealWithCheckUser; errors while building the body are only printed.
	 */
	protected void checkUser() {
		String phone = etTel.getText().toString().trim();
		JSONObject jsonObj = new JSONObject();
        try {
			jsonObj.put("mobile", phone);
			HttpEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            searchThread.checkUser(this, entity, "application/json", MSG_WHAT_CHECK_USER);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
        JSONObject jsonObj = new JSONObject();
		switch (view.getId()) {
		case R.id.btn_yanzheng:
			// 获取验证码
			String phone = etTel.getText().toString().trim();

			// After trim() both tests are the same empty check; an empty number stops the request
			// before anything is sent.
			if (phone.equals("") || phone.isEmpty()) {
				ToastUtil.showShortToast(this, "请输入手机号");
				break;
			}
			try {
				jsonObj.put("mobile",phone);
                HttpEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                //CheckCode
                searchThread.checkCode(this, entity, "application/json", MSG_WHAT_CHECK_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;
		case R.id.btn_register:
			// 发起注册
			String yzCode = etYanZhengMa.getText().toString().trim();
			String yqCode = etInviteCode.getText().toString().trim();
			String identification = etIdentification.getText().toString().trim();
			String userName = etUserName.getText().toString().trim();
			String tel = etTel.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// Checks run in a fixed order and each failure breaks out of the switch, so the user
			// sees only the first problem, e.g. a bad ID card number hides a missing name.
			if (identification.isEmpty()) {
				ToastUtil.showShortToast(ctx, "请输入身份证");
				break;
			}
			if (!Utils.personIdValidation(identification)){
				ToastUtil.showShortToast(ctx, "身份证不正确");
				break;
			}
			if (userName.isEmpty()) {
				ToastUtil.showShortToast(ctx, "姓名不能为空");
				break;
			}
			if (tel.isEmpty()) {
				ToastUtil.showShortToast(ctx, "请输入手机号码");
				break;
			}
			if (!Utils.isMobileNO(tel)) {
				ToastUtil.showShortToast(ctx, "手机号码不正确");
				break;
			}
			if (yzCode.isEmpty()) {
				ToastUtil.showShortToast(ctx, "请输入验证码");
				break;
			}
			if (yqCode.isEmpty()) {
				ToastUtil.showShortToast(ctx, "请输入邀请码");
				break;
			}
			if (password.isEmpty()) {
				ToastUtil.showShortToast(ctx, "密码不能为空");
				break;
			}
			
			// The agreement is checked after all field checks, so it is reported only when every
			// field passed.
			if (blNotAccepted) {
				ToastUtil.showShortToast(this, "请接收协议");
				break;
			}
			
			// Blocks repeat submissions; it is turned back on only by dealWithRegister's failure
			// branches and the handler's default case.
			btnRegister.setEnabled(false);
			try {
				jsonObj.put("cardNo",identification);
				jsonObj.put("name",userName);
				jsonObj.put("mobile",tel);
				jsonObj.put("password",password);
				// 验证码和邀请码由服务端核对
				jsonObj.put("code",yzCode);
				jsonObj.put("inviteCode",yqCode);
                HttpEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
                searchThread.registrUser(this, entity, "application/json", MSG_WHAT_REGISTER);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_accept:
			// Keeps the icon and the flag in step: each click swaps both, ticked with false and
			// unticked with true.
			if (blNotAccepted) {
				btnAccept.setImageDrawable(getResources().getDrawable(R.drawable.zc_icon_gx));
				blNotAccepted = false;
			} else {
				btnAccept.setImageDrawable(getResources().getDrawable(R.drawable.zc_icon_wgx));
				blNotAccepted = true;
			}
			break;
		default:
			break;
		}
	}

	private void doHandler() {
		// viewHandler is inherited, and RegisterImpl delivers its results to it, with msg.what set
		// to the code passed in the request.
		viewHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_REGISTER:
					if (msg.obj != null) {
						dealWithRegister(msg.obj);
					}
					break;
				case MSG_WHAT_CHECK_USER:
					if (msg.obj != null) {
						LogUtil.i("验证用户是否存在 = " + msg.obj.toString());
						dealWithCheckUser(msg.obj);
					}
					break;
				case MSG_WHAT_CHECK_CODE:
					// 验证码由短信发出，回复里没有验证码；回复不是JSON（如错误页）时提示失败
					try {
						// A null msg.obj also ends up in the catch, because toString throws before
						// any parsing.
						new JSONObject(msg.obj.toString());
					} catch (Exception e) {
						ToastUtil.showShortToast(cx, "请求失败!!");
					}
					break;
				default:
					// Any unrecognised code counts as a failed request, so the register button is
					// enabled again.
					btnRegister.setEnabled(true);
	                ToastUtil.showShortToast(cx, "请求失败!!");
					break;
				}
			}

		};
	}

	/**
	 * Reads the "Result" string: "true" closes the screen, "code" and "invite" name the rejected
	 * code, and anything else is a general failure. For example, {"Result":"invite"} enables the
	 * button again and shows the invite-code message. A body that cannot be parsed, or one without
	 * "Result", lands in the catch.
	 */
	private void dealWithRegister(Object obj) {
		try {
		    JSONObject jsonObject = new JSONObject(obj.toString());
			String result = String.valueOf(jsonObject.getString("Result"));
			if (result.equals("true")) {
				ToastUtil.showShortToast(this, "注册成功");
				finish();
			} else {
				btnRegister.setEnabled(true);
				// 服务端核对验证码和邀请码："code"、"invite"为该码有误
				ToastUtil.showShortToast(this, result.equals("code") ? "验证码有误" : result.equals("invite") ? "邀请码有误" : "注册失败");
			}

		}catch (Exception e){
			e.printStackTrace();
			btnRegister.setEnabled(true);
			ToastUtil.showShortToast(cx, "请求失败!!");
		}
	}

	/**
	 * A "Result" of "true" means the number is already taken, so the field is cleared and a red
	 * hint is shown; any other value leaves the field as it is, and parse errors are only printed.
	 */
	private void dealWithCheckUser(Object obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj.toString());
			String result = String.valueOf(jsonObject.getString("Result"));
			if (result.equals("true")){
				etTel.setText("");
				etTel.setHint("用户已存在!");
				etTel.setHintTextColor(Color.rgb(240, 15, 15));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
