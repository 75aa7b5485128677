// Stand-in for the UMeng WeChat callback screen (com.umeng.weixin.callback.WXCallbackActivity): a plain
// Activity base.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
