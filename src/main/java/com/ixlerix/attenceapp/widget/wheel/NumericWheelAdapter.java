package com.ixlerix.attenceapp.widget.wheel;

/**
 * 数字滚轮的适配器：从min到max的整数，后面跟着标签（如"年"）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private String label = "";

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length()) + label.length();
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? (minValue + index) + label : null;
	}
}
