package com.rennevel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A layout that follows a rightward swipe; let go past a third of its width, it slides out and
 * tells the listener (which finishes the activity), else it springs back. Only swipes starting on
 * the touch view count, and not while a view under the finger can still scroll left.
 */
public class SildingFinishLayout extends RelativeLayout {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private final Scroller scroller;
	private final int touchSlop;
	private OnSildingFinishListener listener;
	private View touchView;
	private boolean fromTouchView;
	private boolean dragging;
	private boolean finishing;
	private float downX;
	private float downY;

	public SildingFinishLayout(Context context) {
		this(context, null);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		this.listener = listener;
	}

	/** The view a swipe has to start on. */
	public void setTouchView(View touchView) {
		this.touchView = touchView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			fromTouchView = false;
			if (touchView != null) {
				Rect r = new Rect();
				touchView.getDrawingRect(r);
				offsetDescendantRectToMyCoords(touchView, r);
				fromTouchView = r.contains((int) downX, (int) downY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = startsDrag(ev);
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return fromTouchView;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = startsDrag(ev);
			}
			if (dragging) {
				scrollTo(-Math.max(0, (int) (ev.getX() - downX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				break;
			}
			dragging = false;
			int x = getScrollX();
			if (-x > getWidth() / 3) {
				finishing = true;
				scroller.startScroll(x, 0, -getWidth() - x, 0);
			} else {
				scroller.startScroll(x, 0, -x, 0);
			}
			invalidate();
			break;
		}
		return true;
	}

	/** A move starts the slide when it goes right more than sideways, from the touch view. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		return fromTouchView && dx > touchSlop && Math.abs(ev.getY() - downY) < dx && !canScrollLeft(touchView);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		} else if (finishing) {
			finishing = false;
			if (listener != null) {
				listener.onSildingFinish();
			}
		}
	}

	/** Whether the view or a view inside it can still scroll towards its start. */
	private static boolean canScrollLeft(View view) {
		if (view.canScrollHorizontally(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && canScrollLeft(child)) {
					return true;
				}
			}
		}
		return false;
	}
}
