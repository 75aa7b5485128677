/*
 * Shows the web page named by the "url" intent extra in a WebView and links it to the app's login
 * and sharing features. For a logged-in user the address gets showin=app, the user id, an hourly
 * MD5 key and client=2. Links to other hosts open outside the app. Pages can call two bridges:
 * invitation_Reward opens a share panel with the user's spread link, and Jump_to_Investment_page
 * broadcasts ACTION_FINANCE. A successful share then sends request "203" through Volley, while
 * page title and load progress drive the title bar and progress bar.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.rennevel.utils.Md5Util;
import com.rennevel.utils.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class AdWebViewActivity extends BaseActivity {

	/**
	 * Created in onCreate before setWebViewSet runs, since the invitation bridge uses it.
	 */
	private ShareUtils shareUtils;
	/**
	 * Holds the trimmed URL plus the showin=app parameter; it is set only for a logged-in user.
	 */
	String aDUrl;
	private WebView mWebView;
	private ProgressDialog progressDialog;
	private RequestQueue requen;
	private ProgressBar pgbar;
	private String title2;
	/**
	 * Last title reported by the page, which onReceivedTitle passes to the title bar.
	 */
	private String textTitle = "";
	private ShareAction mShareAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Coloring the status bar needs API 21 or higher, so older devices keep the default.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(this.getResources().getColor(R.color.btn_blue02));
		}
		// Keeps the keyboard hidden at start and lets the window resize when a page field opens
		// it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.acitivty_mainwebview);
		mWebView = (WebView) findViewById(R.id.mianWebview);
		pgbar = (ProgressBar) findViewById(R.id.pg_bar);
		pgbar.setMax(100);
		
		shareUtils = new ShareUtils();

		// Text shared alongside the spread link when the invitation bridge opens the share panel.
		title2 = "年化收益高达18%，高于50倍银行活期存款利息，秒杀各宝宝类理财产品，收益稳定，安全，最低100元起投！示例金融（finance.example），"
				+ "旨在为中小企业和个人打造一个规范，安全，诚信，专注汽车抵押的金融理财产品。";
		requen = Volley.newRequestQueue(this);

		// The "url" extra must be present, because trim() is called on it directly.
		String urlRoot = getIntent().getStringExtra("url").trim();
		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			if (urlRoot.contains("?")) {
				aDUrl = urlRoot + "&showin=app";
			} else {
				aDUrl = urlRoot + "?showin=app";
			}
			String uid = BaseApplication.getInstance().getUser_2().getId();
			// The key hashes the uid, the current local hour and ServerConfig.KEY, so the same
			// user gets a different key each hour.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH");
			String key = Md5Util.md5s(uid + format.format(new Date())
					+ ServerConfig.KEY);
			String url = aDUrl + "&id=" + uid + "&key=" + key + "&client=2";
			setWebViewSet(url);
		} else {
			// A guest loads the raw extra without trimming and without any added parameters.
			setWebViewSet(getIntent().getStringExtra("url"));
		}
	}

	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {
		// Page script reaches this object as invitation_Reward.clickOnAndroid().
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// 邀请有奖里面点击我要邀请发生的事情
				if (BaseApplication.getInstance().getUser_2().isLogged()) {
					String urlYaoQing = BaseApplication.getInstance()
							.getUser_2().getSpreadLink();
					// The bridge runs on the JavaBridge thread; the share panel opens on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mShareAction = shareUtils.intPlatform(AdWebViewActivity.this,urlYaoQing, "" + title2, umShareListener);
							mShareAction.open();
						}
					});
				} else {
					// A guest is sent to login, and this page closes.
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, "invitation_Reward");
		// Page script reaches this object as Jump_to_Investment_page.clickOnAndroid(), which
		// signals the app through the ACTION_FINANCE broadcast and then closes this page.
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				// 跳转至投资页
				if (BaseApplication.getInstance().getUser_2().isLogged()) {
					Intent intent = new Intent();
					intent.setAction("ACTION_FINANCE");
					fa.sendBroadcast(intent);
					finish();
				} else {
					Intent intent = new Intent(fa, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, "Jump_to_Investment_page");
		mWebView.getSettings().setBuiltInZoomControls(true);// 设置缩放
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.addJavascriptInterface(new JSUtils(
				AdWebViewActivity.this), "android");

		// Built-in zoom is switched back off here, so the earlier true setting has no lasting
		// effect.
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false); // 隐藏缩放控件
		// Replaces the plain WebChromeClient set above, so title and progress callbacks take
		// effect.
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());

		
		mWebView.loadUrl(url);
	}

	/**
	 * Records that the first onPageStarted has already triggered its extra load.
	 */
	private boolean isLoadUrl;

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 首次开始加载时再主动加载一次该地址
			if (!isLoadUrl) {
				// Setting the flag before loadUrl limits the extra load to one.
				isLoadUrl = true;
				view.loadUrl(url);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Compares hosts case-insensitively with the server root's host. A URL without a host,
			// such as "tel:123", counts as foreign and goes to ACTION_VIEW.
			String host = Uri.parse(url).getHost();
			if (host == null || !host.equalsIgnoreCase(Uri.parse(ServerConfig.getServerRoot()).getHost())) {
				// 第三方的网址交给系统浏览器，不在带有原生接口的WebView中打开
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// When no app can open the link, the error is only printed, and returning true
					// still keeps the WebView from loading it.
					e.printStackTrace();
				}
				return true;
			}
			// Same-host links load in this WebView, which keeps the bridges available to them.
			view.loadUrl(url);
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
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			textTitle = title;
			// Puts the page title in the title bar with a back label.
			TitleManager.showTitle(AdWebViewActivity.this, null, textTitle,
					true, 0, R.string.tv_back, 0);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress of 100 hides the bar, and any other value shows it with that value.
			if (newProgress == 100) {
				pgbar.setVisibility(View.GONE);
			} else {
				pgbar.setVisibility(View.VISIBLE);
				pgbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes the result to the share SDK so it learns the outcome from the platform app.
	    UMShareAPI.get(AdWebViewActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Only a successful share sends the request; start, error and cancel do nothing.
			setRequest1();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	private void setRequest1() {
		// Builds parameters for request code "203" plus the user id, and DataHandler turns them
		// into the URL. The null body makes this a GET.
		Map<String, String> params = DataHandler.getNewParameters("203");
		params.put("id", ((BaseApplication) fa
				.getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(params), null, succeedRespon00, error);
		// Sets a 50-second timeout with Volley's default retry count and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);
	}

	/**
	 * The server's reply is accepted but not used.
	 */
	private Response.Listener<JSONObject> succeedRespon00 = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
		}
	};

	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Failures are handled by DataHandler.errorHandler with this activity as context.
			DataHandler.errorHandler(fa, error);
		}
	};
}
