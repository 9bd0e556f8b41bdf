/*
 * Shows the first level of a department directory, built from a department bean passed in the
 * intent as "dept": its sub-departments in one list and its members in another, under a header set
 * from "deptName". Tapping a sub-department opens the second-level screen with that sub-bean and
 * the breadcrumb names, and tapping a member opens the detail screen. A search mode hides the
 * directory and shows a result list that filterData refills on every keystroke by substring match
 * over MyApplication.searchLists. The static ALDActivity lets deeper levels close this screen when
 * the user jumps back up.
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

public class AddressListDeptActivity extends RootBaseActivity implements View.OnClickListener {
	private EditText etSearch;
	private ListView lvDepts;
	private ListView lvUsers;
	private MailDeptsAdapter mDeptAdapter;
	private MailUsersAdapter mailUsersAdapter;
	private TextView tvPresident;
	private TextView tvCompany;
	/**
	 * Sub-departments copied from the dept extra; the same list backs mDeptAdapter, so a tapped
	 * row position indexes straight into it.
	 */
	private List<MailListDeptBean> deptData = new ArrayList<MailListDeptBean>();
	/**
	 * Members copied from the dept extra; a tapped row position in lvUsers indexes straight into
	 * this list.
	 */
	private List<MailListUserBean> userData = new ArrayList<MailListUserBean>();
	private String deptName;
	private RelativeLayout rlSousuo;
	private TextView tvSearch;
	private ScrollView svMain;
	private TextView tvCancel;
	private SearchAdapter searchAdapter;
	/**
	 * Assigned from MyApplication.searchLists in initView and scanned in full by filterData for
	 * each non-empty input.
	 */
	private List<MailListUserBean> searchLists = null;
	/**
	 * Current search hits, cleared and refilled in place; the result list's click handler indexes
	 * into it, so it must stay the list last handed to searchAdapter.
	 */
	private List<MailListUserBean> newlists = new ArrayList<MailListUserBean>();
	private ListView searchResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_dept);
		// Reassigned on every creation, so a later instance replaces an earlier one in the static
		// field.
		ALDActivity=this;
		initView();
	}
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and cleared when that
	 * instance finishes.
	 */
	public static AddressListDeptActivity ALDActivity = null;

	@Override
	protected void onDestroy() {
		// 页面关闭后不再持有它
		if (isFinishing() && ALDActivity == this) {
			ALDActivity = null;
		}
		super.onDestroy();
	}

	private LinearLayout back;
	private void initView() {
		searchLists =MyApplication. searchLists;
		back = (LinearLayout) findViewById(R.id.layout_back);
		lvDepts = (ListView) findViewById(R.id.lv_depts);
		lvUsers = (ListView) findViewById(R.id.lv_users);
		tvPresident = (TextView) findViewById(R.id.tv_president);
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
		// Without this extra, deptName stays null, is forwarded as null to deeper screens, and the
		// header keeps its layout text.
		if (getIntent().getStringExtra("deptName") != null) {
			deptName = getIntent().getStringExtra("deptName");
			tvPresident.setText(deptName);
		}
		// Both lists read the same dept extra; when it is absent they stay empty but still receive
		// adapters.
		initDeptList();
		initUserList();

		// 初始化部门列表点击
		lvDepts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddressListDeptActivity.this,
						AddressListDeptTwoActivity.class);
				// The clicked sub-department becomes the next level's dept extra, deptName is
				// forwarded unchanged and the clicked name becomes twoDeptName, extending the
				// breadcrumb by one level.
				intent.putExtra("dept", (Serializable) deptData.get(position));
				intent.putExtra("deptName", deptName);
				intent.putExtra("twoDeptName",
						deptData.get(position).getDeptName());
				startActivity(intent);
			}
		});
		// 初始化人员列表点击

		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddressListDeptActivity.this,
						AddressListDetailMsgActivity.class);
				intent.putExtra("user", (Serializable) userData.get(position));
				intent.putExtra("deptName", deptName);
				startActivity(intent);
			}
		});
		// 输入框文字变化监听
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, so each keystroke rescans the whole search list.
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
		//搜索结果列表项点击事件
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx,
						AddressListDetailMsgActivity.class);
				intent.putExtra("user", (Serializable) newlists.get(position));
				startActivity(intent);
			}
		});
	}
	/**
	 * 初始化人员列表
	 */
	private void initUserList() {

		if (getIntent().getSerializableExtra("dept") != null) {
			MailListDeptBean mBean = (MailListDeptBean) getIntent()
					.getSerializableExtra("dept");

			// getUsers is iterated directly, so a dept extra must carry a non-null member list.
			for (MailListUserBean user : mBean.getUsers()) {
				userData.add(user);
			}

		}

		mailUsersAdapter = new MailUsersAdapter(ctx, userData);
		lvUsers.setAdapter(mailUsersAdapter);

	}

	private void initDeptList() {
		if (getIntent().getSerializableExtra("dept") != null) {
			MailListDeptBean mBean = (MailListDeptBean) getIntent()
					.getSerializableExtra("dept");

			for (MailListDeptBean dept : mBean.getDepts()) {
				deptData.add(dept);
			}
		}

		mDeptAdapter = new MailDeptsAdapter(ctx, deptData);
		lvDepts.setAdapter(mDeptAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// The search bar and the search button both enter search mode: the scroll view with both
		// directory lists is hidden and the result list shown.
		case R.id.rl_sousuo:
			tvCancel.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.VISIBLE);
			rlSousuo.setVisibility(View.GONE);
			svMain.setVisibility(View.GONE);
			searchResult.setVisibility(View.VISIBLE);//进行搜索
			break;
		case R.id.tv_search:
			tvCancel.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.VISIBLE);
			rlSousuo.setVisibility(View.GONE);
			svMain.setVisibility(View.GONE);
			searchResult.setVisibility(View.VISIBLE);
			break;
		// Leaving search mode only swaps visibility back; the typed text and the hits in newlists
		// are kept.
		case R.id.cancel:
			tvCancel.setVisibility(View.GONE);
			etSearch.setVisibility(View.GONE);
			rlSousuo.setVisibility(View.VISIBLE);
			svMain.setVisibility(View.VISIBLE);
			searchResult.setVisibility(View.GONE);
			break;
		// Closes only this first level, returning to whatever opened it.
		case R.id.tv_company:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 根据输入内容模糊查找数据
	 */
	private void filterData(String mesg) {

		// Empty input clears the hits; an existing adapter is then updated here and again below,
		// or a new adapter is created below with the empty list if none exists yet.
		if (TextUtils.isEmpty(mesg)) {
			newlists.clear();
			if (searchAdapter != null) {
				searchAdapter.updateListView(newlists);
			}
		} else {
			newlists.clear();
			for (MailListUserBean mailListUserBean : searchLists) {
				String name = mailListUserBean.getName();
				// Case-sensitive substring match anywhere in the name: for input an, Dana matches
				// but Andrew does not.
				if (name.indexOf(mesg.toString()) != -1) {
					newlists.add(mailListUserBean);
				}
			}
		}
		// Created on the first call, then always given the same newlists instance.
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(ctx, newlists);
			searchResult.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateListView(newlists);
		}

	}
}
