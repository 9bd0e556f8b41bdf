/*
 * Shows the message centre as two fixed rows; tapping a row opens MessageCenterDetailActivity with
 * the row index. Each onResume asks MyApplyedImpl for the current user's applications. The reply
 * comes back to handler as msg.obj and is passed to dealWithGetApplyed. That method parses a JSON
 * array, sets the warning flag when it holds any item, and then creates the list adapter or
 * updates it. The list has no adapter until the first reply arrives.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.CustomListMessageCenterAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 信息中心
 * */
@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class MessageCenterActivity extends RootBaseActivity implements
		OnClickListener {
	private LinearLayout back;
	private SharedPrenfenceUtil spUtil;

	private ListView mListView;
	/**
	 * Two rows with key "attence_title", built in initView and handed to the adapter.
	 */
	private List<Map<String, Object>> queryData = new ArrayList<Map<String, Object>>();
	private CustomListMessageCenterAdapter mAdapter;
	/**
	 * True when the last reply parsed to at least one application.
	 */
	private boolean isWarn;
	private MyApplyedImpl myApplyedImpl;
	private List<UserApplyBean> applyedList = new ArrayList<UserApplyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query runs again on every resume, so coming back from the detail screen refreshes
		// the warning.
		initMessageFlag();
	}

	private void initMessageFlag() {
		myApplyedImpl.getUserApplyed(spUtil.getStringValue("userId", ""),
				0);
	}
	private void initView() {
		spUtil = new SharedPrenfenceUtil(ctx);
		// handler is a field initialised when the activity is constructed, so it already exists
		// when passed here.
		myApplyedImpl = new MyApplyedImpl(ctx,handler);
		back = (LinearLayout) findViewById(R.id.layout_back);
		back.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_message);
		// Row 0 and row 1 are the two titles; the same index is later sent as the "position"
		// extra.
		for (int i = 0; i < 2; i++) {
			Map<String, Object> qMap = new HashMap<String, Object>();
			if (i == 0) {
				qMap.put("attence_title", "我的申请");
			} else if (i == 1) {
				qMap.put("attence_title", "我的审批");
			}
			queryData.add(qMap);
		}
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(MessageCenterActivity.this,
						MessageCenterDetailActivity.class);
				// The detail screen receives the tapped row index, 0 or 1.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Only MSG_WHAT_GET_APPLYED is handled, and a reply with a null obj is ignored, which leaves
	 * the adapter and warning as they were.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MyApplyedImpl.MSG_WHAT_GET_APPLYED:// 查询用户申请信息
					if(null != msg.obj) {
						LogUtil.i("查询用户处理的审批信息"+msg.obj.toString());
						dealWithGetApplyed(msg.obj);
					}
					break;
			}
		};
	};

	protected void dealWithGetApplyed(Object obj) {
		applyedList.clear();
		try {
			// A reply whose text is 16 characters or shorter is treated as no data: the list stays
			// empty and isWarn becomes false.
			if( obj.toString().length() > 16){
				JSONArray jsonArray = new JSONArray(obj.toString());
				for(int i = 0 ;i < jsonArray.length();i++){
					UserApplyBean userApplyedBean = new UserApplyBean();
					userApplyedBean.JsonToField(jsonArray.getJSONObject(i));
					applyedList.add(userApplyedBean);
				}
			}
			if (applyedList.size() > 0) {
				isWarn = true;
			} else {
				isWarn = false;
			}
			// The adapter is built on the first reply with the current warning; later replies only
			// update the flag and redraw.
			if(mAdapter == null) {
				mAdapter = new CustomListMessageCenterAdapter(MessageCenterActivity.this, queryData, isWarn);
				mListView.setAdapter(mAdapter);
			}else{
				mAdapter.setWarn(isWarn);
				mAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
