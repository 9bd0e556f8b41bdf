package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt here): the slices of a pie and
 * their colours, used in turn.
 */
public class PieDataSet {

	private List<Entry> entries;
	private String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float selectionShift;

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public List<Integer> getColors() {
		return colors;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setSelectionShift(float selectionShift) {
		this.selectionShift = selectionShift;
	}
}
