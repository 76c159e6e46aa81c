// Stand-in for MPAndroidChart 2.1.x: the x labels and the data sets of a LineChart.
package com.github.mikephil.charting.data;

import java.util.List;

import android.graphics.Color;

public class LineData {

	public final List<String> xVals;
	public final List<LineDataSet> dataSets;
	public int valueTextColor = Color.BLACK;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}
}
