package com.velrono.student.myreprot.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.velrono.student.myreprot.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直显示若干条目，中间一条为当前项。
 * 条目由WheelViewAdapter提供，上下拖动切换当前项，松手后对齐；
 * 当前项改变、开始/结束滚动、点击条目时通知对应的监听。
 */
public class WheelView extends LinearLayout {

	/** 条目高度(dp) */
	private static final int ITEM_HEIGHT_DP = 40;
	/** 对齐动画每一帧的间隔(毫秒) */
	private static final long FRAME_TIME = 10;

	private WheelViewAdapter viewAdapter;
	/** 当前项 */
	private int currentItem = 0;
	/** 显示的条目数(奇数) */
	private int visibleItems = 5;
	/** 条目高度(px) */
	private int itemHeight;
	/** 拖动中相对当前项的偏移(px)，向下为正 */
	private int scrollingOffset = 0;

	private boolean isScrolling = false;
	private float downY, lastY;
	private int touchSlop;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 设置条目适配器 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/** 设置显示的条目数 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前项，超出范围时不变 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		scrollingOffset = 0;
		rebuildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * 重新生成条目：当前项上下各visibleItems/2条，再各多一条供拖动时露出，超出范围的用空条目
	 */
	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item;
			if (i >= 0 && i < viewAdapter.getItemsCount()) {
				item = viewAdapter.getItem(i, null, this);
			} else {
				item = viewAdapter.getEmptyItem(null, this);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
		updateScroll();
	}

	/** 隐藏多出的第一条，并按拖动偏移移动 */
	private void updateScroll() {
		scrollTo(0, itemHeight - scrollingOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (visibleItems + 2), MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), itemHeight * visibleItems);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(justifyTask);
			downY = event.getY();
			lastY = downY;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrolling) {
				doScroll((int) (event.getY() - lastY));
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isScrolling) {
				post(justifyTask);
			} else {
				// 点击：按点中的行算出条目
				int row = (int) (event.getY() / itemHeight);
				int index = currentItem + row - visibleItems / 2;
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				post(justifyTask);
			}
			break;
		}
		return true;
	}

	/**
	 * 拖动delta像素：偏移超过半条时切换当前项，两端不能再拖
	 */
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		int old = currentItem;
		while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			currentItem--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
			currentItem++;
			scrollingOffset += itemHeight;
		}
		if (currentItem == 0 && scrollingOffset > 0) {
			scrollingOffset = 0;
		}
		if (currentItem >= count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
		}
		if (old != currentItem) {
			rebuildItems();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		} else {
			updateScroll();
		}
	}

	/** 松手后把当前项对齐到中间 */
	private final Runnable justifyTask = new Runnable() {
		@Override
		public void run() {
			int step = Math.max(Math.abs(scrollingOffset) / 4, 2);
			if (Math.abs(scrollingOffset) <= step) {
				scrollingOffset = 0;
				updateScroll();
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
				return;
			}
			scrollingOffset -= Integer.signum(scrollingOffset) * step;
			updateScroll();
			postDelayed(this, FRAME_TIME);
		}
	};
}
