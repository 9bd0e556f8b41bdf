/*
 * Changes MonthDateView so each click selects only that day and reports its number and
 * weekday-based shift label through its own DateClick.
 */
package com.ixlerix.attenceapp.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * 外勤日历的一个月：点一天只选中这一天，通过DateClick报出几号和班次
 */
public class OWMonthDateView extends MonthDateView {

	public interface DateClick {
		void onClickOnDate(String selectDay, String banCi);
	}

	private DateClick dateClick;

	OWMonthDateView(Context context, Calendar month) {
		super(context, month);
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	@Override
	void onDayClick(int day) {
		// Replaces range selection with a single day, and the parent's DateClick is not called.
		select(day, day);
		if (dateClick != null) {
			dateClick.onClickOnDate(String.valueOf(day), banCi(day));
		}
	}
}
