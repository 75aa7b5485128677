package com.rennevel.pagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose pages go round: after the last page comes the first, before the first the
 * last. It can turn the page by itself every {@link #setInterval interval} ms. Positions seen from
 * outside (getCurrentItem, setCurrentItem, the page change listener, getAdapter) are the given
 * adapter's; inside, a wrapper adds a copy of the last page before the first and of the first
 * after the last, and the pager jumps from a copy to its original once it settles there.
 */
public class AutoLoopViewPager extends ViewPager {

	private final LoopAdapter loop = new LoopAdapter();
	private OnPageChangeListener outerListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 3000;
	private double autoScrollDurationFactor = 1.0;
	private boolean autoScroll;
	private boolean pausedByTouch;
	private FactorScroller scroller;
	/** Last position passed to the listener's onPageSelected, so the jump off a copy is not passed on. */
	private int lastSelected = -1;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			int n = loop.realCount();
			if (n > 1) {
				int inner = AutoLoopViewPager.super.getCurrentItem();
				if (inner >= n + 1) {
					AutoLoopViewPager.super.setCurrentItem(1, false);
					inner = 1;
				}
				scroller.factor = autoScrollDurationFactor;
				AutoLoopViewPager.super.setCurrentItem(inner + 1, true);
				scroller.factor = 1;
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoLoopViewPager(Context context) {
		super(context);
		init();
	}

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPageChangeListener(new InnerListener());
		scroller = new FactorScroller(getContext());
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			f.set(this, scroller);
		} catch (Exception e) {
			throw new IllegalStateException("ViewPager has no mScroller field", e);
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The old pages go back to the old adapter before the wrapper takes the new one.
		super.setAdapter(null);
		loop.setReal(adapter);
		lastSelected = -1;
		super.setAdapter(adapter == null ? null : loop);
		if (loop.realCount() > 1) {
			super.setCurrentItem(1, false);
		}
	}

	/** The adapter given to {@link #setAdapter}. */
	@Override
	public PagerAdapter getAdapter() {
		return loop.real;
	}

	@Override
	public int getCurrentItem() {
		return loop.toReal(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(loop.toInner(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(loop.toInner(item), smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outerListener = listener;
	}

	/** When true, the pages at both ends are kept when they leave, so the jump between a copy and its original needs no new page. */
	public void setBoundaryCaching(boolean caching) {
		loop.boundaryCaching = caching;
	}

	/** Multiplies the duration of the automatic page turns. */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollDurationFactor = factor;
	}

	/** Time between two automatic page turns, in ms. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(turnPage);
	}

	/** Tells the pager that the adapter's data changed: every page is drawn again from it. */
	public void notifyDataSetChanged() {
		setAdapter(loop.real);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The user's finger stops the automatic turns until it lifts.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && autoScroll) {
			pausedByTouch = true;
			handler.removeCallbacks(turnPage);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
			pausedByTouch = false;
			if (autoScroll) {
				handler.postDelayed(turnPage, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turnPage);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	/** Called by the wrapper when the given adapter's data changed. */
	private void realDataChanged() {
		loop.flushCache();
		lastSelected = -1;
		loop.notifyDataSetChanged();
		int n = loop.realCount();
		int inner = super.getCurrentItem();
		if (n > 1 && (inner == 0 || inner > n)) {
			super.setCurrentItem(1, false);
		}
	}

	/** Passes page events on with the given adapter's positions and moves off the copies once settled. */
	private class InnerListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (outerListener != null && loop.realCount() > 0) {
				outerListener.onPageScrolled(loop.toReal(position), positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			int real = loop.toReal(position);
			if (real != lastSelected) {
				lastSelected = real;
				if (outerListener != null) {
					outerListener.onPageSelected(real);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			int n = loop.realCount();
			if (state == SCROLL_STATE_IDLE && n > 1) {
				int inner = AutoLoopViewPager.super.getCurrentItem();
				if (inner == 0) {
					AutoLoopViewPager.super.setCurrentItem(n, false);
				} else if (inner == n + 1) {
					AutoLoopViewPager.super.setCurrentItem(1, false);
				}
			}
			if (outerListener != null) {
				outerListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * Wraps the given adapter: inner page 0 shows its last page, inner page n + 1 its first, and
	 * inner page i its page i - 1 (n being its count, when above 1).
	 */
	private class LoopAdapter extends PagerAdapter {
		PagerAdapter real;
		boolean boundaryCaching;
		/** Pages at both ends kept out of the pager, by inner position (1 and n). */
		private final SparseArray<Object> cache = new SparseArray<Object>();
		private ViewGroup container;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				realDataChanged();
			}
		};

		void setReal(PagerAdapter adapter) {
			flushCache();
			if (real != null) {
				real.unregisterDataSetObserver(observer);
			}
			real = adapter;
			if (real != null) {
				real.registerDataSetObserver(observer);
			}
		}

		int realCount() {
			return real == null ? 0 : real.getCount();
		}

		int toReal(int inner) {
			int n = realCount();
			if (n <= 1) {
				return inner;
			}
			return ((inner - 1) % n + n) % n;
		}

		int toInner(int realPosition) {
			return realCount() <= 1 ? realPosition : realPosition + 1;
		}

		void flushCache() {
			for (int i = 0; i < cache.size(); i++) {
				real.destroyItem(container, toReal(cache.keyAt(i)), cache.valueAt(i));
			}
			cache.clear();
		}

		@Override
		public int getCount() {
			int n = realCount();
			return n <= 1 ? n : n + 2;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			this.container = container;
			Object kept = cache.get(position);
			if (kept != null) {
				cache.remove(position);
				return kept;
			}
			return real.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int n = realCount();
			int r = toReal(position);
			boolean end = position == 1 || position == n;
			if (boundaryCaching && n > 1 && end && cache.get(position) == null) {
				cache.put(position, object);
			} else {
				real.destroyItem(container, r, object);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			real.setPrimaryItem(container, toReal(position), object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public int getItemPosition(Object object) {
			int p = real.getItemPosition(object);
			return p >= 0 ? toInner(p) : p;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return real.getPageTitle(toReal(position));
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}

	/** Scroller whose smooth scrolls last {@link #factor} times longer. */
	private static class FactorScroller extends Scroller {
		double factor = 1;

		FactorScroller(Context context) {
			super(context, new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					t -= 1.0f;
					return t * t * t * t * t + 1.0f;
				}
			});
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
