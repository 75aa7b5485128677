package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * The introduction of a bid's area (新手专区 or 特权专区): extras new_bid, the title, and newBidIntroduce, the HTML text.
 */
public class VipBidExplainActipty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text_page);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, getIntent().getStringExtra("new_bid"), true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.text_page_content)).setText(Html.fromHtml("" + getIntent().getStringExtra("newBidIntroduce")));
	}
}
