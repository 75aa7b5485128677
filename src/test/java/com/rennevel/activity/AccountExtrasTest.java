package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.ComponentName;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.entity.ReceivedMail;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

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
		assertEquals("发件人：" + sender.name, ((TextView) detail.findViewById(R.id.sender)).getText().toString());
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
		detail.findViewById(R.id.delete).performClick();
		Net.await(() -> mail.deletedBySender);
		assertFalse(mail.deletedByReceiver);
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
		InvitationRewardsActivity rewards = Robolectric.buildActivity(InvitationRewardsActivity.class,
				new Intent().putExtra("recommend", "邀请规则")).setup().get();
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
		rewards.finish();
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
	public void savingThePersonalInformationKeepsTheStoredSex() {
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
		((TextView) info.findViewById(R.id.real_name)).setText("王芳");
		((TextView) info.findViewById(R.id.account_identity)).setText(id);
		((TextView) info.findViewById(R.id.age)).setText("31");
		info.getRightView().performClick();
		Net.await(() -> member.age == 31);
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
}
