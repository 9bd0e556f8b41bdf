/*
 * Shows the review steps of an application from the reviewing side, in the same row layout as the
 * applicant's detail list. Row 0 is the submission; every later row shows the applicant's name and
 * time with a coloured result label chosen from the adapter-wide applyedStatus and the row bean's
 * own status. Rows are recycled through a ViewHolder tag, and each photo is loaded by the
 * Universal Image Loader singleton with cached, rounded options.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.ApplyedDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MineApplyedDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Replaced by an empty list in the constructor when null is passed.
	 */
	private List<ApplyedDetailBean> list;

	private DisplayImageOptions options;
	
	/**
	 * Set only in the constructor; 0 makes every row after the first read as awaiting review
	 * whatever the bean's status.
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
		ApplyedDetailBean aDetailBean = list.get(position);

		if (getCount() == 0) {

		} else {
			ViewHolder viewHolder = null;
			// Inflated only when no recycled view is offered; the holder tag lets recycled rows
			// skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.mine_apply_detail_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.ivPhoto = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tvWaitSh = (TextView) convertView
						.findViewById(R.id.tv_wait_sh);
				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_date);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every branch sets a text colour explicitly, since a recycled row keeps whatever
			// colour it last had.
			if (position == 0) {
				viewHolder.tvName.setText(aDetailBean.getApplyName());
				viewHolder.tvWaitSh.setText("发起申请");
				viewHolder.tvWaitSh.setTextColor(Color
						.parseColor("#000000"));
				viewHolder.tvDate.setText(aDetailBean.getApplyTime());
			} else {
				viewHolder.tvName.setText(aDetailBean.getApplyName());
				viewHolder.tvDate.setText(aDetailBean.getApplyTime());
				
				int status = aDetailBean.getApplyStutas();

				// E.g. applyedStatus 1 with bean status -1 gives red "审核拒绝" (rejected); any other
				// bean status, 0 included, gives green "审核通过" (approved).
				if (applyedStatus == 0) {
					viewHolder.tvWaitSh.setText("等待审核");
					viewHolder.tvWaitSh.setTextColor(Color
							.parseColor("#1A79E4"));
				} else {
					if (status == -1) {
						viewHolder.tvWaitSh.setTextColor(Color
								.parseColor("#FF0000"));
						viewHolder.tvWaitSh.setText("审核拒绝");
					} else {
						viewHolder.tvWaitSh.setTextColor(Color
								.parseColor("#24DF12"));
						viewHolder.tvWaitSh.setText("审核通过");
					}
				}
			}

			// A fixed base URL plus the picture name; an empty URI shows ic_empty.
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + aDetailBean.getPicture(),
					viewHolder.ivPhoto, options, null);
			view = convertView;
		}
		return view;

	}

	// 初始适配
	public MineApplyedDetailAdapter(Context context,
			List<ApplyedDetailBean> list, int applyedStatus) {
		this.context = context;
		this.list = list;
		this.applyedStatus = applyedStatus;
		mInflater = LayoutInflater.from(context);

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ApplyedDetailBean>();
		}
		// Unlike the applicant-side adapter, these options cache bitmaps in memory and on disc, so
		// scrolling back reuses earlier downloads.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build(); 

	}

	private static class ViewHolder {
		private TextView tvName;
		private TextView tvWaitSh;
		private ImageView ivPhoto;
		private TextView tvDate;
	}

}
