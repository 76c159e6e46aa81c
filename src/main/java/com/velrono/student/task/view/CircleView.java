package com.velrono.student.task.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.student.R;

/**
 * 作业得分率圆环：灰色底环上按进度(0-100)画出彩色圆弧，中间显示两行文字
 * setText("78%,作业得分率") 逗号前为大字，逗号后为小字
 */
public class CircleView extends View {

	/** 进度 0-100 */
	private int progress = 0;
	/** 中间的大字 */
	private String valueText = "";
	/** 中间的小字 */
	private String labelText = "";

	private Paint ringPaint;
	private Paint progressPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private final RectF oval = new RectF();
	private float density;

	public CircleView(Context context) {
		super(context);
		init(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		int mainColor = context.getResources().getColor(R.color.app_main_color);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.parseColor("#e5e5e5"));

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(mainColor);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(mainColor);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(Color.parseColor("#888888"));
	}

	/**
	 * 设置中间的文字，格式 "大字,小字"
	 */
	public void setText(String text) {
		int index = text.indexOf(',');
		if (index < 0) {
			valueText = text;
			labelText = "";
		} else {
			valueText = text.substring(0, index);
			labelText = text.substring(index + 1);
		}
		invalidate();
	}

	/**
	 * 设置进度，0-100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float stroke = size / 12;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = (size - stroke) / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		ringPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// 从正上方顺时针画
		canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);

		valuePaint.setTextSize(size / 5);
		labelPaint.setTextSize(Math.max(size / 11, 10 * density));
		canvas.drawText(valueText, cx, cy, valuePaint);
		canvas.drawText(labelText, cx, cy + labelPaint.getTextSize() * 1.6f, labelPaint);
	}
}
