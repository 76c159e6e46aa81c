// Stand-in for MPAndroidChart 2.1.x: a line chart that holds its data and draws it plainly: the axes with
// their labels and grid, each data set as a polyline in its colour with circles and values, or the no-data
// text when there is no value to draw. It neither animates, zooms, highlights, draws borders nor shows the marker;
// those setters change nothing.
package com.github.mikephil.charting.charts;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {

	private static final int LABEL_COUNT = 6;

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	/**
	 * The legend is held for its setters, but onDraw never draws it, whereas MPAndroidChart draws
	 * a legend under the chart by default.
	 */
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private LineData data;
	private String description = "Description";
	private int descriptionColor = Color.BLACK;
	private String noDataText = "No chart data available.";
	private boolean drawGridBackground = true;
	private int gridBackgroundColor = Color.rgb(240, 240, 240);

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setDescriptionColor(int color) {
		descriptionColor = color;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		gridBackgroundColor = color;
	}

	public void setBorderColor(int color) {
	}

	public void setMarkerView(MarkerView v) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	/** Draws the final state at once: the plain chart does not animate. */
	public void animateX(int durationMillis, Easing.EasingOption option) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setPathEffect(null);
		int values = 0;
		for (int i = 0; data != null && data.dataSets != null && i < data.dataSets.size(); i++)
			values += data.dataSets.get(i).yVals.size();
		if (values == 0) { // like the library: no data set with values gives the no-data text
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextSize(12 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		float left = 40 * density, top = 15 * density;
		float right = getWidth() - 15 * density, bottom = getHeight() - 20 * density;

		// range of the left axis, as the library computes it
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.dataSets)
			for (Entry e : set.yVals) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		if (min > max)
			min = max = 0;
		if (!Float.isNaN(axisLeft.axisMinValue))
			min = axisLeft.axisMinValue;
		if (!Float.isNaN(axisLeft.axisMaxValue))
			max = axisLeft.axisMaxValue;
		if (axisLeft.startAtZero) {
			if (min < 0 && max < 0)
				max = 0;
			else
				min = 0;
		}
		if (max <= min)
			max = min + 1;

		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gridBackgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// y labels and horizontal grid lines
		paint.setStrokeWidth(1);
		paint.setTextSize(axisLeft.textSize * density);
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < LABEL_COUNT; i++) {
			// The six labels split min to max into equal steps, whereas MPAndroidChart rounds its
			// label interval to a round step.
			float v = min + (max - min) * i / (LABEL_COUNT - 1);
			float y = yPos(v, min, max, top, bottom);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(axisLeft.gridColor);
			paint.setPathEffect(axisLeft.gridDashPathEffect);
			canvas.drawLine(left, y, right, y, paint);
			paint.setPathEffect(null);
			if (axisLeft.enabled && axisLeft.textSize > 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(axisLeft.textColor);
				canvas.drawText(String.valueOf(Math.round(v)), left - 4 * density, y + paint.getTextSize() / 3, paint);
			}
		}

		// x labels and vertical grid lines
		int count = data.xVals == null ? 0 : data.xVals.size();
		paint.setTextSize(10 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			float x = xPos(i, count, left, right);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(xAxis.gridColor);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(xAxis.textColor);
			canvas.drawText(data.xVals.get(i), x, bottom + 14 * density, paint);
		}

		// axis lines
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(axisLeft.axisLineColor);
		if (axisLeft.enabled)
			canvas.drawLine(left, top, left, bottom, paint);
		// Only the right axis line is drawn, with no labels or grid of its own, whereas
		// MPAndroidChart's right axis shows labels by default.
		paint.setColor(axisRight.axisLineColor);
		if (axisRight.enabled)
			canvas.drawLine(right, top, right, bottom, paint);
		paint.setColor(Color.GRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// the data sets
		for (LineDataSet set : data.dataSets) {
			Path path = new Path();
			for (int i = 0; i < set.yVals.size(); i++) {
				Entry e = set.yVals.get(i);
				float x = xPos(e.getXIndex(), count, left, right), y = yPos(e.getVal(), min, max, top, bottom);
				if (i == 0)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.color);
			paint.setStrokeWidth(set.lineWidth * density);
			paint.setPathEffect(set.dashPathEffect);
			canvas.drawPath(path, paint);
			paint.setPathEffect(null);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(set.valueTextSize * density);
			for (Entry e : set.yVals) {
				float x = xPos(e.getXIndex(), count, left, right), y = yPos(e.getVal(), min, max, top, bottom);
				paint.setColor(set.circleColor);
				canvas.drawCircle(x, y, set.circleSize * density, paint);
				if (set.drawCircleHole) {
					paint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, set.circleSize * density / 2, paint);
				}
				paint.setColor(data.valueTextColor);
				canvas.drawText(String.valueOf(Math.round(e.getVal())), x, y - set.circleSize * density - 3 * density, paint);
			}
		}

		if (description != null && description.length() > 0) {
			paint.setColor(descriptionColor);
			paint.setTextSize(9 * density);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 10 * density, getHeight() - 4 * density, paint);
		}
	}

	private static float xPos(int index, int count, float left, float right) {
		return count <= 1 ? (left + right) / 2 : left + (right - left) * index / (count - 1);
	}

	private float yPos(float v, float min, float max, float top, float bottom) {
		float f = (v - min) / (max - min);
		return axisLeft.inverted ? top + f * (bottom - top) : bottom - f * (bottom - top);
	}
}
