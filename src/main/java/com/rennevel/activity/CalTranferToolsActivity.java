/*
 * Static screen that shows the cal_tranfer_tools layout under its own title.
 */
package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;

public class CalTranferToolsActivity extends BaseActivity2{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_tranfer_tools);
	}
	
	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.cal_tranfer_tools_titile);
	}

}
