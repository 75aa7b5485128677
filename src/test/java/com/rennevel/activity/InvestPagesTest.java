package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.fragment.CenterHallFragment;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;
import com.rennevel.utils.FileUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Investing's side pages: the side-menu user centre, reporting a borrower, a bid's sub-pages. */
@RunWith(RobolectricTestRunner.class)
public class InvestPagesTest {

	private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) + 500000);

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

	private Store.Member member() {
		int n = NUMBERS.incrementAndGet();
		synchronized (StubServer.start()) {
			return store.addMember("ip" + n, "abc123", String.format("137%08d", n));
		}
	}

	private Store.Bid bid(Store.Member borrower) {
		return bid(borrower, 0);
	}

	/** A raising bid of 5000 of the kind bidType (2 新手, 3 特权, 0 neither). */
	private Store.Bid bid(Store.Member borrower, int bidType) {
		int n = NUMBERS.incrementAndGet();
		synchronized (StubServer.start()) {
			Store.Bid bid = new Store.Bid(String.valueOf(6000000 + n), "JKP" + n, borrower.id, "页面借款" + n, bidType,
					new BigDecimal("5000"), new BigDecimal("12"), 6, Store.RepaymentMethod.EQUAL_INSTALMENTS,
					new BigDecimal("100"), "资金周转", "借款说明" + n, System.currentTimeMillis());
			bid.status = Store.Bid.RAISING;
			store.bids.add(bid);
			return bid;
		}
	}

	private static void login(Store.Member member) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText(member.name);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> member.id.equals(BaseApplication.getInstance().getUser_2().getId())
				&& BaseApplication.getInstance().getUser_2().isLogged());
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---- the side-menu user centre ---------------------------------------------------------

	private static String cell(GridView grid, int position) {
		View view = grid.getAdapter().getView(position, null, grid);
		return ((TextView) view.findViewById(R.id.grid_title)).getText().toString();
	}

	/** The intent as the system hands it over: its extras copied through a Parcel, not shared. */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void userCentreGridOpensItsScreensAndShowsFeaturesAddedAndRemoved() {
		new File(CenterHallFragment.griddata).delete();
		ActivityController<MainActivity2back> controller = Robolectric.buildActivity(MainActivity2back.class).setup();
		MainActivity2back main = controller.get();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// the default three features, then the "添加" cell
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("借款账单", cell(grid, 0));
		grid.performItemClick(null, 0, 0);
		assertEquals(BorrowBillActivity.class.getName(), next(main).getComponent().getClassName());
		grid.performItemClick(null, 3, 3);
		Intent add = next(main);
		assertEquals(AddFeaturesActivity.class.getName(), add.getComponent().getClassName());
		controller.pause().stop();
		AddFeaturesActivity picker = Robolectric.buildActivity(AddFeaturesActivity.class, delivered(add)).setup().get();
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.iphone_tree_view);
		// 账户信息: the first feature of the third group
		tree.getExpandableListAdapter().getChildView(2, 0, false, null, tree).findViewById(R.id.ck_add).performClick();
		picker.findViewById(R.id.top_left_ll).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(4, ((List<?>) FileUtils.readObjectFile(CenterHallFragment.griddata)).size());
		controller.restart();
		shadowOf(main).receiveResult(add, 1002, delivered(shadowOf(picker).getResultIntent()));
		controller.resume();
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("账户信息", cell(grid, 3));
		grid.performItemClick(null, 3, 3);
		assertEquals(AccountInfoActivity.class.getName(), next(main).getComponent().getClassName());
		// a long press removes the feature from the grid and from the saved file
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("理财账单", cell(grid, 0));
		assertEquals(3, ((List<?>) FileUtils.readObjectFile(CenterHallFragment.griddata)).size());
	}

	// ---- report a borrower -------------------------------------------------------------------

	private Store.Report lastReport(Store.Member user) {
		synchronized (StubServer.start()) {
			for (int i = store.reports.size() - 1; i >= 0; i--) {
				if (store.reports.get(i).memberId.equals(user.id)) {
					return store.reports.get(i);
				}
			}
			return null;
		}
	}

	@Test
	public void bidDetailReportsTheBorrowerWithAReason() {
		Store.Bid bid = bid(member());
		Store.Member user = member();
		login(user);
		InvestDetailsActivity detail = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", bid.id)).setup().get();
		Net.await(() -> text(detail, R.id.invest_details_title).length() > 0);
		detail.findViewById(R.id.invest_details_report).performClick();
		Intent start = next(detail);
		assertEquals(InvestReportActivity.class.getName(), start.getComponent().getClassName());
		InvestReportActivity report = Robolectric.buildActivity(InvestReportActivity.class, start).setup().get();
		assertEquals(user.name, text(report, R.id.tv_report_informer));
		// no reason: nothing is sent
		((TextView) report.findViewById(R.id.tv_report_desc)).setText("  ");
		report.findViewById(R.id.tv_report_commit).performClick();
		assertEquals("举报原因不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		((TextView) report.findViewById(R.id.tv_report_desc)).setText("虚假借款");
		report.findViewById(R.id.tv_report_commit).performClick();
		Net.await(report::isFinishing);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		Store.Report stored = lastReport(user);
		assertEquals("虚假借款", stored.reason);
		assertEquals(start.getStringExtra("bidIdSign"), stored.bidIdSign);
		assertEquals(start.getStringExtra("bidUserIdSign"), stored.bidUserIdSign);
		assertEquals("", stored.sign);
	}

	// ---- a bid's sub-pages ------------------------------------------------------------------

	private BidDetailsActivityText detail(Store.Bid bid) {
		Intent start = new Intent().putExtra("borrowId", bid.id).putExtra("isNewBid", "2");
		BidDetailsActivityText detail = Robolectric.buildActivity(BidDetailsActivityText.class, start).setup().get();
		Net.await(() -> text(detail, R.id.borrowAmount_tv).length() > 0);
		return detail;
	}

	@Test
	public void bidDetailOpensProjectAuditImagesAndInvestmentRecords() throws Exception {
		Store.Member borrower = store.memberByName("wangwu");
		Store.Bid car = bid(borrower);
		Store.Member investor = member();
		synchronized (StubServer.start()) {
			for (Store.Bid seeded : store.bids) {
				if ("101".equals(seeded.id)) {
					car.project = seeded.project;
				}
			}
			Store.Investment invested = new Store.Investment(store.investments.size() + 1, investor.id, car.id, car.no,
					car.title, "2", car.apr, new BigDecimal("300.00"), car.months, System.currentTimeMillis(),
					Store.Investment.RAISING);
			invested.redbagAmount = new BigDecimal("10");
			store.investments.add(invested);
		}
		login(member());
		BidDetailsActivityText detail = detail(car);
		View screen = detail.getWindow().getDecorView();
		// 300 of 5000 invested: the bar shows 6%
		android.widget.ProgressBar bar = (android.widget.ProgressBar) detail.findViewById(R.id.progressbar);
		assertFalse(bar.isIndeterminate());
		Net.await(() -> bar.getProgress() >= 6);
		Thread.sleep(200);
		assertEquals(6, bar.getProgress());
		// a bid with the borrower's and the car's data: the project page shows them
		Ui.press(screen, "项目简介");
		Intent project = next(detail);
		assertEquals(BidDetailsProjectActivity.class.getName(), project.getComponent().getClassName());
		BidDetailsProjectActivity projectPage = Robolectric.buildActivity(BidDetailsProjectActivity.class, project)
				.setup().get();
		Net.await(() -> text(projectPage, R.id.car_brand).length() > 0);
		assertEquals("王**", text(projectPage, R.id.user_id));
		assertEquals("大众", text(projectPage, R.id.car_brand));
		// the borrower's materials (wangwu's two) open in the viewer, named
		Ui.press(screen, "审核资料");
		Intent images = next(detail);
		assertEquals(ImageActivity.class.getName(), images.getComponent().getClassName());
		assertEquals(2, images.getStringArrayListExtra("list").size());
		ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, images).setup().get();
		assertEquals("身份认证", text(viewer, R.id.title_name));
		// the investment records (OPT 12) list who invested
		Ui.press(screen, "投资记录");
		Intent records = next(detail);
		assertEquals(BorrowerRecordBidActivity.class.getName(), records.getComponent().getClassName());
		BorrowerRecordBidActivity recordPage = Robolectric.buildActivity(BorrowerRecordBidActivity.class, records)
				.setup().get();
		android.widget.ListView list = ((com.rennevel.pulltorefresh.PullToRefreshListView) recordPage
				.findViewById(R.id.borrwer_records_bill)).getRefreshableView();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // its first pull
		Net.await(() -> list.getAdapter().getCount() == 1);
		@SuppressWarnings("unchecked")
		java.util.Map<String, Object> row = (java.util.Map<String, Object>) list.getAdapter().getItem(0);
		assertEquals(investor.name, row.get("name"));
		// 300 invested: 290 paid and a red packet of 10
		assertEquals("290元+10元", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.item_borrower_records_bill_money)).getText().toString());
	}

	@Test
	public void bidWithoutProjectDataShowsItsIntroduction() {
		Store.Bid plain = bid(member(), 2);
		plain.introduce = "新手专享";
		login(member());
		BidDetailsActivityText detail = detail(plain);
		View screen = detail.getWindow().getDecorView();
		// with no coupons the toggle says so
		Ui.press(screen, "使用优惠券");
		assertEquals("你没有可使用的券", ShadowToast.getTextOfLatestToast());
		// a 新手 bid opens its zone's introduction
		Ui.press(screen, "新手专区介绍");
		Intent vip = next(detail);
		assertEquals(VipBidExplainActipty.class.getName(), vip.getComponent().getClassName());
		assertEquals("新手专享", vip.getStringExtra("newBidIntroduce"));
		Ui.press(screen, "项目简介");
		Intent intro = next(detail);
		assertEquals(ProjectIntroductionActivity.class.getName(), intro.getComponent().getClassName());
		ProjectIntroductionActivity page = Robolectric.buildActivity(ProjectIntroductionActivity.class, intro)
				.setup().get();
		String shown = text(page, R.id.comtent_tv);
		assertTrue(shown, shown.startsWith("1.融资项目简介:\n" + plain.details));
		assertTrue(shown, shown.contains("资金周转"));
	}

	/** The old bid detail's material grid opens the tapped picture in the viewer, not under a loading box. */
	@Test
	public void materialViewerShowsThePictureTapped() {
		java.util.ArrayList<String> urls = new java.util.ArrayList<String>(java.util.Arrays.asList("/upload/a.jpg", "/upload/b.jpg"));
		Intent start = new Intent().putStringArrayListExtra("imageurl", urls).putExtra("position", 1);
		SetMyImageViewActivity viewer = Robolectric.buildActivity(SetMyImageViewActivity.class, start).setup().get();
		assertEquals(View.GONE, viewer.findViewById(R.id.loadStatusBox).getVisibility());
		assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpager2)).getCurrentItem());
	}

	private static android.support.v4.app.Fragment page(BidDetailsCommonActivity a, Class<?> kind) {
		android.support.v4.app.Fragment tail = a.getSupportFragmentManager().findFragmentById(R.id.second);
		if (tail == null) {
			return null; // the bid's reply has not come yet
		}
		for (android.support.v4.app.Fragment f : tail.getChildFragmentManager().getFragments()) {
			if (kind.isInstance(f) && f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void bidDetailTabsShowProjectAuditImagesAndInvestmentRecords() {
		Store.Bid car = bid(store.memberByName("wangwu"));
		Store.Member investor = member();
		synchronized (StubServer.start()) {
			for (Store.Bid seeded : store.bids) {
				if ("101".equals(seeded.id)) {
					car.project = seeded.project;
				}
			}
			store.investments.add(new Store.Investment(store.investments.size() + 1, investor.id, car.id, car.no,
					car.title, "2", car.apr, new BigDecimal("500.00"), car.months, System.currentTimeMillis(),
					Store.Investment.RAISING));
		}
		login(member());
		Intent start = new Intent().putExtra("borrowId", car.id).putExtra("isNewBid", "2");
		BidDetailsCommonActivity detail = Robolectric.buildActivity(BidDetailsCommonActivity.class, start).setup().get();
		Net.await(() -> page(detail, com.rennevel.fragment.BidDetailsProjectFragment.class) != null);
		View project = page(detail, com.rennevel.fragment.BidDetailsProjectFragment.class).getView();
		Net.await(() -> "王**".equals(((TextView) project.findViewById(R.id.user_id)).getText().toString()));
		// the audit images tab (the borrower's materials, wangwu's two) opens the viewer on the tapped image
		((android.widget.RadioButton) detail.findViewById(R.id.radio_button2)).performClick();
		Net.await(() -> page(detail, com.rennevel.fragment.ProjectReviewFragment.class) != null);
		GridView images = (GridView) page(detail, com.rennevel.fragment.ProjectReviewFragment.class).getView()
				.findViewById(R.id.grid_view);
		Net.await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
		images.performItemClick(null, 0, 0);
		Intent viewer = next(detail);
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("身份认证", viewer.getStringArrayListExtra("nameList").get(0));
		// the records tab lists who invested (OPT 12)
		((android.widget.RadioButton) detail.findViewById(R.id.radio_button3)).performClick();
		Net.await(() -> page(detail, com.rennevel.fragment.InvestmentRecordFragment.class) != null);
		android.widget.ListView records = ((com.rennevel.pulltorefresh.PullToRefreshListView) page(detail,
				com.rennevel.fragment.InvestmentRecordFragment.class).getView().findViewById(R.id.borrwer_records_bill))
				.getRefreshableView();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // its first pull
		Net.await(() -> records.getAdapter().getCount() == 1);
		@SuppressWarnings("unchecked")
		java.util.Map<String, Object> row = (java.util.Map<String, Object>) records.getAdapter().getItem(0);
		assertEquals(investor.name, row.get("name"));
	}

	@Test
	public void noviceAndExperienceBidsShowTheirIntroductions() {
		int n = NUMBERS.incrementAndGet();
		Store.Bid novice = new Store.Bid(String.valueOf(6000000 + n), "JKP" + n, member().id, "新手借款" + n, 2,
				new BigDecimal("3000"), new BigDecimal("10"), 1, Store.RepaymentMethod.EQUAL_INSTALMENTS,
				new BigDecimal("100"), "资金周转", "体验说明" + n, System.currentTimeMillis());
		novice.introduce = "新手专享" + n;
		synchronized (StubServer.start()) {
			store.bids.add(novice);
		}
		login(member());
		// a newcomers' bid: its fourth tab tells the newcomers' rules
		Intent start = new Intent().putExtra("borrowId", novice.id).putExtra("isNewBid", "2");
		BidDetailsCommonActivity detail = Robolectric.buildActivity(BidDetailsCommonActivity.class, start).setup().get();
		Net.await(() -> detail.getSupportFragmentManager().findFragmentById(R.id.second) != null);
		((android.widget.RadioButton) detail.findViewById(R.id.radio_button4)).performClick();
		Net.await(() -> page(detail, com.rennevel.fragment.NoviceToTintroduceFragment.class) != null);
		View intro = page(detail, com.rennevel.fragment.NoviceToTintroduceFragment.class).getView();
		assertEquals(novice.introduce, ((TextView) intro.findViewById(R.id.vip_tv)).getText().toString());
		// the same bid opened as an experience bid: its introduction page shows the bid's own text
		Intent experience = new Intent().putExtra("borrowId", novice.id).putExtra("isNewBid", "1");
		BidDetailsCommonActivity trial = Robolectric.buildActivity(BidDetailsCommonActivity.class, experience).setup()
				.get();
		Net.await(() -> page(trial, com.rennevel.fragment.ExperienceBidIntroductionFragment.class) != null);
		View text = page(trial, com.rennevel.fragment.ExperienceBidIntroductionFragment.class).getView();
		assertEquals(novice.details, ((TextView) text.findViewById(R.id.comtent_tv)).getText().toString());
	}

	/**
	 * The capital page of a seeded investor shows 账户总额 as what was recharged (their bids not yet paid out
	 * took from the balance); its income field opens the show-off page with the user's name.
	 */
	@Test
	public void capitalShowsWhatWasRechargedAndTheIncomeFieldOpensTheShowOffPage() {
		login(store.memberByName("zhaoliu"));
		CapitalActivity seeded = Robolectric.setupActivity(CapitalActivity.class);
		Net.await(() -> text(seeded, R.id.accountAmount).length() > 0);
		assertEquals("24,000.00", text(seeded, R.id.accountAmount));
		Store.Member user = store.memberByName("lisi");
		login(user);
		CapitalActivity capital = Robolectric.setupActivity(CapitalActivity.class);
		Net.await(() -> text(capital, R.id.incomeAmount).length() > 0);
		assertEquals("20,000.00", text(capital, R.id.accountAmount));
		capital.findViewById(R.id.incomeAmount).performClick();
		Intent show = next(capital);
		assertEquals(ShowIncomeActivity.class.getName(), show.getComponent().getClassName());
		ShowIncomeActivity page = Robolectric.buildActivity(ShowIncomeActivity.class, show).setup().get();
		assertEquals(user.name + "的累积收益", text(page, R.id.userName));
		assertEquals("超银行5倍", text(page, R.id.monthIncome));
	}

	// ---- a bid's questions to its borrower ------------------------------------------------------------

	private static String question(android.widget.ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.borrower_ques_title)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.borrower_ques_content)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.borrower_ques_name)).getText();
	}

	/** 提问 lists the bid's questions with answers (141); one asked there (142) joins them and the borrower's (140). */
	@Test
	public void bidDetailListsItsQuestionsAndPutsOneToTheBorrower() {
		Store.Member borrower = member();
		Store.Bid bid = bid(borrower);
		Store.Member other = member();
		synchronized (StubServer.start()) {
			Store.Mail asked = new Store.Mail(++store.lastMessageId, other.id, borrower.id, "借款提问", "借款用途是什么？",
					System.currentTimeMillis());
			asked.bidId = bid.no;
			asked.answer = "用于店面装修。";
			store.mails.add(asked);
		}
		Store.Member user = member();
		login(user);
		InvestDetailsActivity detail = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", bid.id)).setup().get();
		Net.await(() -> text(detail, R.id.invest_details_title).length() > 0);
		detail.findViewById(R.id.invest_details_question).performClick();
		Intent start = next(detail);
		assertEquals(BorrowQuestionActivity.class.getName(), start.getComponent().getClassName());
		BorrowQuestionActivity page = Robolectric.buildActivity(BorrowQuestionActivity.class, start).setup().get();
		android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.borrow_question_list);
		Net.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("借款用途是什么？|用于店面装修。|" + other.name, question(list, 0));
		// an empty question is refused, nothing is sent
		((TextView) page.findViewById(R.id.borrow_question_content)).setText("  ");
		page.findViewById(R.id.borrow_question_send).performClick();
		assertEquals("提问内容不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.borrow_question_content)).setText("还款来源是什么？");
		page.findViewById(R.id.borrow_question_send).performClick();
		Net.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("还款来源是什么？||" + user.name, question(list, 1));
		// the borrower finds it among the loan questions
		login(borrower);
		LoanQuestionActivity inbox = Robolectric.setupActivity(LoanQuestionActivity.class);
		android.widget.ListView questions = ((com.rennevel.pulltorefresh.PullToRefreshListView) inbox
				.findViewById(R.id.xlist)).getRefreshableView();
		Net.await(() -> questions.getAdapter().getCount() == 2);
		View newest = questions.getAdapter().getView(0, null, questions);
		assertEquals("还款来源是什么？", ((TextView) newest.findViewById(R.id.msg_user)).getText().toString());
		assertEquals("关联标编号：" + bid.no, ((TextView) newest.findViewById(R.id.msg_title)).getText().toString());
	}

	// ---- the tabbed bid lists of the drawer main screen --------------------------------------

	private static android.widget.ListView pageList(MainActivity2 main, Class<?> kind) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && f.getView() != null) {
				return ((com.rennevel.pulltorefresh.PullToRefreshListView) f.getView().findViewById(R.id.my_invest_prlv))
						.getRefreshableView();
			}
		}
		return null;
	}

	/** The row showing this title, or -1 while it is not there. */
	private static int row(android.widget.ListView list, String title) {
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (title.equals(((com.rennevel.entity.Invest) list.getAdapter().getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	private static Intent tap(MainActivity2 main, Class<?> kind, String title) {
		Net.await(() -> row(pageList(main, kind), title) >= 0);
		android.widget.ListView list = pageList(main, kind);
		list.performItemClick(null, row(list, title), 0);
		return next(main);
	}

	@Test
	public void financeTabPagesListBidsSpecialBidsAndPlansAndOpenTheirDetails() {
		Store.Member borrower = member();
		Store.Bid bid = bid(borrower);
		int n = NUMBERS.incrementAndGet();
		Store.Bid special = new Store.Bid(String.valueOf(6000000 + n), "JKP" + n, borrower.id, "专享借款" + n, 3,
				new BigDecimal("5000"), new BigDecimal("12"), 6, Store.RepaymentMethod.EQUAL_INSTALMENTS,
				new BigDecimal("100"), "资金周转", "借款说明" + n, System.currentTimeMillis());
		special.status = Store.Bid.RAISING;
		synchronized (StubServer.start()) {
			store.bids.add(special);
		}
		String plan;
		synchronized (StubServer.start()) {
			plan = store.plans.get(0).title;
		}
		login(member());
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		((android.widget.RadioButton) main.findViewById(R.id.main_tab_invest)).performClick();
		// all bids: the special ones and the plans first
		Intent all = tap(main, com.rennevel.fragment.InvestListFragment01.class, bid.title);
		assertEquals(BidDetailsCommonActivity.class.getName(), all.getComponent().getClassName());
		assertEquals(bid.id, all.getExtras().get("borrowId"));
		assertEquals("2", all.getExtras().get("isNewBid"));
		assertTrue(row(pageList(main, com.rennevel.fragment.InvestListFragment01.class), special.title)
				< row(pageList(main, com.rennevel.fragment.InvestListFragment01.class), bid.title));
		// the special bid shows once: the list (newType 1) leaves out what specialBids gives
		android.widget.ListView recommended = pageList(main, com.rennevel.fragment.InvestListFragment01.class);
		int specials = 0;
		for (int i = 0; i < recommended.getAdapter().getCount(); i++) {
			specials += special.title.equals(((com.rennevel.entity.Invest) recommended.getAdapter().getItem(i)).getTitle()) ? 1 : 0;
		}
		assertEquals(1, specials);
		View screen = main.getWindow().getDecorView();
		Ui.press(screen, "直投");
		assertEquals(bid.id, tap(main, com.rennevel.fragment.DirectInvestListFragment.class, bid.title)
				.getExtras().get("borrowId"));
		// the special bids' page shows them only
		Ui.press(screen, "专享");
		assertEquals(special.id, tap(main, com.rennevel.fragment.HotInvestFragment.class, special.title)
				.getExtras().get("borrowId"));
		assertEquals(-1, row(pageList(main, com.rennevel.fragment.HotInvestFragment.class), bid.title));
		// the plans' page: a plan opens the plan's detail
		Ui.press(screen, "计划");
		Intent planned = tap(main, com.rennevel.fragment.PlanInvestFragment.class, plan);
		assertEquals(BidDetailsPlanActivity.class.getName(), planned.getComponent().getClassName());
		assertEquals(-1, row(pageList(main, com.rennevel.fragment.PlanInvestFragment.class), bid.title));
		// a raising plan's row shows its progress as a bar
		android.widget.ListView plans = pageList(main, com.rennevel.fragment.PlanInvestFragment.class);
		View planRow = plans.getAdapter().getView(row(plans, plan), null, plans);
		android.widget.ProgressBar bar = (android.widget.ProgressBar) planRow.findViewById(R.id.progressbar);
		assertFalse(bar.isIndeterminate());
		String percent = ((TextView) planRow.findViewById(R.id.progress_tv)).getText().toString();
		Net.await(() -> bar.getProgress() == (int) Double.parseDouble(percent.replace("%", "")));
		// back to all bids by the first tab's word
		Ui.press(screen, "全部");
		assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	// ---- follow the borrower; the other detail screens invest ----------------------------------

	private boolean follows(Store.Member user, Store.Member target) {
		synchronized (StubServer.start()) {
			for (Store.Attention a : store.attentions) {
				if (a.memberId.equals(user.id) && a.targetId.equals(target.id)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The old detail's borrower box counts the borrower's funded bid; its follow button follows and unfollows; its
	 * invest button opens the amount entry, and a full bid's detail offers none.
	 */
	@Test
	public void oldDetailFollowsAndUnfollowsTheBorrowerAndOpensTheAmountEntry() {
		Store.Member borrower = member();
		Store.Bid bid = bid(borrower);
		bid(borrower).status = Store.Bid.REPAYING;
		Store.Member user = member();
		login(user);
		InvestDetailsActivity detail = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", bid.id)).setup().get();
		Net.await(() -> text(detail, R.id.invest_details_title).length() > 0);
		assertEquals("借款记录：成功1次，0次失败", text(detail, R.id.invest_details_borrowNum));
		TextView box = (TextView) ((android.view.ViewGroup) detail.findViewById(R.id.sample4)
				.findViewById(R.id.expand_text_view)).getChildAt(0);
		assertTrue(box.getText().toString().contains("共计借入金额：5,000.00元"));
		View screen = detail.getWindow().getDecorView();
		Ui.press(screen, "关注");
		Net.await(() -> "已关注".equals(text(detail, R.id.invest_detail_follow)));
		assertTrue(follows(user, borrower));
		detail.findViewById(R.id.invest_detail_follow).performClick();
		Net.await(() -> "关注".equals(text(detail, R.id.invest_detail_follow)));
		assertFalse(follows(user, borrower));
		Ui.press(screen, "立即投标");
		Intent entry = next(detail);
		assertEquals(TenderBidSeekActivity.class.getName(), entry.getComponent().getClassName());
		assertEquals(Long.parseLong(bid.id), entry.getLongExtra("borrowId", 0));
		// the full bid 103 (other tests add holdings to the repaying 101, past its amount)
		InvestDetailsActivity full = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", "103")).setup().get();
		Net.await(() -> text(full, R.id.invest_details_title).length() > 0);
		assertFalse(full.findViewById(R.id.invest_bt).isShown());
	}

	/** A user with a verified real name and this balance. */
	private Store.Member investor(String balance) {
		Store.Member m = member();
		synchronized (StubServer.start()) {
			m.balance = new BigDecimal(balance);
			m.realityName = "投资人";
		}
		return m;
	}

	@Test
	public void singlePageDetailInvestsThroughTheConfirmPopup() throws Exception {
		Store.Bid bid = bid(member());
		Store.Member user = investor("1000");
		synchronized (StubServer.start()) {
			user.realityName = null;
		}
		login(user);
		BidDetailsActivityText detail = detail(bid);
		Net.await(() -> text(detail, R.id.remainder_money).length() > 0);
		// the site asks for no trade password: the field stays hidden
		assertFalse(detail.findViewById(R.id.deal_pass_word_edt).isShown());
		((TextView) detail.findViewById(R.id.money_edt)).setText("300");
		Ui.press(detail.getWindow().getDecorView(), "立即投标");
		java.lang.reflect.Field f = BidDetailsActivityText.class.getDeclaredField("sureInvestmentPopuwindow");
		f.setAccessible(true);
		android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(detail);
		Net.await(popup::isShowing);
		// without a real name the server refuses (-333) and the real-name popup asks for it (178)
		popup.getContentView().findViewById(R.id.sure_bn).performClick();
		java.lang.reflect.Field r = BidDetailsActivityText.class.getDeclaredField("realAuthenticationPopupwindow");
		r.setAccessible(true);
		android.widget.PopupWindow real = (android.widget.PopupWindow) r.get(detail);
		Net.await(real::isShowing);
		assertEquals(0, BigDecimal.ZERO.compareTo(store.invested(bid)));
		((TextView) real.getContentView().findViewById(R.id.name_edit)).setText("投资人");
		((TextView) real.getContentView().findViewById(R.id.num_edit)).setText("44030419850615231X");
		real.getContentView().findViewById(R.id.sure_text).performClick();
		Net.await(() -> !real.isShowing());
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("投资人", user.realityName);
		popup.getContentView().findViewById(R.id.sure_bn).performClick();
		Net.await(detail::isFinishing);
		assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new BigDecimal("700").compareTo(user.balance));
		assertEquals(0, new BigDecimal("300").compareTo(store.invested(bid)));
	}

	/** Where the site asks for the trade password, the detail's field takes it and the investment carries it. */
	@Test
	public void singlePageDetailSendsTheTradePasswordTheSiteAsksFor() throws Exception {
		Store.Bid bid = bid(member());
		Store.Member user = investor("1000");
		synchronized (StubServer.start()) {
			user.payPassword = "pay123";
		}
		login(user);
		store.investNeedsDealPassword = true;
		try {
			BidDetailsActivityText detail = detail(bid);
			Net.await(() -> text(detail, R.id.remainder_money).length() > 0);
			View screen = detail.getWindow().getDecorView();
			((TextView) detail.findViewById(R.id.money_edt)).setText("300");
			Ui.type(screen, "交易密码", "pay123");
			Ui.press(screen, "立即投标");
			java.lang.reflect.Field f = BidDetailsActivityText.class.getDeclaredField("sureInvestmentPopuwindow");
			f.setAccessible(true);
			android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(detail);
			Net.await(popup::isShowing);
			popup.getContentView().findViewById(R.id.sure_bn).performClick();
			Net.await(detail::isFinishing);
			assertEquals(0, new BigDecimal("300").compareTo(store.invested(bid)));
		} finally {
			store.investNeedsDealPassword = false;
		}
	}

	/**
	 * The older detail shows an open bid's one invest button and its materials, and invests the amount typed; its
	 * trade password field shows only where the site asks for it, hiding what is typed.
	 */
	@Test
	public void olderDetailInvestsTheAmountTyped() {
		Store.Bid bid = bid(store.memberByName("wangwu"));
		Store.Member user = investor("1000");
		synchronized (StubServer.start()) {
			user.payPassword = "pay123";
		}
		login(user);
		BidDetailsActivity detail = olderDetail(bid);
		View screen = detail.getWindow().getDecorView();
		assertFalse(detail.findViewById(R.id.deal_pass_word_edt).isShown());
		assertFalse(detail.findViewById(R.id.uninvest_bt).isShown());
		assertFalse(detail.findViewById(R.id.investing_bt).isShown());
		assertFalse(((android.widget.ProgressBar) detail.findViewById(R.id.progressbar)).isIndeterminate());
		Ui.press(screen, "审核资料");
		assertEquals(2, next(detail).getStringArrayListExtra("list").size());
		Ui.type(screen, "投资金额", "200");
		Ui.press(screen, "立即投标");
		Net.await(detail::isFinishing);
		assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new BigDecimal("200").compareTo(store.invested(bid)));

		store.investNeedsDealPassword = true;
		try {
			BidDetailsActivity asked = olderDetail(bid);
			Ui.type(asked.getWindow().getDecorView(), "交易密码", "pay123");
			assertTrue(((TextView) asked.findViewById(R.id.deal_pass_word_edt)).getTransformationMethod()
					instanceof android.text.method.PasswordTransformationMethod);
			((TextView) asked.findViewById(R.id.money_edt)).setText("100");
			asked.findViewById(R.id.invest_bt).performClick();
			Net.await(asked::isFinishing);
			assertEquals(0, new BigDecimal("300").compareTo(store.invested(bid)));
		} finally {
			store.investNeedsDealPassword = false;
		}
	}

	/**
	 * The older detail takes a coupon off the amount again when it is cancelled, also from an emptied field, or when
	 * the coupon panel closes; a tap on the borrower's records of a bid that did not come does nothing, and a
	 * closed detail stops its countdown.
	 */
	@Test
	public void olderDetailTakesACouponOffTheAmountAgain() {
		Store.Bid bid = bid(store.memberByName("wangwu"));
		Store.Member user = investor("1000");
		long id = 9000000 + NUMBERS.incrementAndGet();
		long expires = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
		synchronized (StubServer.start()) {
			store.welfares.add(new Store.Welfare(id, user.id, 4, new BigDecimal("50"), 0, BigDecimal.ZERO, expires));
			store.welfares.add(new Store.Welfare(id + 1, user.id, 1, new BigDecimal("10"), 0, new BigDecimal("100"), expires));
		}
		login(user);
		ActivityController<BidDetailsActivity> early = Robolectric.buildActivity(BidDetailsActivity.class,
				new Intent().putExtra("borrowId", "0").putExtra("isNewBid", "2")).setup();
		Net.await(() -> ShadowToast.getTextOfLatestToast() != null);
		shadowOf(early.get()).clearNextStartedActivities();
		early.get().findViewById(R.id.borrower_records_bill).performClick();
		assertEquals(null, shadowOf(early.get()).getNextStartedActivity());
		early.destroy();
		Net.await(() -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof BidDetailsActivity.TimeThread
						&& org.robolectric.util.ReflectionHelpers.getField(thread, "this$0") == early.get()) {
					return false;
				}
			}
			return true;
		});

		BidDetailsActivity detail = olderDetail(bid);
		Net.await(() -> detail.findViewById(R.id.financial_text) != null && detail.findViewById(R.id.packet_text) != null);
		TextView money = (TextView) detail.findViewById(R.id.money_edt);
		money.setText("200");
		detail.findViewById(R.id.financial_text).performClick();
		assertEquals("250", money.getText().toString());
		detail.findViewById(R.id.see_rl).performClick();
		assertEquals("200", money.getText().toString());

		detail.findViewById(R.id.see_rl).performClick();
		detail.findViewById(R.id.financial_text).performClick();
		money.setText("");
		detail.findViewById(R.id.financial_text).performClick();
		assertEquals("", money.getText().toString());
		money.setText("200");
		detail.findViewById(R.id.packet_text).performClick();
		assertEquals("210", money.getText().toString());
		money.setText("");
		detail.findViewById(R.id.packet_text).performClick();
		assertEquals("使用投资红包", text(detail, R.id.packet_text));
	}

	/** Opens the older detail of the bid once it shows the balance (175) and the bid (11). */
	private BidDetailsActivity olderDetail(Store.Bid bid) {
		BidDetailsActivity detail = Robolectric.buildActivity(BidDetailsActivity.class,
				new Intent().putExtra("borrowId", bid.id).putExtra("isNewBid", "2")).setup().get();
		Net.await(() -> text(detail, R.id.remainder_money).length() > 0 && text(detail, R.id.borrowAmount_tv).length() > 0);
		return detail;
	}

	// ---- the other amount-entry forms ------------------------------------------------------------

	@Test
	public void amountFormsInvestInABid() {
		Store.Bid bid = bid(member());
		Store.Member user = investor("1000");
		login(user);
		TenderBidActivity tender = Robolectric.buildActivity(TenderBidActivity.class,
				new Intent().putExtra("X_X", 1).putExtra("borrowId", Long.parseLong(bid.id))).setup().get();
		Net.await(() -> text(tender, R.id.maxAmount).length() > 0);
		((TextView) tender.findViewById(R.id.inputAmount)).setText("400");
		tender.findViewById(R.id.toBid).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		Net.await(tender::isFinishing);
		assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new BigDecimal("400").compareTo(store.invested(bid)));
		// the older form shows the bid with what is invested in it; the server's confirmation names the bid and the amount
		InvestBidActivity form = Robolectric.buildActivity(InvestBidActivity.class,
				new Intent().putExtra("borrowId", bid.id)).setup().get();
		Net.await(() -> bid.title.equals(text(form, R.id.invest_desc_title)));
		assertEquals("￥400.00", text(form, R.id.inves_invested_money));
		Ui.type(form.getWindow().getDecorView(), "投资金额", "100");
		Ui.press(form.getWindow().getDecorView(), "立即投标");
		Net.await(() -> new BigDecimal("500").compareTo(store.invested(bid)) == 0);
		Net.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, new BigDecimal("500").compareTo(user.balance));
	}

	// ---- my investments; a borrower's bids by stage ---------------------------------------------

	@Test
	public void myInvestmentsListBidsAndPlansAndOpenTheBid() {
		Store.Bid bid = bid(member());
		Store.Member user = member();
		synchronized (StubServer.start()) {
			store.investments.add(new Store.Investment(store.investments.size() + 1, user.id, bid.id, bid.no,
					bid.title, "2", bid.apr, new BigDecimal("300.00"), bid.months, System.currentTimeMillis(),
					Store.Investment.RAISING));
			Store.PlanInvestment joined = new Store.PlanInvestment(user.id, "我的计划", new BigDecimal("600"),
					BigDecimal.ZERO, "0", System.currentTimeMillis());
			joined.planId = store.plans.get(0).id;
			store.planInvestments.add(joined);
		}
		login(user);
		MyFinancialMarkActivity mine = Robolectric.setupActivity(MyFinancialMarkActivity.class);
		android.widget.ListView bids = ((com.rennevel.pulltorefresh.PullToRefreshListView) mine
				.findViewById(R.id.my_invest_prlv)).getRefreshableView();
		Net.await(() -> bids.getAdapter() != null && bids.getAdapter().getCount() == 1);
		bids.performItemClick(null, 0, 0);
		Intent detail = next(mine);
		assertEquals(BidDetailsCommonActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(bid.id, String.valueOf(detail.getExtras().get("borrowId")));
		mine.findViewById(R.id.tab_two).performClick();
		Net.await(() -> mine.findViewById(R.id.my_pay_prlv) != null);
		android.widget.ListView plans = ((com.rennevel.pulltorefresh.PullToRefreshListView) mine
				.findViewById(R.id.my_pay_prlv)).getRefreshableView();
		Net.await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 1);
	}

	private static int rows(com.rennevel.view.XListView list) {
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Intent tapFirst(Activity a, com.rennevel.view.XListView list) {
		Net.await(() -> rows(list) == 1);
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, 0);
		return next(a);
	}

	@Test
	public void borrowersBidsInAuditRaisingAndPaidOutOpenTheirPages() {
		Store.Member borrower = member();
		Store.Bid audit = bid(borrower);
		Store.Bid raising = bid(borrower);
		Store.Bid paid = bid(borrower);
		synchronized (StubServer.start()) {
			audit.status = Store.Bid.FULL;
			paid.status = Store.Bid.REPAYING;
		}
		login(borrower);
		AuditBidActivity inAudit = Robolectric.setupActivity(AuditBidActivity.class);
		Intent review = tapFirst(inAudit, (com.rennevel.view.XListView) inAudit.findViewById(R.id.lv_audit_bid));
		assertEquals(InvestDetailsActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(audit.id, String.valueOf(review.getExtras().get("borrowId")));
		assertEquals(1, review.getExtras().get("page_type"));
		CallBidActivity calling = Robolectric.setupActivity(CallBidActivity.class);
		Intent invest = tapFirst(calling, (com.rennevel.view.XListView) calling.findViewById(R.id.lv_call_bid));
		assertEquals(raising.id, String.valueOf(invest.getExtras().get("borrowId")));
		assertEquals(0, invest.getExtras().get("page_type"));
		SuccessBidActivity success = Robolectric.setupActivity(SuccessBidActivity.class);
		Intent bill = tapFirst(success, (com.rennevel.view.XListView) success.findViewById(R.id.lv_pay_bid));
		assertEquals(paid.id, String.valueOf(bill.getExtras().get("borrowId")));
		assertEquals(3, bill.getExtras().get("page_type"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1000dp") // the list is taller than a bid's row
	public void allBidsPageLoadsItsLastPageBehindTheSpecialBids() {
		Store.Member borrower = member();
		bid(borrower, 3); // a special bid heads the list
		// plain bids until the last page of the list holds one; the oldest one is on it
		String oldest;
		while (true) {
			int plain = 0;
			String first = null;
			synchronized (StubServer.start()) {
				for (Store.Bid b : store.bids) {
					if (b.bidType != 3 || b.status != Store.Bid.RAISING) {
						first = plain++ == 0 ? b.title : first;
					}
				}
			}
			if (plain > 20 && plain % 10 == 1) {
				oldest = first;
				break;
			}
			bid(borrower);
		}
		login(member());
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		((android.widget.RadioButton) main.findViewById(R.id.main_tab_invest)).performClick();
		Net.await(() -> pageList(main, com.rennevel.fragment.InvestListFragment01.class) != null
				&& pageList(main, com.rennevel.fragment.InvestListFragment01.class).getAdapter().getCount() > 10);
		android.widget.ListView list = pageList(main, com.rennevel.fragment.InvestListFragment01.class);
		// scrolled to the end, the user pulls the list up for the next page until the oldest bid shows
		while (row(list, oldest) < 0) {
			int shown = list.getAdapter().getCount();
			list.setSelection(shown - 1);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View pull = (View) list.getParent();
			Ui.pullUp(pull);
			Net.await(() -> list.getAdapter().getCount() > shown);
		}
	}
}
