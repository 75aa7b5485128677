package com.rennevel.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;

/**
 * Tells the user the repayment went through, with the server's message. A touch on the dimmed
 * background (ll_all) or on the box (ll_pop) goes to the host's listener, which closes it.
 */
public class RepaymentSuccessPopuwindow extends PopupWindow {

	private TextView success_tv;

	public RepaymentSuccessPopuwindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_repayment_success, null);
		success_tv = (TextView) view.findViewById(R.id.success_tv);
		view.findViewById(R.id.ll_all).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.ll_pop).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}

	public void setSuccess(String msg) {
		success_tv.setText(msg);
	}
}
