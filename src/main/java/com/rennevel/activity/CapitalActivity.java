/*
 * Shows the user's money figures from request code 164 in six text views and links to the
 * recharge, withdraw and income screens. requestData runs on every onResume, so the figures reload
 * each time the screen returns. The Handler given to DataHandler.sendTrueRequest receives the
 * reply as msg.obj, parses it into UserMoney and writes each amount through T.parseDouble.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.UserMoney;
import com.rennevel.manager.UIManager;
import com.rennevel.utils.T;

import java.util.Map;

/**
 * 资金
 * 
 */
public class CapitalActivity extends BaseActivity2 implements View.OnClickListener {
	private TextView[] amount;
	private UserMoney data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capital);
		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.withdraw).setOnClickListener(this);
		// The order of these ids sets the index used in requestData: 0 balance, 1 account, 2
		// blocked, 3 pay, 4 colle and 5 income.
		int[] ins = { R.id.balanceAmount, R.id.accountAmount, R.id.blockedAmounte, R.id.payAmount, R.id.colleAmount,
				R.id.incomeAmount };
		amount = new TextView[ins.length];
		for (int i = 0; i < ins.length; i++) {
			amount[i] = (TextView) findViewById(ins[i]);
		}
		// Only the last view, incomeAmount, is clickable, and onClick opens ShowIncomeActivity for
		// it.
		amount[ins.length - 1].setOnClickListener(this);
	}

	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("164");
		mp.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
		// requen is not declared here, so it comes from BaseActivity2.
		DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				data = JSON.parseObject(msg.obj.toString(), UserMoney.class);
				amount[0].setText(T.parseDouble(data.getBalance()));
				amount[1].setText(T.parseDouble(data.getAmount()));
				amount[2].setText(T.parseDouble(data.getFrozen_amount()));
				amount[3].setText(T.parseDouble(data.getBack_amount()));
				amount[4].setText(T.parseDouble(data.getRepay_amount()));
				amount[5].setText(T.parseDouble(data.getSum_income()));
			}
		}, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge:
			UIManager.switch2Recharge(this);
			break;
		case R.id.withdraw:
			UIManager.swith2Withdraw(this);
			break;
		case R.id.incomeAmount:
			startActivity(new Intent(this,ShowIncomeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestData();
	}

	@Override
	protected void onPreActionBar() {
		super.setActivityTitle("资金");
	}
}
