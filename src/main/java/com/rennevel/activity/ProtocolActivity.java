/*
 * Shows server-provided HTML, such as an agreement text, in a WebView titled from the intent's
 * "title" extra. The "opt" extra is turned into the request's parameter set, and the returned
 * "content" is loaded with JavaScript enabled and a JSUtils bridge named "android". Tapped links
 * are handled by MyWebViewClient: tel: links are swallowed, and any other link is loaded in the
 * same view after the bridge is removed.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ProtocolActivity extends BaseActivity {

	private WebView mWebview;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_protocol);
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; both "title" here and "opt" in initView are read
		// from them.
		String title = getIntent().getExtras().getString("title");
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
		((TextView) findViewById(R.id.top_title_tv)).setMaxEms(10);
		initView();
	}

	private WebSettings settings;

	void initView() {
		mWebview = (WebView) findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached copies are used when present, falling back to the network only when there is no
		// cache.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebview.addJavascriptInterface(new JSUtils(this), "android");
		mWebview.setWebViewClient(new MyWebViewClient());

		requen = Volley.newRequestQueue(this);
		// Taken as a plain Object and turned into a string by concatenation, so any extra type
		// works.
		Object opt = getIntent().getExtras().get("opt");
		Map<String, String> mp = DataHandler.getNewParameters(opt + "");
		// Failures are handled by the shared error listener from DataHandler.
		JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl2(mp), null, response, DataHandler.getEor(this));
		requen.add(jor);
	}

	Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.d(response.toString());
			try {
				if (response.getInt("error") == -1) {
					String html = response.getString("content");
					// When the error code is not -1, or content is the literal text "null",
					// nothing is loaded and the page stays blank.
					if (!html.equals("null"))
						mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private class MyWebViewClient extends WebViewClient {
		// 覆盖掉所有的链接结果，然后让webview自己加载返回的结果
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links are consumed without loading anything; other links load in this view
			// after the "android" bridge is removed, so the pages they reach cannot call JSUtils.
			if (url.indexOf("tel:") < 0) {
				view.removeJavascriptInterface("android");
				view.loadUrl(url);
			}
			// Returning true tells the WebView the URL was handled here, so it does not load it
			// itself.
			return true;
		}
	}
}
