/*
 * Splash screen that routes the user after a short delay. launch reads the "isFirst" flag from the
 * "first_pref" preferences. On the first run it opens the guide screen at once. Otherwise it posts
 * a FIRSTLOGIN or UNFIRSTLOGIN message to the handler after delayMillis. The handler picks either
 * gesture unlock or the main screen, based on the stored user JSON, a saved lock pattern and the
 * login state, then finishes this activity. The two response listeners show a splash image from
 * the server or from the cached path, set the delay to zero when there is none, and call launch
 * again.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.entity.User;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

	private static final boolean ONLINE_SPLASH_ENABLE = false;

	private static final int FIRSTLOGIN = 0;
	private static final int UNFIRSTLOGIN = 1;

	/**
	 * Static, so a zero written by a listener stays in effect for later splash instances in the
	 * same process. The default is 2000 ms.
	 */
	private static long delayMillis = TimeUnit.SECONDS.toMillis(2);

	// 判断是否第一次登陆
	boolean isFirst = false;

	/**
	 * An anonymous inner handler, so pending delayed messages keep a reference to this activity
	 * until they are delivered.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			BaseApplication app = (BaseApplication) getApplication();

			switch (msg.what) {
			case FIRSTLOGIN:
				String jsonStr = getSharedPreferences("user_info",
						Context.MODE_PRIVATE).getString("user_info", null);
				// Restores the saved user only when both a stored user JSON and a gesture pattern
				// exist; that user must then pass the unlock screen.
				if (jsonStr != null && app.getLockPatternUtils().savedPatternExists()) {
					User user = JSON.parseObject(jsonStr, User.class);
					app.setUser(user);
					// 已经登录、需要验证手势密码
					UIManager.switcher(SplashActivity.this,
							UnlockGesturePasswordActivity.class);
				} else {
					// 没有登录、或者没有手势密码的
					User user = new User();
					// Without stored credentials a fresh User replaces the application's user, and
					// both login-state branches open the main screen.
					app.setUser(user);
					if (app.getUser_2().isLogged()) {
						UIManager.switcher(SplashActivity.this,
								MainActivityChange.class);

					} else {
						UIManager.switcher(SplashActivity.this,
								MainActivityChange.class);
					}
				}
				break;
			case UNFIRSTLOGIN:
				// On this path the user was already logged in when launch ran, so a logged-in user
				// is sent to gesture unlock.
				if (app.getUser_2().isLogged()) {
					UIManager
							.switcher(SplashActivity.this,
									UnlockGesturePasswordActivity.class);
				} else {
					UIManager.switcher(SplashActivity.this,
							MainActivityChange.class);
				}
				break;
			}
			// Runs after either message case, so the splash is removed from the back stack once
			// the user has been routed.
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			// 状态栏透明
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}

		// The routing decision is made right away with the current delayMillis, before the
		// "show_advertise" flag below is written.
		launch();

		SharedPreferences userSP = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// apply() writes asynchronously, and the value is stored in the same "user_info" file that
		// the handler reads the user JSON from.
		userSP.edit().putBoolean("show_advertise", true).apply();
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// An error code of -1 means success here. Any other code drops the delay to 0 so
			// routing happens without waiting for an image.
			if (JSONManager.getError(response) == -1) {

				Log.e("打印引导页面的信息", response.toString());

				try {
					// Only the first entry of "fileNames" is used. The server gives a relative
					// name, so the full URL from Utils.getImageUrl is what gets cached, while the
					// display call receives the value from PersonUtils.getImgPath.
					String splashImgPath = PersonUtils.getImgPath(response
							.getJSONArray("fileNames").get(0).toString());
					SharedPreferences sp = getSharedPreferences("first_pref",
							Context.MODE_PRIVATE);
					// 存入本地的都要用全路径、需要通过Utils工具(参数为本地存的文件名)来获取,成功返回的是相对路径不是全路径
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("splashImgPath",
							Utils.getImageUrl(splashImgPath));
					// commit() writes synchronously, so the cached path is stored before the image
					// request starts.
					editor.commit();
					ImageManager.getInstance().displayImage(splashImgPath,
							(ImageView) findViewById(R.id.splash_img));
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response also means there is nothing to show, so the wait is
					// skipped.
					delayMillis = 0;
				}

			} else {
				delayMillis = 0;
			}
			launch();
		}
	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			SharedPreferences sp = getSharedPreferences("first_pref",
					Context.MODE_PRIVATE);
			// 存入本地的都要用全路径、需要通过Utils工具(参数为本地存的文件名)来获取,成功返回的是相对路径不是全路径
			String splashImgPath = sp.getString("splashImgPath", null);
			// On a network error the last cached full image URL is shown. With no cache the delay
			// is set to 0.
			if (splashImgPath != null && !splashImgPath.equals("")) {
				ImageManager.getInstance().displayImage(splashImgPath,
						(ImageView) findViewById(R.id.splash_img));
			} else {
				delayMillis = 0;
			}
			launch();
		}
	};

	private void launch() {
		BaseApplication app = (BaseApplication) getApplication();
		// 获取导航页状态
		isFirst = getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getBoolean("isFirst", true);
		if (isFirst) {
			goGuide();
		} else if (!app.getUser_2().isLogged()) {
			// Not logged in leads to FIRSTLOGIN and logged in leads to UNFIRSTLOGIN, each after
			// delayMillis.
			handler.sendEmptyMessageDelayed(FIRSTLOGIN, delayMillis);
		} else {
			handler.sendEmptyMessageDelayed(UNFIRSTLOGIN, delayMillis);
		}
	}

	/**
	 * 跳转至引导页
	 * */
	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}
}
