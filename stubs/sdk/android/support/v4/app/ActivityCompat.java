// Stand-in for the newer support library's ActivityCompat (android.support.v4.app.ActivityCompat),
// shadowing support-v4 19.1.0's class: the permission request, delegated to the framework.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
