/*
 * Collects an application to join a company. It shows the company from the "companyInfor" extra
 * and the user's stored name, sex, phone and portrait, then lets the user pick a department in a
 * bottom picker dialog and type a position. initData sends two async requests, one for the
 * company's departments and one for its StaffManager roles, and both replies arrive on the shared
 * handler, which fills list and counts approvers in applyerCount. Commit needs a position, a
 * confirmed department and at least one approver; it then disables the button and sends the
 * application. A successful reply shows the success layout and sends the email/QQ/WeChat update,
 * while failures re-enable the button.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyRoleBean;
import com.ixlerix.attenceapp.bean.MineInforBean;
import com.ixlerix.attenceapp.bean.Pickers;
import com.ixlerix.attenceapp.impl.ApplyImpl;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.picker.PickerScrollView;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加入公司 申请
 */
public class MineJoinCompanyActivity extends RootBaseActivity implements
		View.OnClickListener {

	private LinearLayout back;
	private Button btnCommit;
	private TextView tvCompany;// 公司
	private TextView tvName;// 姓名
	private ImageView ivPortrait;// 头像
	private TextView tvSex;// 性别
	private TextView tvPhone;// 手机号
	private TextView tvDept;// 部门
	private EditText etEmail;// 邮箱
	private EditText etQQ;// QQ
	private EditText etWeChat;// 微信
	private EditText etPosition; // 职位
	private RelativeLayout rlCommit; // 提交所在的布局
	private LinearLayout layoutSuccess;// 提交成功的布局
	private ScrollView svMain;// 主布局

	private DisplayImageOptions options;

	private MineInforBean mMineInforBean;
	private ApplyImpl applyImpl;// 查询审批人
	/**
	 * Role entries add up across replies; this list is never cleared.
	 */
	private List<ApplyRoleBean> applyLists = new ArrayList<ApplyRoleBean>();
	/**
	 * Starts at 0 and rises only in dealWithGetRole, so commit is refused until a roles reply with
	 * at least one counted entry has arrived.
	 */
	private int applyerCount;// 审核人个数

	private String userId;// 当前用户ID
	private String companyId; // 申请加入公司的ID
	private String deptId;// 部门Id
	private String position;// 职位
	private String picInfo;// 头像信息

	/**
	 * Cleared only when tv_sure confirms a non-null pick; commit is refused while it is true.
	 */
	private boolean noDeptSelected = true;// 还未选择部门

	private PickerScrollView pickerscrlllview;// 文字滚动控件(部门)
	private String currentDeptName;// 当前部门名称
	private String currentDeptId;// 当前部门id
	private Pickers pickedDept;// 滚轮所选、尚未确定的部门
	/**
	 * Departments filled by dealWithGetDepts. The picker reads this list each time it opens, so
	 * opening it before the reply shows no entries.
	 */
	private List<Pickers> list;

	private MineImpl mineImpl;// mine接口实现
	private UserImpl userImpl;// user接口实现
	/**
	 * Only records the current pick; tv_sure makes it the current department (shown in tvDept and
	 * submitted as currentDeptId).
	 */
	PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
		@Override
		public void onSelect(Pickers pickers) {
			pickedDept = pickers;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_join_company);
		initView();
		initData();
	}

	private void initData() {
		// The impls post their replies to handler, a field that already exists once construction
		// is done. The options below round the corners with radius 20, downsample by powers of two
		// and use ARGB_4444 to save memory.
		applyImpl = new ApplyImpl(ctx, handler);
		// 显示圆角图片
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		mMineInforBean = (MineInforBean) getIntent().getSerializableExtra(
				"companyInfor");// 获取公司信息

		if (mMineInforBean != null) {
			tvCompany
					.setText(mMineInforBean.getCompanyName() != null ? mMineInforBean
							.getCompanyName() : "");
		}

		// Runs after initView, because these calls write into the views it found.
		tvName.setText(getSharedPrenfenceUtil().getStringValue("name", ""));
		tvSex.setText(getSharedPrenfenceUtil().getStringValue("sex", ""));
		// The portrait URL is the server root followed by the stored picture path (none: the
		// empty placeholder).
		String picture = getSharedPrenfenceUtil().getStringValue("picture", "");
		ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(picture) ? null : "http://attendance.example/"
						+ picture, ivPortrait, options, null);
		tvPhone.setText(getSharedPrenfenceUtil().getStringValue("mobile",
				""));
		list = new ArrayList<Pickers>();
		mineImpl = new MineImpl(ctx, handler);
		userImpl = new UserImpl(ctx, handler);
		// Both requests are sent here and may answer in either order; commit depends only on the
		// roles reply, through applyerCount.
		mineImpl.getCompDeptsInfor(mMineInforBean.getId());// 获取公司部门信息
		applyImpl.getRoles(getSharedPrenfenceUtil().getStringValue("userId",
				""), "StaffManager", mMineInforBean.getId());// 获取角色信息
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);
		rlCommit = (RelativeLayout) findViewById(R.id.rl_commit);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivPortrait = (ImageView) findViewById(R.id.iv_portrait);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvDept = (TextView) findViewById(R.id.tv_dept);
		etEmail = (EditText) findViewById(R.id.et_sex);
		etQQ = (EditText) findViewById(R.id.et_qq);
		etWeChat = (EditText) findViewById(R.id.et_we_chat);
		etPosition = (EditText) findViewById(R.id.et_position);
		svMain = (ScrollView) findViewById(R.id.sv_main);
		layoutSuccess = (LinearLayout) findViewById(R.id.layout_success);

		back.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		tvDept.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:// 返回键
			finish();
			break;
		case R.id.tv_dept:// 部门
			final Dialog dialog = new MyDialog(this, R.style.MyDialogStyle);
			dialog.setContentView(R.layout.picker_layout);
			setDialogSize(dialog);
			dialog.setCanceledOnTouchOutside(true);
			pickerscrlllview = (PickerScrollView) dialog
					.findViewById(R.id.psv_depts);
			TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
			pickerscrlllview.setOnSelectListener(pickerListener);
			pickerscrlllview.setData(list);// 部门信息
			// Highlights the department confirmed last time; on the first open currentDeptName is
			// still null.
			pickerscrlllview.setSelected(currentDeptName);
			// Resets the pending pick, so pressing tv_sure without scrolling keeps the earlier
			// choice instead of a pick from a previous dialog.
			pickedDept = null;
			tvSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pickedDept != null) {
						currentDeptId = pickedDept.getShowId();
						currentDeptName = pickedDept.getShowConetnt();
						noDeptSelected = false;
					}
					// With no new pick this rewrites the current name, which is null if nothing
					// was ever confirmed.
					tvDept.setText(currentDeptName);
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.btn_commit:// 提交
			// Checks run in order (position, then department, then approver count), and the first
			// failure shows a toast and stops.
			if (TextUtils.isEmpty(etPosition.getText().toString())) {
				ToastUtil.showShortToast(ctx, "职位不能为空");
				return;
			}
			if (noDeptSelected) {
				ToastUtil.showShortToast(ctx, "请选择部门");
				noDeptSelected = true;
				return;
			}
			userId = getSharedPrenfenceUtil().getStringValue("userId", "");
			companyId = mMineInforBean.getId();
			deptId = currentDeptId;
			position = etPosition.getText().toString();
			// The picture info is always sent empty.
			picInfo = "";
			if (applyerCount > 0) {
				// Disabled to stop a second submission; it is enabled again only by a failed reply
				// or by the case 32 branch.
				btnCommit.setEnabled(false);
				mineImpl.joinCompanyApply(userId, companyId, deptId, position,
						picInfo); // 加入公司申请
			} else {
				ToastUtil.showShortToast(ctx, "缺少审批人");
			}
			break;

		}
	}

	/*********************************** 网络请求 ***************************************/
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies from the three impls arrive here, and each branch skips a null payload.
			switch (msg.what) {
			case MineImpl.MSG_WHAT_ADD_COMPANY_APPLY:// 我的-加入公司申请返回
				if (msg.obj != null) {
					dealWithJoinCompany(msg.obj);
				}
				break;
			case MineImpl.MSG_WHAT_GET_COMPANY_DEPTS: // 查询公司部门信息
				if (msg.obj != null) {
					LogUtil.i("查询公司部门信息 = " + msg.obj.toString());
					dealWithGetDepts(msg.obj);
				}
				break;
			case UserImpl.MSG_WHAT_UPDATE_USER_OTHER: // 更新加入公司用户信息（邮箱QQ微信）
				if (msg.obj != null) {
					LogUtil.i("更新加入公司用户信息 = " + msg.obj.toString());
					dealWithUpdateUser(msg.obj);
				}
				break;
			case ApplyImpl.MSG_WHAT_GET_SYS_ROLE:
				// 获取审批人
				if (msg.obj != null) {
					dealWithGetRole(msg.obj);
				}
				break;

			// Besides re-enabling commit, this branch only shows a toast.
			case 32: // 网络请求异常
				btnCommit.setEnabled(true);
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			}
		}

	};

	/**
	 * 设置对话框大小
	 **/
	private void setDialogSize(Dialog dg) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		int height = metric.heightPixels; // 屏幕高度
		Window dialogWindow = dg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom-aligned, full width and one third of the height: on a 1920-pixel-tall screen
		// lp.height = 640.
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = width;
		lp.height = height / 3;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 处理获取公司部门信息返回
	 **/
	private void dealWithGetDepts(Object object) {
		int length = object.toString().length();
		try {
			// A reply of 16 characters or fewer is treated as no data. Longer replies are parsed
			// as an array of objects with deptName and id. An exception ends the loop, but entries
			// already added stay in list.
			if (length > 16) {
				JSONArray jsonArray = new JSONArray(object.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					list.add(new Pickers(json.getString("deptName"), json
							.getString("id")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理查询角色信息返回
	 **/
	protected void dealWithGetRole(Object object) {
		int length = object.toString().length();
		try {
			// Uses the same 16-character threshold. Because the count runs over all of applyLists,
			// a second reply would count earlier entries again.
			if (length > 16) {
				JSONArray jsonArray = new JSONArray(object.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i).toString());
					ApplyRoleBean applyRoleBean = new ApplyRoleBean();
					applyRoleBean.JsonToField(json);
					applyLists.add(applyRoleBean);
				}
				for (int i = 0; i < applyLists.size(); i++) {
					// Counts entries whose type is not the text "null": types "1", "null", "2"
					// give applyerCount 2.
					if (!"null".equals(applyLists.get(i).getType())) {
						applyerCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理更新加入公司用户信息返回
	 **/
	protected void dealWithUpdateUser(Object object) {

	}

	/**
	 * 处理加入公司申请返回
	 **/
	protected void dealWithJoinCompany(Object object) {
		try {
			JSONObject resultJson = new JSONObject(object.toString());
			// Success is the Result field read as the string "true"; any other value takes the
			// failure branch.
			if ("true".equals(resultJson.getString("Result"))) {
				// Hides the form and the commit bar and shows the success layout. The follow-up
				// update's reply is routed to dealWithUpdateUser.
				svMain.setVisibility(View.GONE);
				rlCommit.setVisibility(View.GONE);
				layoutSuccess.setVisibility(View.VISIBLE);
				// 更新用户其他信息（邮箱，QQ，微信）
				userImpl.userOtherUpdate(getSharedPrenfenceUtil()
						.getStringValue("userId", ""), etEmail.getText()
						.toString(), etQQ.getText().toString(), etWeChat
						.getText().toString());
			} else {
				btnCommit.setEnabled(true);
				ToastUtil.showShortToast(ctx, "加入公司申请失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			btnCommit.setEnabled(true);
			ToastUtil.showShortToast(ctx, "加入公司申请失败");
		}
	}

}
