/*
 * Lets the user pick a leave period on a month calendar pager and start and end clock times, then
 * works out the leave length in working hours and returns it to the calling screen. Day taps
 * arrive through MyDateClick, which writes "MM-dd" labels through setStartTime and setEndTime. The
 * time picker writes the hour labels. Both then call setTime, which rebuilds full date strings
 * from mYear and those labels and recomputes hours. Swiping months or tapping clear resets the
 * selection through clearData, and the confirm button checks hours before putting the values into
 * the result intent.
 */
package com.ixlerix.attenceapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.calendar.MonthDateView;
import com.ixlerix.attenceapp.calendar.MyCalendarPager;
import com.ixlerix.attenceapp.picker.TimePickerDialog;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * <p>
 * Title: ApplyLeaveDateActivity
 * </p>
 * <p>
 * Description: 请假时选择时间
 * </p>
 * 
 */
public class ApplyLeaveDateActivity extends RootBaseActivity implements View.OnClickListener {
	private Button btnSure,btnCancel;
	private TextView tvST,tvET,tvClear;
	private ImageView ivStartTime,ivEndTime;
	private TextView tvStartTime,tvEndTime,tvTime,tvStartHour,tvEndHour,tv_date;
	private Dialog timeDialog;
	private Calendar calendar;
	private int mYear;
    private int mMonth;
    private int mDay;
	/**
	 * 1是选择开始时间，2是选择结束时间
	 */
	private int flag = 0;
    
    /**
     * Must match what setTime assembles: mYear, a dash, the "MM-dd" label, a space and the "HH:mm"
     * hour label.
     */
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    PopupWindow menuWindow;
    private Date d1=null;  
    private Date d2=null;  
    private String dateStart="";
    private String dateStop="";
    private boolean isSelect;//是否选择了日历
    private boolean isFirstSelect=true;//第一次选择了日期
    /**
     * Day-of-month string of the first tap since the last clearData; every later tap is paired
     * with it, not with the previous tap.
     */
    private String firstSelectDay;
    /**
     * Leave length in working hours, with a full day counting as 8; recomputed by setTime and
     * checked by the confirm button.
     */
    private int hours=8;//请假总时长
    
    private MyCalendarPager mcp_calendar;
	private MonthDateView monthDateView;
	private RelativeLayout layourPriorMonth;//前一月
	private RelativeLayout layoutNextMonth;//下一月
	private LinearLayout back;
	private final SimpleDateFormat simpleDateFormat =
    	    new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
	
	/**回退码*/
	public static final int BACK_FROM_DETAIL=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_leave_date_activity);
		initView();
	}
	private void initView() {
		btnSure=(Button) findViewById(R.id.btn_sure);
		btnCancel=(Button) findViewById(R.id.btn_cancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tvST=(TextView) findViewById(R.id.tv_start_date);
		tvET=(TextView) findViewById(R.id.tv_end_date);
		tvClear=(TextView) findViewById(R.id.tv_remove_date);
		tvStartTime=(TextView) findViewById(R.id.tv_start_time);
		tvEndTime=(TextView) findViewById(R.id.tv_end_time);
		tvTime=(TextView) findViewById(R.id.tv_time);
		tvClear.setOnClickListener(this);
		
		ivStartTime=(ImageView) findViewById(R.id.iv_start_time);
		ivEndTime=(ImageView) findViewById(R.id.iv_end_time);
		tvStartHour=(TextView) findViewById(R.id.tv_start_time_hour);
		tvEndHour=(TextView) findViewById(R.id.tv_end_time_hour);
		ivStartTime.setOnClickListener(this);
		ivEndTime.setOnClickListener(this);
		
		layourPriorMonth=(RelativeLayout) findViewById(R.id.layout_prior_month);			
		layoutNextMonth=(RelativeLayout) findViewById(R.id.layout_next_month);
		
		layourPriorMonth.setOnClickListener(this);
		layoutNextMonth.setOnClickListener(this);
		
		back=(LinearLayout) findViewById(R.id.layout_back);
		back.setOnClickListener(this);
		
		tv_date=(TextView) findViewById(R.id.tv_select_date);
		mcp_calendar=(MyCalendarPager) findViewById(R.id.mcp_calendar);
		setCalendarHeadTime(MyCalendarPager.CURRENT_PAGE);
		
		// Each page has its own MonthDateView, so the tap listener is attached to the current page
		// here and attached again on every page change.
		monthDateView = mcp_calendar.getCurrentDateView();
		monthDateView.setDateClick(MyDateClick); 
		
		mcp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setCalendarHeadTime(position);
				// The field must point at the new page before clearData, which resets whichever
				// view it holds, and before taps arrive, because MyDateClick reads the month from
				// it.
				monthDateView=mcp_calendar.getMonthDateView(position);
				monthDateView.setDateClick(MyDateClick);
				clearData();
				tvST.setText("--");
				tvET.setText("--");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * Makes the next day tap start a new range: resetMonthDateView is called on the current page's
	 * view and the flags go back to their first-tap values.
	 */
	protected void clearData(){
		monthDateView.resetMonthDateView();
		isFirstSelect=true;
		isSelect=false;
	}
	/**
	 * If either assembled string fails to parse, for example while a label still reads "--", the
	 * exception is printed and hours and tvTime keep their previous values.
	 */
	protected void setTime()  
    {  
		dateStart=mYear+"-"+tvST.getText()+" "+tvStartHour.getText();
		dateStop=mYear+"-"+tvET.getText()+" "+tvEndHour.getText();
        try {  
            d1=format.parse(dateStart);  
            d2=format.parse(dateStop);  
            
            // Whole hours, truncated, become working hours: each full 24 hours counts 8, plus the
            // remainder if it is under 8, else one more 8-hour day. E.g. 25 h gives 1*8+1 = 9,
            // shown as "1天1小时"; 33 h gives 1*8+8 = 16, shown as "2天"; 9 h becomes 8, shown as
            // "1天".
            hours=(int) ((d2.getTime()-d1.getTime())/(60*60*1000));
            if (hours/24!=0&&hours%24<8) {
            	hours=hours/24*8+hours%24;
            	tvTime.setText(hours/8+"天"+hours%8+"小时");
				
			}else if (hours/24==0&&hours<8) {
				tvTime.setText(""+hours+"小时");
			}else {
				hours=hours/24*8+8;
				tvTime.setText(hours/8+"天");
			}
		} catch (ParseException e) {  
			e.printStackTrace();  
		}  
		
    }  
	/**
	 * Zero-pads month and day to "MM-dd", e.g. m=3, d=12 gives "03-12", and writes it to both end
	 * labels; tvET's text is what setTime parses.
	 */
	protected void setEndTime(int m,int d) {
		if (m<10) {
			if (d<10) {
				tvET.setText("0"+m+"-"+"0"+d);
				tvEndTime.setText("0"+m+"-"+"0"+d);
			}else{
				tvET.setText("0"+m+"-"+d);
				tvEndTime.setText("0"+m+"-"+d);
			}
		}else {
			if (d<10) {
				tvET.setText(m+"-"+"0"+d);
				tvEndTime.setText(m+"-"+"0"+d);
			}else{
				tvET.setText(m+"-"+d);
				tvEndTime.setText(m+"-"+d);
			}
		}
	}

	protected void setStartTime(int m,int d) {
		if (m<10) {
			if (d<10) {
				tvST.setText("0"+m+"-"+"0"+d);
				tvStartTime.setText("0"+m+"-"+"0"+d);
			}else{
				tvST.setText("0"+m+"-"+d);
				tvStartTime.setText("0"+m+"-"+d);
			}
		}else {
			if (d<10) {
				tvST.setText(m+"-"+"0"+d);
				tvStartTime.setText(m+"-"+"0"+d);
			}else{
				tvST.setText(m+"-"+d);
				tvStartTime.setText(m+"-"+d);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_sure:
			// The checks pass only 4 hours or a whole multiple of 8. Under 4 is refused; a
			// remainder of 1–3 is refused by the next test; a remainder of 4–7 with more than 4
			// hours (e.g. 12) is refused by the one after. 4, 8 and 16 pass.
			if (hours<4) {
				ToastUtil.showShortToast(ctx, "4小时起请假");
			}else if (hours%8!=0&&hours%8/4==0) {
				ToastUtil.showShortToast(ctx, "半天起请假");
			}else if (hours%8/4==1&&hours>4) {
				ToastUtil.showShortToast(ctx, "半天起请假");
			}else {
				if (isSelect) {
					dateStart=tvST.getText()+"";
					dateStop=tvET.getText()+"";
					Intent intent=new Intent(this, ApplyLeaveActivity.class);
					String strDate=dateStart+"~"+dateStop;
					intent.putExtra("date", strDate);
					intent.putExtra("hours", hours);
					// The start and end strings are the year, then the month and day with the dash
					// removed, then a space and the hour label.
					intent.putExtra("startTime", mYear+String.valueOf(tvST.getText()).replace("-", "")+" "+tvStartHour.getText().toString());
					intent.putExtra("endTime", mYear+String.valueOf(tvET.getText()).replace("-", "")+" "+tvEndHour.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}else {
				  ToastUtil.showShortToast(this, "请选择日期");
				}
			}
			break;
		case R.id.layout_prior_month:
			mcp_calendar.setCurrentItem(mcp_calendar.getCurrentItem()-1);
			break;
		case R.id.layout_next_month:
			mcp_calendar.setCurrentItem(mcp_calendar.getCurrentItem()+1);
			break;
		case R.id.tv_remove_date:
			tvST.setText("--");
			tvET.setText("--");
			tvStartTime.setText("");
			tvEndTime.setText("");
			tvTime.setText("");
			clearData();
			break;
		case R.id.iv_start_time:
			// show() does not block, so flag is already set by the time the picker reports a
			// chosen time.
			showTimePick();
			flag=1;
			break;
		case R.id.iv_end_time:
			showTimePick();
			flag=2;
			break;
		default:
			break;
		}
	}
	private void setCalendarHeadTime(int pos) {
		MonthDateView dateView=mcp_calendar.getMonthDateView(pos);
		tv_date.setText(simpleDateFormat.format(dateView.getMonthCalendar().getTimeInMillis()));
   }
	
	/**
	 * The first tap sets start and end to that day. Later taps pair the first tapped day with the
	 * new one, smaller first: e.g. first 15 then 9 gives start 9, end 15. The month and year come
	 * from the current page.
	 */
	private MonthDateView.DateClick MyDateClick=new MonthDateView.DateClick() {
		
		@Override
		public void onClickOnDate(String day) {
			calendar=monthDateView.getMonthCalendar();
			
			mYear = calendar.get(Calendar.YEAR);  
        	mMonth = calendar.get(Calendar.MONTH)+1;  
        	mDay=Integer.valueOf(day);
        	
        	if (isFirstSelect) {
				firstSelectDay=day;
        		setStartTime(mMonth, mDay);
        		setEndTime(mMonth, mDay);
				isFirstSelect=false;
			}else {
				if (Integer.valueOf(firstSelectDay)<Integer.valueOf(day)) {
            		setStartTime(mMonth, Integer.valueOf(firstSelectDay));
            		setEndTime(mMonth, mDay);
				}else {
            		setStartTime(mMonth, mDay);
            		setEndTime(mMonth, Integer.valueOf(firstSelectDay));
				}
			}
        	setTime();
        	isSelect=true;
		}
	  };
	private void showTimePick() {
		// The dialog and its listener are built once and reused; the listener reads flag when a
		// time is chosen, so one dialog serves both start and end.
		if (timeDialog == null) {
			TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this);
			timeDialog = builder
					.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
						@Override
						public void onTimeSelected(int[] times) {
							// Hour and minute are each zero-padded to two digits, e.g. 9 and 5
							// give "09:05", to fit the HH:mm pattern. flag 1 writes the start
							// label; any other value writes the end label.
							int hour=times[0];
							int minute=times[1];
							if (hour>=10) {
								if (minute<10) {
									if (flag==1) {
										tvStartHour.setText(""+hour+":0"+minute);
									} else {
										tvEndHour.setText(""+hour+":0"+minute);
									}
								}else{
									if (flag==1) {
										tvStartHour.setText(""+hour+":"+minute);
									} else {
										tvEndHour.setText(""+hour+":"+minute);
									}
								}
							}else{
								if (minute<10) {
									if (flag==1) {
										tvStartHour.setText("0"+hour+":0"+minute);
									} else {
										tvEndHour.setText("0"+hour+":0"+minute);
									}
								}else{
									if (flag==1) {
										tvStartHour.setText("0"+hour+":"+minute);
									} else {
										tvEndHour.setText("0"+hour+":"+minute);
									}
								}
							}
							setTime();
						}
					}).create();
		}
		timeDialog.show();
	}
}
