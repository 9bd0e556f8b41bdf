/*
 * Lets the user type a company short code and submit it, with the user id from shared preferences,
 * through MineImpl. The reply comes back to this activity's Handler as MSG_WHAT_JOIN_COMPANY, and
 * dealWithGetCompany parses it. It then either opens MineJoinCompanyActivity with the parsed
 * company data or shows a failure toast, while tapping the back layout just finishes the screen.
 */
package com.ixlerix.attenceapp.activity;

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
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.util.JSONUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.json.JSONObject;

/** 加入其他公司的页面 */
public class ShortCodeJoinCompany extends RootBaseActivity implements
		View.OnClickListener {
	private Button sure;
	private LinearLayout back;
	private EditText tvCompanyCode;
	private MineImpl mineImpl;
	public static final int BACK_FROM_DETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.short_code_join_company);
		initView();
	}

	private void initView() {
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.layout_back);
		back.setOnClickListener(this);
		tvCompanyCode =(EditText) findViewById(R.id.tv_company_code);
	}
	/**
	 * Created while the activity is constructed, so it is bound to the UI thread's Looper and
	 * MineImpl results arrive on that thread; messages with a null obj and any other what codes
	 * are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MineImpl.MSG_WHAT_JOIN_COMPANY:
				if (null != msg.obj) {
					LogUtil.i("短码加入公司 = " + msg.obj.toString());
					dealWithGetCompany(msg.obj);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.sure:
			// The empty default means a user without a stored id still sends the request, with an
			// empty id.
			String userId = getSharedPrenfenceUtil().getStringValue("userId", "");
			String companyCode = tvCompanyCode.getText().toString();
			if (TextUtils.isEmpty(companyCode)) {
				ToastUtil.showShortToast(ctx,"公司短码不能为空");
			} else {
				// A fresh MineImpl is built on each tap and given this handler, so its reply is
				// delivered to handleMessage above.
				mineImpl = new MineImpl(ctx, handler);
				mineImpl.joinCompanyByCode(userId, companyCode);
			}
			break;
		}
	}
	protected void dealWithGetCompany(Object obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj.toString());
			// Success is judged only by the length of the re-serialised JSON: text longer than 16
			// characters counts as company data, while a short reply such as "{}" (2 characters)
			// shows the failure toast.
			if (jsonObject.toString().length()>16) {
				//成功
				Intent intent = new Intent(this, MineJoinCompanyActivity.class);
				intent.putExtra("companyInfor", JSONUtil.getCompanyApply(jsonObject.toString()));
				startActivity(intent);
			}else {
				ToastUtil.showShortToast(ctx,"加入公司失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
