package com.velrono.student.collect.activity;

import velrono.com.config.URLCommonConfig;

/**
 * 按资源ID（SID）打开资源页面，标题为NAME
 */
public class OpenWebActivity extends WebActivity {

	@Override
	protected String getUrl() {
		return URLCommonConfig.COMMUN_HOME_IP + URLCommonConfig.HOME_URL + URLCommonConfig.WEB_OPEN_FILE
				+ getIntent().getStringExtra("SID");
	}
}
