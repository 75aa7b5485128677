package com.rennevel.activity;

import android.annotation.SuppressLint;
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

/**
 * 管理团队
 */
public class ManagerTeamActivity extends BaseActivity {
	private WebView manger_team_webView;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, presumably so the base class can find views,
		// such as in findViews, during its own onCreate.
		setContentView(R.layout.layout_manger_team);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.manager_title, true, 0, R.string.tv_back, 0);
		init();
	}

	@Override
	protected void findViews() {
		super.findViews();
		manger_team_webView = (WebView) findViewById(R.id.manger_team_webView);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {
		requen = Volley.newRequestQueue(this);
		// Without a network the web view is never set up and no request is made; only a toast is
		// shown.
		if (!DataHandler.isNetworkConnected(ManagerTeamActivity.this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			WebSettings setings = manger_team_webView.getSettings();
			setings.setJavaScriptEnabled(true);// 启动js支持
			setings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
			setings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
			// Exposes JSUtils to page scripts under the name "android"; it must be added before
			// content loads to be visible to them.
			manger_team_webView.addJavascriptInterface(new JSUtils(ManagerTeamActivity.this), "android");

			Map<String, String> mtMap = DataHandler.getNewParameters("78");
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(mtMap), null, successLisen, errListen);
			requen.add(request);
		}
	}

	/**
	 * 请求成功，加载管理团队内容
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("管理团队---" + response.toString());
			try {
				int code = response.getInt("error");
				// error 错误标识
				if (code == -1) {
					String content = response.getJSONArray("content").get(0).toString();
					 
					// Image paths in the HTML are rewritten against DOMAIN, which is also the base
					// URL for other relative links.
					manger_team_webView.loadDataWithBaseURL(DataHandler.DOMAIN, replaceImgSrc(content, DataHandler.DOMAIN), "text/html", "utf-8", null);
					System.out.println(replaceImgSrc(content, DataHandler.DOMAIN) + "----replaceImgSrc---");
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * volley请求错误返回结果
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			 
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

}
