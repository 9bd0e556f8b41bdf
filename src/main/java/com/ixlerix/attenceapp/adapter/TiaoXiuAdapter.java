/*
 * Backs the list of time-off-in-lieu records, reusing the overtime row layout. Each row shows a
 * formatted date, a start to end range, hours with a unit, and a reason. A separator line appears
 * under every row except the last.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.AttendOtTotalBean.LeavesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 调休记录，一行一条：日期、起止时间、时长、事由（与加班列表同一行布局）
 */
public class TiaoXiuAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<LeavesBean> list;

	public TiaoXiuAdapter(Context context, List<LeavesBean> list) {
		mInflater = LayoutInflater.from(context);
		// A null list in the constructor becomes an empty list.
		this.list = list != null ? list : new ArrayList<LeavesBean>();
	}

	/**
	 * The given list replaces the current one as is and redraws the rows.
	 */
	public void updateListData(List<LeavesBean> leaves) {
		this.list = leaves;
		notifyDataSetChanged();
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
			convertView = mInflater.inflate(R.layout.over_time_list_item, parent, false);
		}
		LeavesBean bean = list.get(position);
		// yyyyMMdd -> yyyy-MM-dd
		String date = bean.getAtndDate();
		((TextView) convertView.findViewById(R.id.tv_jb_date)).setText(date.substring(0, 4) + "-"
				+ date.substring(4, 6) + "-" + date.substring(6, 8));
		((TextView) convertView.findViewById(R.id.tv_jb_time)).setText(bean.getStartTime() + "~" + bean.getEndTime());
		((TextView) convertView.findViewById(R.id.tv_jb_hour)).setText(bean.getHours() + "小时");
		((TextView) convertView.findViewById(R.id.tv_jb_addr)).setText(bean.getReason());
		// For example, with 3 rows, position 2 gives 3 == getCount, so that separator is hidden.
		convertView.findViewById(R.id.tv_line).setVisibility(position + 1 == getCount() ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
