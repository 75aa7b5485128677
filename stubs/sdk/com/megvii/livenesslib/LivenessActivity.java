// Stand-in for the Megvii liveness camera screen (com.megvii.livenesslib.LivenessActivity): only a class
// to start; without a licence it does no detection.
package com.megvii.livenesslib;

import android.app.Activity;

public class LivenessActivity extends Activity {
}
