package com.rennevel.popupwindow;

import android.view.View;

/**
 * Told which row of a popup's list was tapped.
 */
public interface OnRecyclerItemListener {

	void onItemClick(View view, int position);
}
