/*
 * Wraps a CountDownTimer around a button: start disables it, each tick writes the remaining
 * seconds, and onFinish re-enables it, restores finishText and then calls the optional listener.
 */
package com.velrono.student.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：倒计时期间按钮不可点并显示剩余秒数，结束后显示 finishText 并恢复可点
 */
public class CountDownButtonHelper {

	private Button button;
	private String finishText;
	private CountDownTimer countDownTimer;
	private OnFinishListener listener;

	/**
	 * @param button 倒计时的按钮
	 * @param finishText 结束后按钮的文字
	 * @param max 总秒数
	 * @param interval 每次跳动的秒数
	 */
	public CountDownButtonHelper(Button button, String finishText, int max, int interval) {
		this.button = button;
		this.finishText = finishText;
		// Seconds become milliseconds as long values, so large max values do not overflow int.
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				// 向上取整，第一跳显示 max 秒
				CountDownButtonHelper.this.button.setText(((millisUntilFinished + 999) / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				CountDownButtonHelper.this.button.setEnabled(true);
				CountDownButtonHelper.this.button.setText(CountDownButtonHelper.this.finishText);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 倒计时结束的回调
	 */
	public interface OnFinishListener {
		void finish();
	}
}
