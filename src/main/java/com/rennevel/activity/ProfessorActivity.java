/*
 * Loads an HTML page from the server into a WebView. init checks connectivity, enables JavaScript
 * with a JSUtils bridge, and queues a Volley request built from parameter "79". On success, the
 * first element of "content" has its image sources rewritten against DataHandler.DOMAIN and is
 * loaded with that domain as base URL. Every failure path only logs.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

public class ProfessorActivity extends BaseActivity{
	private WebView professor_webView;
	/**
	 * This is created only in init's online branch and stays null when the device is offline.
	 */
	private RequestQueue requen;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_professor);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(ProfessorActivity.this, null, R.string.professor_title,
				true, 0, R.string.tv_back, 0);
	}
	@Override
	protected void findViews() {
		super.findViews();
		professor_webView = (WebView) findViewById(R.id.professor_webView);
	}
	@Override
	protected void init() {
		super.init();

		// When offline, a toast is shown and no request is made, so the WebView stays empty.
		if (!DataHandler.isNetworkConnected(ProfessorActivity.this)) {
			ToastManager.show(ProfessorActivity.this, "无法连接到网络");
		} else {

			WebSettings webSettings = professor_webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Cached content is used whenever it exists, even if expired, and the network is used
			// only when there is no cache.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// Page scripts reach the JSUtils object under the global name "android".
			professor_webView.addJavascriptInterface(new JSUtils(this), "android");
			//请求数据
			requen = Volley.newRequestQueue(ProfessorActivity.this);
			Map<String , String >	mtMap = DataHandler.getNewParameters("79");
			JsonObjectRequest request2 = new JsonObjectRequest(DataHandler.getBuildUrl(mtMap), null, successLisen, errListen);
			requen.add(request2);

		}
	}

	/**
	 * Field initializers run at construction, before init, so both listeners are non-null when the
	 * request is built.
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("专家顾问---"+response.toString());
			try{
				int	error = response.getInt("error");
				// Only -1 counts as success in this response format.
				if(error==-1){
					// The HTML is the first item of the "content" array. An empty or missing array
					// throws and is only printed below.
					String temp = response.getJSONArray("content").get(0).toString();
					professor_webView.loadDataWithBaseURL(DataHandler.DOMAIN,replaceImgSrc(temp,DataHandler.DOMAIN),"text/html","utf-8",null);
					System.out.println(replaceImgSrc(temp,DataHandler.DOMAIN)+"----replaceImgSrc---");

				}else{
					// Other codes go to errListen with a fixed message, so server errors and
					// network errors end in the same log line.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};
}
