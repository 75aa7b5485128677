/*
 * Displays an introduction page whose HTML comes from the server. initView configures the WebView
 * and creates the request queue, then initData sends the request through DataHandler.sendRequest,
 * which reports back to handler. On success the content field is loaded into the WebView with
 * DataHandler.DOMAIN as base URL, and the broadcast receiver repeats the same request whenever it
 * fires.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description 介绍web页面
 */
public class AboutIntroductionWebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView aboutWebview;
	private RequestQueue requen;
	private WebSettings settings;
	private String CompanyAbout;
	private boolean isLoadingOk = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_about);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "合众简介", true);
		// initView must run first: it creates requen, which initData passes to sendRequest.
		initView();
		initData();
	}

	private void initView() {
		aboutWebview = (WebView) this.findViewById(R.id.aboutWebview);
		settings = aboutWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		requen = Volley.newRequestQueue(fa);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired, and goes to
		// the network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// Page scripts reach the JSUtils instance as window.android; on API 17 and above only its
		// methods annotated @JavascriptInterface are callable.
		aboutWebview.addJavascriptInterface(new JSUtils(this), "android");
	}

	public BroadcastReceiver refreshAboutFragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}

	};

	private void initData() {

		Map<String, String> map01 = DataHandler.getNewParameters("176");
		DataHandler.sendRequest(requen, map01, fa, handler, false, true, true);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A what of 200 is the value handled as a delivered response; any other value is
			// passed to DataHandler.getEor.
			if (msg.what == 200) {
				try {

					JSONObject jobj = (JSONObject) msg.obj;
					int error = JSONManager.getError(jobj);
					if (error == -1) {
						CompanyAbout = jobj.getString("content");
						// The base URL lets relative links in the HTML resolve against
						// DataHandler.DOMAIN; replaceImgSrc is applied to the content first.
						aboutWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
								replaceImgSrc(CompanyAbout,DataHandler.DOMAIN),
								"text/html", "utf-8", null);
					} else {
						Toast.makeText(fa,
								JSONManager.getMsg(jobj), Toast.LENGTH_LONG)
								.show();
					}

				} catch (Exception e) {
				}
			} else {
				DataHandler.getEor(fa);
			}
		}

	};

	@Override
	public void onClick(View v) {
		
	}

}
