/*
 * Lists the current user's own applications, one my_apply row each. The icon and title come from
 * the bean's type, the summary line from the adapter-wide applyStatus combined with the approver
 * names and times on the bean, and the time from Utils.getDay given the creation time and the
 * currentTime fixed at construction. setApplyStatus switches the wording for every row without
 * refreshing the view itself, so the caller must trigger a redraw.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class MyApplyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context context;

	/**
	 * Replaced by an empty list in the constructor when null is passed.
	 */
	private List<UserApplyBean> list;

	private String currentTime;
	/**
	 * Shared by all rows; any value other than 0, 2 and -1 leaves every summary empty.
	 */
	private int applyStatus;//0 申请中  2 已通过  -1 已拒绝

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
				// For type 3, abnorType "2" means field work ("外勤") and any other value counts as
				// an attendance abnormality; calling equals on the literal keeps a null abnorType
				// from throwing.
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

			StringBuilder sBuilder = new StringBuilder();
			if(applyStatus == 0){
				// Pending: bean status 0 means the department approver is next; any other status
				// names the HR approver.
				if(userApplyBean.getStatus() == 0){
					sBuilder.append("等待").
					append(userApplyBean.getDeptApproverName())
					.append("审核");
				} else{
					sBuilder.append("等待").
					append(userApplyBean.getHrApproverName())
					.append("审核");
				}
				
				
			}else if(applyStatus == 2){
			 
				// Approved: with no department approval time the summary stays empty; otherwise
				// the HR approver is credited if named, else the department approver.
				if(!TextUtils.isEmpty(userApplyBean.getDeptAprvTime())){
					if(!TextUtils.isEmpty(userApplyBean.getHrApproverName())){
						sBuilder.append(userApplyBean.getHrApproverName())
						.append("审核通过");	
					}else{
						sBuilder.append(userApplyBean.getDeptApproverName())
						.append("审核通过");
					}
					
				}
			}else if(applyStatus == -1){
				// Rejected: the latest recorded time decides who rejected; e.g. department and HR
				// times both set give the HR name plus "审核拒绝", while no department time gives the
				// department approver.
				if(!TextUtils.isEmpty(userApplyBean.getDeptAprvTime())){
					if(!TextUtils.isEmpty(userApplyBean.getHrAprvTime())){
						sBuilder.append(userApplyBean.getHrApproverName())
						.append("审核拒绝");
					}else{
						sBuilder.append(userApplyBean.getDeptApproverName())
						.append("审核拒绝");
					}
					
				}else{
					sBuilder.append(userApplyBean.getDeptApproverName())
					.append("审核拒绝");
				}
				
			}
			
			
			
			viewHolder.tvContent.setText(sBuilder.toString());
			// Utils.getDay formats the creation time against currentTime, which was fixed when the
			// adapter was built.
			viewHolder.tvTime.setText(Utils.getDay(userApplyBean
					.getCreateTime(),
					currentTime));

			// The divider is hidden only on the last row and shown again on every other row, since
			// a recycled view may have been the last row before.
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
	public MyApplyAdapter(Context context, List<UserApplyBean> list,int applyStatus,
			String currentTime) {
		this.context = context;
		this.list = list;
		this.applyStatus = applyStatus;
		mInflater = LayoutInflater.from(context);

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<UserApplyBean>();
		}
		this.currentTime = currentTime;
	}
	
	/**
	 * Affects only rows bound after the call, because notifyDataSetChanged is not called here.
	 */
	public void setApplyStatus(int applyStatus){
		this.applyStatus = applyStatus;
	}

	private static class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
		private ImageView tvImage;
		private TextView tvBottomLine;
	}

}
