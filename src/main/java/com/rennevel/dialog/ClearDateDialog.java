package com.rennevel.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A date picker with a third button, "清除", that tells its OnCleared to clear the date field.
 */
public class ClearDateDialog extends DatePickerDialog {

	/** Told when the user clears the date. */
	public interface OnCleared {
		void onclear();
	}

	private OnCleared onCleared;

	public ClearDateDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
		setButton(BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onCleared != null) {
					onCleared.onclear();
				}
			}
		});
	}

	public void setOnCleared(OnCleared onCleared) {
		this.onCleared = onCleared;
	}
}
