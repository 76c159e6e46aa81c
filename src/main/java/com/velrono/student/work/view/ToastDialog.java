/*
 * Shows the toast_dialog layout as a dialog three quarters of the screen wide. go_button runs the
 * listener the caller passed in, and exit only dismisses the dialog.
 */
package com.velrono.student.work.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.student.R;

/** 提示对话框
 */
public class ToastDialog extends Dialog {
	Activity  activity;
	LinearLayout  head_linear_view;
	TextView  go_button,exit;
	View.OnClickListener click;
		public ToastDialog(Activity context,View.OnClickListener click) {
			super(context,R.style.UserDialog);
		    this.activity=context;
		    this.click=click;
		    // A touch outside the dialog does not close it.
		    setCanceledOnTouchOutside(false);
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.toast_dialog);
			WindowManager wm = activity.getWindowManager();
		    int width= wm.getDefaultDisplay().getWidth();
			head_linear_view=(LinearLayout)findViewById(R.id.head_linear_view);
			// The width is the display width minus a quarter; for example 1080 - 270 = 810 pixels.
			head_linear_view.setLayoutParams(new LinearLayout.LayoutParams(width-(width/4), LinearLayout.LayoutParams.FILL_PARENT));
			go_button=(TextView)findViewById(R.id.go_button);
			// This class never dismisses on go_button, so the caller's listener decides whether
			// the dialog closes.
			go_button.setOnClickListener(click);
			exit=(TextView)findViewById(R.id.exit);
			exit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					dismiss();
				}
			});
			
		}
}
