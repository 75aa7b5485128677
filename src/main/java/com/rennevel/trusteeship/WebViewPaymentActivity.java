/*
 * Runs a payment flow inside a WebView. It loads the HTML from the "html" intent extra against
 * DataHandler.DOMAIN and records each page URL as it starts. When a page under
 * "/front/PaymentAction/" finishes loading, injected script sends the page source to
 * InJavaScript.showResult, which pulls out a JSON object. Error -1 together with a htmlParam loads
 * the next HTML step. Any other result shows a dialog; pressing it returns result code 100 with
 * the details and closes the screen, and MyHandler clears the view 100 ms later.
 */
package com.rennevel.trusteeship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.rennevel.R;
import com.rennevel.activity.BaseActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.utils.JSUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class WebViewPaymentActivity extends BaseActivity implements View.OnClickListener, ProgressWebView.IProgressChangeLis {

	private ProgressWebView webView;
	private RelativeLayout ly_error;
	private Button btnResend;
	private WebSettings settings;
	// Holds the HTML now being shown. Each -1 step replaces it, so the retry button reloads the
	// latest step.
	private String htmlParam;
	// Stays null until the first onPageStarted call; getCurProgress checks it.
	private String callUrl;
	private String mType;
	private MyHandler handler = new MyHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_payment_web);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(fa, null, TrusteeshipMgr.getPlatformName(), true, 0, R.string.back, 0);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		webView = (ProgressWebView)findViewById(R.id.webView);
		ly_error = (RelativeLayout)findViewById(R.id.ly_error);
		btnResend = (Button)findViewById(R.id.loadErrorBn);
	}

	@Override
	protected void init() {
		super.init();
		// The injected script calls showResult through this "localObj" name.
		webView.addJavascriptInterface(new InJavaScript(), "localObj");
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebViewClientSub());
        
        settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        // The cache is skipped so every payment page is fetched again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new JSUtils(this), "android");    // 添加js交互接口类，并起别名
        htmlParam = getIntent().getStringExtra("html");
        mType = getIntent().getStringExtra("type");
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		webView.setProgressChangeListener(this);
		btnResend.setOnClickListener(this);
		// The base URL lets relative links and form actions in the HTML resolve against the site
		// domain. This line depends on htmlParam having already been read in init.
		webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8", null);
	}
	
	@Override
	public int getCurProgress(int progress) {
		L.d("WebViewPaymentActivitygetCurProgress() " + progress);
		// For example, 100% on a URL containing "/front/PaymentAction/" triggers the result
		// capture; pages on other URLs stay visible as normal.
		if (progress == 100 && callUrl.contains("/front/PaymentAction/")) {
			webView.setVisibility(View.INVISIBLE);
			// The result page is hidden, and the whole html element's innerHTML is passed back
			// through the bridge.
			webView.loadUrl("javascript:window.localObj.showResult(document.getElementsByTagName('html')[0].innerHTML);");
		}
		return progress;
	}

	/*
	 * js调用的java类
	 */
	final class InJavaScript {

		@JavascriptInterface
		public void showResult(String html) {
			L.d("HTML.result.resource " + html);
			// Takes the text from the first "{" to the last "}". For example,
			// "<body>{"error":0,"msg":"ok"}</body>" gives {"error":0,"msg":"ok"}. Text with no
			// braces returns at once and leaves the WebView hidden.
			int start = html.indexOf("{"), end = html.lastIndexOf("}");
			if (start < 0 || end < start)
				return;
			html = html.substring(start, end + 1);
			L.d("HTML.result " + html);
			try {
				final JSONObject jo = new JSONObject(html);
				if (jo.optInt("error") == -1 && !jo.isNull("htmlParam")) {
					htmlParam = jo.optString("htmlParam");
					// Bridge methods run on a background thread, so the WebView load is posted to
					// the UI thread.
					webView.post(new Runnable() {
						@Override
						public void run() {
							webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8", null);
						}
					});
				} else {
					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent data = new Intent();
							data.putExtra("msg", jo.optString("msg"));
							data.putExtra("error", jo.optInt("error"));
							data.putExtra("returnData", jo.toString());
							// Result code 100 carries msg, error and the full JSON back to the
							// caller.
							setResult(100, data);
							finish();
						}
					};
					Dialog dialog = UIManager.getCommonDialog(fa, jo.getString("msg"), listener);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// "投标" is the label that TrusteeshipMgr.bidInvest passes, so only bids send
					// the refresh broadcast.
					if (mType.equals("投标"))
						sendBroadcast(new Intent("com.haoyidai.refresh_index"));
					// The clear is queued on MyHandler so that the WebView is touched on the
					// thread where the handler was created.
					handler.sendEmptyMessageDelayed(MyHandler.CLEAR_VIEW, 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	class MyHandler extends Handler {
		public static final int CLEAR_VIEW = 0x0000;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLEAR_VIEW:
				webView.stopLoading();
				webView.clearView();
				webView.clearFormData();
				break;
			default:
				break;
			}
		}
	}
	
	class WebViewClientSub extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	super.onPageStarted(view, url, favicon);
        	L.d("WebViewPaymentActivity.WebViewClientSub" + "onPageStarted() " + url);
            // This runs on every page start, including redirects, so the URL test always sees the
            // newest page.
            callUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
            settings.setLoadsImagesAutomatically(true);
            L.d("WebViewPaymentActivity.WebViewClientSub" + "onPageFinished() " + url);
        }

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the progress bar and shows the error layout, whose button retries the load.
			webView.hideProgressBar();
			ly_error.setVisibility(View.VISIBLE);
		}
        
    }

	@Override
	public void onClick(View v) {
		// Only the retry button uses this listener. It reloads the current step's HTML and hides
		// the error layout, and does nothing if no HTML was ever supplied.
		if (htmlParam != null) {
			webView.loadDataWithBaseURL(DataHandler.DOMAIN, htmlParam, "text/html", "utf-8", null);
			ly_error.setVisibility(View.GONE);
		}
	}

}
