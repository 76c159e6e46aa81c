package com.velrono.student.about;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import velrono.com.interfaceimpl.BaseActivity;

import com.velrono.student.R;

/**
 * @功能:关于APP
 */
public class AboutActivity extends BaseActivity {
	private ImageView left_bu;
	private TextView top_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		left_bu = (ImageView) findViewById(R.id.top_left);
		left_bu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(R.string.home_list_about);

	}

}
