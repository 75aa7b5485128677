/*
 * Hosts a two-page swipe view under two tab headers and keeps the highlighted header in step with
 * the current page. Tapping a header sends a broadcast, highlights that header and scrolls the
 * pager. A swipe reaches selectText through the page listener that setListener registers. The
 * inflated view is cached in a field, so later onCreateView calls reuse it instead of building new
 * child pages.
 */
package com.rennevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.R;

import java.util.ArrayList;

/**
 * 主界面广场页面 ---发现 Fragment dynamicText foundSystemText
 */
public class FoundFragmentextends extends BaseFragment implements View.OnClickListener {

	private TextView dynamicText;
	private TextView foundSystemText;
	private ArrayList<TextView> textlist;
	private View view;
	private TabPageIndicatorAdapter01 adapter;
	private ViewPager found_pager;
	private RadioGroup radioGroup;
	private RelativeLayout dynamicRl;
	private RelativeLayout foundSystemRl;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.layout_found_content, null);
			// Child pages are managed by this fragment's child fragment manager.
			adapter = new TabPageIndicatorAdapter01(
					getChildFragmentManager());
			found_pager = (ViewPager) view.findViewById(R.id.found_pager);
			found_pager.setAdapter(adapter);
			
			dynamicText = (TextView) view.findViewById(R.id.dynamicText);
			dynamicRl = (RelativeLayout) view.findViewById(R.id.dynamicRl);
			foundSystemText = (TextView) view.findViewById(R.id.foundSystemText);
			foundSystemRl = (RelativeLayout) view.findViewById(R.id.foundSystemRl);
			// Order matters here: list index 0 is the dynamic header and index 1 the system
			// header, which matches pager positions 0 and 1.
			textlist = new ArrayList<TextView>();
			textlist.add(dynamicText);
			textlist.add(foundSystemText);

			textlist.get(0).setSelected(true);
			dynamicRl.setOnClickListener(this);
			foundSystemRl.setOnClickListener(this);
		} else {
			// A view can have only one parent, so the cached view is detached from its previous
			// container before it is returned. Adding it again while it is still attached throws
			// IllegalStateException.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}

		return view;
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// This uses found_pager, so it must run after onCreateView has created the pager, or it
		// throws NullPointerException.
		found_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectText(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void init() {
		super.init();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dynamicRl:
			Intent intent = new Intent();
			// 为intent设置action
			intent.setAction("ACTION_SYSTEM");
			// 发送广播
			getActivity().sendBroadcast(intent);
			// When the page actually changes, setCurrentItem also fires onPageSelected, which
			// calls selectText(0) again with the same result.
			selectText(0);
			found_pager.setCurrentItem(0, true);
			break;
		case R.id.foundSystemRl:
			Intent intent1 = new Intent();
			// 为intent设置action
			intent1.setAction("ACTION_SYSTEM01");
			// 发送广播
			getActivity().sendBroadcast(intent1);
			selectText(1);
			found_pager.setCurrentItem(1, true);
			break;

		default:
			break;
		}
	}

	/**
	 * Marks only the header at index as selected: selectText(1) deselects dynamicText and selects
	 * foundSystemText. An index outside 0..1 leaves both headers unselected.
	 */
	private void selectText(int index) {
		for (int i = 0; i < textlist.size(); i++) {
			if (i == index) {
				textlist.get(i).setSelected(true);
			} else {
				textlist.get(i).setSelected(false);
			}
		}
	}


	class TabPageIndicatorAdapter01 extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter01(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Any position other than 0 gets AnnouncementFragment, and getCount limits the
			// positions to 0 and 1.
			if (position == 0) {
				fragment = new DynamicFragment();
			} else {
				fragment = new AnnouncementFragment();
			}
			Bundle args = new Bundle();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are blank because the headers are the separate text views.
			return "";
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}
