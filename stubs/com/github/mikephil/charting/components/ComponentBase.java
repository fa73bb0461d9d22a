/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what it is given and draws
 * nothing.
 */
package com.github.mikephil.charting.components;

/** An axis or the legend. */
public class ComponentBase {
	private int textColor;

	public void setTextColor(int color) {
		textColor = color;
	}
}
