package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.fragment.AboutFragment;
import com.rennevel.fragment.AnnouncementFragment;
import com.rennevel.fragment.ContactWeFragment;
import com.rennevel.fragment.DynamicFragment01;
import com.rennevel.fragment.FoundFragmentextends;
import com.rennevel.fragment.NewsFragment;
import com.rennevel.fragment.NewsPageFragment;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The information screens: about, help, news, announcements, web pages and "more", against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String nextName(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Lets posted work (layouts, pager pages) run. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The HTML last given to the web view, or "" before any. */
	private static String html(WebView web) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
		return data == null ? "" : data.data;
	}

	private static void logIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText("zhangsan");
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> BaseApplication.getInstance().getUser_2().isLogged());
	}

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		settle();
		return host;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	// ---- 1. about ---------------------------------------------------------------------------------

	@Test
	public void aboutMenuOpensItsPagesAndThePagesShowTheServersHtml() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		int[] rows = { R.id.tv_profile, R.id.tv_team, R.id.tv_professor, R.id.tv_job, R.id.tv_join };
		Class<?>[] screens = { CompanyAboutActivity.class, ManagerTeamActivity.class, ProfessorActivity.class,
				JobsActivity.class, PartnerActivity.class };
		for (int i = 0; i < rows.length; i++) {
			about.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextName(about));
		}
		CompanyAboutActivity company = Robolectric.setupActivity(CompanyAboutActivity.class);
		WebView web = (WebView) company.findViewById(R.id.mWebview);
		Net.await(() -> html(web).contains("企业简介"));
		// a picture path of the server's HTML is made absolute against the server
		assertTrue(html(web).contains("src=\"" + DataHandler.DOMAIN + "/images/about/company.png\""));

		ManagerTeamActivity team = Robolectric.setupActivity(ManagerTeamActivity.class);
		WebView teamWeb = (WebView) team.findViewById(R.id.manger_team_webView);
		Net.await(() -> html(teamWeb).contains("管理团队"));
		ProfessorActivity professor = Robolectric.setupActivity(ProfessorActivity.class);
		Net.await(() -> html((WebView) professor.findViewById(R.id.professor_webView)).contains("专家顾问"));
		JobsActivity jobs = Robolectric.setupActivity(JobsActivity.class);
		Net.await(() -> html((WebView) jobs.findViewById(R.id.mWebview)).contains("招贤纳士"));
	}

	@Test
	public void partnersListOpensThePartnersPage() {
		PartnerActivity partners = Robolectric.setupActivity(PartnerActivity.class);
		ListView list = (ListView) partners.findViewById(R.id.lv_partner);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == store.partners.size());
		settle();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = shadowOf(partners).getNextStartedActivity();
		assertEquals(HomeWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://law.example/", opened.getStringExtra("url"));
		HomeWebActivity page = Robolectric.buildActivity(HomeWebActivity.class, opened).setup().get();
		assertEquals("http://law.example/", shadowOf((WebView) page.findViewById(R.id.mianWebview)).getLastLoadedUrl());
	}

	@Test
	public void aboutPlatformShowsTheContactsAndChecksForAnUpdate() {
		AboutHeZhongActivity about = Robolectric.setupActivity(AboutHeZhongActivity.class);
		Net.await(() -> text(about, R.id.telphone_num).equals(store.customerPhone));
		assertEquals("公众号" + store.publicNumber, text(about, R.id.tv_wwechat1));
		about.findViewById(R.id.rl_Introduction).performClick();
		assertEquals(AboutIntroductionWebViewActivity.class.getName(), nextName(about));
		about.findViewById(R.id.rl_charges).performClick();
		assertEquals(ExpensesAdWebViewActivity.class.getName(), nextName(about));
		about.findViewById(R.id.rl_safely).performClick();
		assertEquals(SafeWebViewActivity.class.getName(), nextName(about));
		SafeWebViewActivity safety = Robolectric.setupActivity(SafeWebViewActivity.class);
		assertEquals(ServerConfig.getServerRoot() + "/wechat/aboutUs/safety?showin=app",
				shadowOf((WebView) safety.findViewById(R.id.mianWebview)).getLastLoadedUrl());
		AboutIntroductionWebViewActivity intro = Robolectric.setupActivity(AboutIntroductionWebViewActivity.class);
		Net.await(() -> html((WebView) intro.findViewById(R.id.aboutWebview)).contains("平台简介"));

		// without the storage permission the check only asks for it
		about.findViewById(R.id.check_update).performClick();
		assertEquals("请设置本应用的存储权限", ShadowToast.getTextOfLatestToast());
		shadowOf(about.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowToast.reset();
		// the server's version (1) is the installed one
		about.findViewById(R.id.check_update).performClick();
		Net.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// a newer version on the server is offered
		int installed = store.androidVersionCode;
		try {
			store.androidVersionCode = installed + 1;
			about.findViewById(R.id.check_update).performClick();
			Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		} finally {
			store.androidVersionCode = installed;
		}
	}

	@Test
	public void contactUsShowsTheAddressAndCopiesTheQqNumber() {
		FragmentActivity host = host(new ContactWeFragment());
		TextView address = (TextView) host.findViewById(R.id.address_company_new);
		Net.await(() -> address.getText().toString().equals(store.companyAddress));
		assertTrue(host.findViewById(R.id.contact_qq_rl).performLongClick());
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(store.qq, clipboard.getText().toString());
		host.findViewById(R.id.wechat_rl).performClick();
		assertEquals(WechatPublicWebview.class.getName(), nextName(host));

		WechatPublicWebview wechat = Robolectric.setupActivity(WechatPublicWebview.class);
		assertEquals(ServerConfig.getServerRoot() + "/wechat/aboutUs/wechatofficial?showin=app",
				shadowOf((WebView) wechat.findViewById(R.id.mianWebview)).getLastLoadedUrl());
		// its button copies the account and opens WeChat
		wechat.findViewById(R.id.wechat_btn).performClick();
		assertEquals("sample_account", clipboard.getText().toString());
		assertEquals("com.tencent.mm.ui.LauncherUI", nextName(wechat));
	}

	// ---- 2. help -----------------------------------------------------------------------------------

	@Test
	public void helpGoesFromCategoryToArticleList() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ListView list = (ListView) help.findViewById(R.id.help_prlv);
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= store.helpCategories.size());
		settle();
		// the list's first row is its pull header: the first category is row 1
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent opened = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("Key_id", -1));

		HelpListActivity articles = Robolectric.buildActivity(HelpListActivity.class, opened).setup().get();
		ListView articleList = (ListView) articles.findViewById(R.id.help_list);
		Net.await(() -> articleList.getAdapter().getCount() == 2);
		settle();
		articleList.performItemClick(articleList.getChildAt(0), 0, 0);
		Intent article = shadowOf(articles).getNextStartedActivity();
		assertEquals(HelpDesActivity.class.getName(), article.getComponent().getClassName());

		HelpDesActivity des = Robolectric.buildActivity(HelpDesActivity.class, article).setup().get();
		WebView web = (WebView) des.findViewById(R.id.mWebview);
		Net.await(() -> html(web).contains("填写手机号和验证码"));
	}

	@Test
	public void protocolShowsTheContentOfTheOptItIsGiven() {
		Intent intent = new Intent().putExtra("title", "平台简介").putExtra("opt", "176");
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
		WebView web = (WebView) protocol.findViewById(R.id.mWebview);
		Net.await(() -> html(web).equals(store.infoPages.get("176")));
		assertEquals("平台简介", text(protocol, R.id.top_title_tv));
	}

	@Test
	public void rulesShowTheRanksAndThePointsRules() {
		ViewRulesActivity rules = Robolectric.setupActivity(ViewRulesActivity.class);
		settle();
		ViewPager pager = (ViewPager) rules.findViewById(R.id.pager);
		ListView ranks = (ListView) pager.getChildAt(0);
		ListView points = (ListView) pager.getChildAt(1);
		Net.await(() -> ranks.getAdapter().getCount() == store.creditRanks.size() && points.getAdapter().getCount() == 6);
		// the row of the audit points tells how many items there are and links to the details
		settle();
		TextView note = (TextView) points.getChildAt(0).findViewById(R.id.two);
		assertEquals("通过" + store.auditItems.size() + "项资料审核", note.getText().toString());
		points.getChildAt(0).findViewById(R.id.three).performClick();
		assertEquals(ReviewRuleActivity.class.getName(), nextName(rules));
	}

	// ---- 3. news, events, announcements --------------------------------------------------------------

	@Test
	public void newsTabsListAPageAndOpenTheDetail() {
		FragmentActivity host = host(new NewsFragment());
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.radioGroup);
		Net.await(() -> tabs.getChildCount() == store.newsTypes.size());
		assertEquals("平台新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		settle();
		// the first tab's page, as the pager tags it
		Fragment first = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":0");
		ListView news = ((PullToRefreshListView) first.getView().findViewById(R.id.pullView)).getRefreshableView();
		// the banner is the list's header; the stand-in's first page holds ten of the twelve items
		Net.await(() -> news.getAdapter() != null
				&& ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter().getCount() == 10);
		news.performItemClick(null, 1, news.getAdapter().getItemId(1));
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("id"));
		assertEquals("平台新闻1", opened.getStringExtra("shareTitle"));

		Store.InfoItem item = store.news.get(0);
		int reads = item.readCount;
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		Net.await(() -> text(detail, R.id.news_title).equals("平台新闻1"));
		assertEquals("阅读次数:" + opened.getStringExtra("read_times"), text(detail, R.id.news_clicknum));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.time)), text(detail, R.id.news_time));
		assertEquals(reads + 1, item.readCount);
	}

	/** A tap on the news list's banner row, beside its picture, opens nothing. */
	@Test
	public void aTapOnTheNewsBannerRowOpensNothing() {
		FragmentActivity host = host(new NewsFragment());
		Net.await(() -> newsShown(host) == 10);
		Fragment first = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":0");
		ListView news = ((PullToRefreshListView) first.getView().findViewById(R.id.pullView)).getRefreshableView();
		news.performItemClick(null, 0, news.getAdapter().getItemId(0));
		assertTrue(shadowOf(host).getNextStartedActivity() == null);
	}

	@Test
	public void aNewsPageIsKeptThirtyMinutes() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsFragment()).commit();
		Net.await(() -> newsShown(controller.get()) == 10);
		StubServer.start().down = true;
		try {
			// the page comes back (as after a rotation) from what it saved, without the server
			controller.recreate();
			Net.await(() -> newsShown(controller.get()) == 10);
			// loaded more than half an hour ago (the page reads the wall clock, which the test can't move), it asks the server again
			Fragment first = controller.get().getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.news_pager + ":0");
			java.lang.reflect.Field loaded = first.getClass().getDeclaredField("cachedTime");
			loaded.setAccessible(true);
			loaded.setLong(first, System.currentTimeMillis() - Duration.ofMinutes(31).toMillis());
			controller.recreate();
			settle();
			assertEquals(0, newsShown(controller.get()));
		} finally {
			StubServer.start().down = false;
		}
	}

	/**
	 * The news tab of the older main screen: a refresh shows the server's current ads, each banner page, first reached by
	 * a swipe, drawing in view the ad that a tap on it opens; a retry after a failed refresh shows the cached page once.
	 */
	@Test
	public void aNewsPageRefreshesItsBannerAndRetriesFromItsCache() {
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		main.findViewById(R.id.main_tab_news).performClick();
		Net.await(() -> newsShown(main) == 10);
		NewsPageFragment page = (NewsPageFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.news_pager + ":0");
		PullToRefreshListView pull = (PullToRefreshListView) page.getView().findViewById(R.id.pullView);
		ViewPager banner = (ViewPager) page.getView().findViewById(R.id.autoLoop);
		assertEquals(2, banner.getAdapter().getCount());
		synchronized (StubServer.start()) {
			store.newsAds.set(0, 302);
			store.newsAds.add(102);
		}
		try {
			page.onPullDownToRefresh(pull);
			Net.await(() -> banner.getAdapter().getCount() == 3);
			settle();
			StringBuilder drawn = new StringBuilder();
			for (int p = 0; p < 3; p++) {
				View shown = null;
				for (int i = 0; i < banner.getChildCount(); i++) {
					shown = banner.getChildAt(i).getLeft() == banner.getScrollX() ? banner.getChildAt(i) : shown;
				}
				assertNotNull("page " + p + " is blank", shown);
				String title = ((TextView) shown.findViewById(R.id.news_info)).getText().toString();
				Ui.press(shown.findViewById(R.id.mage));
				String opened = shadowOf(main).getNextStartedActivity().getStringExtra("id");
				Store.InfoItem ad = null;
				for (Store.InfoItem item : store.news) {
					ad = String.valueOf(item.id).equals(opened) ? item : ad;
				}
				assertEquals(ad.title, title);
				drawn.append(title).append('|');
				banner.beginFakeDrag();
				banner.fakeDragBy(-banner.getWidth());
				banner.endFakeDrag();
				settle();
			}
			assertTrue(drawn.toString(), drawn.toString().contains("投资返现活动|"));

			StubServer.start().down = true;
			page.onPullDownToRefresh(pull);
			View box = page.getView().findViewById(R.id.loadStatusBox);
			Net.await(() -> box.getVisibility() == View.VISIBLE);
			box.performClick();
			settle();
			assertEquals(10, newsShown(main));
		} finally {
			StubServer.start().down = false;
			synchronized (StubServer.start()) {
				store.newsAds.clear();
				store.newsAds.add(101);
				store.newsAds.add(301);
			}
		}
	}

	/** How many news the first tab's page lists, or -1 while it has no list. */
	private static int newsShown(FragmentActivity host) {
		Fragment first = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":0");
		if (first == null || first.getView() == null) {
			return -1;
		}
		ListView news = ((PullToRefreshListView) first.getView().findViewById(R.id.pullView)).getRefreshableView();
		return news.getAdapter() == null ? -1 : ((HeaderViewListAdapter) news.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void eventsOpenTheirDetail() {
		ActivitysActivity events = Robolectric.setupActivity(ActivitysActivity.class);
		ListView list = (ListView) events.findViewById(R.id.lv_activitys_list);
		// the pull header and the two events
		Net.await(() -> list.getAdapter().getCount() >= 3);
		settle();
		list.performItemClick(null, 1, list.getAdapter().getItemId(1));
		Intent opened = shadowOf(events).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("301", opened.getStringExtra("id"));
	}

	@Test
	public void announcementsPageAndOpenTheirPage() {
		AoticeActivity01 notices = Robolectric.setupActivity(AoticeActivity01.class);
		PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.my_invest_prlv);
		Net.await(() -> notices.mData.size() == 20);
		assertEquals("平台公告第25期", notices.mData.get(0).getTitle());
		// the next page holds the last five
		notices.onPullUpToRefresh(pull);
		Net.await(() -> notices.mData.size() == 25);

		notices.onItemClick(null, null, 0, 0);
		Intent opened = shadowOf(notices).getNextStartedActivity();
		assertEquals(AnnouncementWebViewActivity.class.getName(), opened.getComponent().getClassName());
		AnnouncementWebViewActivity page = Robolectric.buildActivity(AnnouncementWebViewActivity.class, opened).setup().get();
		assertEquals(ServerConfig.getServerRoot() + "/wechat/wealthInfo/wealthDetails?showin=app&id=25",
				shadowOf((WebView) page.findViewById(R.id.mianWebview)).getLastLoadedUrl());
	}

	// ---- 4. web pages --------------------------------------------------------------------------------

	@Test
	public void discoverPageIsSignedForTheLoggedInUser() throws Exception {
		logIn();
		FragmentActivity host = host(new FoundFragmentextends());
		WebView web = (WebView) host.findViewById(R.id.aboutWebview);
		assertNotNull(web);
		String id = BaseApplication.getInstance().getUser_2().getId();
		String key = md5(id + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ServerConfig.KEY);
		assertEquals(ServerConfig.getServerRoot() + "/wechat/find?showin=app&id=" + id + "&key=" + key + "&client=2",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void adPageIsSignedAndMonitoringPageRecordsTheVisit() throws Exception {
		logIn();
		String id = BaseApplication.getInstance().getUser_2().getId();
		String key = md5(id + new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date()) + ServerConfig.KEY);
		Intent ad = new Intent().putExtra("url", "http://ad.example/page?x=1");
		AdWebViewActivity page = Robolectric.buildActivity(AdWebViewActivity.class, ad).setup().get();
		assertEquals("http://ad.example/page?x=1&showin=app&id=" + id + "&key=" + key + "&client=2",
				shadowOf((WebView) page.findViewById(R.id.mianWebview)).getLastLoadedUrl());

		int visits = store.pageVisits.size();
		Intent monitor = new Intent().putExtra("mUrl", "http://monitor.example/").putExtra("device_id", "imei1")
				.putExtra("device_brands", "robo").putExtra("module_id", "m1");
		MonitoringWebviewActivity monitoring = Robolectric.buildActivity(MonitoringWebviewActivity.class, monitor).setup().get();
		assertEquals("http://monitor.example/", shadowOf((WebView) monitoring.findViewById(R.id.mianWebview)).getLastLoadedUrl());
		Net.await(() -> store.pageVisits.size() == visits + 1);
		assertEquals("in", store.pageVisits.get(visits).direction);
		// the page's close button reports leaving it
		callPage((WebView) monitoring.findViewById(R.id.mianWebview), "closePage");
		assertTrue(monitoring.isFinishing());
		Net.await(() -> store.pageVisits.size() == visits + 2);
		assertEquals("out", store.pageVisits.get(visits + 1).direction);
	}

	// ---- 5. more --------------------------------------------------------------------------------------

	@Test
	public void moreShowsThePlatformAndLogsOut() {
		logIn();
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		ListView rows = (ListView) more.findViewById(R.id.listView);
		Net.await(() -> {
			settle();
			return rows.getChildCount() > 1 && store.platformName.equals(rowText(rows, 0));
		});
		assertEquals(store.customerPhone, rowText(rows, 1));
		// the name is copied, then WeChat opened if it is installed
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ClipboardManager clipboard = (ClipboardManager) more.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(store.platformName, clipboard.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		assertEquals("你还没有装微信", ShadowToast.getTextOfLatestToast());
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(more.getPackageManager()).installPackage(weixin);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		assertEquals("com.tencent.mm.ui.LauncherUI", nextName(more));
		// the hotline is dialled, the website opened
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel://" + store.customerPhone.replace("-", ""), call.getDataString());
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals(DataHandler.DOMAIN, shadowOf(more).getNextStartedActivity().getDataString());
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		assertFalse(BaseApplication.getInstance().getUser_2().isLogged());
		assertEquals(LoginActivity.class.getName(), nextName(more));
		assertTrue(more.isFinishing());
	}

	@Test
	public void moreOfTheAccountShowsTheUnreadCountAndServiceHours() {
		logIn();
		String id = BaseApplication.getInstance().getUser_2().getId();
		long unread = store.sysMessages.stream().filter(m -> m.memberId.equals(id) && !m.read).count();
		MoreActivity2 more = Robolectric.setupActivity(MoreActivity2.class);
		Net.await(() -> text(more, R.id.version_tv).length() > 0);
		assertEquals(String.valueOf(unread), text(more, R.id.unreadSystemMsgCount_tv));
		assertEquals("服务时间" + store.workStartTime + "-" + store.workEndTime, text(more, R.id.time_tv));
		more.findViewById(R.id.tranfer_help).performClick();
		assertEquals(HelpCenterActivity.class.getName(), nextName(more));
	}

	private static String rowText(ListView rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.description)).getText().toString();
	}

	// ---- round 2: sharing, help centre, about page, discover pages ---------------------------------

	private static final java.util.concurrent.atomic.AtomicInteger NUMBERS = new java.util.concurrent.atomic.AtomicInteger(
			(int) (System.currentTimeMillis() % 1000000));

	/** A fresh user, logged in through the login screen. */
	private Store.Member loggedIn(String prefix) {
		int n = NUMBERS.incrementAndGet();
		Store.Member member;
		synchronized (StubServer.start()) {
			member = store.addMember(prefix + n, "abc123", String.format("136%08d", n));
		}
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.login_username_et)).setText(member.name);
		((TextView) login.findViewById(R.id.login_pwd_et)).setText("abc123");
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> member.id.equals(BaseApplication.getInstance().getUser_2().getId()));
		return member;
	}

	/** Makes WeChat installed: its share screen answers text sent to it. */
	private static void installWeixin() {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = SHARE_MEDIA.WEIXIN.getPackageName();
		app.activityInfo.name = "ShareActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(SHARE_MEDIA.WEIXIN.getPackageName()), app);
	}

	/** Picks the platform at this place of the share board; returns the platform's screen started, if any. */
	private static Intent pickOnShareBoard(Activity a, int platform) {
		AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(a).clearNextStartedActivities();
		shadowOf(board).clickOnItem(platform);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Calls the page's JavaScript bridge, as the page's script does. */
	private static void callPage(WebView web, String bridge, Object... args) throws Exception {
		Object target = shadowOf(web).getJavascriptInterface(bridge);
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals("clickOnAndroid") && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(target, args);
				return;
			}
		}
		throw new AssertionError("no bridge " + bridge);
	}

	/** Calls the bridge on a thread of its own, as the page's script does, then runs what it handed to the main thread. */
	private static void callPageOnItsThread(WebView web, String bridge) throws Exception {
		Throwable[] thrown = new Throwable[1];
		Thread script = new Thread(() -> {
			try {
				callPage(web, bridge);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		script.start();
		script.join();
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
		settle();
	}

	private boolean shared(Store.Member member) {
		synchronized (StubServer.start()) {
			return store.shares.containsKey(member.id);
		}
	}

	@Test
	public void aShareThePlatformConfirmsIsReportedFromEachPage() throws Exception {
		installWeixin();
		Store.Member project = loggedIn("sp");
		ProJectWebViewActivity page = Robolectric.buildActivity(ProJectWebViewActivity.class,
				new Intent().putExtra("url", "http://event.example/")).setup().get();
		assertEquals("http://event.example/", shadowOf((WebView) page.findViewById(R.id.mianWebview)).getLastLoadedUrl());
		callPageOnItsThread((WebView) page.findViewById(R.id.mianWebview), "invitation_Reward");
		Intent send = pickOnShareBoard(page, 0);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(BaseApplication.getInstance().getUser_2().getSpreadLink()));
		shadowOf(page).receiveResult(send, Activity.RESULT_OK, null);
		Net.await(() -> shared(project));

		// A share the user cancels on the platform is not reported; one confirmed later is.
		Store.Member ad = loggedIn("sa");
		AdWebViewActivity adPage = Robolectric.buildActivity(AdWebViewActivity.class,
				new Intent().putExtra("url", "http://ad.example/")).setup().get();
		WebView adWeb = (WebView) adPage.findViewById(R.id.mianWebview);
		callPageOnItsThread(adWeb, "invitation_Reward");
		shadowOf(adPage).receiveResult(pickOnShareBoard(adPage, 0), Activity.RESULT_CANCELED, null);
		settle();
		assertFalse(shared(ad));
		callPageOnItsThread(adWeb, "invitation_Reward");
		Intent adSend = pickOnShareBoard(adPage, 0);
		assertTrue(adSend.getStringExtra(Intent.EXTRA_TEXT).contains("（finance.example），旨在为中小企业"));
		shadowOf(adPage).receiveResult(adSend, Activity.RESULT_OK, null);
		Net.await(() -> shared(ad));

		// the discover page shares the same words in one piece
		FragmentActivity discover = host(new DynamicFragment01());
		callPageOnItsThread((WebView) discover.findViewById(R.id.activity_wv), "invitation_Reward");
		assertTrue(pickOnShareBoard(discover, 0).getStringExtra(Intent.EXTRA_TEXT).contains("（lender.example），旨在为中小企业"));

		// Contact us shares the download page; a platform that is not installed starts nothing.
		Store.Member contact = loggedIn("sc");
		FragmentActivity host = host(new ContactWeFragment());
		host.findViewById(R.id.download_rl).performClick();
		assertEquals(null, pickOnShareBoard(host, 4));
		host.findViewById(R.id.download_rl).performClick();
		send = pickOnShareBoard(host, 0);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(ServerConfig.getServerRoot() + "/app/download"));
		// the host activity hands the platform's answer to the share API
		UMShareAPI.get(host).onActivityResult(ShareAction.REQUEST_CODE, Activity.RESULT_OK, null);
		Net.await(() -> shared(contact));
	}

	/** A link on an event or ad page to another site opens in the browser; one on the site stays in the page. */
	@Test
	public void eventAndAdPagesOpenOtherSitesInTheBrowser() {
		for (Class<? extends Activity> kind : java.util.Arrays.asList(ProJectWebViewActivity.class, AdWebViewActivity.class)) {
			Activity page = Robolectric.buildActivity(kind, new Intent().putExtra("url", "http://event.example/")).setup().get();
			WebView web = (WebView) page.findViewById(R.id.mianWebview);
			shadowOf(page).clearNextStartedActivities();
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/win"));
			Intent browser = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://other.example/win", browser.getDataString());
			assertEquals("http://event.example/", shadowOf(web).getLastLoadedUrl());
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ServerConfig.getServerRoot() + "/wechat/find");
			assertEquals(ServerConfig.getServerRoot() + "/wechat/find", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void helpCentreTabsSwitchItsPages() {
		HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_center_viewpager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) help.findViewById(R.id.help_center_indicator)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		assertEquals("新手指南", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		tabs.getChildAt(2).performClick();
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
	}

	@Test
	public void aboutPageShowsThePlatformIntroduction() {
		FragmentActivity host = host(new AboutFragment());
		WebView web = (WebView) host.findViewById(R.id.aboutWebview);
		Net.await(() -> html(web).contains("平台简介"));
		assertTrue(html(web).contains("src=\"" + DataHandler.DOMAIN + "/images/about/intro.png\""));
	}

	@Test
	public void theNewerDiscoverPageOpensLinksAndAsksALoggedOutUserToLogIn() throws Exception {
		FragmentActivity host = host(new DynamicFragment01());
		WebView web = (WebView) host.findViewById(R.id.activity_wv);
		assertEquals(ServerConfig.getServerRoot() + "/wechat/find?showin=app", shadowOf(web).getLastLoadedUrl());
		callPage(web, "Jump_url", "http://event.example/a");
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(ProJectWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://event.example/a", opened.getStringExtra("url"));
		callPage(web, "invitation_Reward");
		assertEquals(LoginActivity.class.getName(), nextName(host));
	}

	@Test
	public void announcementsOfTheDiscoverTabPageAndOpenTheirPage() {
		logIn();
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		((android.widget.RadioButton) main.findViewById(R.id.main_tab_news)).performClick();
		settle();
		main.findViewById(R.id.foundSystemRl).performClick();
		settle();
		assertTrue(main.findViewById(R.id.foundSystemText).isSelected());
		FoundFragmentextends found = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			found = f instanceof FoundFragmentextends ? (FoundFragmentextends) f : found;
		}
		AnnouncementFragment notices = (AnnouncementFragment) found.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.found_pager + ":1");
		Net.await(() -> notices.mData.size() == 20);
		assertEquals("平台公告第25期", notices.mData.get(0).getTitle());
		notices.onPullUpToRefresh(notices.mInvestPullRefresh);
		Net.await(() -> notices.mData.size() == 25);

		shadowOf(notices.mInvestListView).performItemClick(1);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AnnouncementWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("24", opened.getStringExtra("usrid"));
	}
}
