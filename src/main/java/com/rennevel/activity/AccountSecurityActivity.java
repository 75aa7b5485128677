/*
 * Shows the user's account security settings. onCreate sends request "138" with the user id, and
 * the handler parses the reply as SecurityInfo, fills the SparseArray that SecurityAdapter
 * renders, and sets the real name and masked mobile views. A single Intent field is reused for
 * every screen started here, so its boolean extras (paypass, question, phone, email) reach each of
 * them and are updated as results come back. List rows are locked until a security question
 * exists, and every return through onActivityResult sends request "138" again.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.SecurityAdapter;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.SecurityInfo;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 账户设置界面
 * 
 * **/
public class AccountSecurityActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private Button button_exit;
	/**
	 * Key 0 holds the row titles and key 1 the six status strings. The adapter was built over this
	 * same SparseArray, so changes show after notifyDataSetChanged.
	 */
	private SparseArray<List<String>> data;
	private String[] content, title;
	private SecurityAdapter adp;
	private View deal_pwd_ry, login_pwd_ry, reset_deal_pwd_ry, find_deal_pwd_ry, gestures_password, safe_question_ry,
			safe_ly,tranfer_ry;
	private TextView mobile_tv, realityName_tv;
	private RequestQueue requen;
	private SecurityInfo sInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明栏
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_account_securitychange);
		TitleManager.showTitle(this, null, "设置", true, 0, R.string.tv_back, 0);
		initView();
		data = new SparseArray<List<String>>();
		adp = new SecurityAdapter(this, data);
		ListView lv = ((ListView) findViewById(R.id.account_secu_list));
		lv.setAdapter(adp);
		lv.setOnItemClickListener(this);
		intent = new Intent();
		requen = BaseApplication.getInstance().getRequestQueue();
		Map<String, String> mp = DataHandler.getNewParameters("138");
		mp.put("user_id", "" + ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(requen, mp, this, handler, true);
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			sInfo = JSON.parseObject(msg.obj.toString(), SecurityInfo.class);
			List<String> titles = new ArrayList<String>();
			String[] strs;
			// With a pay password already set, the titles come from account_security; otherwise
			// they come from account_security2. onActivityResult switches to account_security
			// after an OK 0x600 result.
			if (sInfo.isPayPasswordStatus()) {
				strs = getResources().getStringArray(R.array.account_security);
			} else {
				strs = getResources().getStringArray(R.array.account_security2);
			}
			for (int i = 0; i < strs.length; i++) {
				titles.add(strs[i]);
			}
			data.put(0, titles);
			// Status strings follow the order of securityClasses: email, mobile, security
			// question, login password, pay password, find pay password. Rows with nothing to
			// report get an empty string, so indexes 0 to 5 line up with the screens opened in
			// onItemClick.
			List<String> contents = new ArrayList<String>();
			contents.add(sInfo.getEmail() == null ? "未设置" : StringManager.getEmailStar(sInfo.getEmail()));
			contents.add(sInfo.getMobile() == null ? "未设置" : StringManager.getPhoStar(sInfo.getMobile()));
			contents.add(sInfo.isSecretStatus() ? "" : "未设置");
			contents.add("");
			contents.add(sInfo.isPayPasswordStatus() ? "" : "未设置");
			contents.add("");
			data.put(1, contents);
			adp.notifyDataSetChanged();

			// These extras tell later screens what is already set up. phone and email are true
			// only when the value is non-null, and onItemClick reads question to decide whether
			// the list is unlocked.
			intent.putExtra("paypass", sInfo.isPayPasswordStatus());
			intent.putExtra("question", sInfo.isSecretStatus());
			intent.putExtra("phone", sInfo.getMobile() != null);
			intent.putExtra("email", sInfo.getEmail() != null);
			realityName_tv.setText(sInfo.getRealityName());
			mobile_tv.setText(sInfo.getMobile() == null ? "未设置" : StringManager.getPhoStar(sInfo.getMobile()));
			safe_ly.setVisibility(View.VISIBLE);
			if (sInfo.isPayPasswordStatus()) {
				deal_pwd_ry.setVisibility(View.GONE);
				find_deal_pwd_ry.setVisibility(View.GONE);
			} else {
				deal_pwd_ry.setVisibility(View.GONE);
				find_deal_pwd_ry.setVisibility(View.GONE);
			}
		}
	};

	private void initView() {
		safe_ly = findViewById(R.id.safe_ly);
		realityName_tv = ((TextView) findViewById(R.id.realityName_tv));
		mobile_tv = ((TextView) findViewById(R.id.mobile_tv));
		safe_question_ry = this.findViewById(R.id.safe_question_ry);
		login_pwd_ry = findViewById(R.id.login_pwd_ry);
		deal_pwd_ry = findViewById(R.id.deal_pwd_ry);
		reset_deal_pwd_ry = findViewById(R.id.reset_deal_pwd_ry);
		find_deal_pwd_ry = findViewById(R.id.find_deal_pwd_ry);
		gestures_password = findViewById(R.id.gestures_password);
		button_exit = (Button) findViewById(R.id.button_exit);
		tranfer_ry=findViewById(R.id.tranfer_ry);
		safe_question_ry.setOnClickListener(this);
		login_pwd_ry.setOnClickListener(this);
		deal_pwd_ry.setOnClickListener(this);
		reset_deal_pwd_ry.setOnClickListener(this);
		find_deal_pwd_ry.setOnClickListener(this);
		button_exit.setOnClickListener(this);
		gestures_password.setOnClickListener(this);
		tranfer_ry.setOnClickListener(this);
	}

	private void initData() {
	}

	/**
	 * Indexed by list position in onItemClick. It has six entries, matching the six status strings
	 * built in handler.
	 */
	private Class[] securityClasses = {
			// 邮箱验证 手机验证 密保问题 登录密码 更改交易密码　找回交易密码
			SecurityEmailActivity.class, SecurityPhoneActivity.class, SecurityAnsActivity.class,
			AlterloginpwActivity.class, AlterTranpwActivity.class, FindTransitonPWActivity.class };
	/**
	 * Shared by every launch. setClass changes only the target, so extras put earlier stay on the
	 * Intent.
	 */
	private Intent intent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When no real name is shown, this opens SettingRealnameAuthentication. Once a name is
		// shown, the row is disabled and further taps are ignored.
		case R.id.tranfer_ry:
			
			if (TextUtils.isEmpty(realityName_tv.getText())) {
				intent.setClass(this, SettingRealnameAuthentication.class);
				this.startActivityForResult(intent, 0x600);
			} else {
				tranfer_ry.setEnabled(false);
			}
			break;

		case R.id.safe_question_ry:
		
			intent.setClass(this, SecurityAnsActivity.class);
			// These rows use request code 0x600. An OK result from any of them sets paypass to
			// true and switches the titles to account_security in onActivityResult.
			this.startActivityForResult(intent, 0x600);
			break;
		case R.id.login_pwd_ry:
			intent.setClass(this, AlterloginpwActivity.class);
			this.startActivityForResult(intent, 0x600);
			break;

		case R.id.deal_pwd_ry:
			intent.setClass(this, AlterTranpwActivity.class);
			this.startActivityForResult(intent, 0x600);
			break;

		case R.id.reset_deal_pwd_ry:
			intent.setClass(this, AlterTranpwActivity.class);
			this.startActivityForResult(intent, 0x600);
			break;

		case R.id.find_deal_pwd_ry:
			intent.setClass(this, FindTransitonPWActivity.class);
			this.startActivityForResult(intent, 0x600);
			break;
		case R.id.gestures_password:
			UIManager.switcher(AccountSecurityActivity.this, UnlockGesturePasswordActivity.class);
			break;
		case R.id.button_exit:
			// Request "197" carries the user id and no handler, so its reply is not processed
			// here. The id is read before clearUserInfo runs; the user is then signed off in Umeng
			// analytics and the screen closes.
			Map<String, String> mp = DataHandler.getNewParameters("197");
			mp.put("id", "" + ComAsk.getUser(this).getId());
			DataHandler.sendTrueRequest(requen, mp, this, null, true);

			BaseApplication app = BaseApplication.getInstance();
			app.clearUserInfo();
			MobclickAgent.onProfileSignOff();

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x499 is the code onItemClick uses to send the user to set a security question first. An
		// OK result unlocks the list by setting question.
		if (requestCode == 0x499 && resultCode == RESULT_OK) {
			intent.putExtra("question", true);
		}
		if (requestCode == 0x600 && resultCode == RESULT_OK) {
			intent.putExtra("paypass", true);
			String[] strs = getResources().getStringArray(R.array.account_security);
			// The parameter named data shadows the field, hence this.data. The existing title list
			// is cleared and refilled in place, so the adapter keeps the same list object.
			List<String> titles = this.data.get(0);
			titles.clear();
			for (int i = 0; i < strs.length; i++) {
				titles.add(strs[i]);
			}
			adp.notifyDataSetChanged();
		}
		// Runs for every result code, OK or not, so the status is reloaded from the server after
		// any screen returns. The reply goes to handler, which replaces both lists.
		Map<String, String> mp = DataHandler.getNewParameters("138");
		mp.put("user_id", "" + ComAsk.getUser(this).getId());
		DataHandler.sendTrueRequest(requen, mp, this, handler, false);
	}

	/**
	 * Rewrites in place only entries 0, 1, 2 and 4 of the status list, leaving the titles and the
	 * empty entries 3 and 5 as they are. It expects data key 1 to already hold six entries.
	 */
	private Handler handResult = new Handler() {

		public void handleMessage(android.os.Message msg) {
			SecurityInfo sInfo = JSON.parseObject(msg.obj.toString(), SecurityInfo.class);
			List<String> contents = data.get(1);
			contents.set(0, sInfo.getEmail() == null ? "未设置" : StringManager.getEmailStar(sInfo.getEmail()));
			contents.set(1, sInfo.getMobile() == null ? "未设置" : StringManager.getPhoStar(sInfo.getMobile()));
			contents.set(2, sInfo.isSecretStatus() ? "" : "未设置");
			contents.set(4, sInfo.isPayPasswordStatus() ? "" : "未设置");
			adp.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Until the security question is set, every row redirects to SecurityAnsActivity with code
		// 0x499.
		boolean bool = intent.getBooleanExtra("question", false);
		if (bool) {
			// Position 4 (pay password) uses code 0x600, so an OK result marks the pay password as
			// set. Other positions open securityClasses[position] with 0x1000; for example,
			// position 1 opens SecurityPhoneActivity.
			if (position == 4) {
				intent.setClass(this, AlterTranpwActivity.class);
				this.startActivityForResult(intent, 0x600);
			} else {
				intent.setClass(this, securityClasses[position]);
				AccountSecurityActivity.this.startActivityForResult(intent, 0x1000);
			}
		} else {// 要先有密保问题
			intent.setClass(this, SecurityAnsActivity.class);
			this.startActivityForResult(intent, 0x499);
		}
	}
}
