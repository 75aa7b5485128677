/*
 * Greets the logged-in user by username and fills in the registered email once getEmailStatus
 * reports it under "PhoMail". Pressing the activate button asks the server to send an activation
 * email.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.manager.TitleManager;

public class EnAbleUserActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_enable_user);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_enable_user, true, 0, R.string.tv_back, 0);
		BaseApplication ba = (BaseApplication) getApplication();
		TextView tt = (TextView) findViewById(R.id.user_name);
		tt.setText("尊敬的会员" + ba.getUser_2().getUsername());
		ComAsk.getEmailStatus(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String email = msg.getData().getString("PhoMail");
				TextView tv = (TextView) findViewById(R.id.email);
				tv.setText("注册邮箱:" + email);
			}
		});
		findViewById(R.id.bn_activate).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Only bn_activate uses this listener, so the view id is not checked.
		ComAsk.getSendActEmail(this);
	}
}
