/*
 * Screen for opening an escrow account. It prefills real name, ID number, email and phone from a
 * server request, then checks that all four are filled. It passes them to PayManager, which opens
 * the third-party page that comes back. The Volley queue made in onCreate serves both the prefill
 * and the submission.
 */
package com.rennevel.trusteeship;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.BaseActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 开通第三方托管账户
 */
public class OpenPayActivity extends BaseActivity implements View.OnClickListener {

	private Button bnOK;
	private FragmentActivity act = this;
	private RequestQueue requen;
	private EditText edtRealname, edtIdNo, edtEmail, edtPhone1;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_open_pay);
		// The queue is built before super.onCreate, so it already exists if the base class runs
		// init or findViews inside its own onCreate.
		requen = Volley.newRequestQueue(act);
		super.onCreate(savedInstanceState);

		TitleManager.showTitle(this, null, "开通第三方托管账户", true, 0, R.string.tv_back, 0);
		LinearLayout ll = (LinearLayout) findViewById(R.id.top_left_ll);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}

	@Override
	public void findViews() {
		bnOK = (Button) findViewById(R.id.bn_ok);

		edtRealname = (EditText) findViewById(R.id.edt_realname);
		edtIdNo = (EditText) findViewById(R.id.edt_idNo);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		edtPhone1 = (EditText) findViewById(R.id.edt_phone1);

		bnOK.setOnClickListener(this);
		
	}

	@Override
	protected void init() {
		// Request code "3" with the user id fetches the profile; the handler parses the string
		// form of msg.obj as JSON.
		Map<String, String> param = DataHandler.getParameters("3");
		param.put("id", BaseApplication.getInstance().getUser_2().getId());
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					// JSONObjectForNull turns a JSON null into a null String, so that field shows
					// as empty rather than "null". A missing key throws, which leaves the
					// remaining fields unfilled and only prints the stack trace.
					JSONObject jo = new JSONObjectForNull(msg.obj.toString());
					edtEmail.setText(jo.getString("email"));
					edtRealname.setText(jo.getString("realName"));
					edtIdNo.setText(jo.getString("idNo"));
					edtPhone1.setText(jo.getString("cellPhone1"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		DataHandler.sendPostRequest(requen, param, act, handler, true, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_ok:
			requestCommit();
			break;
		default:
			break;
		}

	}

	/**
	 * 校验输入，全部填写后提交开户
	 */
	private void requestCommit() {

		// Checks run in field order and stop at the first empty field, which gets a toast and
		// focus; gotoOpen runs only when all four hold text. Text is not trimmed, so a single
		// space passes.
		if (TextUtils.isEmpty(edtRealname.getText())) {
			ToastManager.showShort(act, "请输入真实姓名");
			edtRealname.requestFocus();
		} else if (TextUtils.isEmpty(edtIdNo.getText())) {
			ToastManager.showShort(act, "请输入身份证号");
			edtIdNo.requestFocus();
		} else if (TextUtils.isEmpty(edtEmail.getText())) {
			ToastManager.showShort(act, "请输入邮箱");
			edtEmail.requestFocus();
		} else if (TextUtils.isEmpty(edtPhone1.getText())) {
			ToastManager.showShort(act, "请输入手机号码");
			edtPhone1.requestFocus();
		} else {
			gotoOpen();
		}
	}

	/**
	 * 跳去开通
	 */
	private void gotoOpen() {
		// Request code "201" carries the four entered values. Passing TYPE_REGISTER with isFinish
		// true makes PayManager close this screen half a second after the third-party page starts.
		Map<String, String> param = DataHandler.getParameters("201");
		param.put("userId", BaseApplication.getInstance().getUser_2().getId());
		try {
			param.put("realName", edtRealname.getText().toString());
			param.put("idNo", edtIdNo.getText().toString());
			param.put("cellPhone1", edtPhone1.getText().toString());
			param.put("email", edtEmail.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		PayManager.sendProcessToPay(act, requen, param, PayManager.TYPE_REGISTER, true);
	}

}
