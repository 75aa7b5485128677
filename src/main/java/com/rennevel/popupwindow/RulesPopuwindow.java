package com.rennevel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennevel.R;

/**
 * The invitation rules over the reward screen: the text set with setContent; a touch anywhere
 * closes it.
 */
public class RulesPopuwindow extends PopupWindow {

	private TextView rules_content;

	public RulesPopuwindow(Context context, Activity activity) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_rules, null);
		rules_content = (TextView) view.findViewById(R.id.rules_content);
		view.setOnClickListener(new View.OnClickListener() {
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

	public void setContent(String content) {
		rules_content.setText(content);
	}
}
