package com.rennevel.slidingmenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rennevel.slidingmenu.lib.SlidingMenu;
import com.rennevel.slidingmenu.lib.ui.SlidingActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sliding menu as the old main screen and its list fragments use it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/** Sets its content and left menu like MainActivity2back. */
	public static class MenuActivity extends SlidingActivity {
		TextView content;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			content = new TextView(this);
			setContentView(content);
			setBehindContentView(new TextView(this));
			getSlidingMenu().setMode(SlidingMenu.LEFT);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}

	@Test
	public void menuOpensAndClosesAroundTheContent() {
		MenuActivity a = Robolectric.setupActivity(MenuActivity.class);
		SlidingMenu sm = a.getSlidingMenu();
		assertSame(a.getWindow().getDecorView(), a.content.getRootView());
		assertFalse(sm.isMenuShowing());

		a.showMenu();
		assertTrue(sm.isMenuShowing());
		a.toggle();
		assertFalse(sm.isMenuShowing());
		a.toggle();
		assertTrue(sm.isMenuShowing());
		a.showContent();
		assertFalse(sm.isMenuShowing());
	}

	@Test
	public void tappingTheContentLeftInSightClosesTheMenu() {
		MenuActivity a = Robolectric.setupActivity(MenuActivity.class);
		SlidingMenu sm = a.getSlidingMenu();
		sm.setBehindOffsetRes(60);
		a.showMenu();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		float x = sm.getWidth() - 30;
		float y = sm.getHeight() / 2f;
		sm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		sm.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertFalse(sm.isMenuShowing());
	}

	@Test
	public void secondaryMenuIsSetOnceAndShownOnDemand() {
		MenuActivity a = Robolectric.setupActivity(MenuActivity.class);
		SlidingMenu sm = a.getSlidingMenu();
		assertNull(sm.getSecondaryMenu());
		sm.setSecondaryMenu(android.R.layout.simple_list_item_1);
		assertNotNull(sm.getSecondaryMenu());

		sm.showSecondaryMenu();
		assertTrue(sm.isSecondaryMenuShowing());
		sm.showContent();
		assertFalse(sm.isSecondaryMenuShowing());
		assertFalse(sm.isMenuShowing());
	}
}
