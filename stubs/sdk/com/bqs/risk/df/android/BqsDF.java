// Stand-in for the BQS risk SDK entry point (com.bqs.risk.df.android.BqsDF): initialize reports a fresh
// token to onSuccess; the permission calls answer from the framework. Nothing is gathered or sent.
package com.bqs.risk.df.android;

import android.Manifest;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BqsDF {
    private static OnBqsDFListener listener;
    private static String[] permissions = new String[0];
    private static double longitude;
    private static double latitude;

    private BqsDF() {
    }

    /** The runtime permissions the SDK needs for the chosen sources: location, contacts, call log. */
    public static String[] getRuntimePermissions(boolean location, boolean contacts, boolean callRecord) {
        List<String> list = new ArrayList<String>();
        if (location) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (contacts) {
            list.add(Manifest.permission.READ_CONTACTS);
        }
        if (callRecord) {
            list.add(Manifest.permission.READ_CALL_LOG);
        }
        permissions = list.toArray(new String[list.size()]);
        return permissions.clone();
    }

    /** True when the application holds every permission of the last getRuntimePermissions call. */
    public static boolean canInitBqsSDK() {
        Context context = ActivityThread.currentApplication();
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void setOnBqsDFListener(OnBqsDFListener onBqsDFListener) {
        listener = onBqsDFListener;
    }

    public static void initialize(Context context, BqsParams params) {
        if (listener != null) {
            listener.onSuccess(UUID.randomUUID().toString());
        }
    }

    public static void commitLocation(double lng, double lat) {
        longitude = lng;
        latitude = lat;
    }
}
