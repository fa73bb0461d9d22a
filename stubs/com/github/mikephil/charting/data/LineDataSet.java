/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what it is given and draws
 * nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
	private List<Entry> entries;
	private String label;
	private int[] colors;
	private boolean drawCircles = true;
	private boolean drawValues = true;

	public LineDataSet(List<Entry> entries, String label) {
		// A null list is kept here; MPAndroidChart replaces it with an empty one.
		this.entries = entries;
		this.label = label;
	}

	public void setColors(int... colors) {
		this.colors = colors;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	@Override
	public int getEntryCount() {
		return entries.size();
	}

	@Override
	public Entry getEntryForIndex(int index) {
		return entries.get(index);
	}
}
