/*
 * Displays the charges-instructions layout and sets up its title bar through TitleManager; it
 * keeps no state of its own.
 */
package com.rennevel.activity;

import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;

public class ExpensesAdWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charges_instructions);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "关于云帆", true);
	}

}
