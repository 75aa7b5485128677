/*
 * Gives WeChat callbacks an activity in this package and inherits all of its handling from
 * WXCallbackActivity.
 */
package com.rennevel.activity;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
