/*
 * Hosts Findtpd2Fragment, created in its findTransPW mode, inside R.id.sliding_view below a titled
 * header whose top-left layout acts as the back button.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rennevel.R;
import com.rennevel.fragment.Findtpd2Fragment;
import com.rennevel.manager.TitleManager;

public class FindTransitonPWActivity extends
		BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.find_trans_pw, true, 0,
				R.string.tv_back,0);
		// The fragment is added only on first creation; after recreation the restored one is kept.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.sliding_view,
							Findtpd2Fragment.getNewInstance(Findtpd2Fragment.findTransPW)).commit();
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		// Uses onBackPressed rather than finish, so the default back handling applies.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Empty; no view in onCreate uses this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
