// Stand-in for the Megvii ID-card scan screen (com.megvii.idcardlib.IDCardScanActivity): only a class
// to start; without a licence it scans nothing.
package com.megvii.idcardlib;

import android.app.Activity;

public class IDCardScanActivity extends Activity {
}
