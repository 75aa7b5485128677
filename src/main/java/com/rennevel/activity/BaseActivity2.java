package com.rennevel.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;

/**
 * Base of the screens that draw their own title bar: onPreActionBar() sets the title, and the
 * layout a subclass sets is placed below the bar, whose left side closes the screen.
 */
public class BaseActivity2 extends FragmentActivity {

	protected RequestQueue requen;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requen = Volley.newRequestQueue(this);
		onPreActionBar();
	}

	protected void onPreActionBar() {
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base2);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base2_content));
		findViewById(R.id.base2_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setActivityTitle(title);
	}

	public void setActivityTitle(String title) {
		this.title = title;
		TextView tv = (TextView) findViewById(R.id.base2_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	public void setActivityTitle(int resId) {
		setActivityTitle(getString(resId));
	}

	public String getActivityTitle() {
		return title;
	}
}
