/*
 * Draws the ImageView's normal output into an offscreen bitmap the size of the view. It then
 * paints a circle filled from that bitmap, so only the circular part appears.
 */
package com.velrono.student.view.roundedImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片只画在以视图中心为圆心、短边为直径的圆内（背景不裁剪）
 */
public class RoundedImageView extends ImageView {

	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 按缩放方式画好的整幅图片，大小和视图一样 */
	private Bitmap drawBitmap;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no drawable, or before layout gives the view a size, it draws as a plain ImageView.
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// The offscreen bitmap is reused across draws and recreated only when the view size
		// changes.
		if (drawBitmap == null || drawBitmap.getWidth() != width || drawBitmap.getHeight() != height) {
			drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		// 先按 ImageView 的方式把图片画到位图上，再用它填充一个圆
		drawBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(drawBitmap));
		bitmapPaint.setShader(new BitmapShader(drawBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is half the shorter side: a 200x100 view gets centre (100, 50) and radius 50.
		// The circle stays inside the bitmap, so the CLAMP edges are never sampled.
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, bitmapPaint);
	}
}
