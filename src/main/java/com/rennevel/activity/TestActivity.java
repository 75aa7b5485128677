/*
 * Test screen that animates an ArcProgressBar from a background thread, raising its value by one
 * every 60 ms with the label 年率.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rennevel.R;
import com.rennevel.view.ArcProgressBar;

public class TestActivity extends Activity {

	private ArcProgressBar bar;
	private int progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		bar = (ArcProgressBar) findViewById(R.id.arcProgressBar);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The check comes before the increment, so the last value sent is 51, after about
				// 3 seconds.
				while (progress <= 50) {
					progress++;
					bar.setDelta(progress, "年率");
					try {
						Thread.sleep(60); 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}

}
