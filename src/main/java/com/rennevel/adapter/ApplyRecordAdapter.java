/*
 * Backs a ListView with OverApplyRecord rows. Each row shows the amount prefixed with ￥, a MM-dd
 * date and a status icon taken from four drawables loaded once in the constructor. Records are
 * appended with addAll, and the caller must call notifyDataSetChanged afterwards because addAll
 * does not.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.OverApplyRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layout;
	private List<OverApplyRecord> data;
	private SimpleDateFormat form;
	/**
	 * Maps status codes to icons. Codes 0 to 3 each have a preloaded drawable; any other code
	 * gives null, which leaves the row with no icon.
	 */
	private Map<Integer, Drawable> drawMap;

	public ApplyRecordAdapter(Context mContext) {
		this.context = mContext;
		this.data = new ArrayList<>();
		this.layout = LayoutInflater.from(context);
		this.form = new SimpleDateFormat("MM-dd");
		Resources res = mContext.getResources();
		drawMap = new HashMap<>();
		drawMap.put(0, res.getDrawable(R.drawable.icon_reviewing));
		drawMap.put(1, res.getDrawable(R.drawable.icon_reviewed));
		drawMap.put(2, res.getDrawable(R.drawable.icon_reject));
		drawMap.put(3, res.getDrawable(R.drawable.icon_review_wait));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OverApplyRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's own id rather than its position, so ids stay stable as rows are
		// appended.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			// A row is inflated only when no view is recycled; the ViewHolder tag saves repeated
			// findViewById calls on reuse.
			convertView = layout.inflate(R.layout.list_record, null);
			vh = new ViewHolder();
			vh.amount = (TextView) convertView.findViewById(R.id.amount);
			vh.date = (TextView) convertView.findViewById(R.id.date);
			vh.state = (ImageView) convertView.findViewById(R.id.state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		OverApplyRecord aor = getItem(position);
		vh.amount.setText("￥" + aor.getAmount());
		// Only month and day are shown, so records from different years on the same day look the
		// same.
		vh.date.setText(form.format(aor.getTime().getTime()));
		vh.state.setImageDrawable(drawMap.get(aor.getStatus()));
		return convertView;
	}

	private class ViewHolder {
		TextView amount;
		TextView date;
		ImageView state;
	}

	/**
	 * Appends without notifying the list; the caller triggers the refresh.
	 */
	public void addAll(List<OverApplyRecord> list) {
		data.addAll(list);
	}
	
}
