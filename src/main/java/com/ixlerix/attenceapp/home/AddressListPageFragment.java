/*
 * Shows the company's contact directory: top-level departments and people in two lists, plus a
 * search over everyone. Each onResume asks MineImpl for the company stored under the "companyId"
 * preference, and the handler passes that reply to dealWithGetCompany, which shows the company
 * name and asks AddressBookImpl for that company's directory. The second reply reaches
 * dealWithAddrBookNodes, which parses it into mailListBean and fills the department list, the user
 * list and the flat search list in that order. Typing in the search box filters the flat list into
 * newlists, and a tap on any list opens a department or person screen.
 */
package com.ixlerix.attenceapp.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.AddressListDeptActivity;
import com.ixlerix.attenceapp.activity.AddressListDetailMsgActivity;
import com.ixlerix.attenceapp.adapter.MailListDeptsAdapter;
import com.ixlerix.attenceapp.adapter.MailUsersAdapter;
import com.ixlerix.attenceapp.adapter.SearchAdapter;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.bean.MailListBean;
import com.ixlerix.attenceapp.bean.MailListDeptBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.ixlerix.attenceapp.impl.AddressBookImpl;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.util.JSONUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 根节点公司通讯录数据
 */
public class AddressListPageFragment extends Fragment implements View.OnClickListener {
	private View mainView;
	private RelativeLayout llSousuo;// 搜索布局点击事件
	private TextView tvSearch, cancel, tvCompanyName;// 文字搜索，取消搜索，公司名称
	private LinearLayout addressMain;
	private ListView searchResult, lvDepts, lvUsers;
	private EditText etSearch;// 输入搜索内容
	private ScrollView svMain;
	/**
	 * Filled by initSearchList with users from the root node and from departments nested up to
	 * four levels under it; the same list object is also published as MyApplication.searchLists.
	 */
	private List<MailListUserBean> searchLists = new ArrayList<MailListUserBean>();// 联系人本地全部数据
	/**
	 * Rebuilt in place on each text change; the search adapter and the result click listener both
	 * read this same object, so a clicked position matches the filtered order.
	 */
	private List<MailListUserBean> newlists = new ArrayList<MailListUserBean>();// 搜索结果数据
	private Context cx;
	private AddressBookImpl mAddressBookImpl;// 通讯录控制器
	private SearchAdapter searchAdapter;
	private MailListBean mailListBean;// 根节点公司实体类
	private SharedPrenfenceUtil spUtil;
	private MailUsersAdapter mailUsersAdapter; // 部门和人适配器
	private MailListDeptsAdapter mDeptAdapter;
	private MineImpl mMineImpl;// 我的控制器

	/**
	 * The adapters are built over these list objects; each directory reply clears and refills them
	 * rather than replacing them.
	 */
	private List<MailListDeptBean> deptData = new ArrayList<MailListDeptBean>();
	private List<MailListUserBean> userData = new ArrayList<MailListUserBean>();
	/**
	 * The raw directory reply, kept so a department tap can parse it again for
	 * MyApplication.mMailListBean.
	 */
	private String mMailListStr;// 部门信息
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		cx = getActivity().getApplicationContext();
		mainView = inflater.inflate(R.layout.address_list_page_fragment,
				container, false);
		initView();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a department or person screen repeats both the
		// company and the directory requests.
		initDate();
	}

	private void initDate() {
		// 获取SP
		spUtil = new SharedPrenfenceUtil(cx);
		// 绑定查询公司ids请求控制器
		mMineImpl = new MineImpl(getActivity(), handler);
		// 查询公司信息
		mMineImpl.getCompanyInfor(spUtil.getStringValue("companyId", ""));

	}

	// 绑定控件
	private void initView() {
		llSousuo = (RelativeLayout) mainView.findViewById(R.id.layout_sousuo);
		tvSearch = (TextView) mainView.findViewById(R.id.tv_search);
		cancel = (TextView) mainView.findViewById(R.id.cancel);
		addressMain = (LinearLayout) mainView.findViewById(R.id.address_main);
		searchResult = (ListView) mainView.findViewById(R.id.search_result);
		etSearch = (EditText) mainView.findViewById(R.id.et_search);
		tvCompanyName = (TextView) mainView.findViewById(R.id.tv_company_name);
		lvDepts = (ListView) mainView.findViewById(R.id.lv_depts);
		lvUsers = (ListView) mainView.findViewById(R.id.lv_users);
		svMain = (ScrollView) mainView.findViewById(R.id.sv_main);
		 llSousuo.setOnClickListener(this);
		 tvSearch.setOnClickListener(this);
		 cancel.setOnClickListener(this);


		lvDepts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores a bean parsed from the saved raw reply in MyApplication before the
				// department screen starts.
				MyApplication.mMailListBean=JSONUtil.getMailList(mMailListStr);
				Intent mIntent=new Intent(cx, AddressListDeptActivity.class);
				// The department bean itself travels as an extra, which requires it to be
				// Serializable or Parcelable.
				mIntent.putExtra("dept",deptData.get(position));
				mIntent.putExtra("deptName",deptData.get(position).getDeptName());
				startActivity(mIntent);
			}
		});

		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent=new Intent(cx, AddressListDetailMsgActivity.class);
				mIntent.putExtra("user",userData.get(position));
				startActivity(mIntent);
			}
		});

		// 输入框的输入事件监听
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// Filters on every change, including deletion down to empty text, which clears the
				// results.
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

		// 列表点击事件
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent mIntent = new Intent(cx,
                        AddressListDetailMsgActivity.class);
                // The position indexes newlists, the list the search adapter currently shows.
                mIntent.putExtra("user", newlists.get(position));
                startActivity(mIntent);
			}
		});

	}

	// 初始化人员列表数据
	private void initUserList() {
		if(userData!=null){
			userData.clear();
		}
		// Copies only the root node's direct users; people inside departments appear here only
		// through the search list.
		for (MailListUserBean mlub : mailListBean.getUsers()) {
			userData.add(mlub);
		}
		// A new adapter is set on each reply rather than notifying the previous one.
		mailUsersAdapter = new MailUsersAdapter(this.getActivity(), userData);
		lvUsers.setAdapter(mailUsersAdapter);
	}

	private void initDeptList() {
		if(deptData!=null){
			deptData.clear();
		}
		for (MailListDeptBean mldb : mailListBean.getDepts()) {
			deptData.add(mldb);
		}
		mDeptAdapter = new MailListDeptsAdapter(this.getActivity(), deptData);
		lvDepts.setAdapter(mDeptAdapter);
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		// tv_search and layout_sousuo both switch to search mode and cancel switches back; the
		// typed text and the current results are kept either way.
		switch (v.getId()) {
			case R.id.tv_search:
				// 点击，显示取消，输入框显示，搜素布局和主布局消失，显示结果列表
				cancel.setVisibility(View.VISIBLE);
				etSearch.setVisibility(View.VISIBLE);
				llSousuo.setVisibility(View.GONE);
				svMain.setVisibility(View.GONE);
				searchResult.setVisibility(View.VISIBLE);
				break;
			case R.id.cancel:
				// 点击，取消输入框显示，搜素布局和主布局显示，取消隐藏，隐藏结果列表
				cancel.setVisibility(View.GONE);
				etSearch.setVisibility(View.GONE);
				llSousuo.setVisibility(View.VISIBLE);
				svMain.setVisibility(View.VISIBLE);
				searchResult.setVisibility(View.GONE);
				break;
			case R.id.layout_sousuo:
				// 点击，显示取消，输入框显示，搜素布局和主布局消失，显示结果列表
				cancel.setVisibility(View.VISIBLE);
				etSearch.setVisibility(View.VISIBLE);
				llSousuo.setVisibility(View.GONE);
				svMain.setVisibility(View.GONE);
				searchResult.setVisibility(View.VISIBLE);

				break;

			default:
				break;
		}
	}

	/**
	 * 输入框监听，实时刷新列表
	 * @param mesg
	 */
	private void filterData(String mesg) {
		// Empty text yields an empty result list, not every contact.
		if (TextUtils.isEmpty(mesg)) {
			newlists.clear();
			if (searchAdapter != null) {
				searchAdapter.updateListView(newlists);
			}
		} else {
			newlists.clear();
			for (MailListUserBean ment : searchLists) {
				String name = ment.getName();
				// Case-sensitive substring match on the name, e.g. "Li" matches "Li Wei" and "Bo
				// Li" but not "li".
				if (name.indexOf(mesg.toString()) != -1) {
					newlists.add(ment);
				}
			}
		}

		// The adapter is created on the first call and afterwards only receives the rebuilt list.
		if (searchAdapter == null) {
			searchAdapter = new SearchAdapter(cx, newlists);
			searchResult.setAdapter(searchAdapter);
		} else {
			searchAdapter.updateListView(newlists);
		}

	}

	/**
	 * 处理查询公司的请求
	 */
	private void dealWithGetCompany(Object object) {
		JSONObject obejct;
		try {
			obejct = new JSONObject(object.toString());
			// Only a reply with a non-empty id shows the directory area and starts the
			// address-book request; getString throws on a missing key, which lands in the catch
			// and leaves the screen as it was.
			if (!TextUtils.isEmpty(obejct.getString("id"))) {
				tvCompanyName.setText(obejct.getString("companyName"));
				addressMain.setVisibility(View.VISIBLE);
				// 服务器接口请求
				mAddressBookImpl = new AddressBookImpl(cx, handler);
				mAddressBookImpl.getAddressBook(obejct.getString("id"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取获取通讯录列表
	 */
	private void dealWithAddrBookNodes(Object object) {
		// Saved before parsing, so it is kept even when parsing fails.
		mMailListStr=object.toString();
		try {

			mailListBean = JSONUtil.getMailList(object.toString());

			// All three read the mailListBean just assigned; if parsing throws, none of the lists
			// is rebuilt and the previous contents stay on screen.
			initDeptList();
			initUserList();
			initSearchList();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Flattens the users of the root node and of departments nested up to four levels into one
	 * list; people in deeper departments are not added, and a person listed under several
	 * departments appears once per listing.
	 */
	private void initSearchList() {
		//搜索列表初始化
		if(searchLists!=null){
			searchLists.clear();
		}
		//公司人员列表
		for (MailListUserBean mlub : mailListBean.getUsers()) {
			searchLists.add(mlub);
		}

		// 部门列表
		for (MailListDeptBean mldb : mailListBean.getDepts()) {

			// 二级部门人员列表
			for (MailListUserBean mlub : mldb.getUsers()) {
				searchLists.add(mlub);
			}

			// 三级部门
			for (MailListDeptBean mldbt : mldb.getDepts()) {
				// 三级部门人员列表
				for (MailListUserBean mlub : mldbt.getUsers()) {
					searchLists.add(mlub);
				}

				// 四级部门
				for (MailListDeptBean mldba : mldbt.getDepts()) {
					// 四级部门人员列表
					for (MailListUserBean mlub : mldba.getUsers()) {
						searchLists.add(mlub);
					}

					// 五级部门
					for (MailListDeptBean mldbF : mldba.getDepts()) {
						// 五级部门人员列表
						for (MailListUserBean mlub : mldbF.getUsers()) {
							searchLists.add(mlub);
						}
					}
				}
			}
		}
		// Shares the same list object, so later clears and refills here also change what
		// MyApplication.searchLists holds.
		MyApplication.searchLists=searchLists;
	}

	/**
	 * 处理器
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The first reply in the chain; handling it sends the address-book request, whose
				// reply comes back as MSG_WHAT_ADDRESS_BOOK.
				case MineImpl.MSG_WHAT_GET_COMPANY:// 公司信息
					if (msg.obj != null) {
						LogUtil.i("查询公司id = " + msg.obj.toString());
						dealWithGetCompany(msg.obj);
					}
					break;
				case AddressBookImpl.MSG_WHAT_ADDRESS_BOOK:// 通讯录节点
					if (msg.obj != null) {
						dealWithAddrBookNodes(msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};



}
