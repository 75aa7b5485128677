/*
 * Read-only detail screen for one credit-right transfer; the request code, lookup key and value
 * all come from the launching intent. init builds and sends the request from those extras, and
 * initListener passes the reply to initData. initData maps the JSON onto
 * CreditorTransferDetailsEntity with fastjson and fills the text views. When the code is 56, an
 * extra row is shown and the debt amount replaces the receivable corpus.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditorTransferDetailsEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.utils.DateUtils;

import java.util.Map;

import org.json.JSONObject;

public class CreditorTransferDetailsActivity extends BaseActivity {

	/**
	 * The two request codes this screen tells apart; only opt56 changes the layout and the amount
	 * shown.
	 */
	private final int opt49 = 49, opt56 = 56;
	private int currentOPT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_transfer_details);
		super.onCreate(savedInstanceState);
		String title = getIntent().getExtras().getString("title");
		TitleManager.showTitle(this, null, title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		// The "opt" extra must be a number in text form, or parseInt throws NumberFormatException.
		currentOPT = Integer.parseInt(getIntent().getExtras().get("opt").toString());
		if (currentOPT == opt56)
			findViewById(R.id.creditor_transfer_transfer_er_mc).setVisibility(View.VISIBLE);
		RequestQueue requen = Volley.newRequestQueue(this);
		Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");
		// The key and value extras become one request parameter. For example, key "sign" with
		// value v adds sign=v.
		Map<String, String> p = DataHandler.getParameters("" + currentOPT);
		p.put(key + "", value + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListener, DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	private void initData(JSONObject jobj) {
		// On failure the server message is toasted and the views keep their layout defaults.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
		} else {
			// fastjson fills the entity by matching JSON keys to its property names.
			CreditorTransferDetailsEntity mData = JSON.parseObject(jobj.toString(), CreditorTransferDetailsEntity.class);
			((TextView) findViewById(R.id.creditor_transfer_transfer_er)).setText(mData.getTransferName());
			((TextView) findViewById(R.id.creditor_transfer_transferTitle)).setText(mData.getTransferTitle());
			TextView receiveCorpus = ((TextView) findViewById(R.id.creditor_transfer_receiveCorpus));
			// Code 56 shows the debt amount; other codes show the corpus to be received.
			if (currentOPT == opt56)
				receiveCorpus.setText("￥" + StringManager.parseAmount(mData.getDebtAmount()));
			else
				receiveCorpus.setText("￥" + StringManager.parseAmount(mData.getReceiveCorpus()));
			((TextView) findViewById(R.id.creditor_status_transferBP)).setText("￥"+ StringManager.parseAmount(mData.getTransferBP()));
			((TextView) findViewById(R.id.creditor_status_transferDeadline)).setText(DateUtils.parseMicroDateStr(mData.getTransferDeadline()));
			((TextView) findViewById(R.id.creditor_status_transferReason)).setText(mData.getTransferReason());
		}
	}

}
