/*
 * Adapter over a caller-supplied list of StuffInApplyRecord. Each list_review row shows the item's
 * name and status text, and its button is always hidden. curPosition is set to 0 in the
 * constructor and returned by getCurPositino.
 */
package com.rennevel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.StuffInApplyRecord;

import java.util.List;

public class ApplyRecordStuff extends BaseAdapter {

	private List<StuffInApplyRecord> data;
	private Context context;
	private LayoutInflater layout;
	private Dialog dialog;
	private int curPosition;

	public ApplyRecordStuff(Context ct, List<StuffInApplyRecord> list) {
		this.context = ct;
		this.layout = LayoutInflater.from(context);
		// Keeps the caller's list itself, so changes the caller makes appear after
		// notifyDataSetChanged.
		this.data = list;
		this.curPosition = 0;
	}

	public int getCurPositino() {
		return this.curPosition;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public StuffInApplyRecord getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the items, not from positions.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = this.layout.inflate(R.layout.list_review, null);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_one);
			vh.mage = (TextView) convertView.findViewById(R.id.mage);
			vh.bn = (ImageButton) convertView.findViewById(R.id.bn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv.setText(this.data.get(position).getName());
		vh.mage.setText(this.data.get(position).getStrStatus());
		// INVISIBLE hides the button but keeps its space, so every row keeps the same layout.
		vh.bn.setVisibility(View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		private TextView tv;
		private TextView mage;
		private ImageButton bn;
	}
}
