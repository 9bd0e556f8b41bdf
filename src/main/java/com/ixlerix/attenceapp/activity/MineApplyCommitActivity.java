/*
 * Shows one employee's request to join a company and lets a manager pick the department and job
 * title before resubmitting it. initData reads the request from the intent and starts three loads:
 * company, applicant and department list. Each load reports back through the shared handler, which
 * routes by message code to a dealWith method that fills the views. The department picker dialog
 * and the submit button both use currentDeptId, which starts as the request's department and
 * changes only when the picker's confirm button is pressed.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.Pickers;
import com.ixlerix.attenceapp.bean.UserApplyBean;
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
 * 处理用户加入公司申请的页面（管理页面）
 */
@SuppressLint("HandlerLeak")
public class MineApplyCommitActivity extends RootBaseActivity implements OnClickListener {
	private LinearLayout back, llUpdate,llBottom;
	private TextView tvCompany, tvName, tvSex, tvPhone, tvDept, tvApplyName, tvTitleName;
	private EditText etPosition, etEmail, etQQ, etWeChat;
	private ImageView ivPortrait;
	private DisplayImageOptions options;
	private UserImpl userImpl;
	private MineImpl mineImpl;
	private UserApplyBean userApplyBean;
	/**
	 * currentDeptId comes from the request and later from the picker, and currentDeptName is
	 * looked up from the loaded department list.
	 */
	private String currentDeptId, currentDeptName;
	private Pickers pickedDept;// 滚轮所选、尚未确定的部门
	private PickerScrollView pickerscrlllview;
	/**
	 * Filled by dealWithGetDepts with one entry per department and handed to the picker each time
	 * the dialog opens.
	 */
	private List<Pickers> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_apply_commit);
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Portraits get 20 px rounded corners, are scaled down by whole-number factors, and use
		// the 16-bit ARGB_4444 format to save memory. An empty URI shows ic_empty.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(android.graphics.Bitmap.Config.ARGB_4444).build();
		// The handler field is set in its initializer, which runs before onCreate, so both helpers
		// get a live handler that posts results to the main thread.
		userImpl = new UserImpl(ctx, handler);
		mineImpl = new MineImpl(ctx, handler);
		userApplyBean = (UserApplyBean) getIntent().getSerializableExtra("apply");
		// With no "apply" extra, nothing is loaded and the views keep their layout defaults.
		if (userApplyBean != null) {
			llBottom.setVisibility(View.GONE);
			mineImpl.getCompanyInfor(userApplyBean.getJoinCompanyId());
			// currentDeptId must be set before the department list arrives, because
			// dealWithGetDepts matches it to find the name to show.
			currentDeptId = userApplyBean.getJoinDepId();
			etPosition.setText(userApplyBean.getJoinPosition());
			userImpl.getUserById(userApplyBean.getJoinUserId());
			// The list has to exist before the department request, since the result handler
			// appends to it.
			list = new ArrayList<Pickers>();
			mineImpl.getCompDeptsInfor(userApplyBean.getJoinCompanyId());
		}

	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);
		llUpdate = (LinearLayout) findViewById(R.id.ll_update);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		etPosition = (EditText) findViewById(R.id.et_position);
		etEmail = (EditText) findViewById(R.id.et_email);
		etQQ = (EditText) findViewById(R.id.et_qq);
		etWeChat = (EditText) findViewById(R.id.et_we_chat);
		tvApplyName = (TextView) findViewById(R.id.tv_apply_name);
		tvTitleName = (TextView) findViewById(R.id.tv_title_name);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvDept = (TextView) findViewById(R.id.tv_dept);
		ivPortrait = (ImageView) findViewById(R.id.iv_portrait);

		back.setOnClickListener(this);
		tvDept.setOnClickListener(this);
		llUpdate.setOnClickListener(this);
	}

	/**
	 * 处理滚轮选择监听
	 */
	PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
		@Override
		public void onSelect(Pickers pickers) {
			// Only records the pick; the confirm button makes it the current department.
			pickedDept = pickers;
		}
	};

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_dept:
			final Dialog dialog = new MyDialog(this, R.style.MyDialogStyle);
			dialog.setContentView(R.layout.picker_layout);
			setDialogSize(dialog);
			dialog.setCanceledOnTouchOutside(true);
			pickerscrlllview = (PickerScrollView) dialog.findViewById(R.id.psv_depts);
			TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);
			pickerscrlllview.setOnSelectListener(pickerListener);
			// The picker gets the same list object, so it shows only the departments loaded so
			// far.
			pickerscrlllview.setData(list);
			pickerscrlllview.setSelected(0);
			// Clearing the pending pick means that confirming without scrolling keeps the current
			// department and does not take the first row.
			pickedDept = null;
			// Only the confirm button takes the pick as the department (id and name shown in
			// tvDept). Touching outside closes the dialog and keeps the current department.
			tvSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pickedDept != null) {
						currentDeptId = pickedDept.getShowId();
						currentDeptName = pickedDept.getShowConetnt();
					}
					tvDept.setText(currentDeptName);
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.ll_update:
			if (TextUtils.isEmpty(etPosition.getText().toString())) {
				ToastUtil.showShortToast(ctx, "职位不能为空");
			} else {
				// Resubmits with the logged-in user id from shared preferences (empty if unset),
				// the request's company, the chosen department and the typed position. The email,
				// QQ and WeChat fields are not sent. The reply comes back as
				// MSG_WHAT_ADD_COMPANY_APPLY.
				mineImpl.joinCompanyApply(getSharedPrenfenceUtil().getStringValue("userId", ""),
						userApplyBean.getJoinCompanyId(), currentDeptId, etPosition.getText().toString(), "");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置dialog大小
	 */
	private void setDialogSize(Dialog dg) {
		// 获取屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		// 获取对话框当前的参数值
		Window dialogWindow = dg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Docks the dialog at the bottom, full screen width and one third of the height. For
		// example, a 1080×1920 screen gives a 1080×640 dialog.
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 设置宽度
		lp.width = width; // 宽度
		lp.height = height / 3; // 高度
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 获取公司信息
	 */
	protected void dealWithGetCompany(Object obj) {
		// Replies of 16 characters or fewer are ignored and leave the company name unchanged.
		if (obj.toString().length() > 16) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				tvCompany.setText(json.getString("companyName"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取用户信息
	 */
	protected void dealWithGetUserInfo(Object obj) {
		if (obj.toString().length() > 16) {
			try {
				// getString throws if a key is missing, so fields set before that key keep their
				// values and the later ones, including the portrait, are skipped.
				JSONObject json = new JSONObject(obj.toString());
				tvApplyName.setText(json.getString("name"));
				tvName.setText(json.getString("name"));
				tvTitleName.setText(json.getString("name"));
				tvSex.setText(json.getString("sex"));
				tvPhone.setText(json.getString("mobile"));
				etEmail.setText(json.getString("email"));
				etQQ.setText(json.getString("qq"));
				etWeChat.setText(json.getString("weChat"));
				// The portrait URL is a fixed base address followed by the "picture" path from the
				// reply.
				ImageLoader.getInstance().displayImage(
						"http://portal.example/" + json.getString("picture"), ivPortrait, options, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 得到公司部门信息用于显示在控件中
	 */
	private void dealWithGetDepts(Object obj) {
		int length = obj.toString().length();
		try {
			if (length > 16) {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each Pickers is built from the name to display and the id.
					JSONObject json = (JSONObject) jsonArray.get(i);
					list.add(new Pickers(json.getString("deptName"), json.getString("id")));
				}
				// If no department id matches currentDeptId, tvDept keeps its previous text and
				// currentDeptName stays unset. For example, currentDeptId "3" and an entry
				// {deptName:"Sales", id:"3"} show "Sales".
				for (Pickers p : list) {
					if (currentDeptId.equals(p.getShowId())) {
						currentDeptName = p.getShowConetnt();
						tvDept.setText(currentDeptName);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理申请结果
	 */
	private void dealWithApplyHandler(Object obj) {
		JSONObject jsonObject;
		try {
			// Expects an object with a "Result" string field.
			jsonObject = new JSONObject(obj.toString());
			String result = jsonObject.getString("Result");
			// Only a Result string of "true" closes the page. Any other value or a parse error
			// leaves it open with a failure toast.
			if ("true".equals(result)) {
				finish();
			} else {
				ToastUtil.showShortToast(ctx, "提交失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(ctx, "提交失败");
		}
	}

	/**
	 * 通过Handler处理异步消息
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MineImpl.MSG_WHAT_GET_COMPANY:
				// A null payload is dropped for every message code, so no dealWith method ever
				// gets null.
				if (msg.obj != null) {
					dealWithGetCompany(msg.obj);
				}
				break;
			case UserImpl.MSG_WHAT_GET_USER:
				if (msg.obj != null) {
					dealWithGetUserInfo(msg.obj);
				}
				break;
			case MineImpl.MSG_WHAT_GET_COMPANY_DEPTS:
				if (msg.obj != null) {
					LogUtil.i("查询公司部门信息 = " + msg.obj.toString());
					dealWithGetDepts(msg.obj);
				}
				break;
			case MineImpl.MSG_WHAT_ADD_COMPANY_APPLY:
				if (msg.obj != null) {
					dealWithApplyHandler(msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};
}
