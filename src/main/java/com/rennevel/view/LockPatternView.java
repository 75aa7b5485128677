package com.rennevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：绘制 3×3 圆点与连线，处理触摸并通过 OnPatternListener 回报图案
 */
public class LockPatternView extends View {

	/** 九宫格中的一个格子，实例按行列缓存，可直接用 == 比较 */
	public static class Cell {
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/** row、column 取值 0..2 */
		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in range 0-2");
			}
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** Correct：正常（蓝色）；Animate：循环回放已设置的图案；Wrong：错误（红色） */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/** 图案绘制过程的回调；回调中的列表是副本，可直接保存 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_DOT = Color.parseColor("#BBBBBB");
	private static final int COLOR_BLUE = Color.parseColor("#3F8EF0");
	private static final int COLOR_RED = Color.parseColor("#F04848");
	/** Animate 模式下每连到一个点所用的时间 */
	private static final int MILLIS_PER_CELL = 700;
	private static final float HIT_FACTOR = 0.35f;
	private static final float RING_FACTOR = 0.3f;
	private static final float DOT_FACTOR = 0.1f;
	private static final float LINE_FACTOR = 0.05f;

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mDrawn = new boolean[3][3];
	private OnPatternListener mListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mPatternInProgress = false;
	private boolean mTactileFeedback = true;
	private long mAnimateStart;
	private float mTouchX = -1, mTouchY = -1;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactileFeedback = enabled;
	}

	/** 设置显示模式；Animate 需先有图案（setPattern） */
	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		if (mode == DisplayMode.Animate) {
			mAnimateStart = SystemClock.uptimeMillis();
		}
		invalidate();
	}

	/** 显示指定的图案（如创建手势时回显） */
	public void setPattern(DisplayMode mode, List<Cell> pattern) {
		resetPattern();
		for (Cell cell : pattern) {
			mPattern.add(cell);
			mDrawn[cell.getRow()][cell.getColumn()] = true;
		}
		setDisplayMode(mode);
	}

	/** 清除图案并回到 Correct 模式（不触发 onPatternCleared） */
	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	private void resetPattern() {
		mPattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mDrawn[r][c] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
	}

	/** 禁用时丢弃正在绘制的图案，之后不再接受输入 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled && mPatternInProgress) {
			resetPattern();
			invalidate();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec), w = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		int side;
		if (wMode == MeasureSpec.UNSPECIFIED && hMode == MeasureSpec.UNSPECIFIED) {
			side = (int) (300 * getResources().getDisplayMetrics().density);
		} else if (wMode == MeasureSpec.UNSPECIFIED) {
			side = h;
		} else if (hMode == MeasureSpec.UNSPECIFIED) {
			side = w;
		} else {
			side = Math.min(w, h);
		}
		setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? w : side,
				hMode == MeasureSpec.EXACTLY ? h : side);
	}

	/** 每个格子的边长（网格在内容区内居中且为正方形） */
	private float squareSize() {
		int cw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ch = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.max(0, Math.min(cw, ch)) / 3f;
	}

	private float centerX(int column) {
		float sq = squareSize();
		int cw = getWidth() - getPaddingLeft() - getPaddingRight();
		return getPaddingLeft() + (cw - sq * 3) / 2 + column * sq + sq / 2;
	}

	private float centerY(int row) {
		float sq = squareSize();
		int ch = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (ch - sq * 3) / 2 + row * sq + sq / 2;
	}

	/** 返回 (x, y) 命中的格子，未命中返回 null */
	private Cell detectCell(float x, float y) {
		float radius = squareSize() * HIT_FACTOR;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c), dy = y - centerY(r);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		mDrawn[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mListener != null) {
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	/** 处理一个触摸点：命中新格子时加入（连同被跨过的中间格子） */
	private void handleTouchPoint(float x, float y) {
		Cell cell = detectCell(x, y);
		if (cell == null || mDrawn[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!mPatternInProgress) {
			mPatternInProgress = true;
			mDisplayMode = DisplayMode.Correct;
			if (mListener != null) {
				mListener.onPatternStart();
			}
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dCol = cell.getColumn() - last.getColumn();
			if (dRow % 2 == 0 && dCol % 2 == 0) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dCol / 2);
				if (!mDrawn[middle.getRow()][middle.getColumn()]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		if (mTactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				boolean hadPattern = !mPattern.isEmpty();
				resetPattern();
				handleTouchPoint(event.getX(), event.getY());
				if (!mPatternInProgress && hadPattern && mListener != null) {
					mListener.onPatternCleared();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getHistorySize(); i++) {
					handleTouchPoint(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				handleTouchPoint(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				if (mPatternInProgress) {
					handleTouchPoint(event.getX(), event.getY());
					mPatternInProgress = false;
					if (mListener != null) {
						mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mPatternInProgress) {
					resetPattern();
					if (mListener != null) {
						mListener.onPatternCleared();
					}
				}
				break;
			default:
				return true;
		}
		mTouchX = event.getX();
		mTouchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float sq = squareSize();
		if (sq <= 0) {
			return;
		}
		int color = mDisplayMode == DisplayMode.Wrong ? COLOR_RED : COLOR_BLUE;
		int count = mPattern.size();
		float progress = 0;
		if (mDisplayMode == DisplayMode.Animate && count > 0) {
			// 循环回放：每 MILLIS_PER_CELL 多连一个点，全部连完后停留一个周期再重来
			long elapsed = SystemClock.uptimeMillis() - mAnimateStart;
			long step = elapsed / MILLIS_PER_CELL % (count + 1);
			progress = (elapsed % MILLIS_PER_CELL) / (float) MILLIS_PER_CELL;
			count = (int) Math.min(step + 1, count);
			if (step + 1 >= mPattern.size()) {
				progress = 0;
			}
			postInvalidateOnAnimation();
		}

		mPathPaint.setColor(color);
		mPathPaint.setAlpha(160);
		mPathPaint.setStrokeWidth(sq * LINE_FACTOR);
		for (int i = 1; i < count; i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
					centerX(b.getColumn()), centerY(b.getRow()), mPathPaint);
		}
		if (count > 0) {
			Cell last = mPattern.get(count - 1);
			float lx = centerX(last.getColumn()), ly = centerY(last.getRow());
			if (progress > 0) {
				Cell next = mPattern.get(count);
				canvas.drawLine(lx, ly, lx + (centerX(next.getColumn()) - lx) * progress,
						ly + (centerY(next.getRow()) - ly) * progress, mPathPaint);
			} else if (mPatternInProgress) {
				canvas.drawLine(lx, ly, mTouchX, mTouchY, mPathPaint);
			}
		}

		mRingPaint.setStrokeWidth(Math.max(1f, sq * 0.02f));
		boolean[][] shown = new boolean[3][3];
		for (int i = 0; i < count; i++) {
			shown[mPattern.get(i).getRow()][mPattern.get(i).getColumn()] = true;
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				int cellColor = shown[r][c] ? color : COLOR_DOT;
				mRingPaint.setColor(cellColor);
				mDotPaint.setColor(cellColor);
				float x = centerX(c), y = centerY(r);
				canvas.drawCircle(x, y, sq * RING_FACTOR, mRingPaint);
				canvas.drawCircle(x, y, sq * DOT_FACTOR * (shown[r][c] ? 1.3f : 1f), mDotPaint);
			}
		}
	}
}
