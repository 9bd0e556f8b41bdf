/*
 * Changes MonthDateView so a click selects just one day and reports it with its shift label
 * through its own DateClick interface; the parent's DateClick set through the parent setter is not
 * called by this class's click handler. Marks added with setExceptionDate or setLeaves stay until
 * the page is discarded.
 */
package com.ixlerix.attenceapp.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * 加班和异常考勤日历的一个月：每天下面写着班次（"白"或"休"），点一天只选中这一天，
 * 通过DateClick报出几号和班次；标出的日子（异常的那天）底色为浅红
 */
public class OTMonthDateView extends MonthDateView {

	public interface DateClick {
		void onClickOnDate(String day, String banCi);
	}

	private DateClick dateClick;

	OTMonthDateView(Context context, Calendar month) {
		super(context, month);
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	/** 标出这个日期（yyyyMMdd），只在它属于这一页的年月时 */
	public void setExceptionDate(String date) {
		Calendar month = getMonthCalendar();
		// Calendar months are 0-based, so MM is compared with MONTH + 1; "03" matches a March page
		// and a dd of "05" marks day 5. Strings shorter than 8 are ignored, and non-digit text
		// throws NumberFormatException.
		if (date.length() >= 8 && Integer.parseInt(date.substring(0, 4)) == month.get(Calendar.YEAR)
				&& Integer.parseInt(date.substring(4, 6)) == month.get(Calendar.MONTH) + 1) {
			setLeaves(Integer.parseInt(date.substring(6, 8)));
		}
	}

	/** 标出这个月的第day天 */
	public void setLeaves(int day) {
		// A Set, so marking a day twice has no effect; nothing in this class clears marks.
		markedDays.add(day);
		refresh();
	}

	@Override
	void onDayClick(int day) {
		// Both ends are equal, so the selection is always one day.
		select(day, day);
		if (dateClick != null) {
			dateClick.onClickOnDate(String.valueOf(day), banCi(day));
		}
	}

	@Override
	CharSequence dayText(int day) {
		// The day number and its shift label on two lines, e.g. "6\n休" for a weekend day.
		return day + "\n" + banCi(day);
	}
}
