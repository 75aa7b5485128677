package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.BaseUrlKey;

/**
 * The platform's bank-card verification page for the logged-in user, opened with no extras after
 * a card was added or when an edited card still has to be verified.
 */
public class WebViewVerificationActivity extends BaseActivity {

	private ProgressBar pgbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.acitivty_mainwebview);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "银行卡验证", true, 0, R.string.tv_back, 0);
		WebView webView = (WebView) findViewById(R.id.mianWebview);
		pgbar = (ProgressBar) findViewById(R.id.pg_bar);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pgbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				pgbar.setProgress(newProgress);
			}
		});
		webView.loadUrl(DataHandler.DOMAIN + "/wechat/home/bankVerification?showin=app" + BaseUrlKey.baseUrl());
	}
}
