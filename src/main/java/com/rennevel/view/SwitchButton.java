package com.rennevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.rennevel.R;

/**
 * An on/off switch: a rounded track, green when checked, with the knob at the right; a click
 * toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int width;
	private final int height;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		width = (int) (50 * density);
		height = (int) (30 * density);
		thumbPaint.setColor(getResources().getColor(R.color.view_switch_thumb));
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		track.set(0, 0, getWidth(), h);
		trackPaint.setColor(getResources().getColor(isChecked() ? R.color.view_switch_on : R.color.view_switch_off));
		canvas.drawRoundRect(track, radius, radius, trackPaint);
		float cx = isChecked() ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - h / 15, thumbPaint);
	}
}
