/*
 * Shows the server's discovery page in a WebView and lets that page call back into the app through
 * named JavaScript bridges: open a share panel, broadcast a request to show the investment list,
 * or open a URL in a separate web activity. When a user is logged in, the page URL carries the
 * user id and an hourly signing key, so initView rebuilds the URL on every call. initView runs
 * from onActivityCreated and again from each onResume, so the bridges and settings are reapplied
 * and the page reloads every time the fragment comes back. The navigation client keeps server-host
 * http(s) links inside the WebView and hands every other link to an external activity.
 */
package com.rennevel.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.ProJectWebViewActivity;
import com.rennevel.engine.ServerConfig;
import com.rennevel.utils.JSUtils;
import com.rennevel.utils.Md5Util;
import com.rennevel.utils.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DynamicFragment01 extends BaseFragment {
	private WebView mWebView;
	private View view;
	private ProgressBar pgbar;

	private ShareAction mShareAction;

	private ShareUtils shareUtils;

	private String title2;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls; on a later call it is detached from
		// its old parent first, because Android throws when a view that still has a parent is
		// added to another container.
		if (view == null) {

			view = inflater.inflate(R.layout.dynamic_activity01, container, false);

			mWebView = (WebView) view.findViewById(R.id.activity_wv);
			pgbar = (ProgressBar) view.findViewById(R.id.pg_bar);

			// WebChromeClient reports progress as 0 to 100, so this maximum lets onProgressChanged
			// pass the value straight through.
			pgbar.setMax(100);

		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before initView runs below, because the invitation bridge reads shareUtils when
		// the page calls it.
		shareUtils = new ShareUtils();

		// Share text handed to the share panel by the invitation_Reward bridge.
		title2 = "年化收益高达18%，高于50倍银行活期存款利息，秒杀各宝宝类理财产品，收益稳定，安全，最低100元起投！示例金融（lender.example），旨在为中小企业和个人打造一个规范，安全，诚信，专注汽车抵押的金融理财产品。";

		initView();
	}

	private void initView() {
		String url2 = ServerConfig.getServerRoot();

		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			String aDUrl = url2 + "/wechat/find?showin=app";
			String uidSign = BaseApplication.getInstance().getUser_2().getId();
			// The key is the MD5 of user id + current time formatted down to the hour +
			// ServerConfig.KEY. Two loads within the same clock hour therefore produce the same
			// key, and it changes at the next hour boundary.
			String str = Md5Util.md5s(uidSign + new SimpleDateFormat
					("yyyy-MM-dd-HH").format(new Date()) + ServerConfig.KEY);

			// Resulting shape: root + "/wechat/find?showin=app&id=<user id>&key=<md5>&client=2".
			String url = aDUrl + "&id=" + uidSign + "&key=" + str + "&client=2";

			setWebViewSet(url);
		} else {
			// Logged out users get the same page without any identity parameters.
			setWebViewSet(url2 + "/wechat/find?showin=app");
		}

	}

	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {

				// Logged-in users get the share panel built from their spread link; everyone else
				// is sent to LoginActivity.
				if (BaseApplication.getInstance().getUser_2().isLogged()) {
					String urlYaoQing = BaseApplication.getInstance().getUser_2().getSpreadLink();

					// title2 is set in onActivityCreated, so by the time the page can call this
					// bridge it is non-null.
					// The bridge runs on the JavaBridge thread; the share panel opens on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mShareAction = shareUtils.intPlatform(getActivity(),
									urlYaoQing, title2 +"", umShareListener);
							mShareAction.open();
						}
					});

				} else {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
				}
			}
		}, "invitation_Reward");
		// 跳到投资列表页面
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {


				// Sends an implicit broadcast with action "ACTION_FINANCE" for whichever receiver
				// listens for it; logged-out users go to login instead.
				if (BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent();
					intent.setAction("ACTION_FINANCE");
					fa.sendBroadcast(intent);
				} else {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
				}
			}
		}, "Jump_to_Investment_page");
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String result) {
				// The string passed from the page is forwarded unchanged as the "url" extra of
				// ProJectWebViewActivity.
				Intent intent = new Intent(fa, ProJectWebViewActivity.class);
				intent.putExtra("url", result);
				startActivity(intent);
			}
		}, "Jump_url");
		// The later settings override the earlier ones. In the end, built-in zoom and the
		// on-screen zoom controls are off, zooming support is on, and the WebChrome client set
		// further down is the one that stays.
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Registers a JSUtils instance holding this fragment, exposed to the page as "android".
		mWebView.addJavascriptInterface(new JSUtils(this), "android");
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setSupportZoom(true);
		mWebView.loadUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results back to the share SDK so it can finish callbacks from apps opened by the
		// share panel.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap
				favicon) {

			// isLoadUrl starts false, so the first page start reloads that same URL once. Nothing
			// shown clears the flag, so this happens only once per fragment instance.
			if (!isLoadUrl) {
				isLoadUrl = true;
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Server links load in this WebView. Any other link, for example a tel: URI, goes to
			// an ACTION_VIEW intent; it is logged if no activity handles it, and true is returned
			// so the WebView itself does not load it.
			if (isServerUrl(url)) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.e("DynamicFragment01", "no activity for " + url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String
				description, String failingUrl) {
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
			// The bar is hidden at 100 and shown for any smaller value.
			if (newProgress == 100) {
				pgbar.setVisibility(View.GONE);
			} else {
				pgbar.setVisibility(View.VISIBLE);
				pgbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	/**
	 * Only the cancel callback acts, and it only writes a log line.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Log.e("返回", "分享33333");
		}
	};

	private boolean isLoadUrl;

	/**
	 * True only when the URL's scheme is http or https and its host matches the server root's
	 * host, ignoring case. A tel: or mailto: link has no host, so it returns false, and so does
	 * every URL if the server root has no parsable host.
	 */
	private boolean isServerUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String serverHost = Uri.parse(ServerConfig.getServerRoot()).getHost();
		return serverHost != null && serverHost.equalsIgnoreCase(uri.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

}
