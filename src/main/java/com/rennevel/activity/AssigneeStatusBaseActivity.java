/*
 * Base for transfer-status screens. It sets the shared title and routes the two detail buttons in
 * the subclass layout. Each route hands UIManager.switcher the intent's "signId" extra as a
 * key/value pair, an operation code ("56" for transfer details, "57" for borrower details) and a
 * title.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AssigneeStatusBaseActivity
 * @Description: 转让进度查询基类Activity 封装转让详情和投标详情界面跳转
 * 
 */
public class AssigneeStatusBaseActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.creditor_status_title,
				true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		// The subclass layout must contain both button ids before this runs. Otherwise
		// findViewById returns null and the listener call throws.
		super.init();
		findViewById(R.id.creditor_stutus_transfer_details)
				.setOnClickListener(this);
		findViewById(R.id.creditor_status_bil_details).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("key", "signId");
		// A missing extra becomes the string "null" through concatenation.
		p.put("value", getIntent().getExtras().get("signId") + "");
		switch (view.getId()) {
		case R.id.creditor_stutus_transfer_details:
			p.put("opt", "56");
			p.put("title", getString(R.string.assignee_status_details));
			UIManager.switcher(this, CreditorTransferDetailsActivity.class, p);
			break;
		case R.id.creditor_status_bil_details:
			p.put("opt", "57");
			p.put("title", getString(R.string.assignee_status_bil_details));
			UIManager.switcher(this, TransferBorrowerDetailsActivity.class, p);
			break;
		}
	}
}
