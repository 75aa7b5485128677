package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rennevel.BaseApplication;

/**
 * Base of most screens. A subclass sets its layout before calling super.onCreate, which then
 * runs findViews() and init(); the activity is counted among the application's open ones.
 */
public class BaseActivity extends FragmentActivity {

	protected Activity fa;
	protected SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fa = this;
		BaseApplication.getInstance().activitys.add(this);
		findViews();
		init();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().activitys.remove(this);
		super.onDestroy();
	}

	protected void findViews() {
	}

	protected void init() {
	}
}
