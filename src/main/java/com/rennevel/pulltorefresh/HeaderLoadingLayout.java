package com.rennevel.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down header: 下拉刷新 / 松开刷新 / 正在刷新, with the last update time under it once known.
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private final TextView mTimeText;

	public HeaderLoadingLayout(Context context) {
		super(context, 60, Gravity.BOTTOM);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.addView(mHint);
		mTimeText = new TextView(context);
		mTimeText.setTextSize(12);
		mTimeText.setVisibility(GONE);
		texts.addView(mTimeText);
		mContent.addView(texts);
		onStateChanged(getState());
	}

	/** Shows "最后更新：label" under the state text. */
	public void setLastUpdatedLabel(CharSequence label) {
		mTimeText.setText("最后更新：" + label);
		mTimeText.setVisibility(VISIBLE);
	}

	@Override
	protected void onStateChanged(State state) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			mHint.setText("松开刷新");
			break;
		case REFRESHING:
			mHint.setText("正在刷新...");
			break;
		default:
			mHint.setText("下拉刷新");
			break;
		}
	}
}
