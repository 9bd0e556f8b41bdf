package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt here): one value of a data set
 * and the index of its x label.
 */
public class Entry {

	private float value;
	private int xIndex;

	public Entry(float value, int xIndex) {
		this.value = value;
		this.xIndex = xIndex;
	}

	public float getValue() {
		return value;
	}
}
