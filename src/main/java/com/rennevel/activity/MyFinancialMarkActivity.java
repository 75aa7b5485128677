package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.fragment.MyFinancialMarkFragment1;
import com.rennevel.fragment.MyFinancialMarkFragment2;

/**
 * My investments (我的投资): two pages, the bids invested in (MyFinancialMarkFragment1, OPT 196) and
 * the plan bids (MyFinancialMarkFragment2, OPT 193), chosen by the tabs above them or by swiping.
 * The plan page loads when it becomes the visible page.
 */
public class MyFinancialMarkActivity extends BaseActivity2 implements View.OnClickListener {

	private ViewPager pager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_pager);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_one), (TextView) findViewById(R.id.tab_two) };
		tabs[0].setText(R.string.my_invest_tab_bid);
		tabs[1].setText(R.string.my_invest_tab_plan);
		final Fragment[] pages = { new MyFinancialMarkFragment1(), new MyFinancialMarkFragment2() };
		pager = (ViewPager) findViewById(R.id.tab_pager);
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
				showTab(position);
			}
		});
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.my_invest_title);
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem(v.getId() == R.id.tab_one ? 0 : 1);
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
		}
	}
}
