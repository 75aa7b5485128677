package com.rennevel.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the title bar. Emptying it tells the clear listener.
 */
public class SearchEditText extends EditText {

	public interface ClearAction {
		void onClear();
	}

	private ClearAction clearAction;

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0 && clearAction != null) {
					clearAction.onClear();
				}
			}
		});
	}

	public void setOnClearListener(ClearAction clearAction) {
		this.clearAction = clearAction;
	}
}
