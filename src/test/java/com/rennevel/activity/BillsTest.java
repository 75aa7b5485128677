package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;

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

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

	/** Job 6: withdrawing to the bound card lowers the balance and leaves a withdrawal to audit. */
	@Test
	public void withdrawToTheBoundCard() {
		WithdrawCashActivity screen = withdrawScreen();
		((TextView) screen.findViewById(R.id.withdraw_amount)).setText("120");
		((TextView) screen.findViewById(R.id.withdraw_pw)).setText("pay123");
		screen.findViewById(R.id.withdraw_ok).performClick();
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

	/** Job 5 and the mend of its rows: the fund records list the user's recharge, kind and amount. */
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

	/** Job 4 and the mend of its filters: the overdue spinner asks for the overdue bills only. */
	@Test
	public void borrowBillsFilterTheOverdueOnes() {
		loan();
		BorrowBillActivity screen = Robolectric.setupActivity(BorrowBillActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_borrow_bill);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 3);
		((Spinner) screen.findViewById(R.id.lv_financial_isOverdue)).setSelection(2);
		Net.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		android.content.Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(BorrowBillDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("-2", detail.getStringExtra("status"));
	}

	/** Job 4 and the mend of the amount: the bill is repaid with the trade password at the amount shown. */
	@Test
	public void borrowBillIsRepaidWithTheTradePassword() {
		Store.Instalment first = loan().instalments.get(0);
		BigDecimal before = member.balance;
		BorrowBillDetailActivity screen = Robolectric.buildActivity(BorrowBillDetailActivity.class,
				new android.content.Intent().putExtra("billId", first.id).putExtra("status", "-2")).setup().get();
		Net.await(() -> screen.findViewById(R.id.btn_paybill).isEnabled()
				&& ((TextView) screen.findViewById(R.id.user_balance)).getText().length() > 0);
		screen.findViewById(R.id.btn_paybill).performClick();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.login_pwd_et)).setText("pay123");
		dialog.findViewById(R.id.paybill_ok).performClick();
		Net.await(() -> "还款成功".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(first.paid);
		assertTrue(member.balance.compareTo(before) < 0);
	}

	/** A holding of the user in bid 101, invested now and repaying since 75 days. */
	private Store.Investment holding() {
		long now = System.currentTimeMillis();
		Store.Investment inv = new Store.Investment(800000 + store.investments.size(), member.id, "101", "JK20240101",
				"个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("1200.00"), 6, now,
				Store.Investment.REPAYING);
		inv.repayStart = now - 75 * DAY;
		store.investments.add(inv);
		return inv;
	}

	/** Job 4: a collected instalment's bill (36) opens its detail (37) with what came in so far. */
	@Test
	public void financialBillOpensTheInstalmentDetail() {
		Store.Investment inv = holding();
		FinancialBillDetailActivity bill = Robolectric.buildActivity(FinancialBillDetailActivity.class,
				new android.content.Intent().putExtra("billId", inv.id + "-2")).setup().get();
		Net.await(() -> ((TextView) bill.findViewById(R.id.financia_bill_detail_billNo)).getText().length() > 0);
		assertEquals("SKJK20240101-2", ((TextView) bill.findViewById(R.id.financia_bill_detail_billNo)).getText()
				.toString());
		bill.findViewById(R.id.financia_bill_detail_cur_bill_detail).performClick();
		android.content.Intent next = shadowOf(bill).getNextStartedActivity();
		assertEquals(CurrentBillActivity.class.getName(), next.getComponent().getClassName());

		CurrentBillActivity detail = Robolectric.buildActivity(CurrentBillActivity.class, next).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.cur_common_content);
		Net.await(() -> content.getText().length() > 0);
		assertTrue(content.getText().toString().contains("2 期"));
		assertTrue(content.getText().toString().contains("4 期"));
	}

	/** Job 4: the statistics show this month's investing. */
	@Test
	public void statisticsShowThisMonth() {
		holding();
		FinancialStatisticalActivity screen = Robolectric.setupActivity(FinancialStatisticalActivity.class);
		Net.await(() -> "1".equals(((TextView) screen.findViewById(R.id.financial_sta_count)).getText().toString()));
	}

	/** Job 8: the sign-in page is the server's, signed with the user's id and the hour's key. */
	@Test
	public void signInPageIsSigned() {
		SignWebViewActivity screen = Robolectric.setupActivity(SignWebViewActivity.class);
		String url = shadowOf((android.webkit.WebView) screen.findViewById(R.id.mianWebview)).getLastLoadedUrl();
		String hour = new java.text.SimpleDateFormat("yyyy-MM-dd-HH").format(new java.util.Date());
		assertEquals(com.rennevel.engine.ServerConfig.getServerRoot() + "/activity/everysign/m.html?showin=app&id="
				+ member.id + "&key=" + com.rennevel.utils.Md5Util.md5s(member.id + hour
						+ com.rennevel.engine.ServerConfig.KEY) + "&client=2", url);
	}
}
