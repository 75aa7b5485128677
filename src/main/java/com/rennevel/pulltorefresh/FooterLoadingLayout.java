package com.rennevel.pulltorefresh;

import android.content.Context;
import android.view.Gravity;

/**
 * Load-more footer: 上拉加载更多 / 松开加载更多 / 正在加载 / 没有更多数据.
 */
public class FooterLoadingLayout extends LoadingLayout {

	public FooterLoadingLayout(Context context) {
		super(context, 50, Gravity.TOP);
		mContent.addView(mHint);
		onStateChanged(getState());
	}

	@Override
	protected void onStateChanged(State state) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHint.setText("松开加载更多");
			break;
		case REFRESHING:
			mHint.setText("正在加载...");
			break;
		case NO_MORE_DATA:
			mHint.setText("没有更多数据");
			break;
		default:
			mHint.setText("上拉加载更多");
			break;
		}
	}
}
