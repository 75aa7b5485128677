package com.rennevel.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import com.rennevel.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list and XListView as the list screens use them. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/** Counts the listener calls. */
	private static class Counter implements PullToRefreshBase.OnRefreshListener<ListView>, XListView.IXListViewListener {
		int down, up, refresh, more;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			down++;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			up++;
		}

		@Override
		public void onRefresh() {
			refresh++;
		}

		@Override
		public void onLoadMore() {
			more++;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListAdapter rows(Activity a, int n) {
		String[] items = new String[n];
		for (int i = 0; i < n; i++) {
			items[i] = "row " + i;
		}
		return new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, items);
	}

	private final Counter counter = new Counter();

	/** A PullToRefreshListView of n rows filling an activity. */
	private PullToRefreshListView list(int n) {
		Activity a = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView pull = new PullToRefreshListView(a);
		pull.setOnRefreshListener(counter);
		pull.getRefreshableView().setAdapter(rows(a, n));
		a.setContentView(pull);
		idle();
		return pull;
	}

	private static void drag(PullToRefreshListView pull, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		idle();
	}

	@Test
	public void doPullRefreshingStartsTheFirstLoad() {
		PullToRefreshListView pull = list(0);
		pull.setPullRefreshEnabled(false);
		pull.doPullRefreshing(true, 500);
		assertEquals(0, counter.down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, counter.down);
		pull.onPullDownRefreshComplete();
	}

	@Test
	public void pullGesturesRefreshAndLoad() {
		PullToRefreshListView pull = list(3);
		pull.setPullLoadEnabled(true);
		drag(pull, 50, 450);
		assertEquals(1, counter.down);
		pull.onPullDownRefreshComplete();
		idle();
		drag(pull, 450, 50);
		assertEquals(1, counter.up);
	}

	@Test
	public void scrollToTheEndLoadsMoreUntilNoMoreData() {
		PullToRefreshListView pull = list(50);
		pull.setScrollLoadEnabled(true);
		ListView lv = pull.getRefreshableView();
		lv.setSelection(49);
		idle();
		assertEquals(1, counter.up);
		// No second load while one is running.
		lv.setSelection(40);
		idle();
		lv.setSelection(49);
		idle();
		assertEquals(1, counter.up);

		pull.onPullUpRefreshComplete();
		pull.setHasMoreData(false);
		lv.setSelection(0);
		idle();
		lv.setSelection(49);
		idle();
		assertEquals(1, counter.up);
	}

	@Test
	public void xListViewFooterLoadsMoreOnlyWhenEnabled() {
		Activity a = Robolectric.setupActivity(Activity.class);
		XListView xlv = new XListView(a);
		xlv.setXListViewListener(counter);
		xlv.setAdapter(rows(a, 3));
		a.setContentView(xlv);
		idle();
		ListAdapter adapter = xlv.getAdapter();
		// The footer is the last row: the header and three data rows come first.
		assertEquals(5, adapter.getCount());
		xlv.setPullLoadEnable(false);
		adapter.getView(4, null, xlv).performClick();
		assertEquals(0, counter.more);
		xlv.setPullLoadEnable(true);
		adapter.getView(4, null, xlv).performClick();
		assertEquals(1, counter.more);
	}
}
