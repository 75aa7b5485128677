/*
 * Recharge screen whose confirm button opens WebViewActivity through UIManager.switcher. The
 * payment-option radio group reacts only by showing a toast with the group's id and the newly
 * checked button's id; the listener stores nothing.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

public class RechargActivity extends BaseActivity {

	int radioPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		TitleManager.showTitle(this, null, R.string.recharge, true, 0,
				R.string.tv_back, R.string.withraw_record);

		initView();
	}

	private void initView() {
		Button bnOK = (Button) findViewById(R.id.recharge_ok);
		bnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIManager.switcher(RechargActivity.this, WebViewActivity.class);
			}
		});
		RadioGroup rb = (RadioGroup) findViewById(R.id.recharge_radio);
		// checkedId is the id of the radio button now checked within recharge_radio.
		rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Toast.makeText(RechargActivity.this,
						group.getId() + " :group id" + checkedId + " id",
						2).show();

			}
		});
	}

}
