package com.ixlerix.attenceapp.widget.wheel;

/**
 * Wheel改变的监听接口
 *
 */
public interface OnWheelChangedListener {
	/**
	 * Callback方法是，有滚轮方法改变时
	 * @param wheel 这个滚轮已经改变
	 * @param oldValue 旧的值
	 * @param newValue 新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
