/*
 * Shows the trading-password form with its title bar and looks up its two password fields, the
 * verification code field, the phone and code text views, and the confirm button.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * 设置交易密码
 * 
 */
public class SettingTradingActivity extends BaseActivity implements View.OnClickListener {

	private EditText new_passowrd, new_passowrd_again, get_verification_code;
	private TextView to_phone_num, verification_code;
	private Button sure_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_trading_password);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "设置交易密码", true);

		initView();
		initData();
	}

	/**
	 * findViewById finds these views only because onCreate calls this after setContentView; called
	 * earlier, each lookup would return null.
	 */
	private void initView() {
		new_passowrd = (EditText) findViewById(R.id.new_passowrd);
		new_passowrd_again = (EditText) findViewById(R.id.new_passowrd_again);
		get_verification_code = (EditText) findViewById(R.id.get_verification_code);
		to_phone_num = (TextView) findViewById(R.id.to_phone_num);
		verification_code = (TextView) findViewById(R.id.verification_code);
		sure_button = (Button) findViewById(R.id.sure_button);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {

	}
}
