/*
 * Shows remaining seconds on a TextView while counting down and restores the given text and
 * clickability when done.
 */
package com.ixlerix.attenceapp.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中显示剩余秒数且不可点击，结束后恢复
 */
public class CountDownTimerUtils extends CountDownTimer {

	private TextView mTextView;
	private String finishText;

	public CountDownTimerUtils(TextView textView, String finishText, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.finishText = finishText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Disabled on every tick so repeated taps during the countdown are ignored.
		mTextView.setEnabled(false);
		// Integer division drops the fraction: 59,800 ms shows "59秒".
		mTextView.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		mTextView.setText(finishText);
		mTextView.setEnabled(true);
	}
}
