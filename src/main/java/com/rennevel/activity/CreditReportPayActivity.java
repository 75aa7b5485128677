package com.rennevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.utils.BaseUrlKey;
import com.rennevel.view.CusAlert;
import com.rennevel.webview.ContractWebViewActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Step 2 of the borrow tab: pays for the credit report of the inquiry the user filled in. It shows
 * whose report it is, what it costs and the balance (233); paying (234) takes the fee from the
 * balance and opens the personal risk report, or offers the recharge page when the balance is short
 * (-999).
 */
public class CreditReportPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView name;
	private TextView idCard;
	private TextView fee;
	private TextView balance;
	private Button pay;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_credit_report_pay);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "征信报告支付", true, 0, R.string.tv_back, 0);
		name = (TextView) findViewById(R.id.report_name);
		idCard = (TextView) findViewById(R.id.report_id_card);
		fee = (TextView) findViewById(R.id.report_fee);
		balance = (TextView) findViewById(R.id.report_balance);
		pay = (Button) findViewById(R.id.report_pay);
		pay.setOnClickListener(this);
		pay.setEnabled(false);
		requen = BaseApplication.getInstance().getRequestQueue();

		Map<String, String> map = DataHandler.getNewParameters("233");
		map.put("user_id", BaseApplication.getInstance().getUser_2().getId());
		DataHandler.sendTrueRequest(requen, map, this, billHandler, true);
	}

	private Handler billHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;
			name.setText(job.optString("name"));
			idCard.setText(job.optString("idCard"));
			fee.setText(job.optString("fee") + "元");
			balance.setText(job.optString("balance") + "元");
			if (job.optBoolean("paid")) {
				openReport();
			} else {
				pay.setEnabled(true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		Map<String, String> map = DataHandler.getNewParameters("234");
		map.put("user_id", BaseApplication.getInstance().getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, payListener,
				DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> payListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			int error = JSONManager.getError(response);
			if (error == -1) {
				ToastManager.showShort(CreditReportPayActivity.this, JSONManager.getMsg(response));
				openReport();
			} else if (error == -999) {
				new CusAlert.Builder(CreditReportPayActivity.this).setTitle("余额不足").setMessage("去充值页面充值！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(CreditReportPayActivity.this, WebViewActivity.class));
							}
						}).setNegativeButton("取消", null).show();
			} else {
				ToastManager.showShort(CreditReportPayActivity.this, JSONManager.getMsg(response));
			}
		}
	};

	/** The personal risk report, step 3, in place of this screen. */
	private void openReport() {
		Intent intent = new Intent(this, ContractWebViewActivity.class);
		intent.putExtra("mUrl", DataHandler.DOMAIN + "/api/inlet/renderPersonRiskReport?showin=app" + BaseUrlKey.baseUrl());
		startActivity(intent);
		finish();
	}
}
