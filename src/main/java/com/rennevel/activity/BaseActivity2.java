package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.utils.ShareUtils;

/**
 * Base of the screens that draw their own title bar. The bar is there from onCreate, when
 * onPreActionBar() sets its title and right-hand menu; the layout a subclass sets, before or after
 * super.onCreate, goes below it.
 * The bar's left side closes the screen.
 */
public class BaseActivity2 extends FragmentActivity {

	protected Activity fa;
	protected RequestQueue requen;
	private String title = "";
	/** A layout set before super.onCreate, placed once the bar is there. */
	private int pendingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fa = this;
		requen = Volley.newRequestQueue(this);
		super.setContentView(R.layout.activity_base2);
		findViewById(R.id.base2_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (pendingLayout != 0) {
			setContentView(pendingLayout);
		}
		onPreActionBar();
	}

	protected void onPreActionBar() {
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) findViewById(R.id.base2_content);
		if (content == null) {
			pendingLayout = layoutResID;
			return;
		}
		content.removeAllViews();
		getLayoutInflater().inflate(layoutResID, content);
	}

	public void setActivityTitle(String title) {
		this.title = title;
		((TextView) findViewById(R.id.base2_title)).setText(title);
	}

	public void setActivityTitle(int resId) {
		setActivityTitle(getString(resId));
	}

	public String getActivityTitle() {
		return title;
	}

	/** Shows the bar's right-hand menu (any mode but 0). */
	public void setRightMenuMode(int mode) {
		getRightView().setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
	}

	/** The view with this id. */
	public View $(int id) {
		return findViewById(id);
	}

	public TextView getRightView() {
		return (TextView) findViewById(R.id.base2_right);
	}

	/**
	 * Makes the bar's right-hand menu share the page of the bid or plan with this id (the suffix
	 * names its kind, e.g. "&type=1" for a plan) under this title.
	 */
	public void setContent(final String id, final String urlSuffix, final String title) {
		getRightView().setText("分享");
		getRightView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareUtils().intPlatform(fa, DataHandler.DOMAIN + "/wechat/invest/investDetail?showin=app&id=" + id
						+ urlSuffix, title, null).open();
			}
		});
	}
}
