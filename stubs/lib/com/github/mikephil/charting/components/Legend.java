// Stand-in for MPAndroidChart 2.1.x: the chart's legend. The plain chart draws no legend, so its
// setters change nothing.
package com.github.mikephil.charting.components;

public class Legend {

	public enum LegendForm {
		LINE
	}

	public void setForm(LegendForm form) {
	}

	public void setTextColor(int color) {
	}
}
