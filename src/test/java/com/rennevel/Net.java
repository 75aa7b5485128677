package com.rennevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennevel.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in once and lets the main looper run until the app has its reply. */
public class Net {

	public static void start() {
		StubServer.start();
	}

	/**
	 * Cancels the app's requests still in flight when a test ends. Volley drops the reply of a
	 * cancelled request, so no late reply builds a dialog in the next test's setup, where
	 * Robolectric runs the main looper before it has made that test's application.
	 */
	public static void cancelPending() {
		BaseApplication.getInstance().getRequestQueue().cancelAll(request -> true);
	}

	/**
	 * Runs the main looper until the condition holds, its clock keeping pace with the time waited
	 * (so that delayed posts run as they would); fails after ten seconds.
	 */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app got no reply in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
