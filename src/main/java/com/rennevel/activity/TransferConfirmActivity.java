/*
 * Debt-right detail screen that asks for the same operation-31 data as TransferComfirmActivity but
 * hands it to DebtDetailAdapter and leaves bidding to TenderBidActivity. onCreate sets the layout
 * and calls the empty init and initView. The detail request goes out only from setRequest, which
 * the loadStatusBox click calls. initRespon keeps the response and parses dr on success. The bid
 * button opens TenderBidActivity with the creditor id.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.DebtDetailAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.DebtRightDetail;
import com.rennevel.entity.User;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class TransferConfirmActivity extends BaseActivity2 implements
		View.OnClickListener {
	protected static final String TAG = "TransferConfirmActivity";

	private DebtRightDetail dr;

	private Handler handler;

	private boolean isUpdate;
	private boolean isFollow;

	private Button mButton;

	private JSONObject jobj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_transfer_info);
		super.onCreate(savedInstanceState);
		init();
		initView();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.transfer_desc_title);
	}

	protected void init() {

	}

	public void setRequest() {
		Map<String, String> p = DataHandler.getParameters("31");
		// Without extras the id stays null and goes out as the text "null".
		Object id = null;
		if (this.getIntent().getExtras() != null) {
			id = this.getIntent().getExtras().get("id");
		}
		p.put("id", "" + id);
		p.put("userId", ""
				+ BaseApplication.getInstance().getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(p), null, initRespon, DataHandler.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initRespon = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// -2 means the login has expired and brings up the login dialog; -1 is success, and
			// any other code is shown as a long toast.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(TransferConfirmActivity.this,
						R.string.please_login_expired);
			} else {
				TransferConfirmActivity.this.jobj = jobj;
				if (JSONManager.getError(jobj) == -1) {
					dr = JSON.parseObject(jobj.toString(), DebtRightDetail.class);
					initData();
				} else {
					Toast.makeText(TransferConfirmActivity.this,
							JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	private void initData() {
		// The adapter gets the parsed record through setDebt, with null passed as its second
		// constructor argument.
		DebtDetailAdapter adapter = new DebtDetailAdapter(this, null);
		adapter.setDebt(dr);
		adapter.notifyDataSetChanged();

		if (dr.getCBOAuditDetails() == null) {
			dr.setCBOAuditDetails("");
		}
	}

	void initView() {
	}

	@Override
	protected void onResume() {
		if (DataHandler.update) {
			if (isUpdate) {
				isUpdate = false;
			}
		}
		super.onResume();
	}

	/**
	 * Unlike the other confirm screen, this handler does not wait for dr, so the bid case needs
	 * the detail response to have arrived before its creditor id is read.
	 */
	@Override
	public void onClick(View v) {
		User user = BaseApplication.getInstance().getUser_2();
		boolean isLogged = user.isLogged();
		switch (v.getId()) {
		case R.id.loadStatusBox:
			setRequest();
			break;
		case R.id.transfer_bt:
			if (!isLogged) {
				UIManager.getLoginDialog(TransferConfirmActivity.this, R.string.please_login);
				break;
			}
			Intent it = new Intent(TransferConfirmActivity.this,
					TenderBidActivity.class);
			// TenderBidActivity receives X_X set to 2 together with this debt's creditor id.
			it.putExtra("X_X", 2);
			it.putExtra("creditorId", dr.getCreditorid());
			this.startActivity(it);
			// Marked after the bid screen starts, so the next onResume clears it once
			// DataHandler.update is true.
			isUpdate = true;
			break;
		}

	}
}
