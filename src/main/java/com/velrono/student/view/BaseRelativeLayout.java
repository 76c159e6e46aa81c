/*
 * Base class for RelativeLayout-based views. Every constructor calls the initContentView hook.
 * After XML inflation, onFinishInflate calls the subclass's initContentSubViews, where child views
 * can be looked up.
 */
package com.velrono.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义View基类
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

	public BaseRelativeLayout(Context context, AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initContentView(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContentView(context);
	}

	public BaseRelativeLayout(Context context) {
		super(context);
		initContentView(context);
	}

	/**
	 * Runs inside the base constructor, so fields that a subclass assigns in its own constructor
	 * are still unset here.
	 */
	protected void initContentView(Context context) {}

	protected abstract void initContentSubViews();

	/**
	 * A view created in code without inflating children never gets this call.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initContentSubViews();

	}

}
