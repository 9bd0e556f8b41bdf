/*
 * Drives the attendance home screen: each location fix stores the address and coordinates and
 * triggers a shift query. The shift reply fills the picker list, saves the selected shift to
 * shared preferences and asks for that shift's clock-in and clock-out status. A punch button runs
 * the current mode (WiFi match, GPS range check or QR scan), checks the punch time against the
 * shift window, works out lateness or early leave, shows it and posts an attendance record.
 * Runnables started on new threads issue the async HTTP posts, and their replies come back as
 * messages to the Handler, which hands them to the dealWith methods. Shared fields such as clock,
 * attendFlag, attendState, userShiftBean and currentDate carry state between these steps, so a
 * shift must be loaded or picked before a regular punch can be worked out.
 */
package com.ixlerix.attenceapp.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ApplyExceptionAttenceActivity;
import com.ixlerix.attenceapp.activity.ApplyLeaveActivity;
import com.ixlerix.attenceapp.activity.ApplyOverTimeActivity;
import com.ixlerix.attenceapp.activity.MessageCenterActivity;
import com.ixlerix.attenceapp.activity.MineActivity;
import com.ixlerix.attenceapp.activity.MineUnbindActivity;
import com.ixlerix.attenceapp.activity.MyAddOutWorkActivity;
import com.ixlerix.attenceapp.activity.MyOutWorkActivity;
import com.ixlerix.attenceapp.activity.NoticeActivity;
import com.ixlerix.attenceapp.adapter.ShiftNameAdapter;
import com.ixlerix.attenceapp.base.MarqueTextView;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.RoundImageView;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.bean.UserShiftBean;
import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.impl.LocationImpl;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
import com.ixlerix.attenceapp.impl.NoticeInforImpl;
import com.ixlerix.attenceapp.qrcode.core.CaptureActivity;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class HomePageFragment extends Fragment implements OnClickListener {
	private LinearLayout back;
	private RoundImageView mUserIcon;
	// Application context taken in onCreateView and used for preferences, HTTP calls and starting
	// activities.
	private Context cx;
	private ImageView btnWifi, btnGps, btnEwm, btnMine, ivWarn;
	private TextView wifiName;
	private TextView tvWorkingAddress, tvWorkedAddress;
	private TextView tvWorkingTime, tvWorkedTime;
	private TextView tvWifiLine;
	private TextView tvWork, tvWorkedAgain;
	private Button working, worked;
	private RelativeLayout layoutMyOutWork;
	private MarqueTextView tvNoticeMsg;
	// Latest address text from the location listener, copied into the map sent with handler code
	// 1; inside handleMessage the parameter named msg hides this field.
	private String msg = "";
	// Current punch mode: 1 WiFi, 2 GPS, 3 QR scan. It starts at 2 to match the GPS button state
	// set in initDate, onClick keeps MyApplication.atndMode equal to it, and it is sent as
	// atndMode with every record.
	private int clock = 2;
	private ImageButton btnMessage;
	// 定位服务
	public LocationClient mLocationClient = null;
	// Receives location fixes once initDate registers it on the client.
	public BDLocationListener myListener = new MyLocationListener();
	private LocationImpl locationImpl;
	private RelativeLayout rlNotice;
	private NoticeInforImpl noticeInforImpl;
	private TextView tvDate, tvWeek;
	private ShiftNameAdapter shiftNameAdapter;
	private RelativeLayout rlWifi;
	private boolean isFirstLoc;
	private SharedPrenfenceUtil spUtil;
	// Expected WiFi identifier for the selected shift, loaded from preferences when WiFi mode is
	// chosen or set when a shift is picked, and compared case-insensitively with currentWifiMac.
	private String wifiMac;
	// Name of the connected network as returned by setWifiName, kept with its surrounding quote
	// marks, which the clock methods strip before comparing; it stays null until setWifiName has
	// run once.
	private String currentWifiMac;
	private double wd;// 纬度
	private double jd;// 经度
	// True once a shift reply longer than 16 characters has been parsed; the regular punch buttons
	// show a toast instead of punching while it is false.
	private boolean isHaveShift;
	// True while the overtime entry at picker position 0 is selected. It sends status replies to
	// dealWithAttend2Over, makes shift replies be ignored and makes the punch buttons post
	// overtime records directly.
	private boolean isOverTime;
	private MyApplyedImpl myApplyedImpl;
	private TextView tvLocation;
	// Address of the latest fix, sent as atndAddress by both record runnables.
	private String attendAddress;
	// 1 for clock-in, 2 for clock-out. workingClock, workedClock or the overtime click branches
	// set it before any time calculation or record post reads it.
	private int attendFlag;
	// 0 for normal, -1 for late or early. calculationTime or calTime2CrossDay writes it and
	// addAtndRecordRunnable sends it as status, so a calculation must run before that thread
	// starts.
	private int attendState;
	// Whole minutes of lateness or early leave from the last calculation, handed to the exception
	// request screen.
	private long exceptionMinutes;
	public static final int MSG_WHAT_GET_SHIFT = 2;// 获取用户班次信息
	public static final int MSG_WHAT_ADD_ATNDRECORD = 3;// 新增考勤记录
	public static final int MSG_WHAT_GET_ATNDTOTAL = 4;// 获取用户考勤汇总
	public static final int MSG_WHAT_CHECK_GPS_RANGE = 5;// 查询在正确的范围内GPS打卡
	private DisplayImageOptions options;
	// Today's date in yyyy年MM月dd日 form, from network time when online and device time otherwise.
	// It can still be null before the first reply, so getUsershiftRunnable and the shift picker
	// fill it from device time.
	private String currentDate;
	// Shift the next regular punch applies to. dealWithShift or the picker sets it, and the record
	// and status runnables, the window checks and the QR result read it.
	private UserShiftBean userShiftBean;
	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	// Picker entries: dealWithShift puts the overtime placeholder at position 0, and real shifts
	// follow from position 1.
	private List<UserShiftBean> shiftNameData = new ArrayList<UserShiftBean>();
	// Rebuilt by dealWithGetApply on each reply; a non-empty list shows the warning badge.
	private List<UserApplyBean> applyList = new ArrayList<UserApplyBean>();
	// Rebuilt by dealWithGetApplyed on each reply; a non-empty list shows the warning badge.
	private List<UserApplyBean> applyedList = new ArrayList<UserApplyBean>();
	// Index into shiftNameData, 1 or more, kept across reloads so a refreshed list reselects the
	// picked shift; if the new list is too short, dealWithShift falls back to 1 for that load
	// without changing this field.
	private int currentIndex = 1;// 当前班次
	// Time of the last overtime punch, set by addOverTimeRunnable and shown once the server
	// confirms the record.
	private String overAtndTime;
	// Grace minutes for clock-in parsed from the shift's onDelay; it keeps its previous value when
	// the shift has none.
	private int onDelayTime;
	private View mainView;

	// Refreshes what can change while the screen is away: the date (which can start a shift
	// reload), the avatar from the stored picture path, the approvals badge and, only in WiFi
	// mode, the connected network name.
	@Override
	public void onResume() {
		super.onResume();
		setCurrentDate();
		ImageLoader.getInstance().displayImage(
				"http://attendance.example/"
						+ spUtil.getStringValue("picture", ""),
				mUserIcon, options, null);
		initMessageData();// 获取审批信息
		if (rlWifi.getVisibility() == View.VISIBLE) {
			wifiName.setText(setWifiName());
		}
	}

	// Stops the location client started in initDate so fixes no longer reach views that are gone;
	// a new client is built the next time the view is created.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocationClient.stop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	// Inflates the layout, binds views and listeners, then starts location and the notice request;
	// initView runs first because initDate uses the views and the spUtil it creates.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cx = this.getActivity().getApplicationContext();
		mainView = inflater.inflate(R.layout.home_page_fragment, container,
				false);
		initView();
		initDate();
		return mainView;
	}

	// Looks up each view and sends its clicks to onClick. spUtil is created here because every
	// later step reads preferences through it.
	private void initView() {
		spUtil = new SharedPrenfenceUtil(cx);
		rlNotice = (RelativeLayout) mainView.findViewById(R.id.linear_notice);
		rlWifi = (RelativeLayout) mainView.findViewById(R.id.rl_wifi);
		tvWifiLine = (TextView) mainView.findViewById(R.id.tv_wifi_line);
		tvDate = (TextView) mainView.findViewById(R.id.tv_date);
		tvWeek = (TextView) mainView.findViewById(R.id.tv_week);
		tvWork = (TextView) mainView.findViewById(R.id.tv_work);
		tvWorkedAgain = (TextView) mainView.findViewById(R.id.tv_worked_again);
		layoutMyOutWork = (RelativeLayout) mainView
				.findViewById(R.id.layout_my_out_work);
		btnMessage = (ImageButton) mainView.findViewById(R.id.btn_message);
		back = (LinearLayout) mainView.findViewById(R.id.layout_back);
		btnWifi = (ImageView) mainView.findViewById(R.id.btn_wifi);
		btnGps = (ImageView) mainView.findViewById(R.id.btn_gps);
		btnEwm = (ImageView) mainView.findViewById(R.id.btn_ewm);
		btnMine = (ImageView) mainView.findViewById(R.id.btn_mine);
		ivWarn = (ImageView) mainView.findViewById(R.id.iv_warn);

		wifiName = (TextView) mainView.findViewById(R.id.tv_wifi_name);
		tvWorkingAddress = (TextView) mainView
				.findViewById(R.id.tv_working_address);
		tvWorkedAddress = (TextView) mainView
				.findViewById(R.id.tv_worked_address);
		tvWorkingTime = (TextView) mainView.findViewById(R.id.tv_working_time);
		tvWorkedTime = (TextView) mainView.findViewById(R.id.tv_worked_time);
		working = (Button) mainView.findViewById(R.id.tv_working_no);
		worked = (Button) mainView.findViewById(R.id.tv_worked_no);
		tvLocation = (TextView) mainView.findViewById(R.id.tv_location);
		tvNoticeMsg = (MarqueTextView) mainView.findViewById(R.id.tv_notice_msg);
		mUserIcon = (RoundImageView) mainView.findViewById(R.id.img_user_icon);
		mUserIcon.setOnClickListener(this);
		tvWork.setOnClickListener(this);
		tvWorkedAgain.setOnClickListener(this);
		working.setOnClickListener(this);
		worked.setOnClickListener(this);
		rlWifi.setOnClickListener(this);
		rlNotice.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnWifi.setOnClickListener(this);
		btnGps.setOnClickListener(this);
		btnEwm.setOnClickListener(this);
		btnMine.setOnClickListener(this);
		back.setOnClickListener(this);
		layoutMyOutWork.setOnClickListener(this);
	}

	// Sets GPS as the starting mode (button greyed and disabled, WiFi row hidden, atndMode 2) to
	// match the initial clock value, configures rounded avatar loading, then builds and starts the
	// location client whose fixes drive the first shift query.
	private void initDate() {
		MyApplication.atndMode = 2;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		btnGps.setImageResource(R.drawable.sy_icon_gps2);
		btnGps.setEnabled(false);
		rlWifi.setVisibility(View.GONE);
		// The listener is registered and the options applied before start, so the first fix
		// already goes to MyLocationListener.
		mLocationClient = new LocationClient(cx);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.requestHotSpotState();
		locationImpl = new LocationImpl(cx, handler);
		locationImpl.setLocationOption(mLocationClient);
		mLocationClient.start();
		setNotice();
	}

	// Requests the approvals the user handles; the reply arrives as
	// MyApplyedImpl.MSG_WHAT_GET_APPLYED and updates the warning badge.
	private void initMessageData() {
		spUtil = new SharedPrenfenceUtil(cx);
		myApplyedImpl = new MyApplyedImpl(cx, handler);
		myApplyedImpl.getUserApplyed(spUtil.getStringValue("userId", ""),
				0);
	}

	/**
	 * 设置公告
	 */
	private void setNotice() {
		// Asks for notices from a fixed start time up to the current device time; the reply
		// arrives as NoticeInforImpl.MSG_WHAT_GET_NOTICE.
		noticeInforImpl = new NoticeInforImpl(getActivity(), handler);
		noticeInforImpl.getNoticeInfor(
				spUtil.getStringValue("userId", ""), 0,
				"2017-05-22 8:00", DateUtils.getSystemTime("yyyy-MM-dd H:mm"));
	}

	/**
	 * 获取当前日期
	 * 
	 */
	private void setCurrentDate() {
		// Online, the date is fetched asynchronously and applied in dealWithGetCurDate through
		// handler code 25; offline, the device date is applied at once. In both paths shifts are
		// re-queried only when shiftNameData is non-empty, that is after a first shift load, so
		// the first query stays driven by the location fix.
		if (NetWorkUtil.checkNetWorkReady(cx)) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyy年MM月dd日");
			getNetDate.getNetWorkDate();
		} else {
			String sysTime = DateUtils.getSystemTime("yyyy年MM月dd日");
			currentDate = sysTime;
			tvDate.setText(sysTime);
			tvWeek.setText("星期" + DateUtils.getWeek(sysTime, "yyyy年MM月dd日"));
			if (shiftNameData.size() != 0) {
				new Thread(getUsershiftRunnable).start();
			}
		}
	}

	// Created with the fragment, so it runs on the thread that built it, the UI thread for a
	// fragment, which makes it the place where the HTTP replies touch views; most cases skip a
	// null payload.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取百度地址
			case 1:
				try {
					// Code 1 comes from MyLocationListener with a map whose addr entry updates the
					// location label; a missing address leaves the label as it was, and a bad
					// payload is only logged.
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					if (map.get("addr") != null) {
						tvLocation.setText(map.get("addr").toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_WHAT_GET_SHIFT:
				if (msg.obj != null) {
					LogUtil.i("查询班次 =" + msg.obj.toString());
					// While overtime is selected, shift replies triggered by later location fixes
					// are dropped so they don't replace the overtime view.
					if (false == isOverTime)
						dealWithShift(msg.obj, currentIndex);
				}
				break;
			// Reply to either record runnable; dealWithAddAtndRecord decides what to refresh from
			// isOverTime and attendFlag.
			case MSG_WHAT_ADD_ATNDRECORD:
				if (msg.obj != null) {
					LogUtil.i("新增考勤记录 上班、下班、外勤-------"
							+ msg.obj.toString());
					dealWithAddAtndRecord(msg.obj);
				}
				break;
			case MSG_WHAT_GET_ATNDTOTAL:
				if (msg.obj != null) {
					LogUtil.i("查询用户(上班、下班)考勤汇总-------" + msg.obj.toString());
					// isOverTime is read when the reply arrives, so the overtime and regular
					// status views are drawn by separate methods.
					if (isOverTime)
						dealWithAttend2Over(msg.obj);
					else
						dealWithAttendTotal(msg.obj);
				}
				break;
			case MSG_WHAT_CHECK_GPS_RANGE:
				if (msg.obj != null) {
					LogUtil.i("查询是否在GPS打卡范围-------" + msg.obj.toString());
					// Decides between the out-of-range dialog and the time-window checks for a GPS
					// punch.
					dealWithCheckGpsRange(msg.obj);
				}
				break;
			// 查询用户申请的审批信息
			case 11:
				if (msg.obj != null) {
					LogUtil.i("查询用户申请的审批信息 = " + msg.obj.toString());
					dealWithGetApply(msg.obj);
				}
				break;
			// 查询用户处理的审批信息
			case MyApplyedImpl.MSG_WHAT_GET_APPLYED:
				if (msg.obj != null) {
					LogUtil.i("查询用户处理的审批信息" + msg.obj.toString());
					dealWithGetApplyed(msg.obj);
				}
				break;
			case NoticeInforImpl.MSG_WHAT_GET_NOTICE:// 获取公告信息
				if (msg.obj != null) {
					LogUtil.i("获取公告信息--->" + msg.obj.toString());
					dealWithGetNotice(msg.obj);
				}
				break;
			case 25:// 获取网络时间
				if (msg.obj != null) {
					LogUtil.i("获取当前日期" + msg.obj.toString());
					dealWithGetCurDate(msg.obj);
				}
				break;
			case 32:
				if (msg.obj != null) {
					// A failed shift query is only logged and the current shift display stays as
					// it was.
					LogUtil.i("查询班次失败 = " + msg.obj.toString());
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * 加载公告信息
	 * 
	 * @param obj
	 */
	@SuppressWarnings("deprecation")
	private void dealWithGetNotice(Object obj) {

		// Joins every notice title with wide spacing into one marquee line; replies of 16
		// characters or fewer count as no notices and leave the previous text in place.
		StringBuilder str = new StringBuilder();
		int length = obj.toString().length();
		try {
			if (length > 16) {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					str.append(json.getString("title") + "      ");
				}
				tvNoticeMsg.setText(str.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Stores the network date as currentDate and shows it with its weekday. currentDate then sets
	// the shift date sent in queries and whether a shift label gets a date suffix.
	protected void dealWithGetCurDate(Object obj) {
		String curDate = obj.toString();
		currentDate = curDate;
		tvDate.setText(curDate);
		tvWeek.setText("星期" + DateUtils.getWeek(curDate, "yyyy年MM月dd日"));
		if (shiftNameData.size() != 0) {
			new Thread(getUsershiftRunnable).start();
		}
	}

	// Shows the overtime punch state per side: status "0" hides the button and shows the recorded
	// time, and an empty status shows the button; any other status leaves that side unchanged. A
	// reply of 16 characters or fewer resets both sides to unpunched.
	protected void dealWithAttend2Over(Object obj) {
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					if ("0".equals(json.getString("onStatus"))) {// 正常
						working.setVisibility(View.GONE);
						tvWorkingAddress.setVisibility(View.VISIBLE);
						tvWorkingAddress.setText(json
								.getString("onAtndTime"));
					} else if ("".equals(json.getString("onStatus"))) {// 未打卡
						working.setVisibility(View.VISIBLE);
						tvWorkingAddress.setVisibility(View.GONE);
					}
					if ("0".equals(json.getString("offStatus"))) {// 正常
						worked.setVisibility(View.GONE);
						tvWorkedAddress.setVisibility(View.VISIBLE);
						tvWorkedAddress.setText(json
								.getString("offAtndTime"));
						tvWorkedAgain.setVisibility(View.VISIBLE);
					} else if ("".equals(json.getString("offStatus"))) {// 未打卡
						worked.setVisibility(View.VISIBLE);
						tvWorkedAddress.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			worked.setVisibility(View.VISIBLE);
			working.setVisibility(View.VISIBLE);
			tvWorkedAddress.setVisibility(View.GONE);
			tvWorkingAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取加班班次
	 * 
	 * @param obj
	 */
	protected void dealWithGetOverTime(Object obj) {
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					if (!TextUtils.isEmpty(json.getString("startTime"))) {
						tvWorkingAddress.setText(json
								.getString("startTime"));
						working.setVisibility(View.GONE);
						tvWorkingAddress.setVisibility(View.VISIBLE);
					} else {// 未打卡
						working.setVisibility(View.VISIBLE);
						tvWorkingAddress.setVisibility(View.GONE);
					}
					// 下班打卡
					if (!TextUtils.isEmpty(json.getString("endTime"))) {
						worked.setVisibility(View.GONE);
						tvWorkedAddress.setVisibility(View.VISIBLE);
						tvWorkedAddress.setText(json
								.getString("endTime"));
						tvWorkedAgain.setVisibility(View.VISIBLE);
					} else {// 未打卡
						worked.setVisibility(View.VISIBLE);
						tvWorkedAddress.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			worked.setVisibility(View.VISIBLE);
			working.setVisibility(View.VISIBLE);
			tvWorkedAddress.setVisibility(View.GONE);
			tvWorkingAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * 计算打卡时间
	 */
	protected void calculationTime(String standardTime, String currentTime,
			int delayTime) {
		// Times are parsed as HH:mm only, so both fall on the same epoch day; this is the same-day
		// path used when a shift may not cross midnight and for QR punches.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		try {
			Date d1 = format.parse(standardTime);
			Date d2 = format.parse(currentTime);
			// 毫秒ms
			long diff;
			// 上班班次
			if (attendFlag == 1) {
				// For clock-in the grace period is taken off the punch. Example: standard 09:00,
				// punch 09:10 and delay 5 give 09:05, which is after 09:00, so late with diff 5
				// minutes; a punch at 09:03 gives 08:58, normal with diff 2 minutes.
				if (d1.getTime() >= d2.getTime() - 1000 * 60 * delayTime) {
					diff = d1.getTime()
							- (d2.getTime() - 1000 * 60 * delayTime);
					attendState = 0;
				} else {
					diff = d2.getTime() - d1.getTime() - 1000 * 60 * delayTime;
					attendState = -1;
				}

			} else {
				// Clock-out ignores delayTime: a punch at or after the standard time is normal,
				// otherwise early. Example: standard 18:00, punch 17:40 gives early by 20 minutes.
				if (d1.getTime() <= d2.getTime()) {
					diff = d2.getTime() - d1.getTime();
					attendState = 0;
				} else {
					diff = d1.getTime() - d2.getTime();
					attendState = -1;
				}
			}
			// exceptionMinutes keeps the total while the hour and minute parts feed the dialog,
			// with hours wrapping at 24; 75 minutes splits into 1 hour 15 minutes. For a normal
			// punch diff holds the margin inside the rule rather than any lateness.
			exceptionMinutes = diff / (1000 * 60);
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			if (attendFlag == 1) {
				tvWorkingAddress.setVisibility(View.VISIBLE);
				working.setVisibility(View.GONE);
				if (attendState == 0) {
					tvWorkingAddress.setText(spUtil.getStringValue(
							"project", ""));
				} else {
					tvWorkingAddress.setText("打卡" + currentTime + " 迟到");
				}
			} else {
				tvWorkedAddress.setVisibility(View.VISIBLE);
				worked.setVisibility(View.GONE);
				if (attendState == 0) {
					tvWorkedAddress.setText(spUtil.getStringValue(
							"project", ""));
				} else {
					tvWorkedAddress.setText("打卡" + currentTime + "早退");
				}
				tvWorkedAgain.setVisibility(View.VISIBLE);
			}
			LogUtil.i(diffHours + "小时" + diffMinutes + "分钟");
			// The late or early dialog appears only in WiFi or GPS mode, so QR punches post the
			// record without it.
			if (clock == 1 || clock == 2) {
				if (attendState != 0) {
					showGpsWorkDialog(diffHours, diffMinutes);
				}
			}
			// The record is posted after attendState and the labels are set, because the runnable
			// reads attendState and attendFlag when it runs.
			new Thread(addAtndRecordRunnable).start();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// Asks the server whether the last fix lies inside the range of the stored shift rule, sending
	// the coordinates as longitude then latitude. dealWithCheckGpsRange handles the reply and
	// either opens the field-work dialog or goes on to the time checks.
	Runnable checkGpsRangeRunnable = new Runnable() {

		@Override
		public void run() {
			String shiftRuleId = spUtil.getStringValue("shiftRuleId",
					"");
			String gpsCoord = jd + "," + wd;
			JSONObject jsonObj = new JSONObject();
			HttpEntity entity = null;
			try {
				jsonObj.put("shiftRuleId", shiftRuleId);
				jsonObj.put("gpsCoord", gpsCoord);
				entity = new StringEntity(jsonObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpc.post(cx, CommonUtil.getUrl("shift/CheckGpsRange"),
					entity, "application/json",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_CHECK_GPS_RANGE,
									data).sendToTarget();
						}

						@Override
						public void onFailure(Throwable error, String data) {
							NetWorkUtil.sendRequestFail(handler, "");
						}
					});
		}
	};

	/**
	 * 加载班次
	 */
	private void dealWithShift(Object obj, int index) {

		// Rebuilds the picker list from a shift reply and applies the entry at index: label,
		// times, grace minutes and the preference keys the record, WiFi and GPS steps read later.
		// It then asks for that shift's status.
		if (shiftNameData != null) {
			shiftNameData.clear();
		}

		// Position 0 is reserved for overtime, so real shifts start at 1 and the index applied
		// below is always 1 or more.
		shiftNameData.add(new UserShiftBean("加班"));
		try {
			// A reply of 16 characters or fewer counts as no shifts: the label asks the user to
			// pick one and the regular punch buttons refuse to punch.
			if (obj.toString().length() > 16) {
				isHaveShift = true;
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					// This local hides the userShiftBean field; the field is set only after the
					// loop, from the chosen index.
					UserShiftBean userShiftBean = new UserShiftBean();
					userShiftBean.JsonToField(json);
					shiftNameData.add(userShiftBean);
				}
				// Falls back to the first real shift if the saved index is past the end. Example:
				// two shifts give size 3, so a saved index of 3 becomes 1.
				if (shiftNameData.size() - 1 < index) {
					index = 1;
				}
				// When the shift belongs to a different day than currentDate, characters 4 to 7 of
				// its yyyyMMdd date (month and day) are added to the label so it shows which day
				// it is for.
				if (!DateUtils.subYMD(currentDate).equals(
						shiftNameData.get(index).getShiftDate())) {
					String shiftDate = shiftNameData.get(index).getShiftDate()
							.substring(4, 8);
					tvWork.setText(shiftNameData.get(index).getShiftRuleName()
							+ "(" + shiftDate + ")" + " >");
				} else {
					tvWork.setText(shiftNameData.get(index).getShiftRuleName()
							+ " >");
				}
				userShiftBean = shiftNameData.get(index);
				if (!TextUtils.isEmpty(userShiftBean.getOnDelay())) {
					onDelayTime = Integer.valueOf(userShiftBean.getOnDelay());
				}
				tvWorkingTime.setText(shiftNameData.get(index).getOnTime());
				tvWorkedTime.setText(shiftNameData.get(index).getOffTime());

				// These preferences hand the shift to the other steps: checkGpsRangeRunnable reads
				// shiftRuleId, addAtndRecordRunnable reads shiftViewId, the status labels read
				// project and the WiFi button loads wifiMac.
				spUtil.putStringValue("onTime",
						shiftNameData.get(index).getOnTime());
				spUtil.putStringValue("offTime",
						shiftNameData.get(index).getOffTime());
				spUtil.putStringValue("shiftViewId",
						shiftNameData.get(index).getId());
				spUtil.putStringValue("shiftRuleId",
						shiftNameData.get(index).getShiftRuleId());
				spUtil.putStringValue("wifiMac",
						shiftNameData.get(index).getWifiMac());
				spUtil.putStringValue("project",
						shiftNameData.get(index).getProject());
				spUtil.commit();
				// The status query starts only after userShiftBean is set, because the runnable
				// reads its shift date.
				new Thread(getAtndTotalRunnable).start();
			} else {
				isHaveShift = false;
				tvWork.setText("请选择班次 >");
				tvWorkingTime.setText("");
				tvWorkedTime.setText("");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Queries the shifts for currentDate's day with the last coordinates; if no date has arrived
	// yet, the device date is used and kept in currentDate. The reply reaches dealWithShift
	// through MSG_WHAT_GET_SHIFT.
	Runnable getUsershiftRunnable = new Runnable() {
		public void run() {
			String userId = spUtil.getStringValue("userId", "");
			if (currentDate == null) {
				currentDate = DateUtils.getSystemTime("yyyy年MM月dd日");
			}
			String shiftDate = DateUtils.subYMD(currentDate);
			String gpsCoord = jd + "," + wd;
			JSONObject jsonObj = new JSONObject();
			HttpEntity entity = null;
			try {
				jsonObj.put("userId", userId);
				jsonObj.put("shiftDate", shiftDate);
				jsonObj.put("gpsCoord", gpsCoord);
				entity = new StringEntity(jsonObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpc.post(cx, CommonUtil.getUrl("shift/GetUserShift"), entity,
					"application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_GET_SHIFT, data)
									.sendToTarget();
						}

						@Override
						public void onFailure(Throwable error, String data) {
							NetWorkUtil.sendRequestFail(handler, "");
						}
					});
		}
	};

	/**
	 * 新增考勤记录
	 */
	Runnable addAtndRecordRunnable = new Runnable() {
		// Posts a regular punch (detailType 1) from the state the time calculation left:
		// attendFlag as atndType, attendState as status and clock as atndMode, with atndTime taken
		// from the device clock when the thread runs.
		public void run() {
			String userId = spUtil.getStringValue("userId", "");
			String shiftDate = userShiftBean.getShiftDate();
			String shiftViewId = spUtil.getStringValue("shiftViewId",
					"");
			String atndTime = DateUtils.getSystemTime("HH:mm");
			int atndMode = clock;// 考勤模式: 1 wifi、 2 定位、 3二维码
			int detailType = 1;
			int atndType = attendFlag;// 上下班考勤：1 上 2 下
			int status = attendState;// 考勤状态： 0 正常 -1 异常
			String atndAddress = attendAddress;
			String atndRemarks = "";
			String picFile = "";
			// The shift name is the label text with the '>' marker removed and trimmed, so a label
			// such as 'Name(MMdd) >' is sent as 'Name(MMdd)'.
			String shiftName = tvWork.getText().toString().replace(">", "")
					.trim();
			JSONObject jsonObj = new JSONObject();
			HttpEntity entity = null;
			try {
				jsonObj.put("userId", userId);
				jsonObj.put("shiftDate", shiftDate);
				jsonObj.put("shiftViewId", shiftViewId);
				jsonObj.put("atndTime", atndTime);
				jsonObj.put("atndMode", atndMode);
				jsonObj.put("detailType", detailType);
				jsonObj.put("atndType", atndType);
				jsonObj.put("status", status);
				jsonObj.put("atndAddress", atndAddress);
				jsonObj.put("atndRemarks", atndRemarks);
				jsonObj.put("picFile", picFile);
				jsonObj.put("shiftRuleName", shiftName);
				entity = new StringEntity(jsonObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpc.post(cx, CommonUtil.getUrl("atnd/AtndRecord"), entity,
					"application/json", new AsyncHttpResponseHandler() {
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_ADD_ATNDRECORD,
									data).sendToTarget();
						}

						public void onFailure(Throwable error, String data) {
							NetWorkUtil.sendRequestFail(handler, "");
						}
					});
		}
	};
	/**
	 * 获取用户上下班汇总
	 */
	Runnable getAtndTotalRunnable = new Runnable() {
		// Asks for the status of one shift day. In overtime mode an empty shiftViewId and
		// detailType 3 are sent with currentDate's day; otherwise the stored shiftViewId and the
		// selected shift's own date are sent with detailType 1.
		public void run() {
			String userId = spUtil.getStringValue("userId", "");
			String shiftViewId;
			String shiftDate;
			int detailType;
			if (isOverTime) {
				shiftViewId = "";
				shiftDate = DateUtils.subYMD(currentDate);
				detailType = 3;
			} else {
				shiftViewId = spUtil.getStringValue("shiftViewId", "");
				shiftDate = userShiftBean.getShiftDate();
				detailType = 1;
			}

			JSONObject jsonObj = new JSONObject();
			HttpEntity entity = null;
			try {
				jsonObj.put("userId", userId);
				jsonObj.put("shiftDate", shiftDate);
				jsonObj.put("shiftViewId", shiftViewId);
				jsonObj.put("detailType", detailType);
				entity = new StringEntity(jsonObj.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpc.post(cx, CommonUtil.getUrl("atnd/GetAtndDetail"),
					entity, "application/json",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_GET_ATNDTOTAL, data)
									.sendToTarget();
						}

						@Override
						public void onFailure(Throwable error, String data) {
							NetWorkUtil.sendRequestFail(handler, "");
						}
					});

		}
	};
	/**
	 * 判断是否跨天打卡
	 */
	private void onCrossDayHandler() {
		// Checks that the punch lies inside the allowed window for the selected shift and then
		// runs the matching calculation. crossDay "0" uses the same-day windows (clock-in from
		// startTime to offTime, clock-out from onTime to endTime); any other value uses
		// compareTime2Crossday with the same pairs and then calTime2CrossDay. Outside the window
		// only a toast is shown and nothing is posted.
		String atndTime = DateUtils.getSystemTime("HH:mm");
		if ("0".equals(userShiftBean.getCrossDay())) {// 不允许跨天
			if (attendFlag == 1) {// 上班打卡
				if (isWithinStartTime(atndTime)) {
					calculationTime(userShiftBean.getOnTime(), atndTime,
							onDelayTime);
				} else {
					ToastUtil.showShortToast(cx, "打卡时间不在范围之内");
				}
			} else {// 下班打卡
				if (isWithinEndTime(atndTime)) {
					calculationTime(userShiftBean.getOffTime(), atndTime,
							onDelayTime);
				} else {
					ToastUtil.showShortToast(cx, "打卡时间不在范围之内");
				}
			}
		} else {// 允许跨天
			if (attendFlag == 1) {
				boolean isTrue = compareTime2Crossday(atndTime,
						userShiftBean.getStartTime(),
						userShiftBean.getOffTime(),
						DateUtils.subYMD(currentDate),
						userShiftBean.getShiftDate());
				if (isTrue) {
					calTime2CrossDay(userShiftBean.getOnTime(), atndTime,
							DateUtils.subYMD(currentDate),
							userShiftBean.getShiftDate(), onDelayTime);
				} else {
					ToastUtil.showShortToast(cx, "打卡时间不在范围之内");
				}
			} else {
				boolean isTrue = compareTime2Crossday(atndTime,
						userShiftBean.getOnTime(), userShiftBean.getEndTime(),
						DateUtils.subYMD(currentDate),
						userShiftBean.getShiftDate());
				if (isTrue) {
					calTime2CrossDay(userShiftBean.getOffTime(), atndTime,
							DateUtils.subYMD(currentDate),
							userShiftBean.getShiftDate(), onDelayTime);
				} else {
					ToastUtil.showShortToast(cx, "打卡时间不在范围之内");
				}
			}
		}

	}

	// All three times are parsed on the shift date and one end of the window is moved by a day: on
	// the shift date the end moves to the next day, and on a later day the start moves back a day.
	// Ends are inclusive, and a parse error returns false. Example with start 22:00 and end 06:00:
	// on the shift date 23:00 is inside and 21:00 is not; on the next day 05:00 lies between the
	// previous-day 22:00 and 06:00, so it is inside.
	@SuppressLint("SimpleDateFormat")
	public boolean compareTime2Crossday(String date, String dateStart,
			String dateEnd, String currentDate, String shiftDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
		try {
			long oneDay = 86400000L;
			Date d1 = formatter.parse(shiftDate + " " + date);
			Date d2 = formatter.parse(shiftDate + " " + dateStart);
			Date d3 = formatter.parse(shiftDate + " " + dateEnd);
			long t2;
			long t3;
			long t1 = d1.getTime();
			if (currentDate.equals(shiftDate)) {
				t2 = d2.getTime();
				t3 = d3.getTime() + oneDay;
			} else {
				t2 = d2.getTime() - oneDay;
				t3 = d3.getTime();
			}
			if (t1 >= t2 && t1 <= t3) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 计算跨天时间 计算打卡时间
	 */
	protected void calTime2CrossDay(String standardTime, String currentTime,
			String currentDate, String shiftDate, int delayTime) {
		// Works like calculationTime for shifts that cross midnight, using full date-times and the
		// same day rule as compareTime2Crossday; diff stays 0 for a normal punch here.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
		try {
			long oneDay = 86400000L;
			Date d1 = format.parse(shiftDate + " " + standardTime);
			Date d2 = format.parse(shiftDate + " " + currentTime);
			long diff = 0;
			long t1 = 0;
			long t2 = 0;
			if (currentDate.equals(shiftDate)) {
				// Same-day clock-in is late when the punch minus the grace period is after the
				// standard time, and diff is then the full gap without the grace. Example:
				// standard 22:00, punch 22:20 and delay 10 give late by 20 minutes.
				if (attendFlag == 1) {
					t1 = d1.getTime();
					t2 = d2.getTime();
					if (t1 >= t2 - 1000 * 60 * delayTime) {
						attendState = 0;
					} else {
						diff = t2 - t1;
						attendState = -1;
					}
				} else {
					// A clock-out made on the shift date comes before the next-day off time, so it
					// is always early. Example: off 06:00, punch 23:00 gives 7 hours.
					t1 = d1.getTime() + oneDay;
					t2 = d2.getTime();
					diff = t1 - t2;
					attendState = -1;
				}
			} else {
				if (attendFlag == 1) {
					// A clock-in on the next day is always late, by the gap from the standard time
					// to the punch moved forward a day. Example: standard 22:00, punch 01:00 gives
					// 3 hours.
					t1 = d1.getTime();
					diff = (d2.getTime() + oneDay) - t1;
					attendState = -1;
				} else {
					// Both times move forward a day, so only their clock order matters: a punch at
					// or after the off time is normal, otherwise early; 05:30 against 06:00 is 30
					// minutes early.
					t1 = d1.getTime() + oneDay;
					t2 = d2.getTime() + oneDay;
					if (t2 >= t1) {
						attendState = 0;
					} else {
						diff = t1 - t2;
						attendState = -1;
					}
				}
			}
			exceptionMinutes = diff / (1000 * 60);
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			if (attendFlag == 1) {
				tvWorkingAddress.setVisibility(View.VISIBLE);
				working.setVisibility(View.GONE);
				if (attendState == 0) {
					tvWorkingAddress.setText(spUtil.getStringValue(
							"project", ""));
				} else {
					tvWorkingAddress.setText("打卡" + currentTime + " 迟到");
				}
			} else {
				tvWorkedAddress.setVisibility(View.VISIBLE);
				worked.setVisibility(View.GONE);
				if (attendState == 0) {
					tvWorkedAddress.setText(spUtil.getStringValue(
							"project", ""));
				} else {
					tvWorkedAddress.setText("打卡" + currentTime + "早退");
				}
				tvWorkedAgain.setVisibility(View.VISIBLE);
			}
			// On this path the dialog is shown only in GPS mode.
			if (clock == 2) {
				if (attendState != 0) {
					showGpsWorkDialog(diffHours, diffMinutes);
				}
			}
			new Thread(addAtndRecordRunnable).start();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * GPS打卡外勤
	 */
	private void showOutWorkDialog() {
		// Shown when the GPS range check fails; the user can cancel or open the screen for adding
		// a field-work record.
		final Dialog dialog = new MyDialog(this.getActivity(),
				R.style.MyDialogStyle);
		dialog.setContentView(R.layout.attence_out_work);
		setDialogSize(dialog);
		dialog.setCanceledOnTouchOutside(true); // 手指触碰到屏幕其他地方时，对话框消失，false为不消失
		dialog.show();
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnOutWork = (Button) dialog.findViewById(R.id.btn_out_work);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnOutWork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(cx, MyAddOutWorkActivity.class));
			}
		});
	}

	// Clock-out window from the shift's onTime to its endTime, as judged by
	// DateUtils.compareTime2sh.
	private boolean isWithinEndTime(String atndTime) {
		return DateUtils.compareTime2sh(atndTime, userShiftBean.getOnTime(),
				userShiftBean.getEndTime());
	}

	// Clock-in window from the shift's startTime to its offTime, used for same-day shifts and QR
	// punches.
	private boolean isWithinStartTime(String atndTime) {
		return DateUtils.compareTime2sh(atndTime, userShiftBean.getStartTime(),
				userShiftBean.getOffTime());
	}

	// Only the string "false" in Result counts as out of range; any other value goes on to the
	// time checks, and an unparsable reply is only logged.
	private void dealWithCheckGpsRange(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			if ("false".equals(json.getString("Result"))) {
				showOutWorkDialog();
			} else {
				onCrossDayHandler();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载用户汇总
	 */
	private void dealWithAttendTotal(Object obj) {
		// Draws the regular shift status for each side from the reply's status codes: "0" shows
		// the project name, "-1" shows the punch time with the late or early mark, "1" shows the
		// approved label and an empty status shows the punch button. A reply of 16 characters or
		// fewer resets both sides to unpunched.
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					if (json.toString().length() > 16) {
						if ("0".equals(json.getString("onStatus"))) {// 正常
							working.setVisibility(View.GONE);
							tvWorkingAddress.setVisibility(View.VISIBLE);
							tvWorkingAddress.setText(spUtil.getStringValue(
									"project", ""));
						} else if ("-1".equals(json
								.getString("onStatus"))) {// 异常
							working.setVisibility(View.GONE);
							tvWorkingAddress.setVisibility(View.VISIBLE);
							tvWorkingAddress
									.setText("打卡"
											+ json.optString("onAtndTime")
													.trim() + "迟到");
						} else if ("1".equals(json
								.getString("onStatus"))) {// 已审核
							working.setVisibility(View.GONE);
							tvWorkingAddress.setVisibility(View.VISIBLE);
							tvWorkingAddress.setText("已审核");
						} else if ("".equals(json.getString("onStatus"))) {// 未打卡
							if (isOverTime) {
								working.setVisibility(View.VISIBLE);
								tvWorkingAddress.setVisibility(View.GONE);
							} else {
								// A missing clock-in is shown as a missed-punch label instead of a
								// button when the clock-out status is not empty.
								if ("".equals(json
										.getString("offStatus"))) {// 下班是否打卡
									working.setVisibility(View.VISIBLE);
									tvWorkingAddress.setVisibility(View.GONE);
								} else {
									working.setVisibility(View.GONE);
									tvWorkingAddress
											.setVisibility(View.VISIBLE);
									tvWorkingAddress.setText("未打卡");
								}

							}

						}
						if ("0".equals(json.getString("offStatus"))) {// 正常，下班
							worked.setVisibility(View.GONE);
							tvWorkedAddress.setVisibility(View.VISIBLE);
							tvWorkedAddress.setText(spUtil.getStringValue(
									"project", ""));
							// In each of the three recorded clock-out states the repeat clock-out
							// link is shown as well.
							tvWorkedAgain.setVisibility(View.VISIBLE);
						} else if ("-1".equals(json
								.getString("offStatus"))) {// 异常
							worked.setVisibility(View.GONE);
							tvWorkedAddress.setVisibility(View.VISIBLE);
							tvWorkedAddress
									.setText("打卡"
											+ json.optString(
													"offAtndTime")
													.trim() + "早退");
							tvWorkedAgain.setVisibility(View.VISIBLE);
						} else if ("1".equals(json
								.getString("offStatus"))) {// 已审核
							worked.setVisibility(View.GONE);
							tvWorkedAddress.setVisibility(View.VISIBLE);
							tvWorkedAddress.setText("已审核");
							tvWorkedAgain.setVisibility(View.VISIBLE);
						} else if ("".equals(json.getString("offStatus"))) {// 未打卡
							worked.setVisibility(View.VISIBLE);
							tvWorkedAddress.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			worked.setVisibility(View.VISIBLE);
			working.setVisibility(View.VISIBLE);
			tvWorkedAddress.setVisibility(View.GONE);
			tvWorkingAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载新增考勤记录
	 */
	private void dealWithAddAtndRecord(Object obj) {
		// Only a Result of "true" changes anything. Overtime punches show overAtndTime on the
		// punched side; a regular clock-out refreshes the status from the server, while a regular
		// clock-in keeps the labels the calculation already set.
		try {
			JSONObject json = new JSONObject(obj.toString());
			if ("true".equals(json.optString("Result"))) {
				if (isOverTime) {
					if (attendFlag == 1) {
						working.setVisibility(View.GONE);
						tvWorkingAddress.setVisibility(View.VISIBLE);
						tvWorkingAddress.setText(overAtndTime);
					} else {
						worked.setVisibility(View.GONE);
						tvWorkedAddress.setVisibility(View.VISIBLE);
						tvWorkedAddress.setText(overAtndTime);
						tvWorkedAgain.setVisibility(View.VISIBLE);
					}
				} else {
					if (attendFlag != 1) {
						// 查询下班考勤汇总
						new Thread(getAtndTotalRunnable).start();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// One click handler for every view bound in initView; the punch buttons first require
	// deviceFlag "true" in preferences and otherwise open the unbinding dialog.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			getActivity().finish();
			break;
		case R.id.btn_mine:
		case R.id.img_user_icon:
			startActivity(new Intent(cx, MineActivity.class));
			break;
		// WiFi mode: refreshes the connected network name, which is where currentWifiMac first
		// gets a value, and loads the expected wifiMac from preferences for the punch comparison.
		case R.id.btn_wifi:
			wifiName.setText(setWifiName());
			wifiMac = spUtil.getStringValue("wifiMac", "");
			btnGps.setEnabled(true);
			btnWifi.setEnabled(false);
			btnEwm.setEnabled(true);
			btnWifi.setImageResource(R.drawable.sy_icon_wifi2);
			btnGps.setImageResource(R.drawable.sy_icon_gps1);
			btnEwm.setImageResource(R.drawable.sy_icon_ewm1);
			rlWifi.setVisibility(View.VISIBLE);
			tvWifiLine.setVisibility(View.VISIBLE);
			clock = 1;
			MyApplication.atndMode = 1;
			break;
		// The button for the active mode is disabled and shows its selected icon, and clock and
		// MyApplication.atndMode change together.
		case R.id.btn_gps:
			btnGps.setEnabled(false);
			btnWifi.setEnabled(true);
			btnEwm.setEnabled(true);
			btnWifi.setImageResource(R.drawable.sy_icon_wifi1);
			btnGps.setImageResource(R.drawable.sy_icon_gps2);
			btnEwm.setImageResource(R.drawable.sy_icon_ewm1);
			rlWifi.setVisibility(View.GONE);
			tvWifiLine.setVisibility(View.GONE);
			clock = 2;
			MyApplication.atndMode = 2;
			break;
		case R.id.btn_ewm:
			btnGps.setEnabled(true);
			btnWifi.setEnabled(true);
			btnEwm.setEnabled(false);
			btnWifi.setImageResource(R.drawable.sy_icon_wifi1);
			btnGps.setImageResource(R.drawable.sy_icon_gps1);
			btnEwm.setImageResource(R.drawable.sy_icon_ewm2);
			rlWifi.setVisibility(View.GONE);
			tvWifiLine.setVisibility(View.GONE);
			clock = 3;
			MyApplication.atndMode = 3;
			break;
		// Opens the shift picker over shiftNameData, giving the adapter currentDate's day as well.
		case R.id.tv_work:
			final Dialog dialog = new MyDialog(this.getActivity(),
					R.style.MyDialogStyle);
			dialog.setContentView(R.layout.home_shift_name_dialog);
			setDialogSize(dialog);
			dialog.setCanceledOnTouchOutside(true); // 手指触碰到屏幕其他地方时，对话框消失，false为不消失
			dialog.show();
			ListView listView = (ListView) dialog.findViewById(R.id.lv_shift);
			Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			// 网络时间还没回来时点班次，用本机日期
			if (currentDate == null) {
				currentDate = DateUtils.getSystemTime("yyyy年MM月dd日");
			}
			shiftNameAdapter = new ShiftNameAdapter(cx, shiftNameData,
					DateUtils.subYMD(currentDate));
			listView.setAdapter(shiftNameAdapter);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the overtime entry: the times are cleared and the status query
					// runs in overtime mode, with nothing saved to preferences.
					if (position == 0) {// 加班
						isOverTime = true;
						tvWork.setText(shiftNameData.get(position)
								.getShiftRuleName() + " >");
						tvWorkedTime.setText("");
						tvWorkingTime.setText("");
						dialog.dismiss();
						new Thread(getAtndTotalRunnable).start();
					} else {
						// A real shift becomes userShiftBean and currentIndex, so later shift
						// reloads reselect it, and its values go to the same preference keys
						// dealWithShift writes before the status query starts.
						isOverTime = false;
						currentIndex = position;
						userShiftBean = shiftNameData.get(position);
						if (!TextUtils.isEmpty(userShiftBean.getOnDelay())) {
							onDelayTime = Integer.valueOf(userShiftBean
									.getOnDelay());
						}
						if (!DateUtils.subYMD(currentDate).equals(
								userShiftBean.getShiftDate())) {
							String shiftDate = userShiftBean.getShiftDate()
									.substring(4, 8);
							tvWork.setText(shiftNameData.get(position)
									.getShiftRuleName()
									+ "(" + shiftDate + ")" + " >");
						} else {
							tvWork.setText(shiftNameData.get(position)
									.getShiftRuleName()
									+ " >");
						}
						dialog.dismiss();

						tvWorkingTime.setText(shiftNameData.get(position)
								.getOnTime());
						tvWorkedTime.setText(shiftNameData.get(position)
								.getOffTime());

						spUtil.putStringValue("shiftRuleId",
								shiftNameData.get(position).getShiftRuleId());
						spUtil.putStringValue("shiftViewId",
								shiftNameData.get(position).getId());
						spUtil.putStringValue("project",
								shiftNameData.get(position).getProject());
						spUtil.putStringValue("onTime",
								shiftNameData.get(position).getOnTime());
						spUtil.putStringValue("offTime",
								shiftNameData.get(position).getOffTime());
						wifiMac = userShiftBean.getWifiMac();
						spUtil.putStringValue("wifiMac", wifiMac);
						spUtil.commit();
						new Thread(getAtndTotalRunnable).start();
					}
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.btn_message:
			startActivity(new Intent(cx, MessageCenterActivity.class));
			break;
		case R.id.linear_notice:
			startActivity(new Intent(cx, NoticeActivity.class));
			break;
		case R.id.rl_wifi:
			Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivityForResult(wifiIntent, 1);
			break;
		case R.id.tv_working_again:
			workingClock();
			break;
		case R.id.tv_working_no:
			// Overtime clock-in skips the window and GPS checks and posts an overtime record
			// directly.
			if ("true".equals(spUtil.getStringValue("deviceFlag", ""))) {
				if (isOverTime) {
					attendFlag = 1;
					new Thread(addOverTimeRunnable).start();
				} else {
					if (!isHaveShift) {
						ToastUtil.showShortToast(cx, "当前未有可选择的班次");
					} else {
						workingClock();
					}
				}
			} else {
				showUnbundingDialog();
			}

			break;
		case R.id.tv_worked_again:
			if ("true".equals(spUtil.getStringValue("deviceFlag", ""))) {
				if (isOverTime) {
					// Overtime clock-out posts the record and also offers the overtime request
					// dialog.
					attendFlag = 2;
					new Thread(addOverTimeRunnable).start();
					showOverTimeDialog();
				} else {
					workedClock();
				}
			} else {
				showUnbundingDialog();
			}
			break;
		case R.id.tv_worked_no:
			if ("true".equals(spUtil.getStringValue("deviceFlag", ""))) {
				if (isOverTime) {
					attendFlag = 2;
					new Thread(addOverTimeRunnable).start();
					showOverTimeDialog();
				} else {
					if (!isHaveShift) {
						ToastUtil.showShortToast(cx, "当前未有可选择的班次");
					} else {
						workedClock();
					}
				}
			} else {
				showUnbundingDialog();
			}
			break;
		// Resets the shared field-work flag to 0 before opening the field-work list.
		case R.id.layout_my_out_work:
			MyApplication.outWorkAttenceFlag = 0;
			startActivity(new Intent(cx, MyOutWorkActivity.class));
			break;
		default:
			break;
		}
	}

	// Tells the user the account is bound to the stored deviceType and offers to open the
	// unbinding screen.
	private void showUnbundingDialog() {
		final Dialog unbundDialog = new MyDialog(this.getActivity(),
				R.style.MyDialogStyle);
		unbundDialog.setContentView(R.layout.unbunding);
		setDialogSize(unbundDialog);
		unbundDialog.setCanceledOnTouchOutside(true); // 手指触碰到屏幕其他地方时，对话框消失，false为不消失
		unbundDialog.show();
		Button btnTitle = (Button) unbundDialog
				.findViewById(R.id.btn_unbunding_title);
		Button btnUnbunding = (Button) unbundDialog
				.findViewById(R.id.btn_unbunding);
		Button btnCancel = (Button) unbundDialog.findViewById(R.id.btn_cancel);
		btnTitle.setText("您已和"
				+ spUtil.getStringValue("deviceType", "") + "绑定，无法打卡，您可以：");
		btnUnbunding.setText("解除与"
				+ spUtil.getStringValue("deviceType", "") + "的绑定");
		btnUnbunding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unbundDialog.dismiss();
				startActivity(new Intent(cx, MineUnbindActivity.class));
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unbundDialog.dismiss();
			}
		});
	}

	// Describes the lateness or early leave and offers an exception request carrying
	// exceptionMinutes as the minutes extra, a leave request, or cancel. Under an hour only
	// minutes are shown; 75 minutes reads as 1 hour 15 minutes.
	private void showGpsWorkDialog(long hours, long minutes) {
		final Dialog gpsDialog = new MyDialog(this.getActivity(),
				R.style.MyDialogStyle);
		gpsDialog.setContentView(R.layout.clock);
		setDialogSize(gpsDialog);
		gpsDialog.setCanceledOnTouchOutside(true); // 手指触碰到屏幕其他地方时，对话框消失，false为不消失
		gpsDialog.show();
		Button btnLate = (Button) gpsDialog.findViewById(R.id.btn_late);
		Button btnException = (Button) gpsDialog
				.findViewById(R.id.btn_atnd_late);
		Button btnLeave = (Button) gpsDialog.findViewById(R.id.btn_atnd_leave);
		Button btnCancel = (Button) gpsDialog.findViewById(R.id.btn_cancel);
		String attendStatus;
		if (attendFlag == 1) {
			attendStatus = "迟到";
		} else {
			attendStatus = "早退";
		}
		btnException.setText("我有特殊原因，去消" + attendStatus);
		if (hours < 1) {
			btnLate.setText("您" + attendStatus + "了约" + minutes + "分钟");
		} else {
			btnLate.setText("您" + attendStatus + "了约" + hours + "小时"
					+ minutes + "分钟");
		}

		btnException.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gpsDialog.dismiss();
				MyApplication.exceptionAttenceFlag = 2;
				Intent intent = new Intent(cx,
						ApplyExceptionAttenceActivity.class);
				intent.putExtra("minutes", exceptionMinutes);
				startActivity(intent);
			}
		});

		btnLeave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gpsDialog.dismiss();
				startActivity(new Intent(cx, ApplyLeaveActivity.class));
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gpsDialog.dismiss();
			}
		});
	}

	/**
	 * 加班打卡
	 */
	private void showOverTimeDialog() {
		// Offers the overtime request screen after an overtime clock-out; cancel just closes it.
		final Dialog dialog = new MyDialog(this.getActivity(),
				R.style.MyDialogStyle);
		dialog.setContentView(R.layout.over_time_dialog);
		setDialogSize(dialog);
		dialog.setCanceledOnTouchOutside(true); // 手指触碰到屏幕其他地方时，对话框消失，false为不消失
		dialog.show();
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		TextView tvOverTime = (TextView) dialog.findViewById(R.id.tv_over_time);
		tvOverTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(cx, ApplyOverTimeActivity.class);
				startActivity(intent);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// Tells the user the connected WiFi doesn't match the shift; both buttons only close the
	// dialog and nothing is posted.
	private void showClockDialog() {
		final Dialog wifiDialog = new MyDialog(this.getActivity(),
				R.style.MyDialogStyle);
		wifiDialog.setContentView(R.layout.confirm_dialog);
		wifiDialog.setCanceledOnTouchOutside(true); // 手指触碰到屏幕其他地方时，对话框消失，false为不消失
		wifiDialog.show();
		TextView tvContent = (TextView) wifiDialog
				.findViewById(R.id.tv_content);
		TextView tvConfirm = (TextView) wifiDialog
				.findViewById(R.id.tv_confirm);
		TextView tvCancel = (TextView) wifiDialog.findViewById(R.id.tv_cancel);
		tvContent.setText("WiFi不在匹配范围内");
		tvConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wifiDialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				wifiDialog.dismiss();
			}
		});
	}

	/**
	 * WiFi\GPS 上班打卡
	 */
	private void workingClock() {
		// Starts a clock-in in the current mode. WiFi needs a connection whose name, with quotes
		// stripped, matches wifiMac ignoring case, and without a connection the WiFi settings
		// open. GPS goes through the server range check, and QR opens the scanner with request
		// code 2, which onActivityResult finishes.
		attendFlag = 1;// 上班
		if (clock == 1) {// WiFi
			if (CommonUtil.isWifiConnected(cx)) {
				if (wifiMac != null) {
					if (wifiMac.equalsIgnoreCase(currentWifiMac.replace("\"",
							""))) {// Wifi匹配上
						onCrossDayHandler();
					} else {// Wifi未匹配上
						showClockDialog();
					}
				}
			} else {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivityForResult(intent, 1);
			}

		} else if (clock == 2) {// GPS
			LogUtil.i("纬度" + wd + "经度" + jd);
			new Thread(checkGpsRangeRunnable).start();
		} else if (clock == 3) {// 二维码
			startActivityForResult(new Intent(cx, CaptureActivity.class), 2);
		}
	}

	/**
	 * WiFi\GPS 下班打卡
	 */
	private void workedClock() {
		// Runs the same mode handling as workingClock for clock-out; here a missing wifiMac gives
		// a mismatch toast.
		attendFlag = 2;// 下班
		if (clock == 1) {// WiFi
			if (CommonUtil.isWifiConnected(cx)) {
				if (wifiMac != null) {
					if (wifiMac.equalsIgnoreCase(currentWifiMac.replace("\"",
							""))) {// Wifi匹配上
						onCrossDayHandler();
					} else {// Wifi未匹配上
						showClockDialog();
					}
				} else {
					ToastUtil.showShortToast(cx, "WiFi信息不匹配");
				}
			} else {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivityForResult(intent, 1);
			}

		} else if (clock == 2) {// GPS
			LogUtil.i("纬度" + wd + "经度" + jd);
			new Thread(checkGpsRangeRunnable).start();
		} else if (clock == 3) {// 二维码
			startActivityForResult(new Intent(cx, CaptureActivity.class), 2);
		}
	}

	/**
	 * 设置dialog size
	 */
	private void setDialogSize(Dialog dg) {
		// Anchors the dialog at the bottom centre and sizes it to its content.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		Window dialogWindow = dg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);// 显示在底部
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 获取WiFi名称
	 */
	private String setWifiName() {
		// Reads the connected network's SSID into currentWifiMac; the platform reports it in
		// double quotes, which the clock methods strip, and a null SSID keeps the previous value.
		WifiManager wifiManager = (WifiManager) getActivity()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo.getSSID() != null) {
			currentWifiMac = wifiInfo.getSSID();
		}
		return currentWifiMac;
	}

	// Posts an overtime punch (detailType 3, empty shiftViewId, status 0) for currentDate's day.
	// It stores overAtndTime first so dealWithAddAtndRecord can show it once the server accepts
	// the record.
	Runnable addOverTimeRunnable = new Runnable() {

		@Override
		public void run() {
			String userId = spUtil.getStringValue("userId", "");
			String shiftDate = DateUtils.subYMD(currentDate);
			String shiftViewId = "";
			overAtndTime = DateUtils.getSystemTime("HH:mm");
			int atndMode = clock;// 1 wifi、 2 GPS、 3二维码
			int detailType = 3;// 3加班
			int atndType = attendFlag;// 1上，2下
			int status = 0;// 0正常
			String atndAddress = attendAddress;
			String atndRemarks = "";
			String picFile = "";
			String shiftName = tvWork.getText().toString().replace(">", "")
					.trim();
			JSONObject jsonObj = new JSONObject();
			HttpEntity entity = null;
			try {
				jsonObj.put("userId", userId);
				jsonObj.put("shiftDate", shiftDate);
				jsonObj.put("shiftViewId", shiftViewId);
				jsonObj.put("atndTime", overAtndTime);
				jsonObj.put("atndMode", atndMode);
				jsonObj.put("detailType", detailType);
				jsonObj.put("atndType", atndType);
				jsonObj.put("status", status);
				jsonObj.put("atndAddress", atndAddress);
				jsonObj.put("atndRemarks", atndRemarks);
				jsonObj.put("picFile", picFile);
				jsonObj.put("shiftRuleName", shiftName);
				entity = new StringEntity(jsonObj.toString(), "UTF-8");
			} catch (Exception e) {

				e.printStackTrace();
			}
			mHttpc.post(cx, CommonUtil.getUrl("atnd/AtndRecord"), entity,
					"application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String data) {
							handler.obtainMessage(MSG_WHAT_ADD_ATNDRECORD,
									data).sendToTarget();
						}

						@Override
						public void onFailure(Throwable error, String data) {
							NetWorkUtil.sendRequestFail(handler, "");
						}
					});
		}

	};

	/**
	 * 加载用户申请的审批信息
	 * 
	 * @param obj
	 */
	protected void dealWithGetApply(Object obj) {
		// Rebuilds the list of the user's own requests; a non-empty list shows the warning badge,
		// and an empty one leaves the badge as it was.
		applyList.clear();
		try {

			JSONArray jsonArray = new JSONArray(obj.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				UserApplyBean userApplyBean = new UserApplyBean();
				userApplyBean.JsonToField(jsonArray.getJSONObject(i));
				applyList.add(userApplyBean);
			}

			if (applyList.size() > 0) {
				ivWarn.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载用户处理的审批信息
	 * 
	 * @param obj
	 */
	protected void dealWithGetApplyed(Object obj) {
		// Rebuilds the list of requests the user handles; a non-empty list shows the badge, and a
		// reply of 16 characters or fewer hides it.
		applyedList.clear();
		try {
			if (obj.toString().length() > 16) {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					UserApplyBean userApplyedBean = new UserApplyBean();
					userApplyedBean.JsonToField(jsonArray.getJSONObject(i));
					applyedList.add(userApplyedBean);
				}

				if (applyedList.size() > 0) {
					ivWarn.setVisibility(View.VISIBLE);
				}
			} else {
				ivWarn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only OK results are handled. Request 2 is the QR scan: the scanned currentShiftId must equal
	// the selected shift's rule id, then the same-day window check and calculationTime run;
	// request 1, the WiFi settings, needs no follow-up.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// WiFi打卡
			case 1:
				break;
			// 二维码打卡
			case 2:
				if (!userShiftBean.getShiftRuleId().equals(
						data.getStringExtra("currentShiftId"))) {
					ToastUtil.showShortToast(cx, "班次不匹配");
					return;
				}
				String atndTime = DateUtils.getSystemTime("HH:mm");
				if (attendFlag == 1) {
					if (isWithinStartTime(atndTime)) {
						calculationTime(userShiftBean.getOnTime(), atndTime,
								onDelayTime);
					} else {
						ToastUtil.showShortToast(cx, "打卡时间不在范围之内");
					}
				} else {
					if (isWithinEndTime(atndTime)) {
						calculationTime(userShiftBean.getOffTime(), atndTime,
								onDelayTime);
					} else {
						ToastUtil.showShortToast(cx, "打卡时间不在范围之内");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 百度定位
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Each non-null fix stores the address and coordinates used by the GPS check and the
		 * records, starts a shift query with them and posts the address to the handler as code 1
		 * for the location label.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (!isFirstLoc) {
					isFirstLoc = true;
				}
				attendAddress = location.getAddrStr();
				msg = location.getAddrStr();
				wd = location.getLatitude();
				jd = location.getLongitude();
				new Thread(getUsershiftRunnable).start();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("addr", msg);
				map.put("jd", jd);
				map.put("wd", wd);
				handler.obtainMessage(1, map).sendToTarget();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String macAddr, int hotSpotState) {

		}

	}

}
