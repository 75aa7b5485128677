/*
 * Shows an HTML page fetched from the server inside a WebView. onActivityCreated builds the Volley
 * queue, configures the WebView and sends the first request through DataHandler. The reply reaches
 * handler, which loads the "content" field into the WebView or shows the server's message. A
 * broadcast with the RefreshAboutFragment action sends the same request again; the receiver is
 * registered in onAttach and removed in onDetach.
 */
package com.rennevel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.utils.JSUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 关于乐播宝
 */
@SuppressLint({ "SetJavaScriptEnabled", "ValidFragment" })
public class AboutFragment extends BaseFragment implements View.OnClickListener {
	private String CompanyAbout;
	private WebView aboutWebview;
	private WebSettings settings;
	// Created in onActivityCreated, before the first initData call that needs it.
	private RequestQueue requen;
	private boolean isLoadingOk = false;

	/** 广播接收 刷新界面 */
	public BroadcastReceiver refreshAboutFragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.broadcasttest.RefreshAboutFragment");
		// The receiver is registered on the host activity, so onDetach must unregister this same
		// instance on that activity.
		getActivity().registerReceiver(refreshAboutFragmentReceiver,
				intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshAboutFragmentReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The queue and the WebView must exist before initData runs, because the reply writes into
		// aboutWebview.
		requen = Volley.newRequestQueue(fa);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("JavascriptInterface")
	private void initView() {
		aboutWebview = (WebView) fa.findViewById(R.id.aboutWebview);
		settings = aboutWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// With this mode a cached copy is used whenever one exists, even if stale, and the network
		// only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 优先使用缓存:
		aboutWebview.addJavascriptInterface(new JSUtils(this), "android");
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		Map<String, String> map = DataHandler.getNewParameters("176");
		// handler is the target passed along; its handleMessage below expects what 200 with a
		// JSONObject in obj.
		DataHandler.sendRequest(requen, map, fa, handler, false, true, true);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 200 is parsed; any other value goes to DataHandler.getEor.
			if (msg.what == 200) {
				try {
					JSONObject jobj = (JSONObject) msg.obj;
					// An error code of -1 means success; any other code shows the server's message
					// in a long toast.
					if (JSONManager.getError(jobj) == -1) {
						// 请求成功
						CompanyAbout = ((JSONObject) msg.obj)
								.getString("content");
						// Using DOMAIN as the base URL lets relative links in the HTML resolve
						// against the server. Passing null means no history URL is given.
						aboutWebview.loadDataWithBaseURL(DataHandler.DOMAIN,
								replaceImgSrc(CompanyAbout, DataHandler.DOMAIN),
								"text/html", "utf-8", null);
					} else {
						// 请求错误，显示错误信息
						Toast.makeText(fa, JSONManager.getMsg(jobj),
								Toast.LENGTH_LONG).show();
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
