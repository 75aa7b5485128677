/*
 * Shows the server's daily sign-in page inside a WebView with JavaScript and a bridge object named
 * "android". onCreate builds a signed URL from the user id, the current hour and a shared key,
 * then setWebViewSet installs the clients and loads it. MyWebViewClient keeps links whose host
 * matches the server root in the WebView and hands other links to the system. It also cancels
 * loading on certificate errors. WebChrome drives the top progress bar. onResume and onPause
 * report the page to analytics.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;
import com.rennevel.utils.Md5Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 内嵌web页面
 */
@SuppressWarnings("deprecation")
public class SignWebViewActivity extends BaseActivity {
	/**
	 * Flag read and set only in onPageStarted, so the first page start triggers one extra reload
	 * and later starts do not.
	 */
	private boolean isLoadUrl;
	private ProgressDialog progressDialog;
	
	private ProgressBar pgbar;
	private WebView mWebView;
	private Context context;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// setStatusBarColor exists only from API 21. The flag must be set first so the window
		// paints the status bar background itself.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
		}
		setContentView(R.layout.acitivty_mainwebview);
		mWebView = (WebView) findViewById(R.id.mianWebview);
		pgbar = (ProgressBar) findViewById(R.id.pg_bar);
		pgbar.setMax(100);
		context = this;
		TitleManager.showTitle(SignWebViewActivity.this, null, "签到", true, 0, R.string.tv_back, 0);
		String sinUrl = "/activity/everysign/m.html?showin=app";
		String serverRoot = ServerConfig.getServerRoot();
		String uidSign = BaseApplication.getInstance().getUser_2().getId();
		// The pattern has hour precision and uses the device's default time zone, so the hashed
		// key changes once per hour. The server can only check it against the same hour window.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH");
		String key = Md5Util.md5s(uidSign + format.format(new Date())
				+ ServerConfig.KEY);
		// Builds root + path + "&id=<uid>&key=<md5>&client=2". The path already contains
		// "?showin=app", so every added parameter starts with "&".
		String url = serverRoot + sinUrl + "&id=" + uidSign + "&key=" + key
				+ "&client=2";

		setWebViewSet(url);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("JavascriptInterface")
	private void setWebViewSet(String url) {
		// This first chrome client is replaced by WebChrome a few lines below; only the later
		// assignment takes effect.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setWebChromeClient(new WebChrome());
		// 支持shouldOverrideUrlLoading
		mWebView.setWebViewClient(new MyWebViewClient());
		// Scale 0 leaves the initial zoom to the WebView's default behaviour.
		mWebView.setInitialScale(0);

		mWebView.loadUrl(url);

	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// On the first start the same URL is loaded once more, and isLoadUrl stops this from
			// repeating on that reload.
			if (!isLoadUrl) {
				isLoadUrl = true;
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Anything that is not http or https on the server root's host goes to an external
			// app. If no app can open it, the exception is only printed. Returning true tells the
			// WebView not to load it.
			if (!isServerUrl(url)) {
				// 非本站页面交由系统处理
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			// 当前webView事件
			view.loadUrl(url);
			// The URL was already loaded above. The base WebViewClient returns false here, which
			// also lets the WebView continue with the same URL.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description,
					failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		// 证书校验失败时取消加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling means the page is never shown on a certificate problem; there is no
			// proceed path.
			handler.cancel();
		}
	}

	private boolean isServerUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri root = Uri.parse(ServerConfig.getServerRoot());
		String scheme = target.getScheme();
		String host = target.getHost();
		return host != null && host.equalsIgnoreCase(root.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	// 监听载入进度
	private class WebChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value shows it again, so a new navigation brings
			// the bar back.
			if (newProgress == 100) {
				pgbar.setVisibility(View.GONE);
			} else {
				pgbar.setVisibility(View.VISIBLE);
				pgbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The start and end calls must pair across onResume and onPause so the analytics page
		// duration is measured for the visible period.
		MobclickAgent.onPageStart("签到");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("签到");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
