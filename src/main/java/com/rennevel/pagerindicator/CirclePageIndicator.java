package com.rennevel.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rennevel.R;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is filled and follows the
 * pages while they scroll. It draws from the left edge, or in the middle once centered.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private int current;
	private float scrollOffset;
	private boolean centered;
	private final float radius;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setColor(getResources().getColor(R.color.pager_circle_page));
		currentPaint.setColor(getResources().getColor(R.color.pager_circle_current));
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	/** Follows this pager from now on; it takes the pager's page change listener. */
	public void setViewPager(ViewPager view) {
		pager = view;
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	/** Redraws after the pager's adapter changed its number of pages. */
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		current = item;
		scrollOffset = 0;
		invalidate();
	}

	private int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius * 2 + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float step = radius * 4;
		float rowWidth = (count - 1) * step + 2 * radius;
		float left = getPaddingLeft() + radius;
		if (centered) {
			left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
		}
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, radius, pagePaint);
		}
		float x = left + ((current + scrollOffset) % count) * step;
		canvas.drawCircle(x, y, radius, currentPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		current = position;
		scrollOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
