package com.rennevel.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.rennevel.manager.Utils;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

/**
 * Pull-to-refresh list whose rows expand (ActionSlideExpandableListView).
 */
public class PullToRefreshExListView extends PullToRefreshListBase<ActionSlideExpandableListView> {

	public PullToRefreshExListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context) {
		return new ActionSlideExpandableListView(context);
	}

	/** Ends both the refresh and the load; a successful one stamps the update time. */
	public void setPullCompletedAndDate(boolean success) {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
		if (success) {
			setLastUpdatedLabel(Utils.getCurDate());
		}
	}
}
