package com.rennevel.popupw;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;

/**
 * Asks the user to confirm giving something up: a question, "取消" that closes the popup, and
 * "确定" (sure_bn) whose click goes to the caller's listener.
 */
public class CreditsEsamePopupwindow extends PopupWindow {

	private TextView question;

	public CreditsEsamePopupwindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = View.inflate(context, R.layout.popup_give_up, null);
		question = (TextView) view.findViewById(R.id.give_up_tv);
		Button sure = (Button) view.findViewById(R.id.sure_bn);
		sure.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancel_bn).setOnClickListener(new View.OnClickListener() {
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

	/** The question the popup asks. */
	public void giveUp(String text) {
		question.setText(text);
	}
}
