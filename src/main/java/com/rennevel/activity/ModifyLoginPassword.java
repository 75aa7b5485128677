package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

public class ModifyLoginPassword extends BaseActivity implements View.OnClickListener {

	private EditText now_password, new_passowrd, new_passowrd_again, get_verification_code;

	private TextView to_phone_num, verification_code;

	private Button sure_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_password);
		// The title is set before initView, so it does not rely on the form fields.
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "修改登录密码", true);
		initView();
		initData();
	}

	private void initView() {
		now_password = (EditText) findViewById(R.id.now_password);
		new_passowrd = (EditText) findViewById(R.id.new_passowrd);
		new_passowrd_again = (EditText) findViewById(R.id.new_passowrd_again);
		get_verification_code = (EditText) findViewById(R.id.get_verification_code);
		to_phone_num = (TextView) findViewById(R.id.to_phone_num);
		verification_code = (TextView) findViewById(R.id.verification_code);
		// Fields are found but not wired; with initData and onClick empty, the button has no
		// listener and does nothing.
		sure_button = (Button) findViewById(R.id.sure_button);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {

	}

}
