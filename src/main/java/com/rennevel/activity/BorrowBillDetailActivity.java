/*
 * Shows one loan bill and lets the user repay it. initData reads billId and status from the intent
 * extras, shows the pay button only for status "-1" or "-2", and sends a detail request whose
 * reply successLisen writes into the views and into the fields below. The pay button calls
 * repayRequest, either at once when trusteeship is enabled or from the trade-password dialog.
 * repayRequest needs the request queue that initData creates, so initData must run first. Repay
 * replies go to _succ when trusteeship is enabled, otherwise back to successLisen, which tells
 * them apart by the exact "还款成功" message.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ActivityUtils;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.trusteeship.DialogUtils;
import com.rennevel.trusteeship.OpenPayActivity;
import com.rennevel.trusteeship.TrusteeshipMgr;
import com.rennevel.trusteeship.TrusteeshipMgr.PayPlatform;
import com.rennevel.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BorrowBillDetailActivity extends BaseActivity implements OnClickListener {
	private TextView billTitle,user_name,info,
	repayment_time,user_amount,user_balance,tv_bid_des,tv_info,tv_borrow_des,tv_pay_des;
	private Button mButton;
	/**
	 * Both start empty and are overwritten in initData from the intent extras.
	 */
	private String billId="",status="";
	private RequestQueue requen;
	private Map<String, String> BorrowDesMap;
	private Dialog mDialog;
    /**
     * Filled only when a bill detail reply is parsed; until then they are null, so an early repay
     * sends a null payAmount and tv_bid_des forwards nulls.
     */
    private String loan_amount,loan_principal_interest,current_period, apr, current_pay_amount,
				has_payed_periods, loan_periods,bid_title;
	ExpandableTextView expTv1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrow_bill_detail);
		TitleManager.showTitle(this, null, R.string.borrow_bill_detail_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		tv_pay_des = (TextView)findViewById(R.id.tv_pay_des);
		tv_pay_des.setOnClickListener(this);
		tv_info = (TextView)findViewById(R.id.tv_info);
		billTitle = (TextView)findViewById(R.id.billTitle);
		user_name = (TextView)findViewById(R.id.user_name);
		info = (TextView)findViewById(R.id.info);
		repayment_time = (TextView)findViewById(R.id.repayment_time);
		user_amount = (TextView)findViewById(R.id.user_amount);
		user_balance = (TextView)findViewById(R.id.user_balance);
		tv_bid_des = (TextView)findViewById(R.id.tv_bid_des);
		tv_bid_des.setOnClickListener(this);

		mButton = (Button) findViewById(R.id.btn_paybill);
		mButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With trusteeship enabled no password is asked; repayRequest turns the null into an
			// empty dealPwd.
			if (TrusteeshipMgr.isEnable()) {
				repayRequest(null);
			} else { // 显示交易密码输入框
				// The dialog is kept in mDialog so the confirm listener can read its password
				// field and repayRequest or errListen can dismiss it.
				mDialog = UIManager.gethuankuanDialog(BorrowBillDetailActivity.this, R.layout.layout_paybill_dialog,
						"本期账单应还金额：￥" + current_pay_amount, R.string.tv_ok, R.string.tv_cancel,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								EditText login_pwd_et = (EditText) mDialog.findViewById(R.id.login_pwd_et);
								repayRequest(login_pwd_et.getText().toString());
							}
						});
				mDialog.show();
			}
		}
	});

	}

	public void repayRequest(String jyPwd) {
		// Builds a fresh parameter map that replaces the detail-request map; billId is read again
		// from the intent extras rather than from the field.
		BorrowDesMap = DataHandler.getNewParameters("89");

		BorrowDesMap.put("id", ((BaseApplication) getApplication())
		.getUser_2().getId());
		BorrowDesMap.put("billId", getIntent().getExtras().getString("billId"));
		BorrowDesMap.put("payAmount", current_pay_amount);
		// A given password is sent 3DES-encrypted through DataHandler; null becomes an empty
		// string.
		BorrowDesMap.put("dealPwd", (jyPwd == null ? "" : DataHandler.encrypt3DES(jyPwd)));

        // For YEE_PAY the parameters and queue go to TrusteeshipMgr.repayment, and no listener in
        // this class receives that reply.
        if (TrusteeshipMgr.platform == PayPlatform.YEE_PAY) {
            TrusteeshipMgr.repayment(fa, requen, BorrowDesMap);
        } else {
            JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(BorrowDesMap), null,
					TrusteeshipMgr.isEnable() ? _succ:successLisen, errListen);

            // 30-second timeout with zero retries, so Volley sends a slow repayment only once
            // instead of re-sending it.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                    0, 1.0f));
            requen.add(request);
        }
		// The dialog closes as soon as the request is queued, without waiting for the reply.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 333 with result code 100 reports RESULT_OK and closes this screen; any
        // other result leaves it open.
        if (requestCode == 333 && resultCode == 100) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

	Response.Listener<JSONObject> _succ = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.d("BorrowBillDetailActivity._succ.new Listener() {...}", "onResponse() "+response);
			// -1 finishes with RESULT_OK; -31 opens OpenPayActivity and also shows a dialog whose
			// button opens it again and closes this screen; any other code only shows the server
			// message.
			if (JSONManager.getError(response) == -1) {
				setResult(RESULT_OK);
				ToastManager.showShort(fa, "还款成功!");
				finish();
			} else if (JSONManager.getError(response) == -31) { // 未开通托管账户
				UIManager.switcher(fa, OpenPayActivity.class);
					View.OnClickListener _listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIManager.switcher(fa, OpenPayActivity.class);
							finish();
						}
					};
					DialogUtils.getCommonDialog(fa, "您未开通资金托管账号", _listener
						, "马上开通").show();
			} else {
				ToastManager.showShort(fa, JSONManager.getMsg(response));
			}
		}
	};

	/**
	 * Handles both the bill detail reply and the non-trusteeship repay reply, because both
	 * requests use this listener.
	 */
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			// A pattern of only '#' drops trailing zeros and the decimal point when unneeded, e.g.
			// 1200.50 gives "1200.5" and 300.0 gives "300".
			DecimalFormat df = new DecimalFormat("############.###########");
			try {
				if (response.getInt("error") == -1) {
					// A repay reply hides the pay button and sets RESULT_OK but leaves the screen
					// open.
					if (response.getString("msg").equals("还款成功")) {
						ToastManager.showShort(fa, "还款成功");
						mButton.setVisibility(View.GONE);
						setResult(RESULT_OK);
					} else {
						JSONObject billDetail = response.getJSONObject("billDetail");
						billTitle.setText(billDetail.getString("bid_title"));
						user_name.setText("尊敬的用户  " + billDetail.getString("user_name") + " 您好！");
						info.setText("  感谢您使用" + response.getString("platformName") + "借款服务,我平台客服专线："
								+ response.getString("hotline") + "竭诚为您服务");
						String huankuan_time = "";
						// repayment_time is an object with a "time" long; when it is null the view
						// keeps its layout text and the bill summary shows an empty due date.
						if (!billDetail.isNull("repayment_time")) {
							long re_time = billDetail.getJSONObject("repayment_time").getLong("time");
							huankuan_time = ActivityUtils.getSimpleDate(re_time);
							repayment_time.setText(huankuan_time);
						}

						// expandablelist初始化
						((TextView) findViewById(R.id.sample1)
								.findViewById(R.id.expandable_title))
								.setText("账单明细");

						ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.sample1)
								.findViewById(R.id.expand_text_view);

						expTv1.setHtmlText(Html.fromHtml("本期应还金额:"
								+ df.format(billDetail.getDouble("current_pay_amount")) + "元<br>"
								+ "还款到期时间：" + huankuan_time + "<br>"
								+ "还款方式：" + billDetail.getString("repayment_type")));

						user_amount.setText(df.format(billDetail
								.getDouble("user_amount")) + "元");
						user_balance.setText(df.format(billDetail
								.getDouble("user_balance")) + "元");
						// Same null handling for the bill production time; the info text then
						// leaves the date blank.
						if (!billDetail.isNull("produce_bill_time")) {
							long produce_time = billDetail.getJSONObject("produce_bill_time")
									.getLong("time");
							tv_info.setText(Html.fromHtml("账单编号:" + billDetail.getString("bill_number") + "<br>"
									+ "借款账单生产日期: " + ActivityUtils.getSimpleDate(produce_time) + "<br>"
									+ response.getString("platformName")
									+ "<br>客服专线：" + response.getString("hotline")));
						} else {
							tv_info
									.setText(Html.fromHtml("账单编号:" + billDetail.getString("bill_number") + "<br>"
											+ "借款账单生产日期: <br>"
											+ response.getString("platformName")
											+ "<br>客服专线：" + response.getString("hotline")));
						}
                        bid_title = billDetail.getString("bid_title");
                        loan_amount = df.format(billDetail.getDouble("loan_amount"));
                        loan_principal_interest = df.format(billDetail.getDouble("loan_principal_interest"));
						current_period = billDetail.getString("current_period");
						apr = billDetail.getString("apr");
						current_pay_amount = df.format(billDetail
								.getDouble("current_pay_amount"));
						has_payed_periods = billDetail.getString("has_payed_periods");
                        // Stores the remaining periods, not the total: 12 loan periods with 5 paid
                        // gives "7", since the subtraction runs before the string concatenation.
                        loan_periods = billDetail.getInt("loan_periods") -
								billDetail.getInt("has_payed_periods") + "";
                    }
				} else if (response.getInt("error") == -2) { // 超时重新登陆
					UIManager.getLoginDialog(BorrowBillDetailActivity.this,
							R.string.please_login_expired);
				} else {
					// Other error codes dismiss the dialog through errListen and then show the
					// server's msg.
					errListen
							.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.showShort(
							BorrowBillDetailActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				// A missing key or wrong type stops the parse at that point; views and fields set
				// before it keep their new values.
				e.printStackTrace();
			}
		}
	};

	private ErrorListener errListen = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			L.d("activityHHH", "error: " + error.getMessage());
		}

	};

	void initData() {
		requen = Volley.newRequestQueue(this);
		BorrowDesMap = DataHandler.getNewParameters("88");
		BorrowDesMap.put("id", ((BaseApplication) getApplication())
				.getUser_2().getId());
		billId = getIntent().getExtras().getString("billId");
		status = getIntent().getExtras().getString("status");
		// Only status "-2" or "-1" shows the pay button; any other value hides it.
		if (status.equals("-2") || status.equals("-1")) {
			mButton.setVisibility(View.VISIBLE);

		} else {
			mButton.setVisibility(View.GONE);
		}
		BorrowDesMap.put("billId", "" + billId);
		// Offline, only a toast is shown and no request is sent, so the bill fields stay null.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.showShort(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(BorrowDesMap), null,
					successLisen, errListen);
			requen.add(request);
		}
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.tv_bid_des:
			// Forwards the values from the last bill detail reply; they are null if it has not
			// arrived.
			map.put("bid_title", bid_title);
			map.put("loan_amount", loan_amount);
			map.put("loan_principal_interest", loan_principal_interest);
			map.put("current_period", current_period);
			map.put("apr", apr);
			map.put("current_pay_amount", current_pay_amount);
			map.put("has_payed_periods", has_payed_periods);
			map.put("loan_periods", loan_periods);
			UIManager.switcher(this, BorrowdesActivity.class,map);
			break;
		case R.id.tv_pay_des:
			map.put("billId", billId);
			UIManager.switcher(this, BorrowdeslistActivity.class,map);
			break;

		default:
			break;
		}
	}
}
