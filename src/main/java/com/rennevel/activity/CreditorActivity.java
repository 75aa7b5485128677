/*
 * Shows the debt transfer lists as tabbed pages in a ViewPager, backed by DebtAssignPageAdapter
 * and labelled by a TabPageIndicator. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy. On each refresh broadcast, it asks the adapter to refresh, passing
 * whether the first page is showing, and sets the static TransferFragment.isRefresh flag.
 */
package com.rennevel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rennevel.R;
import com.rennevel.adapter.DebtAssignPageAdapter;
import com.rennevel.fragment.TransferFragment;
import com.rennevel.pagerindicator.TabPageIndicator;

/**债权转让页**/
public class CreditorActivity extends BaseActivity2 {

	private DebtAssignPageAdapter mAdapter;
	ViewPager mPager;
	private int pageIndex = 0;
	/** 接收Intent的广播 **/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.refreshList(mPager.getCurrentItem()== 0);
			TransferFragment.isRefresh=true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.underline_tab_vpi);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter receives the activity's request queue requen.
		mAdapter = new DebtAssignPageAdapter(this,requen);
		mPager.setAdapter(mAdapter);
		//分页指示器
		TabPageIndicator tab = (TabPageIndicator) findViewById(R.id.indicator);
		tab.setViewPager(mPager);
		
		//注册Intent广播
		IntentFilter filter = new IntentFilter("com.haoyidai.refresh_trans_list");
		// Registered for the whole lifetime of the activity, not only while it is visible, so
		// broadcasts are handled while it is in the background too.
		registerReceiver(receiver, filter);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null) unregisterReceiver(receiver);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("债权");
	}

}
