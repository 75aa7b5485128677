/*
 * Shows the server's WeChat official account page in a WebView with a progress bar, plus a button
 * that copies an account name to the clipboard and opens the WeChat app. Links whose scheme, host
 * and port match the server root stay in the WebView. Any other link is handed to the system as a
 * view intent. WebChrome drives the progress bar, and MyWebViewClient routes navigation through
 * isServerUrl.
 */
package com.rennevel.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rennevel.R;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;

/**
 *@describe -微信公众号
 */
public class WechatPublicWebview extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private Button wechat_btn;

	ProgressDialog progressDialog;
	boolean isLoadUrl=false;

	private ProgressBar pg_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// Let the window draw the system bar background so the status bar color applies
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
		}
		setContentView(R.layout.wechat_public_webview);
		
		mWebView = (WebView) findViewById(R.id.mianWebview);
		pg_bar = (ProgressBar) findViewById(R.id.pg_bar);
		wechat_btn = (Button) findViewById(R.id.wechat_btn);
		wechat_btn.setOnClickListener(this);
		TitleManager.showTitle(this,null,"微信公众号",true,0,R.string.tv_back,0);

		String url2 = ServerConfig.getServerRoot();
		// The page path is appended to the configured server root, so isServerUrl treats it as an
		// internal link.
		String url = url2 + "/wechat/aboutUs/wechatofficial?showin=app";

		setWebViewSet(url);
	}

	@TargetApi(11)
	private void setWebViewSet(String url) {
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持js
		// Page scripts can reach the JSUtils object under the name android.
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_btn:
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The account name is copied first so the user can paste it in WeChat, and it stays
			// copied even if the launch fails.
			cmb.setText("sample_account");
			Toast.makeText(this, "复制成功。", Toast.LENGTH_LONG).show();
			try {
				// Starts WeChat's launcher activity by explicit component in a new task. If WeChat
				// is not installed, startActivity throws ActivityNotFoundException and a toast
				// explains.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(WechatPublicWebview.this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	class MyWebViewClient extends WebViewClient{
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// On the first page start the same URL is loaded once more. The flag keeps later page
			// starts from doing the same.
			if(!isLoadUrl){
				isLoadUrl=true;
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Server links are loaded in this WebView and the default result is returned.
			if (isServerUrl(url)) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
			// Other links go to whichever app handles the URI, and a missing handler is only
			// logged. Returning true stops the WebView itself from navigating, which also applies
			// to a null URL.
			if (url != null) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	private boolean isServerUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri root = Uri.parse(ServerConfig.getServerRoot());
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(root.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(root.getHost())
				&& target.getPort() == root.getPort();
	}

	private class WebChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress){
			// The bar is hidden only at full progress; otherwise it is shown with the current
			// value.
			if(newProgress==100){
				pg_bar.setVisibility(View.GONE);
			}else{
				pg_bar.setVisibility(View.VISIBLE);
				pg_bar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
