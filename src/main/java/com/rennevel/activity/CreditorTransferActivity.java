/*
 * Form that puts an investment's credit-right up for transfer, either directly to a named member
 * or by bidding. init fills the transfer-way spinner from a string array and the period spinner
 * from a day list with a placeholder first, and shows the capital still to collect, taken from the
 * launching extras. Each change of transfer way calls switchMode to show or hide the assignee
 * field. The commit button checks the fields in order and stops at the first empty one with a
 * toast; otherwise it sends them all in one request, and commitListen handles the reply. The
 * top-right button opens the investment details.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.DataService;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreditorTransferActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner creditor_transfer_transferWay, creditor_transfer_transferPeriods;
	/**
	 * Container for the assignee input. switchMode toggles its visibility from the selected
	 * transfer way.
	 */
	private View creditor_transfer_assignee;
	private RequestQueue requen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_transfer);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tab_transfer, true, 0, R.string.tv_back, R.string.invest_detail_title);
	}

	@Override
	protected void findViews() {
		super.findViews();
		creditor_transfer_transferWay = (Spinner) findViewById(R.id.creditor_transfer_transferWay);
		creditor_transfer_transferWay.setOnItemSelectedListener(this);
		creditor_transfer_transferPeriods = (Spinner) findViewById(R.id.creditor_transfer_transferPeriods);
		creditor_transfer_assignee = findViewById(R.id.creditor_transfer_assignee);
		findViewById(R.id.creditor_transfer_commit).setOnClickListener(this);
		findViewById(R.id.top_right_ll).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		// Each adapter starts empty and is filled with addAll.
		CusSpinAdapter transferWay = new CusSpinAdapter(this, new ArrayList<String>());
		String[] repayArr = getResources().getStringArray(R.array.creditor_transfer_transferWay);
		transferWay.addAll(repayArr);
		creditor_transfer_transferWay.setAdapter(transferWay);
		CusSpinAdapter transferPeriods = new CusSpinAdapter(this, new ArrayList<String>());
		ArrayList<String> dayArr = DataService.getDayArray(30);
		// The placeholder at position 0 moves the real entries to positions 1 and up. So position
		// 0 means nothing was chosen, and any other position is sent as transferPeriods as it is.
		dayArr.add(0, "请选择");
		transferPeriods.addAll(dayArr);
		creditor_transfer_transferPeriods.setAdapter(transferPeriods);
		// Needs a "collectCapital" extra; if it is missing, toString on null throws.
		String cap = getIntent().getExtras().get("collectCapital").toString();
		((TextView) findViewById(R.id.creditor_transfer_collectCapital)).setText("注:待收本金为" + cap + "元");
		// Sets visibility for the first selection; onItemSelected repeats this on every change.
		switchMode();
	}

	private void switchMode() {
		int p = creditor_transfer_transferWay.getSelectedItemPosition();
		// Position 0 hides the assignee field, and any other position shows it.
		if (p == 0) {
			creditor_transfer_assignee.setVisibility(View.GONE);
		} else {
			creditor_transfer_assignee.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.creditor_transfer_commit:
			String transferTitle = ((TextView) findViewById(R.id.creditor_transfer_transferTitle)).getText().toString();
			if (TextUtils.isEmpty(transferTitle)) {
				Toast.makeText(this, "转让标题不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			String transferBP = ((TextView) findViewById(R.id.creditor_transfer_transferBP)).getText().toString();
			if (TextUtils.isEmpty(transferBP)) {
				Toast.makeText(this, "待收本金转让底价不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			int transferWay = creditor_transfer_transferWay.getSelectedItemPosition();
			String assigneeName = ((TextView) findViewById(R.id.creditor_transfer_assigneeName)).getText().toString();
			// Only position 1 needs an assignee name and is sent as way 1. Every other position, 0
			// included, is sent as way 2.
			if (transferWay == 1) {
				if (TextUtils.isEmpty(assigneeName)) {
					Toast.makeText(this, "请输入受让会员用户名", Toast.LENGTH_LONG).show();
					break;
				}
			} else {
				transferWay = 2;// 竞标转让
			}
			// For example, choosing the entry at position 3 sends "3".
			int transferPeriods = creditor_transfer_transferPeriods.getSelectedItemPosition();
			if (transferPeriods == 0) {
				Toast.makeText(this, "请选择转让期限", Toast.LENGTH_LONG).show();
				break;
			}
			String transferReason = ((EditText) findViewById(R.id.creditor_transfer_transferReason)).getText().toString();
			if (TextUtils.isEmpty(transferReason)) {
				Toast.makeText(this, "转让原因不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			// commit
			String id = getIntent().getExtras().getString("id");
			Map<String, String> p = DataHandler.getParameters("43");
			// The member id comes from the user held by the application object.
			p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
			p.put("invest_id", "" + id);
			p.put("transferTitle", transferTitle);
			p.put("transferBP", transferBP);
			p.put("transferWay", "" + transferWay);
			p.put("transferPeriods", "" + transferPeriods);
			p.put("transferReason", transferReason);
			// assigneeName is sent only for a direct transfer.
			if (transferWay == 1)
				p.put("assigneeName", assigneeName);
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, commitListen, DataHandler.getEor(this));
			requen.add(request);
			break;
		case R.id.top_right_ll:
			Map<String, Object> p2 = new HashMap<String, Object>();
			// Opens the details with the "bid_id" extra as borrowId and page_type 4.
			p2.put("borrowId", "" + getIntent().getExtras().get("bid_id"));
			p2.put("page_type", 4);
			UIManager.switcher(this, InvestDetailsActivity.class, p2);
			break;
		default:
			break;
		}
	}

	private Response.Listener<JSONObject> commitListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// Error code -2 shows the login dialog and nothing more. Any other code toasts the
			// server message, and -1 also sets DataHandler.update and closes the form.
			if (JSONManager.getError(jobj) == -2) {// 未登录
				UIManager.getLoginDialog(CreditorTransferActivity.this,R.string.please_login_expired);
			} else {
				Toast.makeText(CreditorTransferActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				if (JSONManager.getError(jobj) == -1) {
					DataHandler.update = true;
					finish();
				}
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		switchMode();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	protected void onDestroy() {
		// Stops the queue so it sends no more requests once the screen is gone.
		requen.stop();
		super.onDestroy();
	}

}
