/*
 * Lets a user set a new login password for the phone number passed in the "cellPhone" intent
 * extra. The confirm button sends the 3DES-encrypted password with request code "6". reqLisen then
 * either shows the server message on failure or shows a success dialog that closes the screen. The
 * checkbox toggles whether the field masks the typed characters.
 */
package com.rennevel.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.view.CusAlert;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置密码
 * 
 */
public class SetPwdActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private Button mButton;
	String cellphone;
	private EditText findpwd_pwd_et;
	/**
	 * init creates this queue, and the click handler adds its request to it, so init must have run
	 * before the button is pressed.
	 */
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findpwd);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_set_pw, true, 0,
				R.string.tv_back, 0);
		initView();
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		findpwd_pwd_et = (EditText) findViewById(R.id.findpwd_pwd_et);
		CheckBox login_lock_ck = (CheckBox) findViewById(R.id.login_lock_ck);
		login_lock_ck.setOnCheckedChangeListener(this);
		mButton = (Button) findViewById(R.id.findpwd_next_bt);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> MyfindpwdMap = DataHandler.getParameters("6");
				MyfindpwdMap.put("cellPhone", cellphone);
				// Only the 3DES-encrypted text goes into the request, never the plain password.
				MyfindpwdMap.put("newpwd",
						DataHandler.encrypt3DES(findpwd_pwd_et.getText()
								.toString()));
				// With a null body, Volley's JsonObjectRequest issues a GET, so every parameter
				// travels in the URL built by getBuildUrl.
				JsonObjectRequest MyfindpwdRequest = new JsonObjectRequest(
						DataHandler.getBuildUrl(MyfindpwdMap), null, reqLisen,
						DataHandler.getEor(SetPwdActivity.this));
				requen.add(MyfindpwdRequest);

			}
		});

	}

	@Override
	protected void init() {
		super.init();

		// Both getExtras() and the "cellPhone" value are dereferenced, so a missing extra throws
		// here.
		cellphone = getIntent().getExtras().getString("cellPhone").toString();

		requen = Volley.newRequestQueue(this);

	}

	/**
	 * 密码可视化监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {// 如果选中，隐藏密码
			findpwd_pwd_et
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {// 否则显示密码
			findpwd_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		// Changing the transformation can move the cursor, so setting the selection to the text
		// length puts it back after the last character, for example at index 8 for an
		// eight-character password.
		Editable etable = findpwd_pwd_et.getText();
		Selection.setSelection(etable, etable.length());
	}

	private Response.Listener<JSONObject> reqLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Any code other than -1 counts as failure: the server message is shown and the screen
			// stays open.
			if (JSONManager.getError(response) != -1) {
				Toast.makeText(SetPwdActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
				return;
			}
			CusAlert.Builder cb = new CusAlert.Builder(SetPwdActivity.this);
			cb.setTitle("提示").setMessage("密码重置成功!");
			cb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The screen closes only once the user confirms the success dialog.
					finish();
				}
			});
			cb.show();

		}
	};
}
