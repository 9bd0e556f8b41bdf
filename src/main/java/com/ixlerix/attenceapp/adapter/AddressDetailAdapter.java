/*
 * Backs a list of name and value rows for one address-book entry, with each row read from an
 * AddressDetailBean by position.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.AddressDetailBean;

import java.util.List;

/**
 * 通讯录详情的字段列表：每行显示字段名和值
 */
public class AddressDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AddressDetailBean> mList;

	/**
	 * The given list is stored as is, not copied; later changes to it show after
	 * notifyDataSetChanged, and a null list throws in getCount.
	 */
	public AddressDetailAdapter(Context context, List<AddressDetailBean> pList) {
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
		// Recycled rows are reused, and both text fields are overwritten each time, so no stale
		// values remain.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_detail_item, parent, false);
		}
		AddressDetailBean item = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(item.getValue());
		return convertView;
	}
}
