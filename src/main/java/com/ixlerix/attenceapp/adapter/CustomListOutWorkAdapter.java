/*
 * Renders attendance detail records as list rows whose layout and wording depend on the static
 * MyApplication.outWorkAttenceFlag. With flag 0, rows use the out-work item and get a label from
 * atndType. Otherwise they use the detail item and get their text from detailType. Row 0 shows
 * only time and address and hides the label and icon. Rows alternate between two light grey
 * backgrounds. The flag is read both when inflating and when binding, and both layouts are
 * searched for the same four view ids.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.bean.AttendDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CustomListOutWorkAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	public List<AttendDetailBean> mList;

	@Override
	public int getCount() {
		return mList.size();
	}

	public CustomListOutWorkAdapter(Context context, List<AttendDetailBean> pList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one so getCount returns 0.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<AttendDetailBean>();
		}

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final AttendDetailBean attendDetailBean = mList.get(position);
		if (getCount() == 0) {
			return null;
		}

		if (convertView == null) {
			// The layout is chosen only at inflation; a recycled view keeps the layout it was
			// first inflated with.
			if(MyApplication.outWorkAttenceFlag==0){
				convertView = mInflater.inflate(R.layout.out_work_list_item, parent, false);
			}else{
				convertView = mInflater.inflate(R.layout.attend_detail_item, parent, false);
			}
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tvAddrs = (TextView) convertView.findViewById(R.id.tv_addrs);
			holder.ivAddress = (ImageView) convertView.findViewById(R.id.iv_addrs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 0 is bound with time and address only, and the label and icon are hidden.
		if(position==0){
			holder.tvTime.setText(String.valueOf(attendDetailBean.getAtndTime()));
			holder.tvAddrs.setText(String.valueOf(attendDetailBean.getAtndAddress()));
			holder.tvAddr.setVisibility(View.GONE);
			holder.ivAddress.setVisibility(View.GONE);
		}else {
			if (MyApplication.outWorkAttenceFlag == 0) {
				// Restored here because a recycled row-0 view arrives with both hidden.
				holder.tvAddr.setVisibility(View.VISIBLE);
				holder.ivAddress.setVisibility(View.VISIBLE);
				holder.tvTime.setText(String.valueOf(attendDetailBean.getAtndTime()));
				holder.tvAddrs.setText(String.valueOf(attendDetailBean.getAtndAddress()));
				// atndType "1", "2" and "3" set labels meaning "as clock-in", "as clock-out" and
				// "as record". Any other value leaves the text the recycled view already had.
				if ("1".equals(attendDetailBean.getAtndType())) {
					holder.tvAddr.setText("作为上班");
				} else if ("2".equals(attendDetailBean.getAtndType())) {
					holder.tvAddr.setText("作为下班");
				} else if ("3".equals(attendDetailBean.getAtndType())) {
					holder.tvAddr.setText("作为记录");
				}
			} else {
				// Made visible again for every detail type: a recycled row-0 view arrives with them GONE.
				holder.tvAddr.setVisibility(View.VISIBLE);
				holder.ivAddress.setVisibility(View.VISIBLE);
				holder.tvTime.setText(attendDetailBean.getAtndTime());
				// detailType "1" shows project and shift rule as "Project(Shift)". Its address
				// falls back to the project address when the attendance address is null or empty.
				// Types "2" and "3" show fixed labels meaning out-work and overtime with the
				// attendance address.
				if ("1".equals(attendDetailBean.getDetailType())) {
					holder.tvAddrs.setText(attendDetailBean.getProject()+ "(" + attendDetailBean.getShiftRuleName() + ")");
					if(!TextUtils.isEmpty(attendDetailBean.getAtndAddress())){
						holder.tvAddr.setText(attendDetailBean.getAtndAddress());
					}else{
						holder.tvAddr.setText(attendDetailBean.getProjectAddress());
					}
				} else if ("2".equals(attendDetailBean.getDetailType())) {
						holder.tvAddrs.setText("外勤");
						holder.tvAddr.setText(attendDetailBean.getAtndAddress());
				} else if ("3".equals(attendDetailBean.getDetailType())) {
					holder.tvAddrs.setText("加班");
					holder.tvAddr.setText(attendDetailBean.getAtndAddress());
				}
			}
		}
		// Even positions get rgb 247 and odd ones rgb 240; e.g. position 3 is darker than position
		// 2.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.rgb(247, 247, 247));
		} else {
			convertView.setBackgroundColor(Color.rgb(240, 240, 240));
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvTime;
		private TextView tvAddr;
		private TextView tvAddrs;
		private ImageView ivAddress;
	}
}
