/*
 * Activity that only runs the base onCreate and sets no layout or behavior of its own.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;

public class RecentNewsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
