/*
 * Draws a rate label with a caption and two concentric 240° gauge arcs, a thin outer one and a
 * thick inner one, each a background arc with a progress arc over it. setDelta stores the target
 * and starts an animation of delta from 0 up to it, invalidating on every frame, and onDraw turns
 * delta (0 to 100) into a sweep of delta × 2.4 degrees.
 */
package com.rennevel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.rennevel.xy.R;

/**
 * 圆弧加载自定义view
 * 
 */

public class ArcProgressBar extends View {
	/** 完整弧度 */
	private static final int FULL_ANGLE = 240;
	/** 每段颜色 */
	private static final int[] SECTION_COLORS = { 0xFFFF0000, 0xFFFFFF00,
			0xFFFF0000 };
	/**
	 * The progress paints get red or a gradient in onDraw; the full paints draw the background
	 * arcs in home_progress_normal.
	 */
	private Paint mOutProPaint;
	private Paint mOutFullPaint;
	private Paint mProPaint;
	private Paint mFullPaint;
	private Paint mTextPaint;
	/**内弧形宽度*/
	private float mRingWidth = 65;
	/**外弧形宽度*/
	private float mOutRingWidth= 20;
	private Context mContext;
	/**
	 * Start angle in degrees, clockwise from 3 o'clock: -210 sits at the lower left, and a 240°
	 * sweep ends at 30°, which leaves a 120° gap at the bottom.
	 */
	private float mStart = -210;
	/**进度*/
	private float progress = 0;

	private int mHeight;

	private int mWidth;
	// 圆心的y坐标
	private int mYCenter;

	// 圆心的x坐标
	private int mXCenter;

	/**目标进度**/
	private float totalProgress;
	private String rate="";

	public ArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 of RoundProgressBar gives the inner ring width in pixels, falling back to 65
		// when the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		mRingWidth = a.getDimension(2, 65);
		// mContext and mRingWidth must be set before init, which reads both to build the paints.
		mContext = context;
		init();
	}

	public ArcProgressBar(Context context) {
		this(context, null);
	}

	public ArcProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		mProPaint = new Paint();
		mProPaint.setAntiAlias(true); // 消除锯齿
		mProPaint.setStyle(Style.STROKE); // 绘制空心圆或 空心矩形
		mProPaint.setStrokeWidth(mRingWidth);
		mProPaint.setColor(0xFFFF0000); // 设置进度的颜色
		mProPaint.setStrokeJoin(Paint.Join.ROUND); // 定义两个连接处的与部形状
		mProPaint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断电形状为圆头
		
		// 还原背景
		mFullPaint = new Paint();
		mFullPaint.setAntiAlias(true); // 消除锯齿
		mFullPaint.setStyle(Style.STROKE); // 绘制空心圆或 空心矩形
		mFullPaint.setStrokeWidth(mRingWidth+2);
		mFullPaint.setColor(mContext.getResources().getColor(
				com.rennevel.R.color.home_progress_normal));
		mFullPaint.setStrokeJoin(Paint.Join.ROUND); // 定义两个连接处的与部形状
		mFullPaint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断电形状为圆头
		// 外层还原背景
		mOutFullPaint = new Paint();
		mOutFullPaint.setAntiAlias(true); // 消除锯齿
		mOutFullPaint.setStyle(Style.STROKE); // 绘制空心圆或 空心矩形
		mOutFullPaint.setStrokeWidth(mOutRingWidth+2);
		mOutFullPaint.setColor(mContext.getResources().getColor(
				com.rennevel.R.color.home_progress_normal));
		mOutFullPaint.setStrokeJoin(Paint.Join.ROUND); // 定义两个连接处的与部形状
		mOutFullPaint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断电形状为圆头
		// 外层进度
		mOutProPaint = new Paint();
		mOutProPaint.setAntiAlias(true); // 消除锯齿
		mOutProPaint.setStyle(Style.STROKE); // 绘制空心圆或 空心矩形
		mOutProPaint.setStrokeWidth(mOutRingWidth);
		mOutProPaint.setColor(0xFFFF0000); // 设置进度的颜色
		mOutProPaint.setStrokeJoin(Paint.Join.ROUND); // 定义两个连接处的与部形状
		mOutProPaint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断电形状为圆头
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.BLACK);
	}

	/**
	 * Dip 转化成Pix
	 */
	private int dipToPx(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero; at density 1.5, 15 dip gives 22.5 + 0.5 = 23 px.
		return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 起始角度都是-210
		if (delta <= 0) {
			progress = totalProgress;
			delta = 0.01f;
		} else if (delta <= 0 || delta > 100) {
			progress = totalProgress;
			delta = totalProgress / 150.0f * 360;
		} else {
			progress = delta;
			delta = delta;
		}
		mTextPaint.setTextSize(getResources().getDimension(
				com.rennevel.R.dimen.text_size_larges));
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;
		String txt = rate + "%";
		float textWidth = mTextPaint.measureText(txt);
		mTextPaint.setColor(mContext.getResources().getColor(
				com.rennevel.R.color.text_orange));
		canvas.drawText(txt, mWidth / 2 - textWidth / 2, mHeight / 2, mTextPaint);
		txt = "年化收益";
		mTextPaint.setTextSize(getResources().getDimension(
				com.rennevel.R.dimen.text_size_smaller));
		textWidth = mTextPaint.measureText(txt);
		mTextPaint.setColor(mContext.getResources().getColor(
				com.rennevel.R.color.text_gray_normal));
		canvas.drawText(txt, mWidth / 2 - textWidth / 2, mHeight / 2 + 50,
				mTextPaint);
		// section is delta as a fraction of 100. Up to one third, the progress paints get one
		// solid color (transparent when section is exactly 0); beyond that, a gradient of 2 colors
		// (up to two thirds) or 3 colors is built from SECTION_COLORS.
		float section = delta / 100;
		
		if (section <= 1.0f / 3) {
			
			if (section!=0) {
				// 设置进度的颜色
				mProPaint.setColor(SECTION_COLORS[0]);
				mOutProPaint.setColor(SECTION_COLORS[0]);
			}else {
				// 设置进度的颜色
				mProPaint.setColor(0);
				mOutProPaint.setColor(0);
			}
		} else {
			int count = section <= 2.0f / 3 ? 2 : 3;
			int[] colors = new int[count];
			System.arraycopy(SECTION_COLORS, 0, colors, 0, count);
			// 这里没有做细致的处理，所以如果效果不是所预期的，要调试一下position的设置
			float[] positions = new float[count];
			if (count == 2) {
				positions[0] = 0;
				positions[1] = (1 - 2 * positions[0]);
			} else {
				positions[0] = 0;
				positions[1] = (33) / delta;
				positions[2] = (1 - 2 * positions[0]);
			}
			positions[positions.length - 1] = 1;

			// The gradient ends at an x that grows with section, so it stretches as progress
			// rises; the null positions spread the colors evenly, and MIRROR reflects it past its
			// end.
			LinearGradient shader = new LinearGradient(3, 3,
					(mWidth - 3) * section, mHeight - 3, colors, null,
					Shader.TileMode.MIRROR);
			mProPaint.setShader(shader);
			mOutProPaint.setShader(shader);
		}
		// Canvas对象的drawArc
		// 第一个参数RectF：RectF对象是一个矩形，该对象定义圆的形状及大小的界限。
		// 第二个参数Start：该参数表示将要绘制的那部分圆弧的起始点的角度。该角度是正向右边的中间点并沿顺时针旋转的；
		// 第三个参数Sweep：该参数表示要绘制圆弧的角度
		// 第四个参数useCenter：是否显示半径连接到圆心
		// 最后一个参数Paint：绘制圆弧时候使用的Paint对象。
		RectF mBigOval = new RectF(mRingWidth / 2, mRingWidth / 2, getWidth()
				- (mRingWidth + 1) / 2, getHeight() - (mRingWidth + 1) / 2);// 用于定义的圆弧的形状和大小的界限
		// Outer pair: the full 240° background first, then delta × 2.4° of progress drawn over it,
		// so delta 100 fills the whole arc; the bounds are inset by half the inner ring width.
		canvas.drawArc(mBigOval, mStart, FULL_ANGLE, false, mOutFullPaint);
		canvas.drawArc(mBigOval, mStart, (float) (delta * 2.4), false,
				mOutProPaint);
		// The inner oval sits a further 55 px in on each side and 80 px from the top, e.g. a top
		// of 80.65 when mRingWidth is 65.
		RectF mOval = new RectF(mRingWidth / 2 + 55, (mRingWidth) / 100 + 80,
				getWidth() - (mRingWidth + 1) / 2 - 55, getHeight()
						- (mRingWidth + 1) / 2 - 50);
		canvas.drawArc(mOval, mStart, FULL_ANGLE, false, mFullPaint);
		canvas.drawArc(mOval, mStart, (float) (delta * 2.4), false, mProPaint);
		super.onDraw(canvas);
	}

	public void setDelta(float delta, String rate2) {
		totalProgress = delta;
		rate = rate2;
		setCurrentCount(delta);

	}

	// 当前圆环进度
	private float delta = 0;

	public void setCurrentCount(float current) {
		// Each frame writes the animated value into delta and calls invalidate so onDraw repaints;
		// DecelerateInterpolator makes the arc grow fast, then slow.
		ValueAnimator anim = ValueAnimator.ofFloat(0, current).setDuration(3000);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				float curVal = (Float) animation.getAnimatedValue();
				delta = curVal;
				progress = curVal;
				invalidate();
			}
		});
		anim.setInterpolator(new DecelerateInterpolator());
		anim.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		Math.min(widthSize, heightSize);
		// Width: EXACTLY or AT_MOST takes the given size, UNSPECIFIED gives 0. Height: only
		// EXACTLY takes the given size, AT_MOST or UNSPECIFIED gives 15 dp, so the gauge needs an
		// exact height.
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			mWidth = widthSize;
		} else {
			mWidth = 0;
		}
		if (heightMode == MeasureSpec.AT_MOST
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);
		} else {
			mHeight = heightSize;
		}
		setMeasuredDimension(mWidth, mHeight);
	}

}
