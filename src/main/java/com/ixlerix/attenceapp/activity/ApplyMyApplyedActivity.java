/*
 * Shows the current user's applications in two tabs: pending (status 0) and processed (status 1).
 * Tapping a row opens a detail or commit screen. Requests go through MyApplyedImpl with the user
 * id from shared preferences and the current status, and replies come back through the handler.
 * Each reply is parsed into the shared list and sorted newest first, and then a current date is
 * obtained from the network or the system clock. The adapter is built only after that date is
 * known; later fetches refill the list and notify the existing adapter.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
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
import com.ixlerix.attenceapp.adapter.MyApplyedAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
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
 * @Description 处于待审批和已审批状态的申请信息列表类。
 */
public class ApplyMyApplyedActivity extends RootBaseActivity implements View.OnClickListener {

	/**返回按钮*/
	private LinearLayout back;
	/**待处理按钮*/
	private Button btnDCL;
	/**已处理按钮*/
	private Button btnYCL;
	/**ListView列表*/
	private ListView mListView;
	/**获得申请信息的实现类*/
	private MyApplyedImpl myApplyedImpl;
	/**用户申请信息*/
	private List<UserApplyBean> list = new ArrayList<UserApplyBean>();
	/**用户申请信息*/
	private UserApplyBean userApplyedBean;
	/**申请状态，默认为0，代表处于待审批*/
	private int applyedStatus;
	/**申请状态对应的adapter*/
	private MyApplyedAdapter myApplyedAdapter;	
	/**当前系统日期或服务器日期*/
	private String currentDate; 

	/**
	 * 重写此方法，进行网络请求数据
	 */
	@Override
	protected void onResume() {
		// Runs a fetch every time the screen returns to the foreground. On first start this
		// follows the one made in initData, so two requests go out for the same status.
		super.onResume();
		myApplyedImpl.getUserApplyed(getSharedPrenfenceUtil().getStringValue(
				"userId",""), applyedStatus);// 进行网络请求
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_my_applyed_activity);
		initView();
		initData();
	}


	/**
	 * 
	 * @Description 在当前布局文件中初始化数据信息
	 */
	private void initData() {
		// The handler is passed in so that replies from the request are delivered to handleMessage
		// below. It must exist before onResume, which reuses it.
		myApplyedImpl = new MyApplyedImpl(ctx, handler); // 实例化myApplyedImpl
		myApplyedImpl.getUserApplyed(getSharedPrenfenceUtil().getStringValue(
				"userId",""), applyedStatus);// 进行网络请求
	}

	/**
	 * 
	 * @Description 在当前布局文件的初始化视图 
	 */
	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);
		back.setOnClickListener(this);

		btnDCL = (Button) findViewById(R.id.btn_dealing);// 待处理
		btnYCL = (Button) findViewById(R.id.btn_dealed);// 已处理
		btnDCL.setOnClickListener(this);
		btnYCL.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.my_applyed_list_view);// 得到ListView
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // ListView的Item的点击事件

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped position is reduced by one before indexing list. Rows of type
						// 4 open MineApplyedCommitActivity with the status under the key status.
						// Every other type opens MineApplyedGetDetailActivity with it under
						// applyedStatus.
						if(list.get(position-1).getType() != 4){
							Intent intent =  new Intent(ApplyMyApplyedActivity.this,MineApplyedGetDetailActivity.class);
							intent.putExtra("applyed", (Serializable)list.get(position-1));
							intent.putExtra("applyedStatus", applyedStatus);
							startActivity(intent);// 启动Activity
						}else{
							
							Intent  intent =  new Intent(ApplyMyApplyedActivity.this,MineApplyedCommitActivity.class);
							intent.putExtra("applyed", (Serializable)list.get(position-1));
							intent.putExtra("status", applyedStatus);
							startActivity(intent);
						}
					}
					
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			 finish();//结束当前Activity
			break;
		case R.id.btn_dealing:// 待处理信息

			/* 实现按钮信息的点击状态显示 */
			if(list.size() != 0){// 此列表不为空时
				// Emptying the rows first keeps the old tab's entries off screen while the new
				// request is pending.
				list.clear();// 清空list
				if (myApplyedAdapter != null) myApplyedAdapter.notifyDataSetChanged();// 通知adapter进行数据变更（网络时间未到时适配器还没建）
			}
			
			// Button styles are swapped only when the tab actually changes; pressing the active
			// tab again still sends a fresh request below.
			if(applyedStatus != 0){// 此状态时（待审批）
				btnDCL.setBackgroundResource(R.drawable.xxzx_ann_dsh_01);// 按钮的状态变更
				btnYCL.setBackgroundResource(R.drawable.xxzx_ann_shjj_02);
				btnDCL.setTextColor(Color.rgb(255, 255, 255));// 设置字体颜色
				btnYCL.setTextColor(Color.rgb(16, 95, 172));
			}
			applyedStatus = 0;
			myApplyedImpl.getUserApplyed(getSharedPrenfenceUtil()
					.getStringValue("userId",""), applyedStatus);// 进行网络获取申请信息
			break;
		case R.id.btn_dealed:// 已处理信息

			/* 实现按钮信息的点击状态显示 */
			if(list.size() != 0){
				list.clear();
				if (myApplyedAdapter != null) myApplyedAdapter.notifyDataSetChanged();
			}
			
			if(applyedStatus != 1){
				btnDCL.setBackgroundResource(R.drawable.xxzx_ann_dsh_02);
				btnYCL.setBackgroundResource(R.drawable.xxzx_ann_shjj_01);
				btnDCL.setTextColor(Color.rgb(16, 95, 172));
				btnYCL.setTextColor(Color.rgb(255, 255, 255));
			}
			
			applyedStatus = 1;
			myApplyedImpl.getUserApplyed(getSharedPrenfenceUtil()
					.getStringValue("userId",""), applyedStatus);// 进行网络获取申请信息
			break;
		default:
			break;
		}

	}

	/**设置数据显示*/
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Besides the impl's own code, 32 is treated as a failed request and 25 as a
			// current-date reply passed to dealWithGetCurDate.
			switch (msg.what) {
			case MyApplyedImpl.MSG_WHAT_GET_APPLYED:// 查询用户处理的审批信息
				if (msg.obj != null) {
					LogUtil.i("查询用户处理的审批信息" + msg.obj.toString());
					dealWithGetApplyed(msg.obj);
				}
				break;
			case 32:// 网络请求失败
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			case 25:// 获取当前时间
				if (msg.obj != null) {
					LogUtil.i("获取当前时间" + msg.obj.toString());
					dealWithGetCurDate(msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description  获取用户申请处理信息，并初始化adapter中的数据并显示在列表中。
	 * @param obj
	 */
	private void dealWithGetApplyed(Object obj) {
		// Cleared up front so that a reply of 16 characters or fewer leaves the list empty rather
		// than still holding the previous results.
		list.clear();// 清空list
		try {
			if (obj.toString().length() > 16) {//请求到了数据时
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element gets a new bean, so the userApplyedBean field only ends up
					// holding the last one parsed.
					userApplyedBean = new UserApplyBean();//新建对象
					userApplyedBean.JsonToField(jsonArray.getJSONObject(i));//数据解析
					list.add(userApplyedBean);// 将解析到的数据添加到list中
				}

				/* 调用排序算法，按时间从大到小排序 */
				Collections.sort(list, new Comparator<UserApplyBean>() {
					@Override
					public int compare(UserApplyBean lhs, UserApplyBean rhs) {
						

						/* 排序先按时间 */
						Date lhsDate = null;
						Date rhsDate = null;
						// Pending entries sort by creation time and processed ones by update time.
						// Slashes are replaced by dashes before DateUtils parses either value.
						if(applyedStatus == 0){// 待审批
							lhsDate = DateUtils.stringToDate(lhs.getCreateTime().replace("/", "-"));
							rhsDate = DateUtils.stringToDate(rhs.getCreateTime().replace("/", "-"));
						}else{// 已审批
							lhsDate = DateUtils.stringToDate(lhs.getUpdateTime().replace("/", "-"));
							rhsDate = DateUtils.stringToDate(rhs.getUpdateTime().replace("/", "-"));//注意解析格式
						}
						
						// Newest first: the comparator returns 1 when lhs is earlier. Equal times
						// return 0.
						if (lhsDate.before(rhsDate)) {
							return 1;
						} else {
							return lhsDate.equals(rhsDate) ? 0 : -1;
						}
					}
				});
			}
			
			// The adapter is first built once a current date is known, because it is built with
			// that date.
			getCurrentDate();//获取当前日期或服务器上的日期
		} catch (Exception e) {
			// If parsing fails, the list may be left partly filled and the date fetch is skipped;
			// an existing adapter still shows what was read.
			e.printStackTrace();
		}
		// On the first reply the adapter is still null here; it is built later by initAdapterData
		// once the date arrives. On later replies this refreshes it at once, and the date path
		// then refreshes it a second time.
		if (myApplyedAdapter != null) initAdapterData();// 列表已变，立即通知adapter
	}

	/**
	 * 
	 * @Description 若网络连接成功，则通过网络获取当前日期。否则通过系统获取当前日期。
	 */
	private void getCurrentDate(){

		// Online, the date arrives later as a message to the handler. Offline, the system clock is
		// read in the same format and the adapter is set up straight away.
		if (NetWorkUtil.checkNetWorkReady(ctx)) { // 当网络连接成功时
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyy-MM-dd HH:mm:ss");
			getNetDate.getNetWorkDate();
		} else { // 获得当前系统日期
			currentDate = DateUtils.getSystemTime("yyyy-MM-dd HH:mm:ss");
			initAdapterData();
		}
	}

	/**
	 * @Description 获取到日期后进行adapter的初始化，并显示在列表中。
	 */
	protected void dealWithGetCurDate(Object obj) {
		// currentDate reaches the adapter only through its constructor, so a date arriving after
		// the adapter exists is stored but not handed on.
		currentDate = obj.toString();
		initAdapterData();
	}

	/* 通知绑定适配器 */
	public  void initAdapterData(){
		// Built once with the list, the stored user name and the current date. After that only the
		// status is pushed and a redraw requested; the list and date are not passed again.
		if(myApplyedAdapter == null){
			myApplyedAdapter = new MyApplyedAdapter(ctx, list,getSharedPrenfenceUtil()
					.getStringValue("name",""),currentDate);
			mListView.setAdapter(myApplyedAdapter);
		}else{
			myApplyedAdapter.setApplyStatus(applyedStatus);
			myApplyedAdapter.notifyDataSetChanged();
		}
	}
}
