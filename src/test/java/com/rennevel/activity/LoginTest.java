package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;
import com.rennevel.view.LockPatternView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and out, registering, resetting the login password and the gesture password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));
	/** An L of four cells (row * 3 + column): down the left side and along the bottom. */
	private static final int[] PATTERN = { 0, 3, 6, 7 };
	private static final int[] WRONG = { 2, 5, 8, 7 };

	private BaseApplication app;
	private Store store;

	@Before
	public void setUp() {
		store = StubServer.start().store();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	/** A mobile number no user has yet. */
	private static String freshMobile() {
		return String.format("139%08d", NUMBERS.incrementAndGet());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String nextName(Activity a) {
		Intent intent = next(a);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Types the name and password on the login screen and waits for its answer: a screen or a dialog. */
	private static void submit(LoginActivity login, String name, String password) {
		type(login, R.id.login_username_et, name);
		type(login, R.id.login_pwd_et, password);
		login.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_message) != null);
	}

	/** Logs in from a fresh login screen and returns that screen. */
	private static LoginActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		submit(login, name, password);
		return login;
	}

	/** Logs zhangsan in as the app does, and forgets the screens the login opened. */
	private static void loggedIn() {
		logIn("zhangsan", "abc123");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private static String loginDialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.login_dialog_message)).getText().toString();
	}

	private static LockPatternView.Cell[] cells(int... indexes) {
		LockPatternView.Cell[] cells = new LockPatternView.Cell[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			cells[i] = LockPatternView.Cell.of(indexes[i] / 3, indexes[i] % 3);
		}
		return cells;
	}

	/** Draws the cells (row * 3 + column) on the grid with a finger: down, moves, up. */
	private static void draw(LockPatternView view, int... indexes) {
		float side = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
				view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
		assertTrue("the grid is laid out", side > 0);
		float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - side * 3) / 2;
		float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - side * 3) / 2;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < indexes.length; i++) {
			float x = left + (indexes[i] % 3) * side + side / 2;
			float y = top + (indexes[i] / 3) * side + side / 2;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
			if (i == indexes.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	@Test
	public void loginStoresTheUserAndGoesOnToSetAGesturePattern() throws Exception {
		LoginActivity login = logIn("zhangsan", "abc123");
		assertTrue(login.isFinishing());
		// the server took the 3DES password and opened a session for the user the app now holds
		assertEquals("1", app.getUser_2().getId());
		assertEquals(store.members.get("1").cookieId, app.getUser_2().getCookieId());
		JSONObject saved = new JSONObject(app.getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("user_info", "{}"));
		assertEquals("1", saved.getString("id"));
		assertEquals(DataHandler.encrypt3DES("abc123"), saved.getString("pwd"));
		assertTrue(app.getSharedPreferences("user_list", 0).getString("user_list", "").contains("zhangsan"));

		// no pattern yet: the unlock screen hands over to creating one
		Intent unlock = next(login);
		assertEquals(UnlockGesturePasswordActivity.class.getName(), unlock.getComponent().getClassName());
		UnlockGesturePasswordActivity screen = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, unlock)
				.setup().get();
		assertEquals(CreateGesturePasswordActivity.class.getName(), nextName(screen));

		// the user name is there on the next visit
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("zhangsan", text(again, R.id.login_username_et));
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		submit(login, "zhangsan", "wrong-one");
		assertEquals("用户名或密码错误", loginDialogMessage());
		assertFalse(login.isFinishing());
		assertNull(next(login));
		assertFalse(app.getUser_2().isLogged());

		// nothing is sent without a name or a password
		type(login, R.id.login_username_et, "");
		login.findViewById(R.id.login_login_bt).performClick();
		assertEquals("账号不能为空", loginDialogMessage());
		type(login, R.id.login_username_et, "zhangsan");
		type(login, R.id.login_pwd_et, "");
		login.findViewById(R.id.login_login_bt).performClick();
		assertEquals("密码不能为空", loginDialogMessage());
	}

	@Test
	public void withAPatternSavedTheSameUserGoesToTheMainScreenAnotherOneStartsOver() {
		logIn("zhangsan", "abc123");
		app.getLockPatternUtils().saveLockPattern(Arrays.asList(cells(PATTERN)));

		LoginActivity login = logIn("zhangsan", "abc123");
		assertEquals(MainActivityChange.class.getName(), nextName(login));
		assertTrue(app.getLockPatternUtils().savedPatternExists());

		// another user does not inherit the pattern
		login = logIn("lisi", "abc123");
		assertEquals(UnlockGesturePasswordActivity.class.getName(), nextName(login));
		assertFalse(app.getLockPatternUtils().savedPatternExists());
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		String mobile = freshMobile();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.register).performClick();
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), request.intent.getComponent().getClassName());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().get();
		type(register, R.id.phone, mobile);
		register.findViewById(R.id.getValiCode).performClick();
		Net.await(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.findViewById(R.id.getValiCode).isEnabled());
		String code = store.smsCodes.get(mobile);
		assertNotNull(code);

		type(register, R.id.valiCode, code);
		type(register, R.id.password, "pass1234");
		type(register, R.id.sure_password, "pass1234");
		register.findViewById(R.id.register).performClick();
		Net.await(register::isFinishing);
		assertEquals("pass1234", store.memberByName(mobile).password);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		// the login screen gets the name back, and the new user logs in with it
		shadowOf(login).receiveResult(request.intent, shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertEquals(mobile, text(login, R.id.login_username_et));
		submit(login, mobile, "pass1234");
		assertEquals(store.memberByName(mobile).id, app.getUser_2().getId());
	}

	@Test
	public void registerRefusesAWrongCodeAndUnequalPasswords() {
		String mobile = freshMobile();
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.phone, mobile);
		type(register, R.id.valiCode, "000000");
		type(register, R.id.password, "pass1234");
		type(register, R.id.sure_password, "pass12345");
		register.findViewById(R.id.register).performClick();
		assertEquals("两次密码输入不一致,请确认", ((TextView) register.findViewById(R.id.sure_password)).getError().toString());

		store.smsCodes.put(mobile, "123456");
		type(register, R.id.sure_password, "pass1234");
		register.findViewById(R.id.register).performClick();
		Net.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		assertNull(store.memberByName(mobile));
	}

	@Test
	public void resetTheLoginPasswordWithAnSmsCode() {
		String mobile = freshMobile();
		store.addMember("u" + mobile, "old1234", mobile);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.find_password_tv).performClick();
		Intent find = next(login);
		assertEquals(FindPwdActivity.class.getName(), find.getComponent().getClassName());

		FindPwdActivity findPwd = Robolectric.buildActivity(FindPwdActivity.class, find).setup().get();
		type(findPwd, R.id.phone, mobile);
		findPwd.findViewById(R.id.getcode).performClick();
		Net.await(() -> "短信验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// a wrong code stops here
		type(findPwd, R.id.verifyCode, "x");
		findPwd.findViewById(R.id.toNext).performClick();
		Net.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(findPwd));

		type(findPwd, R.id.verifyCode, store.smsCodes.get(mobile));
		findPwd.findViewById(R.id.toNext).performClick();
		Net.await(() -> shadowOf(findPwd).peekNextStartedActivity() != null);
		Intent commit = next(findPwd);
		assertEquals(CommitPasswordActivity.class.getName(), commit.getComponent().getClassName());
		assertEquals(mobile, commit.getStringExtra("cellPhone"));

		CommitPasswordActivity commitPwd = Robolectric.buildActivity(CommitPasswordActivity.class, commit).setup().get();
		type(commitPwd, R.id.password, "new1234");
		commitPwd.findViewById(R.id.commit).performClick();
		Net.await(commitPwd::isFinishing);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextName(commitPwd));

		// only the new password logs in now
		login = logIn("u" + mobile, "old1234");
		assertEquals("用户名或密码错误", loginDialogMessage());
		login = logIn("u" + mobile, "new1234");
		assertTrue(login.isFinishing());
		assertEquals(store.memberByName(mobile).id, app.getUser_2().getId());

		// the older set-password screen shows a refusal as one, and changes the password after a check
		SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, new Intent().putExtra("cellPhone", mobile))
				.setup().get();
		type(setPwd, R.id.findpwd_pwd_et, "new5678");
		setPwd.findViewById(R.id.findpwd_next_bt).performClick();
		Net.await(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(setPwd.isFinishing());
		synchronized (StubServer.start()) {
			store.verifiedMobiles.add(mobile);
		}
		setPwd.findViewById(R.id.findpwd_next_bt).performClick();
		Net.await(() -> "new5678".equals(store.memberByName(mobile).password));
	}

	@Test
	public void createAGesturePatternByDrawingItTwice() {
		CreateGesturePasswordActivity create = Robolectric.setupActivity(CreateGesturePasswordActivity.class);
		LockPatternView grid = (LockPatternView) create.findViewById(R.id.gesturepwd_create_lockview);
		draw(grid, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(create, R.id.gesturepwd_create_text));
		draw(grid, PATTERN);
		assertEquals("请再次绘制手势密码", text(create, R.id.gesturepwd_create_text));
		draw(grid, WRONG);
		assertEquals("与上次绘制不一致，请重新绘制", text(create, R.id.gesturepwd_create_text));
		assertFalse(app.getLockPatternUtils().savedPatternExists());

		draw(grid, PATTERN);
		draw(grid, PATTERN);
		assertTrue(app.getLockPatternUtils().checkPattern(Arrays.asList(cells(PATTERN))));
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivityChange.class.getName(), nextName(create));
		assertTrue(create.isFinishing());
	}

	@Test
	public void unlockWithTheRightPatternAndFiveWrongOnesLockForThirtySeconds() {
		loggedIn();
		app.getLockPatternUtils().saveLockPattern(Arrays.asList(cells(PATTERN)));
		UnlockGesturePasswordActivity unlock = Robolectric.setupActivity(UnlockGesturePasswordActivity.class);
		assertEquals("欢迎回来，zhangsan", text(unlock, R.id.gesturepwd_unlock_name));
		// a volume key is left to the window's default handling
		assertFalse(unlock.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_VOLUME_UP)));
		LockPatternView grid = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);

		for (int i = 1; i <= 5; i++) {
			draw(grid, WRONG);
			assertEquals("密码错误，还可以再输入" + (5 - i) + "次", text(unlock, R.id.gesturepwd_unlock_text));
			idle(i < 5 ? 2000 : 2100);
		}
		assertFalse(grid.isEnabled());
		assertEquals("29 秒后重试", text(unlock, R.id.gesturepwd_unlock_text));
		draw(grid, PATTERN); // ignored while locked
		assertNull(next(unlock));

		idle(30000);
		assertTrue(grid.isEnabled());
		draw(grid, PATTERN);
		assertEquals(MainActivityChange.class.getName(), nextName(unlock));
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void forgotTheGesturePatternLogsOutAndOpensLogin() {
		loggedIn();
		app.getLockPatternUtils().saveLockPattern(Arrays.asList(cells(PATTERN)));
		UnlockGesturePasswordActivity unlock = Robolectric.setupActivity(UnlockGesturePasswordActivity.class);
		unlock.findViewById(R.id.gesturepwd_unlock_forget).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("忘记手势密码，需重新登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(app.getUser_2().isLogged());
		assertNull(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", null));
		assertFalse(app.getLockPatternUtils().savedPatternExists());
		assertEquals(LoginActivity.class.getName(), nextName(unlock));
	}

	@Test
	public void otherLoginEndsTheSessionOnTheServer() {
		loggedIn();
		app.getLockPatternUtils().saveLockPattern(Arrays.asList(cells(PATTERN)));
		UnlockGesturePasswordActivity unlock = Robolectric.setupActivity(UnlockGesturePasswordActivity.class);
		unlock.findViewById(R.id.gesturepwd_unlock_other).performClick();
		assertEquals(LoginActivity.class.getName(), nextName(unlock));
		Net.await(() -> store.members.get("1").cookieId == null);
	}

	@Test
	public void logOutFromTheSettingsAndTheAccountTabAsksToLogInAgain() {
		loggedIn();
		ActivityController<MainActivityChange> controller = Robolectric.buildActivity(MainActivityChange.class).setup();
		MainActivityChange main = controller.get();
		main.findViewById(R.id.discover_btn).performClick();
		idle(0);
		Net.await(() -> !"未登录".equals(text(main, R.id.userNameText)) && text(main, R.id.userNameText).length() > 0);
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.set_rl).performClick();
		Intent settings = next(main);
		assertEquals(AccountSecurityActivity.class.getName(), settings.getComponent().getClassName());

		controller.pause();
		AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class, settings).setup().get();
		security.findViewById(R.id.button_exit).performClick();
		assertTrue(security.isFinishing());
		assertFalse(app.getUser_2().isLogged());
		assertNull(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_info", null));
		Net.await(() -> store.members.get("1").cookieId == null);

		controller.resume();
		assertEquals("未登录", text(main, R.id.userNameText));
		main.findViewById(R.id.set_rl).performClick();
		assertEquals(LoginActivity.class.getName(), nextName(main));
		assertTrue(main.isFinishing());
	}
}
