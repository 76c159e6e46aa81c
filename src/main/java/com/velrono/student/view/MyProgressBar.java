/*
 * A ProgressBar that draws the string comeText, in white 18-pixel text, centred over the normally
 * drawn bar. The text comes from the four-argument constructor or from setText. onDraw calls
 * comeText.length(), so the text must be set before the first draw.
 */
package com.velrono.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
	Paint mPaint;
	String text;
	String comeText;

	public MyProgressBar(Context context) {
		super(context);
		initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle, String text) {
		super(context, attrs, defStyle);
		initText();
		this.comeText = text;
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(comeText, 0, comeText.length(), rect);
		// Subtracting the text bounds' centre puts the text's centre on the view's centre. With a
		// width of 200 and a bounds centerX of 30, x is 70.
		int x = getWidth() / 2 - rect.centerX();
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(comeText, x, y, mPaint);
	}

	private void initText() {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(18);
	}

	/**
	 * There is no invalidate here, so the new text shows at the next redraw.
	 */
	public void setText(String progress) {
		this.comeText = progress;
	}

}
