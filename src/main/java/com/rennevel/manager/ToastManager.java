package com.rennevel.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts.
 */
public class ToastManager {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
