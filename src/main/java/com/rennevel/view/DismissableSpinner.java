package com.rennevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner whose open drop-down its screen can close, through the now public
 * onDetachedFromWindow.
 */
public class DismissableSpinner extends Spinner {

	public DismissableSpinner(Context context) {
		super(context);
	}

	public DismissableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
