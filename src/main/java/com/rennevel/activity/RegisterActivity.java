/*
 * Registration screen that checks the phone number, SMS code, password and confirmation in that
 * order. It stops at the first failure and sets an error on that field. When all checks pass it
 * sends the form through DataHandler.sendTrueRequest, and that call's Handler returns the phone
 * number, records an analytics event and closes the screen. A separate button asks ComAsk for an
 * SMS code, a link opens the login screen, and touches outside the focused EditText hide the
 * keyboard.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView userName, password, sure_password, phone, valiCode, reference;
	private RequestQueue requen;
	private Button register, getValiCode;
	private TextView goToLogin;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			// On Lollipop and later the status bar is translucent.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		}
		setContentView(R.layout.activity_register);
		requen = Volley.newRequestQueue(this);
		initView();
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		phone = (TextView) findViewById(R.id.phone);
		getValiCode = (Button) findViewById(R.id.getValiCode);
		valiCode = (TextView) findViewById(R.id.valiCode);
		goToLogin = (TextView) findViewById(R.id.go_login);
		goToLogin.getPaint().setFlags((Paint.UNDERLINE_TEXT_FLAG)); 
		goToLogin.setOnClickListener(this);
		password = (TextView) findViewById(R.id.password);
		sure_password = (TextView) findViewById(R.id.sure_password);
		reference = (TextView) findViewById(R.id.reference);
		getValiCode.setOnClickListener(this);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		// Pressing Done on the code field's keyboard submits the form as if register had been
		// tapped. Returning false keeps the default IME handling.
		valiCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onClick(register);
				}
				return false;
			}
		});
		findViewById(R.id.back_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * On error code -1 this clears the saved lock pattern and returns the phone and plain password
	 * in the launching intent with RESULT_OK. The message is shown for every response.
	 */
	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Toast.makeText(RegisterActivity.this,
					JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			if (JSONManager.getError(response) == -1) {
				BaseApplication app = BaseApplication.getInstance();
				
				app.getLockPatternUtils().clearLock();
				Intent it = getIntent();
				it.putExtra("name", phone.getText().toString().trim());
				it.putExtra("pwd", password.getText().toString());
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// Parameters are created first and filled as each check passes; a break leaves the
			// switch without sending anything.
			Map<String, String> mp = DataHandler.getNewParameters("166");
			
			String num = phone.getText().toString().trim();
			if (StringManager.isMobileNO(num) == false) {
				phone.requestFocus();
				// The error text tells an empty number apart from a badly formed one.
				phone.setError("".equals(num) ? "手机号码为空" : "手机号码格式不正确");
				break;
			} else {
				mp.put("mobile", num);
			}
			String code = valiCode.getText().toString().trim();
			if (code.length() < 1) {
				valiCode.requestFocus();
				valiCode.setError("请输入短信验证码");
				break;
			} else {
				mp.put("smsCode", code);
			}
			String pwd = password.getText().toString();
			// Lengths from 6 to 20 are accepted. A 5-character password gets "too short" and a
			// 21-character one gets "too long".
			if (pwd.length() < 6) {
				password.requestFocus();
				password.setError("".equals(pwd) ? "密码为空" : "密码过短");
				break;
			} else {
				if (pwd.length() > 20) {
					password.requestFocus();
					password.setError("密码过长");
					break;
				}
			}
			String spwd = sure_password.getText().toString();
			if (spwd.length() < 6) {
				sure_password.requestFocus();
				sure_password.setError("".equals(spwd) ? "密码为空" : "密码过短");
				break;
			} else {
				if (spwd.length() > 20) {
					sure_password.requestFocus();
					sure_password.setError("密码过长");
					break;
				}
			}
			// The raw texts are compared. Only the confirmation is encrypted and sent, and at this
			// point it equals the password.
			if (!password.getText().toString()
					.equals(sure_password.getText().toString())) {
				sure_password.setError("两次密码输入不一致,请确认");
				break;
			} else {
				spwd = DataHandler.encrypt3DES(spwd);
				mp.put("password", spwd);
			}
			String recom = reference.getText().toString().trim();
			mp.put("recommendName", recom);
			SharedPreferences sps = getSharedPreferences("user_info", MODE_PRIVATE);
			// Read from the "user_info" preferences; an empty string is sent if it was never
			// stored.
			String bqskey = sps.getString("bqs_key", "");
			mp.put("bqs_key", bqskey);
			mp.put("fromCode", "yingyongbao");
			// handleMessage returns the phone number under "userName" with RESULT_OK, logs an
			// "adduser" event, shows a success toast and finishes. When it runs is decided by
			// sendTrueRequest.
			DataHandler.sendTrueRequest(requen, mp, this, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Intent it = new Intent();
					it.putExtra("userName", phone.getText().toString().trim());
					setResult(Activity.RESULT_OK, it);
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("注册用户", phone.getText().toString().trim());
					MobclickAgent.onEvent(mContext, "adduser", map);
					
					ToastManager.showShort(RegisterActivity.this, "注册成功");
					finish();
				}
			}, true);
			break;
		case R.id.getValiCode:
			String getPhone = phone.getText().toString();
			// The same phone check as for registration runs before a code is requested.
			if (StringManager.isMobileNO(getPhone) == false) {
				phone.requestFocus();
				phone.setError("".equals(getPhone) ? "手机号码为空" : "手机号码格式不正确");
				break;
			} else {
				ComAsk.getVerifyCode(getPhone, this, getValiCode);
			}
			break;
		case R.id.go_login:
			Intent intent = new Intent();
			// Login is started on top of this screen, which stays open.
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			break;
		}

	}

	protected void onPreActionBar() {
		;
	}

	/**
	 * 点击当前输入框以外的区域时隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden if the touch falls outside the focused EditText,
		// and the event is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. For a field at left 40, top 300, width 600, height 100, a touch at (50, 350) gives
	 * false and one at (50, 450) gives true. Points exactly on the edge count as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
