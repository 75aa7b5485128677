/*
 * Shows the assignee status layout with its content text replaced by the transfer-failed string
 * resource.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rennevel.R;

public class AssigneeStatusFailureActivity extends AssigneeStatusBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assignee_status);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void init(){
		super.init();
		((TextView)findViewById(R.id.assignee_stutus_content)).setText(getString(R.string.creditor_status_fail));
	}

}
