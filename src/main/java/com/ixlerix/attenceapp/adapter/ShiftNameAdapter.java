/*
 * Backs the shift picker on the home page, building one text line per UserShiftBean. A shift dated
 * on a day other than currentDate gets its month and day appended; every dated shift gets its on
 * and off times.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.UserShiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页选择班次：第0行是“加班”，其余每行一个班次（名称、上下班时间，不是当天的班次带日期MMdd）
 */
public class ShiftNameAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<UserShiftBean> list;
	private String currentDate;// yyyyMMdd

	public ShiftNameAdapter(Context context, List<UserShiftBean> list, String currentDate) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty list, so getCount returns 0.
		this.list = list != null ? list : new ArrayList<UserShiftBean>();
		this.currentDate = currentDate;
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
			convertView = mInflater.inflate(R.layout.shift_name_item, parent, false);
		}
		UserShiftBean bean = list.get(position);
		String text = bean.getShiftRuleName();
		// A bean with a null date shows only its rule name.
		if (bean.getShiftDate() != null) {
			// Characters 4 to 7 of a yyyyMMdd date are the month and day; dates shorter than 8
			// characters skip this step.
			if (!bean.getShiftDate().equals(currentDate) && bean.getShiftDate().length() >= 8) {
				text += "(" + bean.getShiftDate().substring(4, 8) + ")";
			}
			// For example, name "A" with on time "09:00" and off time "18:00" on the current day
			// gives "A  09:00-18:00".
			text += "  " + bean.getOnTime() + "-" + bean.getOffTime();
		}
		((TextView) convertView.findViewById(R.id.tv_shift_name)).setText(text);
		return convertView;
	}
}
