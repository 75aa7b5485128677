/*
 * Loads one transferred-debt borrower record and fills a detail screen with it. Callers pass
 * title, opt, key and value extras. onCreate sets the title bar, and the init override builds a
 * request whose operation code is opt and whose single extra parameter is key=value, then posts it
 * to a new Volley queue. initListener hands the response to initData. initData either toasts the
 * server's message or parses the JSON into TransferBorrowerDetailsEntity and writes each field
 * into its TextView, with units appended.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.TransferBorrowerDetailsEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class TransferBorrowerDetailsActivity extends BaseActivity {
	private Response.Listener<JSONObject> initListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_transfer_borrwerbill_details);
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here and in init, since both read from it without a check.
		String title = getIntent().getExtras().getString("title");
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		Object opt = getIntent().getExtras().get("opt");
		Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");
		// String concatenation turns a missing extra into the literal text "null". For example,
		// opt "32", key "creditorId" and value 88 give operation 32 with creditorId=88.
		Map<String, String> p = DataHandler.getParameters("" + opt);
		p.put("" + key, "" + value);
		// A new request queue is created for each init call rather than taking the application's
		// shared one.
		RequestQueue requen = Volley.newRequestQueue(TransferBorrowerDetailsActivity.this);
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p),
				null, initListener, DataHandler.getEor(this));
		requen.add(request);
	}

	private void initData(JSONObject jobj) {
		// Any code other than -1 is treated as failure, and only the server's message is shown.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
		} else {
			// fastjson maps the whole response object onto the entity by field name.
			TransferBorrowerDetailsEntity mData = JSON.parseObject(jobj.toString(),
					TransferBorrowerDetailsEntity.class);
			// These three amounts default to "0" so they reach parseAmount as strings and never as
			// null. The bid capital, annual rate and remaining amount get no such default.
			if (mData.getCollectCapital() == null) {
				mData.setCollectCapital("0");
			}
			if (mData.getInterestSum() == null) {
				mData.setInterestSum("0");
			}
			if (mData.getReceivedAmount() == null) {
				mData.setReceivedAmount("0");
			}
			DecimalFormat df = new DecimalFormat("####.##");
			((TextView) findViewById(R.id.transfer_borrower_details_borrowid))
					.setText(mData.getBorrowid());
			((TextView) findViewById(R.id.transfer_borrower_details_borrowerName))
					.setText(mData.getBorrowerName());
			((TextView) findViewById(R.id.transfer_borrower_details_borrowType))
					.setText(mData.getBorrowType());
			((TextView) findViewById(R.id.transfer_borrower_details_borrowTitle))
					.setText(mData.getBorrowTitle());
			((TextView) findViewById(R.id.transfer_borrower_details_bidCapital)).setText(StringManager.parseAmount(mData.getBidCapital()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_annualRate))
					.setText(StringManager.parseAmount(mData.getAnnualRate()) + "%");
			((TextView) findViewById(R.id.transfer_borrower_details_interestSum))
					.setText(StringManager.parseAmount(mData.getInterestSum()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_receivedAmount))
					.setText(StringManager.parseAmount(mData.getReceivedAmount()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_surplusAmount))
					.setText(StringManager.parseAmount(mData.getRemain_received_amount()) + "元");
			((TextView) findViewById(R.id.transfer_borrower_details_expiryDate))
					.setText(DateUtils.parseMicroDateStr(mData.getExpiryDate()));
			((TextView) findViewById(R.id.transfer_borrower_details_collectCapital)).setText(StringManager.parseAmount(mData.getCollectCapital()) + "元");

		}

	}
}
