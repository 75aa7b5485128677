/*
 * Shows the login password change form as one AlterPwFragment in "login" mode under a back title
 * bar, with a translucent status bar on API 21 and up.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rennevel.R;
import com.rennevel.fragment.AlterPwFragment;
import com.rennevel.manager.TitleManager;

public class AlterloginpwActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_find_tpw);
		TitleManager.showTitle(this, null, R.string.alter_loginpw, true, 0, R.string.tv_back, 0);

		// After recreation the fragment manager restores the fragment itself, so it is added only
		// on a first start; adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.sliding_view, AlterPwFragment.getNewInstance("login")).commit();
		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

}
