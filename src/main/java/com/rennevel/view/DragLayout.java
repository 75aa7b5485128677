package com.rennevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages, one under the other, each as tall as the layout. Pulling up at the bottom of the
 * first page brings in the second (and tells the listener); pulling down at the top of the second
 * goes back.
 */
public class DragLayout extends ViewGroup {

	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	private final Scroller scroller;
	private final int touchSlop;
	private ShowNextPageNotifier nextPageListener;
	private int page;
	private float downY;
	private float lastY;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier listener) {
		nextPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		if (scroller.isFinished()) {
			scrollTo(0, page * h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (getChildCount() < 2) {
				return false;
			}
			if (page == 0 && dy < -touchSlop && !canScroll(getChildAt(0), 1)) {
				return true;
			}
			if (page == 1 && dy > touchSlop && !canScroll(getChildAt(1), -1)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int h = getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int y = getScrollY() - (int) (ev.getY() - lastY);
			scrollTo(0, Math.max(0, Math.min(h, y)));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull of a quarter page turns it; a shorter one springs back.
			int target = page;
			if (page == 0 && getScrollY() > h / 4) {
				target = 1;
			} else if (page == 1 && getScrollY() < h * 3 / 4) {
				target = 0;
			}
			scroller.startScroll(0, getScrollY(), 0, target * h - getScrollY());
			invalidate();
			if (target == 1 && page == 0 && nextPageListener != null) {
				nextPageListener.onDragNext();
			}
			page = target;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}

	/** Whether the view or a view inside it can still scroll vertically that way. */
	private static boolean canScroll(View view, int direction) {
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
					return true;
				}
			}
		}
		return false;
	}
}
