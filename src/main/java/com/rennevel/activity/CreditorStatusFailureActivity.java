/*
 * Reuses the shared status layout, set before super.onCreate so the base title setup finds its
 * views, and after the base init fills the content with the failure text.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rennevel.R;

public class CreditorStatusFailureActivity extends CreditorStatusBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_stutus);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		super.init();
		((TextView) findViewById(R.id.creditor_stutus_content)).setText(getString(R.string.assignee_status_failure));
	}
	
}
