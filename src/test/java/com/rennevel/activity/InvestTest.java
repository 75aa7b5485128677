package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.fragment.FinanceFragment;
import com.rennevel.fragment.HomeFragment;
import com.rennevel.fragment.HomeFragmentChange;
import com.rennevel.fragment.InvestDetailsFragmentFront;
import com.rennevel.fragment.InvestFragment;
import com.rennevel.fragment.NewsFragment;
import com.rennevel.fragment.TransferFragment;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;

import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.view.XListView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Investing and the older main screens (MainActivity2back, MainActivity2). */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {

	private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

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

	/** A fresh user in the server's store with this balance and a verified real name (investing asks for one). */
	private Store.Member member(String balance) {
		int n = NUMBERS.incrementAndGet();
		synchronized (StubServer.start()) {
			Store.Member member = store.addMember("iv" + n, "abc123", String.format("136%08d", n));
			member.balance = new java.math.BigDecimal(balance);
			member.realityName = "测试" + n;
			return member;
		}
	}

	/** A fresh bid of the borrower, raising unless status says otherwise, with a unique title. */
	private Store.Bid bid(Store.Member borrower, String amount, String minInvest, int status) {
		int n = NUMBERS.incrementAndGet();
		synchronized (StubServer.start()) {
			Store.Bid bid = new Store.Bid(String.valueOf(5000000 + n), "JKT" + n, borrower.id, "测试借款" + n, 0,
					new BigDecimal(amount), new BigDecimal("12"), 6, Store.RepaymentMethod.EQUAL_INSTALMENTS,
					new BigDecimal(minInvest), "资金周转", "借款说明" + n, System.currentTimeMillis());
			bid.status = status;
			store.bids.add(bid);
			return bid;
		}
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the user in through the login screen, as the app does. */
	private static void login(Store.Member member) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText(member.name);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> member.id.equals(BaseApplication.getInstance().getUser_2().getId())
				&& BaseApplication.getInstance().getUser_2().isLogged());
	}

	private static Fragment shown(FragmentActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden() ? f : null;
	}

	// ---- the older main screens ----------------------------------------------------------

	@Test
	public void slidingMainScreenStartsOnHomeAndSwitchesTabs() {
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		Net.await(() -> true);
		assertTrue(shown(main, "0") instanceof HomeFragment);
		((RadioButton) main.findViewById(R.id.main_tab_invest)).performClick();
		Net.await(() -> shown(main, "1") instanceof InvestFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isHidden());
		((RadioButton) main.findViewById(R.id.main_tab_transfer)).performClick();
		Net.await(() -> shown(main, "3") instanceof TransferFragment);
		((RadioButton) main.findViewById(R.id.main_tab_news)).performClick();
		Net.await(() -> shown(main, "4") instanceof NewsFragment);
		((RadioButton) main.findViewById(R.id.main_tab_home)).performClick();
		Net.await(() -> shown(main, "0") instanceof HomeFragment);
		main.findViewById(R.id.top_left_icon).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void slidingMainScreenComesBackOnHomeAfterARotation() {
		org.robolectric.android.controller.ActivityController<MainActivity2back> controller = Robolectric
				.buildActivity(MainActivity2back.class).setup();
		Net.await(() -> true);
		controller.recreate();
		Net.await(() -> true);
		assertTrue(shown(controller.get(), "0") instanceof HomeFragment);
	}

	@Test
	public void drawerMainScreenStartsOnHomeAndSwitchesTabs() {
		Store.Member member = member("100");
		login(member);
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		Net.await(() -> shown(main, "0") instanceof HomeFragmentChange);
		((RadioButton) main.findViewById(R.id.main_tab_invest)).performClick();
		Net.await(() -> shown(main, "1") instanceof FinanceFragment);
		((RadioButton) main.findViewById(R.id.main_tab_news)).performClick();
		Net.await(() -> shown(main, "2") != null);
		((RadioButton) main.findViewById(R.id.main_tab_transfer)).performClick();
		Net.await(() -> shown(main, "3") != null);
		// a volume key is left to the window's default handling
		assertTrue(!main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** A logged-out tap on the transfer tab asks for a login and keeps the home tab checked; a closed screen stops listening. */
	@Test
	public void drawerMainScreenKeepsItsTabForALoggedOutUserAndStopsListeningWhenClosed() {
		org.robolectric.android.controller.ActivityController<MainActivity2> controller = Robolectric
				.buildActivity(MainActivity2.class).setup();
		MainActivity2 main = controller.get();
		Net.await(() -> shown(main, "0") instanceof HomeFragmentChange);
		((RadioButton) main.findViewById(R.id.main_tab_transfer)).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
		assertTrue(!((RadioButton) main.findViewById(R.id.main_tab_transfer)).isChecked());
		assertNotNull(shown(main, "0"));

		controller.destroy();
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(main.getApplication()).getRegisteredReceivers()) {
			assertTrue(!wrapper.getIntentFilter().hasAction("ACTION_FINANCE"));
		}
	}

	// ---- the home teaser -------------------------------------------------------------------

	@Test
	public void homeShowsTotalsInWanAndYiAndGoInvestOpensTheNewestBid() {
		Store.Bid newest = bid(member("0"), "20000", "100", Store.Bid.RAISING);
		BigDecimal reserve = store.riskReserve;
		store.riskReserve = new BigDecimal("250000000");
		try {
			MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
			Net.await(() -> text(main, R.id.spare_money).length() > 0);
			assertEquals("2.50 亿", text(main, R.id.spare_money));
			assertTrue(text(main, R.id.transaction_amount).endsWith(" 万"));
			Ui.press(main.getWindow().getDecorView(), "立即投标");
			Intent detail = next(main);
			assertEquals(BidDetailsActivityText.class.getName(), detail.getComponent().getClassName());
			assertEquals(newest.id, detail.getExtras().get("borrowId"));
			assertEquals("2", detail.getExtras().get("isNewBid"));
			android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) main.findViewById(R.id.autoLoop);
			assertEquals(store.newsAds.size(), ads.getAdapter().getCount());
			ads.getChildAt(0).performClick();
			Intent ad = next(main);
			assertEquals(AdWebViewActivity.class.getName(), ad.getComponent().getClassName());
			assertTrue(ad.getStringExtra("url").contains("/wechat/news/detail?id="));
		} finally {
			store.riskReserve = reserve;
		}
	}

	/**
	 * With the server down the home stays empty and its status box says the load failed; once the
	 * server is up, a press on the box loads the home.
	 */
	@Test
	public void homeWithTheServerDownShowsTheFailedLoadAndRetries() {
		StubServer.start().down = true;
		try {
			MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
			TextView failed = (TextView) main.findViewById(R.id.loadErrorText);
			// the home asks as its box starts loading and again on resuming: both fail before the server is up
			Fragment home = shown(main, "0");
			Net.await(() -> failed.isShown() && unanswered(home) == 0);
			assertEquals("加载失败，点击重试", failed.getText().toString());
			StubServer.start().down = false;
			View box = main.findViewById(R.id.loadStatusBox);
			Ui.press(box);
			Net.await(() -> !box.isShown());
		} finally {
			StubServer.start().down = false;
		}
	}

	/** The home's requests not yet answered: Volley keeps each among its queue's current requests until then. */
	private static int unanswered(Fragment home) {
		try {
			Field queue = HomeFragment.class.getDeclaredField("requen");
			queue.setAccessible(true);
			Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			return ((java.util.Set<?>) current.get(queue.get(home))).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// ---- the bid list --------------------------------------------------------------------

	private static ListView investList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.my_invest_prlv)).getRefreshableView();
	}

	private static String rowTitle(ListView list, int position) {
		return ((com.rennevel.entity.Invest) list.getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void investTabSearchesAndSortsBids() {
		Store.Member borrower = member("0");
		Store.Bid small = bid(borrower, "3000", "100", Store.Bid.RAISING);
		Store.Bid large = bid(borrower, "90000", "100", Store.Bid.RAISING);
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		View screen = main.getWindow().getDecorView();
		Ui.press(screen, "投资");
		Net.await(() -> main.findViewById(R.id.my_invest_prlv) != null);
		ListView list = investList(main);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Ui.type(screen, "搜索投资项目", "测试借款");
		Net.await(() -> list.getAdapter().getCount() > 0 && rowTitle(list, 0).startsWith("测试借款")
				&& rowTitle(list, list.getAdapter().getCount() - 1).startsWith("测试借款"));
		// the rows are drawn under the sort tabs, each with its title and progress bar
		Net.await(() -> list.getChildCount() > 0);
		View drawn = list.getChildAt(0);
		assertEquals(rowTitle(list, list.getFirstVisiblePosition()),
				((TextView) drawn.findViewById(R.id.tv_invest_title)).getText().toString());
		assertTrue(drawn.findViewById(R.id.invest_progress).isShown());
		// the amount tab: first ascending, a second tap descending
		Ui.press(screen, "金额");
		Net.await(() -> rowTitle(list, 0).equals(smallestTitle()));
		Ui.press(screen, "金额");
		Net.await(() -> rowTitle(list, 0).equals(largestTitle()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = next(main);
		assertEquals(InvestDetailsActivity.class.getName(), detail.getComponent().getClassName());
	}

	private String smallestTitle() {
		Store.Bid min = null;
		for (Store.Bid b : store.bids) {
			if (b.title.contains("测试借款") && (min == null || b.amount.compareTo(min.amount) < 0)) {
				min = b;
			}
		}
		return min.title;
	}

	private String largestTitle() {
		Store.Bid max = null;
		for (Store.Bid b : store.bids) {
			if (b.title.contains("测试借款") && (max == null || b.amount.compareTo(max.amount) >= 0)) {
				max = b;
			}
		}
		return max.title;
	}

	// ---- bid detail and invest -------------------------------------------------------------

	private static PopupWindow confirmPopup(Fragment front) throws Exception {
		Field f = InvestDetailsFragmentFront.class.getDeclaredField("sureInvestmentPopuwindow");
		f.setAccessible(true);
		return (PopupWindow) f.get(front);
	}

	@Test
	public void bidDetailInvestsThroughTheConfirmPopup() throws Exception {
		Store.Bid bid = bid(member("0"), "5000", "100", Store.Bid.RAISING);
		Store.Member investor = member("800");
		login(investor);
		Intent start = new Intent().putExtra("borrowId", bid.id).putExtra("isNewBid", "2");
		BidDetailsCommonActivity detail = Robolectric.buildActivity(BidDetailsCommonActivity.class, start).setup().get();
		Net.await(() -> detail.getSupportFragmentManager().findFragmentById(R.id.first) != null
				&& text(detail, R.id.enable_balance).length() > 0);
		Fragment front = detail.getSupportFragmentManager().findFragmentById(R.id.first);
		((EditText) detail.findViewById(R.id.money_edt)).setText("300");
		detail.findViewById(R.id.investing_bt).performClick();
		Net.await(() -> {
			try {
				return confirmPopup(front).isShowing();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		confirmPopup(front).getContentView().findViewById(R.id.sure_bn).performClick();
		Net.await(detail::isFinishing);
		assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new BigDecimal("500.00").compareTo(investor.balance));
		assertEquals(0, new BigDecimal("300").compareTo(store.invested(bid)));
	}

	@Test
	public void investRefusesMoreThanTheBalanceOrWhatIsLeft() {
		Store.Bid bid = bid(member("0"), "1000", "100", Store.Bid.RAISING);
		Store.Member investor = member("300");
		login(investor);
		// over the balance: the screen sends nothing and offers the recharge
		Intent start = new Intent().putExtra("borrowId", bid.id).putExtra("isNewBid", "2");
		BidDetailsCommonActivity detail = Robolectric.buildActivity(BidDetailsCommonActivity.class, start).setup().get();
		Net.await(() -> detail.getSupportFragmentManager().findFragmentById(R.id.first) != null
				&& text(detail, R.id.enable_balance).length() > 0);
		((EditText) detail.findViewById(R.id.money_edt)).setText("400");
		detail.findViewById(R.id.investing_bt).performClick();
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// over what is left
		((EditText) detail.findViewById(R.id.money_edt)).setText("1100");
		detail.findViewById(R.id.investing_bt).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("超出剩余可投金额"));
		assertEquals(0, BigDecimal.ZERO.compareTo(store.invested(bid)));
	}

	@Test
	public void oldDetailCollectsAndUncollectsTheBid() {
		Store.Bid bid = bid(member("0"), "5000", "100", Store.Bid.RAISING);
		Store.Member user = member("0");
		login(user);
		InvestDetailsActivity detail = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", bid.id)).setup().get();
		Net.await(() -> text(detail, R.id.invest_details_title).length() > 0);
		assertEquals(bid.title, text(detail, R.id.invest_details_title));
		detail.findViewById(R.id.invest_collect).performClick();
		Net.await(() -> collected(user, bid));
		Net.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.invest_collect).performClick();
		Net.await(() -> !collected(user, bid));
	}

	private boolean collected(Store.Member user, Store.Bid bid) {
		synchronized (StubServer.start()) {
			for (Store.BidCollect c : store.bidCollects) {
				if (c.memberId.equals(user.id) && c.bidId.equals(bid.id)) {
					return true;
				}
			}
			return false;
		}
	}

	@Test
	public void couponPickerTakesOnlyCouponsTheAmountReaches() {
		Store.Member user = member("0");
		long id = 9000000 + NUMBERS.incrementAndGet();
		long expires = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
		synchronized (StubServer.start()) {
			store.welfares.add(new Store.Welfare(id, user.id, 1, new BigDecimal("20"), 0, new BigDecimal("1000"), expires));
			store.welfares.add(new Store.Welfare(id + 1, user.id, 1, new BigDecimal("5"), 0, new BigDecimal("100"), expires));
		}
		// needs 1000, then needs 100
		Intent result = tapBothCoupons(user, RedPacks.class);
		assertEquals(String.valueOf(id + 1), result.getStringExtra("id"));
		assertEquals("5", result.getStringExtra("money"));
	}

	/** Opens the coupon picker for 500 over 6 months, taps its first row then its second, and closes it. */
	private Intent tapBothCoupons(Store.Member user, Class<? extends android.app.Activity> screen) {
		login(user);
		Intent start = new Intent().putExtra("amount", "500").putExtra("period", "6").putExtra("periodUnit", "0")
				.putExtra("flag", "").putExtra("rMoney", "0").putExtra("id", "");
		android.app.Activity picker = Robolectric.buildActivity(screen, start).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		Net.await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		picker.finish();
		return shadowOf(picker).getResultIntent();
	}

	// ---- amount entry ----------------------------------------------------------------------

	@Test
	public void amountEntryInvestsAfterConfirming() {
		Store.Bid bid = bid(member("0"), "2000", "100", Store.Bid.RAISING);
		Store.Member investor = member("1000");
		login(investor);
		TenderBidSeekActivity entry = Robolectric.buildActivity(TenderBidSeekActivity.class,
				new Intent().putExtra("X_X", 1).putExtra("borrowId", Long.parseLong(bid.id))).setup().get();
		Net.await(() -> entry.findViewById(R.id.toBid).isEnabled());
		assertEquals("100元", text(entry, R.id.minAmount));
		assertEquals("2000元", text(entry, R.id.maxAmount));
		((EditText) entry.findViewById(R.id.inputAmount)).setText("600");
		Ui.press(entry.getWindow().getDecorView(), "确认投标");
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		Net.await(entry::isFinishing);
		assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new BigDecimal("400.00").compareTo(investor.balance));
		assertEquals(0, new BigDecimal("600").compareTo(store.invested(bid)));
		// the money stays in the total, frozen while the bid raises
		QueryDetailedActivity assets = Robolectric.buildActivity(QueryDetailedActivity.class,
				new Intent().putExtra("accumu_earnings", "0")).setup().get();
		Net.await(() -> text(assets, R.id.my_now_assets).length() > 0);
		assertEquals("1000.00", text(assets, R.id.my_now_assets));
		assertEquals("600.00元", text(assets, R.id.freeze_balance));
	}

	@Test
	public void amountEntryOffersTheRechargeWhenTheBalanceIsShort() {
		Store.Bid bid = bid(member("0"), "2000", "100", Store.Bid.RAISING);
		Store.Member investor = member("150");
		login(investor);
		TenderBidSeekActivity entry = Robolectric.buildActivity(TenderBidSeekActivity.class,
				new Intent().putExtra("X_X", 1).putExtra("borrowId", Long.parseLong(bid.id))).setup().get();
		Net.await(() -> entry.findViewById(R.id.toBid).isEnabled());
		((EditText) entry.findViewById(R.id.inputAmount)).setText("500");
		entry.findViewById(R.id.toBid).performClick();
		assertEquals("去充值页面充值！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warn_content_tv)).getText().toString());
		assertEquals(0, BigDecimal.ZERO.compareTo(store.invested(bid)));
	}

	// ---- the auto-bid robot ----------------------------------------------------------------

	@Test
	public void robotSavesWithCreditLevelIdsStartsAndStops() {
		Store.Member user = member("0");
		login(user);
		// a level whose id is not its place in the list: the screen must send the id
		Store.InfoItem level = new Store.InfoItem(7, 0, "C", "30", "", "", System.currentTimeMillis());
		store.creditRanks.add(level);
		try {
			RobotBidActivity robot = Robolectric.setupActivity(RobotBidActivity.class);
			Net.await(() -> ((Spinner) robot.findViewById(R.id.robot_bid_rank_left)).getCount() > 1);
			// after loading the settings the button clears them; a second tap fills the form in
			robot.findViewById(R.id.robot_bid_complete).performClick();
			robot.findViewById(R.id.robot_bid_complete).performClick();
			((Spinner) robot.findViewById(R.id.robot_bid_validity)).setSelection(3);
			((Spinner) robot.findViewById(R.id.robot_bid_rank_left)).setSelection(1);
			((Spinner) robot.findViewById(R.id.robot_bid_rank_right)).setSelection(store.creditRanks.size());
			int toasts = ShadowToast.shownToastCount();
			robot.findViewById(R.id.robot_bid_open).performClick();
			// the server holds the robot on before its reply (62, shown as a toast) reaches the screen
			Net.await(() -> store.robots.containsKey(user.id) && store.robots.get(user.id).on
					&& ShadowToast.shownToastCount() > toasts);
			Store.Robot saved = store.robots.get(user.id);
			assertEquals(store.creditRanks.get(0).id, saved.creditStart);
			assertEquals(7, saved.creditEnd);
			assertEquals("1,2,3", saved.borrowWay);
			assertEquals(robot.getString(R.string.robot_bid_state_on), text(robot, R.id.robot_bid_state));
			robot.findViewById(R.id.robot_bid_open).performClick();
			Net.await(() -> !saved.on);
			Net.await(() -> robot.getString(R.string.robot_bid_state_off).equals(text(robot, R.id.robot_bid_state)));
		} finally {
			store.creditRanks.remove(level);
		}
	}

	/**
	 * The robot form scrolls down to its buttons and shows a caption for each choice; the amounts typed, the
	 * month validity and the loan types ticked are what 62 saves.
	 */
	@Test
	public void robotFormSavesWhatIsTyped() {
		Store.Member user = member("0");
		login(user);
		RobotBidActivity robot = Robolectric.setupActivity(RobotBidActivity.class);
		Net.await(() -> ((Spinner) robot.findViewById(R.id.robot_bid_rank_left)).getCount() > 1);
		View screen = robot.getWindow().getDecorView();
		Ui.type(screen, "每次投标金额", "300");
		Ui.type(screen, "利率范围", "10");
		Ui.type(screen, "借款金额", "1000");
		for (int end : new int[] { R.id.robot_bid_rate_scope_right, R.id.robot_bid_rate_money_right }) {
			EditText to = (EditText) robot.findViewById(end);
			Ui.press(to);
			to.setText(end == R.id.robot_bid_rate_scope_right ? "20" : "5000");
		}
		Ui.type(screen, "账户保留金额", "100");
		Ui.press(screen, "月");
		for (int caption : new int[] { R.string.robot_bid_validity1, R.string.robot_bid_deadline1, R.string.robot_bid_rank1 }) {
			assertTrue(org.robolectric.shadows.ShadowView.innerText(screen).contains(robot.getString(caption)));
		}
		((Spinner) robot.findViewById(R.id.robot_bid_validity)).setSelection(3);
		((Spinner) robot.findViewById(R.id.robot_bid_deadline_left)).setSelection(1);
		((Spinner) robot.findViewById(R.id.robot_bid_deadline_right)).setSelection(6);
		((Spinner) robot.findViewById(R.id.robot_bid_rank_left)).setSelection(1);
		((Spinner) robot.findViewById(R.id.robot_bid_rank_right)).setSelection(1);
		Ui.press(screen, "净值借款");
		Ui.press(screen, "担保借款");
		Ui.press(screen, "开启");
		Net.await(() -> store.robots.get(user.id).on);
		Store.Robot saved = store.robots.get(user.id);
		assertEquals("300|10|20|1000|5000|100|1,3", String.join("|", saved.bidAmount, saved.rateStart, saved.rateEnd,
				saved.minAmount, saved.maxAmount, saved.remandAmount, saved.borrowWay));
		assertEquals(1, saved.validType);
		assertEquals(3, saved.validDate);
	}

	// ---- my investments and a borrower's own bids --------------------------------------------

	@Test
	public void investmentRecordsListTheUsersInvestmentsAndOpenTheBid() {
		Store.Bid bid = bid(member("0"), "5000", "100", Store.Bid.RAISING);
		Store.Member investor = member("0");
		synchronized (StubServer.start()) {
			store.investments.add(new Store.Investment(store.investments.size() + 1, investor.id, bid.id, bid.no,
					bid.title, "2", bid.apr, new BigDecimal("200.00"), bid.months, System.currentTimeMillis(),
					Store.Investment.RAISING));
		}
		long now = System.currentTimeMillis();
		synchronized (StubServer.start()) {
			// a holding repaying since 40 days, offered for transfer: its row says so
			Store.Investment offered = new Store.Investment(store.investments.size() + 1, investor.id, "101",
					"JK20240101", "个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("600.00"), 6, now,
					Store.Investment.REPAYING);
			offered.repayStart = now - 40 * 86400000L;
			store.investments.add(offered);
			Store.DebtTransfer debt = new Store.DebtTransfer(store.debtTransfers.size() + 1, investor.id,
					store.memberByName("wangwu").id, "1", "我的转让", "ZQR" + now % 1000000, "资金周转",
					new BigDecimal("50000.00"), offered.amount, new BigDecimal("500.00"), new BigDecimal("620.00"),
					new BigDecimal("100.00"), new BigDecimal("480.00"), offered.apr, now, now + 3 * 86400000L,
					now + 10 * 86400000L);
			debt.investmentId = offered.id;
			store.debtTransfers.add(debt);
		}
		login(investor);
		BidRecordsActivity records = Robolectric.setupActivity(BidRecordsActivity.class);
		XListView list = (XListView) records.findViewById(R.id.lv_records_bill);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		assertEquals("转让中", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.recrods_bid_type)).getText().toString());
		WaitFullBidActivity waiting = Robolectric.setupActivity(WaitFullBidActivity.class);
		XListView waitList = (XListView) waiting.findViewById(R.id.lv_waitfullbid_list);
		Net.await(() -> waitList.getAdapter() != null && waitList.getAdapter().getCount() > 2);
		int first = waitList.getHeaderViewsCount();
		waitList.performItemClick(waitList.getChildAt(first), first, 0);
		Intent detail = next(waiting);
		assertEquals(InvestDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(bid.id, detail.getExtras().get("borrowId"));
	}

	/** An investment of the bid, repaying since that many days; returns when it started repaying. */
	private long repayingSince(Store.Bid bid, int days) {
		synchronized (StubServer.start()) {
			Store.Investment investment = new Store.Investment(store.investments.size() + 1, member("0").id, bid.id,
					bid.no, bid.title, "2", bid.apr, bid.amount, bid.months, System.currentTimeMillis() - (days + 5) * 86400000L,
					Store.Investment.REPAYING);
			investment.repayStart = System.currentTimeMillis() - days * 86400000L;
			store.investments.add(investment);
			return investment.repayStart;
		}
	}

	private static int rows(XListView list) {
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The borrower's bids being repaid (92) list with their amount and next repayment date; the
	 * paid-out ones (93) are those and the repaid ones, with their last repayment.
	 */
	@Test
	public void borrowersRepayingBidsListWithTheirAmount() {
		Store.Member borrower = member("0");
		Store.Bid bid = bid(borrower, "7000", "100", Store.Bid.REPAYING);
		long start = repayingSince(bid, 45);
		repayingSince(bid(borrower, "6000", "100", Store.Bid.REPAYING), 200);
		bid(borrower, "8000", "100", Store.Bid.RAISING);
		login(borrower);
		PayBidActivity pay = Robolectric.setupActivity(PayBidActivity.class);
		XListView list = (XListView) pay.findViewById(R.id.lv_pay_bid);
		Net.await(() -> rows(list) == 1);
		Object row = list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals(bid.title, ((com.rennevel.entity.PayBid) row).getTitle());
		java.util.Calendar next = java.util.Calendar.getInstance();
		next.setTimeInMillis(start);
		next.add(java.util.Calendar.MONTH, 2);
		assertEquals("还款日期:  " + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(next.getTime()),
				((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_time))
						.getText().toString());
		SuccessBidActivity paidOut = Robolectric.setupActivity(SuccessBidActivity.class);
		XListView all = (XListView) paidOut.findViewById(R.id.lv_pay_bid);
		Net.await(() -> rows(all) == 2);
	}

	// ---- plan bids -------------------------------------------------------------------------

	/** A fresh plan, raising, of this amount (minimum 100) and time; the caller removes it. */
	private Store.Plan plan(String amount, long time) {
		synchronized (StubServer.start()) {
			Store.Plan plan = new Store.Plan(String.valueOf(8000000 + NUMBERS.incrementAndGet()), "测试计划",
					new BigDecimal(amount), new BigDecimal("9"), 6, Store.RepaymentMethod.EQUAL_INSTALMENTS,
					new BigDecimal("100"), time);
			store.plans.add(plan);
			return plan;
		}
	}

	private static PopupWindow popup(Object owner) throws Exception {
		Field f = owner.getClass().getDeclaredField("sureInvestmentPopuwindow");
		f.setAccessible(true);
		return (PopupWindow) f.get(owner);
	}

	private static boolean showing(Object owner) {
		try {
			return popup(owner).isShowing();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void homePlanTapOpensThePlanWhichInvestsThroughTheConfirmPopup() throws Exception {
		Store.Plan plan = plan("10000", System.currentTimeMillis() + 1);
		try {
			Store.Member investor = member("800");
			login(investor);
			MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
			Net.await(() -> text(main, R.id.spare_money).length() > 0);
			main.findViewById(R.id.go_invest_btn).performClick();
			Intent start = next(main);
			assertEquals(BidDetailsOptimization.class.getName(), start.getComponent().getClassName());
			assertEquals(plan.id, start.getExtras().get("planBidId"));
			BidDetailsOptimization detail = Robolectric.buildActivity(BidDetailsOptimization.class, start).setup().get();
			Net.await(() -> ("计划 " + plan.title).equals(text(detail, R.id.optimization_details))
					&& text(detail, R.id.remainder_money).length() > 0);
			((EditText) detail.findViewById(R.id.money_edt)).setText("300");
			// the site asks for no trade password: its field is hidden; the button reads its word
			assertTrue(!detail.findViewById(R.id.deal_pass_word_edt).isShown());
			com.rennevel.Ui.press(detail.getWindow().getDecorView(), "立即投标");
			assertTrue(showing(detail));
			popup(detail).getContentView().findViewById(R.id.sure_bn).performClick();
			Net.await(detail::isFinishing);
			assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
			assertEquals(0, new BigDecimal("500.00").compareTo(investor.balance));
			assertEquals(0, new BigDecimal("300").compareTo(store.invested(plan)));
		} finally {
			store.plans.remove(plan);
		}
	}

	@Test
	public void planInvestNeedsTheBalanceAndStaysWithinWhatIsLeft() throws Exception {
		Store.Plan plan = plan("1000", 0);
		try {
			Store.Member investor = member("500");
			login(investor);
			BidDetailsOptimization detail = Robolectric.buildActivity(BidDetailsOptimization.class,
					new Intent().putExtra("planBidId", plan.id)).setup().get();
			Net.await(() -> text(detail, R.id.remainder_money).length() > 0
					&& text(detail, R.id.optimization_details).length() > 0);
			// over the balance: the recharge offer, nothing sent
			((EditText) detail.findViewById(R.id.money_edt)).setText("600");
			detail.findViewById(R.id.investing_bt).performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(!showing(detail));
			// over what is left: the server refuses
			investor.balance = new BigDecimal("5000");
			Intent again = new Intent().putExtra("planBidId", plan.id);
			BidDetailsOptimization second = Robolectric.buildActivity(BidDetailsOptimization.class, again).setup().get();
			Net.await(() -> text(second, R.id.remainder_money).startsWith("5000"));
			((EditText) second.findViewById(R.id.money_edt)).setText("1200");
			second.findViewById(R.id.investing_bt).performClick();
			popup(second).getContentView().findViewById(R.id.sure_bn).performClick();
			Net.await(() -> true);
			assertTrue(!second.isFinishing());
			assertEquals(0, BigDecimal.ZERO.compareTo(store.invested(plan)));
			assertEquals(0, new BigDecimal("5000").compareTo(investor.balance));
		} finally {
			store.plans.remove(plan);
		}
	}

	@Test
	public void planDetailPagesInvestAndShowWhoJoined() throws Exception {
		Store.Plan plan = plan("20000", 0);
		try {
			Store.Member investor = member("1000");
			login(investor);
			Intent start = new Intent().putExtra("planBidId", plan.id);
			BidDetailsPlanActivity detail = Robolectric.buildActivity(BidDetailsPlanActivity.class, start).setup().get();
			Net.await(() -> detail.getSupportFragmentManager().findFragmentById(R.id.first) != null
					&& text(detail, R.id.enable_balance).length() > 0);
			assertEquals(1, detail.getSupportFragmentManager().getFragments().stream()
					.filter(f -> f instanceof com.rennevel.fragment.InvestPlanFrontFragment).count());
			Fragment front = detail.getSupportFragmentManager().findFragmentById(R.id.first);
			((EditText) detail.findViewById(R.id.money_edt)).setText("400");
			detail.findViewById(R.id.investing_bt).performClick();
			Net.await(() -> showing(front));
			popup(front).getContentView().findViewById(R.id.sure_bn).performClick();
			Net.await(detail::isFinishing);
			assertEquals(0, new BigDecimal("400").compareTo(store.invested(plan)));
			assertEquals(0, new BigDecimal("600.00").compareTo(investor.balance));
			// the investors' tab of a fresh detail lists the investment
			BidDetailsPlanActivity again = Robolectric.buildActivity(BidDetailsPlanActivity.class, start).setup().get();
			Net.await(() -> again.getSupportFragmentManager().findFragmentById(R.id.second) != null);
			again.findViewById(R.id.radio_button2).performClick();
			Net.await(() -> investors(again) != null && investors(again).getAdapter().getCount() > 0);
		} finally {
			store.plans.remove(plan);
		}
	}

	private static ListView investors(BidDetailsPlanActivity a) {
		Fragment tail = a.getSupportFragmentManager().findFragmentById(R.id.second);
		for (Fragment page : tail.getChildFragmentManager().getFragments()) {
			if (page instanceof com.rennevel.fragment.EPlanDetailRrecordFragment && page.getView() != null) {
				return ((PullToRefreshListView) page.getView().findViewById(R.id.borrwer_records_bill))
						.getRefreshableView();
			}
		}
		return null;
	}

	@Test
	public void planInvestorsPageListsWhoJoinedTheLargestCrowned() {
		Store.Plan plan = plan("50000", 0);
		try {
			Store.Member small = member("0");
			Store.Member large = member("0");
			synchronized (StubServer.start()) {
				for (Store.Member m : new Store.Member[] { small, large }) {
					Store.PlanInvestment joined = new Store.PlanInvestment(m.id, plan.title,
							new BigDecimal(m == small ? "200" : "900"), new BigDecimal(m == small ? "0" : "20"), "0",
							System.currentTimeMillis());
					joined.planId = plan.id;
					store.planInvestments.add(joined);
				}
			}
			login(small);
			BidDetailsOptimization detail = Robolectric.buildActivity(BidDetailsOptimization.class,
					new Intent().putExtra("planBidId", plan.id)).setup().get();
			Net.await(() -> text(detail, R.id.optimization_details).length() > 0);
			View screen = detail.getWindow().getDecorView();
			// 1100 of 50000 joined: the bar shows 2%
			android.widget.ProgressBar bar = (android.widget.ProgressBar) detail.findViewById(R.id.progressbar);
			Net.await(() -> bar.getProgress() == 2);
			// with no red packet the coupon toggle says so
			Ui.press(screen, "使用优惠券");
			assertEquals("你没有可使用的投资红包", ShadowToast.getTextOfLatestToast());
			Ui.press(screen, "加入记录");
			Intent records = next(detail);
			assertEquals(BorrowerRecorBidActivity01.class.getName(), records.getComponent().getClassName());
			BorrowerRecorBidActivity01 page = Robolectric.buildActivity(BorrowerRecorBidActivity01.class, records)
					.setup().get();
			ListView list = ((PullToRefreshListView) page.findViewById(R.id.borrwer_records_bill)).getRefreshableView();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // its first pull
			Net.await(() -> list.getAdapter().getCount() == 2);
			@SuppressWarnings("unchecked")
			java.util.Map<String, Object> first = (java.util.Map<String, Object>) list.getAdapter().getItem(0);
			assertEquals("1", first.get("is_crown"));
			// 900 joined: 880 paid and a red packet of 20, which the row adds up again
			assertEquals("900元", ((TextView) list.getAdapter().getView(0, null, list)
					.findViewById(R.id.item_borrower_records_bill_money)).getText().toString());
		} finally {
			store.plans.remove(plan);
		}
	}

	@Test
	public void planCouponPickerDropsTheChosenCouponWhenAnUnreachableOneIsTapped() {
		Store.Member user = member("0");
		long id = 9000000 + NUMBERS.addAndGet(2);
		long expires = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
		synchronized (StubServer.start()) {
			store.welfares.add(new Store.Welfare(id, user.id, 1, new BigDecimal("5"), 0, new BigDecimal("100"), expires));
			store.welfares.add(new Store.Welfare(id + 1, user.id, 1, new BigDecimal("20"), 0, new BigDecimal("1000"), expires));
		}
		// needs 100: chosen; then needs 1000: no row stays chosen
		Intent result = tapBothCoupons(user, EPlanRedPacksActivity.class);
		assertEquals("", result.getStringExtra("id"));
		assertEquals("0", result.getStringExtra("money"));
	}
}
