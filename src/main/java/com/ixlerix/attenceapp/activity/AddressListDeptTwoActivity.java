/*
 * Shows one second-level department of the address book. It lists the sub-departments and members
 * of the MailListDeptBean passed as the "dept" extra, under a breadcrumb of the level-one and
 * level-two names. Tapping a sub-department starts AddressListDeptThreeActivity with the bean, the
 * names so far and the tapped row's name, and tapping a member opens the detail screen. A search
 * mode swaps the scroll view for a result list filled by substring matching over
 * MyApplication.searchLists. The static handle set in onCreate lets level three close this screen,
 * and the company label closes level one through that level's handle.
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

public class AddressListDeptTwoActivity extends RootBaseActivity implements View.OnClickListener{

	/**
	 * Filled once from the "dept" extra. Click handlers index these lists by row position.
	 */
	private List<MailListDeptBean> deptData = new ArrayList<>();
	private List<MailListUserBean> userData = new ArrayList<>();
	private MailDeptsAdapter mailDeptsAdapter;
	private MailUsersAdapter mailUsersAdapter;
	private LinearLayout back;
	private ListView lvDepts;
	private ListView lvUsers;
	private TextView tvPresident,tvTwoDept,tvCompany;
	private RelativeLayout rlSousuo;
	private TextView tvSearch,tvCancel;
	private EditText etSearch;
	private ScrollView svMain;
	private ListView searchResult;
	/**
	 * Refers to the same list object as MyApplication.searchLists and serves as the search source.
	 */
	private List<MailListUserBean> searchLists = null;
	/**
	 * The search adapter and the result click both use this list, so filterData clears and refills
	 * it in place.
	 */
	private List<MailListUserBean> newlists = new ArrayList<MailListUserBean>();
	private SearchAdapter searchAdapter;
	/**
	 * Stay null when the intent lacks the matching extra, and are passed on to level three as
	 * received.
	 */
	private String deptName,twoDeptName;
	
	/**
	 * AddressListDeptThreeActivity finishes this screen through this handle when its company or
	 * president label is tapped. The handle holds only the most recent instance, until it finishes.
	 */
	public static AddressListDeptTwoActivity ALDTActivity = null;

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
		setContentView(R.layout.address_list_two_dept);
		// Set before the views are built, so level three can reach this instance as soon as it
		// exists.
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
		tvPresident = (TextView) findViewById(R.id.tv_president);
		tvTwoDept = (TextView) findViewById(R.id.tv_two_dept);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		rlSousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvCancel = (TextView) findViewById(R.id.cancel);
		etSearch = (EditText) findViewById(R.id.et_search);
		svMain = (ScrollView) findViewById(R.id.sv_main);
		searchResult = (ListView) findViewById(R.id.search_result);
		rlSousuo.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		back.setOnClickListener(this);
		tvCompany.setOnClickListener(this);
		tvPresident.setOnClickListener(this);

		// Both helpers rely on lvDepts and lvUsers found above, and neither needs the names read
		// below.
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
		// 部门的子部门列表点击事件
		lvDepts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, names A and B and a tapped row named C go to level three as
				// deptName=A, twoDeptName=B and threeDeptName=C, along with the row's bean as
				// "dept".
				Intent intent = new Intent(AddressListDeptTwoActivity.this,AddressListDeptThreeActivity.class);
				intent.putExtra("dept", (Serializable)deptData.get(position));
				intent.putExtra("deptName", deptName);
				intent.putExtra("twoDeptName", twoDeptName);
				intent.putExtra("threeDeptName", deptData.get(position).getDeptName());
				startActivity(intent);
				
			}
		});
		
		// 部门的人员列表点击事件
		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddressListDeptTwoActivity.this,AddressListDetailMsgActivity.class);
				// The detail screen gets the level-one name as deptName, not this level's name.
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
				// Every text change, including clearing the box, re-runs the filter.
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
				// Results come from the application-wide list, so no department name is attached.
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
		// A missing "dept" extra leaves an empty list, with the adapter still attached.
		if (getIntent().getSerializableExtra("dept") != null) {
			MailListDeptBean mBean = (MailListDeptBean) getIntent()
					.getSerializableExtra("dept");
			// Users keep the bean's order, so a clicked position maps straight to userData.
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
			MailListDeptBean mBean = (MailListDeptBean) getIntent()
					.getSerializableExtra("dept");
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
		// tv_two_dept has no listener here, so only back, search, cancel, company and president
		// reach this switch.
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.rl_sousuo:
			// Entering search hides the scroll view holding both lists and shows the result list
			// and edit box.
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
			// Leaving search restores the lists without clearing the typed text or the matches.
			tvCancel.setVisibility(View.GONE);
			etSearch.setVisibility(View.GONE);
			rlSousuo.setVisibility(View.VISIBLE);
			svMain.setVisibility(View.VISIBLE);
			searchResult.setVisibility(View.GONE);
			break;
		// The company label also closes level one through its static handle, which is null while
		// level one has not been created again since the process restarted. The president label
		// closes only this level.
		case R.id.tv_company:
			if (AddressListDeptActivity.ALDActivity != null) {
				AddressListDeptActivity.ALDActivity.finish();
			}
			finish();
			break;
		case R.id.tv_president:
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
		// Empty text empties the matches. The tail below still creates the adapter if this is the
		// first call.
		if (TextUtils.isEmpty(mesg)) {
			//通过集合的clear方法来清空数据
			newlists.clear();
			if (searchAdapter != null) {
				searchAdapter.updateListView(newlists);
			}
		} else {
			newlists.clear();
			// Uses a case-sensitive substring test. For example, "Li" matches "Li Ming" at index 0
			// but not "li".
			for (MailListUserBean user : searchLists) {
				String userName = user.getName();
				if (userName.indexOf(mesg.toString()) != -1) {
					newlists.add(user);
				}
			}
		}
		// Built once on the first change, then refreshed with the same newlists object.
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(ctx, newlists);
			searchResult.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateListView(newlists);
		}
	}

	
	
	
}
