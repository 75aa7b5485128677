/*
 * Shows the state of a credit-right offered for transfer by bidding. It loads the highest bid and
 * the bid end time, counts down the time left once a second, and lets the owner close the deal at
 * the highest bid. init sends the first request, and initListen passes the reply to initData,
 * which fills the fields and then starts the countdown in dateHandler. The countdown uses a Timer
 * thread that only posts messages to a Handler, so the TextView is updated on the main thread;
 * onDestroy stops both. The deal button either warns that there are no bids or asks for
 * confirmation and sends the deal request, whose reply goes to dealListen.
 */
package com.rennevel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditorStutusTransferActivity extends CreditorStatusBaseActivity{

	private TextView creditor_status_hightestBid, creditor_status_bidRemainTime;
	private Handler handler;
	private Timer timer;
	/**
	 * Seconds left until the bid ends. The handler lowers it by one on each tick, and at zero or
	 * below the view shows the overdue text.
	 */
	private long daterange;
	private AlertDialog mDialog;
	/**
	 * Bid end time parsed from bidRemainTime. It stays null if parsing fails, and then dateHandler
	 * skips its early overdue check.
	 */
	private Date remainDate;
	private RequestQueue requen;
	private Dialog warn_dialog;
	/**
	 * Zero means nobody has bid yet. onClick compares it exactly with 0.00 to choose the warning
	 * dialog, and it also holds 0.00 before the first reply arrives.
	 */
	private double hightestBid = 0.00;
	private static final String TAG = "CreditorStutusTransferActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_creditor_status_transfer);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.creditor_status_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		creditor_status_hightestBid = (TextView) findViewById(R.id.creditor_status_hightestBid);
		creditor_status_bidRemainTime = (TextView) findViewById(R.id.creditor_status_bidRemainTime);
		findViewById(R.id.creditor_status_deal).setOnClickListener(this);
		findViewById(R.id.creditor_stutus_auction_record).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		// Kept in a field so the deal request sent from onClick reuses the same queue.
		requen = Volley.newRequestQueue(this);
		Map<String, String> p = DataHandler.getParameters("47");
		// The launching intent must carry extras. A missing "sign" is sent as the text "null"
		// because of the string concatenation.
		Object sign = getIntent().getExtras().get("sign");
		p.put("sign", "" + sign);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen, DataHandler
						.getEor(this));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			initData(jobj);
		}
	};

	private void initData(JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		// Any error code other than -1 counts as failure: the server message is toasted and no
		// countdown is started.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
		} else {
			try {
				// 最高竞标金额格式转化。
				hightestBid = jobj.getDouble("hightestBid");
				((TextView) findViewById(R.id.creditor_status_hightestBid)).setText(jobj.get("hightestBid").toString()+"元");
				((TextView) findViewById(R.id.creditor_status_bidRemainTime)).setText(jobj.get("bidRemainTime").toString());
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = jobj.get("bidRemainTime").toString();
				try {
					// On a parse failure remainDate keeps its earlier value, which is null on the
					// first load, while the view still shows the raw string.
					remainDate = df.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs outside the try blocks, so the countdown starts even after a JSON error.
			dateHandler();
			
			findViewById(R.id.creditor_status_deal).setOnClickListener(this);
		}
	}

	/**
	 * 时间处理
	 */
	private void dateHandler() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			remainDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(remainDate.toString());
			cal.setTime(remainDate);
		} catch (Exception e) {
		}
		Date curDate = null;
		try {
			// Sending the current time through the formatter and back drops the milliseconds, so
			// the difference below is a whole number of seconds.
			curDate = sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (remainDate != null) {
			cal.setTime(curDate);
			Date d1 = cal.getTime();
			cal.setTime(remainDate);
			Date d2 = cal.getTime();
			// For example, an end time of 12:00:00 and a current time of 11:58:30 give 90 seconds.
			daterange = (d2.getTime() - d1.getTime()) / 1000;
			// When the bid has already ended, the method returns before creating handler or timer,
			// so both stay null. onDestroy checks for that.
			if (daterange <= 0) {
				creditor_status_bidRemainTime.setText(getString(R.string.overdue));
				return;
			}
		}
		// When remainDate is null, the countdown still starts with the current daterange, which is
		// 0 on the first load. The first tick then shows overdue and cancels the timer.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (daterange <= 0) {
					creditor_status_bidRemainTime.setText(getString(R.string.overdue));
					timer.cancel();
				} else {
					long day = 0, minute = 0, hour = 0, seconds = 0;
					// For example, 90061 seconds gives day 1, hour 25 % 24 = 1, minute 1501 % 60 =
					// 1 and seconds 1.
					day = daterange / (60 * 60 * 24);
					hour = (daterange / (60 * 60) % 24);
					minute = (daterange / 60) % 60;
					seconds = daterange % 60;
					String v = day + "天" + hour + "时" + +minute
							+ "分" + seconds + "秒";
					creditor_status_bidRemainTime.setText(v);
					// The count drops after it is shown. Once it reaches zero, the next tick takes
					// the overdue branch.
					daterange--;
				}
			}
		};
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so it only posts a message and leaves
				// the view work to the handler.
				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		};
		// The first tick runs at once, then one runs every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}

	private void inputdealpwd() {
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks, and clearing the handler drops ticks already
		// queued, so no update reaches the views after destruction.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.creditor_status_deal:
			// With no bids, both dialog buttons only dismiss the dialog and nothing is sent.
			if (hightestBid == 0.00) {
				warn_dialog = UIManager.getCommWarnDialog(this,
						R.layout.alertdialog_common, R.string.tv_sure_deal,
						"对不起！该债权暂时没有用户参与竞拍，暂时不能成交！",
						R.string.tv_ok,
						R.string.tv_cancel,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								warn_dialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								warn_dialog.dismiss();
							}
						});
				warn_dialog.show();
			}else {
				Object transfer_price = getIntent().getExtras().get("transfer_price");
				Object name = getIntent().getExtras().get("name");
				// The confirmation shows the highest-bid text as displayed, "元" suffix included.
				String content = "<font color=\"#333333\">您是否确定以</font><font color=\"#FF0000\">"+creditor_status_hightestBid.getText()+"</font><font color=\"#333333\"></font><font color=\"#333333\">转让此债权</font><font color=\"#333333\"></font>";
				warn_dialog = UIManager.getCommWarnDialog(this,
						R.layout.alertdialog_common, R.string.tv_sure_deal,
						Html.fromHtml(content),
						R.string.tv_ok,
						R.string.tv_cancel,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								warn_dialog.dismiss();
								// Confirming sends the deal request with the same "sign" extra,
								// and dealListen handles the reply.
								Map<String, String> p2 = DataHandler.getParameters("158");
								Object sign = getIntent().getExtras().get("sign");
								p2.put("sign", "" + sign);
								JsonObjectRequest request = new JsonObjectRequest(
										DataHandler.getBuildUrl(p2), null, dealListen, DataHandler
												.getEor(CreditorStutusTransferActivity.this));
								requen.add(request);
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								warn_dialog.dismiss();
							}
						});
				warn_dialog.show();
			}
			break;
		case R.id.creditor_stutus_auction_record:
			// Passes "sign" both on its own and as a key/value pair with an opt code. This is the
			// same extras layout that CreditorTransferDetailsActivity reads to build its request.
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("sign", "" + getIntent().getExtras().get("sign"));
			p.put("key", "sign");
			p.put("value", "" + getIntent().getExtras().get("sign"));
			p.put("opt", "52");
			UIManager.switcher(this, AuctionRecordActivity.class, p);
			break;
		default:
		// Other view ids go to the base activity's handler.
		super.onClick(view);
			break;
		}
	}
	
	private Response.Listener<JSONObject> dealListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// The server message is toasted either way. Only on success is the refresh broadcast
			// sent and the screen closed.
			Toast.makeText(CreditorStutusTransferActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			if (JSONManager.getError(jobj) == -1) {
				sendBroadcast(new Intent("com.haoyidai.refresh_trans_list"));
				finish();
			}
		}
	};
}
