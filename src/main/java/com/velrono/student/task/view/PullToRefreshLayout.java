package com.velrono.student.task.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。
 * 布局中只放一个实现了Pullable的子View(列表)，下拉头和上拉尾由本类自己生成：
 * 列表在顶部时下拉显示下拉头，松手后回调onRefresh；列表在底部时上拉显示上拉尾，松手后回调onLoadMore。
 * 调用者处理完后调用refreshFinish/loadmoreFinish(0 成功，其他 失败)收起。
 */
public class PullToRefreshLayout extends FrameLayout {

	/** 初始状态 */
	private static final int INIT = 0;
	/** 释放刷新 */
	private static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新 */
	private static final int REFRESHING = 2;
	/** 释放加载 */
	private static final int RELEASE_TO_LOAD = 3;
	/** 正在加载 */
	private static final int LOADING = 4;
	/** 刷新或加载完毕，显示结果 */
	private static final int DONE = 5;

	/** 下拉头、上拉尾的高度(dp)，也是触发刷新、加载的距离 */
	private static final int HEAD_HEIGHT_DP = 60;
	/** 结果显示的时间(毫秒) */
	private static final long RESULT_SHOW_TIME = 800;
	/** 回弹时每一帧的间隔(毫秒) */
	private static final long FRAME_TIME = 10;

	private int state = INIT;
	private OnPullListener mListener;

	/** 下拉头 */
	private TextView headView;
	/** 上拉尾 */
	private TextView footView;
	/** 实现了Pullable的内容View */
	private View pullableView;
	/** 释放刷新的距离 */
	private float refreshDist;
	/** 释放加载的距离 */
	private float loadmoreDist;

	/** 下拉的距离 */
	private float pullDownY = 0;
	/** 上拉的距离(负值) */
	private float pullUpY = 0;

	private float downX, downY, lastY;
	/** 手指是否按着 */
	private boolean isTouch = false;
	/** 本次手势的方向：0 未定，1 竖直(可拉动)，2 水平或多点(不拉动) */
	private int direction;
	/** 本次手势是否已经取消了列表的触摸 */
	private boolean childCancelled;
	private int touchSlop;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshDist = HEAD_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
		loadmoreDist = refreshDist;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = createStateView(context);
		footView = createStateView(context);
		changeState(INIT);
	}

	private TextView createStateView(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#888888"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				pullableView = getChildAt(i);
				break;
			}
		}
		if (pullableView == null) {
			throw new IllegalStateException("PullToRefreshLayout需要一个实现Pullable的子View");
		}
		addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist));
		addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) loadmoreDist));
	}

	/**
	 * 下拉头在内容上方，上拉尾在内容下方，三者随拉动的距离一起移动
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int offset = (int) (pullDownY + pullUpY);
		int contentBottom = offset + pullableView.getMeasuredHeight();
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, contentBottom);
		footView.layout(0, contentBottom, width, contentBottom + footView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastY = downY;
			direction = 0;
			childCancelled = false;
			isTouch = true;
			removeCallbacks(backTask);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 多点触控时不再拉动
			direction = 2;
			break;
		case MotionEvent.ACTION_MOVE:
			if (direction == 0) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dy > touchSlop && dy > dx) {
					direction = 1;
				} else if (dx > touchSlop) {
					direction = 2;
				}
			}
			float moveY = ev.getY() - lastY;
			lastY = ev.getY();
			if (direction == 1 && pull(moveY)) {
				// 正在拉动，列表不再接收这次触摸，以免滚动或点击
				if (!childCancelled) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					childCancelled = true;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			startBack();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 按手指移动的距离拉动(阻力为一半)
	 * 
	 * @return 是否正在拉动
	 */
	private boolean pull(float moveY) {
		Pullable pullable = (Pullable) pullableView;
		if (pullDownY > 0 || (pullUpY == 0 && moveY > 0 && state != LOADING && pullable.canPullDown())) {
			pullDownY = Math.max(0, Math.min(pullDownY + moveY / 2, getMeasuredHeight()));
			if (state == INIT && pullDownY >= refreshDist) {
				changeState(RELEASE_TO_REFRESH);
			} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshDist) {
				changeState(INIT);
			}
		} else if (pullUpY < 0 || (moveY < 0 && state != REFRESHING && pullable.canPullUp())) {
			pullUpY = Math.min(0, Math.max(pullUpY + moveY / 2, -getMeasuredHeight()));
			if (state == INIT && -pullUpY >= loadmoreDist) {
				changeState(RELEASE_TO_LOAD);
			} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreDist) {
				changeState(INIT);
			}
		} else {
			return false;
		}
		requestLayout();
		return true;
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("释放立即加载");
			break;
		case LOADING:
			footView.setText("正在加载...");
			break;
		}
	}

	private void startBack() {
		removeCallbacks(backTask);
		post(backTask);
	}

	/**
	 * 松手后回弹：正在刷新(加载)或显示结果时停在下拉头(上拉尾)的高度，否则回到0
	 */
	private final Runnable backTask = new Runnable() {
		@Override
		public void run() {
			if (isTouch) {
				return;
			}
			boolean keep = state == REFRESHING || state == LOADING || state == DONE;
			boolean moving = false;
			if (pullDownY > 0) {
				float target = keep ? Math.min(pullDownY, refreshDist) : 0;
				pullDownY = approach(pullDownY, target);
				moving = pullDownY != target;
			}
			if (pullUpY < 0) {
				float target = keep ? Math.max(pullUpY, -loadmoreDist) : 0;
				pullUpY = approach(pullUpY, target);
				moving = moving || pullUpY != target;
			}
			requestLayout();
			if (moving) {
				postDelayed(this, FRAME_TIME);
			}
		}
	};

	private float approach(float from, float to) {
		float diff = to - from;
		float step = Math.max(Math.abs(diff) / 4, 4);
		if (Math.abs(diff) <= step) {
			return to;
		}
		return from + Math.signum(diff) * step;
	}

	/** 结果显示一会儿后收起 */
	private final Runnable resultTask = new Runnable() {
		@Override
		public void run() {
			changeState(INIT);
			startBack();
		}
	};

	/**
	 * 刷新完毕
	 * 
	 * @param refreshResult 0 成功，其他 失败
	 */
	public void refreshFinish(int refreshResult) {
		changeState(DONE);
		headView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		removeCallbacks(resultTask);
		postDelayed(resultTask, RESULT_SHOW_TIME);
	}

	/**
	 * 加载完毕
	 * 
	 * @param loadmoreResult 0 成功，其他 失败
	 */
	public void loadmoreFinish(int loadmoreResult) {
		changeState(DONE);
		footView.setText(loadmoreResult == 0 ? "加载成功" : "加载失败");
		removeCallbacks(resultTask);
		postDelayed(resultTask, RESULT_SHOW_TIME);
	}

	/**
	 * 自动刷新：显示下拉头并回调onRefresh
	 */
	public void autoRefresh() {
		removeCallbacks(backTask);
		pullUpY = 0;
		pullDownY = refreshDist;
		changeState(REFRESHING);
		requestLayout();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/** 实现了Pullable的内容View */
	public View getPullableView() {
		return pullableView;
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新和加载的回调
	 */
	public interface OnPullListener {
		/** 下拉松手或自动刷新时调用 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉松手时调用 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
