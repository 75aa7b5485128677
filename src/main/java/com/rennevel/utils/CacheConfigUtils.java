package com.rennevel.utils;

import android.content.Context;

/**
 * Flags kept across launches, in the SharedPreferences file "cache_config".
 */
public class CacheConfigUtils {

	private static final String NAME = "cache_config";

	/**
	 * The saved flag, false until it is first put.
	 */
	public static boolean getBoolean(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
