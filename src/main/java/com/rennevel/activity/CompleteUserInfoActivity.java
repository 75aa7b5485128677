/*
 * Shows the personal-information completion layout and sets its title through TitleManager; the
 * class holds no other logic.
 */
package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * 完善个人信息
 */
public class CompleteUserInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complete_userinfo);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_complete_info, true, 0, R.string.tv_back, 0);
	}
}
