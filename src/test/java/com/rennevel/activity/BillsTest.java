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
}
