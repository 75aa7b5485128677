package com.rennevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rennevel.R;

/**
 * A ring filled clockwise from the top as far as the progress (out of 100), with the percentage
 * in the middle. Layouts may set the ring colours and width (attrs RoundProgressBar).
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float ringWidth;
	private double progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		ringWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		ringPaint.setColor(a.getColor(R.styleable.RoundProgressBar_roundColor,
				getResources().getColor(R.color.view_progress_unreached)));
		progressPaint.setColor(a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
				getResources().getColor(R.color.view_progress_reached)));
		a.recycle();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ringWidth);
		textPaint.setColor(progressPaint.getColor());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/** Sets the progress in percent, e.g. 87.6. */
	public void setNewProgress(double progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - ringWidth / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		canvas.drawArc(oval, -90, (float) (360 * progress / MAX), false, progressPaint);
		String text = (int) progress + "%";
		canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
