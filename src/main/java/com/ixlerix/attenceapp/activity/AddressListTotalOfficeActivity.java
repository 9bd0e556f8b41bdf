/*
 * Shows a company address book built from the JSON string in the launching Intent's "mailList"
 * extra. initDeptList fills the department list and the flat user list that filterData searches as
 * the search box changes. Tapping a department hides that list and shows an expandable list for
 * that department, whose group labels come from initNetExpandData. Tapping a search hit or a group
 * opens the detail screen with a user. expandableList stays null until the first department tap,
 * and onClick checks for that before hiding it.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MailListDeptsAdapter;
import com.ixlerix.attenceapp.adapter.SearchAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.MailListDeptBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 职员通讯录总部
 *
 */

public class AddressListTotalOfficeActivity extends RootBaseActivity implements View.OnClickListener {

    /**
     * Request code for startActivityForResult when the detail screen is opened from either the
     * search results or a department's group list.
     */
    public final static int BACK_FROM_DETAIL = 0x01;
    private RelativeLayout sousuo, layoutCompanySH, layoutCompanySX, layoutCompanyWeiFenPei;
    private TextView cancel, company, department;
    private LinearLayout back, addressMain;
    private ListView searchResult, lvDepts;
    private MailListDeptsAdapter mDeptAdapter;
    private EditText etSearch;// 搜索输入框
    private SearchAdapter searchAdapter;
    /**
     * Users of every sub-department, appended once by initDeptList; filterData searches only this
     * list, so it stays empty if the extra fails to parse.
     */
    private List<MailListUserBean> lists = new ArrayList<MailListUserBean>();
    private ExpandableListView expandableList = null;// 部门显示列表
    private LinearLayout llPresident;// 总经理、副总经理
    private TextView tvPresident;// 部门数据
    /**
     * Sub-departments shown in lvDepts; a row position here is also the index given to
     * initNetExpandData and read back in the group click handler.
     */
    private List<MailListDeptBean> listData = null;
    /**
     * Group labels of the expandable list; MyAdapter takes its count and text from this field on
     * each call, so it must be assigned before setAdapter.
     */
    private List<String> parent = null;
    private Map<String, List<String>> map = null;
    private ImageView to2;// 箭头叉号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.address_list_total_office_activity);
        initView();
        initData();
    }


    private void initData() {
    }

    /**
     * Needs expandableList to be assigned already, since it ends by setting a new MyAdapter on it;
     * parent gets four fixed labels and map gets a fixed name list per label.
     */
    private void initExpandData() {
        parent = new ArrayList<String>();
        parent.add("人事部");
        parent.add("行政部");
        parent.add("督察部");
        parent.add("IT研发部");
        map = new HashMap<String, List<String>>();

        List<String> childerList = new ArrayList<String>();
        childerList.add("张三");
        childerList.add("李四");
        childerList.add("王五");
        childerList.add("赵六");
        map.put("人事部", childerList);

        List<String> childerList2 = new ArrayList<String>();
        childerList2.add("child2-1");
        childerList2.add("child2-2");
        childerList2.add("child2-3");
        childerList2.add("child2-3");
        map.put("行政部", childerList2);

        List<String> childerList3 = new ArrayList<String>();
        childerList3.add("child3-1");
        childerList3.add("child3-2");
        childerList3.add("child3-3");
        childerList3.add("child2-3");
        map.put("督察部", childerList3);

        List<String> childerList4 = new ArrayList<String>();
        childerList4.add("child3-1");
        childerList4.add("child3-2");
        childerList4.add("child3-3");
        childerList4.add("child2-3");
        map.put("IT研发部", childerList4);
        expandableList.setAdapter(new MyAdapter());
    }

    /**
     * 获取部门人员
     */

    private void initNetExpandData(int position) {
        Intent intentGet  = getIntent();
        // If parsing throws, parent keeps whatever it held before, and the adapter below is built
        // on that value.
        if (intentGet != null) {
            //  处理Intent
            try {
                // Reads the same "mailList" JSON again and takes the labels for the department at
                // position, the lvDepts row that was tapped.
                parent = JSONUtil.getMailListUsersJson(intentGet.getStringExtra("mailList"), position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // A new adapter is set on every department tap so the list reads the newly assigned
        // parent.
        expandableList.setAdapter(new MyAdapter());
    }


    private void initView() {
        back = (LinearLayout) findViewById(R.id.layout_back);
        layoutCompanySH = (RelativeLayout) findViewById(R.id.layout_company_shanghai);
        layoutCompanySX = (RelativeLayout) findViewById(R.id.layout_company_shanxi);
        layoutCompanyWeiFenPei = (RelativeLayout) findViewById(R.id.layout_company_weifenpei);
        sousuo = (RelativeLayout) findViewById(R.id.layout_sousuo);
        cancel = (TextView) findViewById(R.id.cancel);
        company = (TextView) findViewById(R.id.company);
        addressMain = (LinearLayout) findViewById(R.id.address_main);
        searchResult = (ListView) findViewById(R.id.search_result);
        lvDepts = (ListView) findViewById(R.id.lv_depts);
        etSearch = (EditText) findViewById(R.id.et_search);
        llPresident = (LinearLayout) findViewById(R.id.ll_president);
        tvPresident = (TextView) findViewById(R.id.tv_president);
        to2 = (ImageView) findViewById(R.id.iv_to2);
        department = (TextView) findViewById(R.id.department);


        layoutCompanySH.setOnClickListener(this);
        layoutCompanySX.setOnClickListener(this);
        layoutCompanyWeiFenPei.setOnClickListener(this);
        back.setOnClickListener(this);
        sousuo.setOnClickListener(this);
        cancel.setOnClickListener(this);
        company.setOnClickListener(this);
        tvPresident.setOnClickListener(this);



        // Runs before the search watcher is attached, so lists already holds the users when the
        // first text change arrives.
        initDeptList();
        // 搜索框输入变化
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 调用过滤方法
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 点击搜索条目后，跳转到详情
        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ctx, AddressListDetailMsgActivity.class);
                // The cast picks the Serializable overload of putExtra; getItem indexes the
                // filtered list the adapter currently shows.
                intent.putExtra("user", (Serializable) searchAdapter.getItem(position));
                startActivityForResult(intent, BACK_FROM_DETAIL);
            }
        });

        lvDepts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches from the department list to the single department view; tapping
                // tvPresident reverses each of these visibility and colour changes.
                tvPresident.setTextColor(Color.parseColor("#105FAC"));
                lvDepts.setVisibility(View.GONE);
                to2.setVisibility(View.VISIBLE);
                department.setVisibility(View.VISIBLE);
                // Must come before the next line, because it assigns expandableList through
                // findViewById.
                initExpandableList(position);
                expandableList.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 初始化部门数据
     */
    private void initDeptList() {
        // The departments are read from the same "mailList" extra that initNetExpandData parses:
        // the sub-departments of its first department, whose users the search covers.
        Intent intentGet  = getIntent();
        if (intentGet != null) {
              //  处理Intent
            try {
                // Only the first top-level department is used: if the root holds departments A and
                // B, A's sub-departments become listData and each of their users is added to
                // lists. Any exception, such as an empty department list, leaves listData null
                // when the adapter is built below.
                listData = JSONUtil.getMailList(intentGet.getStringExtra("mailList")).getDepts().get(0).getDepts();
                for (MailListDeptBean dept : listData) {
                    lists.addAll(dept.getUsers());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        mDeptAdapter = new MailListDeptsAdapter(ctx, listData);
        lvDepts.setAdapter(mDeptAdapter);
    }

    /**
     * 初始化部门二级列表
     */
    private void initExpandableList(int position) {
        // Looked up on every department tap; once assigned, onClick can hide it when returning to
        // the department list.
        expandableList = (ExpandableListView) this.findViewById(R.id.ex_list);
        initNetExpandData(position);
        // The default group arrow is removed because getGroupView draws its own icon from
        // isExpanded.
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent = new Intent(AddressListTotalOfficeActivity.this, AddressListDetailMsgActivity.class);
                // position is the lvDepts row captured when this listener was made, and
                // groupPosition picks the user at the same index as the tapped label.
                intent.putExtra("user", listData.get(position).getUsers().get(groupPosition));
                startActivityForResult(intent, BACK_FROM_DETAIL);
                // Returning false lets the list go on with its own expand or collapse handling
                // after the detail screen starts.
                return false;
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(AddressListTotalOfficeActivity.this, AddressListDetailMsgActivity.class);
                startActivity(intent);
                // false again leaves the default child click handling in place.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                this.finish();
                break;
            case R.id.cancel:
                // Undoes the layout_sousuo changes; clearing the text fires onTextChanged with an
                // empty string, which hands the search adapter an empty list.
                sousuo.setGravity(Gravity.CENTER);
                cancel.setVisibility(View.GONE);
                addressMain.setVisibility(View.VISIBLE);
                etSearch.setText("");
                break;
            case R.id.tv_president:
                // Reverses the lvDepts item click, bringing the department list back.
                tvPresident.setTextColor(Color.parseColor("#666666"));
                to2.setVisibility(View.INVISIBLE);
                department.setVisibility(View.INVISIBLE);
                lvDepts.setVisibility(View.VISIBLE);
                // the list only exists once a department has been opened
                if (expandableList != null) {
                    expandableList.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_sousuo:
                // Search mode hides the main address area so only the search box and result list
                // remain.
                sousuo.setGravity(Gravity.LEFT);
                cancel.setVisibility(View.VISIBLE);
                addressMain.setVisibility(View.GONE);
                break;
            case R.id.company:
                this.finish();
                break;

        }
    }

    /**
     * Builds a new list on each keystroke: empty input gives an empty list, otherwise each user
     * whose name contains mesg as a case-sensitive substring, in the order of lists. For input
     * "ab", the names "xaby" and "ab" match but "AB" does not.
     */
    private void filterData(String mesg) {
        List<MailListUserBean> newlists = new ArrayList<MailListUserBean>();
        if (TextUtils.isEmpty(mesg)) {
        } else {
            newlists.clear();
            for (MailListUserBean sortModel : lists ) {
                    String name = sortModel.getName();
                if (name.indexOf(mesg.toString()) != -1) {
                    newlists.add(sortModel);
                }
            }
        }

        // The adapter is created on the first call; later calls hand it the new list through
        // updateListView.
        if (searchAdapter == null) {
            // 初始化配置器
                searchAdapter = new SearchAdapter(ctx, newlists);
            searchResult.setAdapter(searchAdapter);
        } else {
            // 实时更新
                searchAdapter.updateListView(newlists);
        }
    }

    /**
     * Exposes parent as the groups of a one-level list: getChildrenCount returns 0 for every
     * group, so group clicks are the path to a user. Stable ids hold because getGroupId returns
     * the position.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parent.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return parent.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in, and then without a
                // parent.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.address_list_itme, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_dept_name);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_select);
            // The icon follows the expanded state; since no group has children, expanding shows
            // nothing beneath it.
            if (isExpanded) {
                iv.setBackgroundResource(R.drawable.txl_icon_zk);
            } else {
                iv.setBackgroundResource(R.drawable.icon_right);
            }
            // The field is qualified with the outer class because this method's ViewGroup
            // parameter, also called parent, shadows it.
            tv.setText(AddressListTotalOfficeActivity.this.parent.get(groupPosition));
            return convertView;
        }

    }

}
