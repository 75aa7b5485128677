// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient):
// startLocation reports the framework LocationManager's newest last known fix, or an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (listener != null) {
            listener.onLocationChanged(lastKnownFix());
        }
    }

    public void onDestroy() {
        listener = null;
    }

    private AMapLocation lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation(LocationManager.PASSIVE_PROVIDER, AMapLocation.ERROR_CODE_NO_FIX);
        }
        Location newest = null;
        boolean denied = false;
        for (String provider : manager.getAllProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException e) {
                denied = true;
            }
        }
        if (newest != null) {
            return new AMapLocation(newest);
        }
        return new AMapLocation(LocationManager.PASSIVE_PROVIDER,
                denied ? AMapLocation.ERROR_CODE_NO_PERMISSION : AMapLocation.ERROR_CODE_NO_FIX);
    }
}
