package com.rennevel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bqs.risk.df.android.BqsDF;
import com.bqs.risk.df.android.BqsParams;
import com.bqs.risk.df.android.OnBqsDFListener;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.fragment.AccountFragmentChange01;
import com.rennevel.fragment.AppBorrowAmallFragment;
import com.rennevel.fragment.BaseFragment;
import com.rennevel.fragment.BorrowFragment;
import com.rennevel.fragment.HaoYiJieAccountFragment;
import com.rennevel.fragment.HeYiJieReimbursementFragment;
import com.rennevel.popupw.AdvertisingPopupwindow;
import com.rennevel.popupw.HaoYiJieAdvertsingPopuwindow;
import com.rennevel.update.UpdateManager;
import com.rennevel.utils.PermissionUtils;
import com.rennevel.view.MyRadioGroup;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.message.MessageReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts three bottom tabs as fragments kept alive and swapped by hide/show, and starts the risk
 * SDK and location once runtime permissions are granted.
 */
public class MainActivityChange extends BaseActivity implements MyRadioGroup.OnCheckedChangeListener, View.OnClickListener, OnBqsDFListener {

	private Fragment[] fragmentList;
	private int currentIndex = -1;
	private MyRadioGroup bottomGroup;
	private Context mContext;
	private AdvertisingPopupwindow advertisingPopupwindow;
	private boolean isExit;
	private BorrowFragment borrowFragment;
	private RequestQueue requen;
	private static final int My_WRITE_EXTERNAL_STORAGE = 1;
	private HaoYiJieAdvertsingPopuwindow haoYiJieAdvertsing;
	private mBroadcastReceiver mBroadcastReceiver;
	private IntentFilter filter;
	private MessageReceiver mMessageReceiver;
	private ImageView homeRadio, investRadio, mineImg, discoverRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.bg_main_gradient));

		} else if (Build.VERSION.SDK_INT >= 19) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.bg_main_gradient));
		}
		setContentView(R.layout.activity_main_change);
		mContext = this;
		 // Four slots, indexes 0 to 3; a slot stays null until its tab is first selected, and only
		 // indexes 0 to 2 are reachable from the tab buttons.
		 fragmentList = new BaseFragment[4];
		 // Must run after setContentView so the content_fragment container exists; with
		 // currentIndex at -1 nothing is hidden on this first call.
		 setFootItemSelect(0);
		mBroadcastReceiver = new mBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FINANCE");
		// The receiver is registered here and unregistered in onDestroy; both must stay paired or
		// the receiver leaks past the activity.
		registerReceiver(mBroadcastReceiver, filter);
		homeRadio = (ImageView) findViewById(R.id.home_btn);
		investRadio = (ImageView) findViewById(R.id.main_tab_invest);
		discoverRadio = (ImageView) findViewById(R.id.discover_btn);

		mMessageReceiver = new MessageReceiver();
		homeRadio.setOnClickListener(MainActivityChange.this);
		investRadio.setOnClickListener(MainActivityChange.this);
		discoverRadio.setOnClickListener(MainActivityChange.this);
		// Marks the home tab selected after the first layout pass, then removes itself so later
		// layouts do not reselect home over another tab.
		homeRadio.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onGlobalLayout() {
				homeRadio.setSelected(true);
				// removeOnGlobalLayoutListener needs API 16, which is why the method is marked
				// with TargetApi.
				homeRadio.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		requen = BaseApplication.getInstance().getRequestQueue();

		if (BaseApplication.getInstance().getUser_2().isLogged()) {
			Map<String, String> mapNumber = new HashMap<String, String>();

		} else {
			Map<String, String> mapNumber = new HashMap<String, String>();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The same permission array is passed both as requested and granted lists, so the grant
		// callback is checked against the SDK's own list.
		PermissionUtils.requestPermissionsResult(requestCode, requestPermissions, grantResults, requestPermissions, mPermissionGrant);
	}

	/**
	 * Initialised at construction, before onCreate, so onResume can always pass a non-null array.
	 */
	private String[] requestPermissions = BqsDF.getRuntimePermissions(true, false, false);
	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

		@Override
		public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, String[] requestPermissions) {
			// Both the SDK and location start only when the SDK reports it can initialise;
			// location fixes are forwarded into that SDK.
			if (BqsDF.canInitBqsSDK()) {
				initBqsDFSDK();
				initLocation();
			}
		}
	};

	private void initBqsDFSDK() {
		BqsDF.setOnBqsDFListener(this);
		BqsParams params = new BqsParams();
		params.setPartnerId("YOUR_PARTNER_ID");
		params.setTestingEnv(false);
		params.setGatherGps(true);
		params.setGatherContact(false);
		params.setGatherCallRecord(false);
		params.setGatherSensorInfo(true);
		params.setGatherInstalledApp(true);
		params.setGatherBaseStation(true);
		BqsDF.initialize(MainActivityChange.this, params);
	}

	private void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	private void showStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	private void requestPermissions() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Asks again for both permissions if either is missing; the result comes back under
			// the same request code that initUpdate uses.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION }, My_WRITE_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.main_tab_invest:
				setFootItemSelect(1);
				break;
			case R.id.home_btn:
				setFootItemSelect(0);
				break;

			case R.id.discover_btn:
				setFootItemSelect(2);
				break;

		}

	}

	/**
	 * 切换页面相对应的Fragment
	 */
	public void setFootItemSelect(int position) {
		// Skips work when the requested tab is already showing; the check also needs a fragment
		// attached, so the first call always proceeds.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (fragment != null && position == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (fragmentList[position] == null) {
			switch (position) {
				case 0:
					fragmentList[position] = new AppBorrowAmallFragment();
					break;
				case 1:
					fragmentList[position] = new HeYiJieReimbursementFragment();
					break;
				case 2:
					fragmentList[position] = new HaoYiJieAccountFragment();
					break;
				case 3:
					// When logged out this starts login and finishes the activity, yet the account
					// fragment is still created and added below.
					if (!BaseApplication.getInstance().getUser_2().isLogged()) {
						Intent intent = new Intent(fa, LoginActivity.class);
						startActivityForResult(intent, 1);
						finish();
					}
					fragmentList[position] = new AccountFragmentChange01();
					break;

			}
			// Added only on first creation; later switches just hide and show, so each fragment
			// keeps its state across tab changes.
			ft.add(R.id.content_fragment, fragmentList[position]);
		}
		fragment = fragmentList[position];
		if (currentIndex != -1) {
			// The previous tab is hidden rather than removed, and its visible hint is cleared so
			// it can tell it is off screen.
			ft.hide(fragmentList[currentIndex]);
			fragmentList[currentIndex].setUserVisibleHint(false);
		}
		ft.show(fragment);
		fragment.setUserVisibleHint(true);
		// Allowing state loss lets the switch run even after the state has been saved, at the cost
		// of the change possibly not being restored.
		ft.commitAllowingStateLoss();
		currentIndex = position;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentIndex != -1) {
			// Clears the visible hint of the current tab while paused; onResume sets it again, so
			// the pair must stay in step.
			fragmentList[currentIndex].setUserVisibleHint(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so permissions denied earlier are asked again whenever the screen
		// returns.
		PermissionUtils.requestMultiPermissions(this, requestPermissions, mPermissionGrant);

		if (currentIndex != -1) {
			fragmentList[currentIndex].setUserVisibleHint(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The location client exists only after permissions were granted, hence the null check.
		if (locationClient != null) {
			locationClient.onDestroy();
		}
		super.onDestroy();
		try {
			// Wrapped because unregistering a receiver that is not registered throws
			// IllegalArgumentException.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initUpdate() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, My_WRITE_EXTERNAL_STORAGE);
		} else {
			// 获取最新版本更新链接，并决定要不要更新

			RequestQueue requen = Volley.newRequestQueue(MainActivityChange.this);
			// The response must carry "code" as an int; if it is missing, getInt throws and no
			// update check happens.
			Map<String, String> mp = DataHandler.getNewParameters("216");
			mp.put("deviceType", "1");
			DataHandler.sendTrueRequest(requen, mp, MainActivityChange.this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						JSONObject job = (JSONObject) msg.obj;
						UpdateManager manager = new UpdateManager(MainActivityChange.this, job.optString("path"));
						manager.checkUpdate(job.getInt("code"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			// Returning false after exit() swallows the back press, so the activity closes only
			// through the second press.
			return false;

		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

	public void exit() {
		if (!isExit) {
			isExit = true;

			Toast.makeText(MainActivityChange.this, "再按一次退出程序", 0).show();
			// Resets isExit after 2000 ms; a second back press inside that window finishes the
			// activity.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {

			finish();

		}
	}

	// 用来计算返回键的点击间隔时间
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_tab_invest:
				setSelectedButton(v.getId());
				setFootItemSelect(1);
				break;
			case R.id.home_btn:
				setSelectedButton(v.getId());
				setFootItemSelect(0);

				break;
			case R.id.discover_btn:
				setSelectedButton(v.getId());
				setFootItemSelect(2);

				break;
		}

	}

	private AMapLocationClient locationClient;// 定位
	private AMapLocationClientOption locationOption;// 声明AMapLocationClientOption对象
	private AMapLocationListener locationListener;// 声明定位监听

	/**
	 * 使用本地AMapLocationListener的方式初始化AMapLocationClient实例，获取经纬度信息，用于获取风控信息
	 */
	private void initLocation() {
		// 初始化客户端
		locationClient = new AMapLocationClient(getApplicationContext());
		// 初始化定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Asks for the most recent fix in one-shot mode; every successful callback is still
		// forwarded.
		locationOption.setOnceLocationLatest(true);
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation loc) {
				if (loc == null)
					return;
				// Error code 0 means a valid fix; any other code is dropped and nothing is sent.
				if (loc.getErrorCode() == 0) {
					//成功获取经纬度后，上传给风控的SDK
					BqsDF.commitLocation(loc.getLongitude(), loc.getLatitude());
				}
			}
		};
		locationClient.setLocationListener(locationListener);
		//启动定位
		locationClient.startLocation();
	}

	/**
	 * SDK初始化成功，返回bqskey
	 *
	 * @param success 成功提交，并生成bqskey
	 */
	@Override
	public void onSuccess(String success) {
		SharedPreferences userSP = getSharedPreferences("user_info", MODE_PRIVATE);
		// The key is stored even when logged out; it is sent to the server only while a user is
		// logged in.
		userSP.edit().putString("bqs_key", success).apply();
		Map<String, String> map = DataHandler.getNewParameters("229");
		BaseApplication ba = (BaseApplication) fa.getApplication();
		if (ba.getUser_2().isLogged()) {
			map.put("id", ba.getUser_2().getId());
			map.put("bqs_key", success);
			DataHandler.sendTrueRequest(requen, map,MainActivityChange.this, null, false);
		}
	}

	/**
	 * @param code    风控SDK错误码
	 * @param message 错误信息
	 */
	@Override
	public void onFailure(String code, String message) {
		SharedPreferences userSP = getSharedPreferences("user_info", MODE_PRIVATE);
		// An empty key overwrites any earlier one, so a failed initialisation is not mistaken for
		// a live key.
		userSP.edit().putString("bqs_key", "").apply();
	}

	/**
	 * 只接收 ACTION_FINANCE 广播
	 */
	public class mBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the investment tab icon is marked; the fragment is not switched and the other
			// icons keep their state.
			if (intent.getAction().equals("ACTION_FINANCE")) {
				investRadio.setSelected(true);

			}

		}

	}

	/**
	 * Keeps exactly one of the three tab icons selected; an unknown id leaves all of them
	 * unchanged.
	 */
	private void setSelectedButton(int id) {
		switch (id) {
			case R.id.main_tab_invest:
				homeRadio.setSelected(false);
				investRadio.setSelected(true);
				discoverRadio.setSelected(false);
				break;
			case R.id.home_btn:
				homeRadio.setSelected(true);
				investRadio.setSelected(false);
				discoverRadio.setSelected(false);
				break;

			case R.id.discover_btn:
				homeRadio.setSelected(false);
				investRadio.setSelected(false);
				discoverRadio.setSelected(true);
				break;

		}
	}
}
