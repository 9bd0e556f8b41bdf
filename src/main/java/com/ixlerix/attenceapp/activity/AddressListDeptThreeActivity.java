/*
 * Shows one third-level department of the address book. It lists the sub-departments and members
 * of the MailListDeptBean passed as the "dept" extra, under a breadcrumb of the three names
 * received from earlier screens. Tapping a sub-department opens level four with the extended name
 * chain, and tapping a member opens the detail screen. A search mode swaps the scroll view for a
 * result list, filled by substring matching against the application-wide
 * MyApplication.searchLists. Breadcrumb labels close earlier levels through their static instance
 * handles, which each level sets in onCreate and clears in onDestroy.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MailDeptsAdapter;
import com.ixlerix.attenceapp.adapter.MailUsersAdapter;
import com.ixlerix.attenceapp.adapter.SearchAdapter;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.MailListDeptBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressListDeptThreeActivity extends RootBaseActivity implements View.OnClickListener{

	/**
	 * Backing lists for the two adapters. Each is filled once from the "dept" extra and indexed by
	 * the clicked row position, so row order must match list order.
	 */
	private List<MailListDeptBean> deptData = new ArrayList<>();
	private List<MailListUserBean> userData = new ArrayList<>();
	private MailDeptsAdapter mailDeptsAdapter;
	private MailUsersAdapter mailUsersAdapter;
	private LinearLayout back;
	private ListView lvDepts;
	private ListView lvUsers;
	private TextView tvCompany,tvPresident,tvTwoDept,tvThreeDept;
	private RelativeLayout rlSousuo;
	private TextView tvSearch,tvCancel;
	private EditText etSearch;
	private ScrollView svMain;
	private ListView searchResult;
	/**
	 * The search source is the same list object held by MyApplication, read once in initView.
	 */
	private List<MailListUserBean> searchLists = null;
	/**
	 * Holds the current matches. The search adapter is built on this list and the result click
	 * reads it by position, so it is cleared and refilled in place rather than replaced.
	 */
	private List<MailListUserBean> newlists = new ArrayList<MailListUserBean>();
	private SearchAdapter searchAdapter;
	/**
	 * Breadcrumb names taken from the intent. Each stays null when its extra is absent and is
	 * forwarded unchanged to the next level.
	 */
	private String deptName,twoDeptName,threeDeptName;
	/**
	 * Static handle to the latest created instance, in the same way this class finishes the two
	 * earlier levels through their handles. It is cleared when that instance finishes.
	 */
	public static AddressListDeptThreeActivity ALDTActivity = null;

	@Override
	protected void onDestroy() {
		// 页面关闭后不再持有它
		if (isFinishing() && ALDTActivity == this) {
			ALDTActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_three_dept);
		// Replaces any earlier instance's handle, so only the newest level-three screen can be
		// reached from outside.
		ALDTActivity = this;
		initView();
	}
	/**
	 * 初始化页面控件
	 */
	private void initView() {
		searchLists =  MyApplication.searchLists;
		back = (LinearLayout) findViewById(R.id.layout_back);
		lvDepts = (ListView) findViewById(R.id.lv_depts);
		lvUsers = (ListView) findViewById(R.id.lv_users);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvPresident = (TextView) findViewById(R.id.tv_president);
		tvTwoDept = (TextView) findViewById(R.id.tv_two_dept);
		tvThreeDept = (TextView) findViewById(R.id.tv_three_dept);
		rlSousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvCancel = (TextView) findViewById(R.id.cancel);
		etSearch = (EditText) findViewById(R.id.et_search);
		svMain = (ScrollView) findViewById(R.id.sv_main);
		searchResult = (ListView) findViewById(R.id.search_result);
		rlSousuo.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvCompany.setOnClickListener(this);
		tvPresident.setOnClickListener(this);
		tvTwoDept.setOnClickListener(this);
		back.setOnClickListener(this);
		// The list views must already be found above before these two attach their adapters. The
		// name extras are read afterwards because the lists do not use them.
		initDeptList();
		initUserList();
		if (getIntent().getStringExtra("deptName") != null) {
			deptName = getIntent().getStringExtra("deptName");
			tvPresident.setText(deptName);
		}
		if (getIntent().getStringExtra("twoDeptName") != null) {
			twoDeptName = getIntent().getStringExtra("twoDeptName");
			tvTwoDept.setText(twoDeptName);
		}
		if (getIntent().getStringExtra("threeDeptName") != null) {
			threeDeptName = getIntent().getStringExtra("threeDeptName");
			tvThreeDept.setText(threeDeptName);
		}
		// 部门的子部门列表点击事件
		lvDepts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Level four receives the chosen sub-department plus all four names for its own
				// breadcrumb. For example, names A, B and C and a tapped row named D go out as
				// deptName=A, twoDeptName=B, threeDeptName=C and fourDeptName=D.
				Intent intent = new Intent(AddressListDeptThreeActivity.this,AddressListDeptFourActivity.class);
				intent.putExtra("dept", (Serializable)deptData.get(position));
				intent.putExtra("deptName", deptName);
				intent.putExtra("twoDeptName", twoDeptName);
				intent.putExtra("threeDeptName", threeDeptName);
				intent.putExtra("fourDeptName", deptData.get(position).getDeptName());
				startActivity(intent);
				
			}
		});
		// 部门的人员列表点击事件
		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddressListDeptThreeActivity.this,AddressListDetailMsgActivity.class);
				// Only the top-level name is forwarded as deptName, not this level's name.
				intent.putExtra("user", (Serializable)userData.get(position));
				intent.putExtra("deptName", deptName);
				startActivity(intent);
				
			}
		});
		// 搜索监听
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every text change, including deletions down to empty text.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
            }

			@Override
			public void afterTextChanged(Editable s) {
            }
		});
		// 搜索结果列表监听
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Search hits open the detail screen with no department name, unlike member rows
				// in the lists.
				Intent intent = new Intent(ctx,AddressListDetailMsgActivity.class);
				intent.putExtra("user", (Serializable)newlists.get(position));
				startActivity(intent);
			}
		});
		

	}
	/**
	 * 部门下的人员列表填值
	 */
	private void initUserList(){
		// Without the "dept" extra the list stays empty, but the adapter is still attached.
		if (getIntent().getSerializableExtra("dept") != null) {
			MailListDeptBean mBean = (MailListDeptBean) getIntent().getSerializableExtra("dept");
			// The cast requires the extra to be a MailListDeptBean. Users are appended in the
			// bean's order, so adapter positions equal userData indexes.
			for (MailListUserBean user : mBean.getUsers()) {
				userData.add(user);
			}
		}
		mailUsersAdapter = new MailUsersAdapter(ctx, userData);
		lvUsers.setAdapter(mailUsersAdapter);
	}
	
	
	/**
	 * 部门下的子部门列表填值
	 */
	private void initDeptList(){
		if (getIntent().getSerializableExtra("dept") != null) {
			MailListDeptBean mBean = (MailListDeptBean) getIntent().getSerializableExtra("dept");
			for (MailListDeptBean dept : mBean.getDepts()) {
				deptData.add(dept);
			}
		}
		mailDeptsAdapter = new MailDeptsAdapter(ctx, deptData);
		lvDepts.setAdapter(mailDeptsAdapter);
	}
	
	/* 页面点击事件集合 */
	@Override
	public void onClick(View v) {
		// tv_three_dept gets no listener in initView, so tapping the current level's label does
		// nothing.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.rl_sousuo:
			// Search mode: the edit box and result list replace the search bar and the scroll view
			// that holds both lists.
			tvCancel.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.VISIBLE);
			rlSousuo.setVisibility(View.GONE);
			svMain.setVisibility(View.GONE);
			searchResult.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_search:
			tvCancel.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.VISIBLE);
			rlSousuo.setVisibility(View.GONE);
			svMain.setVisibility(View.GONE);
			searchResult.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel:
			// Cancel only restores the views. The typed text and matches stay, so reopening search
			// shows them again.
			tvCancel.setVisibility(View.GONE);
			etSearch.setVisibility(View.GONE);
			rlSousuo.setVisibility(View.VISIBLE);
			svMain.setVisibility(View.VISIBLE);
			searchResult.setVisibility(View.GONE);
			break;
		// Breadcrumb jumps. The company label closes both earlier levels and this one, and the
		// president label closes level two and this one. A static handle is null while its level
		// has not been created again since the process restarted.
		case R.id.tv_company:
			if (AddressListDeptActivity.ALDActivity != null) {
				AddressListDeptActivity.ALDActivity.finish();
			}
			if (AddressListDeptTwoActivity.ALDTActivity != null) {
				AddressListDeptTwoActivity.ALDTActivity.finish();
			}
			finish();
			break;
		case R.id.tv_president:
			if (AddressListDeptTwoActivity.ALDTActivity != null) {
				AddressListDeptTwoActivity.ALDTActivity.finish();
			}
			finish();
			break;
		// Closes only this screen, uncovering the level-two screen that started it.
		case R.id.tv_two_dept:
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * 搜索功能的具体执行
	 */
	private void filterData(String mesg) {
		// Empty text clears the matches. The shared tail below then creates the adapter on the
		// first call, or refreshes it again.
		if (TextUtils.isEmpty(mesg)) {
			//通过集合的clear方法来清空数据
			newlists.clear();
			if (searchAdapter != null) {
				searchAdapter.updateListView(newlists);
			}
		} else {
			newlists.clear();
			// The match is a case-sensitive substring test on the name via indexOf. For example,
			// the query "an" keeps "Zhang" (index 2) and drops "Li" (-1).
			for (MailListUserBean user : searchLists) {
				String userName = user.getName();
				if (userName.indexOf(mesg.toString()) != -1) {
					newlists.add(user);
				}
			}
		}
		// The adapter is created on the first text change and afterwards only refreshed with the
		// same list.
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(ctx, newlists);
			searchResult.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateListView(newlists);
		}
	}

	
}
