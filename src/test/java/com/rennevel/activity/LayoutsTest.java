package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.entity.CreditorTransferEntity;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.server.Store;
import com.rennevel.server.Store.DebtOffer;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.StubServer;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs reached only through controls a user has to see, type into and press: found by their words and hints. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private Store store;

	@Before
	public void setUp() {
		store = StubServer.start().store();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private Store.Member member(String balance) {
		synchronized (StubServer.start()) {
			Store.Member m = store.addMember("ly" + System.nanoTime() % 100000000, "abc123",
					"135" + (10000000 + System.nanoTime() % 10000000));
			m.balance = new BigDecimal(balance);
			return m;
		}
	}

	private static void login(Store.Member m) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText(m.name);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> m.id.equals(BaseApplication.getInstance().getUser_2().getId()));
	}

	private static <T extends android.app.Activity> T start(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClass(BaseApplication.getInstance(), screen)).setup().get();
	}

	/** Picks the spinner's item that reads the word. */
	private static void choose(Spinner spinner, String word) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (word.equals(spinner.getAdapter().getItem(i).toString())) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no choice " + word);
	}

	/**
	 * The offer form's 借款详情 opens the loan; the form starts on an auction; picking 定向转让 asks
	 * for the member, and the offer goes to that member.
	 */
	@Test
	public void offerFormSendsADirectedTransferToTheMemberNamed() {
		Store.Member seller = member("0");
		Store.Member friend = member("0");
		long now = System.currentTimeMillis();
		Store.Investment holding = new Store.Investment(910000 + store.investments.size(), seller.id, "101",
				"JK20240101", "个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("1200.00"), 6,
				now - 80 * DAY, Store.Investment.REPAYING);
		holding.repayStart = now - 75 * DAY;
		store.investments.add(holding);
		login(seller);
		CreditorTransferActivity form = start(CreditorTransferActivity.class, new Intent()
				.putExtra("id", String.valueOf(holding.id)).putExtra("bid_id", "101").putExtra("collectCapital", "800"));
		View screen = form.getWindow().getDecorView();
		assertEquals("借款详情", ((TextView) form.findViewById(R.id.top_right_tv)).getText().toString());
		Ui.press(form.findViewById(R.id.top_right_ll));
		Intent loan = shadowOf(form).getNextStartedActivity();
		assertEquals(InvestDetailsActivity.class.getName(), loan.getComponent().getClassName());
		assertEquals("101", loan.getExtras().get("borrowId"));
		Spinner way = (Spinner) form.findViewById(R.id.creditor_transfer_transferWay);
		assertEquals("竞价转让", way.getSelectedItem());
		assertFalse(form.findViewById(R.id.creditor_transfer_assigneeName).isShown());

		Ui.type(screen, "转让标题", "转给朋友");
		Ui.type(screen, "待收本金转让底价(元)", "600");
		choose(way, "定向转让");
		Ui.type(screen, "受让会员用户名", friend.name);
		((Spinner) form.findViewById(R.id.creditor_transfer_transferPeriods)).setSelection(5);
		Ui.type(screen, "转让原因", "急用钱");
		Ui.press(screen, "提交");
		Net.await(form::isFinishing);

		DebtTransfer d = store.debtTransfers.get(store.debtTransfers.size() - 1);
		assertEquals("转给朋友", d.title);
		assertEquals("1", d.type);
		assertEquals(friend.id, d.assigneeId);
		assertEquals(new BigDecimal("600.00"), d.basePrice);
	}

	/** A bidder raises their offer from the auction's status screen through its dialog. */
	@Test
	@SuppressWarnings("unchecked")
	public void bidderRaisesTheOfferFromTheStatusScreen() {
		Store.Member seller = member("0");
		Store.Member bidder = member("3150.00");
		long now = System.currentTimeMillis();
		DebtTransfer d = new DebtTransfer(store.debtTransfers.size() + 1, seller.id, store.memberByName("wangwu").id,
				"2", "加价测试", "ZQT" + System.nanoTime() % 1000000, "资金周转", new BigDecimal("20000.00"),
				new BigDecimal("3000.00"), new BigDecimal("2000.00"), new BigDecimal("3190.00"),
				new BigDecimal("1050.00"), new BigDecimal("1800.00"), new BigDecimal("10"), now - DAY, now + 3 * DAY,
				now + 10 * DAY);
		d.offers.add(new DebtOffer(bidder.id, new BigDecimal("1850.00"), now));
		store.debtTransfers.add(d);
		login(bidder);
		CreditorActivity mine = Robolectric.setupActivity(CreditorActivity.class);
		ListView bought = ((PullToRefreshBase<ListView>) mine.findViewById(2)).getRefreshableView();
		Net.await(() -> bought.getAdapter() != null && bought.getAdapter().getCount() == 1);
		assertEquals("加价测试", ((CreditorTransferEntity) bought.getAdapter().getItem(0)).getTitle());
		bought.performItemClick(null, 0, bought.getAdapter().getItemId(0));
		AssigneeStatusAuctionActivity status = start(AssigneeStatusAuctionActivity.class,
				shadowOf(mine).getNextStartedActivity());
		Net.await(() -> "1850.00元".equals(((TextView) status.findViewById(R.id.assignee_status_Mybid)).getText().toString()));

		Ui.press(status.getWindow().getDecorView(), "我要加价");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Ui.type(dialog, "新的竞拍金额", "1950");
		Ui.press(dialog, "确定");
		Net.await(status::isFinishing);
		assertEquals(bidder.id, d.highest().memberId);
		assertEquals(new BigDecimal("1950.00"), d.highest().price);
	}

	/** Where the site asks for the trade password, a bidder without one is sent to set it instead of bidding. */
	@Test
	public void aBidderWithoutATradePasswordIsSentToSetOne() {
		Store.Member bidder = member("5000.00");
		long now = System.currentTimeMillis();
		DebtTransfer d = new DebtTransfer(store.debtTransfers.size() + 1, member("0").id,
				store.memberByName("wangwu").id, "2", "无密竞拍", "ZQT" + System.nanoTime() % 1000000, "资金周转",
				new BigDecimal("20000.00"), new BigDecimal("3000.00"), new BigDecimal("2000.00"),
				new BigDecimal("3190.00"), new BigDecimal("1050.00"), new BigDecimal("1800.00"), new BigDecimal("10"),
				now - DAY, now + 3 * DAY, now + 10 * DAY);
		store.debtTransfers.add(d);
		login(bidder);
		store.investNeedsDealPassword = true;
		try {
			AuctionActivity auction = start(AuctionActivity.class, new Intent().putExtra("creditorId", String.valueOf(d.id)));
			View screen = auction.getWindow().getDecorView();
			Net.await(() -> "无密竞拍".equals(((TextView) auction.findViewById(R.id.transfer_desc_title)).getText().toString()));
			Ui.type(screen, "竞拍金额", "1850");
			Ui.press(screen, "立即竞拍");
			assertEquals("账户暂未设置交易密码，请前往设置", ShadowToast.getTextOfLatestToast());
			Ui.press(screen, "设置交易密码");
			assertEquals(AccountSecurityActivity.class.getName(),
					shadowOf(auction).getNextStartedActivity().getComponent().getClassName());
		} finally {
			store.investNeedsDealPassword = false;
		}
	}

	/**
	 * The old main screen's side menu opens from the title bar and shows the credit limit the login gave (the
	 * credit score of the user's materials valid now in yuan); each entry shows and opens its screen; 刷新 reloads the balance.
	 */
	@Test
	public void sideMenuEntriesShowAndOpenTheirScreens() {
		Store.Member m = member("1234.00");
		synchronized (StubServer.start()) {
			for (int i = 0; i < 2; i++) { // 身份认证 valid until tomorrow, 手机认证 expired yesterday
				Store.AuditMaterial material = new Store.AuditMaterial("ly" + m.id + i, m.id, store.auditItems.get(i));
				material.state = Store.AuditMaterial.VALID;
				material.expireTime = System.currentTimeMillis() + (1 - 2 * i) * 24 * 3600 * 1000L;
				store.auditMaterials.add(material);
			}
		}
		login(m);
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		Ui.press(main.getWindow().getDecorView(), "菜单");
		assertTrue(main.getSlidingMenu().isMenuShowing());
		View menu = main.getSupportFragmentManager().findFragmentById(R.id.fragement_menu).getView();
		// 身份认证 scores 10 points, 100 yuan each
		assertEquals("1000", ((TextView) menu.findViewById(R.id.ic_creditLimit)).getText().toString());
		Object[][] entries = { { "我的推广", PromoteActivity.class }, { "工具箱", ToolkitActivity.class },
				{ "更多", MoreActivity.class }, { "活动", ActivitysActivity.class }, { "充值", WebViewActivity.class },
				{ "提现", WithdrawCashActivity.class }, { "申请信用额度", CreditRatingActivity.class } };
		for (Object[] entry : entries) {
			Ui.press(menu, (String) entry[0]);
			assertEquals(entry[0].toString(), ((Class<?>) entry[1]).getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		m.balance = new BigDecimal("4321.00");
		Ui.press(menu, "刷新");
		Net.await(() -> "4321.00".equals(((TextView) menu.findViewById(R.id.ic_amount)).getText().toString()));
	}
}
