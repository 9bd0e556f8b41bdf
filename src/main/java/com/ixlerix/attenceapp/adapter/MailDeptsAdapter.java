/*
 * Backs the list of sub-departments at one address-book level, showing each department's name from
 * a MailListDeptBean.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.MailListDeptBean;

import java.util.List;

/**
 * 通讯录某一层级的子部门列表：每行显示部门名称
 */
public class MailDeptsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MailListDeptBean> mList;

	/**
	 * The list is kept by reference; a null list throws in getCount.
	 */
	public MailDeptsAdapter(Context context, List<MailListDeptBean> pList) {
		mInflater = LayoutInflater.from(context);
		mList = pList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; the name is rebound on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mail_list_dept_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_dept_name)).setText(mList.get(position).getDeptName());
		return convertView;
	}
}
