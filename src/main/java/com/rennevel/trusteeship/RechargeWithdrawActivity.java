/*
 * Runs one screen that does either a recharge or a withdrawal, picked by the boolean "isRechange"
 * intent extra, which is read in onCreate before anything else uses isReChange. onCreate builds
 * the title and views, creates the Volley queue and then asks for balance data with request code
 * "145". The reply goes to initalHand, which fills in the balance labels and, in withdraw mode,
 * stores the withdrawable limit in withDrawals. The confirm button runs doCommit, which checks the
 * amount and passes a "144" request to PayManager.sendProcessToPay.
 */
package com.rennevel.trusteeship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.BaseActivity;
import com.rennevel.activity.WithdrawRecordActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.utils.T;
import com.nostra13.universalimageloader.utils.L;

import java.util.Map;

import org.json.JSONObject;

public class RechargeWithdrawActivity extends BaseActivity implements View.OnClickListener {

	private EditText amount;
	private Button button;
	private RequestQueue requen;
	/**
	 * Withdrawable limit taken from the last balance reply. It is 0.0 until that reply arrives, so
	 * a withdrawal such as 50 entered before then fails the check in doCommit.
	 */
	double withDrawals;
	private boolean isReChange;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_withdraw);
		// Read before initView and the title setup, because both of them branch on this flag.
		isReChange = getIntent().getBooleanExtra("isRechange", false);
		L.d("isRechage = " + isReChange);
		if(isReChange)
			TitleManager.showTitle(this, null, R.string.recharge, true, 0,
					R.string.tv_back, 0);
		else
			TitleManager.showTitle(this, null, R.string.withdraw_cash, true, 0,
					R.string.tv_back, R.string.withraw_record);
		initView();
		// The queue is created before initInfo, which sends on it at once; doCommit and the
		// bank-card dialog reuse it.
		requen = Volley.newRequestQueue(this);
		initInfo();
	}

	/**
	 * In recharge mode this relabels the amount and balance captions and hides the max-withdrawal
	 * line. In both modes it attaches click handling to the confirm button and the top-right title
	 * area.
	 */
	@SuppressLint("NewApi") private void initView() {
		if(isReChange)
		{
			((TextView)findViewById(R.id.tv_txOrCj)).setText("充值金额");
			((TextView)findViewById(R.id.title_usableAmount)).setText("其中可用余额为");
			findViewById(R.id.available_amount).setVisibility(View.GONE);
		}
		
		amount = (EditText) findViewById(R.id.withdraw_amount);
		LinearLayout right = (LinearLayout) findViewById(R.id.top_right_ll);
		right.setOnClickListener(this);
		button = (Button) findViewById(R.id.withdraw_ok);
		button.setOnClickListener(this);
	}

	/**
	 * Sends the same user id under both "userId" and "user_id". initalHand receives the JSON reply
	 * through msg.obj.
	 */
	private void initInfo() {
		Map<String, String> mp = DataHandler.getNewParameters("145");

		BaseApplication ba = BaseApplication.getInstance();
		mp.put("userId", "" + ba.getUser_2().getId());
		mp.put("user_id", "" + ba.getUser_2().getId());
		DataHandler.sendPostRequest(requen, mp, RechargeWithdrawActivity.this, initalHand, true, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdraw_ok:
			doCommit();
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, WithdrawRecordActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("WithdrawCashActivity.onActivityResult()resultCode ="+resultCode);
		// A request code of 2056 with RESULT_OK enables the confirm button again; a request code
		// of 2 with RESULT_OK closes this screen. Any other result is ignored.
		if (requestCode == 2056 && resultCode == RESULT_OK)
			button.setEnabled(true);
		else if (requestCode == 2 && resultCode == RESULT_OK)
			finish();
	}

	/**
	 * For code -320 it shows a dialog with the server message: cancel closes the screen, and
	 * confirm starts a "172" process. Code -31 shows the open-account dialog. The balance fields
	 * are still filled in afterwards in every case. A missing key throws, is printed, and leaves
	 * the labels not yet set unchanged.
	 */
	private Handler initalHand = new Handler() {

		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;

			try {
				System.out.println("msg.what=" + msg.what + " ,obj = "
						+ msg.obj);
				TextView total = (TextView) RechargeWithdrawActivity.this
						.findViewById(R.id.totalAmount);
				TextView rest = (TextView) RechargeWithdrawActivity.this
						.findViewById(R.id.restAmount);
				TextView maxAmount = (TextView) RechargeWithdrawActivity.this
						.findViewById(R.id.available_amount);
				if (msg.what == -320) {
					android.view.View.OnClickListener cancelListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					};
					android.view.View.OnClickListener confirmListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, String> param = DataHandler.getParameters("172");
							param.put("userId", BaseApplication.getInstance().getUser_2().getId());
							param.put("user_id", BaseApplication.getInstance().getUser_2().getId());
							PayManager.sendProcessToPay(fa, requen, param, "绑定银行卡", true);
						}
					};
					Dialog dialog = UIManager.getCommonDialog(fa, job.optString("msg"), cancelListener, confirmListener);
					dialog.show();
				} else if (msg.what == -31) {
					// 开户
					PayManager.showOpenDialog(fa);
				}
				if(isReChange)
				{
					total.setText(T.parseDouble(job
							.getDouble("userBalance")));
					// If "balance" is null, the rest label falls back to "withdrawalAmount". For
					// example, {"balance":null,"withdrawalAmount":80} shows 80.
					rest.setText(T.parseDouble(job
							.optDouble(job.isNull("balance")?"withdrawalAmount":"balance")));
				}
				else
				{
					// Stored before the labels are set, so a later setText failure cannot leave
					// doCommit comparing against a stale limit.
					withDrawals = job.getDouble("withdrawalAmount");
					total.setText(T.parseDouble(job
							.getDouble("userBalance")));
					rest.setText(T.parseDouble(job
							.getDouble("withdrawalAmount")));
					// Puts the formatted limit into the bczgtxje string resource and renders the
					// result as HTML.
					maxAmount.setText(Html.fromHtml(String.format(getString(R.string.bczgtxje), T.parseDouble(job.getDouble("withdrawalAmount")))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void doCommit() {
		Map<String, String> mp = DataHandler.getNewParameters("144");
		if(isReChange)
			mp.put("OPT", "203");
		mp.put("user_id", ""
				+ ((BaseApplication) getApplication()).getUser_2().getId());

		mp.put("userId", ""
				+ ((BaseApplication) getApplication()).getUser_2().getId());

		// Checks every listed field for an empty string. On an empty field it focuses that field,
		// shows "请输入" plus its label, and stops without sending.
		EditText[] ets = { amount };
		String[] ss = { "提现金额","交易密码" };
		if(isReChange)
			ss[0] = "充值金额";
		String[] par = { "amount"};
		for (int i = 0; i < ets.length; i++) {
			String str = ets[i].getText().toString();
			if (i == 1) {
				str = DataHandler.encrypt3DES(str);
			}
			if (str.equals("")) {
				ets[i].requestFocus();
				ToastManager.showShort(this, "请输入" + ss[i]);
				return;
			}

			mp.put(par[i], str);
		}
		if(!isReChange)
		{
			double money;
			// Text such as "abc" or "1.2" throws NumberFormatException, which brings back the same
			// prompt. With withDrawals at 100.0, an entry of 100 passes and 100.01 is rejected.
			try {
				money = Double.valueOf(amount.getText().toString());
			} catch (NumberFormatException e) {
				amount.requestFocus();
				ToastManager.showShort(this, "请输入" + ss[0]);
				return;
			}
			if(money>withDrawals)
			{
				ToastManager.showShort(this, "提现金额超出可提金额，请重新输入");
				return;
			}
		}
		if(!isReChange)
			mp.put("type", "1");
		mp.put("amount", amount.getText().toString());
		PayManager.sendProcessToPay(this, requen, mp, "提现", true);
	}

}
