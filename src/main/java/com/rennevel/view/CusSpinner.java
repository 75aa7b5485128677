/*
 * Spinner subclass that adds nothing: each constructor passes its arguments to the matching
 * Spinner constructor, where mode picks a dialog or a dropdown popup.
 */
package com.rennevel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * rewrite spinner
 *
 */

@SuppressLint("NewApi")
public class CusSpinner extends Spinner {
	
	/**
	 * The constructors that take mode need a newer API level, which the NewApi suppression lets
	 * lint accept.
	 */
	public CusSpinner(Context context, int mode) {
		super(context, mode);
	}

	public CusSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}

	public CusSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CusSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusSpinner(Context context) {
		super(context);
	}

	
}
