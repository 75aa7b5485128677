/*
 * Keeps the host activity, cast to FragmentActivity, in parent once the fragment is attached.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment2 extends Fragment {
	protected FragmentActivity parent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (FragmentActivity) activity;
	}

}
