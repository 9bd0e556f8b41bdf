/*
 * Lets the user pick a day on a month calendar, loads that day's clock-in and clock-out record
 * from the server, and returns the chosen date, start and end times, staff type and hour count to
 * the calling activity. On start it asks for the current date from the network, or falls back to
 * the device date offline. Each calendar tap sets selectOverDate and starts getAtndTotalRunnable
 * on a new thread. Replies come back through the handler on the main thread, and only a reply
 * tagged with the currently selected date fills the views. selectOverDate, isHaveOver and otHours
 * carry state between the tap, the reply and the confirm button, which needs both a staff type and
 * a clock record.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.OverTimeUserTypeAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.AtndAllBean;
import com.ixlerix.attenceapp.calendar.OTCalendarPager;
import com.ixlerix.attenceapp.calendar.OTMonthDateView;
import com.ixlerix.attenceapp.http.AsyncHttpClient;
import com.ixlerix.attenceapp.http.AsyncHttpResponseHandler;
import com.ixlerix.attenceapp.picker.TimePickerDialog;
import com.ixlerix.attenceapp.util.CommonUtil;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ApplyOverTimeDateActivity extends RootBaseActivity implements View.OnClickListener {

    /**
     * Formats the month of the visible calendar page for the header as four-digit year and
     * two-digit month.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    private OTCalendarPager otCalendar;
    private OTMonthDateView otMonthDateView;
    private TextView topDate, selectBanCi, clockOne, clockTwo;
    private TextView selectDate;
    private LinearLayout back;
    private RelativeLayout layourPriorMonth, layoutNextMonth, rlUserType;
    private ImageView ivStartTime, ivEndTime;
    private Button btnSure, btnCancel;
    private Dialog timeDialog;
    private TextView tvStartHour, tvEndHour, tvTime, tvUserType;
    /**
     * Tells the shared picker callback which field to fill: 1 means the start time, anything else
     * the end time.
     */
    private int flag = 0;
    /**
     * Parses the "HH:mm" texts in setTime. The parsed Dates fall on the same base day, so
     * subtracting them gives the pure clock difference.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    private Date parsedStartDate = null, parsedStopDate = null;
    private String dateStart = "", dateStop = "";
    private int mYear;
    /**
     * Whole hours between the start and end texts as last computed by setTime. Returned to the
     * caller as "date_time".
     */
    private int otHours;
    private int mMonth;
    private int mDay;
    private Calendar calendar;
    /**
     * Selected day as yyyyMMdd. It is the shiftDate of each request and the key that the handler
     * compares replies against.
     */
    private String selectOverDate;
    /**
     * Becomes true only when a reply for the selected day holds a clock record. The confirm button
     * refuses to return without it.
     */
    private boolean isHaveOver;
    /**
     * List position of the chosen staff type, 0 or 1, taken straight from the dialog list.
     */
    private int userType;
    private List<String> userTypeData;
    private OverTimeUserTypeAdapter otUserTypeAdapter;
    private String userTypeName;
    public static final int MSG_WHAT_GET_ATNDTOTAL = 19;
    public static final int BACK_FROM_DETAIL = 1;
    private static final String TAG = "ApplyOverTimeDateActivity";
    private AsyncHttpClient mHttpc = new AsyncHttpClient();

    /**
     * Created as a field of the activity, so it is bound to the main looper. Network callbacks
     * post here so that views are only touched on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_GET_ATNDTOTAL:
                    // 获取打卡时间，只用现在选中那天的回复
                    if (msg.obj != null && TextUtils.equals(msg.getData().getString("shiftDate"), selectOverDate)) {
                        dealWithGetOverTime(msg.obj);
                    }
                    break;
                case 25:
                    // 获取当前时间
                    if (msg.obj != null) {
                        LogUtil.i("获取当前时间" + msg.obj.toString());
                        // Stores the fetched date and immediately requests that day's clock
                        // record.
                        dealWithGetCurDate(msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the JSON body from the stored userId, shiftViewId and the selected date, then posts
     * it to atnd/GetAtndDetail.
     */
    Runnable getAtndTotalRunnable = new Runnable() {
        @Override
        public void run() {
            String userId = getSharedPrenfenceUtil().getStringValue("userId", "");
            // Copies the date once, when the request is built, so a later tap does not change what
            // this reply is tagged with.
            String shiftDate = selectOverDate;
            String shiftViewId = getSharedPrenfenceUtil().getStringValue("shiftViewId", "");
            int detailType = 3;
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
            mHttpc.post(ctx,
                    CommonUtil.getUrl("atnd/GetAtndDetail"),
                    entity, "application/json", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String data) {
                            Message msg = handler.obtainMessage(MSG_WHAT_GET_ATNDTOTAL, data);
                            // The handler compares this tag with selectOverDate. A slow reply for
                            // an earlier tap is then dropped instead of overwriting the current
                            // day.
                            msg.getData().putString("shiftDate", shiftDate);
                            msg.sendToTarget();
                        }

                        @Override
                        public void onFailure(Throwable error,
                                String data) {
                            // Code 32 has no case in handler, so a failed request leaves the
                            // shown times as they were; isHaveOver stays false from the tap.
                            handler.obtainMessage(32, data).sendToTarget();
                        }
                    });
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_over_time_date_activity);
        initView();
        initData();
    }

    private void initData() {
        getCurrentDate();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.layout_back);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        layourPriorMonth = (RelativeLayout) findViewById(R.id.layout_prior_month);
        layoutNextMonth = (RelativeLayout) findViewById(R.id.layout_next_month);
        rlUserType = (RelativeLayout) findViewById(R.id.rl_user_type);

        topDate = (TextView) findViewById(R.id.top_select_date);
        selectDate = (TextView) findViewById(R.id.select_date);
        selectBanCi = (TextView) findViewById(R.id.ban_ci);
        clockOne = (TextView) findViewById(R.id.clock_one);
        clockTwo = (TextView) findViewById(R.id.clock_two);

        otCalendar = (OTCalendarPager) findViewById(R.id.ot_calendar);
        otMonthDateView = otCalendar.getCurrentDateView();

        ivStartTime = (ImageView) findViewById(R.id.iv_start_time);
        ivEndTime = (ImageView) findViewById(R.id.iv_end_time);
        tvStartHour = (TextView) findViewById(R.id.tv_start_time_hour);
        tvEndHour = (TextView) findViewById(R.id.tv_end_time_hour);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvUserType = (TextView) findViewById(R.id.tv_user_type);
        ivStartTime.setOnClickListener(this);
        ivEndTime.setOnClickListener(this);
        back.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        layourPriorMonth.setOnClickListener(this);
        layoutNextMonth.setOnClickListener(this);
        rlUserType.setOnClickListener(this);

        // Shows the month of the page that is displayed first. The listener below only updates the
        // header on later page changes.
        setCalendarHeadTime(OTCalendarPager.CURRENT_PAGE);
        otMonthDateView.setDateClick(new OTMonthDateView.DateClick() {
            @Override
            public void onClickOnDate(String day, String banCi) {
                setSelectTime(day, banCi);
            }
        });

        // Each pager page has its own OTMonthDateView. On every page change the header is updated
        // and the date-click listener is attached to the new page's view, because the listener set
        // above only covers the first page.
        otCalendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCalendarHeadTime(position);
                otMonthDateView = otCalendar.getOTMonthDateView(position);
                otMonthDateView.setDateClick(new OTMonthDateView.DateClick() {
                    @Override
                    public void onClickOnDate(String day, String banCi) {
                        setSelectTime(day, banCi);
                    }
                });
                // Runs after otMonthDateView has been reassigned, so it resets the newly shown
                // month rather than the old one.
                clearData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_sure:
                // Checks the staff type first, then the clock record, so the user sees one message
                // at a time.
                if (TextUtils.isEmpty(tvUserType.getText().toString())) {
                    ToastUtil.showShortToast(ctx, "请选择人员类型");
                    break;
                }
                if (!isHaveOver) {
                    ToastUtil.showShortToast(ctx, "事后申请加班必须要有打卡时间");
                    break;
                }
                Intent intent = new Intent(this, ApplyOverTimeActivity.class);
                String strDate = "";
                // Turns yyyyMMdd into yyyy-MM-dd by taking characters 0–4, 4–6 and 6–8. An empty
                // date gives an empty extra.
                if (!TextUtils.isEmpty(selectOverDate)) {
                    strDate = new StringBuilder(selectOverDate.substring(0, 4)).append("-")
                            .append(selectOverDate.substring(4, 6)).append("-")
                            .append(selectOverDate.substring(6, 8)).toString();
                }
                intent.putExtra("startTime", tvStartHour.getText().toString());
                intent.putExtra("endTime", tvEndHour.getText().toString());
                intent.putExtra("date", strDate);
                intent.putExtra("userType", userType);
                // Hours come from the last setTime, whether based on the server record or on times
                // the user picked.
                intent.putExtra("date_time", otHours);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.layout_prior_month:
                // Only moves the pager. onPageSelected then updates the header, rebinds the click
                // listener and resets the month view.
                otCalendar.setCurrentItem(otCalendar.getCurrentItem() - 1);
                break;
            case R.id.layout_next_month:
                otCalendar.setCurrentItem(otCalendar.getCurrentItem() + 1);
                break;
            case R.id.iv_start_time:
                showTimePick();
                // Setting flag after show() still works, because the picker callback only fires
                // later, when the user confirms a time.
                flag = 1;
                break;
            case R.id.iv_end_time:
                showTimePick();
                flag = 2;
                break;
            case R.id.rl_user_type:
                // A new dialog and adapter are built on every tap. The two fixed entries map to
                // userType 0 and 1 by list position.
                final Dialog dialog = new MyDialog(ctx, R.style.MyDialogStyle);
                dialog.setContentView(R.layout.apply_over_type_dialog);
                setDialogSize(dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                ListView listView = (ListView) dialog.findViewById(R.id.lv_shift);
                Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                ((TextView) dialog.findViewById(R.id.tv_title)).setText("请选择人员类型");
                userTypeData = new ArrayList<String>();
                userTypeData.add("办公室人员");
                userTypeData.add("现场人员");
                otUserTypeAdapter = new OverTimeUserTypeAdapter(ctx, userTypeData);
                listView.setAdapter(otUserTypeAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        userTypeName = userTypeData.get(position);
                        userType = position;
                        tvUserType.setText(userTypeName);
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    protected void clearData() {
        // Resets whichever month view otMonthDateView points to at the time of the call.
        otMonthDateView.resetMonthDateView();
    }

    private void setCalendarHeadTime(int pos) {
        // Uses the view of the given page, not the field, so it is correct even before the field
        // is reassigned.
        OTMonthDateView otMonthDateView = otCalendar.getOTMonthDateView(pos);
        topDate.setText(simpleDateFormat.format(otMonthDateView.getMonthCalendar().getTimeInMillis()));
    }

    /**
     * 选中日期
     * 
     * @param selectDay
     */
    private void setSelectTime(String selectDay, String banCi) {
        // Year and month come from the month view of the current page, and the day from the tapped
        // cell text. Integer.valueOf throws if that text is not a number.
        calendar = otMonthDateView.getMonthCalendar();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = Integer.valueOf(selectDay);
        // A "白" shift shows as "白班" in grey. Any other value gets "息" appended and is shown in
        // red.
        if ("白".equals(banCi)) {
            selectBanCi.setText(new StringBuilder(banCi).append("班").toString());
            selectBanCi.setTextColor(Color.parseColor("#505052"));
        } else {
            selectBanCi.setText(new StringBuilder(banCi).append("息").toString());
            selectBanCi.setTextColor(Color.parseColor("#FF1C16"));
        }
        // Recomputes the hours from whatever start and end texts are shown before the server reply
        // arrives.
        setTime();// 拿到默认时间计算加班工时
        String m;
        // Pads to two digits, so month 3 and day 7 give "03" and "07", and selectOverDate is year
        // + "03" + "07". This keeps the substring offsets used in onClick valid.
        if (mMonth < 10) {
            m = "0" + mMonth;
        } else {
            m = String.valueOf(mMonth);
        }
        String s;
        if (mDay < 10) {
            s = "0" + mDay;
        } else {
            s = String.valueOf(mDay);
        }
        selectDate.setText(new StringBuilder(m).append("月").append(s).append("日").toString());
        selectOverDate = new StringBuilder(String.valueOf(mYear)).append(m).append(s).toString();
        // 新选的这天在它的回复到之前没有打卡时间，确定不能带上前一天的时间
        isHaveOver = false;
        // Each tap starts a new request. Only the reply for the day selected now is applied.
        new Thread(getAtndTotalRunnable).start();
    }

    /**
     * 显示选择时间对话框
     */
    private void showTimePick() {
        // The picker is built once and reused for both fields. Its callback reads flag when the
        // user confirms, not when the dialog is created.
        if (timeDialog == null) {
            TimePickerDialog.Builder builder = new TimePickerDialog.Builder(this);
            timeDialog = builder.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(int[] times) {
                    int hours = times[0];
                    int fen = times[1];
                    // Pads hour and minute to two digits by hand: 9 and 5 give "09:05", and 14 and
                    // 30 give "14:30". This keeps the text parseable by format.
                    if (hours >= 10) {
                        if (fen < 10) {
                            if (flag == 1) {
                                tvStartHour.setText(hours + ":0" + fen);
                            } else {
                                tvEndHour.setText(hours + ":0" + fen);
                            }
                        } else {
                            if (flag == 1) {
                                tvStartHour.setText(hours + ":" + fen);
                            } else {
                                tvEndHour.setText(hours + ":" + fen);
                            }
                        }
                    } else {
                        if (fen < 10) {
                            if (flag == 1) {
                                tvStartHour.setText("0" + hours + ":" + "0" + fen);
                            } else {
                                tvEndHour.setText("0" + hours + ":" + "0" + fen);
                            }
                        } else {
                            if (flag == 1) {
                                tvStartHour.setText("0" + hours + ":" + "" + fen);
                            } else {
                                tvEndHour.setText("0" + hours + ":" + "" + fen);
                            }
                        }
                    }
                    // Keeps the hour count in step with a hand-picked start or end time.
                    setTime();
                }
            }).create();
        }
        timeDialog.show();
    }

    /**
     * 计算开始与结束时间之间的加班小时数
     */
    protected void setTime() {
        dateStart = String.valueOf(tvStartHour.getText());
        dateStop = String.valueOf(tvEndHour.getText());
        // 解析日期
        try {
            // If either text does not parse, for example after a reply with no record has blanked
            // them, the exception is caught and otHours and tvTime keep their previous values.
            parsedStartDate = format.parse(dateStart);
            parsedStopDate = format.parse(dateStop);
            // 结束早于开始时加班过了午夜：结束加24小时，% 24 把同一天的结果还原
            long diffHours = (parsedStopDate.getTime() - parsedStartDate.getTime() + 24 * 60 * 60 * 1000) / (60 * 60 * 1000) % 24;
            // Example: 22:00 to 02:00 gives −20 h + 24 h = 4 h, and 4 % 24 is 4. Example: 09:00 to
            // 18:30 gives 9.5 h + 24 h, which integer division makes 33, and 33 % 24 is 9, so the
            // half hour is dropped. Equal times give 0.
            otHours = (int) diffHours;
            tvTime.setText(new StringBuilder(String.valueOf(otHours)).append("小时").toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setDialogSize(Dialog dg) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);// 获取屏幕大小
        Window dialogWindow = dg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the dialog to the bottom centre and lets it size to its content.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 处理服务器返回的打卡信息
     * 
     * @param obj
     */
    protected void dealWithGetOverTime(Object obj) {
        // A reply longer than 16 characters is treated as containing clock records. Anything
        // shorter counts as no record for the day.
        if (obj.toString().length() > 16) {
            isHaveOver = true;
            try {
                JSONArray jsonArray = new JSONArray(obj.toString());
                // Each element overwrites the same views, so when the array has several entries
                // the last one is what is shown and returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = new JSONObject(jsonArray.get(i).toString());
                    AtndAllBean aAllBean = new AtndAllBean();
                    aAllBean.JsonToField(json);
                    // Expects the bean's shiftDate in yyyyMMdd form. Any failure in parsing or
                    // substring is caught below, and the loop stops there.
                    selectDate.setText(new StringBuilder(aAllBean.getShiftDate().substring(4, 6))
                            .append("月").append(aAllBean.getShiftDate().substring(6, 8))
                            .append("日").toString());
                    tvStartHour.setText(aAllBean.getOnAtndTime());
                    tvEndHour.setText(aAllBean.getOffAtndTime());
                    // Called after both texts are set, so the hour count matches the clock record
                    // and not the earlier default.
                    setTime();
                    clockOne.setText(aAllBean.getOnAtndTime());
                    clockTwo.setText(aAllBean.getOffAtndTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isHaveOver = false;
            // Blanks the times so the user cannot confirm with the previous day's values. Clock
            // labels show "未打卡".
            tvStartHour.setText("");
            tvEndHour.setText("");
            tvTime.setText("");
            clockOne.setText("未打卡");
            clockTwo.setText("未打卡");
        }
    }

    private void getCurrentDate() {
        // Online, the date arrives later through the handler, which then starts the record
        // request.
        if (NetWorkUtil.checkNetWorkReady(ctx)) {
            GetNetDate getNetDate = new GetNetDate(handler);
            getNetDate.setDateFormat("yyyyMMdd");
            getNetDate.getNetWorkDate();
        } else {
            // Offline, only the device date is stored and no record request is sent until the user
            // taps a day.
            selectOverDate = DateUtils.getSystemTime("yyyyMMdd");
        }
    }

    protected void dealWithGetCurDate(Object obj) {
        // Expected in yyyyMMdd, the format set in getCurrentDate, because the runnable and the
        // reply check use it as is.
        selectOverDate = obj.toString();
        new Thread(getAtndTotalRunnable).start();
    }
}
