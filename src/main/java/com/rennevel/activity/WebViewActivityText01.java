/*
 * Shows the recharge web page in a WebView. onCreate builds the page URL from the user id and an
 * MD5 key over the id, the current hour and ServerConfig.KEY. setWebViewSet then exposes two
 * JavaScript objects, turns on JavaScript and loads the URL. WebChrome drives the progress bar,
 * and MyWebViewClient keeps navigation inside this view and cancels loads on certificate errors.
 * Analytics page start and end are recorded in onResume and onPause.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

public class WebViewActivityText01 extends BaseActivity {
	private WebView mWebView;
	private Context context;
	private boolean isLoadUrl;
	private ProgressBar pgbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acitivty_mainwebview);
		mWebView = (WebView) findViewById(R.id.mianWebview);
		 pgbar = (ProgressBar)findViewById(R.id.pg_bar);
		context = this;
		TitleManager.showTitle(WebViewActivityText01.this, null, "充值", true,0,R.string.tv_back,0);
		
		String uid = BaseApplication.getInstance().getUser_2().getId();
		// The key uses the device time zone to the hour, so two loads within the same clock hour
		// produce the same key.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
		String time = sdf.format(new Date());
		String key = Md5Util.md5s(uid + time + ServerConfig.KEY);
		String url = DataHandler.DOMAIN + "/wechat/home/recharge?showin=app&id="+ uid + "&key=" + key+"&client=2";
		setWebViewSet(url);
 
		 
	}
	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {
		// Page script that calls clickOnAndroid on this object sets RESULT_OK and closes the
		// activity.
		mWebView.addJavascriptInterface(new Object() {
	          @JavascriptInterface
	          public void clickOnAndroid() {
	              setResult(RESULT_OK);
	              finish();
	          }
	      }, "hzedWebview");
		mWebView.requestFocusFromTouch();
		// Replaced later by WebChrome, which is the client that updates the progress bar.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChrome());
			
		mWebView.setWebViewClient(new MyWebViewClient());
		// A scale of 0 leaves the WebView's default scaling.
		mWebView.setInitialScale(0);
	}
	
	  @Override
	    protected void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart("充值");
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("充值");
	    }
	  @Override
	  public void onDestroy()
	    {
	        super.onDestroy();
	    }
	  /**
	   * 添加cookies<br>
	   * @param context
	   * @param url
	   */
	public static void synCookies(Context context, String url) {
	        // Clears every stored cookie, then sets the user's cookie id for the recharge URL and
	        // syncs it.
	        CookieSyncManager.createInstance(context);
	        CookieManager cookieManager = CookieManager.getInstance();
	        cookieManager.setAcceptCookie(true);
	        cookieManager.removeAllCookie();
	        String cook = BaseApplication.getInstance().getUser_2().getCookieId();
	        cookieManager.setCookie(DataHandler.DOMAIN + "/wechat/home/recharge?showin=app", cook + ";");
	        CookieSyncManager.getInstance().sync();
	        cookieManager.getCookie(DataHandler.DOMAIN + "/wechat/home/recharge?showin=app");
	        System.out.println("<<<<<<<<<");
	    }
    
    class MyWebViewClient extends WebViewClient {
    /* 在跳转链接时强制在当前webview中加载
     * return true表示当前WebView加载新url，false为无操作
     */
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
			// Only the first page start triggers one extra loadUrl of the same URL; isLoadUrl then
			// blocks any further reloads.
			if(isLoadUrl == false){
				isLoadUrl = true;
				view.loadUrl(url);
			}  
 
            super.onPageStarted(view, url, favicon);
        }
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Links are loaded into this same WebView.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        };

        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        };
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error)
        {
            handler.cancel();// 证书无效时中止加载
        };
    }
    
    private class WebChrome extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		// The bar hides at 100 and otherwise shows the current percentage.
		if (newProgress == 100) {
			pgbar.setVisibility(View.GONE);//加载完网页进度条消失
		} else {
			pgbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
			pgbar.setProgress(newProgress);//设置进度值
		}
			super.onProgressChanged(view, newProgress);
			
			
		}
		
	}
  
}
