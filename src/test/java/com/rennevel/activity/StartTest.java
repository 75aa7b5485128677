package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.fragment.AppBorrowAmallFragment;
import com.rennevel.fragment.HaoYiJieAccountFragment;
import com.rennevel.fragment.HeYiJieReimbursementFragment;
import com.rennevel.server.StubServer;
import com.rennevel.view.LockPatternView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the splash, the guide of the first launch, the main screen's tabs, back and the risk SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String[] LOCATION = { Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION };

	private BaseApplication app;

	@Before
	public void setUp() {
		Net.start();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Logs zhangsan in through the login screen, as the app does. */
	private void logIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username_et)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> app.getUser_2().isLogged());
	}

	@Test
	public void firstLaunchShowsTheGuidePagesThenTheMainScreen() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent guideIntent = next(splash);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.guide_start).getVisibility());
		pager.setCurrentItem(2, false);
		idle(100);
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.guide_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		assertFalse(prefs("first_pref").getBoolean("isFirst", true));
		assertEquals(MainActivityChange.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void splashUnlocksOnlyWithASavedUserAndPattern() {
		prefs("first_pref").edit().putBoolean("isFirst", false).commit();
		prefs("user_info").edit().putString("user_info", "{\"id\":\"1\",\"username\":\"zhangsan\"}").commit();

		// a saved user without a gesture pattern: the main screen, logged out
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		idle(2100);
		assertEquals(MainActivityChange.class.getName(), next(splash).getComponent().getClassName());
		assertFalse(app.getUser_2().isLogged());

		// with a pattern too: the unlock screen, with the saved user restored
		app.getLockPatternUtils().saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
				LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
		splash = Robolectric.setupActivity(SplashActivity.class);
		assertNull(next(splash)); // the splash shows for two seconds first
		idle(2100);
		assertEquals(UnlockGesturePasswordActivity.class.getName(), next(splash).getComponent().getClassName());
		assertEquals("1", app.getUser_2().getId());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachTabShowsItsPageWhileTheOthersStayHidden() {
		MainActivityChange main = Robolectric.setupActivity(MainActivityChange.class);
		Fragment borrow = main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		assertTrue(borrow instanceof AppBorrowAmallFragment);
		assertTrue(borrow.isVisible());

		main.findViewById(R.id.main_tab_invest).performClick();
		idle(0);
		Fragment repay = shown(main);
		assertTrue(repay instanceof HeYiJieReimbursementFragment);
		assertTrue(borrow.isAdded() && borrow.isHidden());
		assertTrue(main.findViewById(R.id.main_tab_invest).isSelected());
		assertFalse(main.findViewById(R.id.home_btn).isSelected());

		main.findViewById(R.id.discover_btn).performClick();
		idle(0);
		assertTrue(shown(main) instanceof HaoYiJieAccountFragment);
		assertTrue(repay.isAdded() && repay.isHidden());
		assertTrue(main.findViewById(R.id.discover_btn).isSelected());

		// back on the borrow tab: the same page as before, not a new one
		main.findViewById(R.id.home_btn).performClick();
		idle(0);
		assertEquals(borrow, shown(main));
		assertEquals(3, main.getSupportFragmentManager().getFragments().size());
		assertTrue(main.findViewById(R.id.home_btn).isSelected());
		assertFalse(main.findViewById(R.id.discover_btn).isSelected());
	}

	private static Fragment shown(MainActivityChange main) {
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				assertNull("one page at a time", visible);
				visible = f;
			}
		}
		return visible;
	}

	@Test
	public void twoBackPressesWithinTwoSecondsLeave() {
		MainActivityChange main = Robolectric.setupActivity(MainActivityChange.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		idle(2100); // too late: the next press only warns again
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		idle(1000);
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void grantedPermissionsStartTheRiskSdkAndLocationAndSendTheToken() throws Exception {
		logIn();
		shadowOf(app).grantPermissions(LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.397);
		fix.setLatitude(39.909);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		Robolectric.setupActivity(MainActivityChange.class);
		String token = prefs("user_info").getString("bqs_key", "");
		assertNotEquals("", token);
		StubServer server = StubServer.start();
		Net.await(() -> token.equals(server.store().members.get("1").bqsKey));
		java.lang.reflect.Field lng = com.bqs.risk.df.android.BqsDF.class.getDeclaredField("longitude");
		lng.setAccessible(true);
		assertEquals(116.397, lng.getDouble(null), 1e-9);
	}

	@Test
	public void withoutPermissionsTheScreenAsksAndStartsTheSdkOnceGranted() {
		MainActivityChange main = Robolectric.setupActivity(MainActivityChange.class);
		assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
				.containsAll(Arrays.asList(LOCATION)));
		assertEquals("", prefs("user_info").getString("bqs_key", ""));

		shadowOf(app).grantPermissions(LOCATION);
		main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, LOCATION,
				new int[] { 0, 0 });
		// logged out: the token is kept on the phone only
		assertNotEquals("", prefs("user_info").getString("bqs_key", ""));
	}
}
