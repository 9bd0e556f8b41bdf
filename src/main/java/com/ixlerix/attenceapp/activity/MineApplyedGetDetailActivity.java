/*
 * Shows one application that the current user is asked to approve, taken from the "applyed" intent
 * extra, and lets them agree or refuse it. initData fills the header through setTextValue
 * according to the application type and starts a chain of two user lookups through UserImpl. Both
 * lookup replies and the decision reply come back on the shared handler. dealWithGetUserById uses
 * flag to tell the applicant's reply from the current user's, and adds one row to list for each
 * reply. Agree and refuse disable their button and call handlerApplyed; a "true" Result closes the
 * screen, and any other reply re-enables the buttons.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MineApplyedDetailAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyedDetailBean;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我审批的申请详情
 *
 */
@SuppressLint("InlinedApi")
@TargetApi(19)
public class MineApplyedGetDetailActivity extends RootBaseActivity implements View.OnClickListener{

	private TextView tvTitle,tvContent,tvCancel,tvRefresh,tvLeaveType,tvStartTime,tvEndTime,
	tvDays,tvReason,tvTypeName,tvUnbundingContent,tvTypeAddress;
	private LinearLayout back,llAgree,llRufuse,llBottom,llUnbunding,llOther,llReason;
	private RelativeLayout rlUnbunding,rlType,rlAddress;
	private ImageView ivReasonImg;
	private EditText etReason;
	private ListView lvApplyedDetail;
	/**
	 * Rows for lvApplyedDetail: the applicant first, then the current user. Filled by
	 * dealWithGetUserById and emptied in onDestroy.
	 */
	private List<ApplyedDetailBean> list = new ArrayList<ApplyedDetailBean>();
	private MineApplyedDetailAdapter mineApplyedDetailAdapter;
	private MyApplyedImpl myApplyedImpl;
	private UserApplyBean userApplyBean;
	/**
	 * id is the application id sent with handlerApplyed. applyName comes from the applicant lookup
	 * and is reused for the unbinding label.
	 */
	private String id,applyName;
	private UserImpl userImpl;
	/**
	 * applyedStatus comes from the intent (0 shows the decision bar). flag is 0 until the
	 * applicant's reply is handled and 1 afterwards. status is the decision code sent on agree or
	 * refuse.
	 */
	private int applyedStatus,flag,status;
	/**
	 * Always two entries: index 0 is the applicant's id and index 1 is the logged-in user's id
	 * from shared preferences.
	 */
	private List<String> ids = new ArrayList<String>();
	
	/**
	 * Shared by the thumbnail and the enlarged dialog. An empty URI shows ic_empty, and ARGB_4444
	 * uses half the bitmap memory of ARGB_8888.
	 */
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_apply_detail);
		
		// initView must run first because initData writes into the views it looks up.
		initView();
		initData();
	}
	
	private void initView() {
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		back = (LinearLayout) findViewById(R.id.layout_back);
		etReason = (EditText) findViewById(R.id.et_reason);
		lvApplyedDetail = (ListView) findViewById(R.id.lv_apply_detail);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvRefresh = (TextView) findViewById(R.id.tv_refresh);
		
		tvLeaveType = (TextView) findViewById(R.id.tv_leave_type);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvDays = (TextView) findViewById(R.id.tv_days);
		tvReason = (TextView) findViewById(R.id.tv_reason);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		llAgree = (LinearLayout) findViewById(R.id.ll_agree);
		llRufuse = (LinearLayout) findViewById(R.id.ll_refuse);
		tvTypeName = (TextView) findViewById(R.id.tv_type_name);
		llUnbunding = (LinearLayout) findViewById(R.id.layout_unbunding);
		llOther = (LinearLayout) findViewById(R.id.layout_other);
		llReason = (LinearLayout) findViewById(R.id.layout_reason);
		rlUnbunding = (RelativeLayout) findViewById(R.id.rl_unbunding);
		rlType = (RelativeLayout) findViewById(R.id.rl_type);
		rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
		tvUnbundingContent = (TextView) findViewById(R.id.tv_unbunding_content);
		tvTypeAddress = (TextView) findViewById(R.id.tv_type_address);
		ivReasonImg = (ImageView) findViewById(R.id.iv_reason_img);
		
		llAgree.setOnClickListener(this);
		llRufuse.setOnClickListener(this);
		back.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvRefresh.setOnClickListener(this);
		llBottom.setOnClickListener(this);
		ivReasonImg.setOnClickListener(this);
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.displayer(new RoundedBitmapDisplayer(20)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444).build();
	}
	
	private void initData() {
		tvContent.setText("我审批的");
		// Both impls post their results to handler, so every reply is handled on the main thread
		// in handleMessage.
		myApplyedImpl = new MyApplyedImpl(ctx, handler);
		userImpl = new UserImpl(ctx, handler);
		userApplyBean = (UserApplyBean) getIntent().getSerializableExtra("applyed");
		// The picture row is shown only when the application carries a picture path, which is
		// appended to the server base address.
		if(!TextUtils.isEmpty(userApplyBean.getPicInfo())){
			ivReasonImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://attendance.example/"+userApplyBean.getPicInfo(), ivReasonImg, options,null);
		}
		// A missing extra defaults to 0, so the decision bar and the reason input are shown.
		applyedStatus = getIntent().getIntExtra("applyedStatus", 0);
		//0未审批
		if(applyedStatus == 0){
			llBottom.setVisibility(View.VISIBLE);
			llReason.setVisibility(View.VISIBLE);
		}else{
			llBottom.setVisibility(View.GONE);
			llReason.setVisibility(View.GONE);
		}
		// The applicant is looked up first, and the current user only after that reply arrives.
		// This ordering is what lets flag tell the two replies apart.
		ids.add(userApplyBean.getUserId());
		ids.add(getSharedPrenfenceUtil().getStringValue("userId", ""));
		userImpl.getUserById(ids.get(0));
		id = userApplyBean.getId();
		setTextValue();
	}
	
	private void setTextValue() {
		if(userApplyBean != null){
			//1请假,2加班,3考勤异常,5手机解绑
			if(userApplyBean.getType() == 1){
				tvTitle.setText("请假");
				tvLeaveType.setText("请假");
				if("1".equals(userApplyBean.getLeaveType())){
					tvTypeName.setText("调休");
				}else if("2".equals(userApplyBean.getLeaveType())){
					tvTypeName.setText("事假");
				}
				tvStartTime.setText(userApplyBean.getLeaveStartTime());
				tvEndTime.setText(userApplyBean.getLeaveEndTime());
				// The server sends the text "null" when there are no hours; tvDays then keeps its
				// layout text.
				if(!"null".equals(userApplyBean.getLeaveHours())){
					if(Integer.valueOf(userApplyBean.getLeaveHours())<8){
						if("1".equals(userApplyBean.getLeaveType())){
							tvDays.setText("调休"+userApplyBean.getLeaveHours()+"小时");
						}else if("2".equals(userApplyBean.getLeaveType())){
							tvDays.setText("请假"+userApplyBean.getLeaveHours()+"小时");
						}
					}else{
						// Hours are converted at 8 per day. For example, 20 hours gives 20/8 = 2
						// days and 20%8 = 4 hours, shown as "2天4小时". 16 hours shows "2天" with no
						// hours part, and 5 hours, being under 8, shows hours only.
						int hours = Integer.valueOf(userApplyBean.getLeaveHours());
						if("1".equals(userApplyBean.getLeaveType())){
							if(hours%8!=0){
								tvDays.setText("调休"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天"+Integer.valueOf(userApplyBean.getLeaveHours())%8+"小时");
							}else{
								tvDays.setText("调休"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天");
							}
						}else if("2".equals(userApplyBean.getLeaveType())){
							if(hours%8!=0){
								tvDays.setText("请假"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天"+Integer.valueOf(userApplyBean.getLeaveHours())%8+"小时");
							}else{
								tvDays.setText("请假"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天");
							}
						}
					}
				}
				if(applyedStatus == 0){
					tvReason.setText(userApplyBean.getLeaveReason());
				}else{
					tvReason.setText(userApplyBean.getRemarks());
				}
			}else if(userApplyBean.getType() == 2){
				tvTitle.setText("加班");
				tvLeaveType.setText("加班");
				//0工作日加班，1周末加班，2节假日加班
				if("0".equals(userApplyBean.getOTType())){
					tvTypeName.setText("加班");
				}else if("1".equals(userApplyBean.getOTType())){
					tvTypeName.setText("周末加班");
				}else if("2".equals(userApplyBean.getOTType())){
					tvTypeName.setText("节假日加班");
				}
				// Overtime has a single date field, so it is prefixed to both the start time and
				// the end time.
				tvStartTime.setText(userApplyBean.getOTAtndDate()+" "+userApplyBean.getOTStartTime());
				tvEndTime.setText(userApplyBean.getOTAtndDate()+" "+userApplyBean.getOTEndTime());
				if(!"null".equals(userApplyBean.getOTHours())){
					tvDays.setText("加班"+userApplyBean.getOTHours()+"小时");
				}
				if(applyedStatus == 0){
					tvReason.setText(userApplyBean.getOTReason());
				}else{
					tvReason.setText(userApplyBean.getRemarks());
				}
			}else if(userApplyBean.getType() == 3){
				//0迟到或早退，1漏打卡，2外勤
				if("0".equals(userApplyBean.getAbnorType())){
					//1上班，否则下班
					if("1".equals(userApplyBean.getAbnorAtndType())){
						tvTitle.setText("迟到");
						tvTypeName.setText("迟到");
						tvLeaveType.setText("迟到");
						// Late minutes pass through Math.abs, so a stored "-15" is shown as 15.
						// Early-leave minutes are shown exactly as stored.
						tvStartTime.setText("消迟到"+Math.abs(Integer.valueOf(userApplyBean.getAbnorAtndTime()))+"分");
					}else{
						tvTitle.setText("早退");
						tvTypeName.setText("早退");
						tvLeaveType.setText("早退");
						tvStartTime.setText("消早退"+userApplyBean.getAbnorAtndTime()+"分");
					}
					String wqDate = userApplyBean.getAbnorDate();
					// The date is read as yyyyMMdd and split into yyyy/MM/dd. A string shorter
					// than 8 characters makes substring throw StringIndexOutOfBoundsException.
					tvDays.setText(wqDate.substring(0,4)+"/"+wqDate.substring(4, 6)+"/"+wqDate.substring(6, 8));
				}else if("1".equals(userApplyBean.getAbnorType())){
					tvTitle.setText("漏打卡");
					tvLeaveType.setText("漏打卡");
					if("1".equals(userApplyBean.getAbnorAtndType())){
						tvTypeName.setText("上班漏打卡");
						tvStartTime.setText("上班："+userApplyBean.getAbnorAtndTime());
					}else{
						tvTypeName.setText("下班漏打卡");
						tvStartTime.setText("下班："+userApplyBean.getAbnorAtndTime());
					}
					String wqDate = userApplyBean.getAbnorDate();
					tvDays.setText(wqDate.substring(0,4)+"/"+wqDate.substring(4, 6)+"/"+wqDate.substring(6, 8));
				}else if("2".equals(userApplyBean.getAbnorType())){
					// Only field-work applications show the address row.
					rlAddress.setVisibility(View.VISIBLE);
					tvTypeAddress.setText(userApplyBean.getAbnorAddress());
					tvTitle.setText("外勤");
					tvTypeName.setText("外勤");
					tvLeaveType.setText("外勤");
					if("1".equals(userApplyBean.getAbnorAtndType())){
						tvStartTime.setText("上班："+userApplyBean.getAbnorAtndTime());
					}else{
						tvStartTime.setText("下班："+userApplyBean.getAbnorAtndTime());
					}
					String wqDate = userApplyBean.getAbnorDate();
					tvDays.setText(wqDate.substring(0,4)+"/"+wqDate.substring(4, 6)+"/"+wqDate.substring(6, 8));
				}
				if(applyedStatus == 0){
					tvReason.setText(userApplyBean.getAbnorReason());
				}else{
					tvReason.setText(userApplyBean.getRemarks());
				}
			}else if(userApplyBean.getType() == 5){
				tvTitle.setText("手机解绑");
				tvTypeName.setText("手机解绑");
				// Unbinding swaps the layout: the unbinding blocks are shown and the other blocks
				// are hidden. The applicant's name and device are filled in later by the first
				// user lookup.
				llUnbunding.setVisibility(View.VISIBLE);
				llOther.setVisibility(View.GONE);
				rlUnbunding.setVisibility(View.VISIBLE);
				rlType.setVisibility(View.GONE);
				tvReason.setText(userApplyBean.getReason());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_reason_img:
			showImageDialog();
			break;
		case R.id.ll_refuse:
			// The button stays disabled until the handler either finishes the screen or re-enables
			// it, which blocks repeated submissions while a request is pending.
			status = -1;//不同意
			llRufuse.setEnabled(false);
			myApplyedImpl.handlerApplyed(id, status, etReason.getText().toString());
			break;
		case R.id.ll_agree:
			// The code sends 1 when the application's own status is 0, and 2 for any other status.
			if(userApplyBean.getStatus()==0){
				status = 1;//同意
			}else{
				status = 2;
			}
			llAgree.setEnabled(false);
			myApplyedImpl.handlerApplyed(id, status, etReason.getText().toString());
			break;
		}
	}
	
	/**
	 * The handler is a field initializer, so it already exists when initData passes it to both
	 * impls.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MyApplyedImpl.MSG_WHAT_HANDLER:
				if (msg.obj != null) {
					LogUtil.i("用户处理审批信息" + msg.obj.toString());
					dealWithHandler(msg.obj);
				}
				break;
			case UserImpl.MSG_WHAT_GET_USER:
				if (msg.obj != null) {
					dealWithGetUserById(msg.obj);
				}
				break;
			// Message 32 re-enables whichever decision button was disabled and shows a
			// request-failed toast.
			case 32:
				if(!llAgree.isEnabled()){
					llAgree.setEnabled(true);
				}
				if(!llRufuse.isEnabled()){
					llRufuse.setEnabled(true);
				}
				ToastUtil.showShortToast(ctx,"网络请求失败");
				break;
			}
		}
	};

	protected void dealWithGetUserById(Object obj) {
		// A reply of 16 characters or fewer is treated as no user. An empty row takes its place so
		// the rows keep their order, and the chain still moves on to the second lookup.
		if(obj.toString().length()>16){
			try {
				JSONObject json = new JSONObject(obj.toString());
				switch (flag) {
				case 0:
					applyName = json.getString("name");
					ApplyedDetailBean aDetailBean = new ApplyedDetailBean();
					aDetailBean.setPicture(json.getString("picture"));
					aDetailBean.setApplyName(applyName);
					aDetailBean.setApplyTime(userApplyBean.getCreateTime());
					// The applicant row always has status 0. The current user's row takes the
					// application's status.
					aDetailBean.setApplyStutas(0);
					list.add(aDetailBean);
					
					// Setting flag to 1 sends the next reply to case 1. It also lets the adapter
					// be built below, right after this first row is added.
					if(flag == 0){
						userImpl.getUserById(ids.get(1));
						flag = 1;
					}
					// 手机解绑：申请人的姓名和设备
					if(userApplyBean.getType() == 5){
						// For unbinding, the applicant's name and device type are shown, for
						// example "name(deviceType)".
						tvUnbundingContent.setText(applyName+"("+json.getString("deviceType")+")");
					}
					break;
				case 1:
					ApplyedDetailBean aBean = new ApplyedDetailBean();
					aBean.setPicture(json.getString("picture"));
					aBean.setApplyName("我");
					// While the application is pending, the approver row shows no time; once
					// handled, it shows the update time.
					if(applyedStatus == 0){
						aBean.setApplyTime("");
					}else{
						aBean.setApplyTime(userApplyBean.getUpdateTime());
					}
					aBean.setApplyStutas(userApplyBean.getStatus());
					list.add(aBean);
					
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ApplyedDetailBean aBean = new ApplyedDetailBean();
			aBean.setPicture("");
			aBean.setApplyName("");
			aBean.setApplyTime("");
			aBean.setApplyStutas(0);
			list.add(aBean);
			
			if(flag == 0){
				userImpl.getUserById(ids.get(1));
				flag = 1;
			}
		}
		// The adapter is created once, when the first row exists. Later rows only call
		// notifyDataSetChanged on the same list.
		if(flag == 1){
			if(mineApplyedDetailAdapter == null){
				mineApplyedDetailAdapter = new MineApplyedDetailAdapter(ctx, list,applyedStatus);
				lvApplyedDetail.setAdapter(mineApplyedDetailAdapter);
			}else{
				mineApplyedDetailAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void dealWithHandler(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			// Result is compared as the string "true". On success, RESULT_OK is set when the
			// screen was opened with a "center" extra, and then the screen closes. Any other
			// result re-enables the buttons so the user can retry.
			if("true".equals(json.getString("Result"))){
				if(!TextUtils.isEmpty(getIntent().getStringExtra("center"))){
					Intent intent = new Intent(this,MessageCenterDetailActivity.class);
					setResult(RESULT_OK, intent);
				}
				finish();
			}else{
				if(!llAgree.isEnabled()){
					llAgree.setEnabled(true);
				}
				if(!llRufuse.isEnabled()){
					llRufuse.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops the rows held for the adapter before the activity is destroyed.
		if(list!=null){
			list.clear();
		}
		super.onDestroy();
	}
	
	/**
	 * Opens the picture larger in a MyDialog, using the same options. Tapping the image or outside
	 * the dialog closes it.
	 */
	private void showImageDialog() {
		final Dialog imageDialog = new MyDialog(this, R.style.MyDialogStyle);
		ImageView ivFd = new ImageView(getApplicationContext());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		int height = metric.heightPixels;  // 屏幕高度（像素）
		// The view is full screen width and half its height. A 1080x1920 screen, for example,
		// gives a 1080x960 view.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height/2);
		imageDialog.addContentView(ivFd, lp);
		ImageLoader.getInstance().displayImage("http://attendance.example/"+userApplyBean.getPicInfo(), ivFd, options,null);
		imageDialog.setCanceledOnTouchOutside(true);
		imageDialog.show();
		ivFd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageDialog.dismiss();
			}
		});
	}
}
