/*
 * Shows the confirmation page after a borrow listing is published. It fills four text views with
 * the string extras bidNo, amount, title and auditItem, each after a fixed Chinese label, and
 * wires two buttons. The first button moves on to CheckInfoActivity and the second to
 * MainActivityChange, both through UIManager.switcher. No state is kept besides the two button
 * references.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

public class PubSuccessActivity extends BaseActivity {

	Button mButton01;
	Button mButton02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pub_ok);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_pub_borrow_ok, true, 0,
				0, 0);
		initView();
	}

	void initView() {
		Intent it = getIntent();
		TextView tv = (TextView) findViewById(R.id.bid_no);
		// String concatenation turns a missing extra into the text null, so an intent without
		// bidNo shows 借款标编号:null; the same holds for the three labels below.
		tv.setText("借款标编号:"+it.getStringExtra("bidNo"));
		tv = (TextView) findViewById(R.id.amount);
		tv.setText("借款金额:"+it.getStringExtra("amount"));
		tv = (TextView) findViewById(R.id.title);
		tv.setText("借款标标题:"+it.getStringExtra("title"));
		tv = (TextView) findViewById(R.id.audit_item);
		tv.setText("审核资料:"+it.getStringExtra("auditItem"));
		mButton01 = (Button) findViewById(R.id.commit_bt);
		mButton02 = (Button) findViewById(R.id.commit_next_bt);

		mButton01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIManager.switcher(PubSuccessActivity.this,
						CheckInfoActivity.class);
			}
		});
		mButton02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIManager.switcher(PubSuccessActivity.this,
						MainActivityChange.class);
			}
		});
	}
}
