package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt here): a pie's x labels and its
 * data set.
 */
public class PieData {

	private List<String> xVals;
	private PieDataSet dataSet;
	private boolean drawValues = true;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}
}
