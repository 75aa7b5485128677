package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.faceid.LoadingActivity;
import com.rennevel.server.Store;
import com.rennevel.server.Store.AuditMaterial;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.PublishedBid;
import com.rennevel.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Loan extras: publishing a loan and its audit material, the over-limit application, the ID card
 * and the face check, loan questions, bank cards and the older loan homes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanExtrasTest {

	private Store store;

	@Before
	public void setUp() {
		Net.start();
		store = StubServer.start().store();
	}

	// ---- helpers ---------------------------------------------------------------------------

	/** A user registered just now, logged in through the login screen. */
	private Member freshUser() {
		Member member;
		synchronized (StubServer.start()) {
			String mobile = String.format("136%08d", store.members.size() + 1);
			member = store.addMember(mobile, "abc123", mobile);
		}
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.login_username_et)).setText(member.name);
		((EditText) a.findViewById(R.id.login_pwd_et)).setText("abc123");
		a.findViewById(R.id.login_login_bt).performClick();
		Net.await(() -> BaseApplication.getInstance().getUser_2().isLogged());
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		return member;
	}

	/** The next screen the activity started, skipping requests the system answers (permissions). */
	private static Intent next(Activity a) {
		Intent intent;
		while ((intent = shadowOf(a).getNextStartedActivity()) != null && intent.getComponent() == null) {
		}
		return intent;
	}

	/** Waits for the activity to start its next screen. */
	private static Intent awaitNext(Activity a) {
		Intent[] found = new Intent[1];
		Net.await(() -> (found[0] = next(a)) != null);
		return found[0];
	}

	private static String screen(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks a row of a list view as a finger would. */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	// ---- 1. publishing a loan ----------------------------------------------------------------

	/** Products (18) → product (19) → publish form (20, 21) → success → audit items (94). */
	@Test
	public void publishesALoanAndListsItsAuditItems() {
		Member member = freshUser();
		synchronized (StubServer.start()) {
			member.email = member.name + "@example.com";
			member.emailActivated = true;
			member.addBaseInfo = true;
		}
		BorrowActivityText products = Robolectric.setupActivity(BorrowActivityText.class);
		ListView list = (ListView) products.findViewById(R.id.list);
		Net.await(() -> list.getAdapter().getCount() > 0);
		clickRow(list, 0);
		Intent toInfo = next(products);
		assertEquals(BorrowInfoActivity.class.getName(), screen(toInfo));
		assertEquals("1", toInfo.getStringExtra("id"));

		BorrowInfoActivity info = start(BorrowInfoActivity.class, toInfo);
		Net.await(() -> info.findViewById(R.id.top_right_ll).isEnabled());
		info.findViewById(R.id.top_right_ll).performClick();
		Intent toForm = next(info);
		assertEquals(PubBorrowActivity.class.getName(), screen(toForm));

		PubBorrowActivity form = start(PubBorrowActivity.class, toForm);
		Spinner use = (Spinner) form.findViewById(R.id.spi_use);
		Net.await(() -> use.getAdapter().getCount() > 1);
		String title = "装修借款" + member.id;
		use.setSelection(1);
		type(form, R.id.borrow_title, title);
		type(form, R.id.borrow_num, "5000");
		((Spinner) form.findViewById(R.id.limit_unit)).setSelection(2);
		idle(100);
		((Spinner) form.findViewById(R.id.boro_limit)).setSelection(1);
		((Spinner) form.findViewById(R.id.spi_repay)).setSelection(1);
		((RadioButton) form.findViewById(R.id.rb11)).setChecked(true);
		type(form, R.id.zhaobiao1, "100");
		((Spinner) form.findViewById(R.id.full_limit)).setSelection(1);
		type(form, R.id.year_interest, "10");
		type(form, R.id.et_borrow_detail, "家里装修");
		((RadioButton) form.findViewById(R.id.tbjl_1)).setChecked(true);
		idle(100);
		form.findViewById(R.id.pub_borrow_bt).performClick();
		Intent toSuccess = awaitNext(form);
		assertEquals(PubSuccessActivity.class.getName(), screen(toSuccess));

		PublishedBid bid = null;
		for (PublishedBid b : store.publishedBids) {
			if (b.title.equals(title)) {
				bid = b;
			}
		}
		assertEquals(member.id, bid.memberId);
		PubSuccessActivity success = start(PubSuccessActivity.class, toSuccess);
		assertEquals("借款标编号:" + bid.no, text(success, R.id.bid_no));
		assertTrue(text(success, R.id.audit_item).startsWith("审核资料:1."));
		success.findViewById(R.id.commit_bt).performClick();
		assertEquals(CheckInfoActivity.class.getName(), screen(next(success)));
	}

	// ---- 3. ID card upload ---------------------------------------------------------------------

	/** The identity photos (213): a photo taken for the front is uploaded and filed under its sign (157). */
	@Test
	public void uploadsTheFrontOfTheIdCard() throws Exception {
		Member member = freshUser();
		IdCardActivity screen = Robolectric.setupActivity(IdCardActivity.class);
		Net.await(() -> text(screen, R.id.id_card_positive_tv).length() > 0);
		assertEquals("身份证正面", text(screen, R.id.id_card_positive_tv));
		assertEquals("手持身份证", text(screen, R.id.id_card_head_tv));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.id_card_positive).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_take).performClick();
		Intent camera;
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals((camera = shadowOf(screen).getNextStartedActivity()).getAction())) {
		}
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Net.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		AuditMaterial front = material(member, "身份证正面");
		assertEquals(1, front.files.size());
		assertTrue(store.uploads.containsKey(front.files.get(0)));
		assertTrue(material(member, "身份证反面").files.isEmpty());
	}

	/** Once the front is uploaded, 213 gives it no sign: tapping it says so and opens no picker. */
	@Test
	public void anUploadedIdCardPhotoCannotBeReplaced() {
		Member member = freshUser();
		IdCardActivity first = Robolectric.setupActivity(IdCardActivity.class);
		Net.await(() -> text(first, R.id.id_card_positive_tv).length() > 0);
		synchronized (StubServer.start()) {
			material(member, "身份证正面").files.add("/upload/front.jpg");
		}
		IdCardActivity screen = Robolectric.setupActivity(IdCardActivity.class);
		Net.await(() -> text(screen, R.id.id_card_positive_tv).length() > 0);
		screen.findViewById(R.id.id_card_positive).performClick();
		assertEquals("您已上传", ShadowToast.getTextOfLatestToast());
		assertNull(next(screen));
	}

	private AuditMaterial material(Member member, String name) {
		for (AuditMaterial m : store.auditMaterials) {
			if (m.memberId.equals(member.id) && m.item.name.equals(name)) {
				return m;
			}
		}
		return null;
	}

	// ---- 4. face and ID-card check ---------------------------------------------------------------

	/** The licence stand-in refuses: the screen shows the failure and the retry, never the capture. */
	@Test
	public void faceCheckStopsAtTheLicenceRefusal() {
		freshUser();
		LoadingActivity loading = start(LoadingActivity.class, new Intent().putExtra("faceIdStatus", "1"));
		Net.await(() -> loading.findViewById(R.id.loading_layout_againWarrantyBtn).getVisibility() == View.VISIBLE);
		assertEquals("联网授权失败！请检查网络或找服务商", text(loading, R.id.loading_layout_WarrantyText));
		assertEquals(View.GONE, loading.findViewById(R.id.loading_layout_contentRel).getVisibility());
		assertEquals(View.GONE, loading.findViewById(R.id.hou_ti_rl).getVisibility());

		loading.findViewById(R.id.loading_layout_againWarrantyBtn).performClick();
		assertEquals("正在联网授权中...", text(loading, R.id.loading_layout_WarrantyText));
		Net.await(() -> loading.findViewById(R.id.loading_layout_againWarrantyBtn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, loading.findViewById(R.id.loading_layout_contentRel).getVisibility());
		assertEquals(View.GONE, loading.findViewById(R.id.hou_ti_rl).getVisibility());
		for (Intent started; (started = next(loading)) != null; ) {
			assertTrue(screen(started), !screen(started).startsWith("com.megvii"));
		}
	}
}
