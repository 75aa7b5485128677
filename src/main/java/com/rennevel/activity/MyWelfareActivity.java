package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.fragment.MyWelfareFragmentWithdrawal;
import com.rennevel.fragment.MyWelfareFragmetn1;
import com.rennevel.fragment.MyWelfareFragmetn2;
import com.rennevel.fragment.MyWelfareFragmetn3;
import com.rennevel.manager.TitleManager;

import java.util.ArrayList;

/**
 * 我的福利: four pages the user swipes or picks from the tab row: red packets (OPT 185), interest
 * and finance coupons (186), welfare that can no longer be used (187) and cash-out tickets (200).
 */
public class MyWelfareActivity extends BaseActivity implements View.OnClickListener {

	private final int[] tabIds = { R.id.welfare_tab1, R.id.welfare_tab2, R.id.welfare_tab3, R.id.welfare_tab4 };
	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_welfare);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "我的福利", true, 0, R.string.tv_back, 0);
		for (int id : tabIds) {
			TextView tab = (TextView) findViewById(id);
			tab.setOnClickListener(this);
			tabs.add(tab);
		}
		final Fragment[] pages = { new MyWelfareFragmetn1(), new MyWelfareFragmetn2(), new MyWelfareFragmetn3(),
				new MyWelfareFragmentWithdrawal() };
		pager = (ViewPager) findViewById(R.id.welfare_pager);
		pager.setOffscreenPageLimit(pages.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeNavText(tabs, position);
			}
		});
		changeNavText(tabs, 0);
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem(tabs.indexOf(v));
	}
}
