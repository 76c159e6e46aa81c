/*
 * ViewGroup with two children: the content at index 0, which fills the view, and a menu drawn on
 * top of it on the left at 80% of the width. Opening and closing only toggle the menu's visibility
 * and mOpen and then call the matching listener; there is no slide animation and no swipe. While
 * the menu is open, a touch to the right of it is intercepted, and its ACTION_UP closes the menu.
 */
package velrono.com.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：内容页铺满，菜单打开时盖在左边（宽度为屏幕的80%），点击菜单外的区域关闭菜单
 */
public class SlidingMenu extends ViewGroup {

	/** 菜单宽度占比 **/
	private static final float MENU_WIDTH = 0.8f;
	private View mContent;
	private View mMenu;
	/**
	 * Kept in step with the menu's visibility by showMenu and showContent; both return early when
	 * the state already matches, so each listener fires once per change.
	 */
	private boolean mOpen = false;
	private OnOpenListener mOpenListener;
	private OnCloseListener mCloseListener;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Index 0 keeps the content under the menu even when setContent is called after setMenu.
		addView(content, 0);
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// A menu that is set while the menu is already open becomes visible at once.
		menu.setVisibility(mOpen ? View.VISIBLE : View.GONE);
		// 点击菜单空白处不传给下面的内容
		menu.setClickable(true);
		// 菜单在内容上层
		addView(menu);
	}

	public void showMenu() {
		if (mOpen) {
			return;
		}
		mOpen = true;
		if (mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
		}
		if (mOpenListener != null) {
			mOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (!mOpen) {
			return;
		}
		mOpen = false;
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		if (mCloseListener != null) {
			mCloseListener.onClose();
		}
	}

	public void toggle() {
		if (mOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * 没有滑动手势，不需要忽略的控件
	 */
	public void addIgnoredView(View v) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时点击右边内容区域
		return mOpen && mMenu != null && ev.getX() > mMenu.getRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOpen && event.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		// Intercepting the press sends the rest of the gesture here; returning mOpen consumes it
		// while the menu is open.
		return mOpen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (mMenu != null) {
			// Example: a width of 1000 gives a menu 800 wide, and both children get the full
			// height.
			mMenu.measure(MeasureSpec.makeMeasureSpec((int) (width * MENU_WIDTH), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mContent != null) {
			mContent.layout(0, 0, r - l, b - t);
		}
		if (mMenu != null) {
			mMenu.layout(0, 0, mMenu.getMeasuredWidth(), b - t);
		}
	}
}
