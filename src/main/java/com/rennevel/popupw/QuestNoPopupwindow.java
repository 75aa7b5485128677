package com.rennevel.popupw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;

/**
 * Full-screen popup over a dimmed background that tells the user the custody account is not open
 * yet. Its sure_bn goes to the caller's listener (which opens the account); its cancel closes it.
 */
public class QuestNoPopupwindow extends PopupWindow {

	private TextView content;

	public QuestNoPopupwindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.quest_no_popupwindow, null);
		content = (TextView) view.findViewById(R.id.quest_no_content);
		view.findViewById(R.id.sure_bn).setOnClickListener(itemsOnClick);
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

	/** The text shown above the buttons. */
	public void setContent02(String text) {
		content.setText(text);
	}
}
