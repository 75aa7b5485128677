package com.rennevel.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rennevel.R;

/**
 * Tells the user an operation failed; "知道了" (failure_btn) closes it and is passed on to the
 * caller's listener.
 */
public class HaoYiDaiDorrowFailurePopu extends PopupWindow {

	public HaoYiDaiDorrowFailurePopu(Activity context, final View.OnClickListener itemsOnClick) {
		super(context);
		View view = View.inflate(context, R.layout.popup_failure, null);
		view.findViewById(R.id.failure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}
}
