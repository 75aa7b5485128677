/*
 * Declares what an activity hosting a sliding menu offers: switching between the content and the
 * primary or secondary menu, setting the view behind the content, and reaching the menu itself.
 */
package com.rennevel.slidingmenu.lib.ui;

import android.view.View;
import android.view.ViewGroup;

import com.rennevel.slidingmenu.lib.SlidingMenu;

/**
 * SlidingActivity helper interface. Your custom activity should implement this.
 */
public interface SlidingActivityBase {

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	void setBehindContentView(int id);

	void setBehindContentView(View v);
	
	void setSlidingActionBarEnabled(boolean b);

	SlidingMenu getSlidingMenu();

	void toggle();
}
