package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.manager.ToastManager;
import com.rennevel.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：同一图案（至少连接 4 个点）绘制两次，一致时保存并进入首页；
 * 太短时重画这一次，两次不一致时从第一次重新开始。
 */
public class CreateGesturePasswordActivity extends BaseActivity {

	private static final int MIN_CELLS = 4;

	private LockPatternView mLockPatternView;
	private TextView mHeaderText;
	/** 第一次绘制的图案；为 null 时在等第一次 */
	private List<LockPatternView.Cell> mFirstPattern;

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	private LockPatternView.OnPatternListener mPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			mHeaderText.setTextColor(Color.WHITE);
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern.size() < MIN_CELLS) {
				showWrong("至少连接" + MIN_CELLS + "个点，请重新绘制");
			} else if (mFirstPattern == null) {
				mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
				mHeaderText.setText("请再次绘制手势密码");
				mLockPatternView.clearPattern();
			} else if (mFirstPattern.equals(pattern)) {
				savePattern(pattern);
			} else {
				mFirstPattern = null;
				showWrong("与上次绘制不一致，请重新绘制");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.gesturepassword_create);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
	}

	@Override
	protected void init() {
		mLockPatternView.setOnPatternListener(mPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
	}

	/** 提示出错，错误图案显示 2 秒后清除 */
	private void showWrong(String text) {
		mHeaderText.setText(text);
		mHeaderText.setTextColor(Color.parseColor("#FFD39B"));
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
	}

	/** 保存图案，结束其他页面，进入首页 */
	private void savePattern(List<LockPatternView.Cell> pattern) {
		BaseApplication app = BaseApplication.getInstance();
		app.getLockPatternUtils().saveLockPattern(pattern);
		ToastManager.showShort(this, "手势密码设置成功");
		for (Activity activity : new ArrayList<Activity>(app.activitys)) {
			if (activity != this) {
				activity.finish();
			}
		}
		startActivity(new Intent(this, MainActivityChange.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
		super.onDestroy();
	}
}
