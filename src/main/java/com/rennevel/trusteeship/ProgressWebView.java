package com.rennevel.trusteeship;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top that follows the page's loading and hides at
 * 100; each progress step is also reported to the listener.
 */
public class ProgressWebView extends WebView {

	/** Told of each loading progress step (0-100). */
	public interface IProgressChangeLis {
		int getCurProgress(int progress);
	}

	private ProgressBar progressBar;
	private IProgressChangeLis listener;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(progressBar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					hideProgressBar();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				if (listener != null) {
					listener.getCurProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setProgressChangeListener(IProgressChangeLis listener) {
		this.listener = listener;
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}
}
