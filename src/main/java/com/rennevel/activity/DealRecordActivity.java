/*
 * Shows transaction records as swipeable pages with a tab strip bound to them. The page adapter is
 * given the request queue inherited from BaseActivity2, and onPreActionBar sets the screen title.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rennevel.R;
import com.rennevel.adapter.DealRecordPageAdapter;
import com.rennevel.pagerindicator.TabPageIndicator;

public class DealRecordActivity extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.underline_tab_vpi);

		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new DealRecordPageAdapter(this, requen));
		TabPageIndicator tab = (TabPageIndicator) findViewById(R.id.indicator);
		tab.setViewPager(mPager);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("交易记录");
	}
}
