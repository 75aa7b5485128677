/*
 * Collects a real name and an ID number and submits them for verification with request code "178",
 * together with the signed-in user's id. The confirm button submits only when both trimmed fields
 * are non-empty. On code -1 the screen shows a success toast and closes. On -3 it shows a mismatch
 * message and stays open, and on any other code it shows the server's message and closes.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 修改实名
 * 
 */
public class SettingRealnameAuthentication extends BaseActivity implements View.OnClickListener {

	private EditText name_edt, name_edt1;
	private Button sure_button;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStatusBarColor exists from API 21, and the color only shows when the window draws
		// system bar backgrounds, so that flag is added first.
		if (Build.VERSION.SDK_INT>=21){
			Window window=getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
		}

		setContentView(R.layout.real_name_authentication_change);
		TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "实名验证", true);

		initView();
		initData();
		// The queue is created after the views are wired but still inside onCreate, so it exists
		// before any click can reach realSubmit.
		requen = Volley.newRequestQueue(this);
	}

	private void initView() {
		name_edt = (EditText) findViewById(R.id.name_edt);
		name_edt1 = (EditText) findViewById(R.id.name_edt1);
		sure_button = (Button) findViewById(R.id.sure_button);

		sure_button.setOnClickListener(this);

	}

	private void initData() {

	}



	/**
	 * 提交姓名和身份证信息
	 */
	private void realSubmit() {
		Map<String, String> map = DataHandler.getNewParameters("178");
		map.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
		// Both values are trimmed here just as in the check in onClick, so exactly the checked
		// text is sent.
		map.put("realityName", name_edt.getText().toString().trim());
		map.put("idNumber", name_edt1.getText().toString().trim());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(map), null, succeedResponReal, error);
		requen.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sure_button:
				// The text is trimmed before TextUtils.isEmpty, so whitespace-only input counts as
				// empty.
				if(!TextUtils.isEmpty(name_edt.getText().toString().trim()) && !TextUtils.isEmpty(name_edt1.getText().toString().trim())) {
					realSubmit();
				} else {
					Toast.makeText(SettingRealnameAuthentication.this, "姓名和身份证不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private Response.ErrorListener error = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
		}
	};

	private Response.Listener<JSONObject> succeedResponReal = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if(JSONManager.getError(jobj) == -1) {
				Toast.makeText(SettingRealnameAuthentication.this, "验证成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if(JSONManager.getError(jobj) == -3){
				Toast.makeText(SettingRealnameAuthentication.this, "输入姓名和身份证不对", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
}
