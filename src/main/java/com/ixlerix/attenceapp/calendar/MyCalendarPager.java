/*
 * Makes a ViewPager with a practically endless run of month pages, starting on the current month
 * so the user can swipe far either way. Page views are cached by position: getMonthDateView builds
 * and stores a page on first request, destroyItem drops it, and newMonthDateView is the factory
 * hook subclasses override. onMeasure supplies a full month's height when the layout does not fix
 * one.
 */
package com.ixlerix.attenceapp.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * 按月翻页的日历：第1073741824页是本月，前面的页是之前的月，后面的页是之后的月。
 * 每页的MonthDateView在取用时建立（还没显示的页也可以取），页被移走时丢弃。
 */
public class MyCalendarPager extends ViewPager {

	/** 本月所在的页 */
	public static final int CURRENT_PAGE = 1073741824;
	/**
	 * Page views by position; an entry may exist before the pager shows it, and instantiateItem
	 * then reuses it.
	 */
	private final SparseArray<MonthDateView> views = new SparseArray<MonthDateView>();

	public MyCalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Integer.MAX_VALUE pages with the current month at 2^30 leave about a billion
				// months on each side.
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its view itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				MonthDateView view = getMonthDateView(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				// Dropping the cache entry means a page swiped back into range is rebuilt, losing
				// its selection and marked days.
				views.remove(position);
			}
		});
		// Jumps without animation, so the pager opens on the current month.
		setCurrentItem(CURRENT_PAGE, false);
	}

	public MonthDateView getCurrentDateView() {
		return getMonthDateView(getCurrentItem());
	}

	public MonthDateView getMonthDateView(int position) {
		MonthDateView view = views.get(position);
		if (view == null) {
			// The current page keeps today's date, while every other page is set to the 1st before
			// adding the month difference; position CURRENT_PAGE - 1 is last month.
			Calendar month = Calendar.getInstance();
			if (position != CURRENT_PAGE) {
				month.set(Calendar.DAY_OF_MONTH, 1);
				month.add(Calendar.MONTH, position - CURRENT_PAGE);
			}
			view = newMonthDateView(month);
			// Stored before returning, so later calls for this position get the same instance.
			views.put(position, view);
		}
		return view;
	}

	/**
	 * Factory hook; the subclasses return their own MonthDateView type here, and their casting
	 * getters rely on that.
	 */
	MonthDateView newMonthDateView(Calendar month) {
		return new MonthDateView(getContext(), month);
	}

	/** 高度不定时取一个月的高度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Seven rows of 44dp; at density 3.0 that is 924px.
			int height = Math.round(MonthDateView.ROWS * MonthDateView.ROW_HEIGHT * getResources().getDisplayMetrics().density);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// AT_MOST caps the height at the parent's limit, while UNSPECIFIED keeps the full
				// month height.
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
