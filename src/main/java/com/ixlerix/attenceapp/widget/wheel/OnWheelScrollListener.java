package com.ixlerix.attenceapp.widget.wheel;

/**
 * Reports only scroll start and end.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback方法是当滚动被称为开始时
	 * @param wheel 滚动的wheel
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback方法当滚动的称为时结束
	 * @param wheel 结束的wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
