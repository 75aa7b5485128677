// Stand-in for the newer support library's ContextCompat (android.support.v4.content.ContextCompat),
// shadowing support-v4 19.1.0's class: the permission check, delegated to the framework.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
