/*
 * Loading dialog built in code: a spinner and a message side by side, and touches outside the
 * dialog do not dismiss it.
 */
package velrono.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class BufferDialog extends Dialog {

	public BufferDialog(Activity activity, String msg) {
		super(activity);
		// 16dp converted to pixels: on a screen with density 2.0 the padding is 32 px, and the
		// same value is the gap before the text.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setText(msg);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}
}
