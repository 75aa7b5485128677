/*
 * Shows the details of one debt-transfer listing and lets the user bid on it, bookmark it, follow
 * its owner, report it, message the borrower or open related screens. The content views start
 * hidden behind a load box, and clicking that box sends a request built from the intent's id and
 * the current user's id. A successful reply is parsed into a DebtRightDetail, which initData
 * spreads over the layout and five expandable sections. dateHandler then starts a countdown: a
 * Timer thread posts a message every second, and a Handler on the main thread formats and
 * decrements the remaining seconds. The bookmark and follow buttons each switch between two
 * requests, and their listeners write the new state back so the next click takes the other path.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.ExpandableTextView;
import com.rennevel.view.LoadStatusBox;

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

/**
 * 债权转让确认详情界面
 */

public class TransferInfoActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * End time of the listing, parsed from the detail's remaining-time string; it stays null when
	 * that string is missing or unparsable.
	 */
	private Date remainDate;
	/**
	 * Seconds left until remainDate, counted against the current time cut to whole seconds. Each
	 * handler tick shows it and then lowers it by one.
	 */
	private long daterange;
	/**
	 * Runs on the main thread and receives one empty message per timer tick. Only it reads or
	 * changes daterange and the countdown views.
	 */
	private Handler handler;
	/**
	 * Non-null once a countdown has started, which keeps dateHandler from scheduling a second
	 * timer.
	 */
	private Timer timer;
	private TextView transfer_follow;
	/**
	 * Set from a non-empty attention id on load and flipped by the follow and unfollow listeners.
	 * onClick checks it first, so an unfollow sends the next click down the follow path even
	 * though the old attention id is still stored.
	 */
	private boolean isFollow;// 是否关注
	private TextView transfer_remainTime;
	private ImageView transfer_collect;
	private LoadStatusBox loadbox;
	/**
	 * Parsed listing detail. It is null until the first successful reply, and the click handlers
	 * read it without a check.
	 */
	private DebtRightDetail dr;
	private Button mButton;
	/**
	 * Set when the bid screen is opened. onResume uses it together with DataHandler.update to put
	 * the load box back into its loading state.
	 */
	private boolean isUpdate;// 投标后置为true，返回时刷新
	/**
	 * Full reply of the last successful detail request; the audit-subjects click forwards its
	 * "list" member.
	 */
	private JSONObject jobj;
	protected static final String TAG = "TransferInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hides both content containers until initData makes them visible again after a successful
		// reply.
		setContentView(R.layout.activity_transfer_comfirm);
		super.onCreate(savedInstanceState);
		findViewById(R.id.trnsfer_info_mc).setVisibility(View.INVISIBLE);
		findViewById(R.id.transfer_bt_mc).setVisibility(View.INVISIBLE);
		// initView must run here, before any reply can arrive, because initData and dateHandler
		// use transfer_collect, transfer_follow and transfer_remainTime, which are only assigned
		// in initView.
		init();
		initView();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle(R.string.transfer_desc_title);
	}

	protected void init() {
		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
		loadbox.setOnClickListener(this);
		// Puts the box into its loading state. In this class, the detail request itself is sent
		// only when the box is clicked.
		loadbox.loading();
	}

	/**
	 * Builds the detail query from operation code "31", the "id" extra and the logged-in user's
	 * id. Without extras, id stays null and the string "null" is sent. The reply goes to
	 * initRespon; failures go to the error listener, which is also given loadbox.
	 */
	public void setRequest() {
		Map<String, String> p = DataHandler.getParameters("31");
		Object id = null;
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().get("id");
		}
		p.put("id", id + "");
		p.put("userId", BaseApplication.getInstance().getUser_2().getId() + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initRespon,
				DataHandler.getEor(this, loadbox));
		requen.add(request);
	}

	/**
	 * Error code -2 shows the expired-login dialog and marks the box as failed. -1 is treated as
	 * success: the reply is stored and parsed. Any other code only shows the server's message.
	 */
	private Response.Listener<JSONObject> initRespon = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login_expired);
				loadbox.failed();
			} else {
				TransferInfoActivity.this.jobj = jobj;
				if (JSONManager.getError(jobj) == -1) {
					dr = JSON.parseObject(jobj.toString(), DebtRightDetail.class);
					initData();
				} else
					Toast.makeText(TransferInfoActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Fills every view from dr. It must run after initView, because it writes to views that
	 * initView looks up.
	 */
	private void initData(){
		findViewById(R.id.trnsfer_info_mc).setVisibility(View.VISIBLE);
		findViewById(R.id.transfer_bt_mc).setVisibility(View.VISIBLE);
		loadbox.success();
		DebtDetailAdapter adapter = new DebtDetailAdapter(this,null);
		adapter.setDebt(dr);
		adapter.notifyDataSetChanged();
		if(dr.getCBOAuditDetails()==null){
			// Empty string instead of null, so the CBO section shows blank text.
			dr.setCBOAuditDetails("");
		}
		((TextView) findViewById(R.id.transfer_state)).setText(PersonUtils.getCreditorStatus(
				getResources(), dr.getCreditorStatus()));
		// The bid button stays visible only while the status is 1. dateHandler and the check at
		// the end of this method can still hide it, and nothing here shows it again.
		if(dr.getCreditorStatus()!=1){// 状态不是1时隐藏投标按钮
			findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.transfer_title)).setText(dr.getCreditorTitle());
		((TextView) findViewById(R.id.transfer_num)).setText(getResources().getText(
				R.string.invest_desc_bianhao)
				+ dr.getDebtNo());

		((TextView) findViewById(R.id.transfer_principal)).setText("￥"
				+ StringManager.parseAmount(dr.getPrincipal()));

		((TextView) findViewById(R.id.transfer_auction_price)).setText("￥"
				+ StringManager.parseAmount(dr.getAuctionBasePrice()));
		((TextView) findViewById(R.id.transfer_desc)).setText(dr.getCreditorReason());
		((TextView) findViewById(R.id.transfer_borrowername)).setText(PersonUtils.getName(dr
				.getBorrowername()));

		String max_price = StringManager.parseAmount(dr.getMaxOfferPrice());

		((TextView) findViewById(R.id.transfer_now_price)).setText("￥" + max_price);

		// Status 3 shows the overdue text at once. Any other status starts the countdown, unless a
		// timer is already running.
		dateHandler();

		// An empty or missing attention-debt id means not bookmarked; the click handler uses the
		// same test to choose between adding and removing.
		if (dr.getAttentionDebtId() == null || dr.getAttentionDebtId().equals("")) {
			transfer_collect.setImageResource(PersonUtils.getIsCollectIcon(false));
		} else {
			transfer_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
		}

		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(dr.getBorrowerheadImg()),
				(ImageView) this.findViewById(R.id.transfer_head),
				ImageManager.getNewsHeadOptions());

		// A stored attention id means the user already follows. isFollow is only set here, never
		// cleared, so it keeps false from its default when no id is present.
		if (dr.getAttentionId() != null && !dr.getAttentionId().equals("")) {
			isFollow = true;
			transfer_follow.setText(getString(R.string.invest_detail_unfollow));
		} // 是否关注

		ImageManager.getInstance().displayImage(PersonUtils.getImgPath(dr.getCreditRating()),
				(ImageView) this.findViewById(R.id.transfer_rank),
				ImageManager.getNewsHeadOptions());

		String borrow = PersonUtils.getRecord(getResources().getString(R.string.invest_record),
				dr.getBorrowSuccessNum(), getResources()
						.getString(R.string.invest_paymentNormal), dr.getBorrowFailureNum(),
				getResources().getString(R.string.invest_FailureNum));
		((TextView) findViewById(R.id.transfer_borrowNum)).setText(Html.fromHtml(borrow));

		String payment = PersonUtils.getRecord(
				getResources().getString(R.string.invest_paymentRecord),
				dr.getRepaymentNormalNum(), getResources()
						.getString(R.string.invest_paymentNormal), dr.getRepaymentOverdueNum(),
				getResources().getString(R.string.invest_paymentlate));
		((TextView) findViewById(R.id.transfer_repaymentNum)).setText(Html.fromHtml(payment));

		ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.sample1)
				.findViewById(R.id.expand_text_view);
		ExpandableTextView expTv2 = (ExpandableTextView) findViewById(R.id.sample2)
				.findViewById(R.id.expand_text_view);
		ExpandableTextView expTv3 = (ExpandableTextView) findViewById(R.id.sample3)
				.findViewById(R.id.expand_text_view);
		ExpandableTextView expTv4 = (ExpandableTextView) findViewById(R.id.sample4)
				.findViewById(R.id.expand_text_view);
		ExpandableTextView expTv5 = (ExpandableTextView) findViewById(R.id.sample5)
				.findViewById(R.id.expand_text_view);

		String keyColor = "#333333";
		String valueColor = "#666666";
		StringBuilder buider = new StringBuilder();
		// The overdue line has only two wordings, chosen from the boolean flag.
		String hasOverdue = "未逾期";
		if (dr.getHasOverdue())
			hasOverdue = "已逾期";
		if (dr.getReceiveTime() == null)
			dr.setReceiveTime("");
		buider.append("<div style=\"color:#333333\">")
				.append(PersonUtils.gethtmlText(keyColor, "借款金额：", "#18b15f",
						"￥" + StringManager.parseDouble(dr.getAmount())))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>投标本金：", valueColor,
						"￥" + StringManager.parseDouble(dr.getCorpus())))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>年利率：", valueColor, dr.getApr() + "%"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>本息合计应收金额：", valueColor,
						"￥" + StringManager.parseDouble(dr.getReceiveMoney())))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>已收金额：", valueColor,
						"￥" + StringManager.parseDouble(dr.getHasReceiveMoney())))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>剩余应收金额：", valueColor,
						"￥" + StringManager.parseDouble(dr.getRemainReceiveMoney())))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>待收本金：", valueColor,
						"￥" + StringManager.parseDouble(dr.getReceiveCorpus())))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>逾期情况：", valueColor, hasOverdue))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>还款日期：", valueColor,
						dr.getReceiveTime()));

		expTv1.setHtmlText(Html.fromHtml(buider.toString()));
		expTv2.setText(dr.getBorrowDetails());
		expTv3.setText(dr.getCBOAuditDetails());

		// Cuts the registration time to its day. parse reads only the leading yyyy-MM-dd part and
		// ignores the rest. A null or unparsable value throws, and the "--" placeholder is kept.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String registerTime = "--";
		try {
			registerTime = sd.format(sd.parse(dr.getRegistrationTime()));
		} catch (Exception e) {
		}

		StringBuilder history = new StringBuilder();
		history.append("<div style=\"color:#333333\">")
				.append(PersonUtils.gethtmlText(keyColor, "　　注册时间：", valueColor, registerTime))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>成功借款次数：", valueColor,
						dr.getSuccessBorrowNum() + "次"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>正常还款次数：", valueColor,
						dr.getNormalRepaymentNum() + "次"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>逾期还款次数：", valueColor,
						dr.getOverdueRepamentNum() + "次"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>　待还款金额：", valueColor,
						StringManager.parseDouble(dr.getReimbursementAmount()) + "元"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>共计借入金额：", valueColor,
						StringManager.parseDouble(dr.getBorrowingAmount()) + "元"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>　理财标笔数：", valueColor,
						dr.getFinancialBidNum() + "次"))
				.append(PersonUtils.gethtmlText(keyColor, "<br/>　待收款金额：", valueColor,
						StringManager.parseDouble(dr.getPaymentAmount()) + "元")).append("</div>");

		expTv4.setHtmlText(Html.fromHtml(history.toString()));

		// Bonus type 1 shows a fixed amount in yuan, and type 2 shows a percentage of the loan
		// total. Any other value shows the no-reward text.
		String bonusStr;
		if (dr.getBonusType() == 1)
			bonusStr = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(keyColor, "固定奖金: ", valueColor, dr.getBonus())
					+ " 元</div>";
		else if (dr.getBonusType() == 2)
			bonusStr = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(keyColor, "按借款总额", valueColor,
							dr.getAwardScale() + "%") + "进行奖励</div>";
		else
			bonusStr = "不设置奖励";

		expTv5.setHtmlText(Html.fromHtml(bonusStr));
		
		// && binds before ||, so the button is hidden when the status is neither 1 nor 2, or when
		// the borrower name equals the current user's username. Together with the earlier status
		// check, the button survives only for status 1 when the viewer is not the borrower.
		if (dr.getCreditorStatus() != 1 && dr.getCreditorStatus() != 2
				|| dr.getBorrowername().equals(BaseApplication.getInstance().getUser_2().getUsername()))
			findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
	}
	
	/**
	 * Sets the five section titles and gives each expandable body placeholder text. It also looks
	 * up the views that later code writes to and routes their clicks to onClick.
	 */
	void initView() {
		((TextView) findViewById(R.id.sample1).findViewById(R.id.expandable_title)).setText("债权详情");
		((TextView) findViewById(R.id.sample2).findViewById(R.id.expandable_title)).setText("借款标详细描述");
		((TextView) findViewById(R.id.sample3).findViewById(R.id.expandable_title)).setText("CBO风控体系审核");
		((TextView) findViewById(R.id.sample4).findViewById(R.id.expandable_title)).setText("历史记录");
		((TextView) findViewById(R.id.sample5).findViewById(R.id.expandable_title)).setText("投标奖励");

		((ExpandableTextView) findViewById(R.id.sample1).findViewById(R.id.expand_text_view))
				.setText("　");
		((ExpandableTextView) findViewById(R.id.sample2).findViewById(R.id.expand_text_view))
				.setText("　");
		((ExpandableTextView) findViewById(R.id.sample3).findViewById(R.id.expand_text_view))
				.setText("　");
		((ExpandableTextView) findViewById(R.id.sample4).findViewById(R.id.expand_text_view))
				.setText("　");
		((ExpandableTextView) findViewById(R.id.sample5).findViewById(R.id.expand_text_view))
				.setText(" ");
		transfer_remainTime = (TextView) this.findViewById(R.id.transfer_remainTime);

		findViewById(R.id.transfer_bt).setOnClickListener(this);
		findViewById(R.id.transfer_mail).setOnClickListener(this);
		findViewById(R.id.transfer_report).setOnClickListener(this);
		findViewById(R.id.transfer_audit_subjects).setOnClickListener(this);
		findViewById(R.id.transfer_records_bill).setOnClickListener(this);// 竞标记录
		findViewById(R.id.transfer_borrowername).setOnClickListener(this);
		findViewById(R.id.transfer_head).setOnClickListener(this);// 去借款人个人信息
		findViewById(R.id.transfer_borrowerinfo).setOnClickListener(this);
		findViewById(R.id.borrower_info).setOnClickListener(this);
		transfer_collect = (ImageView) findViewById(R.id.transfer_collect);
		transfer_collect.setOnClickListener(this);
		transfer_follow = (TextView) findViewById(R.id.transfer_follow);
		transfer_follow.setOnClickListener(this);
	}

	/**
	 * Decides between the expired text and a live countdown, using the creditor status and the
	 * parsed end time.
	 */
	private void dateHandler() {

		if (dr.getCreditorStatus() == 3) {
			findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
			transfer_remainTime.setText(getString(R.string.overdue));
		} else {
			// A reload of the detail returns here, so the running countdown keeps its own
			// daterange and no second timer is added.
			if (timer != null)
				return;
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = null;
			try {
				// The format is built before parsing, so sdf is non-null below even when
				// getRemainTime() is null and toString throws.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				remainDate = sdf.parse(dr.getRemainTime().toString());// 求出结束时间
				cal.setTime(remainDate);
			} catch (Exception e1) {
			}

			Date curDate = null;// 当前时间
			try {
				// Formatting and reparsing now drops the milliseconds, so daterange comes out in
				// whole seconds.
				curDate = sdf.parse(sdf.format(new Date()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// When the end time failed to parse, daterange keeps its current value (0 on the first
			// run). The handler below then shows the expired text on its first tick and cancels
			// the timer.
			if (remainDate != null) {
				cal.setTime(curDate);
				Date d1 = cal.getTime();
				cal.setTime(remainDate);
				Date d2 = cal.getTime();
				daterange = (d2.getTime() - d1.getTime()) / 1000;// 计算差
				// An end time at or before now hides the bid button and shows the expired text
				// without starting a timer.
				if (daterange <= 0) {
					findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
					transfer_remainTime.setText(getString(R.string.overdue));
					return;
				}
			}

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (daterange <= 0) {
						transfer_remainTime.setText(getString(R.string.overdue));
						findViewById(R.id.transfer_bt_mc).setVisibility(View.GONE);
						timer.cancel();
					} else {
						// Splits the remaining seconds into days, hours, minutes and seconds. For
						// 90061: days 90061/86400 = 1, hours (90061/3600)%24 = 25%24 = 1, minutes
						// (90061/60)%60 = 1501%60 = 1, seconds 90061%60 = 1, giving "1天1时1分1秒".
						long day = daterange / 24 / 60 / 60;
						long minute = (daterange / 60) % 60;
						long hour = (daterange / 60 / 60) % 24;
						long seconds = daterange % 60;
						String v = day + "天" + hour + "时" + minute + "分" + seconds + "秒";
						transfer_remainTime.setText(v);
						// Counting down here, on the main thread, keeps daterange out of the timer
						// thread.
						daterange--;
					}
				}
			};

			timer = new java.util.Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					// The timer thread does not touch views. It only posts a message so the
					// handler updates them on the main thread.
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
			// The first tick comes at once and then every 1000 ms. The handler cancels the timer
			// when daterange reaches 0.
			timer.schedule(timerTask, 0, 1000);
		}
	}

	@Override
	protected void onResume() {
		// Only after a bid screen was opened from here and DataHandler.update is set does the box
		// go back to loading. isUpdate is cleared so this happens once per bid.
		if (DataHandler.update && isUpdate) {
			isUpdate = false;
			loadbox.loading();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks, and removes messages already queued for the handler, so no view is
		// updated after the activity is gone.
		if (timer != null)
			timer.cancel();
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The user is read again on each click, so login state changes made elsewhere are seen.
		User user = BaseApplication.getInstance().getUser_2();
		boolean isLogged = user.isLogged();
		Intent it = null;
		switch (v.getId()) {
		case R.id.loadStatusBox:
			setRequest();
			break;
		case R.id.transfer_bt:
			// 投标按钮
			if (!isLogged) {
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login);
			} else {
				it = new Intent(TransferInfoActivity.this, TenderBidActivity.class);// 跳到普通投标界面
				// Flag 2 tells the bid screen that this is a transfer bid; the creditor id
				// identifies which one.
				it.putExtra("X_X", 2);// 债权转让的标志2
				it.putExtra("creditorId", dr.getCreditorid());
				startActivity(it);
				isUpdate = true;
			}

			break;
		case R.id.transfer_collect:
			// 收藏 取消
			if (!isLogged) {
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login);
				return;
			}
			// Chooses the request from the stored attention-debt id: empty or null sends bookmark
			// request "73" with the listing's sign, otherwise it sends removal request "154" with
			// that id.
			String attentionDebtId = dr.getAttentionDebtId();
			if (attentionDebtId == null || attentionDebtId.equals("")) {
				Map<String, String> p2 = DataHandler.getParameters("73");
				p2.put("id", user.getId());
				p2.put("sign", dr.getSign());
				JsonObjectRequest colReq = new JsonObjectRequest(DataHandler.getBuildUrl(p2), null,
						collectListen, DataHandler.getEor(this));
				requen.add(colReq);
			} else {
				Map<String, String> p2 = DataHandler.getParameters("154");
				p2.put("userId", user.getId());
				p2.put("attentionDebtId", attentionDebtId);
				JsonObjectRequest colReq = new JsonObjectRequest(DataHandler.getBuildUrl(p2), null,
						hasCollectListen, DataHandler.getEor(this));
				requen.add(colReq);
			}
			break;
		case R.id.borrower_info:
		case R.id.transfer_head:
			// Both the avatar and the borrower-info row open the borrower screen with the
			// borrower's id.
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("id", dr.getBorrowerId());
			UIManager.switcher(this, BorrowerInfoActivity.class, info);
			break;
		case R.id.transfer_follow:
			// 关注 取消
			if (!isLogged) {
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login);
				return;
			}
			String attentionId = dr.getAttentionId();
			// Sends follow request "71" when not following or when no attention id is stored;
			// otherwise it sends unfollow request "150" with the stored id.
			if (!isFollow || attentionId == null || attentionId.equals("")) {
				Map<String, String> p1 = DataHandler.getParameters("71");
				p1.put("id", user.getId());
				p1.put("debtUserIdSign", dr.getDebtUserIdSign());
				JsonObjectRequest folReq = new JsonObjectRequest(DataHandler.getBuildUrl(p1), null,
						followListen, DataHandler.getEor(this));
				requen.add(folReq);
			} else {
				Map<String, String> p1 = DataHandler.getParameters("150");
				p1.put("attentionId", attentionId);
				JsonObjectRequest folReq = new JsonObjectRequest(DataHandler.getBuildUrl(p1), null,
						hasfollowListen, DataHandler.getEor(this));
				requen.add(folReq);
			}
			break;
		case R.id.transfer_report:
			if (!isLogged) {
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login);
				return;
			}
			Intent report = new Intent(this, InvestReportActivity.class);
			report.putExtra("borrowername", dr.getBorrowername());
			report.putExtra("bidUserIdSign", dr.getDebtUserIdSign());// userid加密后
			report.putExtra("sign", dr.getSign());
			report.putExtra("pageType", 2);// 债权转让是2
			startActivity(report);
			break;
		case R.id.transfer_mail:// 站内信
			if (!isLogged) {
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login);
				return;
			}
			Intent i = new Intent(TransferInfoActivity.this, SendMessageActivity.class);
			i.putExtra("receiverName", dr.getBorrowername());
			startActivity(i);
			break;
		case R.id.transfer_audit_subjects:
			it = new Intent(TransferInfoActivity.this, AuditSubjectsActivity.class);
			try {
				// Passes the stored detail reply's "list" member as a string. If the member is
				// absent, the exception is printed and the screen still opens without it.
				it.putExtra("list", jobj.get("list").toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(it);
			break;
		case R.id.transfer_records_bill:// 竞标记录
			Intent records = new Intent(this, AuctionRecordActivity.class);
			records.putExtra("key", "creditorId");
			records.putExtra("value", dr.getCreditorid());
			// The records screen is told to query operation "32" keyed by this listing's creditor
			// id.
			records.putExtra("opt", "32");
			startActivity(records);
			break;
		default:
			break;
		}

	}
	/**
	 * A successful bookmark reply switches the icon and stores the returned attention-debt id, so
	 * the next click removes the bookmark. A reply without that id keeps the field empty, and the
	 * next click bookmarks again.
	 */
	private Response.Listener<JSONObject> collectListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {// 未登录,提示登录
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {// 修改背景图片
					transfer_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
					try {
						dr.setAttentionDebtId(jobj.getString("attentionDebtId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(TransferInfoActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * A successful removal clears the attention-debt id and resets the icon, so the next click
	 * bookmarks again. For any result other than -2, the server message is shown.
	 */
	private Response.Listener<JSONObject> hasCollectListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {// 未登录,提示登录
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {// 修改背景图片
					transfer_collect.setImageResource(PersonUtils.getIsCollectIcon(false));
					dr.setAttentionDebtId("");
				}
				Toast.makeText(TransferInfoActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * A successful follow reply stores the returned attention id and sets isFollow, so the next
	 * click sends the unfollow request with that id.
	 */
	private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {// 未登录,提示登录
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					try {
						dr.setAttentionId(jobj.get("attentionId").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					isFollow=true;
					transfer_follow.setText(getResources().getString(R.string.invest_detail_hasfollow));
				}
				Toast.makeText(TransferInfoActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * A successful unfollow only clears isFollow. The old attention id stays in dr, and onClick's
	 * isFollow check is what routes the next click to the follow request.
	 */
	private Response.Listener<JSONObject> hasfollowListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {// 未登录,提示登录
				UIManager.getLoginDialog(TransferInfoActivity.this, R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					isFollow=false;
					transfer_follow.setText(getString(R.string.invest_detail_follow));
				}
				Toast.makeText(TransferInfoActivity.this, JSONManager.getMsg(jobj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
