/*
 * Displays a company introduction fetched from the server in a WebView. initView turns on
 * JavaScript and cache-first loading, then initData sends one Volley request. successLisen renders
 * the returned HTML content, and errListen logs both transport failures and server-side error
 * codes.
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
public class CompanyAboutActivity extends BaseActivity {
	private WebView mWebview;
	private WebSettings settings;
	private String CompanyAbout;
	private RequestQueue requen;
	private Map<String , String> paraMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_company);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.company_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}
	void initView(){
		mWebview = (WebView)findViewById(R.id.mWebview);
		settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Cached resources are used whenever present, even if expired, and the network is used
		// otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Page scripts can reach the JSUtils instance under the name "android".
		mWebview.addJavascriptInterface(new JSUtils(this), "android");
	}

	void initData(){
		requen=Volley.newRequestQueue(this);
		paraMap = DataHandler.getNewParameters("77");
		// With no network only a toast appears and no request is sent, so the WebView stays empty.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		}else{		
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
			requen.add(request);			
		}
		
	}
	
	private Response.Listener<JSONObject> successLisen =  new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("公司介绍---"+response.toString());
			try {
				if (response.getInt("error") == -1) {
					CompanyAbout = response.getString("content");
					mWebview
							.loadDataWithBaseURL(DataHandler.DOMAIN,
									 replaceImgSrc(CompanyAbout,DataHandler.DOMAIN),
											"text/html", "utf-8", null);
				} else {
					// A reply whose error is not -1 is routed to errListen, so it is logged the
					// same way as a transport failure.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener(){
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("tel:") < 0) {
				view.loadUrl(url);
			}
			return true;
		}
	}

}
