package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.server.Store;
import com.rennevel.server.Store.DebtOffer;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.StubServer;
import com.rennevel.trusteeship.OpenPayActivity;
import com.rennevel.trusteeship.RechargeWithdrawActivity;
import com.rennevel.trusteeship.WebViewPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

/** Bills, fund records and withdrawing, against the server stand-in, each as a fresh user. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	private Store store;
	private Store.Member member;

	/** A fresh user with 500 yuan, a bank card and the trade password "pay123", logged in. */
	@Before
	public void setUp() {
		store = StubServer.start().store();
		ShadowToast.reset();
		String name = "bills" + System.nanoTime() % 1000000;
		member = store.addMember(name, "abc123", "139" + (10000000 + System.nanoTime() % 10000000));
		member.payPassword = "pay123";
		member.balance = new BigDecimal("500.00");
		store.addFunds(member, Store.FundsRecord.INCOME, "充值", "账户充值", member.balance, System.currentTimeMillis());
		store.bankCards.add(new Store.BankCard(900 + store.bankCards.size(), member.id, "工商银行", "6222020000001234",
				name, "北京", "北京", "工商银行北京分行"));
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText(name);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> member.id.equals(BaseApplication.getInstance().getUser_2().getId()));
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The caption the screen shows just before the figure with that id. */
	private static String caption(android.app.Activity screen, int figure) {
		View shown = screen.findViewById(figure);
		android.view.ViewGroup row = (android.view.ViewGroup) shown.getParent();
		return ((TextView) row.getChildAt(row.indexOfChild(shown) - 1)).getText().toString();
	}

	/** Opens the withdraw screen and waits until the user's card is in its spinner. */
	private static WithdrawCashActivity withdrawScreen() {
		WithdrawCashActivity screen = Robolectric.setupActivity(WithdrawCashActivity.class);
		Spinner cards = (Spinner) screen.findViewById(R.id.withdraw_spinner);
		Net.await(() -> cards.getCount() == 2);
		cards.setSelection(1);
		settle();
		return screen;
	}

	/** Withdrawing to the bound card lowers the balance and leaves a withdrawal to audit. */
	@Test
	public void withdrawToTheBoundCard() {
		WithdrawCashActivity screen = withdrawScreen();
		assertEquals("可提现金额", caption(screen, R.id.restAmount));
		assertEquals("500.00", ((TextView) screen.findViewById(R.id.restAmount)).getText().toString());
		Ui.type(screen.getWindow().getDecorView(), "提现金额", "120");
		Ui.type(screen.getWindow().getDecorView(), "交易密码", "pay123");
		Ui.press(screen.getWindow().getDecorView(), "提现");
		Net.await(screen::isFinishing);

		assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(new BigDecimal("380.00"), member.balance);
		Store.Withdrawal last = store.withdrawals.get(store.withdrawals.size() - 1);
		assertEquals(member.id, last.memberId);
		assertEquals(new BigDecimal("120.00"), last.amount);
	}

	/** The mend: an empty trade password is refused on the screen, before anything is sent. */
	@Test
	public void withdrawNeedsTheTradePassword() {
		WithdrawCashActivity screen = withdrawScreen();
		int before = store.withdrawals.size();
		((TextView) screen.findViewById(R.id.withdraw_amount)).setText("120");
		screen.findViewById(R.id.withdraw_ok).performClick();
		settle();

		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, store.withdrawals.size());
		assertEquals(new BigDecimal("500.00"), member.balance);
	}

	/** A wrong trade password is the server's to refuse: nothing leaves the balance. */
	@Test
	public void withdrawRefusesAWrongPassword() {
		WithdrawCashActivity screen = withdrawScreen();
		((TextView) screen.findViewById(R.id.withdraw_amount)).setText("120");
		((TextView) screen.findViewById(R.id.withdraw_pw)).setText("wrong1");
		screen.findViewById(R.id.withdraw_ok).performClick();
		Net.await(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(new BigDecimal("500.00"), member.balance);
	}

	/** The fund records list the user's recharge, kind and amount. */
	@Test
	public void fundRecordsShowTheRecharge() {
		FundsActivity screen = Robolectric.setupActivity(FundsActivity.class);
		ListView list = ((PullToRefreshExListView) screen.findViewById(R.id.funds_expand_list))
				.getRefreshableView();
		Net.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.funds_action) != null);

		View row = list.getChildAt(0);
		assertEquals("充值", ((TextView) row.findViewById(R.id.funds_action)).getText().toString());
		assertEquals("收入", ((TextView) row.findViewById(R.id.funds_jylx)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.funds_number)).getText().toString().startsWith("+"));
	}

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** A 3000 yuan cash loan of the user, paid out 45 days ago: its first instalment is overdue, two are to come. */
	private Store.Loan loan() {
		long now = System.currentTimeMillis();
		Store.Loan loan = new Store.Loan(String.valueOf(store.loans.size() + 1), member.id, new BigDecimal("3000.00"), 3,
				"装修", now - 50 * DAY);
		store.loans.add(loan);
		store.payOut(loan, now - 45 * DAY);
		return loan;
	}

	/** The overdue spinner asks for the overdue bills only; a keyword typed keeps the loans named. */
	@Test
	public void borrowBillsFilterTheOverdueOnes() {
		loan();
		BorrowBillActivity screen = Robolectric.setupActivity(BorrowBillActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_borrow_bill);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 3);
		settled(screen, "requen");
		((Spinner) screen.findViewById(R.id.lv_financial_isOverdue)).setSelection(2);
		Net.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		settled(screen, "requen"); // the spinner's requests all answered before the keyword's

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		android.content.Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(BorrowBillDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("-2", detail.getStringExtra("status"));

		Ui.type(screen.getWindow().getDecorView(), "关键字", "购车");
		Net.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
		Ui.type(screen.getWindow().getDecorView(), "关键字", "装修");
		Net.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
	}

	/** The bill is repaid with the trade password at the amount shown. */
	@Test
	public void borrowBillIsRepaidWithTheTradePassword() {
		Store.Instalment first = loan().instalments.get(0);
		BigDecimal before = member.balance;
		BorrowBillDetailActivity screen = Robolectric.buildActivity(BorrowBillDetailActivity.class,
				new android.content.Intent().putExtra("billId", first.id).putExtra("status", "-2")).setup().get();
		Net.await(() -> screen.findViewById(R.id.btn_paybill).isEnabled()
				&& ((TextView) screen.findViewById(R.id.user_balance)).getText().length() > 0);
		Ui.press(screen.getWindow().getDecorView(), "立即还款");
		View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Ui.type(dialog, "交易密码", "pay123");
		Ui.press(dialog, "确定");
		Net.await(() -> "还款成功".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(first.paid);
		assertTrue(member.balance.compareTo(before) < 0);
	}

	/** A holding of the user in bid 101, invested now and repaying since 75 days. */
	private Store.Investment holding() {
		return holding(75);
	}

	/** A six-month holding of the user in bid 101, repaying since that many days. */
	private Store.Investment holding(int days) {
		long now = System.currentTimeMillis();
		Store.Investment inv = new Store.Investment(800000 + store.investments.size(), member.id, "101", "JK20240101",
				"个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("1200.00"), 6, now,
				Store.Investment.REPAYING);
		inv.repayStart = now - days * DAY;
		store.investments.add(inv);
		return inv;
	}

	/** A collected instalment's bill (36) opens its detail (37) with what came in so far. */
	@Test
	public void financialBillOpensTheInstalmentDetail() {
		Store.Investment inv = holding();
		FinancialBillDetailActivity bill = Robolectric.buildActivity(FinancialBillDetailActivity.class,
				new android.content.Intent().putExtra("billId", inv.id + "-2")).setup().get();
		Net.await(() -> ((TextView) bill.findViewById(R.id.financia_bill_detail_billNo)).getText().length() > 0);
		assertEquals("SKJK20240101-2", ((TextView) bill.findViewById(R.id.financia_bill_detail_billNo)).getText()
				.toString());
		Ui.press(bill.getWindow().getDecorView(), "本期账单明细");
		android.content.Intent next = shadowOf(bill).getNextStartedActivity();
		assertEquals(CurrentBillActivity.class.getName(), next.getComponent().getClassName());

		CurrentBillActivity detail = Robolectric.buildActivity(CurrentBillActivity.class, next).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.cur_common_content);
		Net.await(() -> content.getText().length() > 0);
		assertTrue(content.getText().toString().contains("2 期"));
		assertTrue(content.getText().toString().contains("4 期"));
	}

	/** The statistics show this month's investing. */
	@Test
	public void statisticsShowThisMonth() {
		holding();
		FinancialStatisticalActivity screen = Robolectric.setupActivity(FinancialStatisticalActivity.class);
		Net.await(() -> "1".equals(((TextView) screen.findViewById(R.id.financial_sta_count)).getText().toString()));
	}

	/** The sign-in page is the server's, signed with the user's id and the hour's key. */
	@Test
	public void signInPageIsSigned() {
		SignWebViewActivity screen = Robolectric.setupActivity(SignWebViewActivity.class);
		String url = shadowOf((android.webkit.WebView) screen.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		String hour = new java.text.SimpleDateFormat("yyyy-MM-dd-HH").format(new java.util.Date());
		assertEquals(com.rennevel.engine.ServerConfig.getServerRoot() + "/activity/everysign/m.html?showin=app&id="
				+ member.id + "&key=" + com.rennevel.utils.Md5Util.md5s(member.id + hour
						+ com.rennevel.engine.ServerConfig.KEY) + "&client=2", url);
	}

	/** The texts a screen shows under root, list rows from their adapters, joined by "|". */
	private static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		} else if (view instanceof android.widget.AbsListView) {
			android.widget.ListAdapter adapter = ((android.widget.AbsListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (android.view.ViewGroup) view), out);
			}
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static String texts(android.app.Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** Net.await, letting the screens' delayed first loads (postDelayed) come due as well. */
	private static void await(java.util.function.BooleanSupplier condition) {
		Net.await(() -> {
			settle();
			return condition.getAsBoolean();
		});
	}

	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** The bill screen lists the holding's collections (35), each with its state; a row opens its bill. */
	@Test
	public void billScreenListsCollections() {
		Store.Investment inv = holding();
		BillActivity screen = Robolectric.setupActivity(BillActivity.class);
		View pager = screen.findViewById(R.id.pager);
		await(() -> count(texts(pager.findViewById(1)), "已收款") == 2);
		assertEquals(4, count(texts(pager.findViewById(1)), "未收款"));

		ListView finance = ((com.rennevel.pulltorefresh.PullToRefreshListView) pager.findViewById(1))
				.getRefreshableView();
		finance.performItemClick(null, 1, 0);
		android.content.Intent bill = shadowOf(screen).getNextStartedActivity();
		assertEquals(FinancialBillDetailActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals(inv.id + "-2", bill.getStringExtra("billId"));
	}

	/** MyBillAct lists the collections under a header for each month. */
	@Test
	public void myBillsGroupByMonth() {
		holding();
		MyBillAct screen = Robolectric.setupActivity(MyBillAct.class);
		await(() -> count(texts(screen), "期)(第") == 6);
		java.util.Calendar month = java.util.Calendar.getInstance();
		String shown = texts(screen);
		assertTrue(shown, shown.contains(month.get(java.util.Calendar.YEAR) + "年"
				+ (month.get(java.util.Calendar.MONTH) + 1) + "月"));
	}

	/** Waits until the screen's own request queue has no request in flight, the spinners' first selections among them. */
	private static void settled(Object screen, String queueField) {
		com.android.volley.RequestQueue queue = org.robolectric.util.ReflectionHelpers.getField(screen, queueField);
		int[] pending = new int[1];
		await(() -> {
			pending[0] = 0;
			queue.cancelAll(request -> ++pending[0] < 0);
			return pending[0] == 0;
		});
	}

	/** The collection bills' filter keeps the received ones; a keyword typed keeps the bids named. */
	@Test
	public void financialBillsFilterTheReceivedOnes() {
		holding();
		FinancialBillsActivity screen = Robolectric.setupActivity(FinancialBillsActivity.class);
		await(() -> count(texts(screen), "期)(第") == 6);
		settled(screen, "reque");
		((Spinner) screen.findViewById(R.id.lv_financial_isRepay)).setSelection(2);
		await(() -> count(texts(screen), "期)(第") == 2);
		assertEquals(2, count(texts(screen.findViewById(R.id.lv_financial_list)), "已收款"));
		settled(screen, "reque"); // the spinner's requests all answered before the keyword's
		Ui.type(screen.getWindow().getDecorView(), "关键字", "购车");
		await(() -> count(texts(screen), "期)(第") == 0);
		Ui.type(screen.getWindow().getDecorView(), "关键字", "JK20240101");
		await(() -> count(texts(screen), "期)(第") == 2);
	}

	/** The collection details show what came in on one tab and what is to come on the other. */
	@Test
	public void paymentDetailsSplitReceivedAndPending() {
		holding();
		PaymentDetailsActivity screen = Robolectric.setupActivity(PaymentDetailsActivity.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen
				.findViewById(R.id.tab_pager);
		await(() -> pager.getChildCount() == 2 && count(texts(pager.getChildAt(0)), "期)(第") == 2
				&& count(texts(pager.getChildAt(1)), "期)(第") == 4);
		assertTrue(texts(pager.getChildAt(0)).contains("(第1/6期)"));
		assertTrue(texts(pager.getChildAt(1)).contains("(第6/6期)"));
	}

	/** A holding whose last instalment is past shows among the completed bills (44), a running one doesn't; 更多 leads to its details. */
	@Test
	public void completedBillsShowTheFinishedHolding() {
		holding(200);
		holding();
		CompleteBillActivity screen = Robolectric.setupActivity(CompleteBillActivity.class);
		await(() -> texts(screen).contains("￥1200.00"));
		assertEquals(1, count(texts(screen), "个人消费借款(第12期)"));
		Ui.press(screen.getWindow().getDecorView(), "更多");
		Ui.press(screen.getWindow().getDecorView(), "查看详情");
		android.content.Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(InvestDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("101", details.getExtras().get("borrowId").toString());
	}

	/** A collection bill's history lists every instalment of that holding only (35 narrowed by billId). */
	@Test
	public void billHistoryListsTheHoldingsInstalments() {
		Store.Investment inv = holding();
		holding(200);
		FinancialBillDetailActivity bill = Robolectric.buildActivity(FinancialBillDetailActivity.class,
				new android.content.Intent().putExtra("billId", inv.id + "-1")).setup().get();
		bill.findViewById(R.id.financia_bill_detail_cur_bill_history).performClick();
		android.content.Intent next = shadowOf(bill).getNextStartedActivity();
		assertEquals(HistoryRepaymentActivity.class.getName(), next.getComponent().getClassName());

		HistoryRepaymentActivity history = Robolectric.buildActivity(HistoryRepaymentActivity.class, next).setup()
				.get();
		await(() -> count(texts(history), "期)(第") == 6);
		assertEquals(2, count(texts(history), "已收款"));
		assertEquals(4, count(texts(history), "未收款"));
	}

	/** A loan bill links to the loan's description (its extras, the bill's own period and the loans' rate among them) and to all its bills (87 by billId). */
	@Test
	public void borrowBillLinksToTheLoanAndItsBills() {
		BigDecimal rate = store.loanYearRate;
		store.loanYearRate = new BigDecimal("9.5");
		BorrowBillDetailActivity screen;
		try {
			Store.Instalment first = loan().instalments.get(0);
			loan();
			screen = Robolectric.buildActivity(BorrowBillDetailActivity.class,
					new android.content.Intent().putExtra("billId", first.id).putExtra("status", "-2")).setup().get();
			await(() -> ((TextView) screen.findViewById(R.id.user_balance)).getText().length() > 0);
		} finally {
			store.loanYearRate = rate;
		}

		Ui.press(screen.getWindow().getDecorView(), "借款描述");
		BorrowdesActivity des = Robolectric.buildActivity(BorrowdesActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		String loan = ((TextView) des.findViewById(R.id.cur_common_content)).getText().toString();
		assertTrue(loan, loan.contains("借款金额：3000 元") && loan.contains("剩余期数：3 期")
				&& loan.contains("当前期数：1 期"));
		assertTrue(loan, loan.contains("年利率：9.5 %"));

		Ui.press(screen.getWindow().getDecorView(), "还款明细");
		BorrowdeslistActivity list = Robolectric.buildActivity(BorrowdeslistActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.bill_history_list);
		await(() -> rows.getAdapter().getCount() == 3);
	}

	/** The fund records keep the purpose chosen and the days picked in the date dialog; clearing a day lifts it. */
	@Test
	public void fundRecordsFilterByPurposeAndDates() {
		long tenDaysAgo = System.currentTimeMillis() - 10 * DAY;
		store.addFunds(member, Store.FundsRecord.EXPENSE, "提现", "提现到工商银行", new BigDecimal("50"), tenDaysAgo);
		FundsActivity screen = Robolectric.setupActivity(FundsActivity.class);
		View list = screen.findViewById(R.id.funds_expand_list);
		await(() -> texts(list).contains("充值|") && texts(list).contains("提现|"));

		View shown = screen.getWindow().getDecorView();
		((Spinner) screen.findViewById(R.id.funds_spinner)).setSelection(2);
		Ui.press(shown, "查询");
		await(() -> !texts(list).contains("充值|") && texts(list).contains("提现|"));

		((Spinner) screen.findViewById(R.id.funds_spinner)).setSelection(0);
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.setTimeInMillis(tenDaysAgo);
		for (String field : new String[] { "开始日期", "结束日期" }) {
			Ui.press(shown, field);
			android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog
					.getLatestDialog();
			dialog.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
					day.get(java.util.Calendar.DATE));
			dialog.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
			settle();
		}
		String shownDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(tenDaysAgo));
		assertEquals(shownDay, ((TextView) screen.findViewById(R.id.time_two)).getText().toString());
		Ui.press(shown, "查询");
		await(() -> !texts(list).contains("充值|") && texts(list).contains("提现|"));

		Ui.press(screen.findViewById(R.id.time_two));
		((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.app.DatePickerDialog.BUTTON_NEUTRAL).performClick();
		settle();
		assertEquals("", ((TextView) screen.findViewById(R.id.time_two)).getText().toString());
		Ui.press(shown, "查询");
		await(() -> texts(list).contains("充值|") && texts(list).contains("提现|"));
	}

	/** The deal records put income (purpose 6) and expense (purpose 7) on their own tabs. */
	@Test
	public void dealRecordsSplitIncomeAndExpense() {
		store.addFunds(member, Store.FundsRecord.EXPENSE, "提现", "提现到工商银行", new BigDecimal("50"),
				System.currentTimeMillis());
		DealRecordActivity screen = Robolectric.setupActivity(DealRecordActivity.class);
		View pager = screen.findViewById(R.id.pager);
		await(() -> texts(pager.findViewById(1)).contains("充值|") && texts(pager.findViewById(2)).contains("提现|"));
		assertTrue(!texts(pager.findViewById(1)).contains("提现|") && !texts(pager.findViewById(2)).contains("充值|"));
		assertTrue(texts(pager.findViewById(2)).contains("-￥50.00"));
	}

	/** Both bill-record screens list the user's funds records (97). */
	@Test
	public void billRecordScreensListTheRecharge() {
		MyBillRecordActivity old = Robolectric.setupActivity(MyBillRecordActivity.class);
		await(() -> texts(old.findViewById(R.id.bill_prlv)).contains("充值|"));
		MyMyBillRecordActivity newer = Robolectric.setupActivity(MyMyBillRecordActivity.class);
		await(() -> texts(newer.findViewById(R.id.bill_prlv)).contains("充值|"));
	}

	/**
	 * The capital overview (164) shows the balance, what the loan still owes (待还金额) and
	 * what the holding still brings back (待收金额: 2 of its 6 instalments of 207.06, the last
	 * 207.05, are in), each beside its caption; its buttons open recharge and withdraw.
	 */
	@Test
	public void capitalShowsBalanceAndDebt() {
		loan();
		holding();
		CapitalActivity screen = Robolectric.setupActivity(CapitalActivity.class);
		await(() -> ((TextView) screen.findViewById(R.id.balanceAmount)).getText().length() > 0);
		assertEquals(new java.text.DecimalFormat("###,###,##0.00").format(member.balance),
				((TextView) screen.findViewById(R.id.balanceAmount)).getText().toString());
		assertTrue(!"0.00".equals(((TextView) screen.findViewById(R.id.colleAmount)).getText().toString()));
		assertEquals("828.23", ((TextView) screen.findViewById(R.id.payAmount)).getText().toString());
		assertEquals("待收金额", caption(screen, R.id.payAmount));
		assertEquals("待还金额", caption(screen, R.id.colleAmount));
		Ui.press(screen.getWindow().getDecorView(), "充值");
		assertEquals(WebViewActivityText01.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Ui.press(screen.getWindow().getDecorView(), "提现");
		assertEquals(AcctWebViewActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The earnings detail (195) shows the balances, the earnings passed in, the fine on an
	 * overdue bill, the user's open offer as frozen and what the holding still brings back (4 of
	 * its 6 instalments: 3 × 207.06 + 207.05).
	 */
	@Test
	public void queryDetailShowsBalancesAndPenalty() {
		loan();
		holding();
		long now = System.currentTimeMillis();
		DebtTransfer d = new DebtTransfer(store.debtTransfers.size() + 1, store.memberByName("lisi").id,
				store.memberByName("wangwu").id, "2", "冻结债权", "ZQF" + now % 1000000, "资金周转", new BigDecimal("20000.00"),
				new BigDecimal("3000.00"), new BigDecimal("2000.00"), new BigDecimal("3190.00"), new BigDecimal("1050.00"),
				new BigDecimal("1800.00"), new BigDecimal("10"), now - DAY, now + 3 * DAY, now + 10 * DAY);
		d.offers.add(new DebtOffer(member.id, new BigDecimal("1850.00"), now));
		store.debtTransfers.add(d);
		QueryDetailedActivity screen = Robolectric.buildActivity(QueryDetailedActivity.class,
				new android.content.Intent().putExtra("accumu_earnings", "12.5")).setup().get();
		TextView balance = (TextView) screen.findViewById(R.id.available_balance);
		await(() -> balance.getText().length() > 0);
		assertEquals(member.balance.setScale(2) + "元", balance.getText().toString());
		assertEquals("12.50元", ((TextView) screen.findViewById(R.id.money_actual)).getText().toString());
		assertTrue(!"0.00元".equals(((TextView) screen.findViewById(R.id.penalty_money)).getText().toString()));
		assertEquals("1850.00元", ((TextView) screen.findViewById(R.id.freeze_balance)).getText().toString());
		assertEquals("828.23元", ((TextView) screen.findViewById(R.id.waiting_balance)).getText().toString());
	}

	/** The old recharge screen's button opens the recharge web page; the other shows only its title. */
	@Test
	public void oldRechargeScreens() {
		RechargActivity screen = Robolectric.setupActivity(RechargActivity.class);
		screen.findViewById(R.id.recharge_ok).performClick();
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(texts(Robolectric.setupActivity(RechargeActivity.class)).contains("充值"));
	}

	/** The custody withdraw screen shows the balance (145) and refuses an empty amount or one over the limit. */
	@Test
	public void custodyWithdrawChecksTheAmount() {
		RechargeWithdrawActivity screen = Robolectric.setupActivity(RechargeWithdrawActivity.class);
		TextView rest = (TextView) screen.findViewById(R.id.restAmount);
		await(() -> rest.getText().length() > 0);
		assertEquals("500.00", ((TextView) screen.findViewById(R.id.totalAmount)).getText().toString());
		assertEquals("500.00", rest.getText().toString());
		assertEquals("其中可提现金额为", caption(screen, R.id.restAmount));

		Ui.press(screen.getWindow().getDecorView(), "确定");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		Ui.type(screen.getWindow().getDecorView(), "请输入", "600");
		Ui.press(screen.getWindow().getDecorView(), "确定");
		assertEquals("提现金额超出可提金额，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(new BigDecimal("500.00"), member.balance);
	}

	/** A lone decimal point is no withdrawal amount: the custody withdraw screen asks for one. */
	@Test
	public void custodyWithdrawAsksForAnAmountOnALoneDecimalPoint() {
		RechargeWithdrawActivity screen = Robolectric.setupActivity(RechargeWithdrawActivity.class);
		TextView rest = (TextView) screen.findViewById(R.id.restAmount);
		await(() -> rest.getText().length() > 0);
		Ui.type(screen.getWindow().getDecorView(), "请输入", ".");
		Ui.press(screen.getWindow().getDecorView(), "确定");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
	}

	/** The custody recharge screen names the recharge and shows the balance. */
	@Test
	public void custodyRechargeShowsTheBalance() {
		RechargeWithdrawActivity screen = Robolectric.buildActivity(RechargeWithdrawActivity.class,
				new android.content.Intent().putExtra("isRechange", true)).setup().get();
		await(() -> ((TextView) screen.findViewById(R.id.totalAmount)).getText().length() > 0);
		assertEquals("充值金额", ((TextView) screen.findViewById(R.id.tv_txOrCj)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.available_amount).getVisibility());
		assertEquals("500.00", ((TextView) screen.findViewById(R.id.restAmount)).getText().toString());
		assertEquals("其中可用余额为", caption(screen, R.id.restAmount));
	}

	/** The custody opening form starts from the user's details (3) and asks for each empty field. */
	@Test
	public void openPayPrefillsAndChecksTheForm() {
		member.email = member.name + "@example.com";
		member.realityName = "张三";
		member.idNumber = "110101199001011234";
		OpenPayActivity screen = Robolectric.setupActivity(OpenPayActivity.class);
		TextView phone = (TextView) screen.findViewById(R.id.edt_phone1);
		await(() -> phone.getText().length() > 0);
		assertEquals(member.mobile, phone.getText().toString());

		assertEquals("张三", ((TextView) screen.findViewById(R.id.edt_realname)).getText().toString());
		((TextView) screen.findViewById(R.id.edt_idNo)).setText("");
		screen.findViewById(R.id.bn_ok).performClick();
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
	}

	/** The payment page loads the platform's form at the server, and hands a result page's answer back as result 100. */
	@Test
	public void paymentPageReturnsTheResult() {
		WebViewPaymentActivity screen = Robolectric.buildActivity(
				WebViewPaymentActivity.class,
				new android.content.Intent().putExtra("html", "<form id='pay'></form>").putExtra("type", "提现"))
				.setup().get();
		android.webkit.WebView web = (android.webkit.WebView) screen.findViewById(R.id.webView);
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals(com.rennevel.engine.DataHandler.DOMAIN, loaded.baseUrl);
		assertEquals("<form id='pay'></form>", loaded.data);

		Object bridge = shadowOf(web).getJavascriptInterface("localObj");
		try {
			java.lang.reflect.Method show = bridge.getClass().getDeclaredMethod("showResult", String.class);
			show.setAccessible(true);
			show.invoke(bridge, "<body>{\"error\":-3,\"msg\":\"余额不足\"}</body>");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		settle();
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog
				.getLatestDialog();
		assertEquals("余额不足", shadowOf(dialog).getMessage().toString());
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(screen.isFinishing());
		assertEquals(100, shadowOf(screen).getResultCode());
		assertEquals(-3, shadowOf(screen).getResultIntent().getIntExtra("error", 0));
	}

	// ---- the transfer detail's actions and the screens it opens ------------------

	/** The condition read under the server's lock, as its handlers change the store under it. */
	private static boolean locked(java.util.function.BooleanSupplier condition) {
		synchronized (StubServer.start()) {
			return condition.getAsBoolean();
		}
	}

	/** Clicks the view and waits for the toast that tells the server's answer. */
	private static void click(android.app.Activity a, int id, String toast) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Net.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String opened(android.app.Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The transfer detail collects and follows (and undoes both), and opens its report, mail,
	 * audit subjects, borrower and bid-record screens, which show the transfer's data. */
	@Test
	public void transferDetailActionsAndTheScreensItOpens() {
		long now = System.currentTimeMillis();
		Store.Member seller = store.addMember("sl" + now % 1000000, "abc123", "136" + (10000000 + now % 10000000));
		Store.Member bidder = store.addMember("bd" + now % 1000000, "abc123", "135" + (10000000 + now % 10000000));
		DebtTransfer d = new DebtTransfer(store.debtTransfers.size() + 1, seller.id, store.memberByName("wangwu").id, "2",
				"审计债权" + now % 1000, "ZQT" + now % 1000000, "资金周转", new BigDecimal("20000.00"),
				new BigDecimal("3000.00"), new BigDecimal("2000.00"), new BigDecimal("3190.00"), new BigDecimal("1050.00"),
				new BigDecimal("1800.00"), new BigDecimal("10"), now - 86400000L, now + 3 * 86400000L, now + 10 * 86400000L);
		d.offers.add(new DebtOffer(bidder.id, new BigDecimal("1850.00"), now));
		store.debtTransfers.add(d);
		TransferInfoActivity info = Robolectric.buildActivity(TransferInfoActivity.class,
				new Intent().putExtra("id", d.id)).setup().get();
		TextView title = (TextView) info.findViewById(R.id.transfer_title);
		Net.await(() -> d.title.equals(title.getText().toString()));

		click(info, R.id.transfer_collect, "收藏成功");
		assertTrue(locked(() -> store.debtCollects.stream().anyMatch(c -> c.memberId.equals(member.id) && c.debtId == d.id)));
		click(info, R.id.transfer_collect, "已取消收藏");
		assertTrue(locked(() -> store.debtCollects.stream().noneMatch(c -> c.memberId.equals(member.id) && c.debtId == d.id)));
		click(info, R.id.transfer_follow, "关注成功");
		assertTrue(locked(() -> store.attentions.stream().anyMatch(a -> a.memberId.equals(member.id) && a.targetId.equals(seller.id))));
		click(info, R.id.transfer_follow, "已取消关注");
		assertTrue(locked(() -> store.attentions.stream().noneMatch(a -> a.memberId.equals(member.id) && a.targetId.equals(seller.id))));

		info.findViewById(R.id.transfer_report).performClick();
		Intent report = shadowOf(info).getNextStartedActivity();
		assertEquals(InvestReportActivity.class.getName(), report.getComponent().getClassName());
		// The loan behind the transfer (50), as the seller's status screens open it with the transfer's sign.
		TransferBorrowerDetailsActivity loan = Robolectric.buildActivity(TransferBorrowerDetailsActivity.class,
				new Intent().putExtra("opt", "50").putExtra("key", "sign").putExtra("value", report.getStringExtra("sign"))
						.putExtra("title", "标的详情")).setup().get();
		TextView loanTitle = (TextView) loan.findViewById(R.id.transfer_borrower_details_borrowTitle);
		Net.await(() -> d.title.equals(loanTitle.getText().toString()));
		info.findViewById(R.id.transfer_mail).performClick();
		assertEquals(SendMessageActivity.class.getName(), opened(info));

		info.findViewById(R.id.transfer_audit_subjects).performClick();
		Intent audit = shadowOf(info).getNextStartedActivity();
		AuditSubjectsActivity subjects = Robolectric.buildActivity(AuditSubjectsActivity.class, audit).setup().get();
		ListView subjectRows = (ListView) subjects.findViewById(R.id.audit_subjects_list);
		assertTrue(subjectRows.getAdapter().getCount() > 0);

		info.findViewById(R.id.borrower_info).performClick();
		BorrowerInfoActivity borrower = Robolectric.buildActivity(BorrowerInfoActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		Net.await(() -> borrower.findViewById(R.id.borrower_info_content).getVisibility() == View.VISIBLE);

		info.findViewById(R.id.transfer_records_bill).performClick();
		AuctionRecordActivity records = Robolectric.buildActivity(AuctionRecordActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		ListView offers = ((com.rennevel.pulltorefresh.PullToRefreshListView) records
				.findViewById(R.id.auction_records_list)).getRefreshableView();
		Net.await(() -> offers.getAdapter().getCount() == 1);
		assertEquals("1850.00", ((TextView) offers.getAdapter().getView(0, null, offers)
				.findViewById(R.id.item_borrower_records_bill_money)).getText().toString());
	}
}
