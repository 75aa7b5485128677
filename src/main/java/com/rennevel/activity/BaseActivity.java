package com.rennevel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Base of most screens. A subclass sets its layout before calling super.onCreate, which then
 * runs findViews() and init(); the activity is counted among the application's open ones.
 */
public class BaseActivity extends FragmentActivity {

	protected Activity fa;
	protected SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fa = this;
		BaseApplication.getInstance().activitys.add(this);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().activitys.remove(this);
		super.onDestroy();
	}

	protected void findViews() {
	}

	protected void init() {
	}

	protected void setListener() {
	}

	/** The pull-to-refresh view's list, in the app's list style. */
	public ListView getListView(PullToRefreshListView pull) {
		return ListViewUtils.getListView(pull, true, this);
	}

	/** Prefixes each img src without "http" in the HTML with replaceHttp, as BaseFragment does. */
	public String replaceImgSrc(String content, String replaceHttp) {
		return com.rennevel.fragment.BaseFragment.replaceImgSrc(content, replaceHttp);
	}

	/** Marks the tab at index as the chosen one among the navigation texts. */
	public void changeNavText(ArrayList<TextView> texts, int index) {
		for (int i = 0; i < texts.size(); i++) {
			texts.get(i).setTextColor(getResources().getColor(i == index ? R.color.btn_blue02 : R.color.text_gray));
		}
	}
}
