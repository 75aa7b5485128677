/*
 * Hosts an account-opening web page in a WebView and records entry to and exit from that page with
 * the server. onCreate builds the page URL from DataHandler.DOMAIN, sets up the WebView with its
 * JavaScript bridges and clients, and collects device identifiers. It then sends an "in" record.
 * The page's closePage bridge sends the matching "out" record before finishing. Both records read
 * the fields that inTelephone fills, so inTelephone must run before either record is sent.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.BaseUrlKey;
import com.rennevel.utils.JSUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class OpenAccountWebViewActivity extends BaseActivity {

    private WebView mWebView;
    private Context context;
    private ProgressBar pgbar;
    /**
     * Set on the first onPageStarted, so the client reloads the starting URL only once; nothing
     * resets it.
     */
    private boolean isLoadUrl;
    private RequestQueue requen;
    private String moduld_id;

    String serialnum = "";
    private String mtype;
    /**
     * Device IDs, one per phone slot on M and later. They are sent as device_id through
     * ArrayList.toString, so two slots give text like "[id0, id1]".
     */
    ArrayList<String> imei;
    TelephonyManager telephonyManager;
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
         getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//输入框自适应
    	setContentView(R.layout.acitivty_mainwebview);
        requen= BaseApplication.getInstance().getRequestQueue();
		mWebView = (WebView) findViewById(R.id.mianWebview);
        pgbar = (ProgressBar) findViewById(R.id.pg_bar);
        pgbar.setMax(100);
        context = this;
        TitleManager.showTitle(this,null, "富友开户", true, 0, R.string.tv_back,0);
		final String netUrl = "/front/account/checkFyBank?tpl=0&showin=app";
		// The full address is the domain, then the path with its query, then whatever
		// BaseUrlKey.baseUrl() returns, appended directly after showin=app.
		final String url = DataHandler.DOMAIN  + netUrl+ BaseUrlKey.baseUrl();
		setWebViewSet(url);
		// Order matters: inTelephone fills imei and mtype, and moduld_id is set, before saveNode
		// copies these fields into the request.
		inTelephone();
        moduld_id = "富友开户";
        saveNode();

    }

	@SuppressLint("JavascriptInterface")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setWebViewSet(String url) {


		 // Page script sees this bridge as hzedWebview. Its clickOnAndroid reports RESULT_OK to
		 // the caller and closes the activity without sending an exit record.
		 mWebView.addJavascriptInterface(new Object()
	        {
	          @JavascriptInterface
	          public void clickOnAndroid() {
	               //h5交互，返回按钮
	        	  setResult(RESULT_OK);
	        	  finish();
			}
	        }, "hzedWebview");
		mWebView.requestFocusFromTouch();
		 // This plain client is replaced by WebChrome further down; only the last WebChromeClient
		 // set stays active.
		 mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.addJavascriptInterface(new JSUtils(this), "android");

		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDisplayZoomControls(false);
		// Page script sees this bridge as closePage. Unlike hzedWebview, it sends the "out" record
		// before finishing and sets no result.
		mWebView.addJavascriptInterface(new Object()
        {
        	 @JavascriptInterface
             public void clickOnAndroid() {
                 moduld_id = "富友开户";
                 saveNodeOut();
    			finish();
    		}
           
        }, "closePage");
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setInitialScale(0);
		mWebView.loadUrl(url);
	}
    @Override
    protected void onResume() {
        super.onResume();
    }
 
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * On Android M and later it reads one device ID per phone slot via getPhoneCount; earlier
     * versions read a single ID. Any exception, such as a SecurityException from getDeviceId, is
     * caught and printed. Fields after the failing call then keep their old values: mtype stays
     * null and is sent as the text "null".
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void inTelephone() {
        imei= new ArrayList();
        try {
            telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  // 取得相关系统服务
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
                    String imeiId = telephonyManager.getDeviceId(i);
                    imei.add(imeiId);
                }
            }
            else {
                String imeiId = telephonyManager.getDeviceId();
                imei.add(imeiId);
            }

            mtype = Build.MODEL;
            //取硬件序列号
            Class<?> c = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is a non-public platform method reached by reflection. It
            // returns "unknown" when ro.serialno is unset.
            Method get = c.getMethod("get", String.class, String.class );
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown" ));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the "in" record as request 226, and only when the user is logged in; logged-out users
     * send nothing. DataHandler.getBuildUrl turns the map into the URL of a bodiless GET request.
     */
    private void saveNode() {
        Map<String,String> map= DataHandler.getNewParameters("226");
        BaseApplication ba = (BaseApplication)fa.getApplication();
        if(ba.getUser_2().isLogged()){
            map.put("user_id",ba.getUser_2().getId());
            map.put("device_id",""+imei);
            map.put("product_name","示例产品");
            map.put("device_brands",""+mtype);
            map.put("module_id",""+moduld_id);
            map.put("src_type","2");
            map.put("direction","in");
            JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            // Timeout of 50000 ms with one retry. Volley grows the timeout by the 1.0 multiplier,
            // so the retry waits 100000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }
    /**
     * Same request as saveNode, but with direction "out". It is called from the closePage bridge,
     * so it runs on the WebView's JavaScript thread, not the main thread.
     */
    private void saveNodeOut() {
        Map<String,String> map= DataHandler.getNewParameters("226");
        BaseApplication ba = (BaseApplication)fa.getApplication();
        if(ba.getUser_2().isLogged()){
            map.put("user_id",ba.getUser_2().getId());
            map.put("device_id",""+imei);
            map.put("product_name","示例产品");
            map.put("device_brands",""+mtype);
            map.put("module_id",""+moduld_id);
            map.put("src_type","2");
            map.put("direction","out");
            JsonObjectRequest request=new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }
    /**
     * Handles both record responses. Error code -1 counts as success and shows nothing. Any other
     * code shows the server's msg as a toast; the -3 branch does the same and returns early.
     * Parsing exceptions are only printed.
     */
    private Response.Listener<JSONObject> succeedSaveNode=new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            try {
                if(JSONManager.getError(jobj) != -1) {
                    if(JSONManager.getError(jobj) == -3) {
                        Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    class MyWebViewClient extends WebViewClient {
 
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The first page start loads the same URL again through view.loadUrl. After that the
            // flag is set, and later starts pass straight through.
            if(!isLoadUrl) {
                isLoadUrl = true;
                view.loadUrl(url);
            }
            super.onPageStarted(view, url, favicon);
        }
 
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation is loaded in this same WebView, and the base class result is
            // returned.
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

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    }
 
    private class WebChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden once loading reaches 100. Any lower value shows the bar at that
            // percentage, measured against the max of 100 set in onCreate.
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
     * Failures of either record request are passed to DataHandler.errorHandler.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa,error);
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
 
    }
 
 
}
