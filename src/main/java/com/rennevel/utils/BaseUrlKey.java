package com.rennevel.utils;

import com.rennevel.BaseApplication;
import com.rennevel.engine.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The query that signs the logged-in user into the platform's web pages.
 */
public class BaseUrlKey {

	/**
	 * "&id=<user id>&key=<md5 of id + yyyy-MM-dd-HH + KEY>&client=2", to follow a query such as
	 * "?showin=app"; the key changes every hour, as in SignWebViewActivity.
	 */
	public static String baseUrl() {
		String uid = BaseApplication.getInstance().getUser_2().getId();
		String key = Md5Util.md5s(uid + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ServerConfig.KEY);
		return "&id=" + uid + "&key=" + key + "&client=2";
	}
}
