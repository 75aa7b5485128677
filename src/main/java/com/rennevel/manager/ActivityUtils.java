package com.rennevel.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date labels for screens and closing the soft keyboard.
 */
public class ActivityUtils {

	/**
	 * The day of a time in milliseconds, e.g. "2016-12-08".
	 */
	public static String getSimpleDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * The day and clock time of a time in milliseconds, e.g. "2016-12-08 14:30".
	 */
	public static String getSimpleDate2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Hides the soft keyboard if it is open for the focused view.
	 */
	public static void closeVirtualKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
