package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.server.Store;
import com.rennevel.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Figures the screens show from the stand-in's answers, computed from what the store holds. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {

	private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) + 700000);
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Store store;

	@Before
	public void setUp() {
		store = StubServer.start().store();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private Store.Member member() {
		int n = NUMBERS.incrementAndGet();
		synchronized (StubServer.start()) {
			return store.addMember("sa" + n, "abc123", String.format("135%08d", n));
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

	/** An uploaded picture shows at the path its upload's reply gave it. */
	@Test
	public void theCertificatePreviewShowsTheUploadedPicture() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		String path = "/upload/img/" + NUMBERS.incrementAndGet() + ".png";
		synchronized (StubServer.start()) {
			store.uploads.put(path, png.toByteArray());
		}
		CertificatePreviewActivity preview = Robolectric.buildActivity(CertificatePreviewActivity.class,
				new Intent().putExtra("imgpath", path)).setup().get();
		ImageView image = (ImageView) preview.findViewById(R.id.certificate_image);
		Net.await(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7);
		assertEquals(5, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	/** The seeded newcomers' bid's old detail lists its borrower wangwu's two materials as 31 does, each passed and visible. */
	@Test
	public void theOldBidDetailListsTheBorrowersMaterials() {
		login(member());
		InvestDetailsActivity detail = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", "102")).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.subjectListView);
		Net.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("工作认证", ((TextView) row.findViewById(R.id.audit_subject_certificate)).getText().toString());
		assertEquals("通过审核", ((TextView) row.findViewById(R.id.audit_subject_state_text)).getText().toString());
		assertEquals("可见", ((TextView) row.findViewById(R.id.audit_subject_look)).getText().toString());
	}

	/** The bid's borrower box counts the borrower's instalments: two paid on time, one past due. */
	@Test
	public void theBidDetailShowsTheBorrowersRepayments() {
		Store.Member borrower = member();
		long now = System.currentTimeMillis();
		int n = NUMBERS.incrementAndGet();
		Store.Bid bid = new Store.Bid(String.valueOf(7000000 + n), "JKS" + n, borrower.id, "记录借款" + n, 0,
				new BigDecimal("5000"), new BigDecimal("12"), 6, Store.RepaymentMethod.EQUAL_INSTALMENTS,
				new BigDecimal("100"), "资金周转", "借款说明" + n, now);
		synchronized (StubServer.start()) {
			store.bids.add(bid);
			Store.Loan loan = new Store.Loan(String.valueOf(store.loans.size() + 1), borrower.id,
					new BigDecimal("6000.00"), 6, "装修", now - 101 * DAY);
			store.loans.add(loan);
			store.payOut(loan, now - 100 * DAY);
			for (Store.Instalment instalment : loan.instalments.subList(0, 2)) {
				instalment.paid = true;
				instalment.paidTime = instalment.dueTime - DAY;
			}
		}
		login(member());
		InvestDetailsActivity detail = Robolectric.buildActivity(InvestDetailsActivity.class,
				new Intent().putExtra("borrowId", bid.id)).setup().get();
		TextView repayments = (TextView) detail.findViewById(R.id.invest_details_repaymentNum);
		Net.await(() -> repayments.getText().length() > 0);
		assertEquals("还款记录：正常2次，1次逾期", repayments.getText().toString());
	}
}
