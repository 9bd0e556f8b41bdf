/*
 * Shows the details of one of the user's own applications (leave, overtime, attendance exception
 * or phone unbinding), received as a UserApplyBean under the intent extra "apply", and builds an
 * approval timeline below them. initData fills the text views through setTextValue, seeds the
 * timeline with the requester's own row, then asks UserImpl for the first approver's user record.
 * The handler passes each reply to dealWithGetUserById, which appends a row; the first reply
 * requests the second approver, and the list is shown only after that second reply. The list, ids
 * and flag fields carry state across these asynchronous steps.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MineApplyDetailAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyDetailBean;
import com.ixlerix.attenceapp.bean.UserApplyBean;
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
 * 申请详情
 */
@SuppressLint("InlinedApi")
@TargetApi(19)
public class MineApplyGetDetailActivity extends RootBaseActivity implements View.OnClickListener {
    private TextView tvTitle,tvCancel, tvRefresh, tvLeaveType, tvStartTime;
    private TextView tvEndTime, tvDays, tvReason, tvTypeName,tvContent;
    private LinearLayout back;
    private UserImpl userImpl;
    private UserApplyBean userApplyBean;
    private List<ApplyDetailBean> list = new ArrayList<ApplyDetailBean>();
    /**
     * Approver user ids in request order: index 0 is the department approver, requested from
     * initData, and index 1 is the HR approver, requested after the first reply.
     */
    private List<String> ids = new ArrayList<String>();//0、部门经理;1、HR
    private ListView lvApplyDetail;
    private MineApplyDetailAdapter mineApplyDetailAdapter;//申请审批Adapter
    //手机解绑
    private RelativeLayout rlUnbunding,rlType,rlAddress;
    private TextView tvUnbundingContent,tvTypeAddress;
    private LinearLayout llUnbunding,llOther;//, 判断是否是加班或请假
    private ImageView ivReasonImg;
    /**
     * Starts at 0 and becomes 1 once the first approver reply has been handled;
     * dealWithGetUserById uses it to choose between requesting the second approver and showing the
     * list.
     */
    private int flag;
    private DisplayImageOptions options;
    
    // 处理查询用户信息结果的 Handler
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
                switch (msg.what) {
                case UserImpl.MSG_WHAT_GET_USER:
                    if (msg.obj != null) {
                        LogUtil.i("查询用户个人信息 = " + (msg.obj.toString()));
                        dealWithGetUserById(msg.obj);
                    }
                    break;
                // Only shows a toast; list and flag stay as they are, so no further request is
                // made.
                case 32:
                    ToastUtil.showShortToast(ctx, "网络请求失败");
                    break;
                }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into them.
        setContentView(R.layout.mine_apply_detail);
        initView();
        initData();
    }

    /** 初始化 */
    private void initView() {
        // Title
    	tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView)findViewById(R.id.tv_content);
        back = (LinearLayout) findViewById(R.id.layout_back);
        lvApplyDetail = (ListView) findViewById(R.id.lv_apply_detail);
        tvCancel = (TextView)findViewById(R.id.tv_cancel); 
        tvRefresh = (TextView) findViewById(R.id.tv_refresh);
        tvLeaveType = (TextView) findViewById(R.id.tv_leave_type);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvDays = (TextView) findViewById(R.id.tv_days);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        llUnbunding = (LinearLayout)findViewById(R.id.layout_unbunding);
        llOther = (LinearLayout) findViewById(R.id.layout_other);
        rlUnbunding = (RelativeLayout) findViewById(R.id.rl_unbunding);
        rlType = (RelativeLayout) findViewById(R.id.rl_type);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        tvUnbundingContent = (TextView) findViewById(R.id.tv_unbunding_content);
        tvTypeAddress = (TextView)findViewById(R.id.tv_type_address);
        ivReasonImg = (ImageView) findViewById(R.id.iv_reason_img); 
        back.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        ivReasonImg.setOnClickListener(this);
        //初始化imageLoader
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty) //设置图片Uri为空或是错误的时候显示的图片
        .displayer(new RoundedBitmapDisplayer(20))  //设置成圆角图片  
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.ARGB_4444)
        .build(); 
    }

    /** 初始化数据 */
    private void initData() {
        tvContent.setText("我发起的");
        userImpl = new UserImpl(ctx, handler);
        // The caller must put a UserApplyBean under "apply"; the next line reads it before any
        // null check runs.
        userApplyBean = (UserApplyBean) getIntent().getSerializableExtra("apply");
        // The attachment thumbnail is shown only when picInfo is non-empty; picInfo is a path
        // appended to the server base URL.
        if(!TextUtils.isEmpty(userApplyBean.getPicInfo())){
        	ivReasonImg.setVisibility(View.VISIBLE);
        	ImageLoader.getInstance().displayImage("http://app-server.example/"+userApplyBean.getPicInfo(),ivReasonImg, options, null);
        }
        setTextValue();
        // Adding the requester's row here makes it row 0, ahead of the approver rows that the
        // replies append later.
        addMineInfor();
        ids.add(userApplyBean.getDeptApprover());
        ids.add(userApplyBean.getHrApprover());
        // Only the first approver is requested here; the request for the second is chained from
        // dealWithGetUserById so the rows arrive in order.
        userImpl.getUserById(ids.get(0));
    }
    
    /**
     * Builds the requester row from the cached profile picture under "picture", the label "我" and
     * the application's create time, with status 0.
     */
    private void addMineInfor() {
       ApplyDetailBean aDetailBean = new ApplyDetailBean();  
       aDetailBean.setPicture(getSharedPrenfenceUtil().getStringValue("picture",""));
       aDetailBean.setDeptName("我");
       aDetailBean.setHrName("");
       aDetailBean.setDeptTime(userApplyBean.getCreateTime());
       aDetailBean.setHrTime("");
       aDetailBean.setStatus(0);//0默认 1通过 2未通过
       list.add(aDetailBean);
	}
    
    /**
     * Chooses the view contents by application type: 1 leave, 2 overtime, 3 attendance exception,
     * 5 phone unbinding. Any other type leaves the views as the layout defines them.
     */
    private void setTextValue(){
    	if(userApplyBean != null){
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
    			// The literal string "null" skips the duration line. Under 8 hours the duration is
    			// shown in hours; otherwise as 8-hour days plus any remainder. For example, 20
    			// hours gives 20/8 = 2 days and 20%8 = 4 hours, shown as "2天4小时", while 16 hours
    			// gives "2天". A leaveType other than "1" or "2" leaves tvDays unset.
    			if(!"null".equals(userApplyBean.getLeaveHours())){
    				if(Integer.valueOf(userApplyBean.getLeaveHours()) < 8){
    					if("1".equals(userApplyBean.getLeaveType())){
    						tvDays.setText("调休"+userApplyBean.getLeaveHours()+"小时");
    					}else if("2".equals(userApplyBean.getLeaveType())){
    						tvDays.setText("请假"+userApplyBean.getLeaveHours()+"小时");
    					}
    					
    				}else{
    					int hours = Integer.valueOf(userApplyBean.getLeaveHours()) ;
    					if("1".equals(userApplyBean.getLeaveType())){
    						if(hours%8 != 0){
    							tvDays.setText("调休"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天"+Integer.valueOf(userApplyBean.getLeaveHours())%8+"小时");
    						}else{
    							tvDays.setText("调休"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天");
    						}
    					}else if("2".equals(userApplyBean.getLeaveType())){
    						if(hours%8 != 0){
    							tvDays.setText("请假"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天"+Integer.valueOf(userApplyBean.getLeaveHours())%8+"小时");
    						}else{
    							tvDays.setText("请假"+Integer.valueOf(userApplyBean.getLeaveHours())/8+"天");
    						}
    					}
    					
    				}
    			}
    			tvReason.setText(userApplyBean.getLeaveReason());
    		}else if(userApplyBean.getType() == 2){
    			tvTitle.setText("加班");
    			// An OTType outside "0", "1" and "2" leaves both the type name and the leave-type
    			// label unset.
    			if("0".equals(userApplyBean.getOTType())){
    				tvTypeName.setText("加班");
    				tvLeaveType.setText("加班");
    			}else if("1".equals(userApplyBean.getOTType())){
    				tvTypeName.setText("周末加班");
    				tvLeaveType.setText("加班");
    			}else if("2".equals(userApplyBean.getOTType())){
    				tvTypeName.setText("节假日加班");
    				tvLeaveType.setText("加班");
    			}
    			// Overtime start and end share one attendance date, joined to each time with a
    			// space.
    			tvStartTime.setText(userApplyBean.getOTAtndDate()+" "+userApplyBean.getOTStartTime());
    			tvEndTime.setText(userApplyBean.getOTAtndDate()+" "+userApplyBean.getOTEndTime());
    			if(!"null".equals(userApplyBean.getOTHours())){
    				tvDays.setText("加班"+userApplyBean.getOTHours()+"小时");
    			}
    			tvReason.setText(userApplyBean.getOTReason());
    		}else if(userApplyBean.getType() == 3){
    			// AbnorAtndType "1" means late arrival; every other value is shown as early leave.
    			// Late minutes pass through Math.abs, so a stored "-15" displays as 15, while
    			// early-leave minutes are shown unchanged.
    			if("0".equals(userApplyBean.getAbnorType())){
    				if("1".equals(userApplyBean.getAbnorAtndType())){//异常类型@0：迟早退’@;1：迟到’@;2：早退' ;
    					tvTitle.setText("迟到");
    					tvTypeName.setText("迟到");
        				tvLeaveType.setText("迟到");
    					tvStartTime.setText("消迟到"+Math.abs(Integer.valueOf(userApplyBean.getAbnorAtndTime()))+"分");
    				}else{
    					tvTitle.setText("早退");
    					tvTypeName.setText("早退");
        				tvLeaveType.setText("早退");
    					tvStartTime.setText("消早退"+userApplyBean.getAbnorAtndTime()+"分");
    				}
    				
    				// abnorDate must have at least 8 characters; the first eight are split 4/2/2
    				// with slashes, so "abcdefgh" becomes "abcd/ef/gh", and a shorter string
    				// throws StringIndexOutOfBoundsException.
    				String wqDate = userApplyBean.getAbnorDate();
    				tvDays.setText(wqDate.substring(0, 4)+"/"+wqDate.substring(4, 6)+"/"+wqDate.substring(6, 8));
    			}else if("1".equals(userApplyBean.getAbnorType())){//异常类型@0：迟早退’@;1：漏打卡’@;2 外勤
    				tvTitle.setText("漏打卡");
    				tvLeaveType.setText("漏打卡");
    				if("1".equals(userApplyBean.getAbnorAtndType())){//考勤类型0：上下班漏打卡 1：上班漏打卡2：下班漏打卡3：外勤(点击外勤后，选择外勤的类型)
    					tvTypeName.setText("上班漏打卡");
    					tvStartTime.setText("上班："+userApplyBean.getAbnorAtndTime());
    				}else{
    					tvTypeName.setText("下班漏打卡");
    					tvStartTime.setText("下班："+userApplyBean.getAbnorAtndTime());
    				}
    				String wqDate = userApplyBean.getAbnorDate();
    				tvDays.setText(wqDate.substring(0, 4)+"/"+wqDate.substring(4, 6)+"/"+wqDate.substring(6, 8));
    			}else if("2".equals(userApplyBean.getAbnorType())){//异常类型@0：迟早退’@;1：漏打卡’@;2 外勤
    				// Only field-work exceptions reveal the address row.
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
					tvDays.setText(wqDate.substring(0, 4)+"/"+wqDate.substring(4, 6)+"/"+wqDate.substring(6, 8));
    			}
    			tvReason.setText(userApplyBean.getAbnorReason());
    		}else if(userApplyBean.getType() == 5){
    			tvTitle.setText("手机解绑");
    			tvTypeName.setText("手机解绑");
    			// Unbinding swaps the detail layouts, and its device text comes from the cached
    			// "name" and "deviceType" values rather than from the bean.
    			llUnbunding.setVisibility(View.VISIBLE);
    			llOther.setVisibility(View.GONE);
    			rlUnbunding.setVisibility(View.VISIBLE);
    			rlType.setVisibility(View.GONE);
    			tvUnbundingContent.setText(getSharedPrenfenceUtil().getStringValue("name", "")+"("+getSharedPrenfenceUtil().getStringValue("deviceType", "")+")");
    			tvReason.setText(userApplyBean.getReason());
    			
    		}
    	}
    }

	@Override
	public void onClick(View v) {
		// Only the back button and the attachment image are handled here; other views that use
		// this listener do nothing on click.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.iv_reason_img:
			showImageDialog();
			break;
		}

	}
	/**
	 * Parses the reply as JSON. A reply with more than 16 top-level keys yields a row carrying its
	 * picture plus the bean's approver names, times and status; any other reply yields a blank row
	 * with status 0. Both approver rows therefore share the same names, times and status, and only
	 * the picture differs between them.
	 */
	private void dealWithGetUserById(Object obj){
		try {
			JSONObject json = new JSONObject(obj.toString());
			if(json.length() > 16){
				ApplyDetailBean aDetailBean = new ApplyDetailBean();
				aDetailBean.setPicture(json.getString("picture"));
				aDetailBean.setDeptName(userApplyBean.getDeptApproverName());
				aDetailBean.setHrName(userApplyBean.getHrApproverName());
				aDetailBean.setDeptTime(userApplyBean.getDeptAprvTime());
				aDetailBean.setHrTime(userApplyBean.getHrAprvTime());
				aDetailBean.setStatus(userApplyBean.getStatus());//0默认 1通过 2未通过
				list.add(aDetailBean);
			}else{
				ApplyDetailBean aDetailBean = new ApplyDetailBean();          
				aDetailBean.setPicture("");
				aDetailBean.setDeptName("");
				aDetailBean.setHrName("");
				aDetailBean.setDeptTime("");
				aDetailBean.setHrTime("");
				aDetailBean.setStatus(0);//0默认 1通过 2未通过
				list.add(aDetailBean);
			}
			// flag == 1 is tested before flag == 0 sets it, so the first reply never displays
			// anything. Trace: list size 1 at start, 2 after the first reply (second request sent,
			// flag set to 1), 3 after the second reply, when the adapter is created and the list
			// appears.
			if(flag == 1){
				if(mineApplyDetailAdapter == null){
					mineApplyDetailAdapter = new MineApplyDetailAdapter(ctx,list);
					lvApplyDetail.setAdapter(mineApplyDetailAdapter);
				}else{
					mineApplyDetailAdapter.notifyDataSetChanged();
				}
			}
			if(flag == 0){
				userImpl.getUserById(ids.get(1));
				flag = 1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Empties the shared row list before the activity is torn down.
		if(list != null){
			list.clear();
		}
		super.onDestroy();
	}

	  /**
	    * 查看原图
	    */
	   private void showImageDialog( ) {
	       // Opens a dialog holding a new ImageView that is as wide as the screen and half as
	       // tall, and loads the same picInfo URL with the same options. Tapping the image or
	       // outside the dialog closes it.
	       final Dialog dialog = new MyDialog(this, R.style.MyDialogStyle);
	       ImageView iv_fd = new ImageView(getApplicationContext());
	       DisplayMetrics metric = new DisplayMetrics();
	       getWindowManager().getDefaultDisplay().getMetrics(metric);
	       int width = metric.widthPixels;     // 屏幕宽度（像素）
	       int height = metric.heightPixels;   // 屏幕高度（像素）
	       LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height / 2);
	       dialog.addContentView(iv_fd, lp);
	       ImageLoader.getInstance().displayImage("http://app-server.example/"+userApplyBean.getPicInfo(), iv_fd, options, null);
	       dialog.setCanceledOnTouchOutside(true);
	       dialog.show();
	       iv_fd.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	           dialog.dismiss();
	         }
	       });
	     }

}
