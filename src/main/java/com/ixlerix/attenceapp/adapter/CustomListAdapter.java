/*
 * Renders one attendance day per row from an AttendAllBean: the date with its weekday, the on-duty
 * and off-duty times, an icon pair chosen by the detail type, and an exception button for each
 * half. Row taps and button taps go to the MyClick callback supplied at construction, so the
 * hosting screen decides what happens next. currentDate is compared with each row's shift date so
 * that today's row is treated differently. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.AttendAllBean;
import com.ixlerix.attenceapp.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so callers can read or replace the backing list; a null list passed to the
	 * constructor becomes an empty one.
	 */
	public List<AttendAllBean> mList;
	private LayoutInflater mInflater;
	/**
	 * Compared with equals against each bean's shift date, so it must use the same text form, the
	 * yyyyMMdd form that getView parses.
	 */
	private String currentDate;

	private MyClick myClick;

	public MyClick getMyClick() {
		return myClick;
	}

	public void setMyClick(MyClick myClick) {
		this.myClick = myClick;
	}

	public CustomListAdapter(Context context, List<AttendAllBean> pList,MyClick myClick,String currentDate) {
		this.context = context;
		this.myClick = myClick;
		mInflater = LayoutInflater.from(context);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<AttendAllBean>();
		}
		this.currentDate = currentDate;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder=null;
		final AttendAllBean attendAllBean = mList.get(position);
		if (getCount() != 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.kq_list_item, parent, false);
				mViewHolder=new ViewHolder();
				mViewHolder.layoutAttence = (LinearLayout) convertView.findViewById(R.id.layout_attence);
				mViewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				mViewHolder.ivSb = (ImageView) convertView.findViewById(R.id.iv_sb);
				mViewHolder.ivXb = (ImageView) convertView.findViewById(R.id.iv_xb);
				mViewHolder.tvSbTime = (TextView) convertView.findViewById(R.id.tv_sb_time);
				mViewHolder.btnSbException = (Button) convertView.findViewById(R.id.btn_sb_exception);
				mViewHolder.tvXbTime = (TextView) convertView.findViewById(R.id.tv_xb_time);
				mViewHolder.btnXbException = (Button) convertView.findViewById(R.id.btn_xb_exception);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// On-duty status -1 shows the time with the exception button, 0 and 1 show the time
			// without it, and an empty status shows the not-punched text with the button. Any
			// other non-empty value leaves the recycled row's previous text and button untouched.
			if (!TextUtils.isEmpty(attendAllBean.getOnStatus())) {
				if ("-1".equals(attendAllBean.getOnStatus())) {
					mViewHolder.btnSbException.setText("异常考勤");
					mViewHolder.btnSbException.setVisibility(View.VISIBLE);
					mViewHolder.tvSbTime.setText(attendAllBean.getOnAtndTime());
				} else if ("0".equals(attendAllBean.getOnStatus())) {
					mViewHolder.btnSbException.setVisibility(View.GONE);
					mViewHolder.tvSbTime.setText(attendAllBean.getOnAtndTime());
				} else if ("1".equals(attendAllBean.getOnStatus())) {
					mViewHolder.btnSbException.setVisibility(View.GONE);
					mViewHolder.tvSbTime.setText(attendAllBean.getOnAtndTime());
				}
			}else {
				mViewHolder.tvSbTime.setText("上班未打卡");
				mViewHolder.btnSbException.setText("异常考勤");
				mViewHolder.btnSbException.setVisibility(View.VISIBLE);
			}
			
			// The off-duty half follows the same status rules as the on-duty half above.
			if (!TextUtils.isEmpty(attendAllBean.getOffStatus())) {
				if ("-1".equals(attendAllBean.getOffStatus())) {
					mViewHolder.btnXbException.setText("异常考勤");
					mViewHolder.btnXbException.setVisibility(View.VISIBLE);
					mViewHolder.tvXbTime.setText(attendAllBean.getOffAtndTime());
				} else if ("0".equals(attendAllBean.getOffStatus())) {
					mViewHolder.btnXbException.setVisibility(View.GONE);
					mViewHolder.tvXbTime.setText(attendAllBean.getOffAtndTime());
				} else if ("1".equals(attendAllBean.getOffStatus())) {
					mViewHolder.btnXbException.setVisibility(View.GONE);
					mViewHolder.tvXbTime.setText(attendAllBean.getOffAtndTime());
				}
			}else {
				mViewHolder.tvXbTime.setText("下班未打卡");
				mViewHolder.btnXbException.setText("异常考勤");
				mViewHolder.btnXbException.setVisibility(View.VISIBLE);
			}
			
			// Detail type picks the icon pair. Type 2 also hides both exception buttons,
			// overriding the status checks, and any other value keeps the icons a recycled row
			// already had.
			if ("1".equals(attendAllBean.getDetailType())) {
				//正常
		        mViewHolder.ivSb.setImageResource(R.drawable.kqmx_sb);
		        mViewHolder.ivXb.setImageResource(R.drawable.kqmx_xb);
			}else if ("2".equals(attendAllBean.getDetailType())) {
				mViewHolder.ivSb.setImageResource(R.drawable.kqmx_wq_sb);
				mViewHolder.ivXb.setImageResource(R.drawable.kqmx_wq_xb);
				mViewHolder.btnSbException.setVisibility(View.GONE);
				mViewHolder.btnXbException.setVisibility(View.GONE);
			}else if ("3".equals(attendAllBean.getDetailType())) {
				//加班
				mViewHolder.ivSb.setImageResource(R.drawable.kqmx_jb_sb);
				mViewHolder.ivXb.setImageResource(R.drawable.kqmx_jb_xb);
			}
			
			//今天
			if (attendAllBean.getShiftDate().equals(currentDate)) {
				// This check runs last, so today's row never shows an exception button, whatever
				// its status or type; getShiftDate must not be null here.
				mViewHolder.btnSbException.setVisibility(View.GONE);
				mViewHolder.btnXbException.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind, so a recycled row reports its current
			// position and bean rather than those it was first inflated for.
			mViewHolder.layoutAttence.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myClick.onMyClick(mList.get(position).getShiftDate());
				}
			});
			
			mViewHolder.btnSbException.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The second argument tells the callback which half was tapped: 1 for on-duty
					// here and 2 for off-duty below.
					myClick.onExceptionClick(attendAllBean,1);
				}
			});
			
			mViewHolder.btnXbException.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myClick.onExceptionClick(attendAllBean,2);
				}
			});
			// The shift date is read as 8 characters yyyyMMdd: characters 4-5 give the month and
			// 6-7 the day. These are rejoined as yyyy-MM-dd for DateUtils.getWeek and shown as
			// MM/dd followed by the weekday.
			String month = attendAllBean.getShiftDate().substring(4, 6);
			String day = attendAllBean.getShiftDate().substring(6, 8);
			String mWeek = DateUtils.getWeek(attendAllBean.getShiftDate().substring(0, 4)+"-"+attendAllBean.getShiftDate().substring(4, 6)+"-"+attendAllBean.getShiftDate().substring(6, 8), "yyyy-MM-dd");
			mViewHolder.tvDate.setText(month + "/" + day+" "+ mWeek);
			return convertView;
		}
		return null;
	}
	
	private static class ViewHolder {
		private Button btnSbException;
		private Button btnXbException;
		private TextView tvDate;
		private LinearLayout layoutAttence;
		private ImageView ivSb;
		private TextView tvSbTime;
		private ImageView ivXb;
		private TextView tvXbTime;
	}

	/**
	 * Implemented by the host screen: onExceptionClick receives the row's bean and the half (1 or
	 * 2), and onMyClick receives the tapped row's shift date.
	 */
	public interface MyClick {
		void onExceptionClick(AttendAllBean attendAllBean,int exceptionType);
		
		void onMyClick(String shiftDate);
	}
}
