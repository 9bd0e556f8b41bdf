/*
 * Adapts a list of AvalibleWifiBean items to rows that show each entry's address name and Wi-Fi
 * name. Inflated rows are recycled through a ViewHolder kept in the view's tag, and a null list
 * becomes an empty one, so the adapter then reports zero rows.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.AvalibleWifiBean;

import java.util.ArrayList;
import java.util.List;

public class AvalibleWifiListAdapter extends BaseAdapter{
	private Context context;
	private List<AvalibleWifiBean> list;
	private LayoutInflater mInflater;
	

	public AvalibleWifiListAdapter(Context context,List<AvalibleWifiBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<AvalibleWifiBean>();
		}
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		AvalibleWifiBean wifiBean = list.get(position);
		if (getCount() != 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.avalible_wifi_item,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvAddressName = (TextView) convertView
						.findViewById(R.id.tv_address_name);
				viewHolder.tvWifiName = (TextView) convertView
						.findViewById(R.id.tv_wifi_name);
				viewHolder.tvBottomLine = (TextView) convertView
						.findViewById(R.id.tv_bottom_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvAddressName.setText(wifiBean.getAddressName());
			viewHolder.tvWifiName.setText(wifiBean.getWifiName());
			// The divider is hidden only on the last row: with 3 items, position 2 hides it and
			// positions 0 and 1 show it. Both branches set visibility because a recycled row keeps
			// whatever state it had before.
			if (getCount()==position+1) {
				viewHolder.tvBottomLine.setVisibility(View.GONE);
			}else {
				viewHolder.tvBottomLine.setVisibility(View.VISIBLE);
			}
			return convertView;

		}
		return null;
	}

	/**
	 * Holds the three row views, so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private static class ViewHolder {
		private TextView tvAddressName;
		private TextView tvWifiName;
		private TextView tvBottomLine;
	}
}
