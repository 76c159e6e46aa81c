// Stand-in for MPAndroidChart 2.1.x: the x axis of a chart (labels at the bottom, one grid line per label).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class XAxis {

	public int gridColor = Color.GRAY;
	public int textColor = Color.BLACK;

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}
}
