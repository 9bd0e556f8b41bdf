/*
 * Lists overtime records, one over_time_list_item row per OverTimesBean showing date, start to end
 * range, hour count and reason. updateListData swaps in a new list and notifies the view so every
 * visible row is rebound through getView.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.AttendOtTotalBean.OverTimesBean;

import java.util.ArrayList;
import java.util.List;

public class OverTimeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Replaced by an empty list in the constructor when null is passed; updateListData stores its
	 * argument as given.
	 */
	private List<OverTimesBean> list;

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

	/**
	 * Call on the UI thread, as notifyDataSetChanged makes the attached view rebind its rows.
	 */
	public void updateListData(List<OverTimesBean> otBeans) {
		this.list = otBeans;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Read before anything else, so position must lie inside the list.
		OverTimesBean otBean = list.get(position);
		if (getCount() == 0) {

		} else {
			ViewHolder viewHolder = null;
			// Inflated only when no recycled view is offered; the holder tag lets later binds skip
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.over_time_list_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_jb_date);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_jb_time);
				viewHolder.tvHour = (TextView) convertView
						.findViewById(R.id.tv_jb_hour);
				viewHolder.tvAddr = (TextView) convertView
						.findViewById(R.id.tv_jb_addr);
				viewHolder.tvLine = (TextView) convertView.findViewById(R.id.tv_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The divider is hidden only on the last row and shown again elsewhere, since a
			// recycled view may have been last.
			if(getCount() == position+1){
				viewHolder.tvLine.setVisibility(View.GONE);
			}else{
				viewHolder.tvLine.setVisibility(View.VISIBLE);
			}
			
			// yyyyMMdd -> yyyy-MM-dd
			String atndDate = otBean.getAtndDate();
			// Needs atndDate at least 8 characters long in yyyyMMdd form: characters 0-3, 4-5 and
			// 6-7 are joined with dashes, and a shorter string throws
			// StringIndexOutOfBoundsException.
			viewHolder.tvDate.setText(atndDate.subSequence(0, 4) + "-"
					+ atndDate.substring(4, 6) + "-"
					+ atndDate.substring(6, 8));
			viewHolder.tvTime.setText(otBean.getStartTime() + "~"
					+ otBean.getEndTime());
			// The hours value is printed as received, followed by the unit "小时" (hours).
			viewHolder.tvHour.setText(otBean.getHours()+"小时");
			viewHolder.tvAddr.setText(otBean.getReason());

			view = convertView;
		}
		return view;

	}

	// 初始适配
	public OverTimeAdapter(Context context, List<OverTimesBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);

		if (list != null) {
			this.list = list;

		} else {
			this.list = new ArrayList<OverTimesBean>();
		}

	}

	/**
	 * Caches the five views of one row, the divider among them, for reuse when the row is
	 * recycled.
	 */
	private static class ViewHolder {
		private TextView tvDate;
		private TextView tvTime;
		private TextView tvHour;
		private TextView tvAddr;
		private TextView tvLine;
	}

}
