/*
 * Shows a user's monthly attendance: a detail list of daily records that is paged month by month,
 * and an overtime/leave summary with three pie charts and two expandable lists. setCurrentDate
 * starts things: online it asks GetNetDate for the date, which comes back through the handler;
 * offline it reads the device clock. Requests go through AttenceImpl, whose replies come back as
 * Messages to the same handler, which sends them to dealWithAtndDetail or dealWithOtTotal. The
 * detail month lives in the static mYear/mMonth and selectMxDate, and the summary month in
 * curYear/curMonth and selectTjDate, so the two tabs page on their own.
 */
package com.ixlerix.attenceapp.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ApplyExceptionAttenceActivity;
import com.ixlerix.attenceapp.activity.MyOutWorkActivity;
import com.ixlerix.attenceapp.adapter.CustomListAdapter;
import com.ixlerix.attenceapp.adapter.OverTimeAdapter;
import com.ixlerix.attenceapp.adapter.TiaoXiuAdapter;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.MyListView;
import com.ixlerix.attenceapp.bean.AttendAllBean;
import com.ixlerix.attenceapp.bean.AttendOtTotalBean;
import com.ixlerix.attenceapp.impl.AttenceImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.JSONUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.wheel.NumericWheelAdapter;
import com.ixlerix.attenceapp.widget.wheel.OnWheelScrollListener;
import com.ixlerix.attenceapp.widget.wheel.WheelView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler is an inner Handler that calls back into this fragment's views, so it is declared
 * with the lint suppression.
 */
@SuppressLint("HandlerLeak") public class AttencePageFragment extends Fragment implements View.OnClickListener {
    private View mainView;
    private Context cx;
    private AttenceImpl attanceImpl;
    /**
     * The refresh text only shows on the detail tab and the month text only on the statistics tab;
     * the radio group listener switches them.
     */
    private TextView tvFresh,tvJbTime,tvTxTime,tvSyTime,tvJbHours,tvTxHours,tvMonths;//刷新,加班调休剩余时长标识符
    private MyListView mListViewJB,mListViewTX;
    private LinearLayout layoutMX,layoutTJ;
    private SharedPrenfenceUtil spUtil;
    private PieChart mChartJB,mChartTX,mChartHZ;
    private LinearLayout llMoreJB,llMoreTX;
    private ImageView jbMore,txMore;//加班更多标签
    
    private String currentDate;//当前日期
    private ListView mListView;//考勤明细列表
    /**
     * Holds the detail records; it is cleared and refilled on each detail reply, and the same list
     * object is given to mAdapter.
     */
    private List<AttendAllBean> queryData = new ArrayList<AttendAllBean>();
    private AttendAllBean attendAllBean;
    private CustomListAdapter mAdapter;
    private Calendar calendar;
    private int curMonth;
	private int curYear;
	private OverTimeAdapter mAdapterJB;
	private TiaoXiuAdapter mAdapterTX;
	private AttendOtTotalBean attendOtTotalBean;
	private String selectMxDate;//考勤明细标识
	private String selectTjDate;//考勤统计标识
	
	private TextView tvDate;//日期
    /**
     * Both stay null until the first statistics reply, which sets them from AttendOtTotalBean.
     */
    private List<AttendOtTotalBean.OverTimesBean> queryDataJB = null;//加班信息
    private List<AttendOtTotalBean.LeavesBean> queryDataTX = null;//调休信息
    /**
     * Hold at most the first four entries of the full lists, so the collapsed list can be shown
     * without changing the full ones.
     */
    private List<AttendOtTotalBean.OverTimesBean> queryDataJBTemp = new ArrayList<AttendOtTotalBean.OverTimesBean>();//加班信息临时标识
    private List<AttendOtTotalBean.LeavesBean> queryDataTXTemp = new ArrayList<AttendOtTotalBean.LeavesBean>();//调休信息临时措施
    /**
     * Start false, so the first tap on a "more" row shows the full list and the next tap goes back
     * to the first four.
     */
    private boolean jbFlag;
    private boolean txFlag;
	private LayoutInflater inflater = null;
	
    private RelativeLayout layourPriorMonth;//上一个月
    private RelativeLayout layoutNextMonth;//下一个月
    /**
     * Static, so the month shown by the detail tab is shared by every instance of this fragment
     * and outlives view rebuilds; these are the strings stepped by the previous and next month
     * buttons.
     */
    private static String mYear;//记录上下月标签
	private static String mMonth;//记录上下月标签
	private static String mDay;//记录上下月标签
	private static String mWay;//记录上下月标签
	private RadioGroup rgAttenceTab;
	private LinearLayout layoutTuBiao;
	private RelativeLayout rlMsg;
	private ScrollView svDetail;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for getDataPick, which inflates the year/month picker layout later.
        this.inflater = inflater;
        
        // The application context is used for adapters, preferences and Intents, so none of them
        // hold on to the activity.
        cx = getActivity().getApplicationContext();
        mainView = inflater.inflate(R.layout.attence_page_fragment, container, false);
        
        initView();
        
        return mainView;
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initView() {
		spUtil = new SharedPrenfenceUtil(cx);
		
		// The handler field is set when the fragment is built, before onCreateView runs, so
		// AttenceImpl gets a non-null handler here.
		attanceImpl = new AttenceImpl(cx,handler);
		tvFresh = (TextView) mainView.findViewById(R.id.tv_fresh);
		tvJbTime = (TextView) mainView.findViewById(R.id.tv_jb_time);
		tvTxTime = (TextView) mainView.findViewById(R.id.tv_tx_time);
		tvSyTime = (TextView) mainView.findViewById(R.id.tv_sy_time);
		tvJbHours = (TextView) mainView.findViewById(R.id.tv_jb_hours);
		tvTxHours = (TextView) mainView.findViewById(R.id.tv_tx_hours);
		tvMonths = (TextView) mainView.findViewById(R.id.tv_months);
		mListViewJB = (MyListView) mainView.findViewById(R.id.jb_list_view);
		mListViewTX = (MyListView) mainView.findViewById(R.id.tx_list_view);
		layoutMX = (LinearLayout) mainView.findViewById(R.id.layout_attence_mx);
		layoutTJ = (LinearLayout) mainView.findViewById(R.id.layout_attence_tj);
		mChartJB = (PieChart) mainView.findViewById(R.id.pie_chart_jb);
        mChartTX = (PieChart) mainView.findViewById(R.id.pie_chart_tx);
        mChartHZ = (PieChart) mainView.findViewById(R.id.pie_chart_hz);
        llMoreJB = (LinearLayout) mainView.findViewById(R.id.ll_jb_more);
        llMoreTX = (LinearLayout) mainView.findViewById(R.id.ll_tj_more);
        jbMore = (ImageView) mainView.findViewById(R.id.iv_jb_more);
        txMore = (ImageView) mainView.findViewById(R.id.iv_tj_more);
        tvDate = (TextView) mainView.findViewById(R.id.tv_date);
        layourPriorMonth = (RelativeLayout) mainView.findViewById(R.id.layout_prior_month);
        layoutNextMonth = (RelativeLayout) mainView.findViewById(R.id.layout_next_month);
        rgAttenceTab = (RadioGroup) mainView.findViewById(R.id.rg_attence);
        layoutTuBiao = (LinearLayout) mainView.findViewById(R.id.layout_tubiao);
        rlMsg = (RelativeLayout) mainView.findViewById(R.id.rl_msg);
        svDetail = (ScrollView) mainView.findViewById(R.id.sv_detail);
		
		tvFresh.setOnClickListener(this);
		tvMonths.setOnClickListener(this);
		llMoreJB.setOnClickListener(this);
		llMoreTX.setOnClickListener(this);
		layourPriorMonth.setOnClickListener(this);
		layoutNextMonth.setOnClickListener(this);
		
		mListView = (ListView) mainView.findViewById(R.id.kqmx_list_view);
		
		// Must run after every view lookup above, because both of its branches write into tvDate
		// and tvMonths.
		setCurrentDate();//获取当前日期

		rgAttenceTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// The detail tab shows the refresh text and hides the month picker text; the
				// statistics tab does the opposite.
				case R.id.rb_attence_mx:
					layoutMX.setVisibility(View.VISIBLE);
					layoutTJ.setVisibility(View.GONE);
					tvFresh.setVisibility(View.VISIBLE);
					tvMonths.setVisibility(View.GONE);
					break;

				case R.id.rb_attence_tj:
					layoutMX.setVisibility(View.GONE);
					layoutTJ.setVisibility(View.VISIBLE);
					tvFresh.setVisibility(View.GONE);
					tvMonths.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_prior_month://上一个月
			// Steps back one month and wraps the year: mYear "2024" with mMonth "1" becomes "2023"
			// and "12"; mMonth "7" becomes "6".
			if (mMonth.equals("1")) {
				mYear = String.valueOf(Integer.valueOf(mYear) - 1);
				mMonth = "12";
			}else{
				int month = Integer.valueOf(mMonth);
				mMonth = String.valueOf(month - 1);
			}
			
			String priorMonth = null;
			// Pads to two digits so the request month is yyyyMM: month 6 gives "06", so the title
			// reads 2024年06月 and selectMxDate is "202406".
			if(Integer.valueOf(mMonth) < 10){
				priorMonth = "0"+mMonth;
			}else{
				priorMonth = mMonth;
			}
			
			tvDate.setText(mYear+"年"+priorMonth+"月");
			selectMxDate = mYear+priorMonth;
			// A blank userId preference is sent as "", and the result arrives later as
			// MSG_WHAT_GET_ATNDDETAIL.
			attanceImpl.getAllAtnd(spUtil.getStringValue("userId", ""), selectMxDate, "", 0);
			
			break;

		case R.id.layout_next_month://下一个月
			
			// Steps forward one month: "12" wraps to "1" with the year plus one, e.g. 2023/12
			// becomes 2024/1, which is sent as "202401".
			if (mMonth.equals("12")) {
				mYear = String.valueOf(Integer.valueOf(mYear) + 1);
				mMonth = "1";
			}else{
				int month = Integer.valueOf(mMonth);
				mMonth = String.valueOf(month + 1);
			}
			
			String nextMonth = null;
			if(Integer.valueOf(mMonth) < 10){
				nextMonth = "0"+mMonth;
			}else{
				nextMonth = mMonth;
			}
			
			tvDate.setText(mYear+"年"+nextMonth+"月");
			selectMxDate = mYear+nextMonth;
			attanceImpl.getAllAtnd(spUtil.getStringValue("userId", ""), selectMxDate, "", 0);
			
			break;
			
		case R.id.tv_fresh://刷新
			// Reloads the month already in selectMxDate without moving it.
			attanceImpl.getAllAtnd(spUtil.getStringValue("userId", ""), selectMxDate, "", 0);
			break;
			
		case R.id.tv_months:
			// Builds a new picker view and a new popup window on each tap.
			showPopwindow(getDataPick());
			break;
			
		case R.id.ll_jb_more://加班更多
			// Toggles between the first four entries and the full list; data is only swapped when
			// there are more than four entries, but the icon changes on every tap.
			if(jbFlag){//展开
				jbFlag = false;
				jbMore.setImageResource(R.drawable.kq_jbtj_icon_zk);
				// queryDataJB is non-null only after a statistics reply, so this branch expects
				// one to have arrived.
				if(queryDataJB.size() > 4){
				mAdapterJB.updateListData(queryDataJBTemp);
				}
			}else{//收起
				jbFlag = true;
				jbMore.setImageResource(R.drawable.kq_jbtj_icon_sq);
				if(queryDataJB.size() > 4){
				mAdapterJB.updateListData(queryDataJB);
				}
			}
			break;
			
		case R.id.ll_tj_more://调休更多
			// Works the same as the overtime toggle, using txFlag, queryDataTX and
			// queryDataTXTemp.
			if(txFlag){//展开
				txFlag = false;
				txMore.setImageResource(R.drawable.kq_jbtj_icon_zk);
				if(queryDataTX.size() > 4){
				mAdapterTX.updateListData(queryDataTXTemp);
				}
			}else{//收起
				txFlag = true;
				txMore.setImageResource(R.drawable.kq_jbtj_icon_sq);
				if(queryDataTX.size() > 4){
				mAdapterTX.updateListData(queryDataTX);
				}
			}
			break;

		default:
			break;
		}
	}
	
	//出差设置
	private CustomListAdapter.MyClick myClick = new CustomListAdapter.MyClick() {
		
		@Override
		public void onMyClick(String time) {
			// Sets the MyApplication flag before starting the activity, and passes the tapped
			// row's date as attendDate.
			MyApplication.outWorkAttenceFlag = 1;
			Intent intent = new Intent(cx,MyOutWorkActivity.class);
			intent.putExtra("attendDate", time);
			startActivity(intent);
		}

		@Override
		public void onExceptionClick(AttendAllBean attendAllBean, int wordFlag) {
			// Passes the whole record and the work flag from the adapter as extras to the
			// exception form.
			MyApplication.exceptionAttenceFlag = 1;
			Intent intent = new Intent(cx,ApplyExceptionAttenceActivity.class);
			intent.putExtra("attendAllBean", attendAllBean);
			intent.putExtra("workFlag", wordFlag);
			startActivity(intent);
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Replies with a null obj are dropped, and the list keeps its old content.
				case AttenceImpl.MSG_WHAT_GET_ATNDDETAIL:{//查询考勤明细
					if(msg.obj != null){
						LogUtil.i("查询考勤明细 = "+msg.obj.toString());
						dealWithAtndDetail(msg.obj);
					}
					break;
				}
				
				case 32:
					// Message 32 only shows a short network failure toast; no view state changes.
					ToastUtil.showShortToast(cx, "网络请求失败");
					break;
					
				case AttenceImpl.MSG_WHAT_GET_OT_TOTAL:{//查询加班统计
					// A null statistics reply is drawn as all zeros through a placeholder bean,
					// but the lists and their adapters are not touched.
					if(msg.obj == null){
						attendOtTotalBean = new AttendOtTotalBean("0", "0", "0", "0", null, null);
						initPieData();
					}else{
						LogUtil.i("查询加班统计 = "+msg.obj.toString());
						dealWithOtTotal(msg.obj);
					}
					break;
				}
				
				// Message 25 carries the yyyyMMdd date from GetNetDate, requested in
				// setCurrentDate.
				case 25:{//获取当前日期
					if(msg.obj != null){
						LogUtil.i("获取当前日期 = "+msg.obj.toString());
						dealWith2GetDate(msg.obj);
					}
					break;
				}
				
				default:
					break;
			}
		};
	};
	
	//处理获取当前日期
	protected void dealWith2GetDate(Object obj) {
		// Expects at least "yyyyMM"; for "20240315", both selected months become "202403", curYear
		// 2024 and curMonth 3.
		String curDate = obj.toString();
		currentDate = curDate;
		/*---考勤明细初始化数据---*/
		selectMxDate = curDate.substring(0,6);
		/*---考勤统计初始化数据---*/
		selectTjDate = curDate.substring(0,6);
		curYear = Integer.valueOf(curDate.substring(0,4));
		curMonth = Integer.valueOf(curDate.substring(4,6));
		//记录上下月的标签
		mYear = String.valueOf(curYear);
		mMonth = String.valueOf(curMonth);
		
		tvDate.setText(curDate.substring(0,4)+"年"+curDate.substring(4,6)+"月");
		
		// Integer.valueOf drops the leading zero, so "03" shows as 3月, while tvDate keeps "03".
		tvMonths.setText(Integer.valueOf(curDate.substring(4,6))+"月");//默认为当前月份
		
		/*---考勤明细查询数据---*/
		attanceImpl.getAllAtnd(spUtil.getStringValue("userId", ""), selectMxDate, "", 0);
		/*---考勤统计查询数据---*/
		attanceImpl.getOtTotal(spUtil.getStringValue("userId", ""),selectTjDate);
	}


	//处理考勤明细查询
        private void dealWithAtndDetail(Object obj) {
			
			// Cleared before parsing, so a short or failing reply leaves an empty list instead of
			// the previous month's rows.
			if(queryData != null){
				queryData.clear();
			}
			
			try {
				// Replies of 16 characters or fewer are taken as having no records and are not
				// parsed.
				if(obj.toString().length() > 16){
					JSONArray jsonArray = new JSONArray(obj.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						//将查询考勤明细保存到Bean
						attendAllBean = new AttendAllBean();
						attendAllBean.JsonToField(jsonArray.getJSONObject(i));
	
						queryData.add(attendAllBean);
					}
					
					//按时间降序排列
					Collections.sort(queryData,new Comparator<AttendAllBean>(){
	
						@Override
						public int compare(AttendAllBean lhs, AttendAllBean rhs) {
							Date date1 = DateUtils.stringToDate2Attence(lhs.getShiftDate());
							Date date2 = DateUtils.stringToDate2Attence(rhs.getShiftDate());
							// Comparing date2 with date1 sorts newest first: a shift on the 15th
							// comes before one on the 3rd.
							return date2.compareTo(date1);
						}
						
					});
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//将信息显示在ListView当中
			if(queryData != null)
			{
				// A new adapter is made on the first load, or when the ListView has lost its
				// adapter; otherwise the existing adapter is told its data changed.
				if(mAdapter == null || mListView.getAdapter() == null)//首次进入显示（或页面视图重建后）
				{
					// The adapter receives currentDate only when it is created.
					mAdapter = new CustomListAdapter(cx,queryData,myClick,currentDate);
					mListView.setAdapter(mAdapter);
				}
				else//刷新
				{
					mAdapter.notifyDataSetChanged();
				}
			}
	
		}
	
	
	//处理考勤统计查询任务
	private void dealWithOtTotal(Object obj) {
		// Clearing queryDataJB and queryDataTX empties the lists held by the previous reply's
		// bean, and the temp lists are emptied before being refilled below.
		if(queryDataJB != null)
		{
			queryDataJB.clear();
		}
		if(queryDataTX != null)
		{
			queryDataTX.clear();
		}
		if(queryDataJBTemp != null)
		{
			queryDataJBTemp.clear();
		}
		if(queryDataTXTemp != null)
		{
			queryDataTXTemp.clear();
		}
		
		if(attendOtTotalBean != null)
		{
			attendOtTotalBean = null;
		}
		
			try {
				
				JSONObject json = new JSONObject(obj.toString());
				// Uses the same 16 character cutoff as the detail reply, measured on the
				// re-serialised JSON object.
				if(json.toString().length() > 16)
				{
					attendOtTotalBean = JSONUtil.getAttendOtTotal(json.toString());
					// These lists come straight from the bean, so the next reply's clear() empties
					// them too.
					queryDataJB = attendOtTotalBean.getOverTimes();//加班信息
					queryDataTX = attendOtTotalBean.getLeaves();//调休信息
					initPieData();//加班统计图
				}
				else
				{
					// A short response means no records: the charts and hour texts show zeros.
					attendOtTotalBean = new AttendOtTotalBean("0", "0", "0", "0", null, null);
					initPieData();
					queryDataJB = new ArrayList<AttendOtTotalBean.OverTimesBean>();//加班信息
					queryDataTX = new ArrayList<AttendOtTotalBean.LeavesBean>();//调休信息	
				}
				
				// The chart area, message row and detail scroll view are shown only once a
				// statistics reply has been parsed without error.
				layoutTuBiao.setVisibility(View.VISIBLE);
				rlMsg.setVisibility(View.VISIBLE);
				svDetail.setVisibility(View.VISIBLE);
				
				//默认显示四条信息，如果超过四条信息，则现实更多
				if(queryDataJB.size() > 4)
				{
					
					// Copies indexes 0 to 3, so a list of seven entries starts by showing four.
					for (int i = 0; i < 4; i++) {
						queryDataJBTemp.add(queryDataJB.get(i));
					}
					
					// The adapters are rebuilt on every reply, so the list shows its first four
					// entries, while jbFlag and txFlag keep their values from before.
					mAdapterJB = new OverTimeAdapter(cx,queryDataJBTemp);
				}
				else
				{
					
					mAdapterJB = new OverTimeAdapter(cx,queryDataJB);
				}
				
				mListViewJB.setAdapter(mAdapterJB);//加班信息显示
				
				//默认显示四条信息，如果超过四条信息，则现实更多
				if(queryDataTX.size() > 4)
				{
					// Same cutoff for the leave list: with five or more entries only the first
					// four go into the temp list.
					for (int i = 0; i < 4; i++) {
						queryDataTXTemp.add(queryDataTX.get(i));
					}
					mAdapterTX = new TiaoXiuAdapter(cx,queryDataTXTemp);
				}
				else
				{
					mAdapterTX = new TiaoXiuAdapter(cx,queryDataTX);
				}
				
				mListViewTX.setAdapter(mAdapterTX);//调休信息显示
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	//加班统计饼图
	private Map<String, Double> mdateJB,mdateTX,mdateHZ;//加班统计图
	private void initPieData() {
		mdateJB = new HashMap<String, Double>();//加班统计图
		mdateTX = new HashMap<String, Double>();//调休统计图
		mdateHZ = new HashMap<String, Double>();//汇总统计图
		PieData mPieDataJB;//加班统计图
		PieData mPieDataTX;//调休统计图
		PieData mPieDataHZ;//汇总统计图
		//有加班
		if(Integer.valueOf(attendOtTotalBean.getOvertimeHours()) != 0)
		{
			mdateJB.put("jb", 100d);
			mPieDataJB = getJBPieData(1, 100,mdateJB,0);
		}
		else//无加班
		{
			mdateJB.put("jb", 0d);
			mPieDataJB = getZeroPieData(1, 100,mdateJB);
		}
		
		// These are parsed as doubles, while the tests just above and below parse the same strings
		// with Integer.valueOf.
		double overtimeHours = Double.valueOf(attendOtTotalBean.getOvertimeHours());//加班时间
		double leaveHours = Double.valueOf(attendOtTotalBean.getLeaveHours());//调休时间
		
		//有调休
		if(Integer.valueOf(attendOtTotalBean.getLeaveHours()) != 0)
		{
			mdateTX.put("tx", 100d);
			mPieDataTX = getJBPieData(1, 100,mdateTX,1);
		}
		else//无调休
		{
			mdateTX.put("tx", 0d);
			mPieDataTX = getZeroPieData(1, 100,mdateTX);
		}
		
		//汇总存在
		if((int)(overtimeHours - leaveHours) != 0)
		{
			mdateHZ.put("hz", 100d);
			mPieDataHZ = getJBPieData(1, 100,mdateHZ,2);
		}
		else//汇总不存在
		{
			mdateHZ.put("hz", 0d);
			mPieDataHZ = getZeroPieData(1, 100,mdateHZ);
		}
		
		// The overtime label adds preSumHours to overtimeHours: 4 and 8 give "加班\n12h" in the
		// chart and "12小时" in tvJbTime.
		int jbTime = Integer.valueOf(attendOtTotalBean.getPreSumHours()) + Integer.valueOf(attendOtTotalBean.getOvertimeHours());
		
		show(mChartJB,mPieDataJB,"加班\n"+jbTime+"h");
		show(mChartTX,mPieDataTX,"调休\n"+attendOtTotalBean.getLeaveHours()+"h");
		show(mChartHZ,mPieDataHZ,"汇总\n"+attendOtTotalBean.getSumHours()+"h");
        tvJbTime.setText(jbTime + "小时");//剩余加班时长
        tvTxTime.setText(attendOtTotalBean.getLeaveHours() + "小时");//调休时长
        tvSyTime.setText(attendOtTotalBean.getSumHours() + "小时");//剩余总时长
        tvJbHours.setText(attendOtTotalBean.getOvertimeHours() + "小时");//加班时长
        tvTxHours.setText(attendOtTotalBean.getLeaveHours() + "小时");//调休时长
	}
	
	
	/**
	 * A 70 percent transparent hole leaves a ring around the centre text; touch and rotation are
	 * turned off, and the ring animates for 1000 ms on each axis.
	 */
	private void show(PieChart mChart,PieData mData,String text){
        mChart.setHoleColorTransparent(true);
        mChart.setHoleRadius(70f);
        mChart.setDescription("");
        mChart.setDrawCenterText(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(90);
        mChart.setRotationEnabled(false);
        mChart.setUsePercentValues(true);
        mChart.setTouchEnabled(false);
        mChart.setCenterText(text);
        mChart.setData(mData);
        Legend mLegend = mChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        // The legend position and spacing are set, but the legend is then disabled, so none of it
        // is drawn.
        mLegend.setEnabled(false);
        mChart.animateXY(1000, 1000);
    }
  
    /** 
     * 无数据时的灰色整圆饼图数据
     */ 
    @SuppressWarnings("unused")
	private PieData getZeroPieData(int count, float range,Map<String, Double> mdate) { 
        // type has a single label and every caller passes count 1, so the loop adds exactly one x
        // value; range and mdate are not read.
        String[] type = {""};
        ArrayList<String> xValues = new ArrayList<String>(); 
        for (int i = 0; i < count; i++) {   
            xValues.add(type[i]);   
        } 
        ArrayList<Entry> yValues = new ArrayList<Entry>();    
        float value = (float) 100;
            yValues.add(new Entry(value, 0));    
        PieDataSet pieDataSet = new PieDataSet(yValues, "");  
        ArrayList<Integer> colors = new ArrayList<Integer>();    
        colors.add(Color.rgb(239, 239, 239));     
        pieDataSet.setColors(colors);
        // Converts 5 dp to pixels: at 480 dpi this is 5 × 3 = 15 px.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);    
        pieDataSet.setSelectionShift(px);        
        PieData pieData = new PieData(xValues, pieDataSet);
        pieData.setDrawValues(false);
        return pieData;
    }
    
    @SuppressWarnings("unused")
	private PieData getJBPieData(int count, float range,Map<String, Double> mdate,int flag) { 
        String[] type = {""};
        ArrayList<String> xValues = new ArrayList<String>(); 
        for (int i = 0; i < count; i++) {   
            xValues.add(type[i]);   
        } 
        ArrayList<Entry> yValues = new ArrayList<Entry>();    
        float value = (float) 100;
            yValues.add(new Entry(value, 0));    
        PieDataSet pieDataSet = new PieDataSet(yValues, ""); 
        ArrayList<Integer> colors = new ArrayList<Integer>();   
        switch (flag) {
		case 0://加班
			 colors.add(Color.rgb(255, 147, 2));     
		     pieDataSet.setColors(colors);
			break;

		case 1:
			 colors.add(Color.rgb(198, 219, 174));     
		     pieDataSet.setColors(colors);
			break;
			
		case 2:
			colors.add(Color.rgb(8, 148, 236));     
		    pieDataSet.setColors(colors);
			break;

		default:
			break;
		}
   
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);    
        pieDataSet.setSelectionShift(px);        
        PieData pieData = new PieData(xValues, pieDataSet);
        pieData.setDrawValues(false);
        return pieData;
    }
			
 
 
	/**
	 * Non-null only while the popup is showing; the dismiss listener sets it back to null.
	 */
	PopupWindow menuWindow;
	// 显示弹出层
	private void showPopwindow(View view) {
		// Being focusable and having a background drawable lets touches outside the window close
		// it; its y offset is the status bar height.
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		menuWindow.setFocusable(true);
		// 设置允许在外点击消失
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置布局的位置
		menuWindow.showAtLocation(view, Gravity.CENTER, 0, getStatusBarHeight());

		// Dims the activity window to 30 percent while the picker is open, and the dismiss
		// listener sets it back to full.
		backgroundAlpha(0.3f);

		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;
				backgroundAlpha(1f);
			}
		});
	}
 

	private WheelView year;
	private WheelView month;
 
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
 
		}
 
		@Override
		public void onScrollingFinished(WheelView wheel) {
 
		}
 
	};
 
 
	/** 年月选择视图*/
	private View getDataPick() {
		View view = inflater.inflate(R.layout.datapick, null);
		// 年
		year = (WheelView) view.findViewById(R.id.year);
		// Years run from 1950 to 50 past curYear; item index is year minus 1950, so 2024 is index
		// 74.
		NumericWheelAdapter adapt_num = new NumericWheelAdapter(1950, curYear + 50);
		adapt_num.setLabel("年");
		year.setAdapter(adapt_num);
		// Both wheels wrap around; the scroll listener has empty callbacks.
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);
 
		// 月
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter adapt_num2 = new NumericWheelAdapter(1, 12);
		adapt_num2.setLabel("月");
		month.setAdapter(adapt_num2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		
		//默认时间设置为当前时间
		year.setCurrentItem(curYear - 1950);
		// Months are stored one-based, so March (3) is wheel index 2.
		month.setCurrentItem(curMonth - 1);
 
		Button bt = (Button) view.findViewById(R.id.set);
		// The "set" button only closes the popup, so the statistics month stays as it was.
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
 
		Button cancel = (Button) view.findViewById(R.id.cancel);
 
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "cancel" button applies the choice: index 73 with month index 2 gives
				// curYear 2023, curMonth 3 and selectTjDate "202303", then reloads the statistics.
				curYear = year.getCurrentItem() + 1950;
				curMonth = month.getCurrentItem() + 1;
				int setMonth = month.getCurrentItem() + 1;
				tvMonths.setText(setMonth+"月");
				//设置加班统计查询时间
				String temp = null;
				if (month.getCurrentItem() + 1 < 10) {
					temp = "0"+(month.getCurrentItem() + 1);
				}else{
					temp = String.valueOf(month.getCurrentItem() + 1);
				}
				selectTjDate = String.valueOf(year.getCurrentItem() + 1950)+temp;
				attanceImpl.getOtTotal(spUtil.getStringValue("userId", ""),selectTjDate);
				menuWindow.dismiss();
			}
		});
		return view;
	}
	
	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension; if it is not found, 0 is returned
		// and the popup gets no offset.
		int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	//设置屏幕透明
	public void backgroundAlpha(float bgAlpha) {
		// Sets alpha on the host activity's window attributes, so the call needs the fragment to
		// be attached.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
	
	private void setCurrentDate() {
		// Online, the date arrives later as message 25 and both tabs load from there; offline, the
		// device date is used and no data request is made here.
		if (NetWorkUtil.checkNetWorkReady(cx)) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyyMMdd");
			getNetDate.getNetWorkDate();
		} else {
			// For "20240315", both selected months become "202403", the title reads 2024年03月 and
			// the month text shows 3月.
			String curDate = DateUtils.getSystemTime("yyyyMMdd");
			
			/*---考勤明细初始化数据---*/
			selectMxDate = curDate.substring(0,6);
			/*---考勤统计初始化数据---*/
			selectTjDate = curDate.substring(0,6);
			curYear = Integer.valueOf(curDate.substring(0,4));
			curMonth = Integer.valueOf(curDate.substring(4,6));
			//记录上下月的标签
			mYear = String.valueOf(curYear);
			mMonth = String.valueOf(curMonth);
			
			tvDate.setText(curDate.substring(0,4)+"年"+curDate.substring(4,6)+"月");
			
			tvMonths.setText(Integer.valueOf(curDate.substring(4,6))+"月");//默认为当前月份
		}
	}

}
