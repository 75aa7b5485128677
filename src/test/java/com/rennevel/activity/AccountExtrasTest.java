package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.Ui;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.ReceivedMail;
import com.rennevel.fragment.AccountFragment;
import com.rennevel.fragment.AccountFragmentChange;
import com.rennevel.fragment.Findtpd1Fragment;
import com.rennevel.fragment.Findtpd3Fragment;
import com.rennevel.fragment.Findtpd4Fragment;
import com.rennevel.fragment.MyWelfareFragmentWithdrawal;
import com.rennevel.fragment.MyWelfareFragmetn1;
import com.rennevel.fragment.MyWelfareFragmetn2;
import com.rennevel.fragment.MyWelfareFragmetn3;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account extras: mail between users, follows, the blacklist, points, invitation rewards, push
 * settings, and the personal information and promotion income mends.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExtrasTest {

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

	/** A fresh user in the server's store. */
	private Store.Member member(String prefix) {
		int n = NUMBERS.incrementAndGet();
		synchronized (StubServer.start()) {
			return store.addMember(prefix + n, "abc123", String.format("137%08d", n));
		}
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

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private Store.Mail mail(String title) {
		synchronized (StubServer.start()) {
			for (Store.Mail mail : store.mails) {
				if (mail.title.equals(title)) {
					return mail;
				}
			}
		}
		return null;
	}

	/** Sends a mail from one user to another through the server, as SendMessageActivity does. */
	private Store.Mail sent(Store.Member from, Store.Member to, String title) {
		synchronized (StubServer.start()) {
			Store.Mail mail = new Store.Mail(++store.lastMessageId, from.id, to.id, title, "内容" + title,
					System.currentTimeMillis());
			store.mails.add(mail);
			return mail;
		}
	}

	// ---- mail -----------------------------------------------------------------------------------

	@Test
	public void mailWrittenToARecipientReachesTheirInboxUnread() {
		Store.Member sender = member("ms");
		Store.Member receiver = member("mr");
		login(sender);
		SendMsgToActivity write = Robolectric.setupActivity(SendMsgToActivity.class);
		((TextView) write.findViewById(R.id.tar_name)).setText(receiver.name);
		((TextView) write.findViewById(R.id.title)).setText("你好" + receiver.name);
		((TextView) write.findViewById(R.id.content)).setText("周末见");
		write.findViewById(R.id.bn_ok).performClick();
		Net.await(write::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		login(receiver);
		InMailBoxActicity inbox = Robolectric.setupActivity(InMailBoxActicity.class);
		ListView rows = list(inbox, R.id.xlist);
		Net.await(() -> rows.getAdapter().getCount() > 0);
		assertEquals("你好" + receiver.name, rowText(rows, 0, R.id.msg_title));
		assertEquals(android.view.View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.unread)
				.getVisibility());

		// Opening it marks it read on the server (85) and shows it.
		shadowOf(rows).performItemClick(0);
		Intent detail = shadowOf(inbox).getNextStartedActivity();
		assertEquals(ReceivedMailDetail.class.getName(), detail.getComponent().getClassName());
		Store.Mail mail = mail("你好" + receiver.name);
		Net.await(() -> mail.read);
	}

	@Test
	public void mailWithoutAContentIsNotSent() {
		login(member("me"));
		SendMsgToActivity write = Robolectric.setupActivity(SendMsgToActivity.class);
		((TextView) write.findViewById(R.id.tar_name)).setText("lisi");
		((TextView) write.findViewById(R.id.title)).setText("空内容" + NUMBERS.get());
		((TextView) write.findViewById(R.id.content)).setText("  ");
		write.findViewById(R.id.bn_ok).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
	}

	@Test
	public void mailToAnUnknownUserShowsTheServersRefusal() {
		login(member("mu"));
		SendMessageActivity write = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("receiverName", "nobody" + NUMBERS.get())).setup().get();
		((TextView) write.findViewById(R.id.tv_send_msg_titlename)).setText("你好");
		((TextView) write.findViewById(R.id.tv_send_msg_content)).setText("在吗");
		write.findViewById(R.id.tv_send_msg_sure).performClick();
		Net.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("收件人不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMailDeletedInTheDetailLeavesTheInboxAndIsReportedBack() {
		Store.Member sender = member("ds");
		Store.Member receiver = member("dr");
		Store.Mail first = sent(sender, receiver, "第一封" + receiver.name);
		login(receiver);
		InMailBoxActicity inbox = Robolectric.setupActivity(InMailBoxActicity.class);
		ListView rows = list(inbox, R.id.xlist);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(inbox).getNextStartedActivity();
		ArrayList<ReceivedMail> mails = open.getParcelableArrayListExtra("beanSouMsg");
		assertEquals(sender.name, mails.get(0).getSender_name());

		ReceivedMailDetail detail = Robolectric.buildActivity(ReceivedMailDetail.class, open).setup().get();
		assertEquals("对方：" + sender.name, ((TextView) detail.findViewById(R.id.sender)).getText().toString());
		detail.findViewById(R.id.delete).performClick();
		Net.await(detail::isFinishing);
		assertTrue(first.deletedByReceiver);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(String.valueOf(first.id), shadowOf(detail).getResultIntent().getStringExtra("removedItem"));
	}

	@Test
	public void aReplyGoesToTheSenderUnderTheMailsTitle() {
		Store.Member sender = member("rs");
		Store.Member receiver = member("rr");
		sent(sender, receiver, "问候" + sender.name);
		login(receiver);
		InMailBoxActicity inbox = Robolectric.setupActivity(InMailBoxActicity.class);
		ListView rows = list(inbox, R.id.xlist);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		ReceivedMailDetail detail = Robolectric
				.buildActivity(ReceivedMailDetail.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.arrow_back).performClick();

		ReplyGenerMail reply = Robolectric
				.buildActivity(ReplyGenerMail.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((TextView) reply.findViewById(R.id.content)).setText("收到，谢谢");
		reply.findViewById(R.id.bn_ok).performClick();
		Net.await(reply::isFinishing);
		Store.Mail answer = mail("回复：问候" + sender.name);
		assertNotNull(answer);
		assertEquals(receiver.id, answer.senderId);
		assertEquals(sender.id, answer.receiverId);
	}

	@Test
	public void theOutboxListsSentMailsAndDeletesThemOnTheSendersSideOnly() {
		Store.Member sender = member("os");
		Store.Member receiver = member("or");
		Store.Mail mail = sent(sender, receiver, "发出" + sender.name);
		login(sender);
		SendMailBoxAct outbox = Robolectric.setupActivity(SendMailBoxAct.class);
		ListView rows = list(outbox, R.id.xlist);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		assertEquals("发出" + sender.name, rowText(rows, 0, R.id.msg_title));

		shadowOf(rows).performItemClick(0);
		SendMailDetail detail = Robolectric
				.buildActivity(SendMailDetail.class, shadowOf(outbox).getNextStartedActivity()).setup().get();
		assertEquals("对方：" + receiver.name, ((TextView) detail.findViewById(R.id.sender)).getText().toString());
		detail.findViewById(R.id.delete).performClick();
		Net.await(() -> mail.deletedBySender);
		assertFalse(mail.deletedByReceiver);
	}

	/** Drawn over its siblings: raised above each, or after it at the same height. */
	private static boolean onTop(View view) {
		android.view.ViewGroup parent = (android.view.ViewGroup) view.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View other = parent.getChildAt(i);
			if (other != view && (other.getZ() > view.getZ()
					|| other.getZ() == view.getZ() && i > parent.indexOfChild(view))) {
				return false;
			}
		}
		return true;
	}

	/** The inbox, the outbox and the loan questions show 编辑 above their title bar; it opens the edit bar. */
	@Test
	public void theMailBoxesEditButtonShowsAboveTheTitleBarAndOpensTheEditBar() {
		login(member("eb"));
		Class<?>[] boxes = { InMailBoxActicity.class, SendMailBoxAct.class, LoanQuestionActivity.class };
		for (Class<?> box : boxes) {
			Activity screen = Robolectric.setupActivity(box.asSubclass(Activity.class));
			View edit = Ui.find(screen.getWindow().getDecorView(), "编辑");
			assertTrue(box.getSimpleName(), onTop(edit));
			Ui.press(edit);
			assertTrue(screen.findViewById(R.id.edit_bar).isShown());
		}
	}

	// ---- follows and blacklist ------------------------------------------------------------------

	@Test
	public void aFollowedUserIsPickedAsTheRecipient() {
		login(member("fp"));
		Store.Member me = store.members.get(BaseApplication.getInstance().getUser_2().getId());
		synchronized (StubServer.start()) {
			store.attentions.add(new Store.Attention(++store.lastAttentionId, me.id, store.memberByName("lisi").id));
		}
		SendMsgToActivity write = Robolectric.setupActivity(SendMsgToActivity.class);
		write.findViewById(R.id.add_tar).performClick();
		Intent pick = shadowOf(write).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		MyfocusedActivity followed = Robolectric.buildActivity(MyfocusedActivity.class, pick).setup().get();
		ListView rows = list(followed, R.id.pull_list);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		assertTrue(followed.isFinishing());
		Intent result = shadowOf(followed).getResultIntent();
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("lisi", ((TextView) write.findViewById(R.id.tar_name)).getText().toString());
	}

	@Test
	public void unfollowingAsksFirstThenEndsTheFollow() {
		login(member("uf"));
		Store.Member me = store.members.get(BaseApplication.getInstance().getUser_2().getId());
		Store.Attention follow;
		synchronized (StubServer.start()) {
			follow = new Store.Attention(++store.lastAttentionId, me.id, store.memberByName("wangwu").id);
			store.attentions.add(follow);
		}
		MyfocusedActivity followed = Robolectric.setupActivity(MyfocusedActivity.class);
		ListView rows = list(followed, R.id.pull_list);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.focus).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.warn_sure_bt).performClick();
		Net.await(() -> rows.getAdapter().getCount() == 0);
		synchronized (StubServer.start()) {
			assertFalse(store.attentions.contains(follow));
		}
	}

	@Test
	public void aBorrowerBlacklistedOverABidIsListedWithTheBidAndReason() {
		login(member("bl"));
		String me = BaseApplication.getInstance().getUser_2().getId();
		AddBlacklistActivity add = Robolectric.buildActivity(AddBlacklistActivity.class,
				new Intent().putExtra("name", "wangwu").putExtra("bid_id", "103")).setup().get();
		assertEquals("wangwu", ((TextView) add.findViewById(R.id.add_blacklist_username)).getText().toString());
		add.findViewById(R.id.add_blacklist_commit).performClick();
		assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.add_blacklist_reason)).setText("恶意拖欠");
		add.findViewById(R.id.add_blacklist_commit).performClick();
		Net.await(add::isFinishing);
		assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());

		BlacklistActivity blacklist = Robolectric.setupActivity(BlacklistActivity.class);
		ListView rows = (ListView) blacklist.findViewById(R.id.exlist);
		Net.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("wangwu", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("关联借款标编号：JK20240103", ((TextView) row.findViewById(R.id.tv_bid_id)).getText().toString());
		assertEquals("恶意拖欠", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());

		// The same borrower a second time is refused.
		add = Robolectric.buildActivity(AddBlacklistActivity.class,
				new Intent().putExtra("name", "wangwu").putExtra("bid_id", "101")).setup().get();
		((TextView) add.findViewById(R.id.add_blacklist_reason)).setText("再次");
		add.findViewById(R.id.add_blacklist_commit).performClick();
		Net.await(() -> "该用户已在您的黑名单中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		int mine = 0;
		synchronized (StubServer.start()) {
			for (Store.Blacklisted entry : store.blacklist) {
				mine += entry.memberId.equals(me) ? 1 : 0;
			}
		}
		assertEquals(1, mine);
	}

	// ---- points ---------------------------------------------------------------------------------

	@Test
	public void eachKindOfPointsOpensItsOwnRecords() {
		login(member("pt"));
		String me = BaseApplication.getInstance().getUser_2().getId();
		synchronized (StubServer.start()) {
			store.integrals.add(new Store.Integral(me, Store.Integral.TENDER, "经营周转借款", "JK20240103", "", "wangwu", 3,
					System.currentTimeMillis()));
			store.integrals.add(new Store.Integral(me, Store.Integral.OVERDUE, "个人消费借款", "JK20240101", "第2期", "", -5,
					System.currentTimeMillis()));
		}
		IntegralActivity kinds = Robolectric.setupActivity(IntegralActivity.class);
		ListView lv = (ListView) kinds.findViewById(R.id.account_secu_list);
		assertEquals(5, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(3);
		Intent open = shadowOf(kinds).getNextStartedActivity();
		assertEquals(3, open.getIntExtra("INDEX", -1));

		IntegralDetailActivity tender = Robolectric.buildActivity(IntegralDetailActivity.class, open).setup().get();
		ListView rows = list(tender, R.id.pull_list);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		assertEquals("经营周转借款", rowText(rows, 0, R.id.top_text));
		assertEquals("wangwu", rowText(rows, 0, R.id.three));
		assertEquals("+3", rowText(rows, 0, R.id.circle2));

		IntegralDetailActivity overdue = Robolectric.buildActivity(IntegralDetailActivity.class,
				new Intent().putExtra("INDEX", 4)).setup().get();
		ListView rows4 = list(overdue, R.id.pull_list);
		Net.await(() -> rows4.getAdapter().getCount() == 1);
		assertEquals("-5", rowText(rows4, 0, R.id.circle2));
		assertEquals("第2期", rowText(rows4, 0, R.id.three));
	}

	// ---- invitation -----------------------------------------------------------------------------

	@Test
	public void invitationRewardsShowTheTickerAndASharedInvitationIsReported() {
		Store.Member inviter = member("iv");
		synchronized (StubServer.start()) {
			member("ig").recommendName = inviter.name;
		}
		login(inviter);
		org.robolectric.android.controller.ActivityController<InvitationRewardsActivity> screen = Robolectric
				.buildActivity(InvitationRewardsActivity.class, new Intent().putExtra("recommend", "邀请规则")).setup();
		InvitationRewardsActivity rewards = screen.get();
		TextView ticker = (TextView) rewards.findViewById(R.id.user_list);
		Net.await(() -> ticker.getText().toString().startsWith("恭喜"));
		assertEquals("长按复制邀请码:" + inviter.name,
				((TextView) rewards.findViewById(R.id.share_code)).getText().toString());

		// The share goes to a platform app that is installed; its answer reports the share (203).
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = SHARE_MEDIA.WEIXIN.getPackageName();
		app.activityInfo.name = "ShareActivity";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(SHARE_MEDIA.WEIXIN.getPackageName()), app);
		rewards.findViewById(R.id.btn_share2).performClick();
		android.app.Dialog board = ShadowAlertDialog.getLatestDialog();
		shadowOf((AlertDialog) board).clickOnItem(0);
		Intent shared = shadowOf(rewards).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		shadowOf(rewards).receiveResult(shared, Activity.RESULT_OK, null);
		Net.await(() -> {
			synchronized (StubServer.start()) {
				return store.shares.containsKey(inviter.id);
			}
		});
		screen.destroy();
	}

	// ---- push settings --------------------------------------------------------------------------

	@Test
	public void pushSettingsLoadWithoutSavingAndATurnedSwitchIsSaved() {
		Store.Member member = member("ps");
		member.investPush = 0;
		member.billPush = 1;
		member.activityPush = 0;
		login(member);
		SetingActivity settings = Robolectric.setupActivity(SetingActivity.class);
		CompoundButton invest = (CompoundButton) settings.findViewById(R.id.set_licai);
		CompoundButton bill = (CompoundButton) settings.findViewById(R.id.set_zhangdan);
		Net.await(() -> bill.isChecked());
		assertFalse(invest.isChecked());
		// Loading the settings saves nothing and tells nothing.
		assertEquals(0, ShadowToast.shownToastCount());

		invest.performClick();
		assertEquals("理财招标提醒开启", ShadowToast.getTextOfLatestToast());
		Net.await(() -> member.investPush == 1);
		assertEquals(1, member.billPush);
		assertEquals(0, member.activityPush);
	}

	// ---- personal information and promotion income (mends) ---------------------------------------

	/** An 18-digit ID card number with the right check digit. */
	private static String idNumber(int n) {
		String body = String.format("11010119900101%03d", n % 1000);
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * weights[i];
		}
		return body + "10X98765432".charAt(sum % 11);
	}

	@Test
	public void savingThePersonalInformationKeepsTheStoredSexAndPlace() {
		Store.Member member = member("pi");
		String id = idNumber(NUMBERS.get());
		synchronized (StubServer.start()) {
			member.idNumber = id;
			Store.Option city = store.cities.get(0);
			member.addBaseInfo = true;
			member.sex = 2;
			member.age = 28;
			member.education = store.educations.get(0).id;
			member.marital = store.maritals.get(0).id;
			member.car = store.cars.get(0).id;
			member.house = store.houses.get(0).id;
			member.province = city.parentId;
			member.city = city.id;
		}
		login(member);
		AccountInfoActivity info = Robolectric.setupActivity(AccountInfoActivity.class);
		TextView sex = (TextView) info.findViewById(R.id.account_sex);
		Net.await(() -> "女".equals(sex.getText().toString()));
		// the saved place is the first province's city: the dialog opens on it
		info.findViewById(R.id.account_location).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertEquals("北京-北京", ((TextView) info.findViewById(R.id.account_location)).getText().toString());
		((TextView) info.findViewById(R.id.real_name)).setText("王芳");
		((TextView) info.findViewById(R.id.account_identity)).setText(id);
		((TextView) info.findViewById(R.id.age)).setText("31");
		info.getRightView().performClick();
		Net.await(info::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(31, member.age);
		assertEquals(2, member.sex);
	}

	@Test
	public void promotionIncomeStartsAtTheCurrentMonthWithNextMonthDisabled() {
		Store.Member promoter = member("pm");
		synchronized (StubServer.start()) {
			member("pr").recommendName = promoter.name;
		}
		login(promoter);
		PromoteIncomeActivity income = Robolectric.setupActivity(PromoteIncomeActivity.class);
		android.widget.Button next = (android.widget.Button) income.findViewById(R.id.promote_sta_next_mouth);
		android.widget.Button prev = (android.widget.Button) income.findViewById(R.id.promote_sta_prev_mouth);
		TextView spread = (TextView) income.findViewById(R.id.promote_spread_user_account);
		Net.await(() -> "1".equals(spread.getText().toString()));
		assertFalse(next.isEnabled());
		prev.performClick();
		assertTrue(next.isEnabled());
		next.performClick();
		assertFalse(next.isEnabled());
	}

	// ---- round 2: favourites, blacklist removal, coupons, promotion, mail menu, QR codes ----------

	/** Lets posted work (layouts, pager pages, delayed refreshes) run. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Long-presses the row and picks the menu's 删除, as a user deletes through a context menu. */
	private static void deleteThroughContextMenu(ListView rows, int position) {
		settle();
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		assertTrue(rows.showContextMenuForChild(row));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
	}

	/** The list of a pager page of the favourites, whose lists carry the ids 1 (bids) and 2 (transfers). */
	private static ListView collectList(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(R.id.pager).findViewById(id)).getRefreshableView();
	}

	@Test
	public void favouritesListCollectedBidsAndTransfersAndDeleteThemThroughTheContextMenu() {
		Store.Member me = member("fv");
		Store.BidCollect business = new Store.BidCollect(me.id, "103");
		Store.DebtCollect debt;
		synchronized (StubServer.start()) {
			store.bidCollects.add(new Store.BidCollect(me.id, "101"));
			store.bidCollects.add(business);
			debt = new Store.DebtCollect(++store.lastCollectId, me.id, store.debtTransfers.get(0).id);
			store.debtCollects.add(debt);
		}
		login(me);
		// wangwu's expired material counts among her materials but not among the valid ones: 2/3
		Store.AuditMaterial expired = new Store.AuditMaterial("fv" + me.id, store.memberByName("wangwu").id,
				store.auditItems.get(1));
		expired.state = Store.AuditMaterial.VALID;
		MyCollectionlActivity favourites;
		ListView bids;
		synchronized (StubServer.start()) {
			store.auditMaterials.add(expired);
		}
		try {
			favourites = Robolectric.setupActivity(MyCollectionlActivity.class);
			bids = collectList(favourites, 1);
			Net.await(() -> bids.getAdapter().getCount() == 2);
			View row = bids.getAdapter().getView(bids.getHeaderViewsCount(), null, bids);
			assertEquals("2/3", ((TextView) row.findViewById(R.id.tv_invest_stuff)).getText().toString());
		} finally {
			synchronized (StubServer.start()) {
				store.auditMaterials.remove(expired);
			}
		}

		// The search box filters by title (66 with keywords).
		((TextView) favourites.findViewById(R.id.et_search)).setText("经营");
		favourites.findViewById(R.id.bn_search).performClick();
		Net.await(() -> bids.getAdapter().getCount() == 1);
		deleteThroughContextMenu(bids, 0);
		Net.await(() -> bids.getAdapter().getCount() == 0);
		synchronized (StubServer.start()) {
			assertFalse(store.bidCollects.contains(business));
			assertEquals(1, store.bidCollects.stream().filter(c -> c.memberId.equals(me.id)).count());
		}

		((TextView) favourites.findViewById(R.id.et_search)).setText("");
		favourites.findViewById(R.id.rb_right).performClick();
		assertEquals(1, ((ViewPager) favourites.findViewById(R.id.pager)).getCurrentItem());
		ListView debts = collectList(favourites, 2);
		Net.await(() -> debts.getAdapter().getCount() == 1);
		shadowOf(debts).performItemClick(0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(TransferInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(store.debtTransfers.get(0).id), open.getStringExtra("id"));
		deleteThroughContextMenu(debts, 0);
		Net.await(() -> debts.getAdapter().getCount() == 0);
		synchronized (StubServer.start()) {
			assertFalse(store.debtCollects.contains(debt));
		}
	}

	@Test
	public void aBlacklistEntryIsRemovedThroughTheContextMenu() {
		Store.Member me = member("br");
		Store.Blacklisted entry;
		synchronized (StubServer.start()) {
			entry = new Store.Blacklisted(++store.lastBlacklistId, me.id, store.memberByName("wangwu").id, "101", "拖欠",
					System.currentTimeMillis());
			store.blacklist.add(entry);
		}
		login(me);
		BlacklistActivity blacklist = Robolectric.setupActivity(BlacklistActivity.class);
		ListView rows = (ListView) blacklist.findViewById(R.id.exlist);
		Net.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		deleteThroughContextMenu(rows, 0);
		Net.await(() -> rows.getAdapter().getCount() == 0);
		synchronized (StubServer.start()) {
			assertFalse(store.blacklist.contains(entry));
		}
	}

	private static Fragment welfarePage(FragmentActivity host, int i) {
		return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.welfare_pager + ":" + i);
	}

	@Test
	public void eachCouponPageListsItsOwnKind() {
		Store.Member me = member("wf");
		long now = System.currentTimeMillis();
		long day = 24L * 3600 * 1000;
		long id = 1000000L + NUMBERS.get() * 10L;
		synchronized (StubServer.start()) {
			store.welfares.add(new Store.Welfare(id, me.id, 1, new BigDecimal("10"), 0, new BigDecimal("100"), now + day));
			store.welfares.add(new Store.Welfare(id + 1, me.id, 3, new BigDecimal("1.5"), 3, new BigDecimal("1000"), now + day));
			store.welfares.add(new Store.Welfare(id + 2, me.id, 4, new BigDecimal("20"), 6, new BigDecimal("2000"), now + day));
			store.welfares.add(new Store.Welfare(id + 3, me.id, 2, new BigDecimal("5"), 0, new BigDecimal("50"), now - day));
			store.welfareTickets.add(new Store.WelfareTicket(id, me.id, new BigDecimal("10"), "注册奖励", now + day));
		}
		login(me);
		MyWelfareActivity welfare = Robolectric.setupActivity(MyWelfareActivity.class);
		settle();
		// 185: the red packets (usable and expired), 187: what can no longer be used, 200: the tickets.
		MyWelfareFragmetn1 packets = (MyWelfareFragmetn1) welfarePage(welfare, 0);
		MyWelfareFragmetn3 spent = (MyWelfareFragmetn3) welfarePage(welfare, 2);
		MyWelfareFragmentWithdrawal tickets = (MyWelfareFragmentWithdrawal) welfarePage(welfare, 3);
		Net.await(() -> packets.myWelfareAdapter1.getCount() == 2 && spent.myWelfareAdapter3.getCount() == 1
				&& tickets.myWelfareAdapterWithdrawal.getCount() == 1);

		// 186, the coupons, loads when its tab is picked.
		welfare.findViewById(R.id.welfare_tab2).performClick();
		MyWelfareFragmetn2 coupons = (MyWelfareFragmetn2) welfarePage(welfare, 1);
		Net.await(() -> coupons.myWelfareAdapter2.getCount() == 2);
		assertEquals(welfare.getResources().getColor(R.color.btn_blue02),
				((TextView) welfare.findViewById(R.id.welfare_tab2)).getCurrentTextColor());
	}

	@Test
	public void theSpentCouponsPageStartsPagingAgainAfterARefresh() {
		Store.Member me = member("wp");
		long id = 2000000L + NUMBERS.get() * 100L;
		synchronized (StubServer.start()) {
			for (int i = 0; i < 25; i++) {
				store.welfares.add(new Store.Welfare(id + i, me.id, 1, new BigDecimal("1"), 0, BigDecimal.ZERO,
						System.currentTimeMillis() - 1000));
			}
		}
		login(me);
		MyWelfareActivity welfare = Robolectric.setupActivity(MyWelfareActivity.class);
		settle();
		MyWelfareFragmetn3 spent = (MyWelfareFragmetn3) welfarePage(welfare, 2);
		Net.await(() -> spent.myWelfareAdapter3.getCount() == 20);
		spent.onPullUpToRefresh(spent.mInvestPullRefresh);
		Net.await(() -> spent.myWelfareAdapter3.getCount() == 25);

		spent.mInvestPullRefresh.doPullRefreshing(true, 0);
		Net.await(() -> spent.myWelfareAdapter3.getCount() == 20);
		// The next pull-up asks for page 2 again, not page 3.
		spent.onPullUpToRefresh(spent.mInvestPullRefresh);
		Net.await(() -> spent.myWelfareAdapter3.getCount() == 25);
	}

	@Test
	public void promotionOpensTheMembersPromoted() {
		Store.Member promoter = member("po");
		Store.Member invited = member("pd");
		synchronized (StubServer.start()) {
			invited.recommendName = promoter.name;
		}
		login(promoter);
		PromoteActivity promote = Robolectric.setupActivity(PromoteActivity.class);
		ListView rows = (ListView) promote.findViewById(R.id.listView);
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(promote).getNextStartedActivity();
		assertEquals(PromoteMemberActivity.class.getName(), open.getComponent().getClassName());

		PromoteMemberActivity members = Robolectric.buildActivity(PromoteMemberActivity.class, open).setup().get();
		ListView promoted = ((com.rennevel.pulltorefresh.PullToRefreshExListView) members.findViewById(R.id.member_list))
				.getRefreshableView();
		Net.await(() -> promoted.getAdapter() != null && promoted.getAdapter().getCount() == 1);
		assertEquals(invited.name, rowText(promoted, 0, R.id.expandable_toggle_button));
	}

	/** The promotion screen shows the QR code of the user's spread link (28). */
	@Test
	public void thePromotionScreenShowsTheQrCodeOfTheSpreadLink() throws Exception {
		Store.Member promoter = member("pq");
		login(promoter);
		PromoteActivity promote = Robolectric.setupActivity(PromoteActivity.class);
		ImageView code = (ImageView) promote.findViewById(R.id.btn_user_head);
		// the placeholder is 48 pixels wide
		Net.await(() -> ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 48);
		assertEquals(ServerConfig.getServerRoot() + "/reg?recommendName=" + promoter.name, qrText(code));
	}

	/** The mail menu opens its screens and the editor; its 返回 closes it. */
	@Test
	public void theMailMenuOpensTheSystemMessagesTheBoxesAndTheEditor() {
		InnerMessage menu = Robolectric.setupActivity(InnerMessage.class);
		ListView rows = (ListView) menu.findViewById(R.id.list_one);
		Class<?>[] screens = { SystemMessage.class, InMailBoxActicity.class, SendMailBoxAct.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(rows).performItemClick(i);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.edit).performClick();
		assertEquals(SendMsgToActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		Ui.press(menu.getWindow().getDecorView(), "返回");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void theOlderSystemMessageScreenListsTheMessagesFromItsFirstRequest() {
		Store.Member member = member("sm");
		synchronized (StubServer.start()) {
			store.addSysMessage(member, "系统维护", "今晚停机一小时", System.currentTimeMillis());
		}
		login(member);
		TestSysMessageActivity messages = Robolectric.setupActivity(TestSysMessageActivity.class);
		ListView rows = list(messages, R.id.pull_to_list);
		Net.await(() -> rows.getAdapter().getCount() == 1);
		assertEquals("系统维护", rowText(rows, 0, R.id.msg_title));
		assertEquals("今晚停机一小时", rowText(rows, 0, R.id.content));
	}

	/** The text a QR code image holds, read back with ZXing's reader. */
	private static String qrText(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// The image is the generated code itself: read it as such. ZXing's finder-pattern search
		// misses about one code in a hundred of these (the text holds the user's time-based name).
		java.util.Map<com.google.zxing.DecodeHintType, Object> pure = new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
		pure.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), pure).getText();
	}

	@Test
	public void theFaceToFaceInvitationShowsTheSpreadLinkAsAQrCode() throws Exception {
		Store.Member me = member("qr");
		login(me);
		org.robolectric.android.controller.ActivityController<InvitationRewardsActivity> screen = Robolectric
				.buildActivity(InvitationRewardsActivity.class, new Intent().putExtra("recommend", "规则")).setup();
		InvitationRewardsActivity rewards = screen.get();
		rewards.findViewById(R.id.btn_share1).performClick();
		Intent open = shadowOf(rewards).getNextStartedActivity();
		assertEquals(QrCodeActivity.class.getName(), open.getComponent().getClassName());
		screen.destroy();

		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, open).setup().get();
		String link = BaseApplication.getInstance().getUser_2().getSpreadLink();
		// the login's link is the one the promotion (28, PromoteActivity) gives
		assertEquals(ServerConfig.getServerRoot() + "/reg?recommendName=" + me.name, link);
		assertEquals(link, ((TextView) qr.findViewById(R.id.qr_link)).getText().toString());
		assertEquals(link, qrText((ImageView) qr.findViewById(R.id.qr_image)));
		// drawn large enough for another phone to scan: 200dp, about 3 cm
		float density = qr.getResources().getDisplayMetrics().density;
		assertTrue(qr.findViewById(R.id.qr_image).getWidth() >= 200 * density);
	}

	@Test
	public void theInvitationRewardScreenShowsTheTickerAndSavesItsQrCode() throws Exception {
		Store.Member inviter = member("ir");
		synchronized (StubServer.start()) {
			member("ii").recommendName = inviter.name;
		}
		login(inviter);
		org.robolectric.android.controller.ActivityController<InvitationRewardActivity> screen = Robolectric
				.buildActivity(InvitationRewardActivity.class).setup();
		InvitationRewardActivity reward = screen.get();
		TextView ticker = (TextView) reward.findViewById(R.id.user_list);
		Net.await(() -> ticker.getText().toString().startsWith("恭喜"));
		assertEquals(BaseApplication.getInstance().getUser_2().getSpreadLink(),
				qrText((ImageView) reward.findViewById(R.id.iv_qr_code)));

		// A long press saves the code to the pictures folder of the storage.
		shadowOf(reward.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File folder = new File(Environment.getExternalStorageDirectory(), "img");
		int before = folder.exists() ? folder.list().length : 0;
		assertTrue(reward.findViewById(R.id.rl_onClick).performLongClick());
		assertEquals("已保存到本机目录", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, folder.list().length);
		screen.destroy();
	}

	// ---- round 2: the older account screens ------------------------------------------------------

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static Fragment shown(FragmentActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden() ? f : null;
	}

	@Test
	public void theOlderAccountTabShowsTheAccountAndPassesTheRulesToTheInvitation() {
		Store.Member me = member("ac");
		String rules;
		synchronized (StubServer.start()) {
			me.balance = new BigDecimal("1234.5");
			rules = store.invitationRules;
			store.invitationRules = "邀请规则：" + me.name;
			// 1200 yuan at 12 % in six equal monthly instalments, two of them received: 12.00 + 10.05 interest
			Store.Investment held = new Store.Investment(810000 + store.investments.size(), me.id, "101", "JK20240101",
					"个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("1200.00"), 6, System.currentTimeMillis(),
					Store.Investment.REPAYING);
			held.repayStart = System.currentTimeMillis() - 75 * 24 * 3600 * 1000L;
			store.investments.add(held);
		}
		login(me);
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		((android.widget.RadioButton) main.findViewById(R.id.main_tab_transfer)).performClick();
		Net.await(() -> shown(main, "3") instanceof AccountFragmentChange);
		TextView name = (TextView) main.findViewById(R.id.userName_tv);
		try {
			Net.await(() -> me.name.equals(name.getText().toString()));
			assertEquals("1234.50", ((TextView) main.findViewById(R.id.balanceSum_tv)).getText().toString());

			main.findViewById(R.id.my_welfare1).performClick();
			assertEquals(MyWelfareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			main.findViewById(R.id.my_invitation_reward1).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(InvitationRewardsActivity.class.getName(), open.getComponent().getClassName());

			// The rules popup of the invitation shows the rules it was given (175 recommend), not "null".
			org.robolectric.android.controller.ActivityController<InvitationRewardsActivity> screen = Robolectric
					.buildActivity(InvitationRewardsActivity.class, open).setup();
			screen.get().findViewById(R.id.text_2).performClick();
			PopupWindow popup = latestPopup();
			assertEquals("邀请规则：" + me.name,
					((TextView) popup.getContentView().findViewById(R.id.rules_content)).getText().toString());
			screen.destroy();

			// 账户流水 opens the account's detail with the interest received so far
			main.findViewById(R.id.ll_query_detailed).performClick();
			QueryDetailedActivity detail = Robolectric.buildActivity(QueryDetailedActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			TextView earned = (TextView) detail.findViewById(R.id.money_actual);
			Net.await(() -> earned.getText().length() > 0);
			assertEquals("22.05元", earned.getText().toString());
		} finally {
			synchronized (StubServer.start()) {
				store.invitationRules = rules;
			}
		}
	}

	@Test
	public void theCustodyBalanceShowsTheAmountsOrOffersToOpenAnAccount() {
		Store.Member me = member("cu");
		login(me);
		MainActivity2 main = Robolectric.setupActivity(MainActivity2.class);
		((android.widget.RadioButton) main.findViewById(R.id.main_tab_transfer)).performClick();
		Net.await(() -> shown(main, "3") instanceof AccountFragmentChange);
		main.findViewById(R.id.query_account).performClick();
		Net.await(() -> latestPopup() != null
				&& latestPopup().isShowing());
		PopupWindow offer = latestPopup();
		assertEquals("您还未开通资金托管账户，立马开通",
				((TextView) offer.getContentView().findViewById(R.id.quest_no_content)).getText().toString());
		offer.dismiss();

		synchronized (StubServer.start()) {
			me.realityName = "王芳";
			me.balance = new BigDecimal("88");
		}
		main.findViewById(R.id.query_account).performClick();
		Net.await(() -> latestPopup() != offer);
		PopupWindow amounts = latestPopup();
		assertEquals("可用余额 88.00元", ((TextView) amounts.getContentView().findViewById(R.id.pBlance)).getText().toString());
	}

	private static FragmentActivity host(Fragment fragment, int containerId) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		FrameLayout container = new FrameLayout(host);
		container.setId(containerId);
		host.setContentView(container);
		host.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		settle();
		return host;
	}

	@Test
	public void theOldAccountPageShowsTheAccountAndLogsOut() {
		Store.Member me = member("oa");
		synchronized (StubServer.start()) {
			me.balance = new BigDecimal("66");
		}
		login(me);
		FragmentActivity host = host(new AccountFragment(), View.generateViewId());
		TextView name = (TextView) host.findViewById(R.id.userName_tv);
		Net.await(() -> me.name.equals(name.getText().toString()));
		assertEquals("66.0", ((TextView) host.findViewById(R.id.balanceSum_tv)).getText().toString());
		host.findViewById(R.id.accountinfo_set_tv).performClick();
		assertEquals(AccountInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.moreinfo_tv).performClick();
		MoreActivity2 more = Robolectric.buildActivity(MoreActivity2.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Net.await(() -> ((TextView) more.findViewById(R.id.version_tv)).getText().length() > 0);
		Ui.press(more.getWindow().getDecorView(), "关于我们");
		assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.exit_bt).performClick();
		assertFalse(BaseApplication.getInstance().getUser_2().isLogged());
		assertEquals("", name.getText().toString());
		assertEquals(View.GONE, host.findViewById(R.id.exit_bt).getVisibility());
	}

	@Test
	public void accountSetupOpensItsFormsAndTheStaticScreensOpen() {
		login(member("se"));
		AccountSetupActivity setup = Robolectric.setupActivity(AccountSetupActivity.class);
		String[] rows = { "修改登录密码", "设置交易密码", "修改交易密码", "实名验证" };
		Class<?>[] screens = { ModifyLoginPassword.class, SettingTradingActivity.class, ModifyTradingActivity.class,
				SettingRealnameAuthentication.class };
		for (int i = 0; i < rows.length; i++) {
			Ui.press(setup.getWindow().getDecorView(), rows[i]);
			Intent open = shadowOf(setup).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			if (i < 3) {
				assertNotNull(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), open).setup().get()
						.findViewById(R.id.sure_button));
			}
		}
		Ui.press(setup.getWindow().getDecorView(), "退出登录");
		assertFalse(BaseApplication.getInstance().getUser_2().isLogged());
		assertTrue(setup.isFinishing());
		MemberInfoActivity member = Robolectric.setupActivity(MemberInfoActivity.class);
		ListView list = (ListView) member.findViewById(R.id.list);
		assertEquals(member.getResources().getStringArray(R.array.member_list).length, list.getAdapter().getCount());
		assertFalse(Robolectric.setupActivity(InMailDetalAct.class).isFinishing());
	}

	@Test
	public void bindingAMobileChecksTheSmsCodeThenOpensTheGestureLock() {
		String phone = String.format("139%08d", NUMBERS.incrementAndGet());
		BindeMoblieActivity bind = Robolectric.setupActivity(BindeMoblieActivity.class);
		View screen = bind.getWindow().getDecorView();
		Ui.type(screen, "请输入手机号", phone);
		Ui.press(screen, "获取验证码");
		Net.await(() -> store.smsCodes.containsKey(phone) && ShadowToast.getLatestToast() != null);

		Ui.type(screen, "请输入手机收到的短信验证码", "000000".equals(store.smsCodes.get(phone)) ? "111111" : "000000");
		Ui.press(screen, "绑定");
		Net.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(bind).getNextStartedActivity());

		Ui.type(screen, "请输入手机收到的短信验证码", store.smsCodes.get(phone));
		Ui.press(screen, "绑定");
		Net.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
		assertEquals(UnlockGesturePasswordActivity.class.getName(),
				shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordRecoveryStepsGoFromTheSmsCodeToTheEnd() {
		Store.Member me = member("fd");
		login(me);
		FragmentActivity host = host(Findtpd1Fragment.getNewInstance(Findtpd1Fragment.loginPW), R.id.sliding_view);
		host.findViewById(R.id.find_tpd_next).performClick();
		assertEquals("请填写手机号码！", ShadowToast.getTextOfLatestToast());
		((TextView) host.findViewById(R.id.phone)).setText(me.mobile);
		host.findViewById(R.id.find_tpd_reob).performClick();
		Net.await(() -> store.smsCodes.containsKey(me.mobile));
		((TextView) host.findViewById(R.id.find_tpd_valid)).setText(store.smsCodes.get(me.mobile));
		host.findViewById(R.id.find_tpd_next).performClick();
		Net.await(() -> host.getSupportFragmentManager().findFragmentById(R.id.sliding_view) instanceof Findtpd4Fragment);
		settle();
		host.findViewById(R.id.find_tpw_ok).performClick();
		assertTrue(host.isFinishing());

		// The new-password step shows the user and leads to the same end.
		FragmentActivity host3 = host(Findtpd3Fragment.getNewInstance(null), R.id.sliding_view);
		assertEquals(me.name, ((TextView) host3.findViewById(R.id.user_name)).getText().toString());
		host3.findViewById(R.id.find_tpd_next).performClick();
		host3.getSupportFragmentManager().executePendingTransactions();
		assertTrue(host3.getSupportFragmentManager().findFragmentById(R.id.sliding_view) instanceof Findtpd4Fragment);
	}

	@Test
	public void theOlderSystemMessageScreenLoadsTheNextPageOnPullUp() {
		Store.Member member = member("sp");
		synchronized (StubServer.start()) {
			long now = System.currentTimeMillis();
			for (int i = 1; i <= 11; i++) {
				store.addSysMessage(member, "通知" + i, "第" + i + "条消息", now - i * 60000L);
			}
		}
		login(member);
		TestSysMessageActivity messages = Robolectric.setupActivity(TestSysMessageActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.pull_to_list);
		ListView rows = pull.getRefreshableView();
		Net.await(() -> rows.getAdapter().getCount() == 10);
		rows.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		Ui.pullUp(pull);
		Net.await(() -> rows.getAdapter().getCount() == 11);
		assertEquals("通知11", rowText(rows, 10, R.id.msg_title));
	}

	@Test
	public void theAccountPageShowsTheTotalAssetsAndTheBalanceEachInItsField() {
		Store.Member me = member("tb");
		synchronized (StubServer.start()) {
			me.balance = new BigDecimal("100");
			// 50 yuan in a bid still raising is frozen, so the total assets are 150.00
			store.investments.add(new Store.Investment(820000 + store.investments.size(), me.id, "101", "JK20240101",
					"个人消费借款(第12期)", "2", new BigDecimal("12"), new BigDecimal("50.00"), 6, System.currentTimeMillis(),
					Store.Investment.RAISING));
		}
		login(me);
		FragmentActivity host = host(new com.rennevel.fragment.AccountFragmentChange01(), View.generateViewId());
		TextView name = (TextView) host.findViewById(R.id.userName_tv);
		Net.await(() -> me.name.equals(name.getText().toString()));
		assertEquals("150.00", ((TextView) host.findViewById(R.id.balanceSum_tv)).getText().toString());
		assertEquals("100.00", ((TextView) host.findViewById(R.id.userBalance_tv)).getText().toString());
	}

	@Test
	public void theBalanceQueryOfAnExpiredLoginShowsTheServersMessage() {
		Store.Member me = member("tq");
		login(me);
		FragmentActivity host = host(new com.rennevel.fragment.AccountFragmentChange01(), View.generateViewId());
		TextView name = (TextView) host.findViewById(R.id.userName_tv);
		Net.await(() -> me.name.equals(name.getText().toString()));
		synchronized (StubServer.start()) {
			store.members.remove(me.id);
		}
		try {
			host.findViewById(R.id.query_account).performClick();
			Net.await(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (StubServer.start()) {
				store.members.put(me.id, me);
			}
		}
	}
}
