package com.rennevel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.Ui;
import com.rennevel.R;
import com.rennevel.activity.AcctWebViewActivity;
import com.rennevel.activity.CreditSetActivity;
import com.rennevel.activity.HaoYiJieTradindDetailActivity;
import com.rennevel.activity.HeYiJieOverdueActivity;
import com.rennevel.activity.HeYiJieRepaymentActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.MainActivityChange;
import com.rennevel.activity.OpenAccountWebViewActivity;
import com.rennevel.activity.TextChangeWebViewActivity;
import com.rennevel.activity.TopupAndWithdrawalActivity;
import com.rennevel.activity.WebViewActivityText01;
import com.rennevel.engine.ServerConfig;
import com.rennevel.server.StubServer;
import com.rennevel.server.Store;
import com.rennevel.server.Store.FundsRecord;
import com.rennevel.server.Store.Instalment;
import com.rennevel.server.Store.Loan;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.PageVisit;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The repay tab and the money screens of the account tab: the current bill and its repayment,
 * early and overdue repayment, the top-up and withdraw hub, custody account opening, bank cards
 * and the transaction details, against the server stand-in. Each test works on a user of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RepayTabTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void setUp() {
		Net.start();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private static StubServer server() {
		return StubServer.start();
	}

	/** A new user of the stand-in, with the password abc123 and this balance. */
	private static Member newUser(String balance) {
		synchronized (server()) {
			Store store = server().store();
			String tag = String.format("%08d", System.nanoTime() % 100000000L);
			Member member = store.addMember("repay" + tag, "abc123", "139" + tag);
			member.balance = new BigDecimal(balance);
			return member;
		}
	}

	/** A 3000-yuan loan over three months, paid out to the member the given days ago. */
	private static Loan paidOutLoan(Member member, int daysAgo) {
		synchronized (server()) {
			Store store = server().store();
			long now = System.currentTimeMillis();
			Loan loan = new Loan(String.valueOf(store.loans.size() + 1), member.id, new BigDecimal("3000.00"), 3,
					"日常消费", now - (daysAgo + 2) * DAY);
			store.loans.add(loan);
			store.payOut(loan, now - daysAgo * DAY);
			return loan;
		}
	}

	/** Logs the user in as the app does: through the login screen. */
	private static void logIn(Member member) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username_et)).setText(member.name);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> BaseApplication.getInstance().getUser_2().isLogged());
		assertEquals(member.id, BaseApplication.getInstance().getUser_2().getId());
	}

	/** The main screen with its second tab, repay, chosen and its bill loaded. */
	private static View repayTab() {
		MainActivityChange main = Robolectric.setupActivity(MainActivityChange.class);
		main.findViewById(R.id.main_tab_invest).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		assertEquals(HeYiJieReimbursementFragment.class, tab.getClass());
		final View view = tab.getView();
		Net.await(() -> view.findViewById(R.id.record_ll).getVisibility() == View.VISIBLE);
		return view;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of a view in row position of the list. */
	private static String rowText(ListView list, int position, int id) {
		return text(list.getAdapter().getView(position, null, list), id);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** What an instalment costs before any fine, as the server writes money. */
	private static String owed(Instalment... instalments) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Instalment instalment : instalments) {
			sum = sum.add(instalment.principal).add(instalment.interest);
		}
		return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Starts the activity the caller started last, with the intent it used. */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The query signing the user into the platform's pages for the hour given. */
	private static String signed(String uid, String hour) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest((uid + hour + ServerConfig.KEY).getBytes(StandardCharsets.UTF_8));
		StringBuilder key = new StringBuilder();
		for (byte b : digest) {
			key.append(String.format("%02x", b & 0xff));
		}
		return "id=" + uid + "&key=" + key + "&client=2";
	}

	private static String hour() {
		return new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date());
	}

	/** Starts the web page screen and checks the URL its WebView got: page, then the signed query. */
	private static <T extends Activity> T assertOpensSigned(Class<T> screen, Intent intent, String page, String uid)
			throws Exception {
		String before = hour();
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		String after = hour();
		String url = shadowOf((WebView) a.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		String root = ServerConfig.getServerRoot() + page;
		assertTrue(url, url.equals(root + signed(uid, before)) || url.equals(root + signed(uid, after)));
		return a;
	}

	/** A loan of days (the older loan home's, 236) is repaid at once: the confirm popup (205) says so. */
	@Test
	public void aDaysLoanIsNamedOneOffInTheRepayPopup() {
		Member user = newUser("0");
		synchronized (server()) {
			Store store = server().store();
			long now = System.currentTimeMillis();
			Loan loan = new Loan(String.valueOf(store.loans.size() + 1), user.id, new BigDecimal("1000.00"), 0,
					"日常消费", now - 3 * DAY);
			loan.days = 14;
			store.loans.add(loan);
			store.payOut(loan, now - DAY);
		}
		logIn(user);
		View tab = repayTab();
		tab.findViewById(R.id.confirm_btn).performClick();
		assertEquals("一次性还款", text(latestPopup().getContentView(), R.id.type_tv));
	}

	@Test
	public void repayTabShowsTheCurrentBillAndRepaysIt() {
		Member user = newUser("0");
		Loan loan = paidOutLoan(user, 20);
		BigDecimal balance = user.balance;
		logIn(user);

		View tab = repayTab();
		Instalment first = loan.instalments.get(0);
		assertEquals(owed(first), text(tab, R.id.account_total));
		ListView rows = (ListView) tab.findViewById(R.id.list_view);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("第1/3期", rowText(rows, 0, R.id.period_tv));

		tab.findViewById(R.id.confirm_btn).performClick();
		PopupWindow confirm = latestPopup();
		assertTrue(confirm.isShowing());
		assertEquals(owed(first) + "元", text(confirm.getContentView(), R.id.total_tv));
		assertEquals("等额本息", text(confirm.getContentView(), R.id.type_tv));
		assertEquals("账户余额", text(confirm.getContentView(), R.id.bank_tv));
		confirm.getContentView().findViewById(R.id.confirm_btn_now).performClick();
		Net.await(() -> latestPopup() != confirm);
		assertEquals("还款成功，本次还款" + owed(first) + "元", text(latestPopup().getContentView(), R.id.success_tv));

		// after a moment the popups close and the tab reloads: the next bill is the current one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(confirm.isShowing());
		Net.await(() -> rows.getAdapter().getCount() == 1 && rowText(rows, 0, R.id.period_tv).equals("第2/3期"));
		assertEquals(owed(loan.instalments.get(1)), text(tab, R.id.account_total));
		assertTrue(first.paid);
		assertFalse(loan.instalments.get(1).paid);
		assertEquals(balance.subtract(new BigDecimal(owed(first))), user.balance);
	}

	@Test
	public void aShortBalanceIsRefusedAndTheBillStaysUnpaid() {
		Member user = newUser("0");
		Loan loan = paidOutLoan(user, 20);
		user.balance = new BigDecimal("100.00");
		logIn(user);

		View tab = repayTab();
		tab.findViewById(R.id.confirm_btn).performClick();
		PopupWindow confirm = latestPopup();
		confirm.getContentView().findViewById(R.id.confirm_btn_now).performClick();
		Net.await(() -> ShadowToast.showedToast("账户余额不足，请先充值"));
		assertEquals(confirm, latestPopup()); // no success popup
		assertFalse(loan.instalments.get(0).paid);
		assertEquals(new BigDecimal("100.00"), user.balance);
	}

	@Test
	public void earlyRepaymentPaysTheChosenBillWithTheEarlierOnes() {
		Member user = newUser("1000.00"); // with the payout enough for the whole loan
		Loan loan = paidOutLoan(user, 20);
		logIn(user);

		View tab = repayTab();
		tab.findViewById(R.id.advance_ll).performClick();
		Activity main = (Activity) tab.getContext();
		Intent next = shadowOf(main).peekNextStartedActivity();
		assertEquals("1", next.getStringExtra("isOverType"));
		assertEquals("1", next.getStringExtra("payType"));
		HeYiJieOverdueActivity list = follow(main, HeYiJieOverdueActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ListView rows = list.mInvestListView;
		Net.await(() -> list.mData.size() == 3);
		assertEquals("提前还款", text(list, R.id.top_title_tv));
		// the first bill is chosen at first; choosing the last shows its principal
		assertEquals(loan.instalments.get(0).principal.toPlainString(), text(list, R.id.money_text));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals(loan.instalments.get(2).principal.toPlainString(), text(list, R.id.money_text));

		list.findViewById(R.id.repay_tv).performClick();
		assertTrue(list.isFinishing());
		HeYiJieRepaymentActivity repay = follow(list, HeYiJieRepaymentActivity.class);
		ListView settled = (ListView) repay.findViewById(R.id.list_view);
		Net.await(() -> settled.getAdapter().getCount() == 3);
		assertEquals("￥" + owed(loan.instalments.toArray(new Instalment[0])) + "元", text(repay, R.id.account_total));

		repay.findViewById(R.id.confirm_btn).performClick();
		PopupWindow confirm = latestPopup();
		confirm.getContentView().findViewById(R.id.confirm_btn_now).performClick();
		Net.await(() -> latestPopup() != confirm);
		assertTrue(text(latestPopup().getContentView(), R.id.success_tv).startsWith("还款成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(repay.isFinishing());
		for (Instalment instalment : loan.instalments) {
			assertTrue(instalment.paid);
		}
	}

	@Test
	public void overdueEntryListsOnlyTheOverdueBillAndTheTabAddsItsFine() {
		Member user = newUser("0");
		Loan loan = paidOutLoan(user, 40); // the first instalment fell due some ten days ago
		logIn(user);

		View tab = repayTab();
		// the current bill is the next one not yet due; repaying it settles the overdue one too
		ListView rows = (ListView) tab.findViewById(R.id.list_view);
		assertEquals(2, rows.getAdapter().getCount());
		assertTrue(rowText(rows, 0, R.id.split_tv), rowText(rows, 0, R.id.split_tv).contains("罚息"));
		assertFalse(rowText(rows, 1, R.id.split_tv).contains("罚息"));

		tab.findViewById(R.id.overdue_ll).performClick();
		Activity main = (Activity) tab.getContext();
		Intent next = shadowOf(main).peekNextStartedActivity();
		assertEquals("2", next.getStringExtra("isOverType"));
		assertEquals("2", next.getStringExtra("payType"));
		HeYiJieOverdueActivity list = follow(main, HeYiJieOverdueActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Net.await(() -> list.mData.size() == 1);
		assertEquals("逾期还款", text(list, R.id.top_title_tv));
		assertEquals(loan.instalments.get(0).id, list.mData.get(0).getId());
		assertTrue(rowText(list.mInvestListView, 0, R.id.overdue_date_tv).startsWith("逾期"));
	}

	@Test
	public void topUpAndWithdrawShowTheBalanceAndOpenTheSignedPages() throws Exception {
		Member user = newUser("1234.5");
		logIn(user);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopupAndWithdrawalActivity.class)
				.putExtra("balanceNum", "1234.50");
		TopupAndWithdrawalActivity hub = Robolectric.buildActivity(TopupAndWithdrawalActivity.class, intent).setup()
				.get();
		Net.await(() -> text(hub, R.id.residue_account).equals("1234.50"));

		hub.findViewById(R.id.top_up_btn).performClick();
		Intent recharge = shadowOf(hub).getNextStartedActivity();
		assertEquals(WebViewActivityText01.class.getName(), recharge.getComponent().getClassName());
		assertOpensSigned(WebViewActivityText01.class, recharge, "/wechat/home/recharge?showin=app&", user.id);

		hub.findViewById(R.id.withdraw_btn).performClick();
		Intent withdraw = shadowOf(hub).getNextStartedActivity();
		assertEquals(AcctWebViewActivity.class.getName(), withdraw.getComponent().getClassName());
		assertOpensSigned(AcctWebViewActivity.class, withdraw, "/wechat/home/withdraw?showin=app&", user.id);
	}

	@Test
	public void custodyAccountPageIsSignedAndReportsEntryAndExit() throws Exception {
		Member user = newUser("0");
		logIn(user);

		OpenAccountWebViewActivity page = assertOpensSigned(OpenAccountWebViewActivity.class, new Intent(),
				"/front/account/checkFyBank?tpl=0&showin=app&", user.id);
		Net.await(() -> visits(user, "in") == 1);

		// the page's close button calls the "closePage" bridge
		Object bridge = shadowOf((WebView) page.findViewById(R.id.mianWebview)).getJavascriptInterface("closePage");
		Method close = bridge.getClass().getMethod("clickOnAndroid");
		close.setAccessible(true);
		close.invoke(bridge);
		assertTrue(page.isFinishing());
		Net.await(() -> visits(user, "out") == 1);
	}

	/** How many times the stand-in recorded the user going into or out of the custody page. */
	private static int visits(Member user, String direction) {
		synchronized (server()) {
			int n = 0;
			for (PageVisit visit : server().store().pageVisits) {
				if (visit.memberId.equals(user.id) && visit.module.equals("富友开户") && visit.direction.equals(direction)) {
					n++;
				}
			}
			return n;
		}
	}

	@Test
	public void boundCardsAreListedAndTheButtonChangesThem() throws Exception {
		Member user = newUser("0");
		CreditSetActivity cards = cardsOf(user, "6222020200112233445");
		ListView list = (ListView) cards.findViewById(R.id.credit_list);
		assertEquals("工商银行", rowText(list, 0, R.id.credit_bank));
		assertEquals("6222 **** **** **** 3445", rowText(list, 0, R.id.credit_account));
		assertEquals("李四", rowText(list, 0, R.id.name_tv));
		assertEquals("更改银行卡", text(cards, R.id.editor_tv));

		cards.findViewById(R.id.editor_btn).performClick();
		Intent change = shadowOf(cards).getNextStartedActivityForResult().intent;
		assertEquals(TextChangeWebViewActivity.class.getName(), change.getComponent().getClassName());
		assertOpensSigned(TextChangeWebViewActivity.class, change, "/wechat/home/bankCard?showin=app&", user.id);
	}

	@Test
	public void withoutACardTheButtonOpensTheCustodyAccount() {
		Member user = newUser("0");
		logIn(user);

		CreditSetActivity cards = Robolectric.setupActivity(CreditSetActivity.class);
		Net.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您还未开通存管账户并绑定银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) cards.findViewById(R.id.credit_list)).getAdapter().getCount());
		cards.findViewById(R.id.editor_btn).performClick();
		Intent open = shadowOf(cards).getNextStartedActivityForResult().intent;
		assertEquals(OpenAccountWebViewActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void transactionDetailsComeTwentyAPage() {
		Member user = newUser("0");
		synchronized (server()) {
			Store store = server().store();
			long now = System.currentTimeMillis();
			for (int i = 1; i <= 25; i++) {
				user.balance = user.balance.add(BigDecimal.TEN);
				store.addFunds(user, FundsRecord.INCOME, "充值", "账户充值" + i, BigDecimal.TEN, now - (30 - i) * DAY);
			}
		}
		logIn(user);

		HaoYiJieTradindDetailActivity details = Robolectric.setupActivity(HaoYiJieTradindDetailActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ListView list = details.mInvestListView;
		Net.await(() -> details.mData.size() == 20);
		// newest first
		assertEquals("账户充值25", rowText(list, 0, R.id.content_tv));
		assertEquals("10.00", rowText(list, 0, R.id.account_mun));
		assertEquals("收", rowText(list, 0, R.id.detail_icon));

		// scrolled to the end, the user pulls the list up for the next page
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		Ui.pullUp(details.mInvestPullRefresh);
		Net.await(() -> details.mData.size() == 25);
		assertEquals("账户充值1", details.mData.get(24).getSummary());
		assertFalse(details.mInvestPullRefresh.hasMoreData());
	}

	@Test
	public void aSixteenDigitCardShowsItsLastFourDigits() {
		CreditSetActivity cards = cardsOf(newUser("0"), "6222020200112233");
		assertEquals("6222 **** **** **** 2233", rowText((ListView) cards.findViewById(R.id.credit_list), 0, R.id.credit_account));
	}

	/** The card screen of a logged-in user with one bound card, once it lists the card. */
	private CreditSetActivity cardsOf(Member user, String number) {
		synchronized (server()) {
			Store store = server().store();
			store.bankCards.add(new Store.BankCard(store.bankCards.size() + 1, user.id, "工商银行", number,
					"李四", "上海", "上海", "工商银行上海分行"));
		}
		logIn(user);

		CreditSetActivity cards = Robolectric.setupActivity(CreditSetActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.credit_list);
		Net.await(() -> list.getAdapter().getCount() == 1);
		return cards;
	}
}
