/*
 * Shows one news article. onCreate opens a cancelable loading dialog and requests the article by
 * the "id" extra. A reply whose "error" is -1 is parsed into a NewsDetail and passed to initView.
 * initView fills the title, date and read count, then loads author plus content as HTML into a
 * WebView with a JavaScript bridge. MyWebViewClient keeps link clicks inside the same WebView and
 * attaches that bridge only for http or https pages on DataHandler.DOMAIN's host, and its
 * onPageFinished closes the dialog.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.NewsDetail;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.utils.JSUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情的界面
 */
public class NewsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/* 声明网页缓冲的布局 */
	private WebView mWebview;
	private WebSettings settings;

	/**
	 * Shown in onCreate. It is closed on a network error or when the WebView finishes a page, and
	 * the user can also cancel it.
	 */
	private Dialog loadDialog;// 加载对话框
	private LinearLayout ll;
	private RequestQueue requen;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		loadDialog = UIManager.getLoadingDialog(this,
				R.string.dialog_loading_web);
		loadDialog.setCancelable(true);
		loadDialog.show();
		String pageTitle = getIntent().getStringExtra("categoryName");
		TitleManager.showTitle(this, null,
				pageTitle == null ? R.string.tab_news : pageTitle, true, 0, R.string.tv_back, R.string.news_detail_share);
		Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jo) {
				L.d(jo.toString());
				try {
					// Only an "error" of -1 leads to display. Any other value leaves the loading
					// dialog open until the user cancels it.
					if (jo.getInt("error") == -1) {
						NewsDetail naid = JSON.parseObject(jo.toString(), NewsDetail.class);
						// The publish time comes from the nested "time" object's "time" field in
						// milliseconds, and the read count comes from the launching Intent, not
						// the reply.
						naid.setMillTime(jo.getJSONObject("time").getLong("time"));
						naid.setRead_count(getIntent().getStringExtra("read_times"));
						initView(naid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
		Response.ErrorListener err = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialog.dismiss();
				Toast.makeText(NewsDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		};
		requen = Volley.newRequestQueue(this);
		Map<String,String> mp = DataHandler.getNewParameters("129");
		// Prefixing "" turns an absent "id" extra into the text "null" rather than a null value.
		mp.put("id", ""+ getIntent().getStringExtra("id"));
		JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl2(mp),  null, response, err);
		requen.add(jor);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(14)
	void initView(NewsDetail naid) {
		// 设置文章标题
		TextView token = (TextView) findViewById(R.id.news_title);
		token.setText(naid.getTitle());
		// 设置文章发表时间
		TextView token1 = (TextView) findViewById(R.id.news_time);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// The date is shown without a time, for example "2024-03-05".
		token1.setText(sd.format(new Date(naid.getMillTime())));
		// 设置文章的阅读数
		TextView token2 = (TextView) findViewById(R.id.news_clicknum);
		token2.setText("阅读次数:" + naid.getRead_count());
		mWebview = (WebView) findViewById(R.id.news_content);
		StringBuilder fitContent = new StringBuilder();
		// The author line is placed ahead of the viewport markup, so it is the first thing in the
		// loaded HTML.
		fitContent.append(naid.getAuthor()).append("<br><br>");
		// Below API 19 only the width is fixed to the device. From 19 on, the scale is also set to
		// 1 and images are limited to the screen width.
		if(Build.VERSION.SDK_INT < 19){
			fitContent.append("<meta name='viewport' content = 'user-scalable=no,\u00a0width=device-width' />"); //强制根据屏幕尺寸自动缩放
		}else{
			//强制根据屏幕尺寸自动缩放 图片也根据显示尺寸自动调整
			fitContent.append("<meta name='viewport' content = 'user-scalable=no,\u00a0width=device-width,initial-scale=1'/><style type=text/css>img{max-width: 100%;}</style>");
		}
		fitContent.append(naid.getContent());
		// Using DOMAIN as the base URL makes relative links and images in the article resolve
		// against the server.
		mWebview.loadDataWithBaseURL(DataHandler.DOMAIN, fitContent.toString(), "text/html", "utf-8", null);
		settings = mWebview.getSettings();
		// 设置此属性，可任意比例缩放
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		// The bridge is exposed to scripts as "android"; shouldOverrideUrlLoading adds or removes
		// it on each navigation.
		mWebview.addJavascriptInterface(new JSUtils(NewsDetailActivity.this), "android");
		mWebview.setWebViewClient(new MyWebViewClient());

		// 设置右上角分享的按钮
		ll = (LinearLayout) findViewById(R.id.top_right_ll);
		ll.setOnClickListener(this);
	}

	/**
	 * 完成网页载入后和加载中的动作
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {

		// 载入加载中的网页
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 完成网页的载入
		@Override
		public void onPageFinished(WebView view, String url) {
			loadDialog.dismiss();
			super.onPageFinished(view, url);
		}

		// 点击超链接
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing "tel:" is not loaded at all. Returning true for every URL means the
			// WebView never navigates on its own, so each load goes through the bridge check here
			// first.
			if (url.indexOf("tel:") < 0) {
				if (isDomainUrl(url)) {
					view.addJavascriptInterface(new JSUtils(NewsDetailActivity.this), "android");
				} else {
					view.removeJavascriptInterface("android");
				}
				view.loadUrl(url);
			}
			return true;

		}

	}

	private boolean isDomainUrl(String url) {
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(DataHandler.DOMAIN);
		String scheme = target.getScheme();
		// True only for http or https with a host equal to DOMAIN's, ignoring case. A subdomain of
		// that host, or a DOMAIN with no host, gives false.
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The share button is wired up in initView, but this case does nothing when it is tapped.
		case R.id.top_right_ll:// 点击转播按钮
			break;
		}

	}

}
