/*
 * Account settings menu: each settings row opens its own screen through UIManager.switcher, and
 * the exit button signs the user out and closes the page. initView runs after setContentView
 * because it looks up and wires the rows from activity_setup_help; initData does nothing.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.UserRefreshManager;

/**
 * Extends BaseActivity and handles every row click in one onClick, switching on the clicked view's
 * id.
 */
public class AccountSetupActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout login_password, pay_password, gestures_password, phone_vaildation, realname_validation,setting_pay_password;
	private TextView phone_num;
	private Button button_exit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_help);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "账户设置", true);
		initView();
		initData();
	}
	private void initView(){
		login_password=(RelativeLayout)findViewById(R.id.login_password);
		pay_password=(RelativeLayout)findViewById(R.id.pay_password);
		gestures_password=(RelativeLayout)findViewById(R.id.gestures_password);
		phone_vaildation=(RelativeLayout)findViewById(R.id.phone_vaildation);
		realname_validation=(RelativeLayout)findViewById(R.id.realname_validation);
		setting_pay_password=(RelativeLayout)findViewById(R.id.setting_pay_password);
		phone_num=(TextView) findViewById(R.id.phone_num);
		button_exit=(Button)findViewById(R.id.button_exit);
		
		login_password.setOnClickListener(this);
		// gestures_password is found but gets no listener, so tapping it does nothing;
		// phone_vaildation is registered but has no case in onClick.
		pay_password.setOnClickListener(this);
		phone_vaildation.setOnClickListener(this);
		realname_validation.setOnClickListener(this);
		button_exit.setOnClickListener(this);
		setting_pay_password.setOnClickListener(this);
	}
	private void initData(){
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_password:
			UIManager.switcher(fa, ModifyLoginPassword.class);
			break;
		case R.id.setting_pay_password:
			UIManager.switcher(fa, SettingTradingActivity.class);
			break;
		case R.id.pay_password:
			UIManager.switcher(fa, ModifyTradingActivity.class);
			break;
			
		case R.id.realname_validation:
			UIManager.switcher(fa,SettingRealnameAuthentication.class);
			break;
		// Clears the stored user info first, then calls UserRefreshManager's refresh with -1 and
		// the text "已退出", and only then finishes the screen.
		case R.id.button_exit:
			BaseApplication.getInstance().clearUserInfo();
			UserRefreshManager.getInstance().refresh(-1, "已退出");
			finish();
			break;
		}
	}
}
