package com.rennevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennevel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动时左右翻看几张引导图；最后一页的“立即体验”记下引导已看过
 * （first_pref 的 isFirst 置为 false，SplashActivity 据此不再进入引导）并进入首页。
 */
public class GuideActivity extends BaseActivity {

	private static final int[] PAGES = { R.drawable.guide_page1,
			R.drawable.guide_page2, R.drawable.guide_page3 };

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		mPager = (ViewPager) findViewById(R.id.guide_pager);
	}

	@Override
	protected void init() {
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.guide_page, mPager, false);
			((ImageView) page.findViewById(R.id.guide_image)).setImageResource(PAGES[i]);
			if (i == PAGES.length - 1) {
				View start = page.findViewById(R.id.guide_start);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterMain();
					}
				});
			}
			pages.add(page);
		}
		mPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 记下引导已看过，进入首页 */
	private void enterMain() {
		getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		startActivity(new Intent(this, MainActivityChange.class));
		finish();
	}
}
