package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * Questions to a bid's borrower, opened from the bid's profile with the bid's data as extras (borrowTitle).
 */
public class BorrowQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "向借款人提问", true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.text_page_content)).setText(Html.fromHtml("" + getIntent().getStringExtra("borrowTitle")));
	}
}
