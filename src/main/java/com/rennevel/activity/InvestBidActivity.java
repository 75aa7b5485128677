/*
 * Shows one bid's details and lets the user invest in it. init sends a detail request; its reply
 * goes to handler and then to initData, which parses mdata, deals with error codes, fills the
 * views and only then sets the invest button's listener. onClick checks the amount and trade
 * password and sends an invest request. When trusteeship is on, TrusteeshipMgr sends it; otherwise
 * DataHandler sends it and the reply reaches investHandler. investHandler shows a success dialog
 * built from the text already on screen, or a toast with the server message. mdata is written by
 * initData and read by onClick and investHandler.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.InvestBid;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.trusteeship.TrusteeshipMgr;
import com.rennevel.view.NumberProgressBar;

import java.util.Map;

import org.json.JSONObject;

/**
 * 投标详情页面；
 */
public class InvestBidActivity extends BaseActivity implements View.OnClickListener {
	private Button mButton;
	private EditText invest_tender_money, invest_pwd;
	private InvestBid mdata;
	private RequestQueue requen;// 创建请求队列
	/**
	 * Kept in a field so both dialog button listeners can dismiss it.
	 */
	Dialog warn_dialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every detail reply goes to initData as a string, whatever its msg.what code.
			initData(msg.obj.toString());
		}
	};
	private Handler investHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				try {
					JSONObject jobj = (JSONObject) msg.obj;
					// An error of -1 means success, the same rule initData uses; success also sets
					// the shared DataHandler.update flag.
					if (JSONManager.getError(jobj) == -1) {
						DataHandler.update = true;
						String unit = getString(R.string.YUAN);
						// The unit follows initData's rule: a minimum tendered sum of exactly zero
						// uses the FEN string, anything else uses YUAN.
						if (mdata.getMinTenderedSum() == 0d) {// 投资(入账)金额要以“分/户”为单位
							unit = getString(R.string.FEN);
						}
						// Borrower name and title are read from views that initData filled; the
						// amount is read from the input field.
						String name = ((TextView) findViewById(R.id.invest_borrower)).getText().toString();
						String title = ((TextView) findViewById(R.id.invest_desc_title)).getText().toString();
						String amount = ((TextView) findViewById(R.id.invest_tender_money)).getText().toString();
						String content = "<font color=\"#333333\">您已在借款人</font><font color=\"#666666\">" + name + "</font><font color=\"#333333\">发布的“</font><font color=\"#FF0000\">" + title + "</font><font color=\"#333333\">”借款中成功投入</font><font color=\"#FF0000\">" + amount + unit + "</font><font color=\"#333333\">!</font>";
						// The first listener dismisses the dialog and closes the screen; the
						// second only dismisses it.
						warn_dialog = UIManager.getCommWarnDialog(InvestBidActivity.this,
								R.layout.alertdialog_common, R.string.invest_success, Html.fromHtml(content), R.string.tv_ok,
								R.string.auction_record, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										warn_dialog.dismiss();
										InvestBidActivity.this.finish();
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										warn_dialog.dismiss();
									}
								});
						// The dialog's alertdialog_cancle view is hidden before the dialog is
						// shown.
						warn_dialog.findViewById(R.id.alertdialog_cancle).setVisibility(View.GONE);
						warn_dialog.show();
					} else {
						// A duration of 1 is Toast.LENGTH_LONG.
						Toast.makeText(InvestBidActivity.this, JSONManager.getMsg(jobj), 1).show();
					}
				} catch (Exception e) {
				}
			} else {
				// Any reply other than 200 goes to DataHandler.getEor.
				DataHandler.getEor(InvestBidActivity.this);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invest_bid);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.bid_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		invest_tender_money = (EditText) findViewById(R.id.invest_tender_money);
		invest_pwd = (EditText) findViewById(R.id.invest_pwd);
		mButton = (Button) findViewById(R.id.invest_bid_bt);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);

		Map<String, String> p = DataHandler.getParameters("15");
		// Concatenating with "" turns a missing borrowId string into the text "null".
		p.put("borrowId", "" + getIntent().getExtras().getString("borrowId"));
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		// The reply goes to handler and then to initData.
		DataHandler.sendTrueRequest(requen, p, InvestBidActivity.this, handler, true);
	}

	private void initData(String data) {
		// -2 opens the login dialog and any value other than -1 shows a toast; in both cases
		// nothing is filled and the invest button never gets its listener.
		mdata = JSON.parseObject(data, InvestBid.class);
		if (mdata.getError() == -2){
			UIManager.getLoginDialog(this, R.string.please_login_expired);
			return ;
		} else if (mdata.getError() != -1) {
			Toast.makeText(this, mdata.getMsg(), 1).show();
			return ;
		}

		((TextView) findViewById(R.id.invest_balance)).setText("￥" + StringManager.parseDouble(mdata.getAvailableBalance()));
		// 借款进度
		((NumberProgressBar) findViewById(R.id.invest_progress)).setProgress(StringManager.parseInt(mdata.getSchedules()));
		((TextView) findViewById(R.id.invest_bid_totalsum)).setText("￥" + StringManager.parseDouble(mdata.getAccountAmount()));
		((TextView) findViewById(R.id.invest_desc_title)).setText(mdata.getTitle());

		// 标编号
		Object no;
		// The "no" extra is used whenever extras exist; getBorrowid is used only when there are no
		// extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			no = bundle.get("no");
		} else {
			no = mdata.getBorrowid();
		}
		((TextView) findViewById(R.id.invest_num)).setText(getResources().getString(R.string.invest_desc_bianhao) + no);

		((TextView) findViewById(R.id.invest_borrower)).setText(mdata.getName());
		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(mdata.getCreditRating()),((ImageView) findViewById(R.id.invest_rank)),ImageManager.getNewsHeadOptions());

		// “元/户”区分入账金额单位
		TextView invest_unit = (TextView) findViewById(R.id.invest_unit);
		TextView invest_minTenderedSum = (TextView) findViewById(R.id.invest_minTenderedSum);
		// A positive minimum shows that minimum in yuan. Zero or less switches to per-account
		// mode, which shows the average invest amount and the per-account limit.
		if (mdata.getMinTenderedSum() > 0) {
			invest_minTenderedSum.setText("￥" + StringManager.parseAmount(mdata.getMinTenderedSum()));
			invest_unit.setText(getString(R.string.YUAN));
		} else {// 显示标的平均入账
			invest_unit.setText(getString(R.string.FEN));
			((TextView) findViewById(R.id.invest_minTenderedSum_type)).setText(R.string.invest_averageInvestAmount);
			invest_minTenderedSum.setText("￥" + StringManager.parseDouble(mdata.getAverageInvestAmount()));
			// 单户投资上限提示
			findViewById(R.id.invest_needAccount_mc).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.invest_needAccount)).setText(mdata.getNeedAccount() + getString(R.string.FEN));
		}

		// 是否显示 “交易密码”
		if (mdata.getIsDealPassword()){
			// 账号已设交易密码时显示输入框，否则提示设定
			if (mdata.isPayPassword()) {
				// This is reached only when the bid needs a trade password. If the account already
				// has one, the input is shown; otherwise a settings link appears, and onClick
				// routes it to AccountSecurityActivity.
				findViewById(R.id.invest_pwd_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.invest_pwd_setting_mc).setVisibility(View.VISIBLE);
				findViewById(R.id.invest_pwd_setting).setOnClickListener(this);
			}
		}

		// The payment time row is shown only for text longer than two characters, so a value like
		// "--" hides it.
		if (mdata.getPaymentTime() != null && mdata.getPaymentTime().length() > 2) {
			((TextView) findViewById(R.id.invest_paymentTime)).setText(mdata.getPaymentTime());
		} else{
			findViewById(R.id.invest_paymentTime_mc).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.invest_borrow_money)).setText("￥" + StringManager.parseDouble(mdata.getBorrowAmount()));
		((TextView) findViewById(R.id.invest_borrow_rank)).setText(mdata.getAnnualRate() + "%");
		((TextView) findViewById(R.id.invest_deadline)).setText(mdata.getDeadline());
		((TextView) findViewById(R.id.invest_paymentMode)).setText(mdata.getPaymentMode());

		((TextView) findViewById(R.id.inves_invested_money)).setText("￥" + StringManager.parseAmount(mdata.getInvestmentAmount()));
		((TextView) findViewById(R.id.invest_diff)).setText("￥" + StringManager.parseAmount(mdata.getNeedAmount()));
		((TextView) findViewById(R.id.inves_total_bid)).setText(mdata.getInvestNum());// 已投人次
		((TextView) findViewById(R.id.inves_browse)).setText(mdata.getViews());
		// 马上投标
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invest_pwd_setting:
			UIManager.switcher(this, AccountSecurityActivity.class);
			break;

		case R.id.invest_bid_bt:
			// The same check as in initData, so the request is never sent without a trade password
			// that the bid needs.
			if (mdata.getIsDealPassword() && !mdata.isPayPassword()) {
				Toast.makeText(this, "账户暂未设置交易密码，请前往设置", 0).show();
				return;
			}

			String please = getString(R.string.please_input);
			// The amount is checked only for being non-empty; the password is checked only when
			// the bid needs one.
			if (TextUtils.isEmpty(invest_tender_money.getText())) {
				Toast.makeText(this, please + getString(R.string.invest_tender_money), 0).show();
				return;
			} else if (mdata.getIsDealPassword() && TextUtils.isEmpty(invest_pwd.getText())) {
				Toast.makeText(this, please + getString(R.string.invest_pwd), 0).show();
				return;
			}

			Map<String, String> p = DataHandler.getParameters("16");
			String borrowId = "" + getIntent().getExtras().getString("borrowId");
			String amount = invest_tender_money.getText().toString();
			// The password field is read even when it is hidden, so an empty string gets encrypted
			// and sent in that case.
			String dealPwd = invest_pwd.getText().toString();
			
			p.put("borrowId", borrowId);
			p.put("userId", ((BaseApplication) getApplication()).getUser_2().getId());
			p.put("amount", amount);
			p.put("dealPwd", DataHandler.encrypt3DES(dealPwd));		
			// When trusteeship is on, investHandler is not used and TrusteeshipMgr handles the
			// result.
			if (TrusteeshipMgr.isEnable()) {// 开通存管时走存管投资
				TrusteeshipMgr.bidInvest(this.fa, requen, p);
			} else {
				DataHandler.sendRequest(requen, p, this, investHandler, false, true, true);
			}
			break;
		}
	}

}
