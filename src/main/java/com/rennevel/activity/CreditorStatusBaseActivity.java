/*
 * Base for the creditor status pages. onCreate sets up the title, and init binds the
 * transfer-details and bid-details buttons to this listener. Subclasses call setContentView before
 * super.onCreate, so the layout exists for the title set here.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

public class CreditorStatusBaseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.creditor_status_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		findViewById(R.id.creditor_stutus_transfer_details).setOnClickListener(this);
		findViewById(R.id.creditor_status_bil_details).setOnClickListener(this);
	}

	public void onClick(View view) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("key", "sign");
		// Both targets get the same sign extra, stored as "value" under the key "sign". A missing
		// extra becomes the text "null", and an intent without extras throws here.
		p.put("value", "" + getIntent().getExtras().get("sign"));
		switch (view.getId()) {
		case R.id.creditor_stutus_transfer_details:
			// 进入债权详情
			p.put("opt", "49");
			p.put("title", getString(R.string.creditor_status_assignee_details));
			// 债权详情
			UIManager.switcher(this, CreditorTransferDetailsActivity.class, p);
			break;
		case R.id.creditor_status_bil_details:
			p.put("opt", "50");
			p.put("title", getString(R.string.creditor_status_bil_details));
			// 标的详情
			UIManager.switcher(this, TransferBorrowerDetailsActivity.class, p);
			break;
		default:
			break;
		}
	}

}
