/*
 * Counts down on a button, showing the whole seconds left (59400 ms shows 59), then restores the
 * button's label and re-enables it at the end.
 */
package com.rennevel.engine;

import android.os.CountDownTimer;
import android.widget.Button;

public class ButtonsCd extends CountDownTimer {

	private Button bn;
	
	public ButtonsCd(long millisInFuture, long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);
		bn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		bn.setText("重新发送("+millisUntilFinished / 1000+"秒)");
	}

	@Override
	public void onFinish() {
		bn.setText("短信验证码");
		bn.setEnabled(true);
	}

}
