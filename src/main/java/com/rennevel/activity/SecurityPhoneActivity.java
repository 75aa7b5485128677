/*
 * Shows the security phone screen. ComAsk reports the phone binding, and the Handler callback adds
 * the bound-details fragment to sliding_view when status is true, or the setup fragment when
 * status is false or absent, since Bundle.getBoolean defaults to false.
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
 * 安全手机
 */
public class SecurityPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.szaqsj, true, 0,
				R.string.tv_back, 0);
		// 获取手机绑定信息
		ComAsk.getPhoneStatus(this, new Handler() {
			@Override
			public void handleMessage(Message m) {
				Bundle bun = m.getData();
				// Message.getData returns the Bundle the message holds, so this TYPE entry also
				// reaches the fragment built from m.getData().
				bun.putString("TYPE", "phone");
				boolean bl = bun.getBoolean("status");
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();

				if (bl) {
					ft.add(R.id.sliding_view,
							PhomailFragment.getNewInstance(m.getData()));
				} else {
					ft.add(R.id.sliding_view,
							PhomailSetFragment.getNewInstance("phone"));
				}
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
