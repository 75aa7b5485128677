/*
 * Fetches a JSON payload with Volley when the screen is created and, when its "error" field is -1,
 * renders its "content" HTML in a WebView that has JavaScript and a JSUtils bridge enabled.
 * initView must run before initData, because the success listener writes into mWebview. Any other
 * error code is passed to the error listener, which only logs it.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.utils.JSUtils;

import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JobsActivity extends BaseActivity  {
	private WebView mWebview;
	private WebSettings settings;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private String Jobs;
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jobs);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, Integer
				.valueOf(R.string.jobs_title), true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Uses a cached copy whenever one exists, even a stale one, and goes to the network only
		// on a cache miss.
		settings.setCacheMode(settings.LOAD_CACHE_ELSE_NETWORK);
		// Page scripts reach the JSUtils object under the name "android".
		mWebview.addJavascriptInterface(new JSUtils(this), "android");
	}

	void initData() {
		requen = Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("125");
		// When offline, only a toast is shown and no request is queued, so the WebView stays
		// blank.
		if (!DataHandler.isNetworkConnected(JobsActivity.this)) {
			ToastManager.show(JobsActivity.this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler
					.getBuildUrl(paraMap), null, successLisen, errListen);
			requen.add(request);
		}
	}
	
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			L.v("招贤纳士---" + response.toString());
			try {
				// getInt throws if the key is absent; the catch below only prints the exception.
				if (response.getInt("error") == -1) {
					Jobs = response.getString("content");					
					// DataHandler.DOMAIN serves as the base URL, so relative links and resources
					// in the content resolve against it.
					mWebview.loadDataWithBaseURL(DataHandler.DOMAIN,replaceImgSrc(Jobs, DataHandler.DOMAIN),"text/html",
							"utf-8", null);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from handling any URL itself. Non-tel URLs are
			// reloaded in this view, and tel: URLs are simply dropped.
			if (url.indexOf("tel:") < 0) {	
				view.loadUrl(url);
			}		
			return true;
		}
	}


	

}
