package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.view.CircleImageView;

/**
 * 用户信息界面
 */
public class MemberInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
		TitleManager.showTitle(this, null, R.string.hyxq, true, 0, R.string.tv_back, 0);
		Button addfocus = (Button) findViewById(R.id.add_focus);
		ImageButton report = (ImageButton) findViewById(R.id.report);
		ImageButton email = (ImageButton) findViewById(R.id.email);
		addfocus.setOnClickListener(this);
		report.setOnClickListener(this);
		email.setOnClickListener(this);
		TextView name = (TextView) findViewById(R.id.name);
		TextView regisdate = (TextView) findViewById(R.id.regis_date);
		TextView jiguan = (TextView) findViewById(R.id.jiguan);
		TextView reside = (TextView) findViewById(R.id.reside);
		TextView latest = (TextView) findViewById(R.id.latest);
		TextView statis = (TextView) findViewById(R.id.statis);
		CircleImageView head = (CircleImageView) findViewById(R.id.head);
		ImageView rank = (ImageView) findViewById(R.id.rank);
		ListView list = (ListView) findViewById(R.id.list);
		// Each row shows one string from member_list, bound to the my_text view in the
		// account_security_list layout.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text, getResources().getStringArray(R.array.member_list));
		list.setAdapter(aa);
		// Clicks are received, but neither this handler nor onClick acts on any position or view
		// id yet.
		list.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		
		}
	}

}
