/*
 * Lets the user pick mail recipients: company rows switch between a president panel and an
 * expandable list of departments, and a grid of picked people. Departments are the group beans in
 * parent, and each department's members are the child beans in map, stored under the same index.
 * Every bean carries a select flag that the adapter turns into a checkbox. The select-all toggle,
 * the department rows and the member rows all set these flags and then enable or disable the
 * confirm button through setSureBtn. initExpandData must fill both collections before MyAdapter is
 * attached, because every adapter method reads them.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MailListChoiceDeptAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.MailItemBeans;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MailListChoiceActivity extends RootBaseActivity implements OnClickListener {
	private LinearLayout back;
	private TextView company, tvPresident, department, cancel, tvSure;
	private TextView tvAllSelect;// 全选按钮
	private ImageView to2;// 箭头
	private RelativeLayout layoutCompanySH;// 上海公司
	private RelativeLayout layoutCompanySX;// 山西公司
	private RelativeLayout layoutCompanyWeiFenPei;// 未分配公司
	private LinearLayout llPresident;// 总裁下属list
	/**
	 * Holds the select-all toggle's state; onClick reads it to choose a direction, and department
	 * clicks reset it to whether every department is selected.
	 */
	private boolean isSelect = false;// 是否全选
	private ExpandableListView expandableList = null;// 部门list
	private MyAdapter myAdater;
	/**
	 * Department beans, one per group row; a bean's index is its group position and also its key
	 * in map.
	 */
	private List<MailItemBeans> parent = null;
	/**
	 * Member lists keyed by department index; isAllSelect and the any-selected scans loop i from 0
	 * to map.size() and call map.get(i), so keys must run 0, 1, 2… without gaps.
	 */
	private SparseArray<List<MailItemBeans>> map = null;
	private GridView mGvDept;// 已选人员gridview
	/**
	 * Icon list given to MailListChoiceDeptAdapter for the picked-people grid; child clicks append
	 * to it and grid taps remove from it by position.
	 */
	private List<Integer> mImgList;
	private MailListChoiceDeptAdapter mailListChoiceDeptAdapter;
	/**
	 * Scratch value for the AND over all department flags, computed in the department click
	 * handler.
	 */
	private boolean parentAllSelect;
	private boolean childAllSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list_choice);
		initView();
	}

	// 获取控件
	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);
		to2 = (ImageView) findViewById(R.id.iv_to2);
		layoutCompanySH = (RelativeLayout) findViewById(R.id.layout_company_shanghai);
		layoutCompanySX = (RelativeLayout) findViewById(R.id.layout_company_shanxi);
		layoutCompanyWeiFenPei = (RelativeLayout) findViewById(R.id.layout_company_weifenpei);
		cancel = (TextView) findViewById(R.id.tv_cancel);
		company = (TextView) findViewById(R.id.company);
		llPresident = (LinearLayout) findViewById(R.id.ll_president);
		tvPresident = (TextView) findViewById(R.id.tv_president);
		department = (TextView) findViewById(R.id.department);
		tvSure = (TextView) findViewById(R.id.tv_sure);
		tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
		mGvDept = (GridView) findViewById(R.id.gv_dept);

		tvPresident.setOnClickListener(this);
		back.setOnClickListener(this);
		layoutCompanySH.setOnClickListener(this);
		layoutCompanySX.setOnClickListener(this);
		layoutCompanyWeiFenPei.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvAllSelect.setOnClickListener(this);

		expandableList = (ExpandableListView) findViewById(R.id.ex_mail_list);
		// Must run before MyAdapter is created, since getGroupCount and getChildrenCount read
		// parent and map straight away.
		initExpandData();
		// 去掉箭头
		expandableList.setGroupIndicator(null);
		// 去掉分割线
		expandableList.setDivider(null);
		myAdater = new MyAdapter();
		expandableList.setAdapter(myAdater);

		mImgList = new ArrayList<Integer>();
		mImgList.add(R.drawable.w_icon_bzzx);
		mImgList.add(R.drawable.w_icon_bzzx);
		mImgList.add(R.drawable.w_icon_bzzx);
		mImgList.add(R.drawable.w_icon_bzzx);

		mailListChoiceDeptAdapter = new MailListChoiceDeptAdapter(ctx, mImgList);
		mGvDept.setAdapter(mailListChoiceDeptAdapter);

		mGvDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mImgList.remove(position);
			}
		});



		// 分组点击事件
		expandableList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the list's default expand/collapse on a department tap.
				return false;
			}
		});

		expandableList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Each tap on a member row appends one more icon to the grid's list; returning
				// false leaves the default child-click handling in place.
				mImgList.add(R.drawable.w_icon_bzzx);
				return false;
			}
		});
	}

	// 初始化数据
	private void initExpandData() {
		parent = new ArrayList<MailItemBeans>();
		// Four departments, all with the same name; each one gets five members under keys 0–3,
		// named surname plus index, e.g. "张0" to "张4" for group 0.
		for (int i = 0; i < 4; i++) {
			MailItemBeans mailItemBeans = new MailItemBeans();
			mailItemBeans.setName("人事部");
			parent.add(mailItemBeans);
		}
		map = new SparseArray<List<MailItemBeans>>();
		List<MailItemBeans> list1 = new ArrayList<MailItemBeans>();
		for (int i = 0; i < 5; i++) {
			MailItemBeans mailItemBean = new MailItemBeans();
			mailItemBean.setName("张" + i);
			list1.add(mailItemBean);
		}
		map.put(0, list1);

		List<MailItemBeans> list2 = new ArrayList<MailItemBeans>();
		for (int i = 0; i < 5; i++) {
			MailItemBeans mailItemBean = new MailItemBeans();
			mailItemBean.setName("李" + i);
			list2.add(mailItemBean);
		}
		map.put(1, list2);

		List<MailItemBeans> list3 = new ArrayList<MailItemBeans>();
		for (int i = 0; i < 5; i++) {
			MailItemBeans mailItemBean = new MailItemBeans();
			mailItemBean.setName("赵" + i);
			list3.add(mailItemBean);
		}
		map.put(2, list3);

		List<MailItemBeans> list4 = new ArrayList<MailItemBeans>();
		for (int i = 0; i < 5; i++) {
			MailItemBeans mailItemBean = new MailItemBeans();
			mailItemBean.setName("孙" + i);
			list4.add(mailItemBean);
		}
		map.put(3, list4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:// 返回
			finish();
			break;
		case R.id.tv_president:// 总裁
			// Shows the president panel in place of the department list and clears every
			// department and member flag.
			to2.setVisibility(View.INVISIBLE);
			department.setVisibility(View.INVISIBLE);
			llPresident.setVisibility(View.VISIBLE);
			expandableList.setVisibility(View.GONE);
			isAllSelect(false);
			break;
		case R.id.layout_company_shanghai:// 上海公司
			// All three company rows run the same steps: recolour the president label and bring
			// back the department list, arrow and department label.
			tvPresident.setTextColor(Color.parseColor("#105FAC"));
			llPresident.setVisibility(View.GONE);
			expandableList.setVisibility(View.VISIBLE);
			to2.setVisibility(View.VISIBLE);
			department.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_company_shanxi:// 山西公司
			tvPresident.setTextColor(Color.parseColor("#105FAC"));
			llPresident.setVisibility(View.GONE);
			expandableList.setVisibility(View.VISIBLE);
			to2.setVisibility(View.VISIBLE);
			department.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_company_weifenpei:// 未分配
			tvPresident.setTextColor(Color.parseColor("#105FAC"));
			llPresident.setVisibility(View.GONE);
			expandableList.setVisibility(View.VISIBLE);
			to2.setVisibility(View.VISIBLE);
			department.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_all_select:// 全选
			// Flips the toggle: setting every flag also enables the confirm button, with text and
			// the active background; clearing them disables it and blanks its text.
			if (!isSelect) {
				tvAllSelect.setSelected(true);
				isSelect = true;
				isAllSelect(true);
				setSureBtn(true,"确定",R.drawable.txl_ann_kx);
			} else {
				tvAllSelect.setSelected(false);
				isSelect = false;
				isAllSelect(false);
				setSureBtn(false,"",R.drawable.txl_ann);
			}
			break;
		case R.id.tv_sure:
			ToastUtil.showShortToast(getApplicationContext(),"点中了");
			break;
		}
	}

	// 全选设置
	public void isAllSelect(boolean select) {
		// Sets the flag on every department and then on every member of every key from 0 to
		// map.size()-1, then redraws the list once.
		for(int i = 0;i<parent.size();i++){
			parent.get(i).setSelect(select);
		}
		for (int i = 0; i < map.size(); i++) {
			for (int j = 0; j < map.get(i).size(); j++) {
				map.get(i).get(j).setSelect(select);
			}
		}
		myAdater.notifyDataSetChanged();
	}
	// 在点中部门标题时，将部门下的员工设置为一致状态
	public void isDeptSelect(boolean select,int index){
		// Sets only the members of one department; callers set the department's own flag
		// afterwards.
		for(int j = 0;j<map.get(index).size();j++){
			map.get(index).get(j).setSelect(select);
		}
		myAdater.notifyDataSetChanged();
	}

	public void setSureBtn(boolean isEnabled,String text,int img){
		// Enabled state, text and background always change together; callers pass either (true,
		// "确定", txl_ann_kx) or (false, "", txl_ann).
		tvSure.setEnabled(isEnabled);
		tvSure.setText(text);
		tvSure.setBackgroundResource(img);
	}

	/**
	 * Groups come from parent and children from map.get(groupPosition); ids are the positions
	 * themselves.
	 */
	class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return map.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			MailItemBeans mailItemBean = map.get(groupPosition).get(childPosition);
			// A recycled row is reused as is, so every bound value below is set again on each
			// call.
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mail_list_sub_itme, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
			tv.setText(mailItemBean.getName());
			final RelativeLayout rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			final ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_item_select);
			// The checkbox is read from the bean on every bind, so a recycled row never keeps the
			// state of the member it showed before.
			if (mailItemBean.isSelect()) {
				ivSelect.setSelected(true);
			} else {
				ivSelect.setSelected(false);
			}
			// The listener is attached again on each bind and captures this row's positions; it
			// changes the bean and the checkbox directly, without notifyDataSetChanged, and leaves
			// the department's flag as it is.
			rlSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!map.get(groupPosition).get(childPosition).isSelect()) {
						map.get(groupPosition).get(childPosition).setSelect(true);
						ivSelect.setSelected(true);
						if(!tvSure.isEnabled()) {
							// Picking the first member enables the confirm button; if it is
							// already enabled, nothing changes.
							setSureBtn(true, "确定", R.drawable.txl_ann_kx);
						}
					} else {
						map.get(groupPosition).get(childPosition).setSelect(false);
						ivSelect.setSelected(false);
						if(tvSure.isEnabled()) {
							// When a member is unchecked and the button is enabled, the button is
							// disabled only when no member in any group is still selected.
							boolean anySelect = false;
							for (int i = 0; i < map.size(); i++) {
								for (int j = 0; j < map.get(i).size(); j++) {
									anySelect = anySelect || map.get(i).get(j).isSelect();
								}
							}
							if (!anySelect) {
								setSureBtn(false, "", R.drawable.txl_ann);
							}
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return map.get(groupPosition).size();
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
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup vgParent) {
			MailItemBeans mailItemBean = parent.get(groupPosition);
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mail_list_parent_itme, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_dept_name);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_select);
			final ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_item_select);
			RelativeLayout rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select);
			// The arrow image follows the expanded state on each bind.
			if(isExpanded){
				iv.setBackgroundResource(R.drawable.txl_icon_zk);
			}else{
				iv.setBackgroundResource(R.drawable.icon_right);
			}
			if (mailItemBean.isSelect()) {
				ivSelect.setSelected(true);
			} else {
				ivSelect.setSelected(false);
			}
			rlSelect.setOnClickListener(new OnClickListener() {// 部门点击事件
				@Override
				public void onClick(View v) {

					// Selecting a department first selects all its members and redraws, then marks
					// the department and enables the confirm button if needed.
					if (!parent.get(groupPosition).isSelect()) {
						isDeptSelect(true,groupPosition);

						parent.get(groupPosition).setSelect(true);
						if(!tvSure.isEnabled()) {
							setSureBtn(true, "确定", R.drawable.txl_ann_kx);
						}
						// AND over every department flag; e.g. flags [true, true, false, true]
						// give false. The select-all marker and isSelect are updated on each pass,
						// so the last department's pass sets them; an empty parent leaves both
						// unchanged.
						for(int i = 0;i<parent.size();i++){
							if(i==0) {
								parentAllSelect = parent.get(i).isSelect();
							}else{
								parentAllSelect = parent.get(i).isSelect() && parentAllSelect;
							}
							tvAllSelect.setSelected(parentAllSelect);
							isSelect = parentAllSelect;
						}
					} else {
						// Deselecting clears the members first, then the department flag, then
						// checks whether anything is still selected.
						isDeptSelect(false,groupPosition);

						parent.get(groupPosition).setSelect(false);
						// As in member unchecking, the button is disabled when no member anywhere
						// is still selected.
						if(tvSure.isEnabled()) {
							boolean anySelect = false;
							for (int i = 0; i < map.size(); i++) {
								for (int j = 0; j < map.get(i).size(); j++) {
									anySelect = anySelect || map.get(i).get(j).isSelect();
								}
							}
							if (!anySelect) {
								setSureBtn(false, "", R.drawable.txl_ann);
							}
						}
						// Same AND as the selecting branch; this department's flag is now false,
						// so the result here is always false and select-all turns off.
						for(int i = 0;i<parent.size();i++){
							if(i==0) {
								parentAllSelect = parent.get(i).isSelect();
							}else{
								parentAllSelect = parent.get(i).isSelect() && parentAllSelect;
							}
							tvAllSelect.setSelected(parentAllSelect);
							isSelect = parentAllSelect;
						}

					}
				}
			});
			tv.setText(parent.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which stay stable because parent and map never change size after
			// initExpandData.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
