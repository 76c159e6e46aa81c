/*
 * Shows a yes/no dialog whose header is three quarters of the screen width. Both buttons share the
 * caller's single listener, so that listener has to tell them apart by view id.
 */
package com.velrono.student.entrance.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrono.student.R;

public class StartDialog extends Dialog {
    Activity activity;
    Button bu_yes, bu_no;
    View.OnClickListener click;
    LinearLayout head_linear_view;

    public StartDialog(Activity context, View.OnClickListener click) {
        super(context, R.style.MyDialog);
        this.activity = context;
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_dialog);
        WindowManager wm = activity.getWindowManager();
        // Integer division trims the quarter: a width of 1080 gives 1080 - 270 = 810, and a width
        // of 1081 gives 1081 - 270 = 811.
        int width = wm.getDefaultDisplay().getWidth();
        head_linear_view = (LinearLayout) findViewById(R.id.head_linear_view);
        head_linear_view.setLayoutParams(new LinearLayout.LayoutParams(
                width - width / 4, LinearLayout.LayoutParams.MATCH_PARENT));
        bu_yes = (Button) findViewById(R.id.bu_yes);
        // The listener is attached here, after the view is inflated; it is not attached in the
        // constructor.
        bu_yes.setOnClickListener(click);
        bu_no = (Button) findViewById(R.id.bu_no);
        bu_no.setOnClickListener(click);
    }
}
