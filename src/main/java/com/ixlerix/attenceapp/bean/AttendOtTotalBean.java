/*
 * Carries an overtime and time-off summary: totals kept as strings and two detail lists, set
 * either by the constructor or by Gson from matching JSON keys. The two nested record types have
 * the same fields but are separate classes, so each list keeps its own element type. They have
 * only getters, so their fields are set only from outside through reflection. The getters return
 * the stored lists themselves, so a caller's changes alter this object.
 */
package com.ixlerix.attenceapp.bean;

import java.util.List;

/**
 * 加班调休统计（user/GetStatistics），由Gson解析，字段名即JSON键
 */
public class AttendOtTotalBean {

	private String overtimeHours; // 加班时长
	private String leaveHours; // 调休时长
	private String sumHours; // 剩余总时长
	private String preSumHours; // 之前累计时长
	private List<OverTimesBean> overTimes; // 加班明细
	private List<LeavesBean> leaves; // 调休明细

	/**
	 * Lists are stored by reference and not checked, so a null list stays null and its getter
	 * returns null.
	 */
	public AttendOtTotalBean(String overtimeHours, String leaveHours, String sumHours, String preSumHours,
			List<OverTimesBean> overTimes, List<LeavesBean> leaves) {
		this.overtimeHours = overtimeHours;
		this.leaveHours = leaveHours;
		this.sumHours = sumHours;
		this.preSumHours = preSumHours;
		this.overTimes = overTimes;
		this.leaves = leaves;
	}

	public String getOvertimeHours() {
		return overtimeHours;
	}

	public String getLeaveHours() {
		return leaveHours;
	}

	public String getSumHours() {
		return sumHours;
	}

	public String getPreSumHours() {
		return preSumHours;
	}

	public List<OverTimesBean> getOverTimes() {
		return overTimes;
	}

	public List<LeavesBean> getLeaves() {
		return leaves;
	}

	/** 一条加班记录 */
	public static class OverTimesBean {
		private String atndDate; // yyyyMMdd
		private String startTime;
		private String endTime;
		/**
		 * Hours are kept as the received text; nothing here parses them into numbers.
		 */
		private String hours;
		private String reason;

		public String getAtndDate() {
			return atndDate;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getHours() {
			return hours;
		}

		public String getReason() {
			return reason;
		}
	}

	/** 一条调休记录 */
	public static class LeavesBean {
		private String atndDate; // yyyyMMdd
		private String startTime;
		private String endTime;
		private String hours;
		private String reason;

		public String getAtndDate() {
			return atndDate;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getHours() {
			return hours;
		}

		public String getReason() {
			return reason;
		}
	}
}
