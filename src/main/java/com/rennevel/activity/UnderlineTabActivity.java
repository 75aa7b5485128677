/*
 * Base for tabbed screens that page content with a ViewPager and switch pages from a RadioGroup.
 * onPrepareTab runs after the pager is found and before setAdapter, so subclasses must assign
 * mAdapter inside it.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioGroup;

import com.rennevel.R;

import java.util.ArrayList;

public abstract class UnderlineTabActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup group;
	private ArrayList<Integer> radioId;
	protected PagerAdapter mAdapter;
	private ViewPager mPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.underline_tab_vpi);
		mPager = (ViewPager) findViewById(R.id.pager);
		onPrepareTab();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.v("cheche cah", "lwejkflwejf");
		// Picks the page by the checked id's position in radioId, so the second id in the list
		// selects page 1. An id not in the list gives -1.
		mPager.setCurrentItem(radioId.indexOf(checkedId));
	}
	
	protected abstract void onPrepareTab();
}
