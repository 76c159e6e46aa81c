// Stand-in for MPAndroidChart 2.1.x: a y axis of a chart (left or right), its range, labels and grid. The
// plain chart draws no limit lines, so removeAllLimitLines and setDrawLimitLinesBehindData change nothing.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class YAxis {

	public boolean enabled = true;
	public int gridColor = Color.GRAY;
	public int textColor = Color.BLACK;
	public float textSize = 10f;
	public int axisLineColor = Color.GRAY;
	public float axisMaxValue = Float.NaN;
	public float axisMinValue = Float.NaN;
	public boolean startAtZero = true;
	public boolean inverted;
	public DashPathEffect gridDashPathEffect;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public void removeAllLimitLines() {
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
	}
}
