/*
 * Shows the user's hub screen: the stored name, the avatar and the company name, plus rows that
 * open the personal, company, device, invitation, field-work, help and settings screens. onCreate
 * asks MineImpl for the company information, and the reply comes back to handler under
 * ATTENCE_GET_COMPANY. dealWithGetCompany turns that reply into mMineInforBean and mCompanyName,
 * which are handed to later screens. Screens started with BACK_FROM_DETAIL can return a new
 * company name, which replaces the label and triggers a fresh company query; the avatar is
 * reloaded on every resume.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.base.RoundImageView;
import com.ixlerix.attenceapp.bean.MineInforBean;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

public class MineActivity extends RootBaseActivity implements View.OnClickListener {
	// 获取公司信息的消息标识
	private static final int ATTENCE_GET_COMPANY = 1;
	// 界面展示
	private LinearLayout back;
	private RelativeLayout layoutMessageSet;
	private RelativeLayout layoutMineSet;
	private RelativeLayout layoutHelpCenter;
	private RelativeLayout rlCompanyInformation;
	private RelativeLayout rlAttendSet;
	private RelativeLayout rlInviteEmployees;
	private RelativeLayout rlDeviceManagement;
	private RelativeLayout rlCompanySet;
	private TextView tvMine;
	private TextView tvCompanyName;
	/**
	 * Null until a reply with a non-empty companyName has been parsed. The personal and company
	 * information rows pass it as an extra, so a tap before then passes null.
	 */
	private MineInforBean mMineInforBean;
	private RoundImageView mUserIcon;
	// 业务处理类
	private MineImpl mMineImpl;
	/**
	 * Set from the parsed reply or from the companyName a returning screen hands back, and passed
	 * on to the company settings screen.
	 */
	private String mCompanyName;
	// 用来标记跳转用的常量
	public static final int BACK_FROM_DETAIL = 1;
	private DisplayImageOptions options;

	/**
	 * The avatar is reloaded on every resume, so a new picture value shows up after returning from
	 * another screen. The stored path is appended to the fixed host; with no stored path the empty
	 * placeholder shows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String picture = getSharedPrenfenceUtil().getStringValue("picture", "");
		ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(picture) ? null : "http://attendance.example/" + picture, mUserIcon, options, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity);
		initView();
		// onCreate runs before onResume, so options is set by the time onResume uses it. The
		// corner radius is 20.
		// ARGB_4444 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.ic_empty).displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		// The stored name shows at once, while the company name appears only once the reply is
		// handled.
		tvMine.setText(getSharedPrenfenceUtil().getStringValue("name", ""));
		// 查询公司名称
		mMineImpl = new MineImpl(ctx, handler);
		// The answer comes back later through handler; nothing here waits for it.
		mMineImpl.getCompanyInfor(getSharedPrenfenceUtil().getStringValue("companyId", ""));
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);
		rlCompanySet = (RelativeLayout) findViewById(R.id.rl_set_company);
		layoutMineSet = (RelativeLayout) findViewById(R.id.layout_set);
		layoutMessageSet = (RelativeLayout) findViewById(R.id.layout_mine);
		layoutHelpCenter = (RelativeLayout) findViewById(R.id.layout_help);
		rlCompanyInformation = (RelativeLayout) findViewById(R.id.rl_company_information);
		tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
		rlDeviceManagement = (RelativeLayout) findViewById(R.id.rl_device_management);
		rlInviteEmployees = (RelativeLayout) findViewById(R.id.rl_invite_employees);
		rlAttendSet = (RelativeLayout) findViewById(R.id.rl_attend_set);
		tvMine = (TextView) findViewById(R.id.tv_mine);
		// 圆角头像
		mUserIcon = (RoundImageView) findViewById(R.id.img_user_icon);
		back.setOnClickListener(this);
		layoutMessageSet.setOnClickListener(this);
		layoutMineSet.setOnClickListener(this);
		rlCompanySet.setOnClickListener(this);
		layoutHelpCenter.setOnClickListener(this);
		rlCompanyInformation.setOnClickListener(this);
		rlDeviceManagement.setOnClickListener(this);
		rlInviteEmployees.setOnClickListener(this);
		rlAttendSet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_back:
			finish();
			break;
		// 设备管理
		case R.id.rl_device_management:
			startActivity(new Intent(MineActivity.this, MineDeviceManagementActivity.class));
			break;
		// 个人信息设置
		case R.id.layout_mine:
			Intent mineIntent = new Intent(MineActivity.this, MineMessageSetActivity.class);
			mineIntent.putExtra("companyInfor", mMineInforBean);
			startActivity(mineIntent);
			break;
		// 公司设置
		case R.id.rl_set_company:
			Intent companyIntent = new Intent(MineActivity.this, MineCompanySetActivity.class);
			companyIntent.putExtra("companyName", mCompanyName);
			// Started for result with BACK_FROM_DETAIL so that a changed name comes back to
			// onActivityResult.
			startActivityForResult(companyIntent, BACK_FROM_DETAIL);
			break;
		// 公司信息设置
		case R.id.rl_company_information:
			Intent intent = new Intent(MineActivity.this, MineCompanyInforActivity.class);
			intent.putExtra("companyInfor", mMineInforBean);
			startActivity(intent);
			break;
		// 帮助中心
		case R.id.layout_help:
			startActivityForResult(new Intent(MineActivity.this, MineHelpActivity.class), BACK_FROM_DETAIL);
			break;
		// 员工邀请
		case R.id.rl_invite_employees:
			startActivity(new Intent(MineActivity.this, MineInviteEmployeesActivity.class));
			break;
		// 外勤设置
		case R.id.rl_attend_set:
			startActivity(new Intent(MineActivity.this, MineOutWorkSetActivity.class));
			break;
		case R.id.layout_set:
			startActivityForResult(new Intent(MineActivity.this, MineSetActivity.class), BACK_FROM_DETAIL);
			break;

		}
	}

	/**
	 * Acts only on ATTENCE_GET_COMPANY with a non-null obj; every other message goes to the base
	 * handleMessage and is otherwise ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ATTENCE_GET_COMPANY:
				if (msg.obj != null) {
					dealWithGetCompany(msg.obj);
				}
				break;
			}
		}
	};

	protected void dealWithGetCompany(Object obj) {
		JSONObject json;
		try {
			json = new JSONObject(obj.toString());
			// getString throws when the key is absent, and the catch swallows that. An empty name
			// leaves the bean, the stored name and the label as they were; only a non-empty name
			// replaces them.
			if (!TextUtils.isEmpty(json.getString("companyName"))) {
				// A new bean is built for each accepted reply, so screens opened afterwards get
				// the latest company data.
				mMineInforBean = new MineInforBean();
				mMineInforBean.JsonToField(json);
				mCompanyName = mMineInforBean.getCompanyName();
				tvCompanyName.setText(mCompanyName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any screen started with code 1 replaces the shown name with the
		// returned companyName extra, and the information of the (new) company is queried again.
		if (requestCode == BACK_FROM_DETAIL && resultCode == RESULT_OK) {
			mCompanyName = data.getStringExtra("companyName");
			// The label shows the returned name at once. The query below then rebuilds
			// mMineInforBean and, when its reply carries a non-empty name, overwrites the label
			// with that name.
			tvCompanyName.setText(mCompanyName);
			mMineImpl.getCompanyInfor(getSharedPrenfenceUtil().getStringValue("companyId", ""));
		}
	}
}
