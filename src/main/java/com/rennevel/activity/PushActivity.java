/*
 * Displays a pushed message: after the title row is set, initView reads one string extra from the
 * launching intent, logs the text view together with Utils.logStringCache, and puts the extra's
 * text into that view.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.Utils;

public class PushActivity extends BaseActivity {

	private static final String TAG = "PushActivity";

	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		TitleManager.showTitle(this, null, R.string.push_tile, true, 0,
				R.string.tv_back, 0);
		initView();
	}

	private void initView() {
		mTextView = (TextView) findViewById(R.id.id_textview);

		String content = getIntent().getStringExtra("");

		Log.d(TAG, "updateDisplay, logText:" + mTextView + " cache: " + Utils.logStringCache);
		// The view is filled only when the layout supplies id_textview; otherwise the extra is
		// read but shown nowhere.
		if (mTextView != null){
			mTextView.setText(content);
		}
	}
}
