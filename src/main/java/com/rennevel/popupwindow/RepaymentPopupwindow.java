package com.rennevel.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;

/**
 * Asks the user to confirm a repayment: the total, the repayment method and the account it is
 * paid from. "立即还款" (confirm_btn_now) goes to the host's listener; "取消" closes the window.
 */
public class RepaymentPopupwindow extends PopupWindow {

	private TextView total_tv, type_tv, bank_tv;

	public RepaymentPopupwindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_repayment, null);
		total_tv = (TextView) view.findViewById(R.id.total_tv);
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		bank_tv = (TextView) view.findViewById(R.id.bank_tv);
		Button confirm = (Button) view.findViewById(R.id.confirm_btn_now);
		confirm.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}

	/** The total (with its unit), the repayment method and the paying account, shown as given. */
	public void setContent(String total, String repaymentType, String bank) {
		total_tv.setText(total);
		type_tv.setText(repaymentType);
		bank_tv.setText(bank);
	}
}
