/*
 * Collects one overtime application (date, time span, hours, type, reason and an optional photo)
 * and submits it once two approvers are known. On start it shows today's date (from the network,
 * or the device clock when offline) and asks for the approver list. The approver reply then
 * fetches each approver's profile in turn to fill the department and HR rows. Saving needs a date
 * picked in ApplyOverTimeActivityDate, a false from validate and both approvers. It then queries
 * the user's existing overtime for that date and adds the new record only when none comes back.
 * Every server reply comes back through the shared handler, which passes it to the matching
 * dealWith method by msg.what.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyRoleBean;
import com.ixlerix.attenceapp.bean.OverTimeBean;
import com.ixlerix.attenceapp.impl.AddOvertimeAtndImpl;
import com.ixlerix.attenceapp.impl.ApplyImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.popwindow.SelectPicPopWindow;
import com.ixlerix.attenceapp.popwindow.SelectTypePopWindow;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.ImageUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请加班
 * 
 */
@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ApplyOverTimeActivity extends RootBaseActivity implements
		OnClickListener {

	/**
	 * MIME filter set on the gallery ACTION_PICK intent so the picker offers images only.
	 */
	private final String IMAGE_TYPE = "image/*";
	
	/**
	 * 返回
	 */
	private LinearLayout back;
	/**
	 * 提交按钮
	 */
	private Button btnSave;
	
	/**
	 * 选择日期时间
	 */
	private RelativeLayout layoutSelectTime;
	/**
	 * 选择加班类型
	 */
	private RelativeLayout layoutSelectType;
	/**
	 * 部门审批人头像
	 */
	private ImageView ivDeptPortrait;
	/**
	 * 人力审批人头像
	 */
	private ImageView ivHrPortrait;
	
	/**
	 * 加班类型
	 */
	private TextView tvOverType;
	/**
	 * 默认日期
	 */
	private TextView tvDefualtOverTime;
	/**
	 * 加班时长
	 */
	private TextView tvTimes;
	/**
	 * 部们审批人姓名
	 */
	private TextView tvDeptName;
	/**
	 * 人力审批人姓名
	 */
	private TextView tvHrName;
	/**
	 * 加班类型
	 */
	private int type = 4;
	/**
	 * 加班日期
	 */
	private String atndDate;
	/**
	 * 加班开始时间
	 */
	private String startTime;
	/**
	 * 加班结束时间
	 */
	private String endTime;
	/**
	 * 加班原因
	 */
	private String reason;
	/**
	 * 用户类型
	 */
	private int userType;
	/**
	 * 用户Id
	 */
	private String userId;
	/**
	 * 加班时长小时
	 */
	private int hours;
	
	/**
	 * 加班类型选择窗口
	 */
	private SelectTypePopWindow overTimeTypeWindow;
	/**
	 * 获取图片窗口
	 */
	private SelectPicPopWindow photoWindow;
	/**
	 * DisplayImageOptions是用于指导每一个ImageLoader,图片如何显示
	 */
	private DisplayImageOptions options;
	
	/**
	 * 加班实现类
	 */
	private AddOvertimeAtndImpl addOvertimeAtndImpl;
	/**
	 * 用户信息实现类
	 */
	private UserImpl userImpl;
	/**
	 * 审批人请求处理类
	 */
	private ApplyImpl applyImpl;
	/**
	 * 加班类型
	 */
	private String[] OverTimeType;
	/**
	 * 是否选择了时间
	 */
	private boolean isTimeSelect;
	/**
	 * 是否有部门审批人
	 */
	private boolean isHaveDeptApplyer;
	/**
	 * 是否有人力审批人
	 */
	private boolean isHaveHrApplyer;
	/**
	 * 加班信息列表
	 */
	private List<OverTimeBean> overLists=new ArrayList<OverTimeBean>();
	/**
	 * 审批人列表
	 */
	private List<ApplyRoleBean> applyLists=new ArrayList<ApplyRoleBean>();
	/**
	 * 审批人查找标志
	 */
	private int applyerFalg=0;
	/**
	 * 图片信息
	 */
	private String picInfo="";
    /**
     * 图片选择列表
     */
    private GridView mPicGridView;
    /**
     * 选择日期返回请求码
     */
    public static final int BACK_FROM_DETAIL=1;
    /**
     * GridView图片列表
     */
    private ArrayList<HashMap<String,Object>> cameraImageItem;
    /**
     * Simple适配器
     */
    private SimpleAdapter mSimpleAdapter;
	/**
	 * 照片的Bitmap
	 */
	private Bitmap cameraBmp;

	/**
	 * Read only when save is tapped; its text becomes reason.
	 */
	private EditText etReason;
	/**
	 * 照相请求码
	 */
	@SuppressWarnings("unused")
	private static final int PHOTO_REQUEST_TAKE = 1;
	/**
	 * 相册请求码
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;	
		
	/**
	 * initView looks up views, so it must run after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_over_time_activity);
		initView();
	}
	
	private void initView() {
		// Both helpers get the same handler, so their replies come back through handleMessage
		// below.
		applyImpl = new ApplyImpl(ctx, handler);
		userImpl = new UserImpl(ctx, handler);
		layoutSelectTime=(RelativeLayout) findViewById(R.id.layout_select_time);
		layoutSelectType=(RelativeLayout) findViewById(R.id.layout_select_type);
		tvOverType=(TextView) findViewById(R.id.tv_select_types);
		tvDefualtOverTime=(TextView) findViewById(R.id.tv_select_time);
		tvTimes=(TextView) findViewById(R.id.tv_times);
		tvDeptName=(TextView) findViewById(R.id.tv_dept_name);
		tvHrName=(TextView) findViewById(R.id.tv_hr_name);
		ivDeptPortrait=(ImageView) findViewById(R.id.iv_dept_portrait);
		ivHrPortrait=(ImageView) findViewById(R.id.iv_hr_portrait);
		back=(LinearLayout) findViewById(R.id.layout_back);
		btnSave=(Button) findViewById(R.id.btn_save);
		mPicGridView = (GridView) findViewById(R.id.gv_pic);
		etReason=(EditText) findViewById(R.id.et_reason);
		// Index 0 is holiday, 1 weekend, 2 usual; the type selector maps them back in reverse, so
		// type code and array index differ.
		OverTimeType=new String[]{"节假日加班","周末加班","平时加班"};
		// Placeholder span until the date picker returns its own startTime and endTime extras.
		startTime="09:00";
		endTime="18:00";
		layoutSelectTime.setOnClickListener(this);
		layoutSelectType.setOnClickListener(this);
		back.setOnClickListener(this);
		btnSave.setOnClickListener(this);
        // The plus icon is set up before the portrait options, and the grid does not depend on
        // those options.
        initPic();
		// The options are used only for the two approver portraits: corners rounded by 20,
		// ic_empty when the URI is empty, and ARGB_4444 to cut memory use.
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		// Fills atndDate and the date label, but leaves isTimeSelect false, so this default alone
		// cannot be submitted.
		getCurrentDate();
		// Starts the approver chain: the role reply reaches dealWithGetOverTimeRole, which then
		// asks for approver profiles one at a time.
		applyImpl.getRoles(getSharedPrenfenceUtil().getStringValue("userId", ""), "ApproveManager", "");
	}
	
	
	/**
	 * 初始化图片
	 */
	public void initPic(){
        //准备"加号"图片数据
        cameraBmp=BitmapFactory.decodeResource(getResources(), R.drawable.wq_xzwq_icon_image);
        // Position 0 always holds the plus icon, and picked photos are appended after it.
        cameraImageItem = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> cameraMap = new HashMap<String, Object>();
        cameraMap.put("itemImage", cameraBmp);
        cameraImageItem.add(cameraMap);
        //生成适配器
        mSimpleAdapter = new SimpleAdapter(this, cameraImageItem,
         R.layout.griditem_addpic, new String[] { "itemImage" },
       new int[] { R.id.iv_img });
        //保存图片后，求需要显示Bitmap，Adapter需要运用ViewBinder进行处理
        mSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

        	 // Returns true only when it places a Bitmap into an ImageView; returning false lets
        	 // SimpleAdapter do its default binding for anything else.
        	 public boolean setViewValue(View view, Object data,
        	   String textRepresentation) {
        	   boolean ret = false;
        	  if(view instanceof ImageView && data instanceof Bitmap)
        	  {
        	 ImageView iView = (ImageView)view;
        	   iView.setImageBitmap((Bitmap)data);
        	   ret = true;
        	  }

        	  return ret;
        	 }
        	  });
        mPicGridView.setAdapter(mSimpleAdapter);
        mPicGridView.setOnItemClickListener(new OnItemClickListener() {

         public void onItemClick(AdapterView<?> parent, View v, int position,
           long id) {

          // Size 2 means the plus icon plus one photo. The check runs before the position test, so
          // once a photo is added even the plus is refused.
          if(cameraImageItem.size()==2){
           ToastUtil.showShortToast(getApplicationContext(), "最多只能增加1张图片");
          }else{
           if (position == 0) 
           {//只有选择第一个位置的“加号”时，才会弹出选图方式的窗口
          	  photoWindow = new SelectPicPopWindow(ApplyOverTimeActivity.this,photoItemOnClick,1);
          	  photoWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
           }
          }
         }
        });
	}
	
	
	@Override
	public void onClick(View v) {
		// Handles the back, save, date and type views; the pop-up windows use their own listeners.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_save:
			// isTimeSelect is set only in onActivityResult when the date picker returns a "date"
			// extra.
			if(!isTimeSelect){
				ToastUtil.showShortToast(ctx, "请选择时间");
			}else{
				reason=etReason.getText().toString();
				addOvertimeAtndImpl=new AddOvertimeAtndImpl(ctx, handler);
				userId=getSharedPrenfenceUtil().getStringValue("userId", "");
				// The submit path continues only when validate returns false; a true result stops
				// here with the button still enabled.
				if(!addOvertimeAtndImpl.validate(userId, type, userType, atndDate, startTime, endTime, hours, reason, picInfo)){
					// Disabled so repeat taps cannot send duplicates. The missing-approver branch,
					// the existing-record branch, a non-"true" Result and message 32 turn it back
					// on.
					btnSave.setEnabled(false);
					if(isHaveDeptApplyer && isHaveHrApplyer ){
						// Checks for an existing overtime record on atndDate first; the reply
						// reaches dealWithGetOverTime, which decides whether to add.
						addOvertimeAtndImpl.getUserOverTime(userId, atndDate, "");
					}else{
						btnSave.setEnabled(true);
						ToastUtil.showShortToast(ctx, "缺少审批人");
					}
				}
			}
			break;
		case R.id.layout_select_time:
			// The picker returns with request code BACK_FROM_DETAIL and is handled in
			// onActivityResult.
			Intent intent=new Intent(this, ApplyOverTimeDateActivity.class);
			startActivityForResult(intent,BACK_FROM_DETAIL);
			break;
		case R.id.layout_select_type:
			overTimeTypeWindow = new SelectTypePopWindow(ApplyOverTimeActivity.this,overTimeTypeItemOnClick,"2");
	        overTimeTypeWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加班类型选择回调
	 */
	private OnClickListener overTimeTypeItemOnClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissed first, so a tap outside the three known ids only closes the window. For
			// example, weekend shows OverTimeType[1] and sets type 1; holidays shows index 0 and
			// sets type 2.
			overTimeTypeWindow.dismiss();
			switch (v.getId()) {
			case R.id.usually:
				tvOverType.setText(OverTimeType[2]);
				type=0;
				break;
			case R.id.weekend:
				tvOverType.setText(OverTimeType[1]);
				type=1;
				break;
			case R.id.holidays:
				tvOverType.setText(OverTimeType[0]);
				type=2;
				break;
			default:
				break;
			}
		}
	}; 
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only RESULT_OK is handled; cancelled pickers or camera runs change nothing.
		switch (resultCode) {
		case RESULT_OK:
			// 选择日期与拍照共用请求码，只有带日期的返回才按日期处理
			if (requestCode == ApplyOverTimeActivity.BACK_FROM_DETAIL && data != null && data.hasExtra("date")) 
			{
				isTimeSelect=true;
				// Stripping hyphens keeps atndDate in the same yyyyMMdd form that getCurrentDate
				// produces, while the label keeps the hyphenated text.
				atndDate=data.getStringExtra("date").replace("-", "");
				tvDefualtOverTime.setText(data.getStringExtra("date"));
				startTime=data.getStringExtra("startTime");
				endTime=data.getStringExtra("endTime");
				// The "date_time" extra gives whole hours, and defaults to 0 when absent.
				hours=data.getIntExtra("date_time", 0);
				tvTimes.setText(hours+"小时");
				userType=data.getIntExtra("userType", 0);
			}
			// Runs even after the date branch. getByTakePhoto adds a picture only when the extras
			// hold a non-null "data" Bitmap.
			switch (requestCode) {
			case PHOTO_REQUEST_TAKE:
				getByTakePhoto(data);
				break;
			case PHOTO_REQUEST_GALLERY:
				getByAlbum(data);
				break;
			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * 从相册获取图片
	 * @param data 回调数据
	 */
	private void getByAlbum(Intent data) {
		ContentResolver resolver = getContentResolver();  
		if (data!=null) {  
			Uri uri = data.getData();  
			if (uri != null) {  
				Bitmap bm;   
				try {   
					//保存相册中获取的图片；
					bm = MediaStore.Images.Media.getBitmap(resolver, uri);
					// picInfo is overwritten on each pick, so only the latest image's string from
					// ImageUtil is submitted.
					picInfo=ImageUtil.bitmaptoString(bm);
					HashMap<String,Object> cameraMap = new HashMap<String, Object>();
					cameraMap.put("itemImage", bm);
					cameraImageItem.add(cameraMap); 
					mSimpleAdapter.notifyDataSetChanged();
				   }
				   
				   catch (Exception e){   
				    // Any load or encode failure is only logged; the grid and picInfo keep their
				    // earlier values.
				    e.printStackTrace();
				   }  			
				  }
			   }  
	}

	
	/**
	 * 选图方式点击事件
	 */
	private OnClickListener photoItemOnClick=new OnClickListener() {

   @Override
   public void onClick(View v) {
		   photoWindow.dismiss();
		   switch (v.getId()) {
		   //照片选择
		   case R.id.btn_take_photo:
			   // The camera is launched only when external storage reports MEDIA_MOUNTED;
			   // otherwise a toast is shown.
			   if(Environment.getExternalStorageState().equals(
					   Environment.MEDIA_MOUNTED)){
				   Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				   startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKE);
			   }else{
						ToastUtil.showShortToast(ctx, "请确认已经插入SD卡");
			   }
			   break;
		   case R.id.btn_pick_photo:
			   Intent intent = new Intent(Intent.ACTION_PICK);
			   intent.setType(IMAGE_TYPE);
			   startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			   break;
		   default:
			   break;
		   }
   }
	};

	/**
	 * 从照相机获取图片
	 * @param data 回调数据
	 */
	private void getByTakePhoto(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The capture intent has no output URI, so the image arrives as the Bitmap in the
				// "data" extra.
				Bitmap bitmap = bundle.getParcelable("data");
				if (bitmap != null) {
					picInfo=ImageUtil.bitmaptoString(bitmap);
					HashMap<String, Object> cameraMap = new HashMap<String, Object>();
					cameraMap.put("itemImage", bitmap);
					cameraImageItem.add(cameraMap); 
					mSimpleAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * 处理请求后返回的加班信息
	 * @param obj
	 */
	private void dealWithAddOvertimeAtnd(Object obj) {
		// Only the string "true" in "Result" closes the screen; any other value re-enables save
		// and shows a failure toast.
		try {
			JSONObject json = new JSONObject(obj.toString());
			String result = json.getString("Result");
			if ("true".equals(result)) 
			{
			    finish();
			} 
			else 
			{
				btnSave.setEnabled(true);
				ToastUtil.showShortToast(ctx, "提交失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 处理返回的本人加班信息
	 * @param obj
	 */
	protected void dealWithGetOverTime(Object obj) {
		// Replies of 16 characters or fewer count as no records. For example, "[]" has length 2,
		// so the else branch adds the overtime directly.
		if(obj.toString().length()>16)
        {
           try
           {
        	 JSONArray jsonArray=new JSONArray(obj.toString());
        	 for(int i=0;i<jsonArray.length();i++)
        	 {
        		 JSONObject json=new JSONObject(jsonArray.get(i).toString());
        		 OverTimeBean overBean=new OverTimeBean();
        		 overBean.JsonToField(json);
        		 // overLists is appended to and never cleared, so records from an earlier save on
        		 // this screen still count.
        		 overLists.add(overBean);
        	 }
        	 // The new record is added only if the parsed list is empty; otherwise the
        	 // existing-record toast is shown.
        	 if(isAllowOver())
     		{
     			addOvertimeAtndImpl.addOvertimeAtnd(userId, type, userType, atndDate, startTime, endTime, hours, reason, picInfo);
     		}else{
     			btnSave.setEnabled(true);
     			ToastUtil.showShortToast(ctx, "已有加班记录");
     		}
           } 
           catch (Exception e) 
           {
        	   e.printStackTrace();
           }
        }
		else
		{
			addOvertimeAtndImpl.addOvertimeAtnd(userId, type, userType, atndDate, startTime, endTime, hours, reason, picInfo);
		}
	}
	
	/**
	 * 处理返回的审批人信息(审批人列表)
	 * @param obj
	 */
	protected void dealWithGetOverTimeRole(Object obj) {
		// The same 16-character threshold is used here; a shorter reply leaves applyLists empty
		// and both approvers unset.
		int length=obj.toString().length();
		if(length>16)
        {
           try
           {
        	 JSONArray jsonArray=new JSONArray(obj.toString());
        	 for(int i=0;i<jsonArray.length();i++)
        	 {
        		 JSONObject json=new JSONObject(jsonArray.get(i).toString());
        		 ApplyRoleBean applyRoleBean=new ApplyRoleBean();
        		 applyRoleBean.JsonToField(json);
        		 applyLists.add(applyRoleBean);
        	 }
     		 // Only the first entry is fetched here; dealWithGetUsers requests the second after
     		 // this one answers, which keeps applyerFalg in step with the replies.
     		 userImpl.getUserById(applyLists.get(0).getUserId());
           } 
           catch (Exception e) 
           {
        	   e.printStackTrace();
           }
        }
	}
	/**
	 * 处理返回的用户信息(用户个人信息)
	 * @param obj
	 */
	protected void dealWithGetUsers(Object obj) {
		if(obj.toString().length()>16)
        {
           try
           {
        	 JSONObject json=new JSONObject(obj.toString());
        	 // User replies do not say which approver they belong to, so applyerFalg counts them:
        	 // 0 fills the department row and 1 fills the HR row.
        	 switch (applyerFalg) {
        	 	//获取部门审批人
			case 0:                 
				applyerFalg++;
				isHaveDeptApplyer=true;
				ImageLoader.getInstance().displayImage("http://attendance.example/"+json.getString("picture"),
						ivDeptPortrait, options,null);
				tvDeptName.setText(json.getString("name"));
				// Chaining the second request here means the HR reply can only arrive after the
				// flag has become 1.
				userImpl.getUserById(applyLists.get(1).getUserId());
				break;
			case 1:
				applyerFalg++;
				isHaveHrApplyer=true;
				ImageLoader.getInstance().displayImage("http://attendance.example/"+json.getString("picture"),
						ivHrPortrait, options,null);
				tvHrName.setText(json.getString("name"));
				break;
			default:
				break;
			}
           } 
           catch (Exception e) 
           {
        	   e.printStackTrace();
           }
        }else{
        	// A short reply for the department approver still advances the flag and moves on to
        	// the HR approver, if the list has one; a short reply for HR asks for nothing more.
        	// The missing approver stays unset and saving reports it.
        	if (applyerFalg++ == 0 && applyLists.size() > 1) userImpl.getUserById(applyLists.get(1).getUserId());
        }
   }
	
	/**
	 * 目前只允许有一个加班
	 * @return true/false
	 */
	private boolean isAllowOver()
	{
		// Returns true only when no existing overtime record was parsed.
		if(overLists.size()==0)
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取系统当前日期
	 */
	private void getCurrentDate() {
		// When online, the date arrives later through the handler as message 25. Offline, the
		// device clock is used at once.
		if (NetWorkUtil.checkNetWorkReady(ctx)) 
        {
			GetNetDate dateImpl = new GetNetDate(handler);
			dateImpl.setDateFormat("yyyyMMdd");
			dateImpl.getNetWorkDate();
        } 
        else 
        {
        	atndDate=DateUtils.getSystemTime("yyyyMMdd");
    		// Slices the yyyyMMdd value at 0–4, 4–6 and 6–8 and joins the parts with hyphens,
    		// giving yyyy-MM-dd.
    		tvDefualtOverTime.setText(atndDate.substring(0, 4)+"-"+atndDate.subSequence(4, 6)+"-"+(atndDate.subSequence(6, 8)));
        }
	}
	
	
	/**
	 * 处理返回的时间信息(当前日期)
	 * @param obj
	 */
	protected void dealWithGetCurDate(Object obj) {
		// Assumes at least eight characters in yyyyMMdd form; a shorter reply makes the substring
		// calls throw.
		atndDate=obj.toString();
		tvDefualtOverTime.setText(atndDate.substring(0, 4)+"-"+atndDate.subSequence(4, 6)+"-"+(atndDate.subSequence(6, 8)));
    }
	
	/**
	 * 消息处理者
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj;
			// Each case ignores a null msg.obj except 32, which needs no payload.
			switch (msg.what) {
			case AddOvertimeAtndImpl.MSG_WHAT_GET_OVERATND:
				if (msg.obj != null) 
				{
					obj = msg.obj;
					LogUtil.i("查询加班信息"+obj.toString());
					dealWithGetOverTime(obj);
				}
				break;
			case AddOvertimeAtndImpl.MSG_WHAT_ADD_OVERATND:
				if (msg.obj != null) 
				{
					obj = msg.obj;
					dealWithAddOvertimeAtnd(obj);
				}
				break;
			case ApplyImpl.MSG_WHAT_GET_SYS_ROLE:
				if (msg.obj != null) 
				{
					obj = msg.obj;
					dealWithGetOverTimeRole(obj);
				}
				break;
			case UserImpl.MSG_WHAT_GET_USER:
				if (msg.obj != null) 
				{
					obj = msg.obj;
					dealWithGetUsers(obj);
				}
				break;
			// Messages with what 25 carry the current date string for dealWithGetCurDate.
			case 25:
				if (msg.obj != null) 
				{
					obj = msg.obj;
					LogUtil.i("获取当前时间"+obj.toString());
					dealWithGetCurDate(obj);
				}
				break;
			case 32:
				// Re-enables save so the user can try again after a request that reports message
				// 32.
				btnSave.setEnabled(true);
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			default:
				break;
			}
		}
	};
}
