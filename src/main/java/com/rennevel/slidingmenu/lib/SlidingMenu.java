package com.rennevel.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a left menu (behind), an optional right menu (secondary) and the content (above). Showing
 * a menu slides the content sideways to uncover it; tapping the content while a menu shows, or
 * dragging it back, returns to the content. With touch mode {@link #TOUCHMODE_FULLSCREEN} the
 * content can also be dragged open from anywhere on it.
 */
public class SlidingMenu extends ViewGroup {

	/** Mode: the drag opens the left menu. */
	public static final int LEFT = 0;
	/** Touch mode: the content can be dragged from anywhere on it; any other mode disables the drag. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int STATE_CONTENT = 0;
	private static final int STATE_MENU = 1;
	private static final int STATE_SECONDARY = 2;

	private final FrameLayout behind;
	private final FrameLayout secondary;
	private final FrameLayout above;
	private View secondaryMenu;

	private int state = STATE_CONTENT;
	private boolean slidingEnabled = true;
	private int mode = LEFT;
	private int touchModeAbove;
	/** Width of the content still visible when a menu shows, in pixels. */
	private int behindOffset;
	private float fadeDegree;
	private int shadowWidth;
	private float behindScrollScale;

	/** Current horizontal offset of the content: positive uncovers the left menu, negative the right. */
	private float offset;
	private ValueAnimator animator;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float downOffset;
	private boolean dragging;
	private boolean tracking;

	private final Paint fadePaint = new Paint();
	private final Paint shadowPaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		secondary = new FrameLayout(context);
		above = new FrameLayout(context);
		secondary.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(secondary);
		addView(above);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		fadePaint.setColor(Color.BLACK);
	}

	/** Puts the left menu view; without layout params of its own it fills the menu. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/** Puts the content view; without layout params of its own it fills the content. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	/** Inflates the right menu from a layout. */
	public void setSecondaryMenu(int layoutRes) {
		secondary.removeAllViews();
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutRes, secondary, false);
		secondary.addView(secondaryMenu);
	}

	/** The right menu view, or null until one is set. */
	public View getSecondaryMenu() {
		return secondaryMenu;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/**
	 * Width of the content left in sight when a menu shows. Its one caller passes pixels (an
	 * eighth of the screen width), so the value is taken as pixels.
	 */
	public void setBehindOffsetRes(int offset) {
		behindOffset = offset;
		requestLayout();
	}

	/** How dark the menu is while covered: 0 keeps it clear, 1 makes it black when closed. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Width in pixels of the shadow drawn along the content's edge. */
	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	/** How far the menu moves along with the content: 0 keeps it still, 1 moves it as far. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	/** True when either menu shows. */
	public boolean isMenuShowing() {
		return state != STATE_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return state == STATE_SECONDARY;
	}

	public void showMenu() {
		moveTo(STATE_MENU);
	}

	public void showSecondaryMenu() {
		moveTo(STATE_SECONDARY);
	}

	public void showContent() {
		moveTo(STATE_CONTENT);
	}

	/** Shows the content when a menu shows, otherwise the left menu. */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float offsetOf(int s) {
		return s == STATE_MENU ? menuWidth() : s == STATE_SECONDARY ? -menuWidth() : 0;
	}

	private void moveTo(int s) {
		state = s;
		if (s == STATE_MENU) {
			behind.setVisibility(View.VISIBLE);
			secondary.setVisibility(View.INVISIBLE);
		} else if (s == STATE_SECONDARY) {
			secondary.setVisibility(View.VISIBLE);
			behind.setVisibility(View.INVISIBLE);
		}
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, offsetOf(s));
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setOffset((Float) a.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(float x) {
		offset = x;
		above.setTranslationX(x);
		int w = menuWidth();
		behind.setTranslationX(-(w - Math.max(x, 0)) * behindScrollScale);
		secondary.setTranslationX((w + Math.min(x, 0)) * behindScrollScale);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		int menuSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - behindOffset), MeasureSpec.EXACTLY);
		behind.measure(menuSpec, hSpec);
		secondary.measure(menuSpec, hSpec);
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		behind.layout(0, 0, behind.getMeasuredWidth(), h);
		secondary.layout(w - secondary.getMeasuredWidth(), 0, w, h);
		above.layout(0, 0, w, h);
		if (!dragging && (animator == null || !animator.isRunning())) {
			setOffset(offsetOf(state));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = menuWidth();
		if (offset == 0 || w == 0) {
			return;
		}
		int h = getHeight();
		float open = Math.abs(offset) / w;
		fadePaint.setAlpha((int) (fadeDegree * (1 - open) * 255));
		float edge = offset > 0 ? offset : getWidth() + offset;
		if (offset > 0) {
			canvas.drawRect(0, 0, edge, h, fadePaint);
			shadow(canvas, edge - shadowWidth, edge, Color.TRANSPARENT, 0x66000000);
		} else {
			canvas.drawRect(edge, 0, getWidth(), h, fadePaint);
			shadow(canvas, edge, edge + shadowWidth, 0x66000000, Color.TRANSPARENT);
		}
	}

	private void shadow(Canvas canvas, float left, float right, int from, int to) {
		if (shadowWidth <= 0) {
			return;
		}
		shadowPaint.setShader(new LinearGradient(left, 0, right, 0, from, to, Shader.TileMode.CLAMP));
		canvas.drawRect(left, 0, right, getHeight(), shadowPaint);
	}

	/** True when x falls on the visible part of the content. */
	private boolean onContent(float x) {
		return x >= offset && x < offset + getWidth();
	}

	/** The content can be dragged open only from the content state, towards the left menu. */
	private boolean canDragOpen() {
		return slidingEnabled && touchModeAbove == TOUCHMODE_FULLSCREEN && mode == LEFT;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset;
			dragging = false;
			tracking = state != STATE_CONTENT ? onContent(downX) : canDragOpen();
			// A touch on the content while a menu shows belongs to the menu, not to the content.
			return state != STATE_CONTENT && tracking;
		case MotionEvent.ACTION_MOVE:
			if (tracking && startsDrag(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
				&& (state != STATE_CONTENT || dx > 0)) {
			dragging = true;
			if (animator != null) {
				animator.cancel();
			}
			behind.setVisibility(state == STATE_SECONDARY ? View.INVISIBLE : View.VISIBLE);
			secondary.setVisibility(state == STATE_SECONDARY ? View.VISIBLE : View.INVISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && tracking) {
				startsDrag(ev);
			}
			if (dragging) {
				float lo = state == STATE_SECONDARY ? -menuWidth() : 0;
				float hi = state == STATE_SECONDARY ? 0 : menuWidth();
				setOffset(Math.max(lo, Math.min(hi, downOffset + ev.getX() - downX)));
			}
			return tracking;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				boolean open = Math.abs(offset) > menuWidth() / 2f;
				moveTo(open ? (state == STATE_SECONDARY ? STATE_SECONDARY : STATE_MENU) : STATE_CONTENT);
			} else if (tracking && state != STATE_CONTENT) {
				showContent();
			}
			tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				moveTo(state);
			}
			tracking = false;
			return true;
		default:
			return tracking;
		}
	}
}
