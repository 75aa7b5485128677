/*
 * Shows help pages in a ViewPager, with a tab indicator bound to the pager.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rennevel.R;
import com.rennevel.adapter.HelpViewPagerAdapter;
import com.rennevel.pagerindicator.TabPageIndicator;

public class HelpCenterActivity extends BaseActivity2 {

	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	private HelpViewPagerAdapter helpViewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_tranfer_help);
		viewPager = (ViewPager) findViewById(R.id.help_center_viewpager);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.help_center_indicator);
		helpViewPagerAdapter = new HelpViewPagerAdapter();
		viewPager.setAdapter(helpViewPagerAdapter);
		// The indicator builds its tabs from the pager's adapter, so the adapter has to be set
		// first.
		tabPageIndicator.setViewPager(viewPager);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.cal_tranfer_help_titile);
	}
}
