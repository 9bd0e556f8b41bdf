/*
 * Swaps in OTMonthDateView pages through the factory hook, so its getters can cast the cached
 * pages to that type.
 */
package com.ixlerix.attenceapp.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 加班和异常考勤日历：每页一个OTMonthDateView，第1073741824页是本月
 */
public class OTCalendarPager extends MyCalendarPager {

	/**
	 * Runs the parent setup, which already builds pages through the overridden newMonthDateView.
	 */
	public OTCalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public OTMonthDateView getCurrentDateView() {
		return (OTMonthDateView) super.getCurrentDateView();
	}

	public OTMonthDateView getOTMonthDateView(int position) {
		return (OTMonthDateView) getMonthDateView(position);
	}

	@Override
	MonthDateView newMonthDateView(Calendar month) {
		return new OTMonthDateView(getContext(), month);
	}
}
