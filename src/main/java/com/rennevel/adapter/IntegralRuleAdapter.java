/*
 * Shows credit-point rules. Row titles and notes come from two string arrays, and the values come
 * from a list that add fills from an IntegralRule. Row 0 uses its note as a format string for the
 * audit item count and shows a blue link that opens ReviewRuleActivity; other rows show their note
 * and value. getCount follows the value list, so the list is empty until add runs and then has six
 * rows. add does not notify, so the caller calls notifyDataSetChanged afterwards.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.activity.ReviewRuleActivity;
import com.rennevel.entity.IntegralRule;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleAdapter extends BaseAdapter {

	private LayoutInflater layout;
	/**
	 * Both arrays are indexed by row position and need at least as many entries as the value list
	 * holds.
	 */
	private String[] title, note;
	private List<String> data;
	private Context context;

	public IntegralRuleAdapter(Context ct) {
		context = ct;
		title = ct.getResources().getStringArray(R.array.credit_integral);
		note = ct.getResources().getStringArray(R.array.credit_integral_note);
		layout = LayoutInflater.from(ct);
		data = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// The count is 0 until add is called, then 6.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are built only from the arrays and the value list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = layout.inflate(R.layout.integral_rule,
			null);
			vh = new ViewHolder();
			vh.title = (TextView) v.findViewById(R.id.textView1);
			vh.note = (TextView) v.findViewById(R.id.two);
			vh.core = (TextView) v.findViewById(R.id.three);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		vh.title.setText(title[position]);
		// note[0] is a format string, and the audit item count from data.get(0) fills its
		// placeholder.
		if (position == 0) {
			vh.note.setText(String.format(note[0],
			data.get(0)));
			vh.core.setTextColor(Color.BLUE);
			vh.core.setText(R.string.ckjfmx);
			vh.core.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(context,
					ReviewRuleActivity.class);
					context.startActivity(it);
				}
			});
		} else {
			vh.note.setText(note[position]);
			vh.core.setText(data.get(position));
		}
		return v;
	}

	private class ViewHolder {
		TextView title;
		TextView note;
		TextView core;
	}

	/**
	 * Clears the previous values first, so repeated calls replace rather than append. Six values
	 * are added in fixed row order: a bare count, then four point values with the "分" suffix, then
	 * a credit limit with "元".
	 */
	public void add(IntegralRule rule) {
		data.clear();
		data.add(rule.getAuditItemCount() + "");
		data.add(rule.getNormalPayPoints() + "分");
		data.add(rule.getFullBidPoints() + "分");
		data.add(rule.getInvestpoints() + "分");

		data.add(rule.getOverDuePoints() + "分");
		data.add(rule.getCreditLimit() + "元");
	}

}
