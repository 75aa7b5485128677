package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.fragment.SecQueDisplayFragment;
import com.rennevel.fragment.SecQueSetFragment;
import com.rennevel.manager.TitleManager;

/**
 * 安全问题: asks the server whether the user has set security questions (OPT 106). With questions
 * set it shows them (SecQueDisplayFragment, whose button leads through the answers to a new set);
 * without, it opens the form that sets them (SecQueSetFragment), which returns RESULT_OK to the
 * caller (request codes 0x600 and 0x499 of the security screen) once they are saved.
 */
public class SecurityAnsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, "安全问题", true, 0, R.string.tv_back, 0);
		ComAsk.getSecurityQues(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				boolean questionSet = (Boolean) msg.obj;
				Fragment page;
				if (questionSet) {
					page = new SecQueDisplayFragment();
				} else {
					TitleManager.setTitle(SecurityAnsActivity.this, "设置安全问题");
					page = SecQueSetFragment.getNewInstance(null);
				}
				getSupportFragmentManager().beginTransaction().add(R.id.sliding_view, page).commitAllowingStateLoss();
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
