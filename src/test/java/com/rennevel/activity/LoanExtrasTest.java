package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.After;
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

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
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
		// the description page shows the product and leads to the same form
		info.findViewById(R.id.cpms).performClick();
		ProductDescripActivity descrip = start(ProductDescripActivity.class, next(info));
		Store.LoanProduct product = store.loanProducts.get(0);
		assertEquals(product.productFeatures, text(descrip, R.id.cptd));
		assertEquals("￥" + product.minAmount + "-" + product.maxAmount + "元", text(descrip, R.id.edfw));
		descrip.findViewById(R.id.top_right_ll).performClick();
		Intent fromDescrip = next(descrip);
		assertEquals(PubBorrowActivity.class.getName(), screen(fromDescrip));
		assertEquals("1", fromDescrip.getStringExtra("productId"));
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

	/** The products' tab (18) opens a product's page, as the products' screen does. */
	@Test
	public void theProductsTabOpensAProduct() {
		android.support.v4.app.FragmentActivity host = host(new com.rennevel.fragment.BorrowFragment());
		ListView list = (ListView) host.findViewById(R.id.list);
		Net.await(() -> list.getAdapter().getCount() == store.loanProducts.size());
		clickRow(list, 1);
		Intent toInfo = next(host);
		assertEquals(BorrowInfoActivity.class.getName(), screen(toInfo));
		assertEquals(store.loanProducts.get(1).id, toInfo.getStringExtra("id"));
		assertEquals(store.loanProducts.get(1).name, toInfo.getStringExtra("title"));
	}

	/** The audit items (94): a row opens its detail; submitting (159) without the fee offers the recharge page, with it audits. */
	@Test
	public void submitsAnAuditItemAndOffersRechargeWhenTheFeeIsShort() {
		Member member = freshUser();
		AuditMaterial work = addMaterial(member, store.auditItems.get(2), "/upload/work.jpg");
		CheckInfoActivity screen = Robolectric.setupActivity(CheckInfoActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.check_info_lv);
		Net.await(() -> screen.findViewById(R.id.tijao_bt).getVisibility() == View.VISIBLE);
		clickRow(list, 1);
		Intent toDetail = next(screen);
		assertEquals(CheckInfoDetailActivity.class.getName(), screen(toDetail));
		assertEquals(work.id, toDetail.getStringExtra("mark"));

		screen.findViewById(R.id.tijao_bt).performClick();
		Net.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		assertEquals(WebViewActivity.class.getName(), screen(next(screen)));
		assertEquals(AuditMaterial.NOT_SUBMITTED, work.state);

		synchronized (StubServer.start()) {
			member.balance = new java.math.BigDecimal("25.00");
		}
		screen.findViewById(R.id.tijao_bt).performClick();
		Net.await(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(AuditMaterial.AUDITING, work.state);
		assertEquals(0, new java.math.BigDecimal("15.00").compareTo(member.balance));
	}

	/** Cancel (160) drops the files of materials not yet submitted, and keeps those under audit. */
	@Test
	public void cancelsTheUnsubmittedUploads() {
		Member member = freshUser();
		AuditMaterial work = addMaterial(member, store.auditItems.get(2), "/upload/work.jpg");
		AuditMaterial income = addMaterial(member, store.auditItems.get(3), "/upload/income.jpg");
		income.state = AuditMaterial.AUDITING;
		CheckInfoActivity screen = Robolectric.setupActivity(CheckInfoActivity.class);
		Net.await(() -> screen.findViewById(R.id.quxiaosc_bt).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.quxiaosc_bt).performClick();
		Net.await(() -> "已取消1项未提交的资料".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(work.files.isEmpty());
		assertEquals(1, income.files.size());
	}

	/** An item's detail (95) shows its rules; an expired one offers a new upload, filed under its sign (157). */
	@Test
	public void uploadsNewMaterialForAnExpiredItem() throws Exception {
		Member member = freshUser();
		AuditMaterial work = addMaterial(member, store.auditItems.get(2), "/upload/old.jpg");
		work.state = AuditMaterial.VALID;
		work.expireTime = System.currentTimeMillis() - 1000;
		CheckInfoActivity list = Robolectric.setupActivity(CheckInfoActivity.class);
		Net.await(() -> list.findViewById(R.id.tijao_bt).getVisibility() == View.VISIBLE);
		clickRow((ListView) list.findViewById(R.id.check_info_lv), 1);
		CheckInfoDetailActivity detail = start(CheckInfoDetailActivity.class, next(list));
		Net.await(() -> text(detail, R.id.auditItemName).length() > 0);
		assertEquals("审核材料科目:工作认证", text(detail, R.id.auditItemName));
		assertEquals("有效期状态:失效", text(detail, R.id.status));
		assertEquals("有效期:6个月", text(detail, R.id.period));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.submit_bt).getVisibility());

		detail.findViewById(R.id.submit_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_pick).performClick();
		pickPhoto(detail);
		Net.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, work.files.size());
		assertTrue(store.uploads.containsKey(work.files.get(1)));
	}

	/** Publishing asks first for an activated email (→ activation screen, 109/25), then for the base information. */
	@Test
	public void publishingNeedsAnActivatedEmailAndTheBaseInformation() {
		Member member = freshUser();
		synchronized (StubServer.start()) {
			member.email = member.name + "@example.com";
		}
		BorrowInfoActivity info = start(BorrowInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "信用贷"));
		Net.await(() -> info.findViewById(R.id.top_right_ll).isEnabled());
		info.findViewById(R.id.top_right_ll).performClick();
		Intent toActivate = next(info);
		assertEquals(EnAbleUserActivity.class.getName(), screen(toActivate));
		EnAbleUserActivity activate = start(EnAbleUserActivity.class, toActivate);
		Net.await(() -> text(activate, R.id.email).length() > 0);
		assertEquals("注册邮箱:" + member.email, text(activate, R.id.email));
		activate.findViewById(R.id.bn_activate).performClick();
		Net.await(() -> store.activationMails.containsKey(member.id));

		synchronized (StubServer.start()) {
			member.emailActivated = true;
		}
		BorrowInfoActivity again = start(BorrowInfoActivity.class, new Intent().putExtra("id", "1").putExtra("title", "信用贷"));
		Net.await(() -> again.findViewById(R.id.top_right_ll).isEnabled());
		again.findViewById(R.id.top_right_ll).performClick();
		assertEquals(AccountInfoActivity.class.getName(), screen(next(again)));
	}

	/** A material of the member with one uploaded file, not yet submitted. */
	private AuditMaterial addMaterial(Member member, Store.AuditItem item, String file) {
		synchronized (StubServer.start()) {
			AuditMaterial material = new AuditMaterial(String.valueOf(store.auditMaterials.size() + 1), member.id, item);
			material.files.add(file);
			store.auditMaterials.add(material);
			return material;
		}
	}

	/** Answers the album the screen opened with a picture. */
	private static void pickPhoto(Activity a) {
		Intent pick;
		while (!Intent.ACTION_PICK.equals((pick = shadowOf(a).getNextStartedActivity()).getAction())) {
		}
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri,
				new java.io.ByteArrayInputStream(new byte[] { (byte) 0xff, (byte) 0xd8, 4, 5, 6 }));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	// ---- 2. over-limit application -------------------------------------------------------------

	/**
	 * The side menu's credit-limit entry opens the application: items picked (123) and one photo sent, the
	 * application (120) pays their fees; its record (121) lists what was sent (143).
	 */
	@Test
	public void appliesForMoreCreditFromTheSideMenuAndShowsTheRecord() {
		Member member = freshUser();
		synchronized (StubServer.start()) {
			member.balance = new java.math.BigDecimal("50.00");
		}
		MainActivity2back main = Robolectric.setupActivity(MainActivity2back.class);
		main.findViewById(R.id.ic_creditLimit_apply).performClick();
		Intent toApply = next(main);
		assertEquals(CreditRatingActivity.class.getName(), screen(toApply));
		CreditRatingActivity apply = start(CreditRatingActivity.class, toApply);
		ListView rows = (ListView) apply.findViewById(R.id.list);
		pickReviewItems(apply, 2, 4);
		assertEquals(2, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.bn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_pick).performClick();
		pickPhoto(apply);
		Net.await(() -> ((com.rennevel.entity.StuffInApply) rows.getAdapter().getItem(0)).isCommit());

		type(apply, R.id.amount, "20000");
		type(apply, R.id.reson, "扩大经营");
		apply.findViewById(R.id.bn_ok).performClick();
		android.app.Dialog fee = ShadowDialog.getLatestDialog();
		assertEquals("申请提交成功后，将扣取您资料审核费用30.0元", ((TextView) fee.findViewById(R.id.warn_content_tv)).getText().toString());
		fee.findViewById(R.id.warn_sure_bt).performClick();
		Net.await(apply::isFinishing);
		assertEquals("申请提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new java.math.BigDecimal("20.00").compareTo(member.balance));

		apply.findViewById(R.id.top_right_ll).performClick();
		ApplyRecordActivity records = start(ApplyRecordActivity.class, next(apply));
		ListView list = (ListView) records.findViewById(R.id.simple_list);
		Net.await(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		ApplyDetailActivity detail = start(ApplyDetailActivity.class, next(records));
		assertEquals("20000.00元", text(detail, R.id.amount));
		assertEquals("扩大经营", text(detail, R.id.reson));
		ListView items = (ListView) detail.findViewById(R.id.list);
		Net.await(() -> items.getAdapter().getCount() == 2);
		assertEquals("工作认证 待审核", row(items, 0));
		assertEquals("房产认证 未上传", row(items, 1));
	}

	/** The form wants an amount, a reason and an item; the server refuses what the balance cannot pay, and files nothing. */
	@Test
	public void overLimitApplicationRules() {
		Member member = freshUser();
		CreditRatingActivity apply = Robolectric.setupActivity(CreditRatingActivity.class);
		apply.findViewById(R.id.bn_ok).performClick();
		assertEquals("请填写超额额度", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.amount, "5000");
		type(apply, R.id.reson, "  ");
		apply.findViewById(R.id.bn_ok).performClick();
		assertEquals("申请原因不能为空", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.reson, "周转");
		apply.findViewById(R.id.bn_ok).performClick();
		assertEquals("审核资料不能为空", ShadowToast.getTextOfLatestToast());

		pickReviewItems(apply, 4);
		apply.findViewById(R.id.bn_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.warn_sure_bt).performClick();
		Net.await(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!apply.isFinishing());
		for (Store.OverApplication application : store.overApplications) {
			assertTrue(!application.memberId.equals(member.id));
		}
	}

	/** Picks the rows of the audit-item chooser (123) the screen opens and hands them back to it. */
	private static void pickReviewItems(CreditRatingActivity apply, int... positions) {
		apply.findViewById(R.id.tv_choose_review).performClick();
		Intent toChoose = next(apply);
		assertEquals(ChooseReviewActivity.class.getName(), screen(toChoose));
		ChooseReviewActivity choose = start(ChooseReviewActivity.class, toChoose);
		ListView items = (ListView) choose.findViewById(R.id.list);
		Net.await(() -> items.getAdapter().getCount() > 0);
		for (int position : positions) {
			clickRow(items, position);
		}
		choose.findViewById(R.id.bn_ok).performClick();
		shadowOf(apply).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** The texts of a list row, joined by spaces. */
	private static String row(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		collectTexts(view, sb);
		return sb.toString().trim();
	}

	private static void collectTexts(View view, StringBuilder sb) {
		if (view instanceof TextView && !(view instanceof android.widget.Button) && view.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), sb);
			}
		}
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
		shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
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

		// the back is picked from the album
		File picked = new File(photo.getParentFile(), "back.jpg");
		Files.write(picked.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 7, 8, 9 });
		ShadowToast.reset();
		screen.findViewById(R.id.id_card_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_pick).performClick();
		Intent album;
		while (!Intent.ACTION_PICK.equals((album = shadowOf(screen).getNextStartedActivity()).getAction())) {
		}
		Uri uri = Uri.parse("content://album.example/images/8");
		shadowOf(screen.getContentResolver()).setCursor(uri, new org.robolectric.fakes.BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return picked.getPath();
			}
		});
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
		Net.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, material(member, "身份证反面").files.size());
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

	/** The later identity screen asks for the same photos (213): the server then holds the user's three identity items. */
	@Test
	public void theChangedIdCardScreenAsksForTheIdentityPhotos() {
		Member member = freshUser();
		Robolectric.setupActivity(IdCardChangeActivity.class);
		Net.await(() -> material(member, "手持身份证") != null);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// ---- 5. loan questions ------------------------------------------------------------------------

	/** Questions on the user's bids (140), newest first; the detail deletes them one by one (84) and hands the ids back. */
	@Test
	public void listsLoanQuestionsAndDeletesThemFromTheDetail() {
		Member member = freshUser();
		Store.Mail older = question(member, "JK0001", "年化利率多少？");
		Store.Mail newer = question(member, "JK0002", "借款用途是什么？");
		LoanQuestionActivity screen = Robolectric.setupActivity(LoanQuestionActivity.class);
		ListView list = ((com.rennevel.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.xlist)).getRefreshableView();
		Net.await(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("关联标编号：JK0002", ((TextView) first.findViewById(R.id.msg_title)).getText().toString());

		clickRow(list, 0);
		Intent toDetail = next(screen);
		LoanQueDetailActivity detail = start(LoanQueDetailActivity.class, toDetail);
		assertEquals("借款用途是什么？", text(detail, R.id.content));
		assertEquals("对方：lisi", text(detail, R.id.sender));
		detail.findViewById(R.id.delete).performClick();
		Net.await(() -> "年化利率多少？".equals(text(detail, R.id.content)));
		assertTrue(newer.deletedByReceiver);
		detail.findViewById(R.id.delete).performClick();
		Net.await(detail::isFinishing);
		assertTrue(older.deletedByReceiver);
		shadowOf(screen).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(0, list.getAdapter().getCount());
	}

	/** lisi's question to the member about a bid. */
	private Store.Mail question(Member member, String bidId, String content) {
		synchronized (StubServer.start()) {
			Store.Mail mail = new Store.Mail(++store.lastMessageId, store.memberByName("lisi").id, member.id, "借款提问", content,
					System.currentTimeMillis());
			mail.bidId = bidId;
			store.mails.add(mail);
			return mail;
		}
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

	// ---- 6. bank cards -----------------------------------------------------------------------------

	/** The single-card screen (98) shows the first card's bank, holder and number; with none it offers to add one. */
	@Test
	public void theSingleCardScreenShowsTheBoundCard() {
		Member member = freshUser();
		CreditSetActivityChange none = Robolectric.setupActivity(CreditSetActivityChange.class);
		Net.await(() -> "您还未开通存管账户并绑定银行卡".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_addcard).getVisibility());

		addCard(member, "6222020200112233445");
		CreditSetActivityChange screen = Robolectric.setupActivity(CreditSetActivityChange.class);
		Net.await(() -> screen.findViewById(R.id.ll_bankcar).getVisibility() == View.VISIBLE);
		assertEquals("中国工商银行", text(screen, R.id.credit_bank));
		assertEquals("王五", text(screen, R.id.name_tv));
		assertEquals("6222020200112233445", text(screen, R.id.credit_account));
	}

	/**
	 * Adding a card (167, 177, 99): bank from the chooser, city from the province's wheel; the card
	 * is bound in the city picked, the verification page opens and the card list shows it.
	 */
	@Test
	public void addsABankCardInTheCityPicked() {
		Member member = freshUser();
		MyCreditSetActivity cards = Robolectric.setupActivity(MyCreditSetActivity.class);
		Net.await(() -> ShadowToast.getTextOfLatestToast() != null);
		cards.findViewById(R.id.add_bank_tv).performClick();
		Intent toAdd = next(cards);
		AlterCreditActivity add = start(AlterCreditActivity.class, toAdd);
		Net.await(() -> add.findViewById(R.id.location).hasOnClickListeners());
		type(add, R.id.cardOwner, "李四");
		type(add, R.id.idNo, "110101199001011234");
		type(add, R.id.cardNo, "6228480012345678901");
		type(add, R.id.bankSite, "深圳南山支行");
		chooseBank(add, 1);
		assertEquals("中国农业银行", text(add, R.id.bankName));
		chooseCity(add, 2, 1);
		assertEquals("广东-深圳", text(add, R.id.location));
		// the dialog reopened, turned and cancelled leaves the city the button shows
		add.findViewById(R.id.location).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((kankan.wheel.widget.WheelView) dialog.findViewById(R.id.province)).setCurrentItem(0);
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals("广东-深圳", text(add, R.id.location));

		add.findViewById(R.id.edit_credit_ok).performClick();
		Intent toVerify = awaitNext(add);
		assertEquals(WebViewVerificationActivity.class.getName(), screen(toVerify));
		assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
		Store.BankCard card = card(member);
		assertEquals("中国农业银行", card.bankName);
		assertEquals("广东", card.province);
		assertEquals("深圳", card.city);
		assertEquals("6228480012345678901", card.account);

		shadowOf(cards).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		Net.await(() -> "6228480012345678901".equals(text(cards, R.id.credit_account)));
		assertEquals("中国农业银行", text(cards, R.id.credit_bank));
	}

	/** The card form, under one title bar, wants every field and a Chinese holder name before anything is sent. */
	@Test
	public void theCardFormChecksItsFields() {
		Member member = freshUser();
		AlterCreditActivity add = Robolectric.setupActivity(AlterCreditActivity.class);
		assertNull("the screen's own bar is its only one", add.findViewById(R.id.top_title_tv));
		Net.await(() -> add.findViewById(R.id.location).hasOnClickListeners());
		add.findViewById(R.id.edit_credit_ok).performClick();
		assertEquals("请填写持卡人", ShadowToast.getTextOfLatestToast());
		type(add, R.id.cardOwner, "Li Si");
		add.findViewById(R.id.edit_credit_ok).performClick();
		assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.idNo, "110101199001011234");
		type(add, R.id.cardNo, "6228480012345678901");
		add.findViewById(R.id.edit_credit_ok).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		chooseCity(add, 0, 0);
		add.findViewById(R.id.edit_credit_ok).performClick();
		assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());
		chooseBank(add, 0);
		type(add, R.id.bankSite, "东城支行");
		add.findViewById(R.id.edit_credit_ok).performClick();
		assertEquals("持卡人必须是中文", ShadowToast.getTextOfLatestToast());
		idle(200);
		assertNull(card(member));
	}

	/** Editing the shown card (167, 171, 100): the form opens filled with it, and the change is saved. */
	@Test
	public void editsTheBoundCard() {
		Member member = freshUser();
		addCard(member, "6222020200112233445");
		MyCreditSetActivity cards = Robolectric.setupActivity(MyCreditSetActivity.class);
		Net.await(() -> "6222020200112233445".equals(text(cards, R.id.credit_account)));
		cards.findViewById(R.id.edit_card).performClick();
		Intent toEdit = next(cards);
		EditCreditCardActivity edit = start(EditCreditCardActivity.class, toEdit);
		assertEquals("6222020200112233445", text(edit, R.id.cardNo));
		assertEquals("广东-深圳", text(edit, R.id.location));
		Net.await(() -> edit.findViewById(R.id.location).hasOnClickListeners());
		type(edit, R.id.cardOwner, "王五");
		edit.findViewById(R.id.edit_credit_ok).performClick();
		Net.await(() -> "请填写身份证号".equals(ShadowToast.getTextOfLatestToast()));
		type(edit, R.id.idNo, "110101199001011234");
		type(edit, R.id.bankSite, "深圳福田支行");
		chooseBank(edit, 3);
		edit.findViewById(R.id.edit_credit_ok).performClick();
		Net.await(() -> "银行卡修改成功".equals(ShadowToast.getTextOfLatestToast()));
		Store.BankCard card = card(member);
		assertEquals("深圳福田支行", card.branchBankName);
		assertEquals("招商银行", card.bankName);
		assertEquals("深圳", card.city);

		shadowOf(cards).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Net.await(() -> "招商银行".equals(text(cards, R.id.credit_bank)));
	}

	/** The older add-card form asks for each field in turn before it sends anything. */
	@Test
	public void theOlderAddCardFormAsksForEachField() {
		freshUser();
		AddBankActivity add = Robolectric.setupActivity(AddBankActivity.class);
		String[] asks = { "请输入持卡人姓名", "请输入身份证号码", "请选择银行", "请输入银行卡号" };
		int[] fields = { R.id.realName_edt, R.id.idNo_edt, R.id.bank_edt, R.id.cardNo_edt };
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.next_btn).performClick();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			type(add, fields[i], "李四");
		}
	}

	private void addCard(Member member, String account) {
		synchronized (StubServer.start()) {
			store.bankCards.add(new Store.BankCard(store.bankCards.size() + 1, member.id, "中国工商银行", account, "王五", "广东",
					"深圳", "深圳南山支行"));
		}
	}

	private Store.BankCard card(Member member) {
		for (Store.BankCard card : store.bankCards) {
			if (card.memberId.equals(member.id)) {
				return card;
			}
		}
		return null;
	}

	/** Picks the bank at this row of the chooser the form opens. */
	private static void chooseBank(Activity form, int position) {
		form.findViewById(R.id.bankName).performClick();
		Intent toChoose = next(form);
		ChooseBankActivity choose = start(ChooseBankActivity.class, toChoose);
		clickRow((ListView) choose.findViewById(R.id.credit_list), position);
		shadowOf(form).receiveResult(toChoose, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** Turns the location dialog's wheels to the province and to the city among its cities. */
	private static void chooseCity(Activity form, int province, int city) {
		form.findViewById(R.id.location).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((kankan.wheel.widget.WheelView) dialog.findViewById(R.id.province)).setCurrentItem(province);
		((kankan.wheel.widget.WheelView) dialog.findViewById(R.id.city)).setCurrentItem(city);
		dialog.findViewById(R.id.sure).performClick();
	}

	// ---- 7. older loan homes -------------------------------------------------------------------------

	/**
	 * The older loan home and its loan page apply the amount and term picked as shown; the loan page wants a reason
	 * (206) and applies with all three (236): the loan waits for review among the borrow records (207), and a second
	 * one is refused meanwhile.
	 */
	@Test
	public void theOlderLoanHomeAppliesWithAmountTermAndReason() {
		Member member = freshUser();
		android.support.v4.app.FragmentActivity host = host(new com.rennevel.fragment.HeYiJieHomeFragment());
		com.rennevel.Ui.press(host.getWindow().getDecorView(), "1000");
		com.rennevel.Ui.press(host.getWindow().getDecorView(), "14天");
		host.findViewById(R.id.apply_for).performClick();
		Intent toLoan = next(host);
		assertEquals(AppBorrowAmallActivity.class.getName(), screen(toLoan));
		assertEquals("1000", toLoan.getStringExtra("howMoney"));
		assertEquals("14", toLoan.getStringExtra("howDay"));

		AppBorrowAmallActivity loan = start(AppBorrowAmallActivity.class, toLoan);
		// the reasons (206) come with a loading dialog; the picker shows what had arrived when it opens
		android.app.Dialog reasonsLoading = ShadowDialog.getLatestDialog();
		Net.await(() -> visits(member, "小额信用贷") == 1 && !reasonsLoading.isShowing());
		loan.findViewById(R.id.apply_for).performClick();
		assertEquals("请选择借款用途", ShadowToast.getTextOfLatestToast());
		com.rennevel.Ui.press(loan.getWindow().getDecorView(), "1000");
		com.rennevel.Ui.press(loan.getWindow().getDecorView(), "14天");
		idle(100);
		loan.findViewById(R.id.borrow_reason_rl).performClick();
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reason_list);
		clickRow(reasons, 1);
		assertEquals(store.loanPurposes.get(1).name, text(loan, R.id.reason_text));
		loan.findViewById(R.id.apply_for).performClick();
		Intent toApply = next(loan);
		assertEquals(HeYiJieApplyActivity.class.getName(), screen(toApply));
		assertEquals("1000", toApply.getStringExtra("howMoney"));
		assertEquals("14", toApply.getStringExtra("howDay"));
		assertEquals(String.valueOf(store.loanPurposes.get(1).id), toApply.getStringExtra("purposeId"));

		HeYiJieApplyActivity apply = start(HeYiJieApplyActivity.class, toApply);
		assertEquals("1000元", text(apply, R.id.apply_money));
		assertEquals("14天", text(apply, R.id.apply_day));
		com.rennevel.Ui.press(apply.getWindow().getDecorView(), "提交申请");
		Net.await(apply::isFinishing);
		assertEquals("借款申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		loan.findViewById(R.id.borrowing_record).performClick();
		HeYiJieBorrowingRecordActivity records = start(HeYiJieBorrowingRecordActivity.class, next(loan));
		Net.await(() -> records.mData.size() == 1);
		assertTrue(row(records.mInvestListView, 0), row(records.mInvestListView, 0).matches("1000\\.00 .* 审核中"));

		loan.findViewById(R.id.num_money1).performClick();
		loan.findViewById(R.id.num_date1).performClick();
		loan.findViewById(R.id.apply_for).performClick();
		HeYiJieApplyActivity again = start(HeYiJieApplyActivity.class, next(loan));
		assertEquals("500元", text(again, R.id.apply_money));
		assertEquals("7天", text(again, R.id.apply_day));
		com.rennevel.Ui.press(again.getWindow().getDecorView(), "提交申请");
		Net.await(() -> "您还有一笔借款未结清，暂不能申请借款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		// with the first one abandoned and the credit report paid, 236 approves at once, as 231 does; the days
		// loan confirmed (210) and its bill (88) are repaid at once
		synchronized (StubServer.start()) {
			for (Store.Loan open : store.loans) {
				open.state = open.memberId.equals(member.id) ? Store.Loan.ABANDONED : open.state;
			}
			Store.CreditInquiry inquiry = new Store.CreditInquiry(member.id, "李四", "", member.mobile, 0);
			inquiry.paid = true;
			store.creditInquiries.put(member.id, inquiry);
		}
		com.rennevel.Ui.press(again.getWindow().getDecorView(), "提交申请");
		Net.await(again::isFinishing);
		assertEquals("借款申请已通过审核，请到借款记录中确认借款", ShadowToast.getTextOfLatestToast());
		loan.findViewById(R.id.borrowing_record).performClick();
		HeYiJieBorrowingRecordActivity approved = start(HeYiJieBorrowingRecordActivity.class, next(loan));
		Net.await(() -> approved.mData.size() == 2);
		approved.mInvestListView.performItemClick(null, 0, 0);
		HaoYiJieBorrowingSureActivity sure = start(HaoYiJieBorrowingSureActivity.class, next(approved));
		Net.await(() -> "500.00".equals(text(sure, R.id.borrow_money_tv)));
		sure.findViewById(R.id.confirm_btn).performClick();
		HaoYiJieBorrowSuressActivity done = start(HaoYiJieBorrowSuressActivity.class, next(sure));
		Net.await(() -> text(done, R.id.suress_tv).contains("元"));
		assertEquals("一次性还款", text(done, R.id.repay_way_tv));
		BorrowBillDetailActivity bill = start(BorrowBillDetailActivity.class, new Intent()
				.putExtra("billId", store.loans.get(store.loans.size() - 1).instalments.get(0).id).putExtra("status", "-1"));
		TextView shown = (TextView) ((android.view.ViewGroup) bill.findViewById(R.id.sample1)
				.findViewById(R.id.expand_text_view)).getChildAt(0);
		Net.await(() -> shown.getText().toString().endsWith("还款方式：一次性还款"));
	}

	/** The portal home (223, 221): the loan entries while the partner's term runs, the partner offers instead once it is over. */
	@Test
	public void thePortalHomeSwapsTheLoanEntryForPartnerOffersWhenTheTermIsOver() {
		Member member = freshUser();
		android.support.v4.app.FragmentActivity open = host(new com.rennevel.fragment.HaoYiJieHomeFragment());
		ListView offers = (ListView) open.findViewById(R.id.list_view);
		Net.await(() -> offers.getAdapter().getCount() == store.partners.size() && visits(member, "首页") == 1);
		assertEquals(View.VISIBLE, open.findViewById(R.id.small_loan).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.third_guide).getVisibility());
		open.findViewById(R.id.small_rl).performClick();
		assertEquals(AppBorrowAmallActivity.class.getName(), screen(next(open)));
		open.findViewById(R.id.consume_rl).performClick();
		assertEquals(CreditBorrowActivity.class.getName(), screen(next(open)));

		long term = store.loanPartnerTermEnd;
		try {
			store.loanPartnerTermEnd = System.currentTimeMillis() - 1000;
			android.support.v4.app.FragmentActivity over = host(new com.rennevel.fragment.HaoYiJieHomeFragment());
			ListView partners = (ListView) over.findViewById(R.id.list_view);
			Net.await(() -> over.findViewById(R.id.third_guide).getVisibility() == View.VISIBLE
					&& partners.getAdapter().getCount() > 0);
			assertEquals(View.GONE, over.findViewById(R.id.small_loan).getVisibility());
			View first = partners.getAdapter().getView(0, null, partners);
			assertEquals(store.partners.get(0).title, ((TextView) first.findViewById(R.id.third_name)).getText().toString());
			clickRow(partners, 0);
			Intent toPartner = next(over);
			assertEquals(com.rennevel.webview.ContractWebViewActivity.class.getName(), screen(toPartner));
			assertEquals(store.partners.get(0).url, toPartner.getStringExtra("mUrl"));
		} finally {
			store.loanPartnerTermEnd = term;
		}
	}

	/** The pull-to-refresh portal (223) offers the partner's page in a popup once the term is over; it opens signed. */
	@Test
	public void theRefreshingPortalOffersThePartnerPageWhenTheTermIsOver() {
		freshUser();
		long term = store.loanPartnerTermEnd;
		try {
			store.loanPartnerTermEnd = System.currentTimeMillis() - 1000;
			com.rennevel.fragment.HaoYiJieHomeFragmentChange portal = new com.rennevel.fragment.HaoYiJieHomeFragmentChange();
			android.support.v4.app.FragmentActivity host = host(portal);
			View[] jump = new View[1];
			Net.await(() -> {
				idle(100);
				for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
						.extract(host.getWindowManager())).getViews()) {
					jump[0] = jump[0] != null ? jump[0] : window.findViewById(R.id.hyj_adv_jump);
				}
				return jump[0] != null;
			});
			jump[0].performClick();
			Intent toPartner = next(host);
			assertEquals(com.rennevel.webview.ContractWebViewActivity.class.getName(), screen(toPartner));
			assertTrue(toPartner.getStringExtra("mUrl").startsWith(com.rennevel.engine.ServerConfig.getServerRoot() + store.loanPartnerUrl + "?"));
			assertTrue(toPartner.getStringExtra("mUrl").contains("_s="));
		} finally {
			store.loanPartnerTermEnd = term;
		}
	}

	private static android.support.v4.app.FragmentActivity host(android.support.v4.app.Fragment fragment) {
		android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		idle(100);
		return host;
	}

	/** How often the member entered the module, as the screens report it (226). */
	private int visits(Member member, String module) {
		int n = 0;
		synchronized (StubServer.start()) {
			for (Store.PageVisit visit : store.pageVisits) {
				if (visit.memberId.equals(member.id) && visit.module.equals(module) && visit.direction.equals("in")) {
					n++;
				}
			}
		}
		return n;
	}

	// ---- 8. the rest -------------------------------------------------------------------------------------

	/** A bill's loan (38): title, amount, interest, periods paid and left, as the bill's owner sees them. */
	@Test
	public void showsTheLoanOfABill() {
		Member member = freshUser();
		Store.Loan loan;
		synchronized (StubServer.start()) {
			loan = new Store.Loan(String.valueOf(store.loans.size() + 1), member.id, new java.math.BigDecimal("6000.00"), 6, "装修",
					System.currentTimeMillis());
			store.loans.add(loan);
			store.payOut(loan, System.currentTimeMillis());
			loan.instalments.get(0).paid = true;
		}
		CurrentBorrowDetail detail = start(CurrentBorrowDetail.class, new Intent().putExtra("billId", loan.instalments.get(1).id));
		Net.await(() -> text(detail, R.id.cur_common_content).length() > 0);
		String content = text(detail, R.id.cur_common_content);
		assertTrue(content, content.contains("装修借款"));
		assertTrue(content, content.contains("6000.00 元"));
		assertTrue(content, content.contains("利息总额："));
		assertTrue(content, content.contains("1 期") && content.contains("5 期"));
	}

	/** The certificate preview loads the picture from the server's address of its path. */
	@Test
	public void previewsTheCertificateFromTheServer() {
		CertificatePreviewActivity preview = start(CertificatePreviewActivity.class,
				new Intent().putExtra("imgpath", "/upload/img/cert.jpg"));
		android.widget.ImageView image = (android.widget.ImageView) preview.findViewById(R.id.certificate_image);
		String loading = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(image);
		assertTrue(loading, loading.startsWith(com.rennevel.engine.DataHandler.DOMAIN + "/upload/img/cert.jpg"));
	}

	/** The audit subjects' list (through the RecyclerView): each row names its subject, loads its picture and reports a tap. */
	@Test
	public void auditSubjectsShowTheirPicturesAndReportTaps() {
		Activity screen = Robolectric.setupActivity(Activity.class);
		android.support.v7.widget.RecyclerView list = new android.support.v7.widget.RecyclerView(screen);
		screen.setContentView(list);
		java.util.List<java.util.Map<String, Object>> data = new java.util.ArrayList<java.util.Map<String, Object>>();
		for (String name : new String[] { "身份认证", "工作认证" }) {
			java.util.Map<String, Object> row = new java.util.HashMap<String, Object>();
			row.put("AuditSubjectName", name);
			row.put("imgpath", "/upload/img/" + data.size() + ".jpg");
			data.add(row);
		}
		int[] tapped = { -1 };
		list.setAdapter(new com.rennevel.adapter.AuditSubjectAdapter3(screen, (view, position) -> tapped[0] = position, data));
		View second = list.getChildAt(1);
		assertEquals("工作认证", ((TextView) second.findViewById(R.id.audit_subject_certificate)).getText().toString());
		android.widget.ImageView picture = (android.widget.ImageView) second.findViewById(R.id.subject_img);
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(picture)
				.startsWith(com.rennevel.engine.DataHandler.DOMAIN + "/upload/img/1.jpg"));
		picture.performClick();
		assertEquals(1, tapped[0]);
	}

	/** The two screens still without content open with their titles. */
	@Test
	public void theUnfinishedScreensShowTheirTitles() {
		assertEquals("完善个人信息", text(Robolectric.setupActivity(CompleteUserInfoActivity.class), R.id.top_title_tv));
		assertEquals("材料审核", text(Robolectric.setupActivity(MaterialAuditActivity.class), R.id.top_title_tv));
	}

	/** Loading more audit items (94) after a submit refused for the fee lists them and submits nothing. */
	@Test
	public void loadingMoreAfterARefusedSubmitSubmitsNothing() {
		Member member = freshUser();
		AuditMaterial work = addMaterial(member, store.auditItems.get(2), "/upload/work.jpg");
		CheckInfoActivity screen = Robolectric.setupActivity(CheckInfoActivity.class);
		View list = screen.findViewById(R.id.check_info_lv);
		Net.await(() -> screen.findViewById(R.id.tijao_bt).getVisibility() == View.VISIBLE);
		long s = android.os.SystemClock.uptimeMillis(); // a short pull down, let go, closes and opens no item
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(s, s, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(s, s + 10, android.view.MotionEvent.ACTION_MOVE, 100, 90, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(s, s + 20, android.view.MotionEvent.ACTION_UP, 100, 90, 0));
		idle(1000);
		assertNull(shadowOf(screen).getNextStartedActivity());
		long t = android.os.SystemClock.uptimeMillis(); // a pull down reloads the list and offers more
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, 50 + 40 * i, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, 450, 0));
		idle(1000);
		screen.findViewById(R.id.tijao_bt).performClick();
		Net.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		com.rennevel.Ui.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		synchronized (StubServer.start()) {
			member.balance = new java.math.BigDecimal("25.00");
		}
		ShadowToast.reset();
		com.rennevel.Ui.press(screen.getWindow().getDecorView(), "查看更多");
		Net.await(() -> ShadowToast.getLatestToast() != null || work.state != AuditMaterial.NOT_SUBMITTED);
		assertEquals(AuditMaterial.NOT_SUBMITTED, work.state);
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}
}
