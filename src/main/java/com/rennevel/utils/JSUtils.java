/*
 * Lets an H5 page call back into the app: once this object is added to a WebView, page scripts can
 * invoke toLogin, which uses the Activity kept by either constructor to reopen login.
 */
package com.rennevel.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.rennevel.activity.LoginActivity;

/**
 * 该类是一个js 和 java的原生软件开发包，在所有加载H5页面的类中，必须添加改工具类才能保证交互生效
 * 
 */
public class JSUtils {
	/** 自定义方法管理名称 */
	public static final String JS_NAME = "android";
	private Activity mContext;

	/**
	 * 此构造函数是为activity准备的
	 */
	public JSUtils(Activity activity) {
		mContext = activity;
	}

	/**
	 * 此构造方法是为 fragment 准备的，主要用于处理token失败信息使用
	 */
	public JSUtils(Fragment fragment) {
		// A null fragment, or one whose getActivity is still null, leaves mContext null, and
		// toLogin then does nothing.
		if (fragment!=null) {
			mContext = fragment.getActivity();
		}
	}

	@JavascriptInterface
	public void toLogin() {
		if (mContext!=null) {
			//弹出
			Toast.makeText(mContext.getApplicationContext(), "登录超时，请重新登录", Toast.LENGTH_LONG).show();
			//跳转
			Intent login = new Intent(mContext,LoginActivity.class);
			// CLEAR_TOP means that if LoginActivity is already in the task, the activities above
			// it are removed and it comes to the front.
			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(login);
			mContext.finish();
		}
		
	}

}
