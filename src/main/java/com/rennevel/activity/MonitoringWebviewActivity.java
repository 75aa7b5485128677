/*
 * Shows a web page passed in the launching intent and records the user's entry to and exit from a
 * device's page with the server. onCreate reads the URL and device fields from the intent, queues
 * an "in" record through saveNode, then configures the WebView and loads the page. The page can
 * call the closePage bridge, which queues the matching "out" record and closes the screen. Both
 * records share one success listener and one error listener. The chrome client copies the page
 * title into the title bar and drives the progress bar.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;

import java.util.Map;

import org.json.JSONObject;

public class MonitoringWebviewActivity extends BaseActivity {
	private WebView mWebView;
	/**
	 * Request queue owned by the application; the in and out records are both added to it.
	 */
	private RequestQueue requen;
	private String imei;
	private String mtype;
	private String module_id;
	private boolean isLoadUrl;// 防止重复执行onPageStarted方法
	private String rootUrl;
	private ProgressBar pgbar;
	private String title;
	private ProgressDialog progressDialog;
	private String textTitle = "";
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor only exists from API 21, and it only takes effect with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
		if (Build.VERSION.SDK_INT >= 21) {
	        Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
		}
		// ADJUST_RESIZE shrinks the layout when the keyboard opens so page inputs stay visible,
		// and STATE_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requen = BaseApplication.getInstance().getRequestQueue();
		setContentView(R.layout.acitivty_mainwebview);
		mWebView = (WebView) findViewById(R.id.mianWebview);
		pgbar = (ProgressBar) findViewById(R.id.pg_bar);
		pgbar.setMax(100);
		// Each extra is copied only when present, so a missing one leaves its field null. The "" +
		// prefix in saveNode then sends the text "null" for it.
		if (getIntent().getStringExtra("mUrl") != null) {
			url = getIntent().getStringExtra("mUrl");
		}
		if (getIntent().getStringExtra("device_id") != null) {
			imei = getIntent().getStringExtra("device_id");
		}
		if (getIntent().getStringExtra("device_brands") != null) {
			mtype = getIntent().getStringExtra("device_brands");
		}
		if (getIntent().getStringExtra("module_id") != null) {
			module_id = getIntent().getStringExtra("module_id");
		}

		// The "in" record is queued before the page load starts, so it is sent whether or not the
		// page loads.
		saveNode();
		setWebViewSet(url);
		
	}

	/**
	 * All settings, clients and bridges are set before loadUrl at the end, so the first load
	 * already uses them. The later setWebChromeClient replaces the earlier one, so only WebChrome
	 * handles title and progress.
	 */
	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes a JSUtils instance to page scripts under the name "android".
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());
		// Mixed-content modes exist only from API 21.
		if (Build.VERSION.SDK_INT >= 21)
			mWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// Page scripts call closePage.clickOnAndroid() to queue the "out" record and then close
		// this screen.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				saveOut();
				MonitoringWebviewActivity.this.finish();
			}
		}, "closePage");
		mWebView.loadUrl(url);
	}

	/**
	 * 保存检测记录
	 */
	private void saveNode() {
		// Starts from DataHandler's parameter map for "226" and adds the user and device fields.
		// Nothing is sent when no user is logged in.
		Map<String, String> map = DataHandler.getNewParameters("226");
		BaseApplication ba = (BaseApplication) (fa.getApplication());
		if (ba.getUser_2().isLogged()) {
			map.put("user_id", ba.getUser_2().getId());
			map.put("device_id", "" + imei);
			map.put("product_name", "示例产品");
			map.put("device_brands", "" + mtype);
			map.put("module_id", "" + module_id);
			map.put("src_type", "2");
			map.put("direction", "in");
			JsonObjectRequest jor1 = new JsonObjectRequest(
					DataHandler.getBuildUrl(map), null,
					succeedSaveNode, error);
			// Sets a 50000 ms timeout with the default retry count. The 1.0 backoff multiplier
			// keeps each retry at 50 s instead of growing it.
			jor1.setRetryPolicy(new DefaultRetryPolicy(50000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
			requen.add(jor1);
		}
	}

	/**
	 * Same request as saveNode except that direction is "out". Only the closePage bridge calls it.
	 */
	private void saveOut() {
		Map<String, String> map = DataHandler.getNewParameters("226");
		BaseApplication ba = (BaseApplication) (fa.getApplication());
		if (ba.getUser_2().isLogged()) {
			map.put("user_id", ba.getUser_2().getId());
			map.put("device_id", "" + imei);
			map.put("product_name", "示例产品");
			map.put("device_brands", "" + mtype);
			map.put("module_id", "" + module_id);
			map.put("src_type", "2");
			map.put("direction", "out");
			JsonObjectRequest jor1 = new JsonObjectRequest(
					DataHandler.getBuildUrl(map), null,
					succeedSaveNode, error);
			jor1.setRetryPolicy(new DefaultRetryPolicy(50000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
			requen.add(jor1);
		}
	}
	
	/**
	 * Handles both records. Any error code other than -1 shows the server message as a short
	 * toast, and -1 shows nothing. Parsing failures are only logged.
	 */
	private Response.Listener<JSONObject> succeedSaveNode = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			try {
				if (JSONManager.getError(jobj) != -1) {
					if (JSONManager.getError(jobj) == -3) {
						Toast.makeText(fa, JSONManager.getMsg(jobj),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(fa, JSONManager.getMsg(jobj),
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Failed in and out requests both go to DataHandler.errorHandler.
	 */
	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			DataHandler.errorHandler(fa, volleyError);
		}
	};

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (isLoadUrl == false) {
				isLoadUrl = true;
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时拒绝加载
			handler.cancel();
		}
	}

	private class WebChrome extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// textTitle keeps the latest page title. Each title the page reports redraws the title
			// bar with the back label.
			textTitle = title;
			TitleManager.showTitle(MonitoringWebviewActivity.this, null,
					textTitle, true, 0, R.string.tv_back, 0);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar's maximum was set to 100 in onCreate, so the value maps directly; for
			// example, 40 fills 40% of the bar. Reaching 100 hides the bar, and any later lower
			// value shows it again.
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
