/*
 * An Android screen where the user picks one day on a paged month calendar to confirm an exception
 * attendance record, and optionally sets times through picker dialogs. onCreate builds the views
 * and then reads Intent extras (attendDate as yyyyMMdd, exceptionState, exceptionDescribe, type)
 * to prefill the fields. Tapping a day in the shown OTMonthDateView calls setSelectTime, which
 * stores mYear, mMonth and mDay and marks the selection. Changing pages re-registers that tap
 * listener on the new month view, clears the selection and re-marks the exception day. Confirm
 * sends the date and time text back as the result, but only when the chosen day equals attendDate.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.calendar.OTCalendarPager;
import com.ixlerix.attenceapp.calendar.OTMonthDateView;
import com.ixlerix.attenceapp.picker.TimePickerDialog;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 *<p>Title:申请异常页面选择时间页面</p>
 */
public class ApplyExceptionAttenceDateActivity extends RootBaseActivity implements View.OnClickListener{
	//页眉
	private TextView tvST,tvET,tvClear,tvStartTime,tvEndTime,tvTime,tv_date,tvWorkState,tvWorkTime,tvWorkDate;
	private Button btnSure,btnCancel;
	private RelativeLayout layourPriorMonth,layoutNextMonth;
	private LinearLayout back;
	private ImageButton btnSBException,btnXBException,btnWorkState;
	
	private OTCalendarPager eaCalendar;  
	private OTMonthDateView eaMonthDateView;
	private Dialog timeDialog,workTimeDialog;
	private ImageView ivStartTime,ivEndTime;
	private TextView tvStartHour,tvEndHour;
	
	//记录选择的时间格式
	private String dateStart = "";
	private Calendar calendar;
	/**
	 * mMonth is 1-based because setSelectTime adds 1 to Calendar.MONTH; setStartTime and
	 * setEndTime format these fields.
	 */
	private int mMonth,mYear,mDay;
	/**
	 * Set true by setSelectTime and false by clearData; the confirm button refuses to return a
	 * result while it is false.
	 */
	private boolean isSelect;
	/**
	 * Tells the shared time picker which field to fill: 1 means the start hour, any other value
	 * means the end hour.
	 */
	private int flag = 0;
	private int type;//0天   1小时
	
	private String mState,mDescribe,mAtndDate;
	/**
	 * Each of these two flags toggles its button's icon on every tap; in this class they drive
	 * only the icons.
	 */
	private boolean sbFlag = true;
	private boolean xbFlag = true;
	/**
	 * Formats the calendar header as four-digit year and two-digit month in the Chinese locale.
	 */
	private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月",Locale.CHINA);
	
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_exception_attence_date_activity);
		// initView must run first, because initData writes to tvST and eaMonthDateView, which
		// initView and initDateView assign.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The header is filled once here for the current month's page, before any page change;
		// later updates come from onPageSelected.
		setCalendarHeadTime(OTCalendarPager.CURRENT_PAGE);
		// With the application flag at 1, the exception day is also marked on the calendar, and
		// type 1 shows the work-time field with the description in it. Otherwise the description
		// always goes into tvWorkDate, whatever the type.
		if (MyApplication.exceptionAttenceFlag == 1) {
			mAtndDate = getIntent().getStringExtra("attendDate");
			if (mAtndDate != null) {
				// attendDate is read as yyyyMMdd: characters 4–5 are the month and 6–7 the day, so
				// the start field shows MM-DD.
				tvST.setText(mAtndDate.substring(4, 6) + "-" + mAtndDate.substring(6, 8));
				eaMonthDateView.setExceptionDate(mAtndDate);
			}
			mState = getIntent().getStringExtra("exceptionState");
			type = getIntent().getIntExtra("type", 0);
			if (mState != null) {
				mDescribe = getIntent().getStringExtra("exceptionDescribe");
				if (type == 0) {
					tvWorkState.setText(mState);
					if (mDescribe != null) {
						tvWorkDate.setText(mDescribe);
					}
				} else {
					tvWorkTime.setVisibility(View.VISIBLE);
					tvWorkState.setText(mState);
					if (mDescribe != null) {
						tvWorkTime.setText(mDescribe);
					} 
				}
			}
		} else {
			mAtndDate = getIntent().getStringExtra("attendDate");
			if (mAtndDate != null) {
				tvST.setText(mAtndDate.substring(4, 6) + "-" + mAtndDate.substring(6, 8));
			}
			mState = getIntent().getStringExtra("exceptionState");
			type = getIntent().getIntExtra("type", 0);
			if (mState != null) {
				mDescribe = getIntent().getStringExtra("exceptionDescribe");
				tvWorkState.setText(mState);
				tvWorkDate.setText(mDescribe);
			}
		}
	}
	
	private void initView() {
		btnSBException = (ImageButton) findViewById(R.id.btn_sb_exception);
		btnXBException = (ImageButton) findViewById(R.id.btn_xb_exception);
		btnWorkState = (ImageButton) findViewById(R.id.ib_work_state);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvST = (TextView) findViewById(R.id.tv_start_date);
		tvET = (TextView) findViewById(R.id.tv_end_date);
		tvClear = (TextView) findViewById(R.id.tv_remove_date);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvTime = (TextView) findViewById(R.id.tv_time);
		ivStartTime = (ImageView) findViewById(R.id.iv_start_time);
		ivEndTime = (ImageView) findViewById(R.id.iv_end_time);
		tvStartHour = (TextView) findViewById(R.id.tv_start_time_hour);
		tvEndHour = (TextView) findViewById(R.id.tv_end_time_hour);
		layourPriorMonth =(RelativeLayout) findViewById(R.id.layout_prior_month);
		layoutNextMonth = (RelativeLayout) findViewById(R.id.layout_next_month);
		back = (LinearLayout) findViewById(R.id.layout_back);
		tv_date = (TextView) findViewById(R.id.tv_select_date);
		tvWorkState = (TextView) findViewById(R.id.tv_work_state);
		tvWorkDate = (TextView) findViewById(R.id.tv_work_date);
		tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
		
		/**
		 * 事件监听
		 */
		btnSBException.setOnClickListener(this);
		btnXBException.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvClear.setOnClickListener(this);
		ivStartTime.setOnClickListener(this);
		ivEndTime.setOnClickListener(this);
		layourPriorMonth.setOnClickListener(this);
		layoutNextMonth.setOnClickListener(this);
		back.setOnClickListener(this);
		tvWorkTime.setOnClickListener(this);
		
		initDateView();
	}

	private void initDateView() {
		eaCalendar = (OTCalendarPager) findViewById(R.id.ea_calendar);
		
	    // Each pager page has its own OTMonthDateView, so this listener covers only the first
	    // page; onPageSelected attaches the same listener to each page that becomes current.
	    eaMonthDateView	= eaCalendar.getCurrentDateView();
	    eaMonthDateView.setDateClick(new OTMonthDateView.DateClick() {  
	    	@Override
	    	public void onClickOnDate(String day, String banCi) {
	    		setSelectTime(day,banCi);
	    	}
		});
	    
		eaCalendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				setCalendarHeadTime(pos);
				eaMonthDateView = eaCalendar.getOTMonthDateView(pos);
				eaMonthDateView.setDateClick(new OTMonthDateView.DateClick() {
					@Override
					public void onClickOnDate(String day, String banCi) {
						setSelectTime(day, banCi);
					}
				});
				// Resetting here stops a day picked on the previous month from being confirmed.
				// setPoint then re-marks the exception day if this month contains it.
				clearData();
				setPoint(eaMonthDateView);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});    
	}

	/**
	 * Calendar.MONTH counts from 0, so the month from mAtndDate is reduced by 1 before comparing.
	 * The day is marked only when there is an exception date and this view shows its year and month.
	 */
	protected void setPoint(OTMonthDateView monthDateView) {
		Calendar calendar = monthDateView.getMonthCalendar();
		if (mAtndDate != null && calendar.get(Calendar.YEAR) == Integer.valueOf(mAtndDate.substring(0, 4))
				&& calendar.get(Calendar.MONTH) == Integer.valueOf(mAtndDate.substring(4, 6)) - 1) {
			monthDateView.setLeaves(Integer.valueOf(mAtndDate.substring(6, 8)));
		}
	}

	/**
	 * 设置结束时间
	 */
	protected void setEndTime() {
		// Both month and day are zero-padded to two digits. For example, month 3 and day 7 give
		// "03-07", and month 11 and day 25 give "11-25". The same text goes into tvET and
		// tvEndTime.
		if(mMonth<10){
			if(mDay<10){
				tvET.setText("0"+mMonth+"-0"+mDay);
				tvEndTime.setText("0"+mMonth+"-0"+mDay);
			}else{
				tvET.setText("0"+mMonth+"-"+mDay);
				tvEndTime.setText("0"+mMonth+"-"+mDay);
			}
		}else{
			if(mDay<10){
				tvET.setText(mMonth+"-"+"0"+mDay);
				tvEndTime.setText(mMonth+"-"+"0"+mDay);
			}else{
				tvET.setText(mMonth+"-"+mDay);
				tvEndTime.setText(mMonth+"-"+mDay);
			}
		}
	}

	/**
	 * 设置开始时间
	 */
	protected void setStartTime() {
		// Same MM-DD padding as setEndTime, written only to tvST. The confirm handler later strips
		// the dash from this text to rebuild the full date.
		if(mMonth<10){
			if(mDay<10){
				tvST.setText("0"+mMonth+"-0"+mDay);
			}else{
				tvST.setText("0"+mMonth+"-"+mDay);
			}
		}else{
			if(mDay<10){
				tvST.setText(mMonth+"-"+"0"+mDay);
			}else{
				tvST.setText(mMonth+"-"+mDay);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*
		 * 选择考勤方式
		 */
		case R.id.btn_sb_exception:
			if (sbFlag) {
				btnSBException.setBackgroundResource(R.drawable.w_kqfs_icon_guan);
				sbFlag = false;
			} else {
				btnSBException.setBackgroundResource(R.drawable.w_kqfs_icon_kai);
				sbFlag = true;
			}
			break;
		case R.id.btn_xb_exception:
			if (xbFlag) {
				btnXBException.setBackgroundResource(R.drawable.w_kqfs_icon_kai);
				xbFlag = false;
			} else {
				btnXBException.setBackgroundResource(R.drawable.w_kqfs_icon_guan);
				xbFlag = true;
			}
			break;
		case R.id.btn_sure:
			if (isSelect) {
				// The result date is the year, a dash, the MM-DD text and a trailing space.
				dateStart=mYear+"-"+tvST.getText()+" ";
				// The year plus the text with its dash removed rebuilds yyyyMMdd; month 3 and day
				// 7 give the year followed by "0307". When mAtndDate is null, equals is false and
				// the toast asks for the exception date.
				if ((mYear+String.valueOf(tvST.getText()).replace("-", "")).equals(mAtndDate)) {
					Intent intent = new Intent(this, ApplyExceptionAttenceActivity.class);  
					intent.putExtra("date", dateStart);
					// Type 1 returns the text from the hour-based work-time field; any other type
					// returns the text from the day-based work-date field.
					if (type == 1) {
						intent.putExtra("atndTime", tvWorkTime.getText().toString());
					} else {
						intent.putExtra("atndTime", tvWorkDate.getText().toString());
					}
					setResult(RESULT_OK, intent);  
					finish();
				} else {
					ToastUtil.showShortToast(this, "请选择当前异常日期");
				}
			} else {
				ToastUtil.showShortToast(this, "请选择日期");
			}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.layout_prior_month:
			// Moving the pager fires onPageSelected, which updates the header, re-binds the tap
			// listener and clears the selection.
			eaCalendar.setCurrentItem(eaCalendar.getCurrentItem()-1);
			break;
		case R.id.layout_next_month:
			eaCalendar.setCurrentItem(eaCalendar.getCurrentItem()+1);
			break;
		// clearData also resets the current month view's marks and clears isSelect, so confirm
		// again requires a new tap.
		case R.id.tv_remove_date:
			tvST.setText("");
			tvET.setText("");
			tvStartTime.setText("");
			tvEndTime.setText("");
			tvTime.setText("");
			clearData();
			break;
		case R.id.iv_start_time:
			showTimePick();
			// flag is set after show(); the dialog's listener reads it only when the user picks a
			// time, so it then sees this value.
			flag=1;
			break;
		case R.id.iv_end_time:
			showTimePick();
			flag=2;
			break;
		case R.id.tv_work_time:
			showTimeDialog();
			break;
		case R.id.layout_back:
			finish();
			break;
		}
	}

	private void setCalendarHeadTime(int pos) {
		OTMonthDateView otMonthDateView =  eaCalendar.getOTMonthDateView(pos);
		// The header comes from the page's month calendar, not from the selected day.
		tv_date.setText(simpleDateFormat.format(otMonthDateView.getMonthCalendar().getTimeInMillis()));
	}

	/**
	 * 设置选择的时间和时间段,"白",'早',"中","晚"
	 * @param selectDay
	 */
	private void setSelectTime(String selectDay, String banCi) {
		// Year and month come from the month view being shown, and the day from the tapped cell's
		// text. Calendar.MONTH is zero-based, hence the +1.
		calendar=eaMonthDateView.getMonthCalendar();
		mYear=calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH)+1;
		mDay = Integer.valueOf(selectDay);
		setStartTime();
		// Shift 白 is shown with the 班 suffix in dark gray; any other shift value gets the 息 suffix
		// in red.
		if("白".equals(banCi)){
			tvET.setText(banCi+"班");
			tvET.setTextColor(Color.parseColor("#505052"));
		}else{
			tvET.setText(banCi+"息");
			tvET.setTextColor(Color.parseColor("#FF1C16"));
		}
		isSelect=true;
	}

	protected void clearData() {
		// Resets whichever view eaMonthDateView holds at call time, so on a page change the field
		// must be updated before this runs.
		eaMonthDateView.resetMonthDateView();
		isSelect=false;
	}

	private void showTimeDialog() {
		// The work-time field has its own dialog, built once; showTimePick's dialog fills the start
		// and end fields.
		if(workTimeDialog == null){
			// Built once on first use and reused on later taps.
			TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this);
			workTimeDialog = builder.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int[] times) {
					// times[0] is taken as hours and times[1] as minutes; both are zero-padded, so
					// 9 and 5 show "09:05".
					int hours = times[0];
					int fen = times[1];
					if (hours >= 10) {
						if (fen < 10) {
							tvWorkTime.setText(hours + ":" + "0" + fen);
						} else {
							tvWorkTime.setText(hours + ":" + fen);
						}
					} else {
						if (fen < 10) {
							tvWorkTime.setText("0" + hours + ":" + "0" + fen);
						} else {
							tvWorkTime.setText("0" + hours + ":" + fen);
						}
					}
				}
			}).create();
		}
		workTimeDialog.show();
	}
	
	private void showTimePick() {
		// Built once and shared by the start and end icons; the listener reads flag each time a
		// time is chosen to pick the target field.
		if(timeDialog == null){
			TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this);
			timeDialog = builder.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int[] times) {
					int hours = times[0];
					int fen = times[1];
					// Same HH:mm padding as the work-time dialog; for example, 14 and 0 show
					// "14:00".
					if (hours >= 10) {
						if (fen < 10) {
							if(flag==1){
								tvStartHour.setText(hours + ":" + "0" + fen);
							}else{
								tvEndHour.setText(hours+ ":" + "0" + fen);
							}
						} else {
							if(flag==1){
								tvStartHour.setText(hours + ":" + fen);
							}else{
								tvEndHour.setText(hours + ":" + fen);
							}
						}
					} else {
						if (fen < 10) {
							if(flag==1){
								tvStartHour.setText("0" + hours + ":" + "0" + fen);
							}else{
								tvEndHour.setText("0" + hours + ":" + "0" + fen);
							}
						} else {
							if(flag==1){
								tvStartHour.setText("0" + hours + ":" + fen);
							}else{
								tvEndHour.setText("0" + hours + ":" + fen);
							}
						}
					}
				}
			}).create();
		}
		timeDialog.show();
	}
}
