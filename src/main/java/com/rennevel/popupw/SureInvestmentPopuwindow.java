package com.rennevel.popupw;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;

/**
 * 确认投资弹窗：标名、投资金额、使用的福利、预期收益和合计。“确认投资”（sure_bn）交给调用者，
 * “取消”只关闭弹窗。
 */
public class SureInvestmentPopuwindow extends PopupWindow {

	private TextView title_tv;
	private TextView amount_tv;
	private TextView welfare_label_tv;
	private TextView welfare_tv;
	private TextView income_tv;
	private TextView total_tv;

	public SureInvestmentPopuwindow(Activity context, View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_sure_investment, null);
		title_tv = (TextView) view.findViewById(R.id.sure_title_tv);
		amount_tv = (TextView) view.findViewById(R.id.sure_amount_tv);
		welfare_label_tv = (TextView) view.findViewById(R.id.sure_welfare_label_tv);
		welfare_tv = (TextView) view.findViewById(R.id.sure_welfare_tv);
		income_tv = (TextView) view.findViewById(R.id.sure_income_tv);
		total_tv = (TextView) view.findViewById(R.id.sure_total_tv);
		view.findViewById(R.id.sure_bn).setOnClickListener(listener);
		view.findViewById(R.id.sure_cancel_bn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x99000000));
	}

	/** 标名、投资金额、福利（及其标签，如“使用福利：”）、预期收益、合计收益。 */
	public void setContent(String title, String amount, String welfare, String income, String welfareLabel,
			String total) {
		title_tv.setText(title);
		amount_tv.setText(amount);
		welfare_label_tv.setText(welfareLabel);
		welfare_tv.setText(welfare);
		income_tv.setText(income);
		total_tv.setText(total);
	}
}
