package com.rennevel.popupw;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rennevel.R;

/**
 * 首页合作平台广告弹窗：广告图（hyj_adv_jump）的点击交给调用者（它打开合作平台页面后关闭弹窗），“关闭”只关闭弹窗。
 */
public class HaoYiJieAdvertsingPopuwindow extends PopupWindow {

	public HaoYiJieAdvertsingPopuwindow(Activity context, View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_hyj_advertising, null);
		view.findViewById(R.id.hyj_adv_jump).setOnClickListener(listener);
		view.findViewById(R.id.hyj_adv_close).setOnClickListener(new View.OnClickListener() {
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
}
