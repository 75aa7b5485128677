package com.rennevel.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.rennevel.pulltorefresh.ILoadingLayout.State;

/**
 * A vertical container of a header, the refreshable view and a footer. Pulling down at the top
 * of the view (or calling doPullRefreshing) refreshes through onPullDownToRefresh; pulling up at
 * its bottom, when pull-load is enabled, loads more through onPullUpToRefresh. The caller ends
 * each with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when the user (or doPullRefreshing) starts a refresh or a load of more data. */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The finger moves this many pixels for each pixel the header or footer opens. */
	private static final float FRICTION = 2f;
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final HeaderLoadingLayout mHeader;
	private final FooterLoadingLayout mFooter;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mPull = PULL_NONE;
	private float mDownY;
	private float mPullStartY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new HeaderLoadingLayout(context);
		mFooter = new FooterLoadingLayout(context);
		mRefreshableView = createRefreshableView(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the view that scrolls inside this container. */
	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its very top, so a downward drag pulls the header. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the refreshable view shows its very bottom, so an upward drag pulls the footer. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** Enables the user's pull down; doPullRefreshing works either way. */
	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	/** Enables pulling up at the bottom to load more. */
	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** Enables loading more when the view is scrolled to its end (lists only). */
	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/** With false the footer shows 没有更多数据 and no load of more data starts. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!mLoading) {
			setLoadState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	public boolean hasMoreData() {
		return mHasMoreData;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setLastUpdatedLabel(label);
	}

	protected boolean isRefreshing() {
		return mRefreshing;
	}

	protected boolean isLoading() {
		return mLoading;
	}

	/**
	 * Starts a pull-down refresh after delayMillis, as if the user had pulled, even when the
	 * user's pull down is disabled. smoothScroll is kept for the callers; the header just opens.
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mRefreshing) {
					startRefreshing();
				}
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibleHeight(0);
		mHeader.setState(State.RESET);
	}

	public void onPullUpRefreshComplete() {
		mLoading = false;
		mFooter.setVisibleHeight(0);
		setLoadState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
	}

	/**
	 * A refresh reloads the first page, so more data may follow again until the caller says
	 * otherwise.
	 */
	private void startRefreshing() {
		mRefreshing = true;
		setHasMoreData(true);
		mHeader.setState(State.REFRESHING);
		mHeader.setVisibleHeight(mHeader.getContentSize());
		if (mListener != null) {
			mListener.onPullDownToRefresh(this);
		}
	}

	/** Starts a load of more data, from a pull up or from a scroll to the end. */
	protected void startLoading() {
		mLoading = true;
		setLoadState(State.REFRESHING);
		if (mListener != null) {
			mListener.onPullUpToRefresh(this);
		}
	}

	/** Shows the load state on the footer; lists also show it on their scroll footer. */
	protected void setLoadState(State state) {
		mFooter.setState(state);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				mPull = pullFor(ev.getY() - mDownY);
				mPullStartY = ev.getY();
			}
			break;
		default:
			break;
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch (e.g. an empty list): follow it here.
			mDownY = ev.getY();
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				mPull = pullFor(ev.getY() - mDownY);
				mPullStartY = ev.getY();
			} else {
				float distance = (ev.getY() - mPullStartY) / FRICTION;
				if (mPull == PULL_DOWN) {
					pullHeader((int) Math.max(0, distance));
				} else {
					pullFooter((int) Math.max(0, -distance));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			mPull = PULL_NONE;
			return true;
		default:
			return mPull != PULL_NONE;
		}
	}

	/** Which pull a drag of dy pixels from the touch-down starts, if any. */
	private int pullFor(float dy) {
		if (mRefreshing || mLoading || Math.abs(dy) < mTouchSlop) {
			return PULL_NONE;
		}
		if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
			return PULL_DOWN;
		}
		if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	private void pullHeader(int distance) {
		int size = mHeader.getContentSize();
		mHeader.setVisibleHeight(distance);
		mHeader.onPull((float) distance / size);
		mHeader.setState(distance >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void pullFooter(int distance) {
		int size = mFooter.getContentSize();
		mFooter.setVisibleHeight(distance);
		mFooter.onPull((float) distance / size);
		if (!mHasMoreData) {
			mFooter.setState(State.NO_MORE_DATA);
		} else {
			mFooter.setState(distance >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	private void release() {
		if (mPull == PULL_DOWN) {
			if (mHeader.getState() == State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				onPullDownRefreshComplete();
			}
		} else if (mPull == PULL_UP) {
			if (mFooter.getState() == State.RELEASE_TO_REFRESH) {
				mFooter.setVisibleHeight(mFooter.getContentSize());
				startLoading();
			} else {
				onPullUpRefreshComplete();
			}
		}
	}
}
