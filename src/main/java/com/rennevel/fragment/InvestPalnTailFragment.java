package com.rennevel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennevel.R;
import com.rennevel.adapter.MainFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The lower page of a plan bid's detail screen: three tabs, the plan's details (from the reply of
 * request "181"), who joined it and the common questions.
 */
public class InvestPalnTailFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	private static final int[] TABS = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };

	private RadioGroup radioGroup;
	private ViewPager pager;

	public static InvestPalnTailFragment newInstance(String json, String bidId) {
		InvestPalnTailFragment fragment = new InvestPalnTailFragment();
		Bundle args = new Bundle();
		args.putString("jobj", json);
		args.putString("bidId", bidId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invest_plan_tail_fragment, container, false);
		String bidId = getArguments().getString("bidId");
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(EPlanDetailsFragment.newInstance(getArguments().getString("jobj")));
		pages.add(EPlanDetailRrecordFragment.newInstance(bidId));
		pages.add(EPlanCommonProblemsFragment.newInstance(bidId));
		radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(new MainFragmentPagerAdapter(getChildFragmentManager(), pages));
		pager.setOnPageChangeListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		radioGroup.check(TABS[position]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
