package com.rennevel.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Builds the UMeng share panel for a link.
 */
public class ShareUtils {

	/**
	 * A share of the link with the text as its title and body, offering WeChat, WeChat Moments, QQ,
	 * QZone and Sina Weibo; the caller opens it, and the listener hears the outcome.
	 */
	public ShareAction intPlatform(Activity activity, String url, String title, UMShareListener listener) {
		return new ShareAction(activity)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
				.withTitle(title)
				.withText(title)
				.withTargetUrl(url)
				.setCallback(listener);
	}
}
