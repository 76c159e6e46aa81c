package com.velrono.student.collect.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import velrono.com.interfaceimpl.BaseActivity;

import com.velrono.student.R;

/**
 * 网页打开资源：标题为NAME，显示URL对应的页面
 */
public class WebActivity extends BaseActivity {
	private ImageView top_left;
	private TextView top_txt;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		top_left = (ImageView) findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_txt = (TextView) findViewById(R.id.top_txt);
		top_txt.setText(getIntent().getStringExtra("NAME"));
		web_view = (WebView) findViewById(R.id.web_view);
		// 页面内的链接仍在本页打开
		web_view.setWebViewClient(new WebViewClient());
		web_view.loadUrl(getUrl());
	}

	/**
	 * 要打开的页面地址
	 */
	protected String getUrl() {
		return getIntent().getStringExtra("URL");
	}
}
