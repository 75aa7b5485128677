package com.rennevel.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennevel.pulltorefresh.ILoadingLayout.State;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled, a footer row is added to the list
 * and scrolling down to the last row loads more, unless there is no more data or a refresh or
 * load is running.
 */
abstract class PullToRefreshListBase<T extends ListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private final FooterLoadingLayout mLoadMoreFooter;
	private int mLastFirstVisible;

	PullToRefreshListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLoadMoreFooter = new FooterLoadingLayout(context);
		mLoadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mLoadMoreFooter.getContentSize()));
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	public void setScrollLoadEnabled(boolean enabled) {
		if (enabled != isScrollLoadEnabled()) {
			if (enabled) {
				getRefreshableView().addFooterView(mLoadMoreFooter, null, false);
			} else {
				getRefreshableView().removeFooterView(mLoadMoreFooter);
			}
		}
		super.setScrollLoadEnabled(enabled);
	}

	@Override
	protected void setLoadState(State state) {
		super.setLoadState(state);
		mLoadMoreFooter.setState(state);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** A scroll (the first visible row changed) that shows the last row loads more. */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean scrolled = firstVisibleItem != mLastFirstVisible;
		mLastFirstVisible = firstVisibleItem;
		if (scrolled && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& isScrollLoadEnabled() && hasMoreData() && !isLoading() && !isRefreshing()) {
			startLoading();
		}
	}
}
