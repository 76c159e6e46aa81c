// Stand-in for MPAndroidChart 2.1.x: one line of a LineChart, its entries and how it is drawn. The fill
// setters change nothing (the app does not turn filling on).
package com.github.mikephil.charting.data;

import java.util.List;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LineDataSet {

	public final List<Entry> yVals;
	public final String label;
	public DashPathEffect dashPathEffect;
	public int color = Color.rgb(140, 234, 255);
	public int circleColor = Color.rgb(140, 234, 255);
	public float lineWidth = 1f;
	public float circleSize = 4f;
	public boolean drawCircleHole = true;
	public float valueTextSize = 17f;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public void disableDashedLine() {
		dashPathEffect = null;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setFillAlpha(int alpha) {
	}

	public void setFillColor(int color) {
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}
}
