package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt here): the legend's settings.
 * The stand-in's chart draws no legend.
 */
public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
	private float xEntrySpace;
	private float yEntrySpace;
	private boolean enabled = true;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
