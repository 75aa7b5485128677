package com.rennevel.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.rennevel.R;
import com.rennevel.adapter.AuditSubjectAdapter;
import com.rennevel.manager.JSONManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The audit subjects of a loan (审核科目): each material the platform checked, its audit state and
 * whether lenders may see it. The list comes in the extra "list" as the JSON array the detail
 * screen received from the server.
 */
public class AuditSubjectsActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_subjects);
		List<Map<String, Object>> subjects = JSONManager.getlistForJson(getIntent().getStringExtra("list"));
		if (subjects == null) {
			subjects = new ArrayList<Map<String, Object>>();
		}
		ListView list = (ListView) findViewById(R.id.audit_subjects_list);
		list.setEmptyView(findViewById(R.id.audit_subjects_empty));
		list.setAdapter(new AuditSubjectAdapter(this, subjects));
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.audit_subjects_title);
	}
}
