package com.rennevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rennevel.R;

/**
 * A thin horizontal bar with the percentage written where the filled part ends.
 */
public class NumberProgressBar extends View {

	private final int max = 100;
	private int progress;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textGap;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		textGap = barHeight * 2;
		reachedPaint.setColor(getResources().getColor(R.color.view_progress_reached));
		unreachedPaint.setColor(getResources().getColor(R.color.view_progress_unreached));
		textPaint.setColor(getResources().getColor(R.color.view_progress_reached));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	public int getMax() {
		return max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - textGap * 2;
		float centerY = getHeight() / 2f;
		float top = centerY - barHeight / 2;
		float reachedEnd = left + width * progress / max;
		if (progress > 0) {
			canvas.drawRect(left, top, reachedEnd, top + barHeight, reachedPaint);
		}
		float textX = reachedEnd + textGap;
		canvas.drawText(text, textX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textX + textWidth + textGap;
		if (unreachedStart < getWidth() - getPaddingRight()) {
			canvas.drawRect(unreachedStart, top, getWidth() - getPaddingRight(), top + barHeight, unreachedPaint);
		}
	}
}
