package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * The consumer-finance entry of the older loan home (opened with no extras): the product is not
 * offered yet, so the screen says so.
 */
public class CreditBorrowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_credit_borrow);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "消费金融", true, 0, R.string.tv_back, 0);
	}
}
