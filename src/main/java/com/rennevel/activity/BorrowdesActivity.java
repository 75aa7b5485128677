package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.PersonUtils;

/**
 * 借款账单-借款描述: the loan of a borrowing bill as BorrowBillDetailActivity passes it in its
 * extras (title, amount, principal and interest, rate, periods paid and left).
 */
public class BorrowdesActivity extends BaseActivity {

	private static final String[][] ROWS = { { "借款标题", "bid_title", "" }, { "借款金额", "loan_amount", " 元" },
			{ "应还本息", "loan_principal_interest", " 元" }, { "年利率", "apr", " %" },
			{ "本期应还", "current_pay_amount", " 元" }, { "当前期数", "current_period", " 期" },
			{ "已还期数", "has_payed_periods", " 期" }, { "剩余期数", "loan_periods", " 期" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_detail);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, "借款描述", true, 0, R.string.tv_back, 0);
		Bundle extras = getIntent().getExtras();
		StringBuilder text = new StringBuilder("<div>");
		for (String[] row : ROWS) {
			Object value = extras == null ? null : extras.get(row[1]);
			text.append(PersonUtils.gethtmlText("#333333", (text.length() > 5 ? "<br/>" : "") + row[0] + "：",
					"#666666", (value == null ? "--" : value + row[2])));
		}
		text.append("</div>");
		((TextView) findViewById(R.id.cur_common_content)).setText(Html.fromHtml(text.toString()));
	}
}
