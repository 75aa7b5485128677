package com.rennevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennevel.Net;
import com.rennevel.R;
import com.rennevel.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The toolkit and its four calculators, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	@Before
	public void setUp() {
		Net.start();
	}

	@After
	public void cancelPendingReplies() {
		Net.cancelPending();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void toolkitOpensEachCalculator() {
		ToolkitActivity toolkit = Robolectric.setupActivity(ToolkitActivity.class);
		int[] rows = { R.id.tv_xinyong_calc, R.id.tv_huankuang_calc, R.id.tv_jinzhi_calc, R.id.tv_rate_calc };
		Class<?>[] screens = { CalcXinYongActivity.class, CalcHuanKuangActivity.class, CalcJinZhiActivity.class,
				CalcRateActivity.class };
		for (int i = 0; i < rows.length; i++) {
			toolkit.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(toolkit).getNextStartedActivity().getComponent().getClassName());
		}
		CalTranferToolsActivity tools = Robolectric.setupActivity(CalTranferToolsActivity.class);
		assertEquals(tools.getString(R.string.cal_tranfer_tools_titile), text(tools, R.id.base2_title));
	}

	@Test
	public void creditLimitIsTheTickedScoresTimesTheKey() {
		final CalcXinYongActivity a = Robolectric.setupActivity(CalcXinYongActivity.class);
		final LinearLayout group = (LinearLayout) a.findViewById(R.id.calc_group);
		Net.await(() -> group.getChildCount() > 0);
		// the first row holds the first two items: 身份认证 (10) and 手机认证 (5)
		((CheckBox) group.getChildAt(0).findViewById(R.id.layout_checkbox_left)).setChecked(true);
		((CheckBox) group.getChildAt(0).findViewById(R.id.layout_checkbox_right)).setChecked(true);
		a.findViewById(R.id.btn_xinyongjisuan).performClick();
		assertEquals("您可以获得 15 的信用积分\n您一共可以借 1500 元的借款", text(a, R.id.tv_xinyongjisuan));
	}

	@Test
	public void repaymentScheduleComesBackPerPeriod() {
		final CalcHuanKuangActivity a = Robolectric.setupActivity(CalcHuanKuangActivity.class);
		final Spinner way = (Spinner) a.findViewById(R.id.lv_cal_repayWay);
		Net.await(() -> way.getCount() > 1);
		type(a, R.id.lv_cal_borrowSum, "10000");
		type(a, R.id.lv_cal_yearRate, "12");
		type(a, R.id.lv_cal_borrowTime, "1");
		select((Spinner) a.findViewById(R.id.lend_period), 0); // years: sent as 12 months
		select(way, 1); // 等额本息
		a.findViewById(R.id.lv_cal_commit).performClick();
		final ListView rows = (ListView) a.findViewById(R.id.tv_calc_listView);
		Net.await(() -> rows.getAdapter().getCount() > 0);
		assertEquals(12, rows.getAdapter().getCount());
		assertEquals("1.00%", text(a, R.id.tv_calc_monRate));
		assertEquals("888.49 元", text(a, R.id.tv_calc_monPay));
		assertEquals("10661.86元", text(a, R.id.tv_calc_allPay));
	}

	@Test
	public void aTermInDaysForcesTheOneOffRepayment() {
		final CalcHuanKuangActivity a = Robolectric.setupActivity(CalcHuanKuangActivity.class);
		final Spinner way = (Spinner) a.findViewById(R.id.lv_cal_repayWay);
		Net.await(() -> way.getCount() > 1);
		select((Spinner) a.findViewById(R.id.lend_period), 2);
		assertEquals(a.getString(R.string.onepayoff), way.getSelectedItem());
		assertFalse(way.isEnabled());
		select((Spinner) a.findViewById(R.id.lend_period), 1);
		assertTrue(way.isEnabled());
		assertEquals(0, way.getSelectedItemPosition());
	}

	@Test
	public void netValueLimitAndItsErrors() {
		final CalcJinZhiActivity a = Robolectric.setupActivity(CalcJinZhiActivity.class);
		type(a, R.id.tv_calc_balance, "1000");
		type(a, R.id.tv_calc_receive, "500");
		type(a, R.id.tv_calc_pay, "300");
		a.findViewById(R.id.tv_calc_commit).performClick();
		Net.await(() -> text(a, R.id.tv_calc_result).contains("1200"));
		assertEquals("您最多可以借 1200.00 元的借款", text(a, R.id.tv_calc_result));

		// an error reply shows the server's message
		type(a, R.id.tv_calc_pay, "abc");
		a.findViewById(R.id.tv_calc_commit).performClick();
		Net.await(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("格式不正确"));
		ShadowToast.reset();

		// a network failure shows the network-error toast
		StubServer.start().down = true;
		try {
			type(a, R.id.tv_calc_pay, "300");
			a.findViewById(R.id.tv_calc_commit).performClick();
			Net.await(() -> ShadowToast.getLatestToast() != null);
			assertEquals(a.getString(R.string.msg_bad_net), ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.start().down = false;
		}
	}

	@Test
	public void investmentReturnTypedIn() {
		final CalcRateActivity a = Robolectric.setupActivity(CalcRateActivity.class);
		final Spinner way = (Spinner) a.findViewById(R.id.tv_cal_repayType);
		Net.await(() -> way.getCount() > 1);
		type(a, R.id.invest_tender_money, "10000");
		type(a, R.id.tv_calc_apr, "12");
		type(a, R.id.tv_calc_deadline, "12");
		select((Spinner) a.findViewById(R.id.tv_calc_periodUnit), 1); // months
		select(way, 2); // 按月付息，到期还本
		type(a, R.id.tv_calc_bonus, "100"); // fixed bonus
		a.findViewById(R.id.tv_calc_commit).performClick();
		Net.await(() -> a.findViewById(R.id.computation_result).getVisibility() == View.VISIBLE);
		assertEquals("1200.00 元", text(a, R.id.tv_calc_interest));
		assertEquals("100.00 元", text(a, R.id.tv_calc_award));
		assertEquals("100.00 元", text(a, R.id.tv_calc_monPay));
		assertEquals("(扣除120.00元管理费)", text(a, R.id.tv_calc_serviceFee));
		assertEquals("11180.00 元", text(a, R.id.tv_calc_sum));
	}

	@Test
	public void investmentReturnPrefilledByItsCaller() {
		Intent intent = new Intent().putExtra("amount", "10000").putExtra("apr", "12").putExtra("deadline", "30")
				.putExtra("periodUnit", "1").putExtra("repayType", "1").putExtra("bonus_type", "2")
				.putExtra("award_scale", "1");
		final CalcRateActivity a = Robolectric.buildActivity(CalcRateActivity.class, intent).setup().get();
		Net.await(() -> a.findViewById(R.id.computation_result).getVisibility() == View.VISIBLE);
		// 30 days at 12 % are repaid in one go; the award is 1 % of the amount
		assertEquals("98.63 元", text(a, R.id.tv_calc_interest));
		assertEquals("100.00 元", text(a, R.id.tv_calc_award));
	}

	/** A tap on the repayment spinner while its methods still load lists each method once. */
	@Test
	public void repaymentMethodsAskedTwiceAreListedOnce() {
		final CalcHuanKuangActivity a;
		synchronized (StubServer.start()) { // the server answers only after the tap
			a = Robolectric.setupActivity(CalcHuanKuangActivity.class);
			a.findViewById(R.id.lv_cal_repayWay).dispatchTouchEvent(
					android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		}
		final Spinner way = (Spinner) a.findViewById(R.id.lv_cal_repayWay);
		Net.await(() -> way.getCount() > 1);
		final long end = System.currentTimeMillis() + 500;
		Net.await(() -> System.currentTimeMillis() > end);
		assertEquals(StubServer.start().store().repaymentMethods.size() + 1, way.getCount());
	}
}
