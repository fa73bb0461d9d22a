/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what it is given and draws
 * nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.LineData;

/**
 * A plain View here; MPAndroidChart's charts are ViewGroups.
 */
public class LineChart extends View {
	private LineData data;
	private ComponentBase xAxis = new ComponentBase();
	private ComponentBase axisLeft = new ComponentBase();
	private ComponentBase axisRight = new ComponentBase();
	private ComponentBase legend = new ComponentBase();

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		// Only stores; MPAndroidChart also recomputes the chart.
		this.data = data;
	}

	public LineData getData() {
		return data;
	}

	public ComponentBase getXAxis() {
		return xAxis;
	}

	public ComponentBase getAxisLeft() {
		return axisLeft;
	}

	public ComponentBase getAxisRight() {
		return axisRight;
	}

	public ComponentBase getLegend() {
		return legend;
	}
}
