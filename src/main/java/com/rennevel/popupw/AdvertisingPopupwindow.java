package com.rennevel.popupw;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rennevel.R;

/**
 * 广告弹窗：广告图（adv_img）的点击交给调用者，“关闭”只关闭弹窗。
 */
public class AdvertisingPopupwindow extends PopupWindow {

	public AdvertisingPopupwindow(Activity context, View.OnClickListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_advertising, null);
		view.findViewById(R.id.adv_img).setOnClickListener(listener);
		view.findViewById(R.id.adv_close).setOnClickListener(new View.OnClickListener() {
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
