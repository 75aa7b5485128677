package com.rennevel.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennevel.R;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.TitleManager;

/** The platform's safety page ("安全保障"), a page of the server's about-us section, shown in a web view. */
public class SafeWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_mainwebview);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "安全保障", true);
		WebView webView = (WebView) findViewById(R.id.mianWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ServerConfig.getServerRoot() + "/wechat/aboutUs/safety?showin=app");
	}
}
