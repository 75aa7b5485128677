package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

/**
 * 材料审核
 */
public class MaterialAuditActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_audit);
		TitleManager.showTitle(this, null, R.string.material_audit_title, true, 0, R.string.tv_back, 0);
		// initView is empty; the screen shows only its layout and title.
		initView();
	}

	void initView() {
	}

}
