/*
 * Sets up fragment screens: it hides the title bar, locks portrait, and keeps the soft keyboard
 * hidden and panning. switchContent swaps fragments inside the frag_view container. One
 * BaseFargment reference is stored and read through its getter and setter.
 */
package com.velrono.student.main.interfaces;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.interfaceimpl.BaseInitViewInterface;

import com.velrono.student.R;

public class BaseFragentActivity extends FragmentActivity implements
		BaseInitViewInterface {
	private LinearLayout[] viewArray = new LinearLayout[5];
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	static boolean RESTART=false;
	private BaseFargment fragment;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// requestWindowFeature must run before any content view is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Keeps the keyboard closed on entry, and pans the window instead of resizing it when the
		// keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		fragmentManager = getSupportFragmentManager();
		InputMethodManager imm = (InputMethodManager) getApplicationContext()

		.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard, never shows it (a toggle would show it when it is hidden).
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * With a current fragment, this hides it and shows the target, adding the target only on first
	 * use so it keeps its state. Passing the same fragment twice does nothing.
	 */
	public void switchContent(Fragment from, Fragment to) {
		FragmentTransaction fragmentTransaction = null;
		if (from != null) {
			if (from != to) {
				fragmentTransaction = fragmentManager.beginTransaction()
						.setCustomAnimations(android.R.anim.fade_in,
								R.anim.push_left_out);
				if (!to.isAdded()) {
					fragmentTransaction.hide(from).add(R.id.frag_view, to)
							.commit();
				} else {
					fragmentTransaction.hide(from).show(to).commit();
				}
			}
		} else {
			// With no current fragment, the add goes on the back stack, so Back removes the target
			// again.
			fragmentTransaction = fragmentManager.beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in,
							R.anim.push_left_out);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.add(R.id.frag_view, to).commit();
		}
	}

	@Override
	public void initView() {

	}


	public BaseFargment getFragment() {
		return fragment;
	}

	public void setFragment(BaseFargment fragment) {
		this.fragment = fragment;
	}

}
