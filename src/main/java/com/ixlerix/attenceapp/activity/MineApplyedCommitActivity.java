/*
 * Shows a single join application for review and lets the current user agree to it or refuse it,
 * choose a department, or pick a date. onCreate binds the views in initView before initData fills
 * them. initData starts requests through three helper objects that all report back through the one
 * shared handler. The handler sends each reply, by its msg.what, to a matching dealWith method
 * that parses the JSON text and updates the views. Department choices come from the company's
 * department list, and dates come from a popup calendar whose current month page sets the selected
 * year and month.
 */
package com.ixlerix.attenceapp.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.Pickers;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.calendar.OWCalendarPager;
import com.ixlerix.attenceapp.calendar.OWMonthDateView;
import com.ixlerix.attenceapp.calendar.OWMonthDateView.DateClick;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.picker.PickerScrollView;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineApplyedCommitActivity extends RootBaseActivity implements
		OnClickListener {

	/**
	 * Holds the calendar popup only while it is showing; the popup's dismiss listener sets it back
	 * to null.
	 */
	private PopupWindow menuWindow;
	private LinearLayout back;
	private LinearLayout llAgree,llRefuse,llBottom;
	 //日历相关
	private OWMonthDateView owMonthDateView;
	private  OWCalendarPager oWCalendar;
	/**
	 * Inflated once and reused as the content of every calendar popup, so the calendar keeps its
	 * current page between openings.
	 */
	private View view;
	private int mYear, mMonth, mDay;
	private Calendar calendar;
	
	private TextView tvApplyName,tvDept,tvDate, tvName, tvNum, tvInfoName, tvSex, tvPhone, tvEmail, tvQQ, tvWx;
	private TextView tvApplyerName, tvApplyerState;
	private TextView tvMineName, tvMineState;
	private EditText etPosition, etAddress , etPhone;
	private ImageView ivApplyerPhoto,ivMinePhoto;

	private UserImpl userImpl;
	private MineImpl mineImpl;
	private MyApplyedImpl myApplyedImpl;

	private String currentDeptName;
	/**
	 * Starts as the applicant's department id from the intent bean; the picker listener replaces
	 * it when the reviewer scrolls to another department.
	 */
	private String currentDeptId;
	//自定义的弹出框类
	private PickerScrollView pickerscrlllview;  
	/**
	 * Department choices parsed from the company-department reply; the picker dialog shows exactly
	 * this list.
	 */
	private List<Pickers> list;
	private UserApplyBean userApplyBean;

	private DisplayImageOptions options;
	
	/**
	 * Taken from the intent extra "status", with 0 when it is missing; any value other than 0
	 * hides the agree/refuse bar.
	 */
	private int status;//审核状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_applyed_commit);
		initView();
		initData();
	}

	/**
	 * Needs initView to have run first, because it writes to the views at once; the replies it
	 * requests are handled later by the handler.
	 */
	private void initData() {
		// Replaces the options built in initView, so images load with this builder, which has no
		// memory or disk caching calls.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		// All three helpers get the same handler, so their replies arrive on the main thread and
		// are told apart only by msg.what.
		myApplyedImpl = new MyApplyedImpl(ctx, handler);
		mineImpl = new MineImpl(ctx, handler);
		userImpl = new UserImpl(ctx, handler);
		list = new ArrayList<Pickers>();
		getCurrentDate();
		
		userApplyBean = (UserApplyBean)getIntent().getSerializableExtra("applyed");
		if (null != userApplyBean) {
			etPosition.setText(userApplyBean.getJoinPosition());//设置职位
			userImpl.getUserById(userApplyBean.getJoinUserId());//申请人信息
			

			status = getIntent().getIntExtra("status",0);//状态(0)未处理,(1)同意,(-1)拒绝,
			// The intent status decides only whether the application is still pending; once
			// handled, the bean's own status picks the label, with -1 giving the red refused text
			// and any other value the approved text.
			if (0 == status) {
				tvMineState.setText("等待审核");
			}else{
				// 状态变化
				if (userApplyBean.getStatus() == -1) {
					tvMineState.setText("审核拒绝");
					tvMineState.setTextColor(Color.parseColor("#FF0000"));
				} else {
					tvMineState.setText("审核通过");
					tvMineState.setTextColor(Color.parseColor("#4EC7DF"));
				}
				llBottom.setVisibility(View.GONE);
			}
			tvMineName.setText("我");//审核人信息
			ImageLoader.getInstance().displayImage("http://attendance.example/"+getSharedPrenfenceUtil().getStringValue("picture", ""), ivMinePhoto, options, null);
			currentDeptId = userApplyBean.getJoinDepId();//所在部门Id
			// The reply is matched against currentDeptId in dealWithGetDepts, so this id must be
			// set before the request goes out.
			mineImpl.getCompDeptsInfor(userApplyBean.getJoinCompanyId());//查询公司部门信息
		}
	}

	/**
	 * Binds the views from the activity layout and the calendar controls inside the separately
	 * inflated popup view.
	 */
	private void initView() {
		view = getLayoutInflater().inflate(R.layout.out_work_date_item, null);// 日期控件view
		back = (LinearLayout) findViewById(R.id.layout_back);
		llAgree = (LinearLayout) findViewById(R.id.ll_agree);
		llRefuse = (LinearLayout) findViewById(R.id.ll_refuse);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tvApplyName = (TextView)findViewById(R.id.tv_apply_name);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvNum = (TextView)findViewById(R.id.tv_num);
		tvDept = (TextView)findViewById(R.id.tv_dept);
		tvInfoName = (TextView)findViewById(R.id.tv_info_name);
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvSex = (TextView)findViewById(R.id.tv_sex);
		tvPhone = (TextView)findViewById(R.id.tv_phone);
		tvEmail = (TextView)findViewById(R.id.tv_email);
		tvQQ = (TextView)findViewById(R.id.tv_qq);
		tvWx = (TextView)findViewById(R.id.tv_wx);
		tvApplyerName = (TextView)findViewById(R.id.tv_applyer_name);
		tvApplyerState = (TextView)findViewById(R.id.tv_applyer_state);
		tvMineName = (TextView)findViewById(R.id.tv_mine_name);
		tvMineState = (TextView)findViewById(R.id.tv_mine_state);
		etPosition = (EditText)findViewById(R.id.et_position);
		etAddress = (EditText)findViewById(R.id.et_address);
		etPhone = (EditText)findViewById(R.id.et_phone);
		ivApplyerPhoto = (ImageView)findViewById(R.id.iv_applyer_photo);
		ivMinePhoto = (ImageView)findViewById(R.id.iv_mine_photo);
		back.setOnClickListener(this);
		tvDept.setOnClickListener(this);
		tvDate.setOnClickListener(this);
		llAgree.setOnClickListener(this);
		llRefuse.setOnClickListener(this);
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		initDateSelect();
	}
	
	/**
	 * 日期选择控件
	 */
	private void initDateSelect() {
		// The calendar and its prior/next buttons are found in the popup view, not in the activity
		// layout, which is why these clicks reach onClick only while the popup is open.
		oWCalendar = (OWCalendarPager) view.findViewById(R.id.ot_calendar);
		view.findViewById(R.id.layout_prior_month).setOnClickListener(this);
		view.findViewById(R.id.layout_next_month).setOnClickListener(this);
		owMonthDateView = oWCalendar.getCurrentDateView();
		owMonthDateView.setDateClick(new DateClick() {
			@Override
			public void onClickOnDate(String selectDay, String banCi) {
				setSelectTime(selectDay);
			}
		});
		// Each calendar page has its own month view, so the date-click listener has to be attached
		// again on every page change, and owMonthDateView must follow the visible page for
		// setSelectTime to read the right month.
		oWCalendar.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				owMonthDateView = oWCalendar.getOWMonthDateView(position);
				owMonthDateView.setDateClick(new DateClick() {
					@Override
					public void onClickOnDate(String selectDay, String banCi) {
						setSelectTime(selectDay);
					}
				});
				owMonthDateView.resetMonthDateView();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	/**
	 * 设置选中的时间
	 */
	private void setSelectTime(String selectDay) {
		// Year and month come from the visible page's calendar, and only the day comes from the
		// clicked cell.
		calendar = owMonthDateView.getMonthCalendar();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = Integer.valueOf(selectDay);
		String monthstr = "";
		String daystr = "";
		// Month and day are padded to two digits: month 3 becomes "03" and day 7 becomes "07",
		// while 12 stays "12".
		if (mMonth < 10) {
			monthstr = "0" + mMonth;
		} else {
			monthstr = "" + mMonth;
		}
		if (mDay < 10) {
			daystr = "0" + mDay;
		} else {
			daystr = "" + mDay;
		}
		tvDate.setText(mYear + "年 " + monthstr + "月 " + daystr + "日");
		// Relies on the popup being open, which holds because date clicks come only from the
		// calendar inside it.
		menuWindow.dismiss();
		backgroundAlpha( 1f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back://返回
			finish();
			break;
		case R.id.layout_prior_month://上一月
			// Changing the page fires onPageSelected, which rebinds the click listener and resets
			// the new month view.
			oWCalendar.setCurrentItem(oWCalendar.getCurrentItem() - 1);
			break;
		case R.id.layout_next_month://下一月
			oWCalendar.setCurrentItem(oWCalendar.getCurrentItem() + 1);
			break;
		case R.id.tv_date:// 日期，弹出pop日历
			showPopwindow(view);
			break;
		case R.id.tv_dept:// 部门
			

			// A new dialog is built on each tap; its height is set to a third of the screen and it
			// sits at the bottom.
			final MyDialog dialog = new MyDialog(this,R.style.MyDialogStyle);
			dialog.setContentView(R.layout.picker_layout);
			this.setDialogSize(dialog);
			dialog.setCanceledOnTouchOutside(true);

			pickerscrlllview = (PickerScrollView) dialog.findViewById(R.id.psv_depts);
			TextView tvSure = (TextView) dialog.findViewById(R.id.tv_sure);

			pickerscrlllview.setOnSelectListener(pickerListener);  
			pickerscrlllview.setData(list);  
			// The wheel starts at the first entry, but currentDeptName changes only through
			// pickerListener, so tapping sure without scrolling keeps the earlier name.
			pickerscrlllview.setSelected(0);  


			tvSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tvDept.setText(currentDeptName);
					dialog.dismiss();

				}
			});
			dialog.show();


			break;
		case R.id.ll_refuse://拒绝
			// Sends -1 to refuse and 1 to agree, the same values the status extra uses; the reply
			// is handled by dealWithApplyHandler.
			myApplyedImpl.handlerApplyed(userApplyBean.getId(), -1, "");
			break;
		case R.id.ll_agree://同意
			myApplyedImpl.handlerApplyed(userApplyBean.getId(), 1, "");
			break;
		}
	}

	/* 显示日历 */
	private void showPopwindow(View v) {
		// Each call wraps the same reused calendar view in a fresh popup, full width and wrapping
		// its content height.
		menuWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());// 点击外面关闭
		menuWindow.showAtLocation(tvDate, Gravity.BOTTOM, 0, 0);// 以本页窗口里的日期栏为锚
		// Dims the activity window while the calendar is open; the dismiss listener, or
		// setSelectTime, sets it back to fully opaque.
		backgroundAlpha( 0.3f);
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 关闭弹出框后，恢复窗口透明度
				menuWindow = null;
				backgroundAlpha( 1f);
			}
		});
	}

	/**
	 * Changes the alpha of the whole activity window: 0.3 while the popup is shown and 1 when it
	 * is not.
	 */
	public void backgroundAlpha(float bgAlpha) {
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	//PickerScrollView滑动后的监听事件  
	PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {
		@Override
		public void onSelect(Pickers pickers) {
			// Keeps the id and the name of the entry under the wheel, so the sure button can show
			// the name later.
			currentDeptId = pickers.getShowId();
			currentDeptName = pickers.getShowConetnt();
		}
	};

	//自定义弹出框时屏幕大小
	private void setDialogSize(Dialog dg){
		// Sizes the dialog from the screen metrics: on a screen 1920 pixels tall the dialog gets
		// full width and 640 pixels of height.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 宽度  
		int height = metric.heightPixels;  // 高度  
		Window dialogWindow = dg.getWindow();  
		LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.BOTTOM);  
		lp.width = width; // 宽度  
		lp.height = height/3; // 高度  
		dialogWindow.setAttributes(lp); 

	}

	/**
	 * 公司部门信息
	 * @param obj
	 */
	private void dealWithGetDepts(Object obj) {
		// Replies of 16 characters or fewer are ignored; parse errors are printed and the
		// department view stays as it was.
		if (obj.toString().length()>16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for(int i=0; i<jsonArray.length();i++){
					JSONObject json = (JSONObject)jsonArray.get(i);
					// Entries are appended, and the list is not cleared here.
					list.add(new Pickers(json.getString("deptName"), json.getString("id")));
				}
				// Shows the name of the department whose id matches the applicant's id, stopping
				// at the first match.
				for(Pickers p:list){
					if(currentDeptId.equals(p.getShowId())){
						currentDeptName = p.getShowConetnt();
						tvDept.setText(currentDeptName);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理获取的人员id对应的用户信息
	 * @param obj
	 */
	protected void dealWithGetUserInfo(Object obj) {
		// Fills the applicant's name, contact fields and photo from the user reply; any missing
		// key throws, so the fields set before it keep their new text and the rest stay blank.
		if (obj.toString().length()>16) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				tvApplyName.setText(json.getString("name"));
				tvName.setText(json.getString("name"));
				tvInfoName.setText("员工"+json.getString("name")+"的基本信息");
				tvApplyerName.setText(json.getString("name"));
				tvApplyerState.setText("发起申请");
				tvSex.setText(json.getString("sex"));
				tvPhone.setText(json.getString("mobile"));
				tvEmail.setText(json.getString("email"));
				tvQQ.setText(json.getString("qq"));
				tvWx.setText(json.getString("weChat"));
				ImageLoader.getInstance().displayImage("http://attendance.example/"+json.getString("picture"), ivApplyerPhoto, options, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理同意或者拒绝操作
	 * @param obj
	 */
	private void dealWithApplyHandler(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			// The activity closes only when the reply's "Result" field is the string "true"; any
			// other reply leaves the screen open.
			if ("true".equals(json.getString("Result"))) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取当前时间
	 */

	private void getCurrentDate() {
		// With a network, the date arrives later through the handler from GetNetDate; without one,
		// the device clock is shown at once in the same format.
		if (NetWorkUtil.checkNetWorkReady(ctx)) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyy年MM月dd日");
			getNetDate.getNetWorkDate();
		} else {
			tvDate.setText(DateUtils.getSystemTime("yyyy年MM月dd日"));
		}
	}


	/**
	 * 处理获取到的当前时间
	 * @param obj
	 */
	protected void dealWithGetCurDate(Object obj) {
		// Writes the date text from GetNetDate unchanged, so its format is the one set in
		// getCurrentDate.
		tvDate.setText(obj.toString());
	}

	/**
	 * Created as a field, so it exists before initData passes it to the helpers; all request
	 * replies reach the activity through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies with a null obj are skipped in every case, leaving the views as they were.
			switch (msg.what) {
			case 25:// 当前时间
				if (null != msg.obj) {
					LogUtil.i("获取当前时间"+msg.obj.toString());
					dealWithGetCurDate(msg.obj);
				}
				break;
			case MyApplyedImpl.MSG_WHAT_HANDLER:// 同意或拒绝申请
				if (null != msg.obj) {
					dealWithApplyHandler(msg.obj);
				}
				break;
			case MineImpl.MSG_WHAT_GET_COMPANY_DEPTS:// 公司部门信息
				if (null != msg.obj) {
					LogUtil.i("查询公司部门信息 = "+msg.obj.toString());
					dealWithGetDepts(msg.obj);
				}
				break;
			case UserImpl.MSG_WHAT_GET_USER:// 申请人信息
				if (null != msg.obj) {
					dealWithGetUserInfo(msg.obj);
				}
				break;
					
			default:
				break;
			}
		}


	};
}
