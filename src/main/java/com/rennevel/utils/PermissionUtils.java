package com.rennevel.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for several runtime permissions at once and reports the outcome to a PermissionGrant.
 */
public class PermissionUtils {

	/** Request code of the permission request made here. */
	public static final int CODE_MULTI_PERMISSION = 100;

	/** Told the outcome of a request; the receiver judges whether what it needs was granted. */
	public interface PermissionGrant {
		void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults, String[] requestPermissions);
	}

	/**
	 * Asks the user for the permissions not yet granted; the answer comes back through the
	 * activity's onRequestPermissionsResult. When all are already granted, tells the grant at once.
	 */
	public static void requestMultiPermissions(Activity activity, String[] permissions, PermissionGrant grant) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION, permissions, new int[permissions.length], permissions);
		} else {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), CODE_MULTI_PERMISSION);
		}
	}

	/**
	 * To be called from onRequestPermissionsResult: passes the answer to a request made by
	 * requestMultiPermissions on to the grant.
	 */
	public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			String[] requestPermissions, PermissionGrant grant) {
		if (requestCode == CODE_MULTI_PERMISSION) {
			grant.onPermissionGranted(requestCode, permissions, grantResults, requestPermissions);
		}
	}
}
