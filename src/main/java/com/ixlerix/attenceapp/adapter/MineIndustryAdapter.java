/*
 * Backs the industry picker list, where each row is one plain string shown as is.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;

import java.util.List;

/**
 * 行业列表：每行一个行业名称
 */
public class MineIndustryAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater mInflater;

	/**
	 * A null list throws in getCount; the list is not copied.
	 */
	public MineIndustryAdapter(Context context, List<String> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_industry_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_industry)).setText(list.get(position));
		return convertView;
	}
}
