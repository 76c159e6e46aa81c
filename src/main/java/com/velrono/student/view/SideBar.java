/*
 * Draws the 27 index letters in equal-height cells and maps each touch to a cell by its vertical
 * position. While a finger is down or moving, each change of cell fires the listener once and
 * shows the letter in the optional TextView. Lifting or cancelling clears the highlight and
 * background and hides that TextView. The choose index is shared by touch handling and drawing,
 * and drawing paints the chosen letter in its own colour.
 */
package com.velrono.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母索引条（A-Z 和 #）：按住或滑过某个字母时回调，并在 TextView 里显示该字母
 */
public class SideBar extends View {

	/**
	 * There are 27 entries. Their count sets both the cell height in onDraw and the touch-to-index
	 * scaling in onTouchEvent, so both follow any change here.
	 */
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前选中的字母，-1 为没有 */
	private int choose = -1;
	private Paint paint = new Paint();
	/** 显示当前字母的 TextView */
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// 每个字母占的高度
		int singleHeight = height / letters.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			// Text size is the smaller of 12dp and 80% of the cell. With height 540 there are 27
			// cells of 20px, so at density 2 the size is min(24, 16) = 16. Integer division leaves
			// any remainder, such as 5px of a 545px bar, unused at the bottom.
			paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
			// 字母在本格内居中
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline is the cell middle plus 0.35 of the text size, which roughly centres
			// the glyphs. Cell 0, with 20px cells and size 16, gives 0 + 10 + 5.6 = 15.6.
			float yPos = singleHeight * i + singleHeight / 2f + paint.getTextSize() * 0.35f;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Clearing the paint here is harmless because colour, typeface, anti-aliasing and size
			// are all set again at the top of the loop.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// 按下位置占总高度的比例乘以字母个数，就是按下的字母
		final int c = (int) (y / getHeight() * letters.length);

		// c scales y over the view height to an index. With height 540 and y 110: 110/540*27 =
		// 5.5, truncated to 5, which is "F". Indices outside 0..26, from touches beyond the view's
		// ends, are ignored by the range check below.
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			setBackgroundDrawable(new ColorDrawable(0x22000000));
			// Only a move into a different valid cell fires the callback and updates the TextView,
			// so sliding within one letter calls the listener once.
			if (oldChoose != c && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps move and up events coming to this view after the down.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母改变的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
