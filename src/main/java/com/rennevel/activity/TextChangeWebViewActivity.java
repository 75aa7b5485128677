package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.BaseUrlKey;
import com.rennevel.utils.JSUtils;

/**
 * The platform's page for binding or changing the user's bank card, signed for the logged-in
 * user. CreditSetActivity starts it for a result: when the page reports it is done
 * (hzedWebview.clickOnAndroid) the screen closes with RESULT_OK, and the card list reloads.
 */
public class TextChangeWebViewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar pgbar;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_mainwebview);
		TitleManager.showTitle(this, null, "银行卡", true, 0, R.string.tv_back, 0);
		mWebView = (WebView) findViewById(R.id.mianWebview);
		pgbar = (ProgressBar) findViewById(R.id.pg_bar);
		pgbar.setMax(100);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				setResult(RESULT_OK);
				finish();
			}
		}, "hzedWebview");
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pgbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				pgbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.loadUrl(DataHandler.DOMAIN + "/wechat/home/bankCard?showin=app" + BaseUrlKey.baseUrl());
	}
}
