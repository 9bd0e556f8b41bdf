/*
 * Backs the QR-code check-in location list, where each row comes from a map holding a place name
 * and a detailed address.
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
import java.util.Map;

/**
 * 二维码考勤点列表：地点名称和详细地址
 */
public class EwmAttendAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;

	public EwmAttendAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = mInflater.inflate(R.layout.mine_device_ewm_attend_item, parent, false);
		}
		// String.valueOf turns a missing key into the text "null" rather than throwing.
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_ewm_attend_address)).setText(String.valueOf(map.get("ewmAttendAddress")));
		((TextView) convertView.findViewById(R.id.tv_ewm_attend_detail_address)).setText(String.valueOf(map.get("ewmAttendDetailAddress")));
		return convertView;
	}
}
