package com.rennevel.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shown by "忘记答案" on the security-question step: the answers cannot be recovered in the app,
 * so it tells the user to have customer service reset them.
 */
public class ForgetDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("忘记安全问题答案")
				.setMessage("安全问题的答案无法在手机上找回，请联系客服核实身份后为您重置安全问题。")
				.setPositiveButton("我知道了", null)
				.create();
	}
}
