/*
 * Turns a list of UserApplyBean requests into rows of the detail_two_message layout for a list
 * view. It follows the same recycle-and-bind path as the other detail adapter: the constructor
 * keeps the list or an empty one, and getView inflates a row or reuses one through a ViewHolder
 * tag, then fills it from the type and status codes. The differences are that each title depends
 * on whether the status is 0, and the approval text has three outcomes. The HR approver view is
 * looked up but never changed by the binding.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterDetailTwoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<UserApplyBean> list;

	/**
	 * A null list becomes an empty ArrayList, so getCount returns 0. A non-null list is kept by
	 * reference.
	 */
	public MessageCenterDetailTwoAdapter(Context context,
			List<UserApplyBean> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<UserApplyBean>();
		}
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
		// The position doubles as the id, so ids shift when items ahead of a row change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserApplyBean item = list.get(position);
		if (this.getCount() == 0) {

			convertView = null;

		} else {
			ViewHolder holder = null;
			// A row is inflated without being attached to the parent, and its eight views are
			// found once and stored in the tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.detail_two_message,
						parent, false);
				holder = new ViewHolder();
				holder.messageTime = (TextView) convertView
						.findViewById(R.id.message_time);
				holder.tittle = (TextView) convertView
						.findViewById(R.id.message_tittle);
				holder.tvMessageType = (TextView) convertView
						.findViewById(R.id.tv_message_type);
				holder.tvMessageTime = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder.tvMessageHours = (TextView) convertView
						.findViewById(R.id.tv_message_hours);
				holder.tvDept = (TextView) convertView
						.findViewById(R.id.tv_dept);
				holder.tvHr = (TextView) convertView.findViewById(R.id.tv_hr);
				holder.tvMessageThree = (TextView) convertView
						.findViewById(R.id.message_three);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String time[] = DateUtils.dateToMessageCenter(item.getCreateTime());
			// Elements 1 to 4 of the date array form "a-b c:d"; element 0 is unused.
			holder.messageTime.setText(time[1] + "-" + time[2] + " "
					+ time[3] + ":" + time[4]);
			// The label is reset on each bind because the field-work branch switches it to 地点：,
			// and recycled rows would otherwise keep that.
			holder.tvMessageThree.setText("时长：");
			if (item.getType() == 1) {
				// Status 0 gives the request wording; any other status, approved or refused, gives
				// the approval wording. The same rule applies to every type.
				if (item.getStatus() == 0) {
					holder.tittle.setText("请假申请");
				} else {
					holder.tittle.setText("您的请假审批");
				}
				if ("1".equals(item.getLeaveType())) {
					holder.tvMessageType.setText("调休");
				} else {
					holder.tvMessageType.setText("事假");
				}
				holder.tvMessageTime.setText(item.getLeaveStartTime() + " - "
						+ item.getLeaveEndTime());
				// Hours stay empty for the literal string "null". Other non-numeric text makes
				// Integer.valueOf throw NumberFormatException.
				holder.tvMessageHours.setText("");
				if (!"null".equals(item.getLeaveHours())) {
					// 小于8小时
					if (Integer.valueOf(item.getLeaveHours()) < 8) {
						// Below 8 hours the raw value is shown, so "3" gives 调休3小时. Leave types
						// other than "1" or "2" leave the duration empty.
						if ("1".equals(item.getLeaveType())) {
							holder.tvMessageHours.setText("调休"
									+ item.getLeaveHours() + "小时");
						} else if ("2".equals(item.getLeaveType())) {
							holder.tvMessageHours.setText("请假"
									+ item.getLeaveHours() + "小时");
						}
					} else {
						// 不小于8小时
						int extrHours = Integer.valueOf(item.getLeaveHours());
						if ("1".equals(item.getLeaveType())) {
							// 取余
							if (extrHours % 8 != 0) {
								// Integer division and remainder run before concatenation, so 12
								// hours gives 1天4小时 and 24 hours gives 3天 in the branch below.
								holder.tvMessageHours.setText("调休"
										+ Integer.valueOf(item.getLeaveHours())
										/ 8
										+ "天"
										+ Integer
												.valueOf(item.getLeaveHours())
										% 8 + "小时");
							} else {
								holder.tvMessageHours.setText("调休"
										+ Integer.valueOf(item.getLeaveHours())
										/ 8 + "天");
							}
						} else if ("2".equals(item.getLeaveType())) {
							// 取余
							if (extrHours % 8 != 0) {
								holder.tvMessageHours.setText("请假"
										+ Integer.valueOf(item.getLeaveHours())
										/ 8
										+ "天"
										+ Integer
												.valueOf(item.getLeaveHours())
										% 8 + "小时");
							} else {
								holder.tvMessageHours.setText("请假"
										+ Integer.valueOf(item.getLeaveHours())
										/ 8 + "天");
							}
						}
					}
				}
				// Both views are made visible again because type 4 and 5 rows hide them.
				holder.tvMessageThree.setVisibility(View.VISIBLE);
				holder.tvMessageHours.setVisibility(View.VISIBLE);
			} else if (item.getType() == 2) {
				if (item.getStatus() == 0) {
					holder.tittle.setText("加班申请");
				} else {
					holder.tittle.setText("您的加班审批");
				}
				if ("0".equals(item.getOTType())) {
					holder.tvMessageType.setText("加班");
				} else if ("1".equals(item.getOTType())) {
					holder.tvMessageType.setText("周末加班");
				} else {
					holder.tvMessageType.setText("节假日加班");
				}
				holder.tvMessageTime.setText(item.getOTAtndDate() + " "
						+ item.getOTStartTime() + " - " + item.getOTEndTime());
				holder.tvMessageThree.setVisibility(View.VISIBLE);
				// The hours view is hidden, and becomes visible only when an hours value is present.
				holder.tvMessageHours.setVisibility(View.GONE);
				if (!"null".equals(item.getOTHours())) {
					holder.tvMessageHours
							.setText("加班" + item.getOTHours() + "小时");
					holder.tvMessageHours.setVisibility(View.VISIBLE);
				}
			} else if (item.getType() == 3) {
				if (item.getStatus() == 0) {
					holder.tittle.setText("异常申请");
				} else {
					holder.tittle.setText("您的异常审批");
				}
				if ("1".equals(item.getAbnorType())) {
					holder.tvMessageTime.setText(item.getAbnorDate());
					// Attendance type "1" selects clock-in wording; anything else, including null,
					// selects clock-out wording.
					if ("1".equals(item.getAbnorAtndType())) {
						holder.tvMessageType.setText("上班漏打卡");
						holder.tvMessageHours.setText("上班："
								+ item.getAbnorAtndTime());
					} else {
						holder.tvMessageType.setText("下班漏打卡");
						holder.tvMessageHours.setText("下班："
								+ item.getAbnorAtndTime());
					}
				} else if ("0".equals(item.getAbnorType())) {
					holder.tvMessageTime.setText(item.getAbnorDate());
					if ("1".equals(item.getAbnorAtndType())) {
						holder.tvMessageType.setText("迟到");
						// Math.abs drops the sign of the parsed minutes, so "-20" becomes 迟到20分.
						holder.tvMessageHours.setText("迟到"
								+ Math.abs(Integer.valueOf(item
										.getAbnorAtndTime())) + "分");
					} else {
						holder.tvMessageType.setText("早退");
						holder.tvMessageHours.setText("早退"
								+ Math.abs(Integer.valueOf(item
										.getAbnorAtndTime())) + "分");
					}
				} else if ("2".equals(item.getAbnorType())) {
					holder.tvMessageType.setText("外勤");
					holder.tvMessageTime.setText(item.getAbnorDate());
					holder.tvMessageThree.setText("地点：");
					holder.tvMessageHours.setText(item.getAbnorAddress());
				}
				// An abnormality type outside "0", "1" and "2" sets no kind or time text, so those
				// views keep their previous contents.
				holder.tvMessageThree.setVisibility(View.VISIBLE);
				holder.tvMessageHours.setVisibility(View.VISIBLE);
			} else if (item.getType() == 4) {
				if (item.getStatus() == 0) {
					holder.tittle.setText("加入公司申请");
				} else {
					holder.tittle.setText("您的加入公司审批");
				}
				holder.tvMessageType.setText("加入公司");
				holder.tvMessageTime.setText(item.getCreateTime());
				holder.tvMessageThree.setVisibility(View.GONE);
				holder.tvMessageHours.setVisibility(View.GONE);
			} else if (item.getType() == 5) {
				if (item.getStatus() == 0) {
					holder.tittle.setText("手机解绑申请");
				} else {
					holder.tittle.setText("您的解绑审批");
				}
				holder.tvMessageType.setText("手机解绑");
				holder.tvMessageTime.setText(item.getCreateTime());
				holder.tvMessageThree.setVisibility(View.GONE);
				holder.tvMessageHours.setVisibility(View.GONE);
			}
			// Unlike the other detail adapter, any status besides 0 and -1 falls to the approved
			// wording. That includes both 1 and 2.
			if (item.getStatus() == 0) {
				holder.tvDept.setText("待审核");
				holder.tvDept.setTextColor(Color.parseColor("#666666"));
			} else if (item.getStatus() == -1) {
				holder.tvDept.setText("申请已审核(拒绝)");
				holder.tvDept.setTextColor(Color.parseColor("#ff0000"));
			} else {
				holder.tvDept.setText("审批通过");
				holder.tvDept.setTextColor(Color.parseColor("#79CE36"));
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's eight TextViews, built once per inflated row and read from the view tag on
	 * reuse.
	 */
	private static class ViewHolder {
		private TextView messageTime;
		private TextView tittle;
		private TextView tvMessageType;
		private TextView tvMessageTime;
		private TextView tvMessageHours;
		private TextView tvDept;
		private TextView tvHr;
		private TextView tvMessageThree;
	}
}
