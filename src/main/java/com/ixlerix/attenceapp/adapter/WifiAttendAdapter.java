/*
 * Backs the WiFi check-in point list, where each row shows the network name from a map and an on
 * or off icon chosen from its state.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;

import java.util.List;
import java.util.Map;

/**
 * WiFi考勤点列表：WiFi名称和开关状态（"off" 为关，其余为开）
 */
public class WifiAttendAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;

	public WifiAttendAdapter(Context context, List<Map<String, Object>> list) {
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
			convertView = mInflater.inflate(R.layout.mine_device_wifi_attend_item, parent, false);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_wifi_attend_name)).setText(String.valueOf(map.get("wifiAttendName")));
		((ImageView) convertView.findViewById(R.id.iv_wifi_attend_state)).setImageResource(
				"off".equals(map.get("wifiAttendState")) ? R.drawable.w_sbgl_guan : R.drawable.w_sbgl_kai);
		return convertView;
	}
}
