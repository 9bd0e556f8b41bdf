/*
 * Lists applications that the current user reviews, reusing the my_apply row layout. Icon and
 * title come from the bean type exactly as in MyApplyAdapter, while the summary and time depend on
 * applyedStatus: 0 shows a wait on mineName with the creation time, any other value shows approved
 * or rejected from the bean status with the update time. Utils.getDay formats each time against
 * the currentTime given at construction.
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
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyApplyedAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	private List<UserApplyBean> list;

	private String currentTime;
	
	/**
	 * The reviewing user's name, inserted into the summary of every pending row.
	 */
	private String mineName;

	/**
	 * Not set by the constructor, so it is 0 (pending) until setApplyStatus is called.
	 */
	private int applyedStatus;
	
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
		View view = null;
		// Read before anything else, so position must lie inside the list.
		UserApplyBean userApplyBean = list.get(position);

		if (getCount() == 0) {

		} else {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_apply, parent,
						false);

				viewHolder = new ViewHolder();
				viewHolder.tvImage = (ImageView) convertView
						.findViewById(R.id.image);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.tvContent = (TextView) convertView
						.findViewById(R.id.content);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.tvBottomLine = (TextView) convertView
						.findViewById(R.id.tv_bottom_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			StringBuilder stringBuilder = new StringBuilder();

			// Types 1 to 5 each set an icon and a title; any other type leaves the title empty and
			// sets no icon.
			if (userApplyBean.getType() == 1) {
				viewHolder.tvImage.setImageResource(R.drawable.wdsq_icon_qj);
				stringBuilder.append("请假");
			} else if (userApplyBean.getType() == 2) {
				viewHolder.tvImage.setImageResource(R.drawable.wdsq_icon_jb);
				stringBuilder.append("加班");
			} else if (userApplyBean.getType() == 3) {
				String abnorType = userApplyBean.getAbnorType();
				if ("2".equals(abnorType)) {
					stringBuilder.append("外勤");
					viewHolder.tvImage.setImageResource(R.drawable.wdsq_icon_wq);
				} else {
					stringBuilder.append("异常");
					viewHolder.tvImage.setImageResource(R.drawable.wdsq_icon_yckq);
				}
			} else if (userApplyBean.getType() == 4) {
				viewHolder.tvImage.setImageResource(R.drawable.wdsq_icon_jrgs);
				stringBuilder.append("加入公司");
			} else if (userApplyBean.getType() == 5) {
				viewHolder.tvImage.setImageResource(R.drawable.wdsq_icon_sjjb);
				stringBuilder.append("手机解绑");
			}
			viewHolder.tvTitle.setText(stringBuilder.toString());

			// Pending rows are dated by creation time, handled rows by update time, so each row
			// shows its most recent event.
			if (applyedStatus == 0) {
				viewHolder.tvContent.setText("等待"+mineName+"审核");
				
				viewHolder.tvTime.setText(Utils.getDay(
						userApplyBean.getCreateTime(), currentTime));
			} else {
				// Only status -1 reads as rejected; every other status, 0 included, reads as
				// approved.
				if (userApplyBean.getStatus() == -1) {
					viewHolder.tvContent.setText("审核拒绝");
				} else {
					viewHolder.tvContent.setText("审核通过");
				}
				viewHolder.tvTime.setText(Utils.getDay(
						userApplyBean.getUpdateTime(), currentTime));

			}

			// Divider hidden only on the last row and restored on the rest, since views are
			// recycled.
			if (getCount() == position + 1) {
				viewHolder.tvBottomLine.setVisibility(View.GONE);
			} else {
				viewHolder.tvBottomLine.setVisibility(View.VISIBLE);
			}

			view = convertView;
		}
		return view;

	}

	// 初始适配
	public MyApplyedAdapter(Context context, List<UserApplyBean> list,
			String mineName, String currentTime) {
		this.context = context;
		this.list = list;
		this.mineName = mineName;
		mInflater = LayoutInflater.from(context);

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<UserApplyBean>();
		}
		this.currentTime = currentTime;
	}

	/**
	 * Switches every row between pending and handled wording; no notifyDataSetChanged here, so the
	 * caller must redraw.
	 */
	public void setApplyStatus(int applyedStatus) {
		this.applyedStatus = applyedStatus;
	}

	private static class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
		private ImageView tvImage;
		private TextView tvBottomLine;
	}

}
