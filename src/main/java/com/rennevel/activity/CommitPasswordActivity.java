/*
 * Lets the user set a new login password for the phone number passed in the intent extra
 * "cellPhone". The click handler checks the length and sends the password, after
 * DataHandler.encrypt3DES, through DataHandler.sendTrueRequest. handCommit then opens the login
 * screen and closes this one.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ToastManager;

import java.util.Map;

/**
 * 确认登录密码
 */
public class CommitPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText password;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_login_pw);
		password = (EditText) findViewById(R.id.password);
		requen = Volley.newRequestQueue(this);
		findViewById(R.id.commit).setOnClickListener(this);
		findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.commit) {
			String pw = password.getText().toString();
			 // Accepted length is 6 to 20 characters inclusive; an empty field gets its own
			 // message, and other short input gets the too-short one.
			 if(pw.length()<6){
				 password.requestFocus();
				 password.setError("".equals(pw)?"密码为空":"密码过短");
				 return;
			 }
			 if(pw.length()>20){
				 password.requestFocus();
				 password.setError("密码过长");
				 return;
			 }
			Map<String, String> mp = DataHandler
					.getNewParameters("6");
			mp.put("newpwd", DataHandler.encrypt3DES(pw));
			// If the extra is absent, the string concatenation sends the text "null".
			mp.put("cellPhone", "" + getIntent().getStringExtra("cellPhone"));

			DataHandler.sendTrueRequest(requen, mp, this, handCommit, false);
		}
	}

	private Handler handCommit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startActivity(new Intent(CommitPasswordActivity.this,
					LoginActivity.class));
			ToastManager.showShort(CommitPasswordActivity.this, "重置密码成功");
			finish();
		}
	};
}
