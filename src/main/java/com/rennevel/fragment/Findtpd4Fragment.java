/*
 * Shows a page confirming that the password was changed, with one OK button that closes the
 * hosting activity with a fade. onAttach stores the host activity so the click handler can reach
 * it.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennevel.R;

/**
 * 修改密码成功页面
 */
public class Findtpd4Fragment extends Fragment {


	private FragmentActivity act;

	public static Findtpd4Fragment getNewInstance(Bundle bundle) {
		Findtpd4Fragment ff = new Findtpd4Fragment();
		return ff;
	}
	// 声明被引用的Activity，涉及到通信。
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		act = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_find_tpd4, container, false);
		v.findViewById(R.id.find_tpw_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						act.finish();
						// This runs right after finish so that the fade replaces the default exit
						// animation.
						act.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
		return v;
	}
}
