/*
 * Opens the withdrawal web page for the logged-in user inside a WebView. onCreate builds a URL
 * carrying the user id and an MD5 signature over that id, the current hour and ServerConfig.KEY.
 * setWebViewSet then registers the JavaScript bridges, loads the page and installs the clients
 * that drive page loading and the progress bar. The page can close the activity with RESULT_OK
 * through the hzedWebview bridge. The static synCookies helper separately resets the cookie store
 * to the user's cookie id for the same page.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;
import com.rennevel.utils.Md5Util;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AcctWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private Context context;
    private ProgressBar pgbar;
    /**
     * Set by MyWebViewClient on the first onPageStarted, so the forced reload there happens only
     * once per activity instance.
     */
    private boolean isLoadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_mainwebview);
        mWebView = (WebView) findViewById(R.id.mianWebview);
        pgbar = (ProgressBar) findViewById(R.id.pg_bar);
        context = AcctWebViewActivity.this;


        TitleManager.showTitle(this, null, "提现", true, 0, R.string.tv_back, 0);

        String uidSign = BaseApplication.getInstance().getUser_2().getId();
        String uid = uidSign;
        // The yyyy-MM-dd-HH stamp changes once per hour, so the same uid yields a different key
        // each hour; the order uid, stamp, KEY decides the hashed string.
        String sign = Md5Util.md5s(uidSign  + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ServerConfig.KEY);

        String url = DataHandler.DOMAIN + "/wechat/home/withdraw?showin=app&id=" + uid + "&key=" + sign + "&client=2";

        // Only the base path is logged, so the id and key do not appear in the log.
        Log.e("提现地址========", DataHandler.DOMAIN + "/wechat/home/withdraw");
        setWebViewSet(url);
    }

    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setWebViewSet(String url) {
        // Page scripts call this object as hzedWebview; clickOnAndroid sets RESULT_OK and
        // finishes, returning to the caller. From API 17 on, only methods marked
        // @JavascriptInterface are reachable from the page.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnAndroid() {
                setResult(RESULT_OK);
                finish();
            }
        }, "hzedWebview");

        // This plain client is replaced by the WebChrome instance set after loadUrl, because a
        // WebView keeps a single chrome client.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JSUtils(this), "android");

        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);

        // JavaScript and both bridges are set up before loadUrl because an added interface is only
        // visible to pages loaded after it is added.
        mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChrome());
        mWebView.setWebViewClient(new MyWebViewClient());

        // A scale of 0 leaves the initial zoom to the WebView's default behaviour.
        mWebView.setInitialScale(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches onPageEnd in onPause, so each start is paired with an end.
        MobclickAgent.onPageStart("提现");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提现");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            // The first page start loads the same URL again; the flag stops the reload's own
            // onPageStarted from repeating it.
            if (!isLoadUrl) {
                isLoadUrl = true;
                view.loadUrl(url);
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView; the super result, false by default, is
            // returned.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel();
        }

    }

    private class WebChrome extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any other value, for example 40, shows the bar at that
            // level.
            if (newProgress == 100) {
                pgbar.setVisibility(View.GONE);
            } else {
                pgbar.setVisibility(View.VISIBLE);
                pgbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * Clears every stored cookie, then sets the user's cookie id, followed by a semicolon, for the
     * withdraw page URL and flushes it. createInstance has to run first, because
     * CookieSyncManager.getInstance throws if no instance exists.
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();

        String ss = BaseApplication.getInstance().getUser_2().getCookieId();
        String cookiesString = ss + ";";

        cookieManager.setCookie(DataHandler.DOMAIN + "/wechat/home/withdraw?showin=app", cookiesString);

        CookieSyncManager.getInstance().sync();

        String cookie = cookieManager.getCookie(DataHandler.DOMAIN + "/wechat/home/withdraw?showin=app");
    }

}
