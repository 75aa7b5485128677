package com.rennevel.slidingmenu.lib.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rennevel.activity.BaseActivity;
import com.rennevel.slidingmenu.lib.SlidingMenu;

/**
 * Activity whose window holds a {@link SlidingMenu}: setContentView fills the menu's content and
 * setBehindContentView its left menu. It is a BaseActivity, the type the hosted fragments cast
 * their host to; the menu is in place before BaseActivity's hooks run.
 */
public class SlidingActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		slidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		slidingMenu.setMenu(v);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		slidingMenu.setMenu(view);
	}

	/** The app's theme has no action bar, so there is nothing for this switch to move. */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}
}
