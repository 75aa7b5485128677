/*
 * Runs the cash-withdrawal screen, which moves money from the user's balance to a bound bank card.
 * onCreate builds the views and sends query "145"; initalHand fills in the two amounts, appends
 * the bound cards to the spinner and shows either the payment-password field or a link to set one.
 * While hasPaypass is false, each later onResume repeats the query and routes the answer to
 * handPaypass, which reveals the field once a password exists. The confirm button runs doCommit,
 * which checks the inputs, encrypts the password and sends request "144"; comitHand then toasts
 * and closes.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CardSpinnerAdp;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditCard;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户提现
 *
 */
public class WithdrawCashActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private EditText amount, transPw;
	private Spinner bankCard;
	private CardSpinnerAdp adp;
	private TextView bankInfo;
	private RequestQueue requen;
	private Button button;
	/**
	 * firstAccess separates the onResume that follows onCreate from later returns to the screen.
	 * hasPaypass becomes true once either query handler sees payPasswordStatus true, which stops
	 * further re-queries.
	 */
	private boolean firstAccess,hasPaypass;//如果这里已经知道了用户没有设置支付密码，就没必要再去查询，除非是再次回到该页面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		TitleManager.showTitle(this, null, R.string.withdraw_cash, true, 0,
				R.string.tv_back, R.string.withraw_record);
		initView();
		requen = Volley.newRequestQueue(this);
		// Passing true routes this first response to initalHand rather than handPaypass.
		initInfo(true);
	}

	@SuppressLint("NewApi")
	private void initView() {
		amount = (EditText) findViewById(R.id.withdraw_amount);
		bankInfo = (TextView) findViewById(R.id.withdraw_bk_info);
		transPw = (EditText) findViewById(R.id.withdraw_pw);
		LinearLayout right = (LinearLayout) findViewById(R.id.top_right_ll);
		right.setOnClickListener(this);
		bankCard = (Spinner) findViewById(R.id.withdraw_spinner);
		adp = new CardSpinnerAdp(this, new ArrayList<CreditCard>());
		// The placeholder stays at position 0, ahead of the cards added later, so doCommit and
		// onItemSelected treat position 0 as "no card chosen".
		adp.add(new CreditCard("请选择"));
		bankCard.setAdapter(adp);

		button = (Button) findViewById(R.id.withdraw_ok);
		button.setOnClickListener(this);
	}

	private void initInfo(boolean isInitial) {
		Map<String, String> mp = DataHandler.getNewParameters("145");
		BaseApplication ba = (BaseApplication) getApplication();
		mp.put("user_id", "" + ba.getUser_2().getId());
		if (isInitial) {
			DataHandler.sendTrueRequest(requen, mp, this, initalHand, true);

		} else {
			DataHandler.sendTrueRequest(requen, mp, this, handPaypass, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("提现");
		// onCreate has already sent the initial query, so the first onResume only sets the flag.
		if (!firstAccess) {
			firstAccess = true;
		} else {//重新回到该页面，如果支付密码还没有设置成功，就重新查询一次
			if(!hasPaypass){
				initInfo(false);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提现");
	}

	/**
	 * 处理初始查询结果，初始化界面
	 */
	private Handler initalHand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final JSONObject obj = (JSONObject) msg.obj;
			try {
				TextView totalAmoun = (TextView) findViewById(R.id.totalAmount);
				TextView resetAmoun = (TextView) findViewById(R.id.restAmount);
				totalAmoun.setText(T.parseDouble(obj
						.getDouble("userBalance")));
				resetAmoun.setText(T.parseDouble(obj
						.getDouble("withdrawalAmount")));

				// 获取所绑定的银行卡信息

				adp.addAll(JSON.parseArray(obj.getJSONArray("bankList")
						.toString(), CreditCard.class));
				adp.notifyDataSetChanged();
				// The listener is attached only after the card list has been filled.
				bankCard.setOnItemSelectedListener(WithdrawCashActivity.this);
				// 支付密码状态
				if (obj.getBoolean("payPasswordStatus")) {
					button.setEnabled(true);
					hasPaypass = true;
				} else {
					// Without a payment password the input is hidden and the set-password view
					// takes its place; clicking it opens AccountSecurityActivity through onClick.
					transPw.setVisibility(View.GONE);
					View setPass = findViewById(R.id.setTransPass);
					setPass.setVisibility(View.VISIBLE);
					setPass.setOnClickListener(WithdrawCashActivity.this);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * 从返回结果中查看是否设置了支付密码，如设置了，显示密码输入框并开启按钮
	 */
	private Handler handPaypass = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final JSONObject obj = (JSONObject) msg.obj;

			try {
				// Only a true status changes the UI. On false, hasPaypass stays false, so the next
				// onResume queries again.
				if (obj.getBoolean("payPasswordStatus")) {
					findViewById(R.id.setTransPass).setVisibility(View.GONE);
					transPw.setVisibility(View.VISIBLE);
					button.setEnabled(true);
					hasPaypass = true;
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setTransPass:
			Intent it = new Intent(this, AccountSecurityActivity.class);
			it.putExtra("paypass", false);
			startActivity(it);
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, WithdrawRecordActivity.class);
			break;
		case R.id.withdraw_ok:
			doCommit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This makes the same view changes as handPaypass but leaves hasPaypass unchanged.
		if (requestCode == 0x808 && resultCode == RESULT_OK) {
			findViewById(R.id.setTransPass).setVisibility(View.GONE);
			transPw.setVisibility(View.VISIBLE);
			button.setEnabled(true);
		}
	};

	private void doCommit() {
		Map<String, String> mp = DataHandler.getNewParameters("144");
		mp.put("user_id",
				"" + ((BaseApplication) getApplication()).getUser_2().getId());

		// Card selection is checked first, so with no card chosen the text fields are not
		// validated.
		if (bankCard.getSelectedItemPosition() != 0) {
			EditText[] ets = new EditText[] { amount, transPw };
			String ss[] = new String[] { "提现金额", "交易密码" };
			String[] par = new String[] { "amount", "payPassword" };
			// Fields are checked in order, amount then password. The first empty one gets focus, a
			// "请输入…" toast is shown and nothing is sent. A filled amount such as "100" goes in
			// unchanged as "amount"; the password is replaced by its 3DES form before going in as
			// "payPassword".
			for (int i = 0; i < ets.length; i++) {
				String str = ets[i].getText().toString();
				if (str.equals("")) {
					ets[i].requestFocus();
					ToastManager.showShort(this, "请输入" + ss[i]);
					return;
				}
				if (i == 1) {// 对密码进行加密
					str = DataHandler.encrypt3DES(str);
				}
				mp.put(par[i], str);
			}
			if (bankCard.getSelectedItemPosition() == 0) {
				ToastManager.showShort(this, "请选择银行卡");
				return;
			}
			// The card id is the spinner's item id for the chosen position, as supplied by
			// CardSpinnerAdp.
			mp.put("bankId", "" + bankCard.getSelectedItemId());

			mp.put("type", "1");

			DataHandler
					.sendTrueRequest(requen, mp, this, comitHand, true);
		} else {
			ToastManager.showShort(this, "请选择银行卡");
		}

	}

	private Handler comitHand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject obj = (JSONObject) msg.obj;

			// The response object is not read; every message that reaches this handler shows the
			// success toast and closes the screen.
			ToastManager.showShort(WithdrawCashActivity.this, "提现成功！");
			finish();
		};
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder clears the info text; a real card shows its bank name, account and payee
		// on three lines.
		if (position == 0) {
			bankInfo.setText("");
		} else {
			CreditCard ccd = adp.getItem(position);
			bankInfo.setText("银行名称：" + ccd.getBankName() + "\n账号：" + ccd.getAccount()
					+ "\n收款人：" + ccd.getAccountName());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
