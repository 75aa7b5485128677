package com.rennevel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal flow of pages built from an Adapter: one page fills the view and a swipe moves to the
 * next or previous one. A {@link FlowIndicator} linked with {@link #setFlowIndicator} follows the
 * scrolling and the page changes.
 */
public class ViewFlow extends ViewGroup {

	/** Told which page shows after each page change. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int current;
	private ViewSwitchListener switchListener;
	private FlowIndicator indicator;
	private final Scroller scroller;
	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildPages();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		current = 0;
		buildPages();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	/** Links the indicator, which then hears of every scroll and page change. */
	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	/** Shows the page at this position at once. */
	public void setSelection(int position) {
		scroller.forceFinished(true);
		current = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollTo(current * getWidth(), 0);
		switched();
	}

	private void buildPages() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		current = Math.max(0, Math.min(current, getChildCount() - 1));
		requestLayout();
	}

	private void switched() {
		View view = getChildAt(current);
		if (switchListener != null) {
			switchListener.onSwitched(view, current);
		}
		if (indicator != null) {
			indicator.onSwitched(view, current);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		if (scroller.isFinished() && !dragging) {
			scrollTo(current * w, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = ev.getX();
			dragging = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			int x = (int) (getScrollX() + lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// A swipe over a third of the width moves one page; a shorter one springs back.
			int moved = getScrollX() - current * getWidth();
			int target = current;
			if (moved > getWidth() / 3) {
				target = current + 1;
			} else if (moved < -getWidth() / 3) {
				target = current - 1;
			}
			snapTo(Math.max(0, Math.min(target, getChildCount() - 1)));
			return true;
		default:
			return true;
		}
	}

	private void snapTo(int page) {
		int dx = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, 300);
		invalidate();
		if (page != current) {
			current = page;
			switched();
		}
	}
}
