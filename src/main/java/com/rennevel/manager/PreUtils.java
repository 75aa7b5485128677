package com.rennevel.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one boolean flag in the private pre_tuisong preferences file. isBind reads it and defaults
 * to false when it was never written; bind and unbind set it to true or false.
 */
public class PreUtils {
    private final static String BIND__FLAG = "bind_flag";

    public static boolean isBind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pre_tuisong",
                Context.MODE_PRIVATE);
        return sp.getBoolean(BIND__FLAG, false);

    }

    public static void bind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pre_tuisong",
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        sp.edit().putBoolean(BIND__FLAG, true).commit();
    }

    public static void unbind(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pre_tuisong",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(BIND__FLAG, false).commit();
    }
}
