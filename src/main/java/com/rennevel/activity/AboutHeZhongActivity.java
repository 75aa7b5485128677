/*
 * Shows contact details and app information fetched from the server, and lets the user check for a
 * newer version. onCreate creates a Volley queue, wires the click handlers and requests the
 * details; initListen fills the phone, hours, QQ, public-account and QR-code views from the
 * response. Tapping the update row, once storage write permission is held, requests the latest
 * version record, and initListen01 compares its code with currentVersion to either start
 * UpdateManager or show an up-to-date toast. Other rows open web pages or dial the phone number
 * shown on screen, and the queue is stopped in onDestroy.
 */
package com.rennevel.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.AboutHeZhongBean;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.update.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AboutHeZhongActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_Introduction, rl_safely, rl_charges, rl_download, check_update, service_num;
	private TextView time_tv, telphone_num, join_qq_num, tv_wwechat1, current_version;
	private ImageView wechat_iv;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private Context context;
	private String TAG = "AboutHeZhongActivity";
	private Map<String, Object> mData;
	List<AboutHeZhongBean> aboutList;
	private int currentVersion = 0;
	private int servericeVersion = 0;
	private String downUrl = "";
	private int code = 0;
	private boolean isoncl = true;
	private int versionCode;//当前应用版本号
	private String versionName;//当前应用版本名称
	private String version;
	public boolean isManually;
	private static final int My_WRITE_EXTERNAL_STORAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
		// both exist only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
		}
		setContentView(R.layout.activity_about_hezhong);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "关于合众", true);
		getIntent().getExtras();
		// The queue must exist before initData, which adds the first request to it.
		requen = Volley.newRequestQueue(this);
		initView();
		initData();
		// currentVersion is read here, before any tap on the update row can reach initListen01; if
		// the package lookup fails it stays 0, so any server code above 0 counts as newer.
		getVersionCode();
		try {
			// A second lookup of the same package reads versionName, which initListen puts into
			// the version label.
			PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			versionName = pkg.versionName;
			versionCode = pkg.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		rl_Introduction = (RelativeLayout) this.findViewById(R.id.rl_Introduction);
		rl_safely = (RelativeLayout) this.findViewById(R.id.rl_safely);
		rl_charges = (RelativeLayout) this.findViewById(R.id.rl_charges);
		rl_download = (RelativeLayout) this.findViewById(R.id.rl_download);
		check_update = (RelativeLayout) this.findViewById(R.id.check_update);
		service_num = (RelativeLayout) this.findViewById(R.id.service_num);
		wechat_iv = (ImageView) this.findViewById(R.id.wechat_iv);
		time_tv = (TextView) this.findViewById(R.id.time_tv);
		telphone_num = (TextView) this.findViewById(R.id.telphone_num);
		join_qq_num = (TextView) this.findViewById(R.id.join_qq_num);

		rl_Introduction.setOnClickListener(this);
		rl_safely.setOnClickListener(this);
		rl_charges.setOnClickListener(this);
		rl_download.setOnClickListener(this);
		check_update.setOnClickListener(this);
		service_num.setOnClickListener(this);
		tv_wwechat1 = (TextView) this.findViewById(R.id.tv_wwechat1);
		current_version = (TextView) this.findViewById(R.id.current_version);
	}

	private void initData() {
		Map<String, String> map = DataHandler.getParameters("194");
		getIntent().getExtras();
		final String str = DataHandler.getBuildUrl(map);
		JsonObjectRequest reque = new JsonObjectRequest(str, null, initListen, DataHandler.getEor(this));
		// Timeout 50 000 ms, one retry, backoff multiplier 1.0; Volley grows the timeout by
		// timeout × multiplier on each retry, so the first attempt waits up to 50 s and the retry
		// up to 100 s.
		reque.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
		requen.add(reque);

	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// -1 is the value both listeners treat as success; any other value shows the server's
			// message instead.
			int error = JSONManager.getError(jobj);
			if (error == -1) {
				mData = JSONManager.getMapForJson(jobj);
				// Each key must be present, since toString is called straight on the map value.
				// versionName is already set here because Volley delivers responses on the main
				// thread, after onCreate has returned.
				telphone_num.setText(mData.get("customerPhone").toString());
				time_tv.setText(mData.get("workTime").toString());
				join_qq_num.setText(mData.get("QQ").toString());
				tv_wwechat1.setText("公众号" + mData.get("publicNumber").toString());
				current_version.setText("当前版本:" + versionName);
				// The QR-code value is a path appended to DataHandler.DOMAIN; the loader fetches
				// it asynchronously into wechat_iv.
				String urlstr = DataHandler.DOMAIN + mData.get("weChatORCode").toString();
				ImageLoader.getInstance().displayImage(urlstr, wechat_iv, ImageManager.getNewsHeadOptions());
			} else {
				Toast.makeText(AboutHeZhongActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Response.Listener<JSONObject> initListen01 = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			int error = JSONManager.getError(jobj);
			if (error == -1) {
				try {
					// downUrl keeps the full address, while UpdateManager below is given the bare
					// path from the same response.
					downUrl = ServerConfig.getServerRoot() + jobj.getString("path");
					code = jobj.getInt("code");
					// Example: installed versionCode 12 with server code 13 starts UpdateManager;
					// a server code of 12 or lower shows the up-to-date toast.
					if (code > currentVersion) {
						UpdateManager updateManager = new UpdateManager(
								AboutHeZhongActivity.this, jobj.optString("path"));
						updateManager.checkUpdate(jobj.getInt("code"));
					} else {
						ToastManager.show(AboutHeZhongActivity.this, "已是最新版本");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			} else {
				Toast.makeText(AboutHeZhongActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_Introduction:
			UIManager.switcher(fa, AboutIntroductionWebViewActivity.class);
			break;
		case R.id.rl_safely:
			UIManager.switcher(fa, SafeWebViewActivity.class);
			break;
		case R.id.rl_charges:
			UIManager.switcher(fa, ExpensesAdWebViewActivity.class);
			break;
		case R.id.check_update:
			if (isoncl) {
				isoncl = false;
				// Without write permission the version request is not sent on this tap: the system
				// dialog is raised with request code My_WRITE_EXTERNAL_STORAGE, and the user has
				// to tap again after granting.
				if (ContextCompat.checkSelfPermission(AboutHeZhongActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(AboutHeZhongActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							My_WRITE_EXTERNAL_STORAGE);
					Toast.makeText(AboutHeZhongActivity.this, "请设置本应用的存储权限", Toast.LENGTH_SHORT).show();
					isoncl = true;
				} else {
					getSharedPreferences("updatetime", 0);
					Map<String, String> map = DataHandler.getParameters("127");
					getIntent().getExtras();
					// deviceType is added to the common parameters before the URL is built from
					// the map.
					map.put("deviceType", "1");
					String str = DataHandler.getBuildUrl(map);
					JsonObjectRequest reque = new JsonObjectRequest(str, null,
							initListen01, DataHandler.getEor(AboutHeZhongActivity.this));
					reque.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
					requen.add(reque);
					isoncl = true;
				}
			}
			break;
		case R.id.service_num:
			// The number dialed is whatever the TextView currently shows: the server value once
			// initListen has run, the layout's text before that. Exceptions from Utils.toCall are
			// caught and printed.
			String phone_num = telphone_num.getText().toString();
			try {
				Utils.toCall(AboutHeZhongActivity.this, phone_num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}


	@Override
	protected void findViews() {

	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts the dispatcher threads that Volley.newRequestQueue started for
		// this activity.
		if (requen != null) {
			requen.stop();
		}
		super.onDestroy();
	}

	//获取当前应用的版本号
	private void getVersionCode() {
		//1.获得包管理者
		PackageManager pm = getPackageManager();
		//2.从包管理者对象中获得指定包名应用信息(版本信息)
		try {
			// The app's own package is looked up with flags 0, which is enough to read
			// versionCode.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			currentVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
