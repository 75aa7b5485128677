/*
 * Builds and immediately shows an AlertDialog filled with a custom layout of one message label and
 * one button; callers set the message and click handler, then call dismiss to close it.
 */
package com.rennevel.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennevel.R;

public class LoginDialog {
	AlertDialog alertDialog;
	private TextView messageTv;
	private Button positiveBtn;
	private Context context;

	public LoginDialog(Context context) {
		this.context = context;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The layout is set only after show(), so it replaces the dialog's default content instead
		// of being overwritten by it.
		window.setContentView(R.layout.login_dialog);

		messageTv = (TextView) window.findViewById(R.id.login_dialog_message);
		positiveBtn = (Button) window.findViewById(R.id.login_dialog_button);
	}
	
	public void setMessageTv(String message) {
		messageTv.setText(message);
	}
	
	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveBtn.setOnClickListener(listener);
	}
	
	public void dismiss() {
		alertDialog.dismiss();
	}
	
}
