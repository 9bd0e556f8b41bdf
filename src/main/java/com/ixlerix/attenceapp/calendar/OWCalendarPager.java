/*
 * Swaps in OWMonthDateView pages through the factory hook, so its getters can cast the cached
 * pages to that type.
 */
package com.ixlerix.attenceapp.calendar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 外勤日历：每页一个OWMonthDateView，第1073741824页是本月
 */
public class OWCalendarPager extends MyCalendarPager {

	/**
	 * Runs the parent setup, which already builds pages through the overridden newMonthDateView.
	 */
	public OWCalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public OWMonthDateView getCurrentDateView() {
		return (OWMonthDateView) super.getCurrentDateView();
	}

	public OWMonthDateView getOWMonthDateView(int position) {
		return (OWMonthDateView) getMonthDateView(position);
	}

	@Override
	MonthDateView newMonthDateView(Calendar month) {
		return new OWMonthDateView(getContext(), month);
	}
}
