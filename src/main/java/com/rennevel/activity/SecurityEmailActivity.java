/*
 * Shows the security email screen. It asks ComAsk for the email binding, and the Handler callback
 * adds a fragment to sliding_view: the bound-details fragment when the returned PhoMail string is
 * longer than 4 characters, and the setup fragment otherwise.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.fragment.PhomailFragment;
import com.rennevel.fragment.PhomailSetFragment;
import com.rennevel.manager.TitleManager;

/**
 * 安全邮箱
 */
public class SecurityEmailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);

		getIntent();

		TitleManager.showTitle(this, null, R.string.szaqyx, true, 0,
				R.string.tv_back, 0);

		ComAsk.getEmailStatus(this, new Handler() {
			@Override
			public void handleMessage(Message m) {
				Bundle bun = m.getData();
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();

				if (bun.getString("PhoMail").length() > 4) {
					bun.putString("TYPE", "email");
					ft.add(R.id.sliding_view, PhomailFragment.getNewInstance(bun));
				} else {
					ft.add(R.id.sliding_view, PhomailSetFragment.getNewInstance("email"));
				}
				// commitAllowingStateLoss avoids the IllegalStateException that commit throws when
				// the reply arrives after the activity has saved its state.
				ft.commitAllowingStateLoss();
			}
		});
		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
