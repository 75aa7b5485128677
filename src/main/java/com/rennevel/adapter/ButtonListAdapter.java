/*
 * Shows one row per entry of the left array, with that string as the title. When a right array is
 * given and its entry at the same position is non-empty, that entry goes into the description
 * view.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

public class ButtonListAdapter extends BaseAdapter {

	private Context con;
	/**
	 * Its length sets the row count, so a non-null right array needs at least as many entries.
	 */
	private String[] leftText;
	private String[] rightText;
	private LayoutInflater lay;

	public ButtonListAdapter(Context context, String[] left, String[] right) {
		con = context;
		lay = LayoutInflater.from(con);
		leftText = left;
		rightText = right;
	}

	@Override
	public int getCount() {
		return leftText.length;
	}

	@Override
	public Object getItem(int position) {
		return leftText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call instead of reusing convertView. As a result, an empty
		// or absent right entry leaves the description at the layout's default text.
		View mLinear = null;
		mLinear = lay.inflate(R.layout.item_bntool, null);
		TextView title = (TextView) mLinear.findViewById(R.id.bnTitle);
		title.setText(leftText[position]);
		TextView des = (TextView) mLinear.findViewById(R.id.description);
		if (rightText != null && !TextUtils.isEmpty(rightText[position])) {
			des.setText(rightText[position]);
		}
		return mLinear;
	}
}
