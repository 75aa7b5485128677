/*
 * Shows one creditor claim for bidding and sends the user's bid. On init it sends request type
 * "33" for the creditorId passed in the intent, and the reply fills the labels. It also sets
 * isPayPassword and attaches the recharge, password-setting and bid click handlers. The bid click
 * checks that flag and the typed amount, encrypts the trade password and sends request type "34".
 * That reply opens a success dialog or a low-balance prompt, then shows the server message.
 * creditorId is read once in init and reused by both requests and by the link to the bid records
 * screen.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.CusAlert;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞价投标
 */
public class AuctionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts true, so bidding is allowed unless initData learns that a trade password is required
	 * but not yet set. Only that case turns it false, and onClick then refuses the bid.
	 */
	private boolean isPayPassword = true;

	/**
	 * Created in init and shared by the info query and every bid request from this screen.
	 */
	private RequestQueue requen;
	private Button mButton;
	// 债权id
	private String creditorId;
	/**
	 * Kept as a field so the success dialog's OK handler, built before the dialog exists, can
	 * dismiss it.
	 */
	Dialog warn_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.auction_titile, true, 0,
				R.string.tv_back, 0);
		initView();
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		// The launching intent must carry extras, because getExtras() returns null when it has
		// none.
		creditorId = getIntent().getExtras().getString("creditorId");
		Map<String, String> p = DataHandler.getParameters("33");
		// The "" + prefix means a missing creditorId is sent as the text "null" rather than
		// throwing.
		p.put("creditorId", "" + creditorId);
		p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		// 债权信息查询
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, ininLis,
				DataHandler.getEor(this));
		requen.add(request);

	}

	/**
	 * Handles the info query reply. Error code -2 opens the expired-login dialog, -1 fills the
	 * screen through initData, and any other code only toasts the server's message.
	 */
	private Response.Listener<JSONObject> ininLis = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(AuctionActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				Toast.makeText(AuctionActivity.this, JSONManager.getMsg(jobj),
						0).show();
			}

		}
	};

	/**
	 * Every field read is inside one try, so a missing or mistyped key stops the remaining label
	 * updates and the password logic. The recharge and bid listeners sit after the catch and are
	 * still attached.
	 */
	private void initData(JSONObject jobj) {

		try {
			((TextView) findViewById(R.id.transfer_desc_title)).setText(jobj
					.getString("title"));

			((TextView) findViewById(R.id.transfer_name)).setText(jobj
					.getString("Name"));

			((TextView) findViewById(R.id.transfer_totalsum))
					.setText("￥"
							+ StringManager.parseAmount(jobj.get(
									"accountAmount").toString()));
			((TextView) findViewById(R.id.transfer_balance))
					.setText("￥"
							+ StringManager.parseAmount(jobj.get(
									"availableBalance").toString()));

			((TextView) findViewById(R.id.transfer_principal))
					.setText("￥"
							+ StringManager.parseAmount(jobj.get("principal")
									.toString()));
			((TextView) findViewById(R.id.transfer_auction_price))
					.setText("￥"
							+ StringManager
									.parseAmount(jobj.get("auctionBasePrice")
											.toString()));

			// The claim number is shown after the numbering label with a "Z" prefix; for example,
			// creditorid 105 is shown as the label followed by "Z105".
			String no = jobj.getString("creditorid");
			((TextView) findViewById(R.id.transfer_num)).setText(getResources()
					.getString(R.string.invest_desc_bianhao) + "Z" + no);

			ImageManager.getInstance().displayImage(
					PersonUtils.getImgPath(jobj.getString("creditRating")),
					(ImageView) findViewById(R.id.transfer_rank),
					ImageManager.getNewsHeadOptions());

			// Only when the server requires a deal password does either row appear. If one is
			// already set, the password entry row is shown. Otherwise bidding is blocked and a
			// link to set it is shown. With isDealPassword false, neither row is shown and the bid
			// sends whatever the password field holds.
			if (jobj.getBoolean("isDealPassword")) {
				if (jobj.getBoolean("payPassword")) {
					findViewById(R.id.transfer_pwd_layout).setVisibility(
							View.VISIBLE);
				} else {
					isPayPassword = false;
					findViewById(R.id.transfer_pwd_setting_mc).setVisibility(
							View.VISIBLE);
					findViewById(R.id.transfer_pwd_setting).setOnClickListener(
							this);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These listeners stay outside the try so the buttons work even if parsing failed part
		// way.
		findViewById(R.id.transfer_recharge).setOnClickListener(this);

		findViewById(R.id.auction_bt).setOnClickListener(this);
	}

	void initView() {
	}

	// 竞价确认
	private Response.Listener<JSONObject> auctionList = new Response.Listener<JSONObject>() {

		// Handles the bid reply. -2 opens the login dialog. Otherwise, -1 shows the success dialog
		// and -999 shows the low-balance prompt, and in every non -2 case the server message is
		// also toasted afterwards.
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(AuctionActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					DataHandler.update = true;// 需要被刷新

					String name = ((TextView) findViewById(R.id.transfer_name))
							.getText().toString();// ---债权发布者
					String title = ((TextView) findViewById(R.id.transfer_desc_title))
							.getText().toString();// ---债权名称
					String auction_amount = ((TextView) findViewById(R.id.transfer_amount))
							.getText().toString();// ---标中金额

					// The message is built from what is currently on screen, including the amount
					// the user typed, not from values echoed by the server. Html.fromHtml turns
					// the font tags into colored spans.
					String content = "<font color=\"#333333\">您已在理财人</font><font color=\"#666666\">"
							+ name
							+ "</font><font color=\"#333333\">发布的“</font><font color=\"#FF0000\">"
							+ title
							+ "</font><font color=\"#333333\">”债权标中以<font color=\"#FF0000\">"
							+ auction_amount
							+ "</font><font color=\"#333333\">元的竞价竞拍成功!</font>";

					// OK dismisses the dialog and closes this screen. The second button opens the
					// bid records list for this claim without closing anything.
					warn_dialog = UIManager
							.getCommWarnDialog(
									AuctionActivity.this,
									R.layout.alertdialog_common,
									R.string.auction_success,
									Html.fromHtml(content),
									R.string.tv_ok,
									R.string.auction_record,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											warn_dialog.dismiss();
											AuctionActivity.this.finish();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// 竞拍记录
											Intent records = new Intent(
													AuctionActivity.this,
													AuctionRecordActivity.class);
											// AuctionRecordActivity copies key to value into its
											// request parameters, so the literal "creditorId" is
											// the parameter name and creditorId is its value. "32"
											// becomes that screen's request type.
											records.putExtra("key",
													"creditorId");
											records.putExtra("value",
													creditorId);
											records.putExtra("opt", "32");
											startActivity(records);
										}
									});
					warn_dialog.show();
				} else if (JSONManager.getError(jobj) == -999) {// 余额不足
					// Confirming opens WebViewActivity with no extras; the negative button only
					// closes the alert.
					new CusAlert.Builder(AuctionActivity.this).setTitle("余额不足")
							.setMessage("去充值页面充值！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent it = new Intent(
											AuctionActivity.this,
											WebViewActivity.class);
									startActivity(it);
								}
							})
							.setNegativeButton("取消", null)
							.show();
				}
				// Runs after the -1 and -999 branches as well, so a successful bid shows both the
				// dialog and a toast.
				Toast.makeText(AuctionActivity.this, JSONManager.getMsg(jobj),
						0).show();
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.transfer_recharge:// 充值
			UIManager.switch2Recharge(this);
			break;
		case R.id.transfer_pwd_setting:// 交易密码，去设置
			UIManager.switcher(AuctionActivity.this,
					AccountSecurityActivity.class);
			break;
		case R.id.auction_bt:// 确认标拍
			// Checked before any field is read, so a user without a trade password never reaches
			// the request.
			if (!isPayPassword) {// 如果没有设置交易密码
				Toast.makeText(AuctionActivity.this, "账户暂未设置交易密码，请前往设置",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String transfer_amount = ((TextView) findViewById(R.id.transfer_amount))
					.getText().toString();
			String transfer_pwd = ((TextView) findViewById(R.id.transfer_pwd))
					.getText().toString();
			// Only the amount is tested for empty; the password is passed on as typed, even if
			// empty.
			if (TextUtils.isEmpty(transfer_amount)) {
				Toast.makeText(AuctionActivity.this,
						getString(R.string.auction_bid) + "不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 竞价确认
			Map<String, String> p = DataHandler.getParameters("34");
			p.put("creditorId", "" + creditorId);
			p.put("amount", transfer_amount);
			// Only the 3DES-encrypted form of the password goes into the parameter map and the
			// URL.
			p.put("dealPwd", DataHandler.encrypt3DES(transfer_pwd));
			p.put("id", BaseApplication.getInstance().getUser_2().getId());
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(p), null, auctionList,
					DataHandler.getEor(this));
			requen.add(request);

			break;
		}
	}
}
