package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.fragment.NewNewPayment01;
import com.rennevel.fragment.NewNewPayment02;

/**
 * Collection details (收款明细): the instalments the user's investments have paid back
 * (NewNewPayment01, payType 2) and those still to come (NewNewPayment02, payType 1), both from
 * OPT 35, chosen by the tabs above them or by swiping.
 */
public class PaymentDetailsActivity extends BaseActivity2 implements View.OnClickListener {

	private ViewPager pager;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_pager);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_one), (TextView) findViewById(R.id.tab_two) };
		tabs[0].setText(R.string.payment_tab_received);
		tabs[1].setText(R.string.payment_tab_pending);
		final Fragment[] pages = { new NewNewPayment01(), new NewNewPayment02() };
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
		setActivityTitle(R.string.payment_details_title);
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
