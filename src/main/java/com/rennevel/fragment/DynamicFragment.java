/*
 * Shows the server's "/wechat/find" page in a WebView, adding the logged-in user's id and an
 * hourly md5 key to the query. Several JavaScript bridge objects let the page open the login
 * screen, send a finance broadcast or open a URL in another activity. A receiver registered on
 * first view creation listens for "ACTION_SYSTEM" and steps the WebView back through its history.
 * The view is inflated once and reused, and setup runs in onActivityCreated after onCreateView has
 * found mWebView and pgbar.
 */
package com.rennevel.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.ProJectWebViewActivity;
import com.rennevel.engine.ServerConfig;
import com.rennevel.utils.JSUtils;
import com.rennevel.utils.Md5Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * [发现]
 * 
 * 
 */
public class DynamicFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The inflated layout is cached across onCreateView calls, so the WebView and its history
	 * outlive a recreated fragment view.
	 */
	private View view;
	private WebView mWebView;
	private WebSettings settings;
	private RequestQueue requen;
	private String CompanyAbout;
	private ProgressDialog progressDialog;
	private boolean isLoadingOk = false;
	private mBroadcastReceiver mBroadcastReceiver;
	private ProgressBar pgbar;// 加载进度条

	/**
	 * Set on the first onPageStarted so that the reload there happens only once per fragment
	 * instance.
	 */
	private boolean isLoadUrl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_about, container, false);

			mWebView = (WebView) view.findViewById(R.id.aboutWebview);
			pgbar = (ProgressBar) view.findViewById(R.id.pg_bar);
			pgbar.setMax(100);

			// 注册广播意图 为了监听系统事件
			mBroadcastReceiver = new mBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_SYSTEM");
			getActivity().registerReceiver(mBroadcastReceiver, filter);// 广播注册监听

		} else {
			// The cached view may still be attached to its old parent, and a ViewGroup throws if
			// it is given a child that already has a parent.
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		requen = Volley.newRequestQueue(fa);
		// Needs mWebView and pgbar, so it must run after onCreateView has set them.
		initView();
	}

	private void initView() {
		String serverUrl = ServerConfig.getServerRoot();
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			String findUrl = serverUrl + "/wechat/find?showin=app";
			String id = BaseApplication.getInstance().getUser_2().getId();
			// The hash input is the id, then the current time as year-month-day-hour, then
			// ServerConfig.KEY. For id "42" at 14:xx the middle part ends in "-14", so the key
			// changes once an hour.
			String key = Md5Util
					.md5s(id
							+ new SimpleDateFormat("yyyy-MM-dd-HH")
									.format(new Date()) + ServerConfig.KEY);
			String url = findUrl + "&id=" + id + "&key=" + key + "&client=2";
			setWebViewSet(url);
		} else {
			setWebViewSet(serverUrl + "/wechat/find?showin=app");
		}
	}

	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {

		// 给网页添加方法
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			// 邀请好礼
			public void clickOnAndroid() {
				if (BaseApplication.getInstance().getUser_2().isLogged()) {
					BaseApplication.getInstance().getUser_2().getSpreadLink(); // 点击按钮后运行的代码
				} else {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
				}
			}
		}, "invitation_Reward");

		// 给网页添加方法
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			// 投资
			public void clickOnAndroid() {
				if (BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent();
					intent.setAction("ACTION_FINANCE");
					// Sent as a bare action broadcast, so navigation depends on whichever receiver
					// listens for "ACTION_FINANCE".
					fa.sendBroadcast(intent);
				} else {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
				}
			}
		}, "Jump_to_Investment_page");

		// 给网页添加方法
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			// 跳到第三方的网址
			public void clickOnAndroid(String result) {
				// The string from page script becomes the "url" extra exactly as given.
				Intent intent = new Intent(fa, ProJectWebViewActivity.class);
				intent.putExtra("url", result);
				startActivity(intent);
			}
		}, "Jump_url");

		// 设置Web视图
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 设置与Js交互的权限
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		// 关闭内置缩放控件
		mWebView.getSettings().setBuiltInZoomControls(false);
		// Later settings win: built-in zoom controls end up disabled, and the plain
		// WebChromeClient set above is replaced by WebChrome below.
		mWebView.getSettings().setDisplayZoomControls(false);

		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);

		// 加载需要显示的网页
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {

	}

	// Web视图
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 开始加载网页
			if (!isLoadUrl) {
				// loadUrl fires onPageStarted again, and the flag set first stops that from
				// looping.
				isLoadUrl = true;
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			String host = Uri.parse(url).getHost();
			// Any URL whose host differs from the server root's, or has none (a "tel:" URL has a
			// null host), goes to an outside activity instead of this WebView with its bridges.
			if (host == null || !host.equalsIgnoreCase(Uri.parse(ServerConfig.getServerRoot()).getHost())) {
				// 第三方的网址交给系统浏览器，不在带有原生接口的WebView中打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// When no activity can handle the URL, the error is only printed. Returning
					// true still keeps the WebView from loading it.
					e.printStackTrace();
				}
				return true;
			}
			// URLs on the same host load in place, then the base class result is returned.
			view.loadUrl(url); // 当需要从本站一个网页跳转到另一个网页时，我们希望目标网页仍然在当前WebView中显示，而不是打开系统浏览器。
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

	}

	private class WebChrome extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 means loading is complete, so the bar is hidden. Any lower value shows the bar
			// and updates it.
			if (newProgress == 100) {
				pgbar.setVisibility(View.GONE);
			} else {
				pgbar.setVisibility(View.VISIBLE);
				pgbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	// 后退键退回之前页
	public class mBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_SYSTEM")) {
				if (mWebView != null) {
					// When the WebView has no history left, the broadcast does nothing.
					if (mWebView.canGoBack()) {// 是否有返回键
						mWebView.goBack();// 返回前一个页面
					}
				}
			}

		}
	}

}
