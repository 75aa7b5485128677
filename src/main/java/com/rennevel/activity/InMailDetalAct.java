/*
 * Activity whose creation step only calls the base implementation and sets no layout.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;

public class InMailDetalAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
