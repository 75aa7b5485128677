/*
 * Lets a user sign in, fills the username field from a locally stored list of recent accounts, and
 * decides which screen comes next. initView wires the widgets and calls initData, which loads that
 * list. The login button runs loginRequest, which checks the fields and sends a Volley request
 * carrying the 3DES-encrypted password and the stored push ids. On success, setUserInfo updates
 * the recent-account list and the saved user record. It then opens either the gesture-lock screen
 * or the main screen, depending on whether a pattern exists and whether the same account signed in
 * last time.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.dialog.LoginDialog;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.User;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
	private String TAG = "LoginActivity";
	private Button login_login_bt;
	private TextView register;//新用户注册
	private TextView find_password_tv;//找回密码
	CheckBox login_lock_ck;//明文密码切换
	EditText login_pwd_et;//密码
	EditText login_username_et;//用户名
	private Dialog loadingDialog;
	/**
	 * Accounts as saved before this login, most recent first; setUserInfo compares against its
	 * first entry to decide whether the gesture lock can be kept.
	 */
	private List<User> userList;
	/**
	 * Both ids are read in onCreate from the "pre_tuisong" preferences and sent with every login
	 * request; each is an empty string when nothing was stored.
	 */
	private String channelId = "";
	private String userId = "";
	private RequestQueue requen;
	private PopupWindow popWin;
	private static final int Map = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// 设置透明状态栏,这样才能让 ContentView 向上
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_empty);
		SharedPreferences pre_tuisong = getSharedPreferences("pre_tuisong",
				Context.MODE_PRIVATE);
		channelId = pre_tuisong.getString("channelId", "");
		userId = pre_tuisong.getString("userId", "");
		// initView also calls initData, so the request queue and userList exist before any click
		// can reach loginRequest.
		initView();

	}

    private void initView() {
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		find_password_tv = (TextView) findViewById(R.id.find_password_tv);
		find_password_tv.setOnClickListener(this);
		login_login_bt = (Button) findViewById(R.id.login_login_bt);
		login_login_bt.setOnClickListener(this);
		findViewById(R.id.delete_img).setOnClickListener(this);
		login_lock_ck = (CheckBox) findViewById(R.id.login_lock_ck);
		login_lock_ck.setOnCheckedChangeListener(this);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_pwd_et.setOnFocusChangeListener(this);
		login_username_et = (EditText) findViewById(R.id.login_username_et);
		login_username_et.setOnFocusChangeListener(this);
		findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getInstance().getUser_2().setId("");
				startActivity(new Intent(fa, MainActivityChange.class));
				finish();
			}

		});
		initData();
	}

	public void initData() {
		requen = Volley.newRequestQueue(this);
		userList = new LinkedList<User>();
		SharedPreferences perList = getSharedPreferences("user_list", 0);
		String user_list = perList.getString("user_list", null);
		try {
			// When nothing is stored, "" + null gives the text "null", which fails to parse; the
			// catch below then leaves userList empty and the username field blank.
			JSONArray jArr = new JSONArray("" + user_list);
			for (int i = 0; i < jArr.length(); i++) {
				User user = JSON.parseObject(jArr.getString(i), User.class);
				userList.add(user);
			}
			// Pre-fills the username with the most recent account and puts the cursor after it.
			if (jArr.length() > 0) {
				login_username_et.setText(userList.get(0).getUsername());
				login_username_et.setSelection(login_username_et.length());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 171 is the request code passed when RegisterActivity is started from onClick, so a
			// finished registration fills in the new username.
			case 171:
				login_username_et.setText(data.getCharSequenceExtra("userName"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 登录请求
	 */
	private void loginRequest() {

		final String name = login_username_et.getText().toString();

		final String pwd = login_pwd_et.getText().toString();

		// Empty fields only show a dialog and send no request; the loading dialog is created only
		// on the path that sends one.
		if (name.length() == 0) {
			final LoginDialog loginDialog = new LoginDialog(this);
			loginDialog.setMessageTv("账号不能为空");
			loginDialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					loginDialog.dismiss();
				}
			});
		} else if (pwd.length() == 0) {
			final LoginDialog loginDialog = new LoginDialog(this);
			loginDialog.setMessageTv("密码不能为空");
			loginDialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					loginDialog.dismiss();
				}
			});
		} else {
			Map<String, String> parameters = DataHandler.getParameters("1");
			parameters.put("name", name);
			// Only the encrypted form of the password leaves the device; name and push ids are
			// sent as typed or stored.
			parameters.put("pwd", DataHandler.encrypt3DES(pwd));
			parameters.put("deviceType", "1");
			parameters.put("channelId", channelId);
			parameters.put("userId", userId);


			loadingDialog = UIManager.getLoadingDialog(this, "登录中...");
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(parameters), null, succeedRespon,
					error);
			// Allows 50000 ms per attempt, with Volley's default retry count and backoff.
			request.setRetryPolicy(new DefaultRetryPolicy(50000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requen.add(request);

		}
	}

	/**
	 * @Title: setUserInfo
	 * @Description: 存储用户信息
	 */
	private void setUserInfo(JSONObject jobj) {
		// The username and password are read again from the fields at response time, so they must
		// still hold what was sent.
		Log.i(TAG, jobj.toString());
		List<String> pArr = new ArrayList<String>();
		Map<String, Object> userMap = new HashMap<String, Object>();

		String username = login_username_et.getText().toString();// 输入的账户名
		String pwd = login_pwd_et.getText().toString();// 输入的密码
		userMap.put("username", username);

		SharedPreferences perList = getSharedPreferences("user_list", 0);
		String user_list = perList.getString("user_list", null);

		// The account just used is always placed first, which makes it userList's first entry the
		// next time initData runs.
		pArr.add(userMap.toString());

		if (user_list != null) {
			try {
				JSONArray jArr = new JSONArray(user_list);
				for (int i1 = 0; i1 < jArr.length(); i1++) {
					try {
						User user = JSON.parseObject(jArr.getString(i1),
								User.class);
						// Drops older entries with the same username so the account appears only
						// once.
						if (!user.getUsername().equals(username)) {
							pArr.add(jArr.getString(i1));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Caps the list at five: for example, six older distinct names give the new
					// entry plus the first four.
					if (pArr.size() == 5) {
						break;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SharedPreferences.Editor editorList = perList.edit();
		editorList.putString("user_list", pArr.toString());
		editorList.commit();
		Log.i("" + TAG, pArr.toString());

		try {
			// The saved user_info record and the in-memory User both hold the 3DES form of the
			// password, never the typed text.
			jobj.put("pwd", DataHandler.encrypt3DES(pwd));// 密码加密存储
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseApplication app = (BaseApplication) getApplication();
		User user = JSON.parseObject(jobj.toString(), User.class);
		user.setPwd(DataHandler.encrypt3DES(pwd));// 密码加密存储
		app.setUser(user);

		SharedPreferences preferences = getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_info", jobj.toString());
		editor.commit();

		// Without a saved pattern the user always goes to the gesture screen, whatever account
		// signed in before.
		if (!app.getLockPatternUtils().savedPatternExists()) {// 没有设过手势密码密码
			UIManager.switcher(this, UnlockGesturePasswordActivity.class);
		} else {
			// Compares with the account that was most recent before this login, ignoring case.
			if (!userList.isEmpty()) {// 本地用户有保存用户
				String lastName = userList.get(0).getUsername();// 获取本地第一个用户的
				if (lastName.equalsIgnoreCase(username)) {// 判断刚输入的用户名是否一样，一样，直接登录，

					// Closes every other tracked activity so the main screen starts with nothing
					// stacked behind it.
					for (Activity activity : app.activitys) {
						if (activity != this) {
							activity.finish();
						}
					}
					UIManager.switcher(this, MainActivityChange.class);
					finish();
					return;
				}
			}

			// A different account signed in, so the old pattern is removed and a new one must be
			// drawn.
			app.getLockPatternUtils().clearLock();

			UIManager.switcher(this, UnlockGesturePasswordActivity.class);
		}
		finish();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.login_login_bt:// 登录
			loginRequest();
			break;
		case R.id.register:// 注册
			startActivityForResult(new Intent(this, RegisterActivity.class), 171);
			break;
		case R.id.find_password_tv:// 忘记密码
			UIManager.switcher(this, FindPwdActivity.class);
			break;
		case R.id.delete_img:
			if (login_username_et.getText().toString().length() > 0)
				login_username_et.setText("");
			break;
		default:
			break;
		}
	}

	private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Dismissed before the result is checked, so it closes on both success and
			// server-reported failure.
			loadingDialog.dismiss();
			// -1 from JSONManager.getError is treated as success; any other value shows the
			// server's message in a dialog.
			if (JSONManager.getError(jobj) == -1) {
				setUserInfo(jobj);

			} else {
				final LoginDialog loginDialog = new LoginDialog(LoginActivity.this);
				loginDialog.setMessageTv(JSONManager.getMsg(jobj));
				loginDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loginDialog.dismiss();
					}
				});
			}
		}
	};

	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			// Network failures also close the loading dialog before DataHandler reports the error.
			DataHandler.errorHandler(LoginActivity.this, error);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton ck, boolean checked) {
		// Checked masks the password, unchecked shows it as plain text.
		if (checked)
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		else
			login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		Editable etable = login_pwd_et.getText();
		// Changing the transformation method can move the cursor, so it is put back at the end of
		// the text.
		Selection.setSelection(etable, etable.length());
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_username_et:
			// Closes the popup only when the username field loses focus, and clears the field so a
			// later check sees no popup.
			if (!hasFocus && popWin != null && popWin.isShowing()) {
				popWin.dismiss();
				popWin = null;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same as the title-bar back button: clears the second user record's id and returns to the
		// main screen.
		BaseApplication.getInstance().getUser_2().setId("");
		startActivity(new Intent(fa, MainActivityChange.class));
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view handles hide the keyboard and clear focus from both fields;
		// returning true marks the event consumed.
		super.onTouchEvent(event);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(login_pwd_et.getApplicationWindowToken(),
					0);
		}
		login_pwd_et.clearFocus();
		login_username_et.clearFocus();
		return true;
	}

}
