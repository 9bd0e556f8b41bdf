/*
 * Shows the settings menu: the password and about rows open their screens, and the exit button
 * runs a two-step logout. Exit first fetches the user by the stored userId through userImpl, then
 * calls mineImpl.logOut with credentials taken from that reply. Both impls post to the same
 * handler, which routes each reply by its what code. btnExit stays disabled while the chain runs
 * and is re-enabled on every failure path; a "true" logout Result clears preferences and ends the
 * app through ExitUtils.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.ExitUtils;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.json.JSONObject;

/**
 * 设置
 */
public class MineSetActivity extends RootBaseActivity implements View.OnClickListener {

	public static final int BACK_FROM_DETAIL = 1;
	private LinearLayout back;
	private RelativeLayout rlPasswordManage;
	private RelativeLayout rlAboutUs;
	private Button btnExit;
	private MineImpl mineImpl;
	private UserImpl userImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_set_activity);
		initView();
	}

	private void initView() {
		// Both impls share one handler, so their what codes must differ for handleMessage to tell
		// the replies apart.
		mineImpl              = new MineImpl(ctx, handler);
		userImpl              = new UserImpl(ctx, handler);
		rlPasswordManage      	= (RelativeLayout) findViewById(R.id.rl_password_manage);
		rlAboutUs            	= (RelativeLayout) findViewById(R.id.rl_about_us);
		btnExit            	 	= (Button) findViewById(R.id.btn_exit);
		back                 = (LinearLayout) findViewById(R.id.layout_back);
		back                 .setOnClickListener(this);
		btnExit.setOnClickListener(this);
		rlPasswordManage  	.setOnClickListener(this);
		rlAboutUs        	.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.rl_password_manage:
			Intent intent = new Intent(this, MineAccountSetActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about_us:
			Intent intent1 = new Intent(this, MineAboutWeActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_exit:	
			// Disabling the button blocks repeated taps while the request chain is running; each
			// failure branch turns it back on.
			btnExit.setEnabled(false);
			userImpl.getUserById(getSharedPrenfenceUtil().getStringValue("userId",""));
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MineImpl.MSG_WHAT_USER_LOG_OUT:
				if (msg.obj != null) {
					LogUtil.i("注销用户-------" + msg.obj.toString());
					dealWithLogOut(msg.obj);
				}
				break;
			// Code 32 re-enables exit and shows a network failure toast.
			case 32:
				btnExit.setEnabled(true);
				//将错误信息提示用户
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			case UserImpl.MSG_WHAT_GET_USER:
				if (msg.obj != null) {
					dealWithGetUsers(msg.obj);
				}
				break;
			}
		}
	};
	
	/**
	 * A raw reply of 16 or fewer characters counts as a failure. Otherwise the server's mobile and
	 * password are compared with the stored ones: if both match, the stored values are sent; if
	 * not, the server's values are sent. For example, stored mobile A with password p against a
	 * reply of A and q calls logOut(A, q).
	 */
	protected void dealWithGetUsers(Object obj) {
		if (obj.toString().length()>16) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				String currentUserName = getSharedPrenfenceUtil().getStringValue("mobile", "");
				String newUserName = json.getString("mobile");
				String currentPassword = getSharedPrenfenceUtil().getStringValue("password", "");
				String newPassword = json.getString("password");
				if(currentUserName.equals(newUserName)&&currentPassword.equals(newPassword)){
					mineImpl.logOut(getSharedPrenfenceUtil().getStringValue("mobile", ""), currentPassword);
				}else{
					mineImpl.logOut(newUserName, newPassword);
				}
			} catch (Exception e) {
				e.printStackTrace();
				btnExit.setEnabled(true);
				ToastUtil.showShortToast(ctx, "网络请求失败");
			}
		}else{
			btnExit.setEnabled(true);
			// 将错误信息提示用户
			ToastUtil.showShortToast(ctx,  "退出失败");
		}
	}
	
    //注销用户
	private void dealWithLogOut(Object obj) {
		try {
			// getString throws when Result is missing, which leads to the catch branch with the
			// network failure toast.
			JSONObject json = new JSONObject(obj.toString());
			String result = json.getString("Result");
			if("true".equals(result)){
				// Preferences are cleared and committed before exit, so a restart finds no stored
				// userId, mobile or password.
				getSharedPrenfenceUtil().clearData();
				getSharedPrenfenceUtil().commit();
				ExitUtils.getInstance().exit();
			}else{
				btnExit.setEnabled(true);
				// 将错误信息提示用户
				ToastUtil.showShortToast(ctx,  "退出失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			btnExit.setEnabled(true);
			ToastUtil.showShortToast(ctx, "网络请求失败");
		}
	}
	
	
}
