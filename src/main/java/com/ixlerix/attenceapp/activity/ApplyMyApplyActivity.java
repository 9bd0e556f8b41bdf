/*
 * Shows the signed-in user's applications for one approval-status tab and opens a detail or
 * resubmit screen for a tapped row. ApplyMyApplyImpl fetches the list and posts the JSON to the
 * handler. dealWithGetApply parses and sorts it, then getCurrentDate gets the current time from
 * the network or the device. Only then does initAdapterData build the adapter, which is given that
 * time. The tab buttons empty the list, restyle the tabs and request again with the new status,
 * and the reply goes through the same path.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MyApplyAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.impl.ApplyMyApplyImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 * <p>
 * Title: ApplyMyApplyActivity
 * </p>
 * <p>
 * Description: 我的申请
 * </p>
 * 
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
@TargetApi(19) 
public class ApplyMyApplyActivity extends RootBaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private Button btnDSH,btnSHTG,btnSHJJ;// 待审核，审核通过，审核拒绝
	// Set by the tab buttons to 0, 2 or -1; sent with each request and passed to the adapter and
	// the resubmit screen.
	private int applyStatus = 0;// 用户申请的审批状态
	private ListView mListView;
	private MyApplyAdapter myApplyAdapter;
	private List<UserApplyBean> list = new ArrayList<UserApplyBean>();
	// Read only when the adapter is first built; later values are stored but not handed to an
	// existing adapter.
	private String currentDate;//当前时间
	
	private ApplyMyApplyImpl applyImpl;
	
	// Receives results from ApplyMyApplyImpl and GetNetDate; data messages without an obj are
	// ignored.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 32: // 网络请求失败
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			case ApplyMyApplyImpl.MSG_WHAT_GET_APPLY:
				if (msg.obj!=null) {
					LogUtil.i("查询用户申请的审批信息 = "+msg.obj.toString());
					dealWithGetApply(msg.obj);
				}
				break;
			// Current time reported by the GetNetDate started in getCurrentDate.
			case 25:
				if (msg.obj!=null) {
					LogUtil.i("获取当前时间"+msg.obj.toString());
					dealWithGetCurDate(msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_my_apply_activity);
		initView();
		initData();
	}

	private void initData() {
		// applyImpl is created in initView, so initView must run first.
		applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().getStringValue("userId", ""), applyStatus);
	}

	private void initView() {
		applyImpl = new ApplyMyApplyImpl(ctx, handler);
		back = (LinearLayout) findViewById(R.id.layout_back);
		btnDSH = (Button) findViewById(R.id.btn_checking);
		btnSHTG = (Button) findViewById(R.id.btn_checked);
		btnSHJJ = (Button) findViewById(R.id.btn_checked_no_pass);
		mListView=(ListView) findViewById(R.id.my_apply_list_view);
		back.setOnClickListener(this);
		btnDSH.setOnClickListener(this);
		btnSHTG.setOnClickListener(this);
		btnSHJJ.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows are offset by one from list indexes, so position p shows entry p-1. Type 4
				// entries open the resubmit screen along with the current status; the others open
				// the detail screen.
				if (list.get(position-1).getType()!=4) {
					Intent intent = new Intent(ApplyMyApplyActivity.this,MineApplyGetDetailActivity.class);
					intent.putExtra("apply", (Serializable)list.get(position - 1));
					startActivity(intent);
				}else {
					Intent intent = new Intent(ApplyMyApplyActivity.this,MineApplyCommitActivity.class);
					intent.putExtra("apply", (Serializable)list.get(position -1));
					intent.putExtra("status", applyStatus);
					startActivity(intent);
				}
			}
		});
	}
	
	private void dealWithGetApply(Object obj){
		list.clear();
		try {
			// A response of 16 characters or fewer counts as no data and leaves the list empty.
			if (obj.toString().length()>16) {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					UserApplyBean userApplyBean = new UserApplyBean();
					userApplyBean.JsonToField(jsonArray.getJSONObject(i));
					list.add(userApplyBean);
				}
			
				// Newest first: the comparator returns 1 when o1 was created earlier, which moves
				// later creation times to the front. "/" is replaced by "-" before DateUtils
				// parses the time.
				Collections.sort(list , new Comparator<UserApplyBean>() {  
		            public int compare(UserApplyBean o1, UserApplyBean o2) {  
		                Date dt1 =DateUtils.stringToDate(o1.getCreateTime().replace("/", "-"));  
		                Date dt2 =DateUtils.stringToDate(o2.getCreateTime().replace("/", "-")); 
		                
		                if(dt1.before(dt2)){  
		                    return 1;  
		                }else{  
		                    return dt1.equals(dt2) ? 0 : -1;  
		                }  
		            }  
		        });  
			}
		} catch (Exception e) {
			// A parse or sort failure is only printed; the list keeps whatever entries were added,
			// and the flow still goes on to the adapter step.
			e.printStackTrace();
		}
		// An existing adapter is told of the new list at once. Building it waits for the current
		// date, because the adapter needs it.
		if (myApplyAdapter != null) initAdapterData();
		getCurrentDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_checking:// 待审核
			// Clearing at once stops the previous tab's rows from showing while the new request is
			// pending.
			if (list.size()!=0) {//刷新流程
				list.clear();
				if (myApplyAdapter != null) myApplyAdapter.notifyDataSetChanged();
			}
			if (applyStatus!=0) {
				// The selected tab gets white text and its _01 background; the others get blue
				// text and _02 backgrounds.
				btnDSH.setBackgroundResource(R.drawable.xxzx_ann_dsh_01);
				btnSHTG.setBackgroundResource(R.drawable.xxzx_ann_shtg_02);
				btnSHJJ.setBackgroundResource(R.drawable.xxzx_ann_shjj_02);
				btnDSH.setTextColor(Color.rgb(0xff,0xff, 0xff));
				btnSHTG.setTextColor(Color.rgb(16,95,172));
				btnSHJJ.setTextColor(Color.rgb(16,95,172));
			}
			applyStatus = 0;
			applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().getStringValue("userId", ""), applyStatus);
			break;
		case R.id.btn_checked:// 审核通过
			if (list.size()!=0) {//刷新流程
				list.clear();
				if (myApplyAdapter != null) myApplyAdapter.notifyDataSetChanged();
			}
			if (applyStatus!=1) {
				btnDSH.setBackgroundResource(R.drawable.xxzx_ann_dsh_02);
				btnSHTG.setBackgroundResource(R.drawable.xxzx_ann_shtg_01);
				btnSHJJ.setBackgroundResource(R.drawable.xxzx_ann_shjj_02);
				btnDSH.setTextColor(Color.rgb(16,95,172));
				btnSHTG.setTextColor(Color.rgb(0xff,0xff, 0xff));
				btnSHJJ.setTextColor(Color.rgb(16,95,172));
			}
			applyStatus = 2;
			applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().getStringValue("userId", ""), applyStatus);
			break;
		case R.id.btn_checked_no_pass:// 审核拒绝
			if (list.size()!=0) {//刷新流程
				list.clear();
				if (myApplyAdapter != null) myApplyAdapter.notifyDataSetChanged();
			}
			if (applyStatus!=-1) {
				btnDSH.setBackgroundResource(R.drawable.xxzx_ann_dsh_02);
				btnSHTG.setBackgroundResource(R.drawable.xxzx_ann_shtg_02);
				btnSHJJ.setBackgroundResource(R.drawable.xxzx_ann_shjj_01);
				btnDSH.setTextColor(Color.rgb(16,95,172));
				btnSHTG.setTextColor(Color.rgb(16,95,172));
				btnSHJJ.setTextColor(Color.rgb(0xff,0xff, 0xff));
			}
			applyStatus = -1;
			applyImpl.getUserApplyInfor(getSharedPrenfenceUtil().getStringValue("userId", ""), applyStatus);
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description: 获取当前时间（有网络时取网络时间，否则取系统时间）
	 */
	private void getCurrentDate(){
		// Online, the time arrives later through the handler; offline, the device time is used and
		// the adapter is set up at once.
		if (NetWorkUtil.checkNetWorkReady(ctx)) {// 连接网络
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyy-MM-dd HH:mm:ss");
			getNetDate.getNetWorkDate();
		} else {
			currentDate=DateUtils.getSystemTime("yyyy-MM-dd HH:mm:ss");
			initAdapterData();
		}
	}
	
	protected void dealWithGetCurDate(Object obj) {
		currentDate=obj.toString();
		initAdapterData();
	}
	/**
	 * @Description: 设置适配器
	 */
	public void initAdapterData(){
		// The first call, made after the first current-date result, creates the adapter over list;
		// later calls only pass the new status and call notifyDataSetChanged.
		if (myApplyAdapter == null) {
			myApplyAdapter = new MyApplyAdapter(ctx, list, applyStatus, currentDate);
			mListView.setAdapter(myApplyAdapter);
		}else {
			myApplyAdapter.setApplyStatus(applyStatus);
			myApplyAdapter.notifyDataSetChanged();
		}
	}
}
