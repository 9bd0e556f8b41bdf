/*
 * Builds message-center rows from maps, showing each map's attence_title text. The first row
 * always gets one fixed icon and no warning mark. Later rows get a second icon and show the
 * warning mark only while isWarn is true; callers change isWarn with setWarn before the list is
 * rebound.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomListMessageCenterAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;
	/**
	 * Applies to every row after the first; a change made with setWarn shows only when rows are
	 * bound again, for example after notifyDataSetChanged.
	 */
	private boolean isWarn;
	
	public CustomListMessageCenterAdapter(Context context,List<Map<String, Object>> list,boolean isWarn) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Map<String, Object>>();
		}
		this.isWarn = isWarn;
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
	
	public void setWarn(boolean isWarn) {
		this.isWarn = isWarn;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Map<String, Object> mMap = list.get(position);
		if (getCount() != 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.message_center_list_item,parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tvLine = (TextView) convertView.findViewById(R.id.list_line);
				viewHolder.tvBottomLine = (TextView) convertView.findViewById(R.id.bottom_line);
				viewHolder.tvMineAttence = (TextView) convertView.findViewById(R.id.tv_my_kq);
				viewHolder.tvMessageNoRead = (TextView) convertView.findViewById(R.id.tv_message_no_read);
				viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message_tz);
				viewHolder.tvMessageTime = (TextView) convertView.findViewById(R.id.tv_message_time);
				viewHolder.ivMessage = (ImageView) convertView.findViewById(R.id.iv_message_image);
				viewHolder.ivWarn = (ImageView) convertView.findViewById(R.id.iv_warn);
				viewHolder.tvMessageTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The last row hides its list line with GONE, freeing its space, and its bottom line
			// with INVISIBLE, keeping its space; all other rows show both. With 2 items, only
			// position 1 hides them.
			if (getCount()==position+1) {
				viewHolder.tvLine.setVisibility(View.GONE);
				viewHolder.tvBottomLine.setVisibility(View.INVISIBLE);
			}else {
				viewHolder.tvLine.setVisibility(View.VISIBLE);
				viewHolder.tvBottomLine.setVisibility(View.VISIBLE);
			}
			
			// String.valueOf turns a missing key into the text "null" instead of throwing.
			viewHolder.tvMessageTitle.setText(String.valueOf(mMap.get("attence_title")));
			// Position 0 never shows the warning mark, whatever isWarn says, and always uses its
			// own icon.
			if (position ==0) {
				viewHolder.ivMessage.setImageResource(R.drawable.xxzx_icon_wdsq);
				viewHolder.ivWarn.setVisibility(View.GONE);
			}else {
				if (isWarn) {
					viewHolder.ivWarn.setVisibility(View.VISIBLE);
				}else {
					viewHolder.ivWarn.setVisibility(View.GONE);
				}
				viewHolder.ivMessage.setImageResource(R.drawable.xxzx_icon_wdsp);
			}
			return convertView;
			
		}
		
		return null;
	}

	/**
	 * Caches the row's views once per inflation, so later binds avoid findViewById.
	 */
	private static class ViewHolder {
		private TextView tvMessageNoRead;
		private TextView tvMineAttence;
		private TextView tvMessageTitle;
		private TextView tvMessageTime;
		private TextView tvMessage;
		private TextView tvLine;
		private ImageView ivMessage;
		private ImageView ivWarn;
		private TextView tvBottomLine;
	}
}
