/*
 * Builds a seven-row grid of TextViews for one month: the first row shows weekday labels, and the
 * rest place day numbers so day 1 sits under its weekday. Cells for real days are kept in dayViews
 * and tagged with their number. refresh repaints every day cell from the selection range and
 * markedDays, so each change to either must be followed by refresh. Subclasses override onDayClick
 * and dayText to change how selection works and what a cell shows.
 */
package com.ixlerix.attenceapp.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 一个月的日期表：星期行下面6行7列，每天是一个TextView（tag为几号），点一天通过DateClick报出几号。
 * 第一次点的那天到最近点的那天标为选中，resetMonthDateView清除选中。
 */
public class MonthDateView extends LinearLayout {

	public interface DateClick {
		void onClickOnDate(String day);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 每行的高度（dp），连星期行共7行 */
	static final int ROW_HEIGHT = 44;
	static final int ROWS = 7;
	private final Calendar monthCalendar;
	private final TextView[] dayViews;
	/** 标出的日子（底色浅红） */
	final Set<Integer> markedDays = new HashSet<Integer>();
	private DateClick dateClick;
	private int selFirst;
	private int selLast;

	MonthDateView(Context context, Calendar month) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// Cloned so later changes to the caller's Calendar can't shift this page.
		monthCalendar = (Calendar) month.clone();
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Number of blank cells before day 1: a month starting on Wednesday gives 4 - 1 = 3.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Sized to the real month length, e.g. 29 for February in a leap year; index day - 1 holds
		// that day's cell.
		dayViews = new TextView[first.getActualMaximum(Calendar.DAY_OF_MONTH)];
		// 44dp in pixels; at density 2.0 each row is 88px.
		int rowHeight = Math.round(ROW_HEIGHT * getResources().getDisplayMetrics().density);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				// With offset 3, row 1 column 3 gives day 1 and row 2 column 0 gives (1*7) + 0 - 3
				// + 1 = 5. Values outside 1..month length leave the cell blank, untagged and not
				// clickable; six rows of days give 42 cells, enough for a 31-day month with offset
				// 6 (37 cells).
				final int day = (row - 1) * 7 + col - offset + 1;
				if (row == 0) {
					cell.setText(WEEK[col]);
					cell.setTextColor(Color.parseColor("#999999"));
				} else if (day >= 1 && day <= dayViews.length) {
					dayViews[day - 1] = cell;
					cell.setTag(day);
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// day is final inside each loop pass, so every listener reports its
							// own cell's number.
							onDayClick(day);
						}
					});
				}
			}
		}
		// Day cells were created without text, so this first refresh fills in numbers and colours.
		refresh();
	}

	/** 这一页的年月（本月是今天，其他月是1号） */
	public Calendar getMonthCalendar() {
		// Returns a copy, so callers may change fields without moving this page's month.
		return (Calendar) monthCalendar.clone();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	/** 清除选中 */
	public void resetMonthDateView() {
		// selFirst 0 means no selection, since real days start at 1.
		select(0, 0);
	}

	void onDayClick(int day) {
		// With no selection a click selects that day alone; after that the first day stays the
		// anchor and the range runs to the newest click. For example, clicking 10, then 5, selects
		// 5..10, and a later click on 20 selects 10..20.
		select(selFirst == 0 ? day : selFirst, day);
		if (dateClick != null) {
			dateClick.onClickOnDate(String.valueOf(day));
		}
	}

	void select(int first, int last) {
		selFirst = first;
		selLast = last;
		refresh();
	}

	/** 日期格里的文字 */
	CharSequence dayText(int day) {
		return String.valueOf(day);
	}

	/** 这一天的班次："白"为周一到周五的白班，"休"为周末休息 */
	String banCi(int day) {
		// Works on a copy, so the page's own Calendar is not changed.
		Calendar c = getMonthCalendar();
		c.set(Calendar.DAY_OF_MONTH, day);
		int week = c.get(Calendar.DAY_OF_WEEK);
		// Only the weekday decides the label; no holiday or roster data is consulted.
		return week == Calendar.SATURDAY || week == Calendar.SUNDAY ? "休" : "白";
	}

	void refresh() {
		for (int day = 1; day <= dayViews.length; day++) {
			TextView cell = dayViews[day - 1];
			// min and max make the range independent of click order.
			boolean selected = selFirst != 0 && day >= Math.min(selFirst, selLast) && day <= Math.max(selFirst, selLast);
			cell.setText(dayText(day));
			cell.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
			// The selection colour wins over the marked colour; days that are neither stay
			// transparent.
			cell.setBackgroundColor(selected ? Color.parseColor("#0894EC") : markedDays.contains(day) ? Color.parseColor("#FFD6D6") : Color.TRANSPARENT);
		}
	}
}
