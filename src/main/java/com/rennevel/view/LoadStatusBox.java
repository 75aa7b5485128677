package com.rennevel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rennevel.R;

/**
 * The box a screen shows while its data loads. loading() shows the progress and starts the load by
 * running the box's click listener; success() hides the box; failed() shows the error text, and a
 * click on it loads again.
 */
public class LoadStatusBox extends LinearLayout {

	private View progress;
	private View loadingText;
	private View errorText;
	private OnClickListener loadListener;
	private boolean failed;

	public LoadStatusBox(Context context) {
		this(context, null);
	}

	public LoadStatusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		inflate(context, R.layout.view_load_status_box, this);
		progress = findViewById(R.id.view_load_progress);
		loadingText = findViewById(R.id.view_load_text);
		errorText = findViewById(R.id.loadErrorText);
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the failed state answers a click: that is the retry.
				if (failed) {
					loading();
				}
			}
		});
	}

	/** The listener that loads the screen's data; the box runs it from loading(). */
	@Override
	public void setOnClickListener(OnClickListener l) {
		loadListener = l;
	}

	/** Shows the loading state and starts the load. */
	public void loading() {
		failed = false;
		setVisibility(VISIBLE);
		progress.setVisibility(VISIBLE);
		loadingText.setVisibility(VISIBLE);
		errorText.setVisibility(GONE);
		if (loadListener != null) {
			loadListener.onClick(this);
		}
	}

	/** The data is shown: the box goes away. */
	public void success() {
		failed = false;
		setVisibility(GONE);
	}

	/** Shows the error text (by default "加载失败，点击重试"); a click retries. */
	public void failed() {
		failed = true;
		setVisibility(VISIBLE);
		progress.setVisibility(GONE);
		loadingText.setVisibility(GONE);
		errorText.setVisibility(VISIBLE);
	}
}
