/*
 * Shows the points menu as a list of labels from the integral_list string array, under a title bar
 * with a right-side rules button. Tapping a row opens IntegralDetailActivity and passes the row
 * position as the "INDEX" extra. Tapping the title bar's right button opens ViewRulesActivity.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

/**
 * 积分明细页面
 */
public class IntegralActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		TitleManager.showTitle(this, null, R.string.jfmx, true, 0,R.string.tv_back,R.string.ckgz);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text,
				this.getResources().getStringArray(R.array.integral_list));
		ListView lv = (ListView) this.findViewById(R.id.account_secu_list);
		lv.setAdapter(aa);
		lv.setOnItemClickListener(this);
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(IntegralActivity.this, IntegralDetailActivity.class);
		// The detail screen receives only the row position, so the order of integral_list defines
		// what each index means.
		it.putExtra("INDEX", position);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Ignores which view was clicked, so any view given this listener opens the rules page.
		UIManager.switcher(this, ViewRulesActivity.class);
	}
}
