package com.rennevel.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.activity.AccountSecurityActivity;
import com.rennevel.activity.AlterTranpwActivity;
import com.rennevel.activity.AlterloginpwActivity;
import com.rennevel.activity.FindTransitonPWActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.MainActivityChange;
import com.rennevel.activity.MyInfoActivity;
import com.rennevel.activity.PersonSetActivity;
import com.rennevel.activity.SecurityAnsActivity;
import com.rennevel.activity.SecurityEmailActivity;
import com.rennevel.activity.SecurityPhoneActivity;
import com.rennevel.activity.SettingRealnameAuthentication;
import com.rennevel.activity.SysMsgDetail;
import com.rennevel.activity.SystemMessage;
import com.rennevel.activity.TopupAndWithdrawalActivity;
import com.rennevel.entity.User;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.server.Store;
import com.rennevel.server.Store.Member;
import com.rennevel.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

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
 * The account tab (third tab of MainActivityChange) and the screens it opens: the summary and the
 * update check, the security hub and its screens, the profile photo, system messages and the
 * contact rows, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

	private static int serial = (int) (System.currentTimeMillis() % 1000000);

	@Before
	public void setUp() {
		Net.start();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	// ---- helpers --------------------------------------------------------------------------------

	private static Store store() {
		return StubServer.start().store();
	}

	/** A new user with a safe phone, no trade password, no security questions and no real name. */
	private static Member freshUser() {
		synchronized (StubServer.start()) {
			String mobile = unusedMobile();
			return store().addMember("u" + mobile, "abc123", mobile);
		}
	}

	private static String unusedMobile() {
		String mobile;
		do {
			mobile = String.format("137%08d", ++serial);
		} while (store().memberByName(mobile) != null);
		return mobile;
	}

	/** Gives the user the three security questions 1, 2, 3 answered a, b, c. */
	private static Member withQuestions(Member m) {
		m.questionIds = new int[] { 1, 2, 3 };
		m.answers = new String[] { "a", "b", "c" };
		return m;
	}

	/** Logs in through the login screen, as the user does; forgets the screens it opens. */
	private static void logIn(String name, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_username_et, name);
		type(login, R.id.login_pwd_et, password);
		User before = BaseApplication.getInstance().getUser_2();
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> BaseApplication.getInstance().getUser_2() != before);
		shadowOf(app()).clearNextStartedActivities();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the app opened, passing over the system's permission requests. */
	private static Intent started() {
		Intent next;
		do {
			next = shadowOf(app()).getNextStartedActivity();
		} while (next != null && next.getComponent() == null
				&& "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	private static Intent started(Class<? extends Activity> screen) {
		Intent next = started();
		assertNotNull("no screen was opened", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the screen the app asked for, with the intent it passed. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T follow(Class<T> screen) {
		return open(screen, started(screen));
	}

	private static void awaitToast(String text) {
		try {
			Net.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals("toast", text, ShadowToast.getTextOfLatestToast());
		}
	}

	private static AlertDialog awaitDialog(String message) {
		try {
			Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} catch (AssertionError e) {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("dialog (toast: " + ShadowToast.getTextOfLatestToast() + ")", message,
					latest == null ? null : String.valueOf(shadowOf(latest).getMessage()));
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog's button (the dialog hands the click on through the main looper). */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** The main screen with the account tab selected. */
	private static MainActivityChange accountTab() {
		MainActivityChange main = Robolectric.buildActivity(MainActivityChange.class).setup().get();
		click(main, R.id.discover_btn);
		return main;
	}

	/** The security hub as the tab's 设置 row opens it, once its summary (138) is shown. */
	private static AccountSecurityActivity hub() {
		AccountSecurityActivity hub = Robolectric.setupActivity(AccountSecurityActivity.class);
		Net.await(() -> hub.findViewById(R.id.safe_ly).getVisibility() == View.VISIBLE);
		return hub;
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Asks for an SMS code with the screen's button and returns the code the stand-in "sent". */
	private static String smsCode(Activity a, int button, String mobile) {
		store().smsCodes.remove(mobile);
		ShadowToast.reset();
		click(a, button);
		awaitToast("短信验证码发送成功");
		assertNotNull(store().smsCodes.get(mobile));
		return store().smsCodes.get(mobile);
	}

	/** Answers the three security questions of Findtpd2Fragment once they are shown. */
	private static void answer(Activity a, String... answers) {
		Net.await(() -> a.findViewById(R.id.vali_button) != null && a.findViewById(R.id.vali_button).isEnabled()
				&& text(a, R.id.tv1).length() > 0);
		type(a, R.id.find_tpd_ans1, answers[0]);
		type(a, R.id.find_tpd_ans2, answers[1]);
		type(a, R.id.find_tpd_ans3, answers[2]);
		click(a, R.id.vali_button);
	}

	/** An 18-digit ID card number with the right check digit that no user has. */
	private static String idNumber() {
		String base = String.format("11010119900101%03d", ++serial % 1000);
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (base.charAt(i) - '0') * weights[i];
		}
		String id = base + "10X98765432".charAt(sum % 11);
		for (Member m : store().members.values()) {
			if (id.equals(m.idNumber)) {
				return idNumber();
			}
		}
		return id;
	}

	// ---- 8. the account tab ---------------------------------------------------------------------

	@Test
	public void tabShowsTheSummaryAndPassesItOn() {
		Member m = freshUser();
		m.balance = new BigDecimal("1234.5");
		m.headImg = "/upload/head/old.jpg";
		logIn(m.name, "abc123");
		MainActivityChange main = accountTab();
		Net.await(() -> m.name.equals(text(main, R.id.userNameText)));
		assertEquals("未绑定", text(main, R.id.bank_statue_text));
		assertEquals(View.GONE, main.findViewById(R.id.icon_name).getVisibility());

		click(main, R.id.recharge_ll);
		assertEquals("1234.50", started(TopupAndWithdrawalActivity.class).getStringExtra("balanceNum"));
		click(main, R.id.userImage);
		assertEquals("/upload/head/old.jpg", started(PersonSetActivity.class).getStringExtra("imageUrl1"));

		// showing the tab again reloads it: a verified real name replaces the user name
		long quiet = System.currentTimeMillis() + 500;
		Net.await(() -> System.currentTimeMillis() > quiet); // the tab's first requests (it sends 175 twice) are back
		m.realityName = "王小明";
		click(main, R.id.home_btn);
		click(main, R.id.discover_btn);
		Net.await(() -> "王小明".equals(text(main, R.id.userNameText)));
		assertEquals("已绑定", text(main, R.id.bank_statue_text));
		assertEquals(View.VISIBLE, main.findViewById(R.id.icon_name).getVisibility());
	}

	@Test
	public void withoutAValidLoginTheTabSendsToLogin() {
		MainActivityChange main = accountTab();
		assertEquals("未登录", text(main, R.id.userNameText));
		click(main, R.id.set_rl);
		started(LoginActivity.class);
		assertTrue(main.isFinishing());

		// a login the server no longer knows: its message, then the login screen
		User gone = new User();
		gone.setId("no-such-user");
		BaseApplication.getInstance().setUser(gone);
		accountTab();
		awaitToast("登录已过期，请重新登录");
		Intent[] login = new Intent[1];
		Net.await(() -> (login[0] = started()) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
	}

	@Test
	public void updateCheckOffersANewerVersion() {
		logIn("zhangsan", "abc123");
		MainActivityChange main = accountTab();
		click(main, R.id.check_update);
		assertEquals("请设置本应用的存储权限", ShadowToast.getTextOfLatestToast());

		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Store store = store();
		int installed = store.androidVersionCode;
		try {
			store.androidVersionCode = installed + 1;
			click(main, R.id.check_update);
			Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
			press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
			Intent download = started();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(com.rennevel.engine.ServerConfig.getServerRoot() + store.androidApkPath,
					download.getDataString());

			store.androidVersionCode = installed;
			click(main, R.id.check_update);
			awaitToast("已是最新版本");
		} finally {
			store.androidVersionCode = installed;
		}
	}

	// ---- 16. contact rows -----------------------------------------------------------------------

	@Test
	public void contactRowsCallCopyAndBrowse() {
		logIn("zhangsan", "abc123");
		MainActivityChange main = accountTab();
		click(main, R.id.contact_us_text);
		Intent call = started();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		click(main, R.id.wechat_ll);
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("示例公众号", String.valueOf(clipboard.getText()));
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		click(main, R.id.tv_website);
		Intent site = started();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.example.com", site.getDataString());
	}

	// ---- 9. the security hub and its screens ----------------------------------------------------

	@Test
	public void hubShowsTheSecuritySummaryAndAsksForQuestionsFirst() {
		Member m = withQuestions(freshUser());
		m.realityName = "钱七";
		m.payPassword = "paypass1";
		logIn(m.name, "abc123");
		MainActivityChange main = accountTab();
		click(main, R.id.set_rl);
		started(AccountSecurityActivity.class);

		AccountSecurityActivity hub = hub();
		assertEquals("钱七", text(hub, R.id.realityName_tv));
		assertEquals(m.mobile.substring(0, 3) + "****" + m.mobile.substring(7), text(hub, R.id.mobile_tv));
		ListView list = (ListView) hub.findViewById(R.id.account_secu_list);
		assertEquals(6, list.getAdapter().getCount());
		View email = list.getAdapter().getView(0, null, list);
		assertEquals("安全邮箱", ((TextView) email.findViewById(R.id.bnTitle)).getText().toString());
		assertEquals("未设置", ((TextView) email.findViewById(R.id.description)).getText().toString());
		assertEquals("修改交易密码", list.getAdapter().getItem(4));
		clickRow(list, 0);
		started(SecurityEmailActivity.class);
		click(hub, R.id.login_pwd_ry);
		started(AlterloginpwActivity.class);

		// a user without security questions is sent to set them, whatever row is tapped
		logIn(freshUser().name, "abc123");
		AccountSecurityActivity other = hub();
		assertEquals("设置交易密码", ((ListView) other.findViewById(R.id.account_secu_list)).getAdapter().getItem(4));
		clickRow((ListView) other.findViewById(R.id.account_secu_list), 3);
		started(SecurityAnsActivity.class);
	}

	@Test
	public void loginPasswordChangesWithAnSmsCodeThenLogsInAgain() {
		Member m = freshUser();
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		click(hub, R.id.login_pwd_ry);
		AlterloginpwActivity a = follow(AlterloginpwActivity.class);
		Net.await(() -> m.mobile.equals(text(a, R.id.cellphone)));
		assertFalse(a.findViewById(R.id.cellphone).isEnabled());

		String code = smsCode(a, R.id.getcode, m.mobile);
		type(a, R.id.old_pw, "abc124");
		type(a, R.id.et_new_pwd, "newpass1");
		type(a, R.id.new_pw_re, "newpass1");
		type(a, R.id.et_code, code);
		click(a, R.id.bn_ok);
		awaitToast("原密码错误");
		type(a, R.id.old_pw, "abc123");
		type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.bn_ok);
		awaitToast("验证码错误");
		assertFalse(a.isFinishing());
		assertEquals("abc123", m.password);

		type(a, R.id.et_code, code);
		click(a, R.id.bn_ok);
		awaitToast("登录密码修改成功，请重新登录");
		assertEquals("newpass1", m.password);
		assertTrue(a.isFinishing());
		assertFalse(BaseApplication.getInstance().getUser_2().isLogged());
		started(LoginActivity.class);

		logIn(m.name, "newpass1");
		assertEquals(m.id, BaseApplication.getInstance().getUser_2().getId());
	}

	@Test
	public void tradePasswordChangesWithAnSmsCode() {
		Member m = freshUser();
		m.payPassword = "oldpay1";
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		click(hub, R.id.reset_deal_pwd_ry);
		Intent intent = started(AlterTranpwActivity.class);
		assertTrue(intent.getBooleanExtra("paypass", false));
		AlterTranpwActivity a = open(AlterTranpwActivity.class, intent);
		Net.await(() -> a.findViewById(R.id.cellphone) != null && m.mobile.equals(text(a, R.id.cellphone)));

		String code = smsCode(a, R.id.getcode, m.mobile);
		type(a, R.id.old_pw, "oldpay1");
		type(a, R.id.et_code, code);
		type(a, R.id.et_new_pwd, "short");
		click(a, R.id.bn_ok);
		assertEquals("请输入6~20位新密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_new_pwd, "newpay1");
		click(a, R.id.bn_ok);
		awaitToast("交易密码设置成功");
		assertEquals("newpay1", m.payPassword);
	}

	@Test
	public void tradePasswordIsSetOnlyWithASafePhone() {
		Member m = freshUser();
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		click(hub, R.id.reset_deal_pwd_ry);
		Intent intent = started(AlterTranpwActivity.class);
		assertFalse(intent.getBooleanExtra("paypass", true));
		AlterTranpwActivity a = open(AlterTranpwActivity.class, intent);
		Net.await(() -> a.findViewById(R.id.et) != null && m.mobile.equals(text(a, R.id.et)));

		type(a, R.id.old_pw, "trade88");
		type(a, R.id.new_pw, "trade89");
		click(a, R.id.bn_ok);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.new_pw, "trade88");
		type(a, R.id.vali, smsCode(a, R.id.getcode, m.mobile));
		click(a, R.id.bn_ok);
		awaitToast("交易密码设置成功");
		assertEquals("trade88", m.payPassword);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// back on the hub, the row now changes the trade password
		shadowOf(hub).receiveResult(intent, Activity.RESULT_OK, null);
		ListView list = (ListView) hub.findViewById(R.id.account_secu_list);
		Net.await(() -> "修改交易密码".equals(list.getAdapter().getItem(4)));

		// without a safe phone the screen offers to set one
		Member unbound = freshUser();
		unbound.mobile = null;
		logIn(unbound.name, "abc123");
		AlterTranpwActivity b = open(AlterTranpwActivity.class, new Intent().putExtra("paypass", false));
		AlertDialog offer = awaitDialog("你还没有设置安全手机");
		press(offer, DialogInterface.BUTTON_POSITIVE);
		started(SecurityPhoneActivity.class);
		assertTrue(b.isFinishing());
	}

	@Test
	public void tradePasswordIsRecoveredThroughTheSecurityQuestions() {
		Member m = withQuestions(freshUser());
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		clickRow((ListView) hub.findViewById(R.id.account_secu_list), 5);
		FindTransitonPWActivity a = follow(FindTransitonPWActivity.class);

		answer(a, "a", "b", "x");
		assertEquals("您母亲的姓名是？", text(a, R.id.tv1));
		awaitToast("安全问题答案不正确");
		assertNull(a.findViewById(R.id.et));

		answer(a, "a", "b", "c");
		Net.await(() -> a.findViewById(R.id.et) != null && m.mobile.equals(text(a, R.id.et)));
		type(a, R.id.old_pw, "trade77");
		type(a, R.id.new_pw, "trade77");
		type(a, R.id.vali, smsCode(a, R.id.getcode, m.mobile));
		click(a, R.id.bn_ok);
		awaitToast("交易密码设置成功");
		assertEquals("trade77", m.payPassword);
		assertTrue(a.isFinishing());
	}

	@Test
	public void safeEmailIsBoundThenItsActivationMailResent() {
		Member m = withQuestions(freshUser());
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		clickRow((ListView) hub.findViewById(R.id.account_secu_list), 0);
		SecurityEmailActivity a = follow(SecurityEmailActivity.class);
		Net.await(() -> a.findViewById(R.id.phomail_edit) != null);

		type(a, R.id.phomail_edit, "not-an-address");
		click(a, R.id.bn_save);
		assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		String email = m.name + "@example.com";
		type(a, R.id.phomail_edit, email);
		click(a, R.id.bn_save);
		press(awaitDialog("安全邮箱设置成功，激活邮件已经发送至您输入的邮箱内，点击邮箱内的链接激活。"),
				DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(email, m.email);
		assertFalse(m.emailActivated);
		assertNotNull(store().activationMails.get(m.id));

		// opened again: the address, masked and not yet activated; 激活 sends the mail again
		SecurityEmailActivity again = Robolectric.setupActivity(SecurityEmailActivity.class);
		Net.await(() -> again.findViewById(R.id.email_phone2) != null && text(again, R.id.email_phone2).length() > 0);
		assertEquals(m.name.substring(0, 2) + "****@example.com", text(again, R.id.email_phone2));
		assertEquals("未激活", text(again, R.id.state));
		assertEquals("激 活", text(again, R.id.modify));
		store().activationMails.remove(m.id);
		click(again, R.id.modify);
		awaitDialog("激活邮件已发送至您的邮箱，请点击邮件中的链接进行激活。");
		assertNotNull(store().activationMails.get(m.id));
	}

	@Test
	public void safePhoneIsChangedAfterTheSecurityQuestions() {
		Member m = withQuestions(freshUser());
		String old = m.mobile;
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		clickRow((ListView) hub.findViewById(R.id.account_secu_list), 1);
		SecurityPhoneActivity a = follow(SecurityPhoneActivity.class);
		Net.await(() -> a.findViewById(R.id.email_phone2) != null && text(a, R.id.email_phone2).length() > 0);
		assertEquals(old.substring(0, 3) + "****" + old.substring(7), text(a, R.id.email_phone2));

		click(a, R.id.modify);
		answer(a, "a", "b", "c");
		Net.await(() -> a.findViewById(R.id.re_obtain) != null);
		String mobile = unusedMobile();
		type(a, R.id.phomail_edit, mobile);
		type(a, R.id.vali_code, smsCode(a, R.id.re_obtain, mobile));
		click(a, R.id.bn_save);
		awaitToast("安全手机设置成功");
		assertEquals(mobile, m.mobile);
		assertTrue(a.isFinishing());
	}

	@Test
	public void securityQuestionsAreSetOnceEachThenShown() {
		Member m = freshUser();
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		click(hub, R.id.safe_question_ry);
		SecurityAnsActivity a = follow(SecurityAnsActivity.class);
		Net.await(() -> a.findViewById(R.id.spi_ques3) != null
				&& ((Spinner) a.findViewById(R.id.spi_ques3)).getCount() > 1);
		Spinner[] spinners = { (Spinner) a.findViewById(R.id.spi_ques1), (Spinner) a.findViewById(R.id.spi_ques2),
				(Spinner) a.findViewById(R.id.spi_ques3) };
		int offered = spinners[1].getCount();
		spinners[0].setSelection(2); // 您父亲的姓名是？
		idle();
		// a question picked in one spinner is no longer offered by the others
		assertEquals(offered - 1, spinners[1].getCount());
		spinners[1].setSelection(1); // 您母亲的姓名是？
		idle();
		spinners[2].setSelection(2); // 请选择, 3, 4, 5, 6 are left: 4, 您小学的校名是？
		idle();
		click(a, R.id.btn_ok);
		assertEquals("问题1的答案没有设置", ShadowToast.getTextOfLatestToast());
		type(a, R.id.find_tpd_ans1, "张");
		type(a, R.id.find_tpd_ans2, "李");
		type(a, R.id.find_tpd_ans3, "一小");
		click(a, R.id.btn_ok);
		awaitToast("安全问题设置成功");
		assertArrayEquals(new int[] { 2, 1, 4 }, m.questionIds);
		assertArrayEquals(new String[] { "张", "李", "一小" }, m.answers);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		SecurityAnsActivity shown = Robolectric.setupActivity(SecurityAnsActivity.class);
		Net.await(() -> shown.findViewById(R.id.que1) != null && text(shown, R.id.que1).length() > 0);
		assertEquals("您父亲的姓名是？", text(shown, R.id.que1));
		assertEquals("您母亲的姓名是？", text(shown, R.id.que2));
		assertEquals("您小学的校名是？", text(shown, R.id.que3));
	}

	@Test
	public void realNameIsVerifiedOrRefusedAsAMismatch() {
		Member m = freshUser();
		logIn(m.name, "abc123");
		AccountSecurityActivity hub = hub();
		click(hub, R.id.tranfer_ry);
		SettingRealnameAuthentication a = follow(SettingRealnameAuthentication.class);
		click(a, R.id.sure_button);
		assertEquals("姓名和身份证不能为空", ShadowToast.getTextOfLatestToast());

		String id = idNumber();
		type(a, R.id.name_edt, "赵明");
		type(a, R.id.name_edt1, id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0')); // wrong check digit
		click(a, R.id.sure_button);
		awaitToast("输入姓名和身份证不对");
		assertFalse(a.isFinishing());
		assertNull(m.realityName);

		type(a, R.id.name_edt1, id);
		click(a, R.id.sure_button);
		awaitToast("验证成功");
		assertTrue(a.isFinishing());
		assertEquals("赵明", m.realityName);
		assertEquals(id, m.idNumber);
	}

	// ---- 10. the profile photo ------------------------------------------------------------------

	@Test
	public void profilePhotoFromAlbumOrCameraIsUploadedAndKept() throws IOException {
		Member m = freshUser();
		logIn(m.name, "abc123");
		MainActivityChange main = accountTab();
		Net.await(() -> m.name.equals(text(main, R.id.userNameText)));
		click(main, R.id.userImage);
		PersonSetActivity person = follow(PersonSetActivity.class);
		assertEquals(m.name, text(person, R.id.userName_tv));
		click(person, R.id.userPhoto_img);
		MyInfoActivity info = follow(MyInfoActivity.class);

		click(info, R.id.upload_bt);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.action_pick).performClick();
		idle();
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		byte[] picture = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9 };
		File chosen = new File(app().getFilesDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(chosen)) {
			out.write(picture);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		awaitToast("头像上传成功");
		assertTrue(m.headImg.startsWith("/upload/head/" + m.id + "_"));
		assertArrayEquals(picture, store().uploads.get(m.headImg));
		assertEquals(m.headImg, BaseApplication.getInstance().getUser_2().getHeadImg());

		// the camera writes its photo where the app tells it to, and that one is uploaded; without one the upload fails
		String albumImg = m.headImg;
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		click(info, R.id.upload_bt);
		ShadowDialog.getLatestDialog().findViewById(R.id.action_take).performClick();
		idle();
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] photo = { (byte) 0xff, (byte) 0xd8, 9, 8, 7, (byte) 0xff, (byte) 0xd9 };
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.rennevel.fileprovider", output.getAuthority());
		assertTrue(new File(app().getCacheDir(), output.getLastPathSegment()).delete());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		awaitToast("上传失败，请重试");
		assertEquals(albumImg, m.headImg);
		// the provider shares the app's cache: the camera's file lands there
		try (OutputStream out = new FileOutputStream(new File(app().getCacheDir(), output.getLastPathSegment()))) {
			out.write(photo);
		}
		ShadowToast.reset();
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		awaitToast("头像上传成功");
		assertFalse(albumImg.equals(m.headImg));
		assertArrayEquals(photo, store().uploads.get(m.headImg));
	}

	// ---- 11. system messages --------------------------------------------------------------------

	@Test
	public void systemMessagesArePagedReadAndDeleted() {
		Member m = freshUser();
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 11; i++) {
			store().addSysMessage(m, "通知" + i, "第" + i + "条消息", now - (20 - i) * 60000L).read = true;
		}
		Store.SysMessage newest = store().addSysMessage(m, "放款通知", "您的借款已于[2024-05-06 10:20]放款", now);
		logIn(m.name, "abc123");
		MainActivityChange main = accountTab();
		click(main, R.id.message_sys);
		SystemMessage a = follow(SystemMessage.class);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.xlist);
		ListView list = pull.getRefreshableView();
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("放款通知", ((TextView) first.findViewById(R.id.msg_title)).getText().toString());
		assertEquals("　　您的借款已于放款", ((TextView) first.findViewById(R.id.msg_user)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.unread).getVisibility());

		// pulling up at the end of the list loads the second page
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 450, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 450 - 40 * i, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 50, 0));
		Net.await(() -> list.getAdapter().getCount() == 12);

		// opening the unread message marks it read and shows it
		clickRow(list, 0);
		Intent opened = started(SysMsgDetail.class);
		Net.await(() -> newest.read);
		SysMsgDetail detail = open(SysMsgDetail.class, opened);
		assertEquals("放款通知", text(detail, R.id.title));
		assertEquals("2024-05-06 10:20", text(detail, R.id.time_tv));

		// deleting it there shows the next one, and the list drops it on return
		click(detail, R.id.delete);
		Net.await(() -> "通知11".equals(text(detail, R.id.title)));
		assertFalse(store().sysMessages.contains(newest));
		detail.onBackPressed();
		shadowOf(a).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("通知11", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_title)).getText().toString());
	}

	@Test
	public void aSystemMessageWithAShortBracketIsListedWholeAndOpensWithoutATime() {
		Member m = freshUser();
		store().addSysMessage(m, "放款通知", "您的借款[JK001]已放款", System.currentTimeMillis());
		logIn(m.name, "abc123");
		MainActivityChange main = accountTab();
		click(main, R.id.message_sys);
		SystemMessage a = follow(SystemMessage.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.xlist)).getRefreshableView();
		Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("　　您的借款[JK001]已放款", ((TextView) row.findViewById(R.id.msg_user)).getText().toString());
		clickRow(list, 0);
		SysMsgDetail detail = follow(SysMsgDetail.class);
		assertEquals("放款通知", text(detail, R.id.title));
		assertEquals("", text(detail, R.id.time_tv));
	}
}
