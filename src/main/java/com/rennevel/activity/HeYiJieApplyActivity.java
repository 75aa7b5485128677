package com.rennevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * The small-loan application the older loan home opens: it shows the amount ("howMoney"), the
 * term in days ("howDay") and the chosen purpose ("purposeId") the user is applying with.
 */
public class HeYiJieApplyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_heyijie_apply);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "申请借款", true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.apply_money)).setText(getIntent().getStringExtra("howMoney") + "元");
		((TextView) findViewById(R.id.apply_day)).setText(getIntent().getStringExtra("howDay") + "天");
		((TextView) findViewById(R.id.apply_purpose)).setText(getIntent().getStringExtra("purposeId"));
	}
}
