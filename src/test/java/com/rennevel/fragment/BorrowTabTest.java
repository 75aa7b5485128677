package com.rennevel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.activity.CreditReportPayActivity;
import com.rennevel.activity.FillBaseInformationActivity;
import com.rennevel.activity.HaoYiJieBorrowSuressActivity;
import com.rennevel.activity.HaoYiJieBorrowingDetailsActivity;
import com.rennevel.activity.HaoYiJieBorrowingSureActivity;
import com.rennevel.activity.HeYiJieBorrowingRecordActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.MainActivityChange;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.popupwindow.MapWindow;
import com.rennevel.server.StubServer;
import com.rennevel.server.Store;
import com.rennevel.server.Store.CreditInquiry;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.Member;
import com.rennevel.webview.ContractWebViewActivity;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The borrow tab (tab 0 of MainActivityChange) and the loan screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BorrowTabTest {

	private static final String VALID_ID = "11010519491231002X";

	private Store store;

	@Before
	public void setUp() {
		Net.start();
		store = StubServer.start().store();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** Logs in through the login screen, as the app does. */
	private static void login(String name, String password) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_username_et)).setText(name);
		((EditText) a.findViewById(R.id.login_pwd_et)).setText(password);
		a.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> BaseApplication.getInstance().getUser_2().isLogged());
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the gesture-password screen login opens is not the subject here
		}
	}

	/** A user registered just now (a mobile number as the name), logged in. */
	private Member freshUser() {
		Member member;
		synchronized (StubServer.start()) {
			String mobile = String.format("139%08d", store.members.size() + 1);
			member = store.addMember(mobile, "abc123", mobile);
		}
		login(member.name, "abc123");
		return member;
	}

	/** Adds a loan of the member in the given state, as the newest one. */
	private Loan loan(Member member, String amount, int state) {
		synchronized (StubServer.start()) {
			Loan loan = new Loan(String.valueOf(store.loans.size() + 1), member.id, new BigDecimal(amount), 6, "分期借款",
					System.currentTimeMillis());
			store.loans.add(loan);
			if (state == Loan.PAID_OUT) {
				store.payOut(loan, System.currentTimeMillis());
			} else {
				loan.state = state;
			}
			return loan;
		}
	}

	/** The host with the borrow tab shown first, once the latest loan (207) has had time to come back. */
	private static MainActivityChange borrowTab() {
		MainActivityChange main = Robolectric.buildActivity(MainActivityChange.class).setup().get();
		long end = System.currentTimeMillis() + 800;
		Net.await(() -> main.findViewById(R.id.borrow_status_rl).getVisibility() == View.VISIBLE
				|| System.currentTimeMillis() > end);
		return main;
	}

	/** The next screen the activity started, skipping requests the system answers (permissions). */
	private static Intent next(Activity a) {
		Intent intent;
		while ((intent = shadowOf(a).getNextStartedActivity()) != null && intent.getComponent() == null) {
		}
		return intent;
	}

	/** Waits for the activity to start its next screen. */
	private static Intent awaitNext(Activity a) {
		Intent[] found = new Intent[1];
		Net.await(() -> (found[0] = next(a)) != null);
		return found[0];
	}

	private static String screen(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static CharSequence message(Dialog dialog) {
		return shadowOf((ProgressDialog) dialog).getMessage();
	}

	/** Waits for a dialog other than the one given to be shown. */
	private static Dialog awaitDialog(Dialog before) {
		Net.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** A finger dragging the list up from its bottom. */
	private static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		float from = view.getHeight() - 10, to = 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private static void settle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// ---- 1. the latest loan in the status bar -----------------------------------------------

	@Test
	public void statusBarShowsThePaidOutLoanAndOpensItsDetails() {
		Member me = freshUser();
		loan(me, "3000", Loan.ABANDONED);
		Loan latest = loan(me, "4000", Loan.PAID_OUT);
		MainActivityChange main = borrowTab();
		assertEquals("放款成功", text(main, R.id.status_text));
		assertEquals(View.VISIBLE, main.findViewById(R.id.status_arrow).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fl_apply).getVisibility());
		main.findViewById(R.id.borrow_status_rl).performClick();
		Intent details = next(main);
		assertEquals(HaoYiJieBorrowingDetailsActivity.class.getName(), screen(details));
		assertEquals(latest.id, details.getStringExtra("bidId"));
		assertEquals("4000.00", details.getStringExtra("accoumt"));
	}

	@Test
	public void anApprovedLoanAsksForConfirmation() {
		Member me = freshUser();
		Loan loan = loan(me, "5000", Loan.APPROVED);
		MainActivityChange main = borrowTab();
		assertEquals("通过审核,请确认", text(main, R.id.status_text));
		main.findViewById(R.id.borrow_status_rl).performClick();
		Intent sure = next(main);
		assertEquals(HaoYiJieBorrowingSureActivity.class.getName(), screen(sure));
		assertEquals(loan.id, sure.getStringExtra("bidId"));
		assertEquals("5000.00", sure.getStringExtra("accoumt"));
	}

	@Test
	public void statusBarFollowsTheLoanEachTimeTheTabIsShown() {
		// under review: shown with the server's words, not clickable, the apply button hidden
		Member me = freshUser();
		Loan loan = loan(me, "3000", Loan.REVIEWING);
		ActivityController<MainActivityChange> host = Robolectric.buildActivity(MainActivityChange.class).setup();
		MainActivityChange main = host.get();
		Net.await(() -> text(main, R.id.status_text).equals("审核中"));
		assertFalse(main.findViewById(R.id.borrow_status_rl).isClickable());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.status_arrow).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fl_apply).getVisibility());

		// abandoned meanwhile: when the user comes back the bar says so and the apply button returns
		loan.state = Loan.ABANDONED;
		host.pause().resume();
		Net.await(() -> text(main, R.id.status_text).equals("已放弃"));
		assertFalse(main.findViewById(R.id.borrow_status_rl).isClickable());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_apply).getVisibility());
	}

	@Test
	public void loggedOutTheTabAsksForLogin() {
		MainActivityChange main = borrowTab();
		main.findViewById(R.id.fenqi).performClick();
		assertEquals(LoginActivity.class.getName(), screen(next(main)));
		assertTrue(main.isFinishing());
	}

	// ---- 2. the next step -----------------------------------------------------------------------

	@Test
	public void nextStepOpensTheScreenOfTheUsersStep() {
		// step 1, from the first-run dialog's image: the credit-inquiry form
		Member me = freshUser();
		MainActivityChange main = borrowTab();
		Dialog ad = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.findViewById(R.id.iv_advertise) != null) {
				ad = shown;
			}
		}
		ad.findViewById(R.id.iv_advertise).performClick();
		assertEquals(FillBaseInformationActivity.class.getName(), screen(awaitNext(main)));
		assertFalse(ad.isShowing());

		// step 2, from the tab's image: the credit report to pay for
		store.creditInquiries.put(me.id, new CreditInquiry(me.id, "李四", VALID_ID, me.mobile, 0));
		main.findViewById(R.id.advertising).performClick();
		assertEquals(CreditReportPayActivity.class.getName(), screen(awaitNext(main)));

		// step 3: the risk report page
		store.creditInquiries.get(me.id).paid = true;
		main.findViewById(R.id.advertising).performClick();
		Intent report = awaitNext(main);
		assertEquals(ContractWebViewActivity.class.getName(), screen(report));
		String url = report.getStringExtra("mUrl");
		String page = DataHandler.DOMAIN + "/api/inlet/renderPersonRiskReport?showin=app&id=" + me.id + "&key=";
		assertTrue(url, url.startsWith(page) && url.endsWith("&client=2"));
	}

	// ---- 3. the credit inquiry --------------------------------------------------------------------

	@Test
	public void creditInquiryIsSentAndLeadsToThePayment() {
		Member me = freshUser();
		FillBaseInformationActivity a = Robolectric.setupActivity(FillBaseInformationActivity.class);
		assertEquals(me.name, text(a, R.id.phone));
		((EditText) a.findViewById(R.id.realityName)).setText("李四");
		((EditText) a.findViewById(R.id.id_card_number)).setText(VALID_ID);
		((CheckBox) a.findViewById(R.id.cb_tip)).setChecked(true);
		a.findViewById(R.id.pay).performClick();
		assertEquals(CreditReportPayActivity.class.getName(), screen(awaitNext(a)));
		assertTrue(a.isFinishing());
		CreditInquiry inquiry = store.creditInquiries.get(me.id);
		assertEquals("李四", inquiry.name);
		assertEquals(VALID_ID, inquiry.idCard);
		assertEquals(me.mobile, inquiry.phone);
		assertFalse(inquiry.paid);
	}

	@Test
	public void creditInquiryFormRefusesBadInputOnTheScreen() {
		Member me = freshUser();
		FillBaseInformationActivity a = Robolectric.setupActivity(FillBaseInformationActivity.class);
		EditText name = (EditText) a.findViewById(R.id.realityName);
		EditText id = (EditText) a.findViewById(R.id.id_card_number);
		((CheckBox) a.findViewById(R.id.cb_tip)).setChecked(true);

		name.setText("Li Si");
		id.setText(VALID_ID);
		a.findViewById(R.id.pay).performClick();
		assertEquals("姓名必须为中文", String.valueOf(name.getError()));

		name.setText("李四");
		id.setText("110105194912310021"); // wrong check character
		a.findViewById(R.id.pay).performClick();
		assertEquals("请输入正确的身份证号码", String.valueOf(id.getError()));

		id.setText(VALID_ID);
		((CheckBox) a.findViewById(R.id.cb_tip)).setChecked(false);
		a.findViewById(R.id.pay).performClick();
		assertEquals("请勾选上方的《查询协议》，即可提交", ShadowToast.getTextOfLatestToast());

		settle(500);
		assertNull(next(a));
		assertNull(store.creditInquiries.get(me.id));
	}

	@Test
	public void creditInquiryRefusedByTheServerStaysOnTheForm() {
		Member me = freshUser();
		CreditInquiry done = new CreditInquiry(me.id, "李四", VALID_ID, me.mobile, 0);
		done.paid = true;
		store.creditInquiries.put(me.id, done);
		FillBaseInformationActivity a = Robolectric.setupActivity(FillBaseInformationActivity.class);
		((EditText) a.findViewById(R.id.realityName)).setText("王五");
		((EditText) a.findViewById(R.id.id_card_number)).setText(VALID_ID);
		((CheckBox) a.findViewById(R.id.cb_tip)).setChecked(true);
		a.findViewById(R.id.pay).performClick();
		Net.await(() -> "您已完成征信查询".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(next(a));
		assertEquals("李四", store.creditInquiries.get(me.id).name);
	}

	// ---- 4. loan reasons and the instalment request ---------------------------------------------

	@Test
	public void loanReasonsAreLoadedThenChosen() {
		Member me = freshUser();
		MainActivityChange main = borrowTab();
		AppBorrowAmallFragment tab = (AppBorrowAmallFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.content_fragment);
		main.findViewById(R.id.borrow_reason_rl).performClick(); // the first tap only loads them
		assertFalse(ShadowDialog.getLatestDialog() instanceof MapWindow);
		Net.await(() -> tab.list.size() > 0);
		main.findViewById(R.id.borrow_reason_rl).performClick();
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		ListView reasons = (ListView) window.findViewById(R.id.reason_list);
		assertEquals(store.loanPurposes.size(), reasons.getAdapter().getCount());
		assertEquals("装修", reasons.getAdapter().getItem(1));
		reasons.performItemClick(null, 1, 1);
		assertFalse(window.isShowing());
		assertEquals("装修", text(main, R.id.reason_text));
		Net.await(() -> store.pageVisits.stream().anyMatch(v -> v.memberId.equals(me.id) && v.module.equals("选择理由")));
	}

	@Test
	public void instalmentRequestAppliesForTheAmountTyped() {
		Member me = freshUser();
		MainActivityChange main = borrowTab();
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.fenqi).performClick();
		Dialog amount = awaitDialog(before);
		((EditText) amount.findViewById(R.id.et_amount)).setText("3500");
		amount.findViewById(R.id.tv_confirm).performClick();
		Dialog tip = awaitDialog(amount);
		assertEquals("分期申请已提交，完成征信查询后即可审核", message(tip).toString());
		Loan loan = store.loans.stream().filter(l -> l.memberId.equals(me.id)).findFirst().get();
		assertEquals(new BigDecimal("3500.00"), loan.amount);
		assertEquals(Loan.REVIEWING, loan.state);

		// the loan applied for shows in the status bar
		main = borrowTab();
		assertEquals("审核中", text(main, R.id.status_text));
	}

	@Test
	public void instalmentRules() {
		Member me = freshUser();
		MainActivityChange main = borrowTab();
		// an amount not in hundreds is refused on the screen
		Dialog before = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.fenqi).performClick();
		Dialog amount = awaitDialog(before);
		((EditText) amount.findViewById(R.id.et_amount)).setText("3550");
		amount.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请输入正确的额度", ShadowToast.getTextOfLatestToast());
		assertFalse(amount.isShowing());
		settle(500);
		assertTrue(store.loans.stream().noneMatch(l -> l.memberId.equals(me.id)));

		// with a loan under way, 230 says no and shows why
		loan(me, "3000", Loan.PAID_OUT);
		main.findViewById(R.id.fenqi).performClick();
		Dialog tip = awaitDialog(amount);
		assertEquals("您还有一笔借款未结清，暂不能申请分期", message(tip).toString());
	}

	// ---- 5. records, detail, confirm or abandon, success ---------------------------------------

	@Test
	public void recordsListTheLoansPageByPageAndOpenThem() {
		Member me = freshUser();
		for (int i = 0; i < 20; i++) {
			loan(me, "3000", Loan.ABANDONED);
		}
		Loan approved = loan(me, "6000", Loan.APPROVED);
		MainActivityChange main = borrowTab();
		main.findViewById(R.id.borrowing_record).performClick();
		Intent opened = next(main);
		assertEquals(HeYiJieBorrowingRecordActivity.class.getName(), screen(opened));

		HeYiJieBorrowingRecordActivity a = Robolectric.buildActivity(HeYiJieBorrowingRecordActivity.class, opened)
				.setup().get();
		settle(300);
		Net.await(() -> a.mData.size() == 20);
		ListView list = a.mInvestListView;
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("6000.00", ((TextView) first.findViewById(R.id.tv_bill_title)).getText().toString());
		assertEquals("通过审核,请确认", ((TextView) first.findViewById(R.id.tv_borrow_num)).getText().toString());

		// pulling up at the end of the list loads page 2
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		pullUp(a.mInvestPullRefresh);
		Net.await(() -> a.mData.size() == 21);
		list.performItemClick(null, 0, 0);
		Intent sure = next(a);
		assertEquals(HaoYiJieBorrowingSureActivity.class.getName(), screen(sure));
		assertEquals(approved.id, sure.getStringExtra("bidId"));
		list.performItemClick(null, 1, 1); // abandoned: nothing opens
		assertNull(next(a));
	}

	@Test
	public void loanDetailListsTheInstalments() {
		Member me = freshUser();
		Loan loan = loan(me, "6000", Loan.PAID_OUT);
		Intent intent = new Intent().putExtra("bidId", loan.id).putExtra("accoumt", "6000.00");
		HaoYiJieBorrowingDetailsActivity a = Robolectric.buildActivity(HaoYiJieBorrowingDetailsActivity.class, intent)
				.setup().get();
		ListView rows = (ListView) a.findViewById(R.id.list_view);
		Net.await(() -> rows.getAdapter().getCount() == 6);
		assertEquals("6000.00", text(a, R.id.total_acount));
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("第1/6期", ((TextView) first.findViewById(R.id.period_tv)).getText().toString());
	}

	@Test
	public void confirmingALoanPaysItOut() {
		Member me = freshUser();
		Loan loan = loan(me, "5000", Loan.APPROVED);
		Intent intent = new Intent().putExtra("bidId", loan.id).putExtra("accoumt", "5000.00");
		HaoYiJieBorrowingSureActivity sure = Robolectric.buildActivity(HaoYiJieBorrowingSureActivity.class, intent)
				.setup().get();
		Net.await(() -> text(sure, R.id.borrow_money_tv).equals("5000.00"));
		assertEquals("6个月", text(sure, R.id.date_tv));
		assertEquals("4900.00元", text(sure, R.id.actual_money_tv));

		// the agreement view opens the loan agreement
		sure.findViewById(R.id.relative_protocol).performClick();
		Intent agreement = next(sure);
		assertEquals(ContractWebViewActivity.class.getName(), screen(agreement));
		assertEquals(ServerConfig.getServerRoot() + "/wechat/loan/agreement?showin=app&bidId=" + loan.id,
				agreement.getStringExtra("mUrl"));

		// with the agreement unticked nothing is confirmed
		sure.findViewById(R.id.agreement_check).performClick();
		assertFalse(((CheckBox) sure.findViewById(R.id.agreement_check)).isChecked());
		sure.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());
		assertNull(next(sure));
		assertFalse(sure.isFinishing());
		sure.findViewById(R.id.agreement_check).performClick();

		sure.findViewById(R.id.confirm_btn).performClick();
		Intent success = next(sure);
		assertEquals(HaoYiJieBorrowSuressActivity.class.getName(), screen(success));
		assertTrue(sure.isFinishing());

		HaoYiJieBorrowSuressActivity done = Robolectric.buildActivity(HaoYiJieBorrowSuressActivity.class, success)
				.setup().get();
		Net.await(() -> text(done, R.id.suress_tv).contains("元"));
		assertEquals("借款成功，4900.00元已转入您的账户余额", text(done, R.id.suress_tv));
		assertEquals("5000.00", text(done, R.id.borrow_money_tv));
		assertEquals(Loan.PAID_OUT, loan.state);
		assertEquals(new BigDecimal("4900.00"), me.balance);
	}

	@Test
	public void abandoningALoanAsksFirstThenClosesTheScreen() {
		Member me = freshUser();
		Loan loan = loan(me, "5000", Loan.APPROVED);
		Intent intent = new Intent().putExtra("bidId", loan.id).putExtra("accoumt", "5000.00");
		HaoYiJieBorrowingSureActivity sure = Robolectric.buildActivity(HaoYiJieBorrowingSureActivity.class, intent)
				.setup().get();
		sure.findViewById(R.id.abandon_btn).performClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(ask.isShowing());
		assertEquals("确定放弃借款？",
				((TextView) ask.getContentView().findViewById(R.id.give_up_tv)).getText().toString());
		ask.getContentView().findViewById(R.id.sure_bn).performClick();
		Net.await(sure::isFinishing);
		assertEquals("您已放弃本次借款", ShadowToast.getTextOfLatestToast());
		assertEquals(Loan.ABANDONED, loan.state);
	}

	@Test
	public void aLoanNoLongerWaitingCannotBeConfirmed() {
		Member me = freshUser();
		Loan loan = loan(me, "5000", Loan.PAID_OUT);
		Intent intent = new Intent().putExtra("bidId", loan.id).putExtra("accoumt", "5000.00");
		HaoYiJieBorrowingSureActivity sure = Robolectric.buildActivity(HaoYiJieBorrowingSureActivity.class, intent)
				.setup().get();
		Net.await(() -> "该借款不在待确认状态".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(sure, R.id.borrow_money_tv));
	}

	@Test
	public void theLatestLoanComingBackAfterTheScreenClosedDoesNotCrash() {
		Member me = freshUser();
		loan(me, "3000", Loan.REVIEWING);
		TextView status;
		synchronized (StubServer.start()) { // the stand-in answers 207 only once the screen is gone
			ActivityController<MainActivityChange> controller = Robolectric.buildActivity(MainActivityChange.class).setup();
			status = (TextView) controller.get().findViewById(R.id.status_text);
			controller.pause().stop().destroy();
		}
		Net.await(() -> "审核中".equals(status.getText().toString()));
	}
}
