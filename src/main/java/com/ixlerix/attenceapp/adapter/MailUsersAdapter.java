/*
 * Backs the list of people at one address-book level, showing each MailListUserBean's name with
 * the address_list_sub_item row.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.MailListUserBean;

import java.util.List;

/**
 * 通讯录某一层级的人员列表：每行显示姓名
 */
public class MailUsersAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MailListUserBean> mList;

	/**
	 * The list is kept by reference; a null list throws in getCount.
	 */
	public MailUsersAdapter(Context context, List<MailListUserBean> pList) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_list_sub_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_user_name)).setText(mList.get(position).getName());
		return convertView;
	}
}
