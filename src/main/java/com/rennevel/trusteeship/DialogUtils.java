package com.rennevel.trusteeship;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Plain prompts of the custody (trusteeship) flow; a button first closes the dialog, then runs its
 * listener with the button as the view.
 */
public class DialogUtils {

	/**
	 * A message with one "确定" button.
	 */
	public static Dialog getCommonDialog(Context context, String msg, View.OnClickListener listener) {
		return getCommonDialog(context, msg, listener, "确定");
	}

	/**
	 * A message with one button of the given text; listener may be null.
	 */
	public static Dialog getCommonDialog(Context context, String msg, View.OnClickListener listener, String button) {
		return new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(button, click(listener))
				.create();
	}

	/**
	 * A message under an optional title (null for none) with "取消" and "确定" buttons.
	 */
	public static Dialog getCommDialog(Context context, String title, String msg,
			View.OnClickListener cancelListener, View.OnClickListener okListener) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setNegativeButton("取消", click(cancelListener))
				.setPositiveButton("确定", click(okListener))
				.create();
	}

	private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		};
	}
}
