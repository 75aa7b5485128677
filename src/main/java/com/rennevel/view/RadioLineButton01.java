/*
 * RadioButton that, while checked, draws a btn_blue02 bar along its bottom edge over its normal
 * drawing; when unchecked it looks like a plain RadioButton.
 */
package com.rennevel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.rennevel.R;
import com.rennevel.manager.Utils;

/**
 * 此类是一个带有横线的单选框radioButton（实现在选中的时候，底部会画出一根第轴线；默认情况下只画了一根水平的线）
 * 
 * 
 */
@SuppressLint("DrawAllocation")
public class RadioLineButton01 extends RadioButton {
	/** 画下滑线的高度 */
	private static final int LINE_HEIGHT = 2;
	
	public RadioLineButton01(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RadioLineButton01(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RadioLineButton01(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn after super so the bar lies over the button's own content.
		super.onDraw(canvas);

		if (isChecked()) {
			Paint p = new Paint();// 画笔
			p.setColor(getResources().getColor(R.color.btn_blue02));
			float lineHeight = Utils.dpToPx(getContext(),LINE_HEIGHT);
			float width = getWidth();
			float center = 0;
			float textWidth = getPaint().measureText(getText().toString());
			center = 0;
			// The bar runs from x = center to width − center, and center stays 0, so it covers the
			// full width and the bottom lineHeight pixels.
			canvas.drawRect(center, getHeight() - lineHeight, width - center,
					getHeight(), p);
		}
	}

}
