/*
 * Shows a web page, taken from the "url" extra, in a WebView, and lets that page call back into
 * the app through JavaScript bridges. The "invitation_Reward" bridge opens a share panel with the
 * logged-in user's spread link, and a successful share then sends a Volley request. The
 * "Jump_to_Investment_page" bridge sends a broadcast and closes the screen. WebChrome keeps the
 * title bar and the progress bar in step with the page. MyWebViewClient keeps links on the
 * server's host inside the WebView and hands every other link to the system.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.JSUtils;
import com.rennevel.utils.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class ProJectWebViewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressDialog progressDialog;
	String aUrl;
	private ProgressBar pgbar;
	private ShareUtils shareUtils;
	private ShareAction mShareAction;
	/**
	 * Text passed to the share panel along with the spread link.
	 */
	private String title2;
	/**
	 * Set by the first onPageStarted so that the one forced reload happens only once.
	 */
	private boolean isLoadUrl;

	private RequestQueue requen;
	private String textTitle = "";
	/**
	 * Only onResult does anything: it reports the finished share to the server through
	 * setRequest1.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			setRequest1();
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}
	};
	/**
	 * The response body is ignored; only failures are handled, by error.
	 */
	private Response.Listener<JSONObject> succeedRespon00 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

		}
	};
	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.project_activity);
		mWebView = (WebView) findViewById(R.id.mianWebview);
		pgbar = (ProgressBar) findViewById(R.id.pg_bar);
		// WebView progress runs from 0 to 100, so this max lets onProgressChanged pass its value
		// straight through.
		pgbar.setMax(100);

		if (getIntent().getStringExtra("url") != null) {
			aUrl = getIntent().getStringExtra("url");
			setWebViewSet(aUrl);
		}
        // shareUtils, title2 and requen are only used from bridge and share callbacks. These run
        // after the page has loaded, and loadUrl returns before loading, so assigning them here is
        // early enough.
        requen = Volley.newRequestQueue(this);
		shareUtils = new ShareUtils();
		title2  ="年化收益高达18%，高于50倍银行活期存款利息，秒杀各宝宝类理财产品，收益稳定，安全，最低100元起投！示例金融（finance.example），" +
				"旨在为中小企业和个人打造一个规范，安全，诚信，专注汽车抵押的金融理财产品。";


		setWebViewSet(getIntent().getStringExtra("url"));

	}

	@SuppressLint("JavascriptInterface")
	@TargetApi(11)
	private void setWebViewSet(String url) {
		 /*  分享领奖  */
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// If the user is not logged in, both bridges open LoginActivity and close this
				// screen instead of acting.
				if(BaseApplication.getInstance().getUser_2().isLogged()) {
					String urlYaoQing = BaseApplication.getInstance().getUser_2().getSpreadLink();
					// The bridge runs on the JavaBridge thread; the share panel opens on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mShareAction = shareUtils.intPlatform(ProJectWebViewActivity.this,
									urlYaoQing,
									"" + title2, umShareListener);
							mShareAction.open();
						}
					});
				}else{
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, "invitation_Reward");



		/*  跳转投资页面  */
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				if(BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent();
					// Ends this screen after sending the broadcast, so whatever handles the action
					// takes over.
					intent.setAction("ACTION_FINANCE");
					fa.sendBroadcast(intent);
					finish();
				}else{
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
					finish();
				}

			}
		}, "Jump_to_Investment_page");

		// Later calls replace earlier ones: zoom controls end up off, and WebChrome is the chrome
		// client in effect.
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());// 设置WebChromeClient
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		// Page scripts reach JSUtils under the name "android", next to the two bridges above.
		mWebView.addJavascriptInterface(new JSUtils(this), "android");

		mWebView.getSettings().setBuiltInZoomControls(false); // 关闭内置缩放
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the share apps on to the share library, which needs them so that
		// umShareListener can be called.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


	private void setRequest1() {

		Map<String, String> map = DataHandler.getNewParameters("203");

		map.put("id", ((BaseApplication) fa.getApplication()).getUser_2().getId());
		JsonObjectRequest json = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon00, error);
		// Timeout of 50000 ms with one retry, and a backoff multiplier of 1.0, so the retry also
		// waits up to 50 s.
		json.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(json);
	}



	private class WebChrome extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			textTitle = title;
			TitleManager.showTitle(ProJectWebViewActivity.this, null, textTitle, true, 0, R.string.tv_back, 0);

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {//载入进度改变而触发
			// For example, 40 shows the bar at 40%, while 100 hides it until the next load starts.
			if (newProgress == 100) {
				pgbar.setVisibility(View.GONE);//加载完网页进度条消失
			} else {
				pgbar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
				pgbar.setProgress(newProgress);//设置进度值
			}
			super.onProgressChanged(view, newProgress);

		}
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (!isLoadUrl) {
				isLoadUrl = true;
				// The first page start reloads the same URL once. Without the flag, each reload
				// would start a page again and reload without end.
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			if (host == null || !host.equalsIgnoreCase(Uri.parse(ServerConfig.getServerRoot()).getHost())) {
				// 第三方的网址交给系统浏览器，不在带有原生接口的WebView中打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// Returns true even when no app can open the link, so the WebView never loads it.
				return true;
			}
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}


	}


}
