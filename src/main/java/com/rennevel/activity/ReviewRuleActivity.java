package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/** How audit points are earned ("查看积分明细" of the points rules): a fixed explanation. */
public class ReviewRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_review_rule);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.ckjfmx, true, 0, R.string.tv_back, 0);
	}
}
