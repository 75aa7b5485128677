/*
 * Two-step password recovery screen. The user enters a phone number and asks for a code. Then the
 * phone number and code are submitted, and the reply handler opens CommitPasswordActivity with the
 * phone number. onClick routes the two buttons to their actions. requestNext checks the fields in
 * order and builds the request parameters, and handNext is the Handler given to DataHandler for
 * the reply.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Map;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Volley queue created for this activity in onCreate; requestNext sends its request through
	 * it.
	 */
	private RequestQueue requen;
	private MaterialEditText phone, verifyCode;
	private TextView  getcode;
	/**
	 * Reads the phone field when the message arrives, not when the request was sent, so an edit
	 * made in between changes the number passed on as cellPhone. Any message that reaches this
	 * Handler starts the next screen; msg itself is not inspected.
	 */
	private Handler handNext = new Handler() {
		public void handleMessage(Message msg) {
			Intent it = new Intent(FindPwdActivity.this,CommitPasswordActivity.class);
			it.putExtra("cellPhone",phone.getText().toString());
			startActivity(it);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status flag is set only on API 21 and later; older versions keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
		}
		setContentView(R.layout.activity_getpwd);
		requen = Volley.newRequestQueue(this);
		phone = (MaterialEditText) findViewById(R.id.phone);
		verifyCode = (MaterialEditText) findViewById(R.id.verifyCode);
		getcode = (TextView) findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		findViewById(R.id.toNext).setOnClickListener(this);
		findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			String str = phone.getText().toString();
			// An empty phone field gets an inline error and focus, and no code is requested.
			if (TextUtils.isEmpty(phone.getText())) {
				phone.setError("请输入手机号");
				phone.requestFocus();
			} else {
				ComAsk.getVerifyCode(str, this, (Button) getcode);
			}
			break;
		case R.id.toNext:
			requestNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步,校验验证码成功后跳转到下一页
	 */
	private void requestNext() {
		// Fields are checked phone first, then code; an empty one gets an inline error and focus,
		// and no request is sent. Both values go into the map from
		// DataHandler.getNewParameters("5") under cellPhone and randomCode.
		Map<String, String> mp = DataHandler.getNewParameters("5");
		String str = phone.getText().toString();
		if (str.equals("")) {
			phone.setError("请输入手机号");
			phone.requestFocus();
		} else {
			mp.put("cellPhone", str);
			str = verifyCode.getText().toString();
			if (str.equals("")) {
				verifyCode.setError("请输入验证码");
				verifyCode.requestFocus();
			} else {
				mp.put("randomCode", str);
				DataHandler.sendTrueRequest(requen, mp, this, handNext, false);
			}

		}

	}
}
