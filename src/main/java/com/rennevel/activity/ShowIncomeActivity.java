/*
 * Displays the current user's accumulated-income page. onCreate inflates the layout and collects
 * the three amount views into one array. It fills the second and third with fixed comparison texts
 * whose digit is drawn larger, and labels the page with the logged-in user's name. onPreActionBar
 * sets the action-bar title and right menu mode.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.entity.Income;

public class ShowIncomeActivity extends BaseActivity2 implements View.OnClickListener {

	private TextView income[];
	private Button shareButton;
	private Income data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_income);
		shareButton = (Button) findViewById(R.id.bnShare);
		// Array order is fixed: 0 accumulated amount, 1 monthly figure, 2 yearly figure; the span
		// code below writes to indexes 1 and 2.
		income = new TextView[3];
		income[0] = (TextView) findViewById(R.id.accumuAmount);
		income[1] = (TextView) findViewById(R.id.monthIncome);
		income[2] = (TextView) findViewById(R.id.yearIncome);
		// Characters 3 to 4 (end exclusive) are exactly the fourth character, the digit 5, which
		// is drawn at 1.4 times the normal size. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
		// edge from picking up the enlargement.
		SpannableString sps = new SpannableString("超银行5倍");
		sps.setSpan(new RelativeSizeSpan(1.4f), 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		income[1].setText(sps);

		SpannableString sps2 = new SpannableString("超某宝4倍");
		sps2.setSpan(new RelativeSizeSpan((float) 1.4f), 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		income[2].setText(sps2);
		
		TextView userName=(TextView) findViewById(R.id.userName);
		// getUser_2() is dereferenced directly, so a null user here would throw during onCreate.
		userName.setText(BaseApplication.getInstance().getUser_2().getUsername()+"的累积收益");
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("晒收益 才够壕");
		setRightMenuMode(1);
	}


	@Override
	public void onClick(View v) {

	}
}
