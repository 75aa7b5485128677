package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.entity.CollectingBillData;
import com.rennevel.entity.CreditorTransferEntity;
import com.rennevel.entity.DebtRight;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.server.Store;
import com.rennevel.server.Store.DebtOffer;
import com.rennevel.server.Store.DebtTransfer;
import com.rennevel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

/** The debt-transfer market, my transfers and offering a holding for transfer, each with fresh users. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private Store store;

	@Before
	public void setUp() {
		store = StubServer.start().store();
		ShadowToast.reset();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private Store.Member member(String balance) {
		String name = "tr" + System.nanoTime() % 100000000;
		Store.Member m = store.addMember(name, "abc123", "137" + (10000000 + System.nanoTime() % 10000000));
		m.balance = new BigDecimal(balance);
		m.payPassword = "pay123";
		return m;
	}

	/** Logs in as the app does, through the login screen. */
	private static void login(Store.Member m) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText(m.name);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> m.id.equals(BaseApplication.getInstance().getUser_2().getId()));
	}

	/** An auction of 2000 yuan principal from 1800 yuan, open for days (past when negative). */
	private DebtTransfer transfer(Store.Member seller, String title, int days) {
		long now = System.currentTimeMillis();
		DebtTransfer d = new DebtTransfer(store.debtTransfers.size() + 1, seller.id, store.memberByName("wangwu").id,
				"2", title, "ZQT" + System.nanoTime() % 1000000, "资金周转", new BigDecimal("20000.00"),
				new BigDecimal("3000.00"), new BigDecimal("2000.00"), new BigDecimal("3190.00"),
				new BigDecimal("1050.00"), new BigDecimal("1800.00"), new BigDecimal("10"), now - DAY, now + days * DAY,
				now + 10 * DAY);
		store.debtTransfers.add(d);
		return d;
	}

	private static void offer(DebtTransfer d, Store.Member bidder, String price) {
		bidder.balance = bidder.balance.subtract(new BigDecimal(price));
		d.offers.add(new DebtOffer(bidder.id, new BigDecimal(price), System.currentTimeMillis()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Clicks OK on the latest of the app's confirm dialogs (UIManager.getCommWarnDialog). */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.alertdialog_ok).performClick();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras.setClass(BaseApplication.getInstance(), screen)).setup().get();
	}

	// ---- the market, the detail and bidding --------------------------------------------

	/** The transfer tab lists the open transfers; a row opens its detail with its id. */
	@Test
	public void marketListsTransfersAndOpensTheDetail() {
		login(member("0"));
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		ListView list = market(main);

		int first = list.getHeaderViewsCount();
		DebtRight row = (DebtRight) list.getAdapter().getItem(first);
		DebtTransfer shown = null;
		for (DebtTransfer d : store.debtTransfers) {
			shown = d.id == row.getId() ? d : shown;
		}
		assertEquals(shown.title, row.getTitle());
		list.performItemClick(null, first, first);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(TransferInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(shown.id, opened.getLongExtra("id", 0));
	}

	/** A transfer open for forty days counts down from one month and eight days (January has 31). */
	@Test
	public void marketCountsDownMonthsAndDays() {
		DebtTransfer d = transfer(member("0"), "倒计时债权" + System.nanoTime() % 1000, 40);
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		ListView list = market(main);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			row = item instanceof DebtRight && ((DebtRight) item).getId() == d.id ? i : row;
		}
		TextView time = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_transfer_time);
		settle();
		assertTrue(time.getText().toString(), time.getText().toString().startsWith("1月8天"));
	}

	/** The transfer tab of the drawer main screen, once its list shows transfers. */
	private static ListView market(MainActivity2back main) {
		((RadioButton) main.findViewById(R.id.main_tab_transfer)).performClick();
		Net.await(() -> main.findViewById(R.id.transfer_prlv) != null);
		@SuppressWarnings("unchecked")
		ListView list = ((PullToRefreshBase<ListView>) main.findViewById(R.id.transfer_prlv)).getRefreshableView();
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * The detail shows the transfer and opens the bid screen, whose slider reaches what is still to
	 * come (2140, above the principal); an offer there is kept as the highest.
	 */
	@Test
	public void bidFromTheDetailBecomesTheHighestOffer() {
		Store.Member bidder = member("5000.00");
		DebtTransfer d = transfer(member("0"), "竞拍测试债权" + System.nanoTime() % 1000, 3);
		login(bidder);
		TransferInfoActivity info = start(TransferInfoActivity.class, new Intent().putExtra("id", d.id));
		Net.await(() -> d.title.equals(text(info, R.id.transfer_title)));
		info.findViewById(R.id.transfer_bt).performClick();
		Intent bid = shadowOf(info).getNextStartedActivity();
		assertEquals(TenderBidActivity.class.getName(), bid.getComponent().getClassName());
		assertEquals(2, bid.getIntExtra("X_X", 0));

		TenderBidActivity screen = start(TenderBidActivity.class, bid);
		Net.await(() -> "1800".equals(text(screen, R.id.inputAmount)));
		assertEquals("2140元", text(screen, R.id.maxAmount));
		((TextView) screen.findViewById(R.id.inputAmount)).setText("2140");
		screen.findViewById(R.id.toBid).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		Net.await(screen::isFinishing);

		assertEquals("竞拍成功", ShadowToast.getTextOfLatestToast());
		assertEquals(bidder.id, d.highest().memberId);
		assertEquals(new BigDecimal("2140.00"), d.highest().price);
		assertEquals(new BigDecimal("2860.00"), bidder.balance);
	}

	/**
	 * Under the trade-password rule an offer from a bidder without one is refused; an offer not above the
	 * highest one is refused: the highest stays and nothing is frozen.
	 */
	@Test
	public void aLowerOfferIsRefused() {
		Store.Member bidder = member("5000.00");
		bidder.payPassword = null;
		DebtTransfer d = transfer(member("0"), "低价竞拍债权", 3);
		offer(d, member("3000.00"), "1950.00");
		login(bidder);
		TenderBidActivity screen = start(TenderBidActivity.class,
				new Intent().putExtra("X_X", 2).putExtra("creditorId", String.valueOf(d.id)));
		Net.await(() -> "1800".equals(text(screen, R.id.inputAmount)));
		((TextView) screen.findViewById(R.id.inputAmount)).setText("1900");
		store.investNeedsDealPassword = true;
		try {
			screen.findViewById(R.id.toBid).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
			Net.await(() -> "请先设置交易密码".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			store.investNeedsDealPassword = false;
		}
		screen.findViewById(R.id.toBid).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		Net.await(() -> "竞拍金额须高于当前最高价1950.00元".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, d.offers.size());
		assertEquals(new BigDecimal("5000.00"), bidder.balance);
	}

	/**
	 * The confirm screen (started with the transfer's id) asks the bidder's trade password, refuses
	 * below the highest offer itself, refuses a wrong password, and keeps a higher offer.
	 */
	@Test
	public void bidFromTheConfirmScreen() {
		Store.Member bidder = member("5000.00");
		DebtTransfer d = transfer(member("0"), "确认竞拍债权", 3);
		offer(d, member("3000.00"), "1950.00");
		login(bidder);
		TransferComfirmActivity screen = start(TransferComfirmActivity.class, new Intent().putExtra("id", d.id));
		Net.await(() -> text(screen, R.id.maxOfferPrice_tv).startsWith("￥1950"));
		View shown = screen.getWindow().getDecorView();
		Ui.type(shown, "竞拍金额", "1900");
		Ui.type(shown, "交易密码", "pay123");
		Ui.press(shown, "立即竞拍");
		assertEquals("竞拍金额小于当前最高竞拍金额", ShadowToast.getTextOfLatestToast());
		Ui.type(shown, "竞拍金额", "2000");
		Ui.type(shown, "交易密码", "pay456");
		Ui.press(shown, "立即竞拍");
		Net.await(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, d.offers.size());
		Ui.type(shown, "交易密码", "pay123");
		Ui.press(shown, "立即竞拍");
		Net.await(screen::isFinishing);
		assertEquals(new BigDecimal("2000.00"), d.highest().price);
	}

	/**
	 * The auction screen (started with the creditorId) shows the account total with the money frozen in
	 * another offer, and as the most allowed what is still to come (2140.00); it refuses an offer above
	 * that, naming it, and keeps one that reaches it as the highest.
	 */
	@Test
	public void bidFromTheAuctionScreen() {
		Store.Member bidder = member("5000.00");
		offer(transfer(member("0"), "已出价债权", 3), bidder, "1000.00");
		DebtTransfer d = transfer(member("0"), "标拍债权" + System.nanoTime() % 1000, 3);
		login(bidder);
		AuctionActivity screen = start(AuctionActivity.class, new Intent().putExtra("creditorId", String.valueOf(d.id)));
		Net.await(() -> d.title.equals(text(screen, R.id.transfer_desc_title)));
		assertEquals(store.members.get(d.sellerId).name, text(screen, R.id.transfer_name));
		assertEquals("￥5,000.00", text(screen, R.id.transfer_totalsum));
		assertEquals("￥2,140.00", text(screen, R.id.transfer_principal));
		Ui.type(screen.getWindow().getDecorView(), "竞拍金额", "2140.01");
		Ui.press(screen.getWindow().getDecorView(), "立即竞拍");
		Net.await(() -> "竞拍金额不能高于待收本金2140.00元".equals(ShadowToast.getTextOfLatestToast()));
		Ui.type(screen.getWindow().getDecorView(), "竞拍金额", "2140");
		Ui.press(screen.getWindow().getDecorView(), "立即竞拍");
		Net.await(() -> screen.warn_dialog != null && screen.warn_dialog.isShowing());
		assertEquals(bidder.id, d.highest().memberId);
		assertEquals(new BigDecimal("2140.00"), d.highest().price);
	}

	// ---- my transfers --------------------------------------------------------------------

	/** Opens my transfers and returns the list of a tab (1 转让, 2 受让) once it shows rows. */
	@SuppressWarnings("unchecked")
	private static ListView tab(CreditorActivity screen, int tab, int rows) {
		ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(tab)).getRefreshableView();
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	/** Clicks the row of that title and returns the screen it opened. */
	private static Intent open(CreditorActivity screen, ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof CreditorTransferEntity && title.equals(((CreditorTransferEntity) row).getTitle())) {
				list.performItemClick(null, i, list.getAdapter().getItemId(i));
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Logs in as m and opens the row of that title on a tab of my transfers, as the program starts a status screen. */
	private static Intent statusScreen(Store.Member m, int tab, int rows, String title) {
		login(m);
		CreditorActivity screen = Robolectric.setupActivity(CreditorActivity.class);
		return open(screen, tab(screen, tab, rows), title);
	}

	/** The seller's tab opens the status screen each transfer's status calls for. */
	@Test
	public void sellerRowsOpenTheirStatusScreens() {
		Store.Member seller = member("0");
		Store.Member buyer = member("5000.00");
		offer(transfer(seller, "竞拍中", 3), buyer, "1850.00");
		DebtTransfer sold = transfer(seller, "已成交", 3);
		offer(sold, buyer, "1900.00");
		sold.state = DebtTransfer.SUCCEEDED;
		DebtTransfer refused = transfer(seller, "未通过", 3);
		refused.state = DebtTransfer.NOT_PASSED;
		DebtTransfer directed = transfer(seller, "定向中", 3);
		directed.type = "1";
		directed.assigneeId = buyer.id;
		transfer(seller, "已流拍", -1);
		DebtTransfer dealt = transfer(seller, "待确认", 3);
		offer(dealt, buyer, "1800.00");
		dealt.state = DebtTransfer.DEALT;
		login(seller);
		CreditorActivity screen = Robolectric.setupActivity(CreditorActivity.class);
		ListView list = tab(screen, 1, 6);

		assertEquals(CreditorStutusTransferActivity.class.getName(), open(screen, list, "竞拍中").getComponent().getClassName());
		assertEquals(CreditorStutusSusseceeActivity.class.getName(), open(screen, list, "已成交").getComponent().getClassName());
		assertEquals(CreditorStatusNoPassActivity.class.getName(), open(screen, list, "未通过").getComponent().getClassName());
		assertEquals(CreditorStatusConfirmedActivity.class.getName(), open(screen, list, "定向中").getComponent().getClassName());
		assertEquals(CreditorStatusFailureActivity.class.getName(), open(screen, list, "已流拍").getComponent().getClassName());
		assertEquals(CreditorStatusConfirmedActivity.class.getName(), open(screen, list, "待确认").getComponent().getClassName());
	}

	/** The buyer's tab opens the auction, directed offer, confirm and success screens by status. */
	@Test
	public void buyerRowsOpenTheirStatusScreens() {
		Store.Member seller = member("0");
		Store.Member buyer = member("9000.00");
		offer(transfer(seller, "出价中", 3), buyer, "1850.00");
		DebtTransfer directed = transfer(seller, "给我的定向", 3);
		directed.type = "1";
		directed.assigneeId = buyer.id;
		DebtTransfer dealt = transfer(seller, "待我确认", 3);
		offer(dealt, buyer, "1800.00");
		dealt.state = DebtTransfer.DEALT;
		DebtTransfer lost = transfer(seller, "被超过", 3);
		offer(lost, buyer, "1800.00");
		offer(lost, member("3000.00"), "1900.00");
		lost.state = DebtTransfer.SUCCEEDED;
		login(buyer);
		CreditorActivity screen = Robolectric.setupActivity(CreditorActivity.class);
		ListView list = tab(screen, 2, 4);

		Intent auction = open(screen, list, "出价中");
		assertEquals(AssigneeStatusAuctionActivity.class.getName(), auction.getComponent().getClassName());
		assertEquals(AssigneeStatusTransferActivity.class.getName(), open(screen, list, "给我的定向").getComponent().getClassName());
		assertEquals(AssigneeStatusConfirmedActivity.class.getName(), open(screen, list, "待我确认").getComponent().getClassName());
		assertEquals(AssigneeStatusFailureActivity.class.getName(), open(screen, list, "被超过").getComponent().getClassName());

		AssigneeStatusAuctionActivity status = start(AssigneeStatusAuctionActivity.class, auction);
		Net.await(() -> "1850.00元".equals(text(status, R.id.assignee_status_Mybid)));
		assertEquals("2000.00元", text(status, R.id.assignee_status_collectCapital));
	}

	/**
	 * The buyer's holdings (42) list the sold holding and his to-collect (195) is its 4 instalments
	 * still to come (3 × 207.06 + 207.05); the seller's to-collect drops to nothing.
	 */
	private static void holdingMoved(Store.Investment inv, Store.Member seller, Store.Member buyer) {
		login(buyer);
		CollectingBillActivity bills = Robolectric.setupActivity(CollectingBillActivity.class);
		ListView list = ((PullToRefreshExListView) bills.findViewById(R.id.lv_collecting)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list loads after 500 ms
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(String.valueOf(inv.id), ((CollectingBillData) list.getAdapter().getItem(0)).getId());
		assertEquals("828.23元", toCollect());
		login(seller);
		assertEquals("0.00元", toCollect());
	}

	/** What the earnings detail (195) shows as still to collect. */
	private static String toCollect() {
		QueryDetailedActivity screen = Robolectric.buildActivity(QueryDetailedActivity.class,
				new Intent().putExtra("accumu_earnings", "0")).setup().get();
		Net.await(() -> text(screen, R.id.waiting_balance).length() > 0);
		return text(screen, R.id.waiting_balance);
	}

	/** The seller closes the auction at the highest offer; that buyer confirms, pays the seller and holds the holding. */
	@Test
	public void sellerClosesTheDealAndTheBuyerConfirms() {
		Store.Member seller = member("0");
		Store.Member buyer = member("5000.00");
		DebtTransfer d = transfer(seller, "成交测试", 3);
		Store.Investment inv = holding(seller);
		d.investmentId = inv.id;
		offer(d, buyer, "1900.00");
		CreditorStutusTransferActivity status = start(CreditorStutusTransferActivity.class,
				statusScreen(seller, 1, 1, "成交测试"));
		Net.await(() -> "1900.0元".equals(text(status, R.id.creditor_status_hightestBid)));
		Ui.press(status.getWindow().getDecorView(), "确认成交");
		confirm();
		Net.await(status::isFinishing);
		assertEquals(DebtTransfer.DEALT, d.state);

		AssigneeStatusConfirmedActivity deal = start(AssigneeStatusConfirmedActivity.class,
				statusScreen(buyer, 2, 1, "成交测试"));
		Ui.press(deal.getWindow().getDecorView(), "确认受让");
		confirm();
		Net.await(() -> d.state == DebtTransfer.SUCCEEDED);
		assertEquals(new BigDecimal("1900.00"), seller.balance);
		assertEquals(new BigDecimal("3100.00"), buyer.balance);
		holdingMoved(inv, seller, buyer);
		// the buyer offers the bought holding again: his row reads 转让中, the seller's stays 已转让
		Net.await(offerFromTheList(collecting(buyer), "800")::isFinishing);
		assertEquals("转让中", state(collecting(buyer)));
		assertEquals("已转让", state(collecting(seller)));
	}

	/** Closing needs an offer: with none the screen only warns and sends nothing. */
	@Test
	public void noDealWithoutAnOffer() {
		Store.Member seller = member("0");
		DebtTransfer d = transfer(seller, "无人出价", 3);
		CreditorStutusTransferActivity status = start(CreditorStutusTransferActivity.class,
				statusScreen(seller, 1, 1, "无人出价"));
		Net.await(() -> "0元".equals(text(status, R.id.creditor_status_hightestBid)));
		Ui.press(status.getWindow().getDecorView(), "确认成交");
		TextView warning = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_content);
		assertTrue(warning.getText().toString().contains("没有用户参与竞拍"));
		confirm();
		settle();
		assertEquals(DebtTransfer.AUCTIONING, d.state);
	}

	/** A directed transfer's assignee accepts it, pays the base price and holds the holding, or refuses it. */
	@Test
	public void assigneeAcceptsOrRefusesADirectedTransfer() {
		Store.Member seller = member("0");
		Store.Member buyer = member("5000.00");
		DebtTransfer accepted = transfer(seller, "定向接受", 3);
		Store.Investment inv = holding(seller);
		accepted.investmentId = inv.id;
		DebtTransfer refused = transfer(seller, "定向拒绝", 3);
		for (DebtTransfer d : new DebtTransfer[] { accepted, refused }) {
			d.type = "1";
			d.assigneeId = buyer.id;
		}
		AssigneeStatusTransferActivity accept = start(AssigneeStatusTransferActivity.class,
				statusScreen(buyer, 2, 2, "定向接受"));
		Ui.press(accept.getWindow().getDecorView(), "确认受让");
		// the directed transfer sells at its base price, and the prompt says so
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_content)).getText()
				.toString().startsWith("您确定以1800.00元"));
		confirm();
		Net.await(() -> "您已成功购买此债权".equals(((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.alertdialog_content)).getText().toString()));
		Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
		assertEquals(DebtTransfer.SUCCEEDED, accepted.state);
		assertEquals(new BigDecimal("3200.00"), buyer.balance);
		assertEquals(new BigDecimal("1800.00"), seller.balance);

		AssigneeStatusTransferActivity refuse = start(AssigneeStatusTransferActivity.class,
				statusScreen(buyer, 2, 2, "定向拒绝"));
		Ui.press(refuse.getWindow().getDecorView(), "拒绝");
		confirm();
		Net.await(refuse::isFinishing);
		assertEquals(DebtTransfer.REFUSED, refused.state);
		assertEquals(new BigDecimal("3200.00"), buyer.balance);
		holdingMoved(inv, seller, buyer);
		// 120 days on, the last instalment is past: the holding is among the buyer's completed bills (44)
		inv.repayStart -= 120 * DAY;
		accepted.dealTime -= 120 * DAY;
		login(buyer);
		CompleteBillActivity done = Robolectric.setupActivity(CompleteBillActivity.class);
		ListView list = ((PullToRefreshExListView) done.findViewById(R.id.lv_complete)).getRefreshableView();
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	/** The refused transfer's screen shows the audit's reason; its detail button opens the terms (49). */
	@Test
	public void refusedTransferShowsTheReasonAndTheTerms() {
		Store.Member seller = member("0");
		DebtTransfer d = transfer(seller, "审核未通过", 3);
		d.state = DebtTransfer.NOT_PASSED;
		d.nopassReason = "转让底价过低";
		d.auditTime = System.currentTimeMillis();
		CreditorStatusNoPassActivity screen = start(CreditorStatusNoPassActivity.class,
				statusScreen(seller, 1, 1, "审核未通过"));
		Net.await(() -> "转让底价过低".equals(text(screen, R.id.creditor_status_nopassReason)));
		Ui.press(screen.getWindow().getDecorView(), "转让债权详情");
		Intent terms = shadowOf(screen).getNextStartedActivity();
		assertEquals("49", terms.getExtras().get("opt").toString());

		CreditorTransferDetailsActivity details = start(CreditorTransferDetailsActivity.class, terms);
		Net.await(() -> d.title.equals(text(details, R.id.creditor_transfer_transferTitle)));
		assertEquals("￥1,800.00", text(details, R.id.creditor_status_transferBP));
	}

	/** A buyer's status screen opens the terms (56) and the loan (57) by its signId; the seller's opens the bids by sign (52). */
	@Test
	public void statusScreensOpenDetailsAndBids() {
		Store.Member seller = member("0");
		Store.Member buyer = member("5000.00");
		DebtTransfer d = transfer(seller, "详情测试", 3);
		offer(d, buyer, "1850.00");
		AssigneeStatusAuctionActivity status = start(AssigneeStatusAuctionActivity.class,
				statusScreen(buyer, 2, 1, "详情测试"));
		Ui.press(status.getWindow().getDecorView(), "受让债权详情");
		CreditorTransferDetailsActivity terms = start(CreditorTransferDetailsActivity.class,
				shadowOf(status).getNextStartedActivity());
		Net.await(() -> d.title.equals(text(terms, R.id.creditor_transfer_transferTitle)));
		Ui.press(status.getWindow().getDecorView(), "借款账单详情");
		TransferBorrowerDetailsActivity loan = start(TransferBorrowerDetailsActivity.class,
				shadowOf(status).getNextStartedActivity());
		Net.await(() -> d.title.equals(text(loan, R.id.transfer_borrower_details_borrowTitle)));

		CreditorStutusTransferActivity mine = start(CreditorStutusTransferActivity.class,
				statusScreen(seller, 1, 1, "详情测试"));
		Ui.press(mine.getWindow().getDecorView(), "竞拍记录");
		AuctionRecordActivity bids = start(AuctionRecordActivity.class, shadowOf(mine).getNextStartedActivity());
		Net.await(() -> bids.mListView.getAdapter().getCount() == 1);
		assertEquals("1850.00", String.valueOf(((java.util.Map<?, ?>) bids.mListView.getAdapter().getItem(0)).get("offer_price")));
	}

	// ---- offering a holding for transfer ------------------------------------------------

	/** A holding of 1200 yuan in bid 101, repaying since two months and a half. */
	private Store.Investment holding(Store.Member m) {
		long now = System.currentTimeMillis();
		Store.Investment inv = new Store.Investment(900000 + store.investments.size(), m.id, "101", "JK20240101",
				"个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("1200.00"), 6, now - 80 * DAY,
				Store.Investment.REPAYING);
		inv.repayStart = now - 75 * DAY;
		store.investments.add(inv);
		return inv;
	}

	/** Logs in as m and opens the collecting list (42) once its first row shows. */
	private static ListView collecting(Store.Member m) {
		login(m);
		CollectingBillActivity bills = Robolectric.setupActivity(CollectingBillActivity.class);
		ListView list = ((PullToRefreshExListView) bills.findViewById(R.id.lv_collecting)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list loads after 500 ms
		Net.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.collecting_bill_plus) != null);
		return list;
	}

	/** The state the collecting list's first row shows. */
	private static String state(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.collecting_bill_state)).getText().toString();
	}

	/** Offers the first row's holding by auction through its transfer button and the offer form, at that base price. */
	private static CreditorTransferActivity offerFromTheList(ListView list, String price) {
		Ui.press(list.getChildAt(0).findViewById(R.id.collecting_bill_plus));
		Ui.press(shadowOf(BaseApplication.getInstance()).getLatestPopupWindow().getContentView(), "债权转让");
		Intent form = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertEquals(CreditorTransferActivity.class.getName(), form.getComponent().getClassName());

		CreditorTransferActivity offer = start(CreditorTransferActivity.class, form);
		View screen = offer.getWindow().getDecorView();
		Ui.type(screen, "转让标题", "转让我的持有");
		Ui.type(screen, "待收本金转让底价(元)", price);
		((Spinner) offer.findViewById(R.id.creditor_transfer_transferPeriods)).setSelection(7);
		Ui.type(screen, "转让原因", "急用钱");
		Ui.press(screen, "提交");
		return offer;
	}

	/** The collecting list's transfer button opens the offer form, which puts the holding on the market at up to the amount shown. */
	@Test
	public void holdingOfferedForTransferShowsAmongMyTransfers() {
		Store.Member m = member("0");
		Store.Investment inv = holding(m);
		ListView list = collecting(m);
		assertEquals(String.valueOf(inv.id), ((CollectingBillData) list.getAdapter().getItem(0)).getId());
		CreditorTransferActivity offer = offerFromTheList(list, "828.23");
		assertEquals("注:待收本金为828.23元", text(offer, R.id.creditor_transfer_collectCapital));
		Net.await(offer::isFinishing);

		DebtTransfer d = store.debtTransfers.get(store.debtTransfers.size() - 1);
		assertEquals(m.id, d.sellerId);
		assertEquals(inv.id, d.investmentId);
		assertEquals(new BigDecimal("828.23"), d.basePrice);
		CreditorActivity mine = Robolectric.setupActivity(CreditorActivity.class);
		ListView sold = tab(mine, 1, 1);
		assertEquals("转让我的持有", ((CreditorTransferEntity) sold.getAdapter().getItem(0)).getTitle());
	}

	/** The form wants a title; the server refuses a base price above what is still to come (828.23). */
	@Test
	public void offerFormRules() {
		Store.Member m = member("0");
		Store.Investment inv = holding(m);
		login(m);
		int before = store.debtTransfers.size();
		CreditorTransferActivity offer = start(CreditorTransferActivity.class, new Intent()
				.putExtra("id", String.valueOf(inv.id)).putExtra("bid_id", "101").putExtra("collectCapital", "800"));
		View screen = offer.getWindow().getDecorView();
		Ui.press(screen, "提交");
		assertEquals("转让标题不能为空", ShadowToast.getTextOfLatestToast());

		Ui.type(screen, "转让标题", "太贵的转让");
		Ui.type(screen, "待收本金转让底价(元)", "828.24");
		((Spinner) offer.findViewById(R.id.creditor_transfer_transferPeriods)).setSelection(3);
		Ui.type(screen, "转让原因", "急用钱");
		Ui.press(screen, "提交");
		Net.await(() -> "转让底价须大于0且不超过待收本金828.23元".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, store.debtTransfers.size());
	}

	/** An amount too long for the field's number is refused like any other unfit amount. */
	@Test
	public void anAmountTooLongIsRefused() {
		Store.Member bidder = member("5000.00");
		DebtTransfer d = transfer(member("0"), "超长金额债权", 3);
		login(bidder);
		TenderBidActivity screen = start(TenderBidActivity.class,
				new Intent().putExtra("X_X", 2).putExtra("creditorId", String.valueOf(d.id)));
		Net.await(() -> "1800".equals(text(screen, R.id.inputAmount)));
		((TextView) screen.findViewById(R.id.inputAmount)).setText("18000000000");
		screen.findViewById(R.id.toBid).performClick();
		assertEquals("请输入合适的金额", ShadowToast.getTextOfLatestToast());
		assertTrue(d.offers.isEmpty());
	}
}
