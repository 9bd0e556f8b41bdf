/*
 * Shows the fourth level of the department directory: the members and sub-departments of the dept
 * bean from the intent, under a four-name breadcrumb read from deptName, twoDeptName,
 * threeDeptName and fourDeptName. Member taps open the detail screen; search mode works as on the
 * other levels, filtering MyApplication.searchLists by substring on each keystroke into newlists.
 * The company label and the first three breadcrumb labels jump back up by finishing the lower
 * screens through their static instance fields and then this one, so each jump depends on those
 * fields still pointing at live screens.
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

/**
 * 四层级
 *
 */
public class AddressListDeptFourActivity extends RootBaseActivity implements
		View.OnClickListener {
	private ListView lvDepts;
	private ListView lvUsers;
	private MailUsersAdapter mailUsersAdapter;
	private MailDeptsAdapter mailDeptsAdapter;
	/**
	 * Sub-departments copied from the dept extra and shown in lvDepts; the row click listener on
	 * that list has an empty body.
	 */
	private List<MailListDeptBean> deptData = new ArrayList<MailListDeptBean>();
	/**
	 * Members copied from the dept extra; lvUsers row positions index straight into this list.
	 */
	private List<MailListUserBean> userData = new ArrayList<MailListUserBean>();
	private EditText etSearch;
	private TextView tvPresident;
	private TextView tvCompany;
	private TextView tvTwoDept;
	private TextView tvThreeDept;
	private TextView tvFourDept;
	private LinearLayout back;
	/**
	 * Breadcrumb names from the intent; of these, only deptName is passed on when a member is
	 * opened.
	 */
	private String deptName;
	private String twoDeptName;
	private String threeDeptName;
	private String fourDeptName;
	private RelativeLayout rlSousuo;
	private TextView tvSearch;
	private ScrollView svMain;
	private TextView tvCancel;
	private SearchAdapter searchAdapter;
	private List<MailListUserBean> searchLists = null;
	/**
	 * Current search hits, refilled in place by filterData and indexed by the result list's click
	 * handler.
	 */
	private List<MailListUserBean> newlists = new ArrayList<MailListUserBean>();
	private ListView searchResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_four_dept);

		initView();
	}

	private void initView() {
		searchLists =MyApplication. searchLists;
		back = (LinearLayout) findViewById(R.id.layout_back);
		lvDepts = (ListView) findViewById(R.id.lv_depts);
		lvUsers = (ListView) findViewById(R.id.lv_users);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvPresident = (TextView) findViewById(R.id.tv_president);
		tvTwoDept = (TextView) findViewById(R.id.tv_two_dept);
		tvThreeDept = (TextView) findViewById(R.id.tv_three_dept);
		tvFourDept = (TextView) findViewById(R.id.tv_four_dept);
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
		// The company label, the first three breadcrumb labels and the back button go to onClick;
		// tvFourDept gets no listener and only displays its name.
		tvPresident.setOnClickListener(this);

		tvTwoDept.setOnClickListener(this);
		tvThreeDept.setOnClickListener(this);
		back.setOnClickListener(this);
		// Here the lists are filled before the breadcrumb extras are read; neither step uses the
		// other's result, so the order has no effect.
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
		// A missing extra leaves the label with its layout text and the field null.
		if (getIntent().getStringExtra("fourDeptName") != null) {
			fourDeptName = getIntent().getStringExtra("fourDeptName");
			tvFourDept.setText(fourDeptName);
		}
		lvDepts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						AddressListDeptFourActivity.this,
						AddressListDetailMsgActivity.class);
				// Only the first-level name travels with the member, not the deeper breadcrumb
				// names.
				intent.putExtra("user", (Serializable) userData.get(position));
				intent.putExtra("deptName", deptName);
				startActivity(intent);
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit triggers a full rescan of the search list.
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
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx,
						AddressListDetailMsgActivity.class);
				// The position indexes newlists, which matches the rows only because the adapter
				// was last given that same list.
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

			// getUsers is iterated without a null check, so a dept extra must carry a member list.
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

		mailDeptsAdapter = new MailDeptsAdapter(ctx, deptData);
		lvDepts.setAdapter(mailDeptsAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Both the search bar and the search button switch to search mode by hiding the directory
		// scroll view and showing the result list.
		case R.id.rl_sousuo:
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
		// Only visibility is restored; the typed text and the hits stay as they were.
		case R.id.cancel:
			tvCancel.setVisibility(View.GONE);
			etSearch.setVisibility(View.GONE);
			rlSousuo.setVisibility(View.VISIBLE);
			svMain.setVisibility(View.VISIBLE);
			searchResult.setVisibility(View.GONE);
			break;
		// Finishes the first, second and third levels and this one, returning to whatever opened
		// the first level. A static field is null while its level has not been created again
		// since the process restarted.
		case R.id.tv_company:
			if (AddressListDeptActivity.ALDActivity != null) {
				AddressListDeptActivity.ALDActivity.finish();
			}
			if (AddressListDeptTwoActivity.ALDTActivity != null) {
				AddressListDeptTwoActivity.ALDTActivity.finish();
			}
			if (AddressListDeptThreeActivity.ALDTActivity != null) {
				AddressListDeptThreeActivity.ALDTActivity.finish();
			}
			finish();
			break;
		// Closes the second and third levels and this one, so the first level, whose header shows
		// deptName, comes back to the top.
		case R.id.tv_president:
			// 当前已经是处于第四层级
			if (AddressListDeptTwoActivity.ALDTActivity != null) {
				AddressListDeptTwoActivity.ALDTActivity.finish();
			}
			if (AddressListDeptThreeActivity.ALDTActivity != null) {
				AddressListDeptThreeActivity.ALDTActivity.finish();
			}
			finish();
			break;
		// Closes the third level and this one, returning to the second level.
		case R.id.tv_two_dept:
			// 当前已经是处于第四层级
			if (AddressListDeptThreeActivity.ALDTActivity != null) {
				AddressListDeptThreeActivity.ALDTActivity.finish();
			}
			finish();
			break;
		// Closes only this screen, revealing the third level beneath it.
		case R.id.tv_three_dept:
			// 当前已经是处于第四层级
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

		// Empty input clears the hits; the adapter is updated here and again below, or created
		// below with an empty list on the first call.
		if (TextUtils.isEmpty(mesg)) {
			newlists.clear();
			if (searchAdapter != null) {
				searchAdapter.updateListView(newlists);
			}
		} else {
			newlists.clear();
			for (MailListUserBean mailListUserBean : searchLists) {
				String name = mailListUserBean.getName();
				// Case-sensitive substring test: input an matches Dana but not Andrew.
				if (name.indexOf(mesg.toString()) != -1) {
					newlists.add(mailListUserBean);
				}
			}
		}
		// The adapter is created on the first call and afterwards refreshed with the same newlists
		// instance.
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(ctx, newlists);
			searchResult.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateListView(newlists);
		}

	}
}
