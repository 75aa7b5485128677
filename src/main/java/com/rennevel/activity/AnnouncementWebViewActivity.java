/*
 * Shows one announcement's detail page in a WebView. onCreate reads the announcement id from the
 * "usrid" extra, URL-encodes it onto the server's wealth-details path with showin=app, and passes
 * the address to setWebViewSet. setWebViewSet installs two JavaScript bridges, turns off zoom
 * controls and attaches the clients before loading. MyWebViewClient keeps server pages (http or
 * https on the server's host) in the WebView and sends other links to the system through
 * ACTION_VIEW. WebChrome drives the progress bar and records the page title, and the isLoadUrl
 * flag links the first load to the first onPageStarted.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;

/**
 * 公告详情
 */
public class AnnouncementWebViewActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Holds the announcement id from the "usrid" extra, which is appended to the detail path; it
     * stays null when the extra is absent.
     */
    private String rootUrl;
    /**
     * False until the first onPageStarted, which sets it and reloads that URL once; every later
     * page start passes straight through.
     */
    private boolean isLoadUrl;
    private ProgressBar pgbar;
    private String title;
    /**
     * Last title the page reported through WebChrome; empty until one arrives.
     */
    private String textTitle="";
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {//设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }
        setContentView(R.layout.acitivty_mainwebview);
        mWebView = (WebView) findViewById(R.id.mianWebview);
        pgbar = (ProgressBar) findViewById(R.id.pg_bar);
        // Max of 100 matches the 0 to 100 range that WebChromeClient reports, so progress values
        // can be set directly.
        pgbar.setMax(100);
        // For id 42 the address becomes the server root plus
        // /wechat/wealthInfo/wealthDetails?showin=app&id=42; Uri.encode escapes characters such as
        // & or spaces so the id stays inside the id parameter.
        String imgUrl = ServerConfig.getServerRoot() + "/wechat/wealthInfo/wealthDetails?showin=app&id=";
        // The id and the title are read only when the "usrid" extra is present.
        if (getIntent().getStringExtra("usrid") != null) {
            rootUrl = getIntent().getStringExtra("usrid");
            title=getIntent().getStringExtra("title");
        }
        imgUrl += Uri.encode(rootUrl);
        TitleManager.showTitle(this,null,"公告详情",true,0,R.string.tv_back,
                0);
        setWebViewSet(imgUrl);
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebViewSet(String imgUrl) {
        // Page script reaches this object as invitation_Reward; clickOnAndroid calls getSpreadLink
        // on the user object only when that user is logged in and otherwise does nothing. Bridge
        // methods run on a WebView background thread, not the UI thread.
        mWebView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void clickOnAndroid()
            {
                if (BaseApplication.getInstance().getUser_2().isLogged())
                    BaseApplication.getInstance().getUser_2().getSpreadLink();
            }
        }, "invitation_Reward");

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Script must be on for both bridges to be callable from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JSUtils is exposed to page script under the name android.
        mWebView.addJavascriptInterface(new JSUtils(this), "android");
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        // This replaces the plain WebChromeClient set above, so progress and title callbacks reach
        // WebChrome.
        mWebView.setWebChromeClient(new WebChrome());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(imgUrl);
    }

    /**
     * Accepts a URL only when its scheme is http or https and its host equals the server root's
     * host ignoring case; port and path are not compared. A mailto: or tel: link has no host and
     * returns false.
     */
    private boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(String.valueOf(ServerConfig.getServerRoot()));
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && host.equalsIgnoreCase(server.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // On the first page start the same URL is loaded again, and the flag keeps this from
            // repeating, so it happens once per activity.
            if (isLoadUrl == false) {
                isLoadUrl = true;
                view.loadUrl(url);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Server links are loaded in this WebView and the result from super is returned.
            if (isServerUrl(url)) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Any other link, including non-http schemes, goes to whatever app handles
            // ACTION_VIEW; if none exists the exception is logged and the link is dropped, and
            // returning true stops the WebView loading it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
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

    private class WebChrome extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            textTitle = title;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it and sets its position.
            if (newProgress == 100) {
                pgbar.setVisibility(View.GONE);
            } else {
                pgbar.setVisibility(View.VISIBLE);
                pgbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


}
