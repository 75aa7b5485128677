package com.rennevel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head picture of the personal settings screen: the same circle clipping as
 * CircleImageView.
 */
public class CircleImageView2 extends CircleImageView {

	public CircleImageView2(Context context) {
		this(context, null);
	}

	public CircleImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
