/*
 * Shows a debt-right auction detail and lets a logged-in user bid on it. onCreate binds the views,
 * then setRequest sends operation 31 with the id extra and the user id. initRespon keeps the raw
 * response in jobj and parses it into dr. initData fills the screen and decides whether the bid
 * button and the trade-password row show. Clicks are ignored until dr is set. A bid goes through
 * doCommint, which checks the amount against the base and highest prices and checks the password,
 * then sends operation 34. handBid then closes the screen with RESULT_OK and flags
 * TransferFragment for refresh.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.DebtRightDetail;
import com.rennevel.entity.User;
import com.rennevel.fragment.TransferFragment;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferComfirmActivity extends BaseActivity2 implements
		View.OnClickListener {
	protected static final String TAG = "TransferInfoActivity";
	private DebtRightDetail dr;
	private JSONObject jobj;
	private TextView amount_tv;
	private TextView corpus_tv;
	private TextView principal_tv;
	private TextView hasReceiveMoney_tv;
	private TextView receiveCorpus_tv;
	private TextView hasOverdue_tv;
	private TextView bidApr_tv;
	private TextView receiveTime_tv;
	private TextView auctionBasePrice_tv;
	private TextView maxOfferPrice_tv;

	private EditText amount_edt;
	private EditText pwd_edt;
	/**
	 * Set when a bid is submitted; onResume clears it once DataHandler.update is true.
	 */
	private boolean isUpdate;
	/**
	 * Read from the extras in setRequest and reused as creditorId in the bid. With no extras it
	 * stays null and is sent as the text "null".
	 */
	private Object id = null;
	private Handler handler;
	private Button transfer_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_transfer_comfirm);
		super.onCreate(savedInstanceState);
		initView();
		setRequest();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.transfer_desc_title);
	}

	public void setRequest() {
		Map<String, String> p = DataHandler.getParameters("31");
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
			// A code of -2 means the login has expired: the login dialog opens and nothing from
			// the response is kept.
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(TransferComfirmActivity.this,
						R.string.please_login_expired);
			} else {
				// The raw response is kept for any code other than -2, so the audit-subjects click
				// can later read its "list" field.
				TransferComfirmActivity.this.jobj = jobj;
				if (JSONManager.getError(jobj) == -1) {
					dr = JSON.parseObject(jobj.toString(), DebtRightDetail.class);
					initData();
				} else {
					Toast.makeText(TransferComfirmActivity.this,
							JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	private void initData() {
		// Amounts are printed as the getters return them, behind a ￥ sign, with no number
		// formatting.
		amount_tv.setText("￥" + dr.getAmount());
		corpus_tv.setText("￥" + dr.getCorpus());
		principal_tv.setText("￥" + dr.getPrincipal());
		hasReceiveMoney_tv.setText("￥" + dr.getHasReceiveMoney());
		receiveCorpus_tv.setText("￥" + dr.getReceiveCorpus());
		hasOverdue_tv.setText(dr.getHasOverdue() ? "已逾期" : "未逾期");
		bidApr_tv.setText(dr.getBidApr() + "");
		receiveTime_tv.setText(dr.getReceiveTime());
		auctionBasePrice_tv.setText("￥" + dr.getAuctionBasePrice());
		maxOfferPrice_tv.setText("￥" + dr.getMaxOfferPrice());
		if (dr.getCBOAuditDetails() == null) {
			dr.setCBOAuditDetails("");
		}
		// && binds tighter than ||, so the bid button hides when the status is neither 1 nor 2, or
		// when the borrower is the current user. Status 3 hides it, and so does status 1 on the
		// user's own debt. getBorrowername must not return null.
		if (dr.getCreditorStatus() != 1 && dr.getCreditorStatus() != 2
				|| dr.getBorrowername().equals(
						BaseApplication.getInstance().getUser_2().getUsername())) {
			findViewById(R.id.transfer_bt).setVisibility(View.GONE);
		}
		// The trade-password row shows only when the server marks this debt as needing a deal
		// password.
		findViewById(R.id.deal_pwd_ly).setVisibility(
				dr.isDealPassword() ? View.VISIBLE : View.GONE);
	}

	void initView() {
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		corpus_tv = (TextView) findViewById(R.id.corpus_tv);
		principal_tv = (TextView) findViewById(R.id.principal_tv);
		receiveCorpus_tv = (TextView) findViewById(R.id.receiveCorpus_tv);
		hasReceiveMoney_tv = (TextView) findViewById(R.id.hasReceiveMoney_tv);
		hasOverdue_tv = (TextView) findViewById(R.id.hasOverdue_tv);
		bidApr_tv = (TextView) findViewById(R.id.bidApr_tv);
		receiveTime_tv = (TextView) findViewById(R.id.receiveTime_tv);
		auctionBasePrice_tv = (TextView) findViewById(R.id.auctionBasePrice_tv);
		maxOfferPrice_tv = (TextView) findViewById(R.id.maxOfferPrice_tv);

		amount_edt = (EditText) findViewById(R.id.amount_edt);
		pwd_edt = (EditText) findViewById(R.id.pwd_edt);

		this.findViewById(R.id.transfer_records_bill).setOnClickListener(this);
		this.findViewById(R.id.project_introduction_ry).setOnClickListener(
				this);

		transfer_bt = (Button) findViewById(R.id.transfer_bt);

		transfer_bt.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Only the pending-bid flag is reset here; no data is reloaded on resume.
		if (DataHandler.update) {
			if (isUpdate) {
				isUpdate = false;
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Until the detail response has produced dr, every click is ignored, so no handler below
		// can meet a null dr.
		if (dr != null) {
			User user = BaseApplication.getInstance().getUser_2();
			boolean isLogged = user.isLogged();
			switch (v.getId()) {
			case R.id.project_introduction_ry:
				Map<String, Object> map = new HashMap<String, Object>();
				// Builds a three-part text (project summary, loan purpose, return terms) that
				// ProjectIntroductionActivity receives under the "data" key.
				String contentStr = "1.融资项目简介:\n" + dr.getBorrowDetails()
						+ "\n\n2.借款用途:\n" + dr.getBidPurpose()
						+ "\n\n3.收益说明:\n融资金额" + dr.getAmount() + "元,年化收益"
						+ dr.getApr() + "%,融资期限" + dr.getBidPeriod()
						+ Utils.getPeriodUnit(dr.getBidPeriodUnit()) + "。";
				map.put("data", contentStr);
				UIManager.switcher(this, ProjectIntroductionActivity.class,
						map);
				break;
			case R.id.transfer_records_bill:// 投标记录
				// Opens the bid history for this creditor through operation 32, keyed by
				// creditorId.
				Intent records = new Intent(this, AuctionRecordActivity.class);
				records.putExtra("key", "creditorId");
				records.putExtra("value", dr.getCreditorid());
				records.putExtra("opt", "32");
				this.startActivity(records);
				break;
			case R.id.transfer_bt: // 投标
				// A logged-out user gets the login dialog and no amount checks run.
				if (!isLogged) {
					UIManager
							.getLoginDialog(this, R.string.please_login);
					break;
				}
				isUpdate = true;
				doCommint();
				break;
			case R.id.transfer_audit_subjects:// 标项
				Intent audit = new Intent(this, AuditSubjectsActivity.class);
				try {
					// If the stored response has no "list", the exception is printed and the audit
					// screen still opens without that extra.
					audit.putExtra("list", jobj.get("list").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.startActivity(audit);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 1.金额判断 2.密码验证
	 */
	private void doCommint() {
		String money = amount_edt.getText().toString().trim();// 投标金额
		// Checks run in order: empty amount, below base price, below current highest offer, then
		// empty password. With base 100 and highest 150, an entry of 120 passes the first check
		// and fails the second; 150 itself passes because the comparison is strict. Non-numeric
		// text makes Double.valueOf throw.
		if (money.length() == 0) {
			Toast.makeText(this, "请输入竞拍金额", Toast.LENGTH_SHORT).show();

		} else if (Double.valueOf(money) < dr.getAuctionBasePrice()) {
			Toast.makeText(this, "竞拍金额小于竞拍底价", Toast.LENGTH_SHORT).show();
		} else if (Double.valueOf(money) < dr.getMaxOfferPrice()) {
			Toast.makeText(this, "竞拍金额小于当前最高竞拍金额", Toast.LENGTH_SHORT)
					.show();
		} else {
			String pwd = pwd_edt.getText().toString();
			if (pwd.length() == 0) {
				Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
			} else {
				// The password is passed through encrypt3DES before it goes into the request; the
				// amount is sent as typed.
				Map<String, String> map = DataHandler.getNewParameters("34");
				map.put("creditorId", "" + id);
				map.put("id", ""
						+ BaseApplication.getInstance().getUser_2().getId());
				map.put("amount", "" + money);
				map.put("dealPwd", DataHandler.encrypt3DES(pwd));
				// handBid is the handler passed to sendTrueRequest for the bid result.
				DataHandler.sendTrueRequest(requen, map, this, handBid, true);
			}
		}
	}

	private Handler handBid = new Handler() {
		// The activity returns RESULT_OK and closes, then sets TransferFragment.isRefresh and
		// shows a short success toast.
		public void handleMessage(Message msg) {
			setResult(Activity.RESULT_OK);
			finish();
			TransferFragment.isRefresh = true;
			ToastManager.showShort(TransferComfirmActivity.this, "竞拍成功");
		};
	};
}
