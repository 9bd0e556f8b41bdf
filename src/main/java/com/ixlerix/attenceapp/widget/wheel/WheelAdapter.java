package com.ixlerix.attenceapp.widget.wheel;

/**
 * Same contract as the singlewheel WheelAdapter, but the two types are not interchangeable.
 */
public interface WheelAdapter {

	/**
	 * 方法的作用： 获取wheelview的个数
	 */
	int getItemsCount();

	/**
	 * 获取最大长度
	 */
	int getMaximumLength();

	/**
	 * 方法的作用： 获取指定位置的String值
	 * 
	 * @param index
	 */
	String getItem(int index);

}
