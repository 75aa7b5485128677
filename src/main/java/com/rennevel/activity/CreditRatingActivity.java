package com.rennevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * The credit-limit application page of the side menu: how the credit rating grows the limit.
 */
public class CreditRatingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "申请信用额度", true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.text_page_content)).setText(getString(R.string.credit_rating_explain));
	}
}
