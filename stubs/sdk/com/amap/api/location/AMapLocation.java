// Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation):
// a framework Location plus an error code, 0 for a valid fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** Reported when the device has no last known fix on any provider. */
    public static final int ERROR_CODE_NO_FIX = 1;
    /** Reported when the app may not read the device's location. */
    public static final int ERROR_CODE_NO_PERMISSION = 2;

    private int errorCode;

    public AMapLocation(Location fix) {
        super(fix);
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
