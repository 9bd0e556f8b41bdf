/*
 * Shows one day's out-of-office attendance records in a list, with a calendar in a popup for
 * picking the day. The global MyApplication.outWorkAttenceFlag sets the mode. When it is 0, the
 * user's own records are shown (detailType 2), starting from the network or system date, and there
 * is an add button. Otherwise the day comes from the intent extra "attendDate" and detailType is
 * 0. Each pick or start stores a yyyyMMdd string in selectDate and runs getAttendDetailRunnable on
 * a new thread. The reply comes back through handler to dealWithAttendDetail, which refills
 * queryData, the list the adapter shares.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.CustomListOutWorkAdapter;
import com.ixlerix.attenceapp.base.CustomListView;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.AttendDetailBean;
import com.ixlerix.attenceapp.calendar.OWCalendarPager;
import com.ixlerix.attenceapp.calendar.OWMonthDateView;
import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的外出考勤界面
 */
public class MyOutWorkActivity extends RootBaseActivity implements
		View.OnClickListener {

	/**
	 * 成员变量声明
	 */
	private LinearLayout back;
	/**
	 * Popup that holds the calendar; showPopwindow creates it and its dismiss listener sets it
	 * back to null.
	 */
	PopupWindow menuWindow;
	/**
	 * Calendar layout, inflated once in initView and reused as the popup content on each opening;
	 * the month buttons, month title and calendar pager are found in it, not in the activity
	 * layout.
	 */
	View view;
	private TextView tv_date, tv_my_date, tvTitle, tvBackContent;
	private RelativeLayout layoutDate, layourPriorMonth, layoutNextMonth;
	private ImageButton btnSelectDate;
	private OWCalendarPager oWCalendar;
	private OWMonthDateView owMonthDateView;
	private Calendar calendar;
	private Button btnAdd;

	/** 自定义ListView */
	private CustomListView mListView;
	private CustomListOutWorkAdapter mAdapter;
	/**
	 * Shared with the adapter and only changed in place, so notifyDataSetChanged is enough to show
	 * new rows.
	 */
	private List<AttendDetailBean> queryData = new ArrayList<>();

	private SharedPrenfenceUtil spUtil;
	/**
	 * Sent with every request; onResume sets it to 2 in own-records mode and 0 otherwise.
	 */
	private int detailType; // 考勤明细类型
	/**
	 * yyyyMMdd, e.g. "20170307"; stays null until a first date is known, which onResume uses to
	 * tell a first visit from a return.
	 */
	private String selectDate; // 当前选取的日期

	/** 选取的当前时间 */
	private int mYear; // 选取的年份
	/**
	 * 1-based: Calendar.MONTH counts from 0, so one is added.
	 */
	private int mMonth; // 选取的月份
	private int mDay; // 选取的号

	/** 日期格式化对象 */
	private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.CHINA);

	/** 日期格式化对象 */
	private final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy年MM月", Locale.CHINA);

	/** 用于和服务器连接的对象 */
	private AsyncHttpClient mHttpc = new AsyncHttpClient();

	/** 请求当前用户的考勤明细 */
	public static final int MSG_WHAT_GET_ATNDDETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 判断是查询当前用户 or 管理员查看申请进来的 */
		if (MyApplication.outWorkAttenceFlag == 0) {
			// Only this layout is used when btn_add is looked up, since initView finds btn_add
			// only when the flag is 0.
			setContentView(R.layout.my_out_work_activity);
		} else {
			setContentView(R.layout.my_out_work_activity2);
		}

		// Must be set before any request runs, because the runnable reads userId through it.
		spUtil = getSharedPrenfenceUtil();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (MyApplication.outWorkAttenceFlag == 0) {
			// onResume always follows onCreate, so the views from initView exist here.
			detailType = 2;

			// A day picked on the calendar stays picked when the screen comes back (e.g. from
			// the add screen); only the first time is the current date asked for.
			if (selectDate == null) {
				setCurrentDate();
			} else {
				new Thread(getAttendDetailRunnable).start();
			}

		} else {
			detailType = 0;

			Intent intent = getIntent();
			// Read again on every resume, so the date always comes from the intent that opened the
			// screen.
			selectDate = intent.getStringExtra("attendDate");

			tvTitle.setText("考勤详情");
			tvBackContent.setText("返回");

			new Thread(getAttendDetailRunnable).start();
		}
	}

	/** 初始化控件 */
	@SuppressLint("InflateParams")
	private void initView() {
		// Inflated with no parent, so the calendar stays detached until the popup shows it.
		view = getLayoutInflater().inflate(R.layout.out_work_date_item, null);

		layoutDate = (RelativeLayout) this.findViewById(R.id.layout_date);
		layoutDate.setOnClickListener(this);

		/** 上一个月下一个月 */
		layourPriorMonth = (RelativeLayout) view
				.findViewById(R.id.layout_prior_month);
		// The month buttons live in the popup layout, so they only respond while the popup is
		// open.
		layoutNextMonth = (RelativeLayout) view
				.findViewById(R.id.layout_next_month);
		layourPriorMonth.setOnClickListener(this);
		layoutNextMonth.setOnClickListener(this);

		mListView = (CustomListView) this.findViewById(R.id.list_view);

		back = (LinearLayout) this.findViewById(R.id.layout_back);
		back.setOnClickListener(this);

		if (MyApplication.outWorkAttenceFlag == 0) {
			// Own-records mode only.
			btnAdd = (Button) this.findViewById(R.id.btn_add);
			btnAdd.setOnClickListener(this);
		}

		btnSelectDate = (ImageButton) this.findViewById(R.id.btn_select_date);
		btnSelectDate.setOnClickListener(this);

		tv_date = (TextView) view.findViewById(R.id.tv_select_date);
		tv_my_date = (TextView) this.findViewById(R.id.tv_date);

		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvBackContent = (TextView) this.findViewById(R.id.tv_back_content);

		// 初始化日历控件
		oWCalendar = (OWCalendarPager) view.findViewById(R.id.ot_calendar);
		// 得到当前页月View的实例
		owMonthDateView = oWCalendar.getCurrentDateView();

		if (MyApplication.outWorkAttenceFlag == 1) {
			if (getIntent().getStringExtra("attendDate") != null) {
				// Needs at least eight characters in yyyyMMdd form: "20170307" becomes "2017年 03月
				// 07日".
				String time = getIntent().getStringExtra("attendDate");
				tv_my_date.setText(time.substring(0, 4) + "年 "
						+ time.substring(4, 6) + "月 " + time.substring(6, 8)
						+ "日");
			}
		} else {
			// 设置Caledar的标题时间为当前日期
			tv_my_date.setText(simpleDateFormat.format(owMonthDateView
					.getMonthCalendar().getTimeInMillis()));
		}

		// 获取当前选中的日历期
		// 要想取得选中日期数据，必须设置OnDateClick监听事件
		setCalendarHeadTime(OWCalendarPager.CURRENT_PAGE);

		/** 设置日历选取点击后的事件 */
		owMonthDateView.setDateClick(new OnClickOnDateListener());

		/** 设置日历滑动监听器 */
		oWCalendar.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 当前选取的月份 ，所在的下标
	 * */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each pager page has its own month view. The field must follow the selected page and
			// get the click listener again, because setSelectTime reads the field's month and only
			// a view with the listener passes its clicks on.
			setCalendarHeadTime(position);
			owMonthDateView = oWCalendar.getOWMonthDateView(position);
			// 设置点击事件的监听
			owMonthDateView.setDateClick(new OnClickOnDateListener());
			// 重置日历
			owMonthDateView.resetMonthDateView();
		}
	}

	/**
	 * 对查询到的数据进行处理
	 * 
	 * @param data
	 */
	private void dealWithAttendDetail(Object data) {
		// Replies of 20 characters or fewer, such as "[]", are not parsed and count as a day with
		// no records.
		if (data.toString().length() > 20) {
			queryData.clear();

			JSONArray json;
			try {
				json = new JSONArray(data.toString());
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObject = new JSONObject(json.get(i)
							.toString());
					AttendDetailBean attendDetailBean = new AttendDetailBean();
					attendDetailBean.JsonToField(jsonObject);
					queryData.add(attendDetailBean);
				}

				// 按时间排序
				Collections.sort(queryData, new Comparator<AttendDetailBean>() {
					public int compare(AttendDetailBean lhs,
							AttendDetailBean rhs) {
						// Sorted earliest first by the atndTime strings, after parsing them with
						// DateUtils.stringToDate2OutWord.
						Date date1 = DateUtils.stringToDate2OutWord(lhs.getAtndTime());
						Date date2 = DateUtils.stringToDate2OutWord(rhs.getAtndTime());

						return date1.compareTo(date2);

					}
				});

				/** 默认加上一个“新的一天系统开始了”选项：这里写死的 */
				AttendDetailBean attendDetailBean = new AttendDetailBean();
				// The fixed row is inserted at index 0 after sorting, so it always comes first
				// whatever the record times are.
				attendDetailBean.setAtndTime("08:00");
				attendDetailBean.setAtndAddress("新的一天开始了");
				queryData.add(0, attendDetailBean);

				// The adapter is built on the first reply and reused after that; it holds
				// queryData itself, so later replies only notify it.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new CustomListOutWorkAdapter(this, queryData);
					mListView.setAdapter(mAdapter);
				}
			} catch (Exception e) {
				// Rows parsed before the failing entry stay in the list, unsorted and without the
				// fixed row.
				e.printStackTrace();
				// The list was already changed: the adapter must be told.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else { // 当前没有考勤明细
			// With no records the list holds only the fixed row.
			queryData.clear();

			// 默认加上一个“新的一天系统开始了”选项：这里写死的
			AttendDetailBean attendDetailBean = new AttendDetailBean();
			attendDetailBean.setAtndTime("08:00");
			attendDetailBean.setAtndAddress("新的一天开始了");
			queryData.add(attendDetailBean);

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new CustomListOutWorkAdapter(this, queryData);
				mListView.setAdapter(mAdapter);
			}
		}
	}

	/** 接口回调处理接收到的消息 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so queryData and the
		// adapter are only changed there, never on the request threads.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 用户查询(外勤)考勤明细 */
			case MSG_WHAT_GET_ATNDDETAIL:
				// Messages with no payload are ignored.
				if (msg.obj != null) {
					LogUtil.i("查询用户(外勤)考勤明细-------" + msg.obj.toString());
					dealWithAttendDetail(msg.obj);
				}
				break;

			/** 获取当前日期 */
			case 25:
				if (msg.obj != null) {
					LogUtil.i("获取当前日期 = " + msg.obj.toString());
					// Stores the received date and starts the query.
					dealWith2GetDate(msg.obj);
				}
				break;

			}
		}

		
	};

	/**
	 * 根据当前返回的当前日期来获取用用户考勤明细
	 * 
	 * @param obj
	 */
	protected void dealWith2GetDate(Object obj) {
		// setCurrentDate asks GetNetDate for the yyyyMMdd format, which is the form the request
		// sends as shiftDate.
		selectDate = obj.toString();
		new Thread(getAttendDetailRunnable).start();
	}

	/** 点击日历事件监听 */
	private void dialogDate() {
		showPopwindow(view);
	}

	/** 显示日历弹框 */
	private void showPopwindow(View view) {
		// Each opening builds a new window around the same view.
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		menuWindow.setFocusable(true);
		// 设置背景透明
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置点击窗口外边窗口消失
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// 设置背景变暗
		backgroundAlpha(0.3f);

		// 设置Popwindow弹框关闭后的监听事件
		menuWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// The dismiss listener undoes what opening did: the window is dimmed back
						// to full and the button icon changed in onClick is restored.
						menuWindow = null;
						backgroundAlpha(1f);

						/** PopupWindow弹框关闭后，对应的按钮再恢复 */
						btnSelectDate.setBackgroundResource(R.drawable.my_out_work_one);
					}
				});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, so 0.3 dims everything behind the popup
		// and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name; returns 0 if that resource
		// is not found.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_back: // 返回按钮
			finish();
			break;

		case R.id.layout_prior_month: // 上一个月
			// The ViewPager then calls onPageSelected, which updates the month title and the month
			// view the listener is on.
			oWCalendar.setCurrentItem(oWCalendar.getCurrentItem() - 1);
			break;

		case R.id.layout_next_month: // 下一个月
			oWCalendar.setCurrentItem(oWCalendar.getCurrentItem() + 1);
			break;

		case R.id.layout_date: // 点击选择时间布局
			dialogDate();

			// The pressed icon stays until the popup is dismissed.
			btnSelectDate.setBackgroundResource(R.drawable.my_out_work_two);
			break;

		case R.id.btn_add: // 添加外出考勤
			startActivity(new Intent(this, MyAddOutWorkActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 设置日历表头时间
	 * 
	 * @param pos
	 */
	private void setCalendarHeadTime(int pos) {
		// This local shadows the field: it only reads the month at pos to set the title and leaves
		// the field as it is.
		OWMonthDateView owMonthDateView = oWCalendar.getOWMonthDateView(pos);
		tv_date.setText(simpleDateFormat2.format(owMonthDateView
				.getMonthCalendar().getTimeInMillis()));
	}

	/**
	 * 设置选中日期
	 * 
	 * @param selectDay
	 */
	private void setSelectTime(String selectDay) {
		// Year and month come from the shown page and the day from the clicked cell. For March
		// 2017 and day "7", this gives the label "2017年 03月 07日" and selectDate "20170307".
		calendar = owMonthDateView.getMonthCalendar();
		mYear = calendar.get(Calendar.YEAR); // 获取 年份
		mMonth = calendar.get(Calendar.MONTH) + 1; // 获取 月份
		// A day string that is not a number throws NumberFormatException here.
		mDay = Integer.valueOf(selectDay);

		String monthStr;
		if (mMonth < 10) {
			monthStr = "0" + mMonth;
		} else {
			monthStr = mMonth + "";
		}

		String dayStr;
		if (mDay < 10) {
			dayStr = "0" + mDay;
		} else {
			dayStr = mDay + "";
		}

		tv_my_date.setText(mYear + "年 " + monthStr + "月 " + dayStr + "日");

		selectDate = mYear + "" + monthStr + "" + dayStr;

		// 根据当前选中的日期，请求该用户的外出考勤明细
		new Thread(getAttendDetailRunnable).start();

		// The query is already running when the popup closes; dismiss also runs the dismiss
		// listener, so the alpha and icon are reset twice.
		menuWindow.dismiss();
		backgroundAlpha(1f);

		btnSelectDate.setBackgroundResource(R.drawable.my_out_work_one);
	}

	/** 获取点击日历的监听器，用于点击后日历选中时间的处理 */
	private class OnClickOnDateListener implements OWMonthDateView.DateClick {

		@Override
		public void onClickOnDate(String selectDay, String banCi) {
			// banCi is not used; only the day number is passed on.
			setSelectTime(selectDay);
		}
	}

	/** 用于查询当前用户的考勤明细 */
	Runnable getAttendDetailRunnable = new Runnable() {

		@Override
		public void run() {
			// Reads selectDate and detailType when the thread runs, so each request carries the
			// values set just before its start.
			String userId = spUtil.getStringValue("userId", "");
			// shiftViewId is always empty and atndType is always 0.
			String shiftViewId = "";
			String shiftData = selectDate;
			int atndType = 0;

			HttpEntity entity = null;

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("userId", userId);
				jsonObj.put("shiftViewId", shiftViewId);
				jsonObj.put("shiftDate", shiftData);
				jsonObj.put("atndType", atndType);
				jsonObj.put("detailType", detailType);

				// The JSON is sent as a UTF-8 string body with the application/json content type.
				entity = new StringEntity(jsonObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// On success the raw reply goes to handler as MSG_WHAT_GET_ATNDDETAIL; on failure
			// NetWorkUtil.sendRequestFail reports it through the same handler.
			mHttpc.post(ctx, CommonUtil.getUrl("atnd/GetAtndView"), entity,
					"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							handler.obtainMessage(MSG_WHAT_GET_ATNDDETAIL, content)
									.sendToTarget();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							NetWorkUtil.sendRequestFail(handler, "");
						}
					});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 设置当前日期 */
	private void setCurrentDate() {

		// When the network is ready, the date arrives later through handler and dealWith2GetDate
		// starts the query. Otherwise the system date in the same yyyyMMdd form is used and the
		// query starts at once.
		if (NetWorkUtil.checkNetWorkReady(ctx)) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyyMMdd");
			getNetDate.getNetWorkDate();
		} else {
			// 默认取得系统时间
			selectDate = DateUtils.getSystemTime("yyyyMMdd");
			new Thread(getAttendDetailRunnable).start();
		}
	}

}
