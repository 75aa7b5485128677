/*
 * Shows the details of one borrowing bid, and lets the user follow the borrower, bookmark the bid,
 * report, message, calculate returns or continue to a page chosen by the caller. The layout is
 * hidden at start. A click on the load box calls setRequest, and initListen passes a successful
 * reply to initData, which fills every section from the map mData. When the bid is still open,
 * initData starts dateHandler, where a Timer posts one message per second to a Handler that counts
 * down daterange in seconds. The follow and bookmark listeners write the new server ids back into
 * mData, so the next click on the same control sends the opposite request.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.AuditSubjectAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.User;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.UIManager;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;
import com.rennevel.view.ExpandableTextView;
import com.rennevel.view.LoadStatusBox;
import com.rennevel.view.NumberProgressBar;

import java.text.DecimalFormat;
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

public class InvestDetailsActivity extends BaseActivity2 implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView invest_details_title, invest_details_num,
			invest_details_state, invest_details_purpose, invest_details_money,
			invest_details_annualRate, invest_details_deadline,
			invest_details_paymentMode, invest_details_paymentTime,
			invest_details_associates, invest_details_remainTime,
			invest_details_borrowername, invest_details_borrowNum,
			invest_details_repaymentNum, invest_progress_text;
	private ImageView invest_details_borrowtype, inves_details_head,
			inves_details_vip, inves_details_rank, invest_collect;
	private Button invest_detail_follow, mButton;
	private NumberProgressBar invest_progress;
	private Dialog mDialog;
	private View invest_details_borrowUser, invest_details_report,
			invest_details_mail, invest_details_clac, sublvWrapper;
	private LoadStatusBox loadbox;
	private RequestQueue requen;
	private Timer timer;
	private Handler handler;
	/**
	 * Response fields from initData. Listeners and onClick later add or overwrite keys
	 * (attentionId, attentionBidId, pageType, receiverName), and the same map is handed to the
	 * next screens.
	 */
	private Map<String, Object> mData;
	private String TAG = InvestDetailsActivity.class.getSimpleName();
	private ActionSlideExpandableListView list;
	private Date remainDate;
	/**
	 * Set only when the default bid page is opened from invest_bt; onResume clears it and reloads
	 * once DataHandler.update is also true.
	 */
	private boolean isUpdate;
	public static final String PAGE_TYPE = "page_type";

	/**
	 * Read from the extras in init and stays 0 (PAGE_TYPE_DEFAULT) when there are none; it picks
	 * the button label, the hidden sections and the target of invest_bt.
	 */
	private int pageType;
	public static final int PAGE_TYPE_DEFAULT = 0;
	public static final int PAGE_TYPE_BORROW_REVIEW = 1;
	public static final int PAGE_TYPE_BORROW_DATA = 2;
	public static final int PAGE_TYPE_BORROW_BILL = 3;
	public static final int PAGE_TYPE_FINANCIAL_BILL = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Content hidden until initData succeeds, so the user sees only the load box while the
		// request runs.
		setContentView(R.layout.activity_invest_details);
		super.onCreate(savedInstanceState);
		findViewById(R.id.invest_details_mc).setVisibility(View.INVISIBLE);
		findViews();
		init();
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("标的详情");
		setRightMenuMode(1);
	}

	/**
	 * Binds views and click listeners; the four expandable sections get their titles and a
	 * one-space placeholder that initData later replaces with HTML.
	 */
	protected void findViews() {
		invest_details_title = (TextView) findViewById(R.id.invest_details_title);
		invest_details_num = (TextView) findViewById(R.id.invest_details_num);

		invest_details_state = (TextView) findViewById(R.id.invest_details_state);
		invest_details_purpose = (TextView) findViewById(R.id.invest_details_purpose);
		invest_details_money = (TextView) findViewById(R.id.invest_borrow_money);
		invest_details_annualRate = (TextView) findViewById(R.id.invest_details_annualRate);
		invest_details_deadline = (TextView) findViewById(R.id.invest_details_deadline);
		invest_details_paymentMode = (TextView) findViewById(R.id.invest_details_paymentMode);
		invest_details_paymentTime = (TextView) findViewById(R.id.invest_details_paymentTime);
		invest_details_associates = (TextView) findViewById(R.id.invest_details_associates);
		invest_details_remainTime = (TextView) findViewById(R.id.invest_details_remainTime);

		invest_details_borrowername = (TextView) findViewById(R.id.invest_details_borrowername);
		invest_details_borrowername.setOnClickListener(this);
		invest_details_borrowNum = (TextView) findViewById(R.id.invest_details_borrowNum);
		invest_details_repaymentNum = (TextView) findViewById(R.id.invest_details_repaymentNum);

		invest_progress_text = (TextView) findViewById(R.id.invest_progress_text);
		invest_progress = (NumberProgressBar) findViewById(R.id.invest_progress);

		inves_details_rank = (ImageView) findViewById(R.id.inves_details_rank);
		inves_details_head = (ImageView) findViewById(R.id.inves_details_head);
		inves_details_head.setOnClickListener(this);
		inves_details_vip = (ImageView) findViewById(R.id.inves_details_vip);
		invest_details_borrowtype = (ImageView) findViewById(R.id.invest_details_borrowtype);

		invest_collect = (ImageView) findViewById(R.id.invest_collect);
		invest_collect.setOnClickListener(this);
		invest_detail_follow = (Button) findViewById(R.id.invest_detail_follow);
		invest_detail_follow.setOnClickListener(this);
		invest_details_borrowUser = findViewById(R.id.invest_details_borrowUser);
		invest_details_borrowUser.setOnClickListener(this);
		invest_details_report = findViewById(R.id.invest_details_report);
		invest_details_report.setOnClickListener(this);
		invest_details_mail = findViewById(R.id.invest_details_mail);
		invest_details_mail.setOnClickListener(this);

		invest_details_clac = findViewById(R.id.invest_details_clac);
		invest_details_clac.setOnClickListener(this);

		findViewById(R.id.invest_details_question).setOnClickListener(this);
		findViewById(R.id.borrower_records_bill).setOnClickListener(this);
		findViewById(R.id.invest_audit_subjects).setOnClickListener(this);

		mButton = (Button) findViewById(R.id.invest_bt);

		((TextView) findViewById(R.id.sample1).findViewById(
				R.id.expandable_title)).setText("详细描述");

		((TextView) findViewById(R.id.sample3).findViewById(
				R.id.expandable_title)).setText("CBO风控体系审核");

		((TextView) findViewById(R.id.sample4).findViewById(
				R.id.expandable_title)).setText("历史记录");

		((TextView) findViewById(R.id.sample5).findViewById(
				R.id.expandable_title)).setText("投标奖励");

		((ExpandableTextView) findViewById(R.id.sample1).findViewById(
				R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample3).findViewById(
				R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample4).findViewById(
				R.id.expand_text_view)).setText("　");
		((ExpandableTextView) findViewById(R.id.sample5).findViewById(
				R.id.expand_text_view)).setText(" ");
	}

	/**
	 * Any pageType outside 1 to 4 leaves the button with its layout text and, on click, opens the
	 * bid page.
	 */
	protected void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
		} else {
			pageType = bundle.getInt(PAGE_TYPE);
		}

		switch (pageType) {
		case PAGE_TYPE_BORROW_REVIEW:
			mButton.setText(R.string.invest_detail_btn_data);
			break;
		case PAGE_TYPE_BORROW_DATA:
			mButton.setText(R.string.invest_detail_btn_data);
			break;
		case PAGE_TYPE_BORROW_BILL:
			mButton.setText(R.string.invest_detail_btn_bill);
			break;
		case PAGE_TYPE_FINANCIAL_BILL:
			mButton.setText(R.string.invest_detail_btn_bill);
			break;
		default:
			break;
		}

		// One Volley queue per activity, used by setRequest and by the follow and bookmark clicks.
		requen = Volley.newRequestQueue(this);
		loadbox = (LoadStatusBox) findViewById(R.id.loadStatusBox);
		// Clicks on the load box are routed to onClick, whose loadStatusBox case is the only place
		// setRequest is called.
		loadbox.setOnClickListener(this);
		loadbox.loading();
	}

	/**
	 * Builds the detail request from parameter set "11" with the bid id from the extras and the
	 * current user id.
	 */
	public void setRequest() {
		Map<String, String> p = DataHandler.getParameters("11");
		Bundle bundle = getIntent().getExtras();
		Object borrowId = null;
		if (bundle == null) {
		} else {
			// With no extras borrowId stays null, and the concatenation below sends the text
			// "null" as the id.
			borrowId = bundle.get("borrowId");
		}
		Log.d("way", "**** invest ID " + borrowId + " ***** pageType: "
				+ pageType + " *****");
		p.put("borrowId", borrowId + "");
		p.put("userId", (BaseApplication.getInstance().getUser_2().getId()) + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(p), null, initListen,
				DataHandler.getEor(this, loadbox));
		requen.add(request);
	}

	/**
	 * Error code -2 asks for login again and -1 means success; any other code marks the load box
	 * failed and shows the server message.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login_expired);
				loadbox.failed();
			} else if (JSONManager.getError(jobj) == -1) {
				initData(jobj);
			} else {
				loadbox.failed();
				Toast.makeText(InvestDetailsActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Fills every section from the reply. Most keys are read with get(...).toString(), so a
	 * missing key throws NullPointerException, and the casts and Integer parses expect numeric
	 * fields.
	 */
	protected void initData(JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		findViewById(R.id.invest_details_mc).setVisibility(View.VISIBLE);
		loadbox.success();
		mData = JSONManager.getMapForJson(jobj);
		// Copies "borrowid" under "borrowId", so the next screens can read the id under either
		// spelling.
		mData.put("borrowId", mData.get("borrowid").toString());
		// Supplies an empty default for the audit text, so the toString call for section three
		// cannot hit null.
		JSONManager.setMapDef(mData, "CBOAuditDetails", "");
		// Prints the amount with no grouping, no trailing zeros and at most 11 decimals: 5000.50
		// becomes "5000.5".
		DecimalFormat df = new DecimalFormat("############.###########");
		invest_details_title.setText(mData.get("borrowTitle").toString());
		invest_details_num.setText(getText(R.string.invest_desc_bianhao)
				+ mData.get("no").toString());
		int stutus = (Integer) mData.get("borrowStatus");

		String state = PersonUtils.getborrowStatus(getResources(), stutus);
		// On the review page the state always reads "审核中", whatever the server status.
		if (pageType == PAGE_TYPE_BORROW_REVIEW) {
			invest_details_state.setText("审核中");
		} else {
			invest_details_state.setText(state);
		}

		ImageManager.getInstance().displayImage(
				PersonUtils
						.getImgPath(mData.get("borrowtype").toString()),
				invest_details_borrowtype, ImageManager.getNewsHeadOptions());
		// A non-empty attentionBidId means the bid is already bookmarked; the bookmark click uses
		// the same test to choose between adding and removing.
		if (mData.get("attentionBidId") != null
				&& !mData.get("attentionBidId").toString().equals("")) {
			invest_collect.setImageResource(PersonUtils.getIsCollectIcon(true));
		} else {
			invest_collect.setImageResource(PersonUtils.getIsCollectIcon(false));
		}
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(mData.get("borrowerheadImg")
						.toString()), inves_details_head,
				ImageManager.getNewsHeadOptions());
		boolean isVip = false;
		if (mData.get("vipStatus").toString().equals("true")) {
			isVip = true;
		}
		inves_details_vip.setImageResource(PersonUtils.getIsVipIcon(isVip));
		ImageManager.getInstance().displayImage(
				PersonUtils.getImgPath(mData.get("creditRating").toString()),
				inves_details_rank, ImageManager.getNewsHeadOptions());

		// Only switches the label when the borrower is already followed; otherwise the label keeps
		// its layout text.
		if (mData.get("attentionId") != null
				&& !mData.get("attentionId").toString().equals("")) {
			invest_detail_follow
					.setText(getString(R.string.invest_detail_unfollow));
		}
		// s drives the percent text, the hiding of the button row and the countdown check, while
		// the bar itself ends up with the value set from StringManager.parseInt below.
		int s = PersonUtils.getSchedule(mData.get("schedules").toString());
		invest_progress.setProgress(s);
		invest_progress_text.setText(s + "%");

		if (pageType == PAGE_TYPE_BORROW_REVIEW) {
			findViewById(R.id.invest_progress_mc).setVisibility(View.GONE);
		}

		// A fully funded bid hides the action button row, except on the borrow bill page, whose
		// button still opens the bill.
		if (s == 100 && pageType != PAGE_TYPE_BORROW_BILL) {
			findViewById(R.id.invest_bt_line).setVisibility(View.GONE);
		}

		invest_progress.setProgress(StringManager.parseInt(mData.get(
				"schedules").toString()));
		invest_details_purpose.setText(mData.get("purpose").toString());
		try {
			invest_details_money.setText("￥"
					+ df.format(jobj.getDouble("borrowAmount")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		invest_details_annualRate.setText(mData.get("annualRate").toString()
				+ "%");
		invest_details_deadline
				.setText(mData.get("deadline").toString());
		invest_details_paymentMode.setText(mData.get("paymentMode").toString());

		// Values of two characters or fewer, such as an empty string, hide the row. Otherwise the
		// date is parsed and printed with the same pattern, which keeps only the leading
		// year-month-day part, since parse ignores trailing text; a parse failure also hides the
		// row.
		if (mData.get("paymentTime") == null
				|| mData.get("paymentTime").toString().length() <= 2) {
			findViewById(R.id.invest_details_paymentTime_layout).setVisibility(
					View.GONE);
		} else {
			try {
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date paymentTime = sdf.parse(mData.get("paymentTime")
						.toString());
				invest_details_paymentTime.setText(sd.format(paymentTime));
			} catch (Exception e) {
				findViewById(R.id.invest_details_paymentTime_layout)
						.setVisibility(View.GONE);
			}
		}

		invest_details_associates.setText(JSONManager.getMapValue(mData,
				"associates", null));
		// An associates value that comes back empty hides its whole row.
		if (TextUtils.isEmpty(invest_details_associates.getText()))
			findViewById(R.id.invest_details_associates_layout).setVisibility(
					View.GONE);

		// No countdown when the bid is full (s at or above the bar maximum), the status code is
		// above 3, or this is the review page.
		boolean hideLeftTime = (s >= invest_progress.getMax() || stutus > 3);
		if (hideLeftTime || pageType == PAGE_TYPE_BORROW_REVIEW) {
			findViewById(R.id.invest_details_remainTime_mc).setVisibility(
					View.GONE);
		} else {
			dateHandler();
		}

		invest_details_borrowername.setText(PersonUtils.getName(mData.get(
				"borrowername").toString()));

		// The success and failure counts must parse as integers, otherwise Integer.valueOf throws
		// and the rest of initData is skipped.
		String borrow = PersonUtils.getRecord(getString(R.string.invest_record),
				Integer.valueOf(mData.get("SuccessBorrowNum").toString()),
				getString(R.string.invest_paymentNormal),
				Integer.valueOf(mData.get("borrowFailureNum").toString()),
				getString(R.string.invest_FailureNum));
		invest_details_borrowNum.setText(Html.fromHtml(borrow));
		String payment = PersonUtils.getRecord(
				getString(R.string.invest_paymentRecord),
				Integer.valueOf(mData.get("repaymentNormalNum").toString()),
				getString(R.string.invest_paymentNormal), Integer
						.valueOf(mData.get("repaymentOverdueNum").toString()),
				getString(R.string.invest_paymentlate));
		invest_details_repaymentNum.setText(Html.fromHtml(payment));

		ExpandableTextView expTv1 = (ExpandableTextView) findViewById(R.id.sample1)
				.findViewById(R.id.expand_text_view);

		ExpandableTextView expTv3 = (ExpandableTextView) findViewById(R.id.sample3)
				.findViewById(R.id.expand_text_view);

		ExpandableTextView expTv4 = (ExpandableTextView) findViewById(R.id.sample4)
				.findViewById(R.id.expand_text_view);

		String text = "";

		ExpandableTextView expTv5 = (ExpandableTextView) findViewById(R.id.sample5)
				.findViewById(R.id.expand_text_view);

		text = "<div style=\"color:#333333\">" + mData.get("borrowDetails").toString()
				+ "</div>";
		expTv1.setHtmlText(Html.fromHtml(text));

		// The review page shows an empty audit section instead of CBOAuditDetails.
		if (pageType == PAGE_TYPE_BORROW_REVIEW) {
			text = "<div></div>";
			expTv3.setHtmlText(Html.fromHtml(text));
		} else {
			text = "<div style=\"color:#333333\">"
					+ mData.get("CBOAuditDetails").toString() + "</div>";
			expTv3.setHtmlText(Html.fromHtml(text));
		}

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String registerTime = "--";
		// A registration time that does not parse leaves "--" in the history text.
		try {
			registerTime = sd.format(sd.parse(mData.get("registrationTime")
					.toString()));
		} catch (ParseException p) {

		}
		String textColor = "#333333";
		String textColor2 = "#666666";
		text = "<div style=\"color:#333333\">"
				+ PersonUtils.gethtmlText(textColor, "　　注册时间：",
						textColor2, registerTime)
				+ PersonUtils.gethtmlText(textColor, "<br/>成功借款次数：",
						textColor2,
						mData.get("SuccessBorrowNum").toString() + "次")
				+ PersonUtils.gethtmlText(textColor, "<br/>正常还款次数：",
						textColor2, mData.get("NormalRepaymentNum").toString()
								+ "次")
				+ PersonUtils.gethtmlText(textColor, "<br/>逾期还款次数：",
						textColor2, mData.get("OverdueRepamentNum").toString()
								+ "次")
				+ PersonUtils.gethtmlText(textColor, "<br/>　待还款金额：",
						textColor2, StringManager.parseAmount(mData.get(
								"reimbursementAmount").toString())
								+ "元")
				+

				PersonUtils.gethtmlText(textColor, "<br/>共计借入金额：",
						textColor2, StringManager.parseAmount(mData
								.get("BorrowingAmount").toString())
								+ "元")
				+ PersonUtils.gethtmlText(textColor, "<br/>　理财标笔数：",
						textColor2, mData.get("FinancialBidNum").toString()
								+ "次")
				+ PersonUtils.gethtmlText(textColor, "<br/>　待收款金额：",
						textColor2,
						StringManager.parseAmount(mData.get("paymentAmount")
								.toString()) + "元") + "</div>";
		expTv4.setHtmlText(Html.fromHtml(text));

		// bonusType 1 shows a fixed amount in yuan, 2 a percentage of the total loan, and any
		// other number shows that no bonus is set; a non-numeric value makes parseInt throw.
		int bonusType = Integer.parseInt(mData.get("bonusType").toString());
		if (bonusType == 1) {
			text = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(textColor, "固定奖金: ",
							textColor2, mData.get("bonus").toString())
					+ " 元</div>";
		} else if (bonusType == 2) {
			text = "<div style=\"color:#333333\">"
					+ PersonUtils.gethtmlText(textColor, "按借款总额", textColor2,
							mData.get("awardScale").toString() + "%") + "进行奖励</div>";
		} else {
			text = "不设置奖励";
		}

		expTv5.setHtmlText(Html.fromHtml(text));

		if (pageType == PAGE_TYPE_BORROW_REVIEW) {
			findViewById(R.id.borrower_records_bill_mc).setVisibility(View.GONE);
		}

		// The question entry is hidden on the review page and when the borrower name equals the
		// logged-in user's name, so users cannot ask questions on their own bid.
		if (pageType == PAGE_TYPE_BORROW_REVIEW
				|| mData.get("borrowername").equals(
						BaseApplication.getInstance().getUser_2().getUsername())) {
			findViewById(R.id.invest_details_question_mc).setVisibility(
					View.GONE);
		}
		// Status codes 4 and 5 also hide the question entry.
		if (stutus == 4 || stutus == 5) {
			findViewById(R.id.invest_details_question_mc).setVisibility(
					View.GONE);
		}

		// The main button gets its listener only here, so it does nothing until the detail reply
		// arrives and mData exists.
		mButton.setOnClickListener(this);
		ListView sublv = (ListView) findViewById(R.id.subjectListView);
		// The adapter is kept in a field because onItemClick needs it to test and fetch rows.
		heheda = new AuditSubjectAdapter(this, JSONManager.getlistForJson(mData.get(
				"list").toString()));
		sublv.setAdapter(heheda);
		sublv.setEmptyView(findViewById(R.id.empty_sublv));
		sublv.setOnItemClickListener(this);
		sublvWrapper = findViewById(R.id.sublv_wrapper);
	}

	/**
	 * Starts the countdown once; the null check on timer keeps a second call from creating another
	 * timer.
	 */
	private void dateHandler() {
		if (timer == null) {
			Calendar cal = Calendar.getInstance();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// remainTime is the end moment; if it cannot be parsed, remainDate stays null, the
				// gap is not computed and daterange keeps its old value.
				remainDate = sdf.parse(mData.get("remainTime").toString());
			} catch (Exception e1) {
			}
			Date curDate = new Date();
			if (remainDate != null) {
				cal.setTime(curDate);
				Date d1 = cal.getTime();
				cal.setTime(remainDate);
				Date d2 = cal.getTime();
				// Milliseconds to whole seconds, with the fraction cut off: a gap of 90061500 ms
				// becomes 90061 s.
				daterange = (long) ((d2.getTime() - d1.getTime()) * 0.001);
				// An end moment already reached marks the bid overdue and hides the button without
				// starting the timer.
				if (daterange <= 0) {
					invest_details_remainTime
							.setText(getString(R.string.overdue));
					mButton.setVisibility(View.GONE);
					return;
				}
			}
			// Created on the calling thread, so each tick's view updates run on the thread that
			// built the views, not on the Timer's background thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (daterange <= 0) {
						mButton.setVisibility(View.GONE);
						invest_details_remainTime
								.setText(getString(R.string.overdue));
						timer.cancel();
					} else {
						// Splits the seconds into days, hours, minutes and seconds: 90061 gives 1
						// day, 90061/3600 % 24 = 1 hour, 90061/60 % 60 = 1 minute and 90061 % 60 =
						// 1 second, shown as "1天1时1分1秒".
						long day = daterange / (24 * 60 * 60);
						long minute = daterange / 60 % 60;
						long hour = daterange / 3600 % 24;
						long seconds = daterange % 60;
						String v = day + "天" + hour + "时" + minute + "分"
								+ seconds + "秒";
						invest_details_remainTime.setText(v);
						// One second per message; the timer fires every 1000 ms, so the text
						// tracks real time as long as messages are not delayed.
						daterange--;
					}
				}
			};

			// The first tick runs at once; when daterange is still 0 (end time unparsed), that
			// tick shows overdue, hides the button and cancels the timer.
			timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
			};
			timer.schedule(timerTask, 0, 1000);
		}
	}

	/**
	 * Seconds left on the bid; set in dateHandler and decremented by each handler message.
	 */
	private long daterange;

	/**
	 * On success stores the new attentionId, so the next follow click sends the unfollow request
	 * instead.
	 */
	private Response.Listener<JSONObject> followListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				try {
					mData.put("attentionId", jobj.get("attentionId").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				invest_detail_follow.setText(getString(R.string.invest_detail_hasfollow));
			}
		}
	};

	/**
	 * Clears attentionId on success, so the next click follows again.
	 */
	private Response.Listener<JSONObject> hasfollowListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login_expired);
			} else if (JSONManager.getError(jobj) == -1) {
				invest_detail_follow.setText(getString(R.string.invest_detail_follow));
				mData.put("attentionId", "");
			}
		}
	};

	/**
	 * Stores the returned attentionBidId so the next click removes the bookmark. The server
	 * message is shown for every reply except an expired login.
	 */
	private Response.Listener<JSONObject> collectListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					invest_collect.setImageResource(PersonUtils
							.getIsCollectIcon(true));
					try {
						mData.put("attentionBidId", jobj.get("attentionBidId")
								.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(InvestDetailsActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Clears attentionBidId and restores the empty icon on success; the server message is shown as
	 * in collectListen.
	 */
	private Response.Listener<JSONObject> hasCollectListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -2) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login_expired);
			} else {
				if (JSONManager.getError(jobj) == -1) {
					invest_collect.setImageResource(PersonUtils
							.getIsCollectIcon(false));
					mData.put("attentionBidId", "");
				}
				Toast.makeText(InvestDetailsActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onResume() {
		// Reloads only after this screen opened the bid page and DataHandler.update has been set,
		// and clears isUpdate so the reload happens once.
		if (DataHandler.update && isUpdate) {
			isUpdate = false;
			loadbox.loading();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer and drops queued messages, so no tick reaches the views after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Every case reads mData, which is null until initData has run; only loadStatusBox and audit
	 * subjects get clicks before that, and only the loadStatusBox case is safe to run then.
	 */
	@Override
	public void onClick(View view) {
		User user = BaseApplication.getInstance().getUser_2();
		boolean isLogged = user.isLogged();
		JsonObjectRequest r;
		Map<String, String> p;
		Map<String, Object> data;
		switch (view.getId()) {
		case R.id.invest_bt:
			if (!isLogged) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login);
			} else {
				// The review and data pages both open CheckInfoActivity; the bill pages open their
				// own bill screen with the full mData.
				switch (pageType) {
				case PAGE_TYPE_BORROW_REVIEW:
					UIManager.switcher(InvestDetailsActivity.this,
							CheckInfoActivity.class, mData);
					break;
				case PAGE_TYPE_BORROW_DATA:
					UIManager.switcher(InvestDetailsActivity.this,
							CheckInfoActivity.class, mData);
					break;
				case PAGE_TYPE_BORROW_BILL:
					UIManager.switcher(InvestDetailsActivity.this,
							BorrowBillActivity.class, mData);
					break;
				case PAGE_TYPE_FINANCIAL_BILL:
					UIManager.switcher(InvestDetailsActivity.this,
							FinancialBillsActivity.class, mData);
					break;
				default:
					Intent it = new Intent(InvestDetailsActivity.this,
							TenderBidSeekActivity.class);
					// The default bid page is opened with flag X_X set to 1 and the numeric bid
					// id; isUpdate lets onResume reload when the user comes back.
					it.putExtra("X_X", 1);
					it.putExtra("borrowId",
							Long.parseLong(mData.get("borrowid").toString()));
					startActivity(it);
					isUpdate = true;
				}
			}
			break;
		case R.id.borrower_records_bill:
			UIManager.switcher(InvestDetailsActivity.this,
					BorrowerRecordBidActivity.class, mData);
			break;
		case R.id.invest_details_question:
			if (!isLogged) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login);
			} else {
				UIManager.switcher(InvestDetailsActivity.this,
						BorrowQuestionActivity.class, mData);
			}
			break;

		case R.id.invest_audit_subjects:
			// Toggles the audit subject list and flips the arrow: down when the list is hidden, up
			// when it is shown.
			boolean subVisible = sublvWrapper.getVisibility() == View.VISIBLE;
			sublvWrapper.setVisibility(subVisible ? View.GONE : View.VISIBLE);
			ImageView iv = (ImageView) findViewById(R.id.subjectIndicator);
			iv.setImageResource(subVisible ? R.drawable.area_down
					: R.drawable.area_up);
			break;

		case R.id.invest_collect:
			if (!isLogged) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login);
			} else {
				// The request depends on whether the bid is already bookmarked: set "72" with
				// bidIdSign adds it, and set "153" with the bid id removes it.
				Object attentionBidId = mData.get("attentionBidId");
				if (attentionBidId == null
						|| attentionBidId.toString().equals("")) {
					p = DataHandler.getParameters("72");
					p.put("id", user.getId());
					p.put("bidIdSign", mData.get("bidIdSign").toString());
					r = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
							collectListen, DataHandler.getEor(this));
				} else {
					p = DataHandler.getParameters("153");
					p.put("userId", user.getId());
					p.put("bidId", mData.get("borrowid").toString());
					r = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
							hasCollectListen, DataHandler.getEor(this));
				}
				requen.add(r);
			}
			break;
		case R.id.invest_detail_follow:
			if (!isLogged) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login);
			} else {
				// Same toggle for following the borrower: set "71" with bidUserIdSign follows, and
				// set "150" with the stored attentionId unfollows.
				Object attentionId = mData.get("attentionId");
				if (attentionId == null || attentionId.toString().equals("")) {
					p = DataHandler.getParameters("71");
					p.put("id", user.getId());
					p.put("bidUserIdSign", mData.get("bidUserIdSign")
							.toString());
					r = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
							followListen, DataHandler.getEor(this));
				} else {
					p = DataHandler.getParameters("150");
					p.put("attentionId", mData.get("attentionId").toString());
					r = new JsonObjectRequest(DataHandler.getBuildUrl(p), null,
							hasfollowListen, DataHandler.getEor(this));
				}
				requen.add(r);
			}
			break;
		case R.id.invest_details_borrowUser:
			data = new HashMap<String, Object>();
			// The borrower page receives only the signed user id under "id", not the whole bid
			// map.
			data.put("id", mData.get("bidUserIdSign"));
			UIManager.switcher(InvestDetailsActivity.this,
					BorrowerInfoActivity.class, data);
			break;
		case R.id.invest_details_report:
			if (!isLogged) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login);
			} else {
				// Writes pageType 1 into the shared mData, so every later screen that gets this
				// map sees that key too.
				mData.put("pageType", 1);
				UIManager.switcher(InvestDetailsActivity.this,
						InvestReportActivity.class, mData);
			}
			break;
		case R.id.invest_details_mail:
			if (!isLogged) {
				UIManager.getLoginDialog(InvestDetailsActivity.this,
						R.string.please_login);
			} else {
				mData.put("receiverName", mData.get("borrowername"));
				UIManager.switcher(InvestDetailsActivity.this,
						SendMessageActivity.class, mData);
			}
			break;
		case R.id.invest_details_clac:
			// Copies the bid terms into a new map under the key names the calculator reads; a
			// missing value becomes the text "null" where + "" is applied.
			Map<String, Object> p1 = new HashMap<String, Object>();
			p1.put("amount", mData.get("borrowAmount") + "");
			p1.put("apr", mData.get("annualRate") + "");
			p1.put("periodUnit", mData.get("periodUnit"));
			p1.put("deadline", mData.get("period"));
			p1.put("repayType", mData.get("paymentType"));
			p1.put("bonus_type", mData.get("bonusType"));
			p1.put("bonus", mData.get("bonus") + "");
			p1.put("award_scale", mData.get("awardScale") + "");
			UIManager.switcher(InvestDetailsActivity.this,
					CalcRateActivity.class, p1);
			break;
		case R.id.loadStatusBox:
			setRequest();
			break;
		default:
			break;
		}
	}

	private AuditSubjectAdapter heheda;

	/**
	 * Opens the certificate preview only for rows the adapter marks visible; the local map shadows
	 * the field, so the preview gets that row's data, not the bid map.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (heheda.isVisible(position)) {
			Class<CertificatePreviewActivity> c = CertificatePreviewActivity.class;
			Map<String, Object> mData = heheda.getItem(position);
			UIManager.switcher(this, c, mData);
		}
	}
}
