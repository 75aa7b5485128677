/*
 * Shows a web page in a WebView, taking its address from the "mUrl" Intent extra. JavaScript is
 * on, and two objects are exposed to the page: JSUtils as "android", and an object named
 * "closePage" whose clickOnAndroid method closes this activity. The title bar is rebuilt with each
 * page title the WebView reports, and a progress bar tracks loading until it reaches 100.
 */
package com.rennevel.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevel.R;
import com.rennevel.activity.BaseActivity;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;

public class ContractWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar pgbar;

    String url;
    private ProgressDialog progressDialog;
    private boolean isLoadUrl;
    private String title;
    private String rootUrl;
    private String textTitle = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.acitivty_mainwebview);
        mWebView = (WebView) findViewById(R.id.mianWebview);
        pgbar = (ProgressBar) findViewById(R.id.pg_bar);
        // Progress values reported to onProgressChanged run from 0 to 100, matching this maximum.
        pgbar.setMax(100);
        if (getIntent().getStringExtra("mUrl") != null) {
            url = getIntent().getStringExtra("mUrl");

        }
        setWebViewSet(url);
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebViewSet(String url) {
        // Later calls win: the zoom controls end up off, and the WebChrome instance replaces the
        // plain WebChromeClient set here.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JSUtils(this), "android");
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebChromeClient(new WebChrome());
        mWebView.setWebViewClient(new MyWebViewClient());
        // Page script reaches this object as closePage.clickOnAndroid(). The @JavascriptInterface
        // annotation is what exposes the method to JavaScript on API 17 and later, and such calls
        // arrive on a WebView background thread rather than the main thread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid() {
                finish();
            }
        }, "closePage");
        mWebView.loadUrl(url);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Because of isLoadUrl, this runs only for the first page start in the activity's
            // life: that URL is loaded once more, and later starts pass straight through.
            if (!isLoadUrl) {
                isLoadUrl = true;
                view.loadUrl(url);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links are loaded into this same WebView instead of an external browser; the value
            // returned is the WebViewClient default.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    private class WebChrome extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // textTitle keeps the latest page title, and the title bar is redrawn through
            // TitleManager each time a new one arrives.
            textTitle = title;
            TitleManager.showTitle(ContractWebViewActivity.this, null, textTitle, true, 0, R.string.tv_back, 0);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again with that progress, so a
            // new navigation brings it back.
            if (newProgress == 100) {
                // 网页加载完成
                pgbar.setVisibility(View.GONE);
            } else {
                // 加载中
                pgbar.setVisibility(View.VISIBLE);
                pgbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
