/*
 * Feeds a list view with the approval timeline of one application, one mine_apply_detail_item row
 * per step. getView combines the bean's status with the row position: row 0 is the submission, row
 * 1 the department review and row 2 the HR review, and each row's label and date are picked from
 * that pair. Rows are reused through a ViewHolder kept in the view tag. Each row's photo is
 * fetched asynchronously by the Universal Image Loader singleton with the options built in the
 * constructor.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.ApplyDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MineApplyDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Never null after construction, because a null list passed in is replaced by an empty one, so
	 * getCount returns 0 instead of throwing.
	 */
	private List<ApplyDetailBean> list;

	/**
	 * Display options shared by every row, built once in the constructor.
	 */
	private DisplayImageOptions options;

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
		// The position doubles as the id, so an id only matches its item while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Read before anything else, so position must lie inside the list.
		ApplyDetailBean applyDetailBean = list.get(position);

		if (getCount() == 0) {

		} else {
			ViewHolder viewHolder = null;
			// A row is inflated only when the list offers no recycled view; the holder caches the
			// four child views so later binds skip findViewById.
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
			
			// Status and position together choose the text; e.g. status 1 at position 1 shows
			// "审核通过" (approved) with the department time, while position 2 shows "等待审核" (awaiting
			// review) under the HR name.
			int status = applyDetailBean.getStatus();
			//0 等待审核 1 部门已通过 2 全部通过 -1 拒绝
			if (status == 0) {
				// Pending: only row 0 gets a date, and both review rows show awaiting review.
				if (position == 0) {
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvWaitSh.setText("发起申请");
					viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
				} else if (position == 1) {
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvWaitSh.setText("等待审核");
				} else if (position == 2) {
					viewHolder.tvName.setText(applyDetailBean.getHrName());
					viewHolder.tvWaitSh.setText("等待审核");
				}
				
			} else if (status == 1) {
				if (position == 0) {
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvWaitSh.setText("发起申请");
					viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
				} else if (position == 1) {
					viewHolder.tvWaitSh.setText("审核通过");
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
				}else if(position==2){
					viewHolder.tvWaitSh.setText("等待审核");
					viewHolder.tvName.setText(applyDetailBean.getHrName());
				}
				
			} else if(status==2){
				// Fully approved: the final else covers every position from 2 up and shows the HR
				// name, the approved label and the HR time.
				if (position == 0) {
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvWaitSh.setText("发起申请");
					viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
				} else if (position == 1) {
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvWaitSh.setText("审核通过");
					viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
				} else {
					viewHolder.tvName.setText(applyDetailBean.getHrName());
					viewHolder.tvWaitSh.setText("审核通过");
					viewHolder.tvDate.setText(applyDetailBean.getHrTime());
				}
				
			} else if(status==-1){
				//拒绝
				if (position == 0) {
					// Rejected: the outcome of each step is read from which approval times are
					// filled in.
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					viewHolder.tvWaitSh.setText("发起申请");
					viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
				} else if (position == 1) {
					// 部门 审核拒绝  审核通过
					viewHolder.tvName.setText(applyDetailBean.getDeptName());
					// A department time with no HR time means the department rejected; if an HR
					// time exists the department passed it and HR rejected, so row 1 shows
					// approved.
					if(!TextUtils.isEmpty(applyDetailBean.getDeptTime())){
						
						if(TextUtils.isEmpty(applyDetailBean.getHrTime())){
							viewHolder.tvWaitSh.setText("审核拒绝");
						}else{
							viewHolder.tvWaitSh.setText("审核通过");
						}
						
						viewHolder.tvDate.setText(applyDetailBean.getDeptTime());
					}else{
						viewHolder.tvWaitSh.setText("审核拒绝");
					}
					
				} else if (position == 2) {
					//审核拒绝
					viewHolder.tvName.setText(applyDetailBean.getHrName());
					// An HR time means HR made the rejection; without one the HR step was never
					// reached and is shown as still waiting.
					if(!TextUtils.isEmpty(applyDetailBean.getHrTime())){
						viewHolder.tvWaitSh.setText("审核拒绝");
						viewHolder.tvDate.setText(applyDetailBean.getHrTime());
					}else{
						viewHolder.tvWaitSh.setText("等待审核");							
					}
				}
			}

			// The picture name is appended to a fixed base URL; the options show ic_empty when the
			// URI is empty.
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + applyDetailBean.getPicture(),
					viewHolder.ivPhoto, options, null);
			view = convertView;
		}
		return view;

	}

	// 初始适配
	public MineApplyDetailAdapter(Context context, List<ApplyDetailBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ApplyDetailBean>();
		}
		// ic_empty for empty URIs, 20-pixel rounded corners, integer downsampling and ARGB_4444
		// bitmaps, which take half the memory of ARGB_8888. cacheInMemory and cacheOnDisc are not
		// called here, unlike in MineApplyedDetailAdapter.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build(); // 构建完成

	}

	/**
	 * Holds the four views of one inflated row so a recycled row can be rebound directly.
	 */
	private static class ViewHolder {
		private TextView tvName;
		private TextView tvWaitSh;
		public ImageView ivPhoto;
		private TextView tvDate;
	}

}
