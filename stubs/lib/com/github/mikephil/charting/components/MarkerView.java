// Stand-in for MPAndroidChart 2.1.x: the view a chart shows over a highlighted value, built from the given
// layout. The plain chart highlights nothing, so it is never shown.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public abstract void refreshContent(Entry e, Highlight highlight);

	public abstract int getXOffset();

	public abstract int getYOffset();
}
