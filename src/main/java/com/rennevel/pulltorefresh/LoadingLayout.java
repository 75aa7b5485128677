package com.rennevel.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Common part of the header and footer: a strip of fixed content height (a spinner and a state
 * text) shown through a window whose height follows the pull. Subclasses place the state text
 * and give the texts of each state.
 */
abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	protected final LinearLayout mContent;
	protected final ProgressBar mProgress;
	protected final TextView mHint;
	private final int mContentSize;
	private State mState = State.NONE;

	LoadingLayout(Context context, int contentDp, int gravity) {
		super(context);
		mContentSize = (int) (contentDp * context.getResources().getDisplayMetrics().density);
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(GONE);
		mContent.addView(mProgress);
		mHint = new TextView(context);
		mHint.setTextSize(14);
		mHint.setPadding(mContentSize / 6, 0, 0, 0);
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentSize, gravity));
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scale) {
		mContent.setAlpha(Math.min(1f, scale));
	}

	@Override
	public void setState(final State state) {
		if (state != mState) {
			mState = state;
			mProgress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			mContent.setAlpha(1f);
			onStateChanged(state);
		}
	}

	/** Shows the given number of pixels of the strip; 0 hides it. */
	void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	int getVisibleHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	/** Sets the texts for the new state. */
	protected abstract void onStateChanged(State state);
}
