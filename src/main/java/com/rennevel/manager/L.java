package com.rennevel.manager;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class L {

	private static final String TAG = "rennevel";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
