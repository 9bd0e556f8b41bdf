/*
 * Shows overtime person-type names with the platform's simple_list_item_1 row, recoloured to dark
 * grey.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 加班人员类型列表：每行一个类型名
 */
public class OverTimeUserTypeAdapter extends ArrayAdapter<String> {

	public OverTimeUserTypeAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// That row layout's root is a TextView, so the cast holds; the colour is set on every call
		// because rows are recycled.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTextColor(Color.parseColor("#333333"));
		return view;
	}
}
