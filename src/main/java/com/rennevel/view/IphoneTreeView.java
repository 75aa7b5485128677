package com.rennevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins the header of the group being scrolled through at its top, as
 * in the iPhone contacts list. The adapter says when the header shows and fills it; tapping the
 * pinned header collapses its group.
 */
public class IphoneTreeView extends ExpandableListView {

	/** What the adapter of an IphoneTreeView answers besides being an ExpandableListAdapter. */
	public interface IphoneTreeHeaderAdapter {
		/** Header hidden. */
		int TREE_HEADER_GONE = 0;
		/** Header shown at the top. */
		int TREE_HEADER_VISIBLE = 1;
		/** Header pushed up by the next group's row. */
		int TREE_HEADER_PUSHED_UP = 2;

		/** The header state for the first visible row (childPosition -1 for a group row). */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/** Fills the header for that group; alpha (0-255) falls as it is pushed up. */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** Stores the header status of a group: 1 once its header collapsed it, 0 again once expanded. */
		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	private View headerView;
	private boolean headerVisible;
	private int headerGroup = -1;
	private int headerTop;
	private boolean headerTouched;
	private IphoneTreeHeaderAdapter headerAdapter;

	public IphoneTreeView(Context context) {
		this(context, null);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view drawn as the pinned group header. */
	public void setHeaderView(View view) {
		headerView = view;
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		headerAdapter = (IphoneTreeHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureHeader();
		}
	}

	private void measureHeader() {
		headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Shows, moves or hides the header for the first visible row. */
	private void configureHeaderView() {
		headerVisible = false;
		if (headerView == null || headerAdapter == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		if (group < 0) {
			return;
		}
		int child = getPackedPositionChild(packed);
		int state = headerAdapter.getTreeHeaderState(group, child);
		if (state == IphoneTreeHeaderAdapter.TREE_HEADER_GONE) {
			return;
		}
		// The header shows only for an expanded group, so a header collapse is over.
		if (headerAdapter.getHeadViewClickStatus(group) == 1) {
			headerAdapter.onHeadViewClick(group, 0);
		}
		int height = headerView.getMeasuredHeight();
		int top = 0;
		int alpha = 255;
		if (state == IphoneTreeHeaderAdapter.TREE_HEADER_PUSHED_UP) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				top = bottom - height;
				alpha = 255 * (height + top) / height;
			}
		}
		headerAdapter.configureTreeHeader(headerView, group, child, alpha);
		measureHeader();
		headerView.layout(0, 0, getWidth(), headerView.getMeasuredHeight());
		headerTop = top;
		headerGroup = group;
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		configureHeaderView();
		if (headerVisible) {
			canvas.save();
			canvas.translate(0, headerTop);
			canvas.clipRect(0, 0, headerView.getWidth(), headerView.getHeight());
			headerView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean onHeader = headerVisible && ev.getY() >= headerTop && ev.getY() < headerTop + headerView.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			headerTouched = onHeader;
			break;
		case MotionEvent.ACTION_UP:
			if (headerTouched) {
				headerTouched = false;
				if (onHeader) {
					collapseGroup(headerGroup);
					setSelectedGroup(headerGroup);
					headerAdapter.onHeadViewClick(headerGroup, 1);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			headerTouched = false;
			break;
		}
		return headerTouched || super.dispatchTouchEvent(ev);
	}
}
