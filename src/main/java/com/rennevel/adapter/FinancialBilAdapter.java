/*
 * Shows a bill list in which null entries in data act as section headers, and non-null
 * FinancialBilData entries are bill rows. isEnabled makes the header rows unclickable. getView
 * builds each header as a plain LinearLayout labelled from financeGroup at the same position, and
 * inflates item_borrow_bill for bill rows, recycled through a tagged ViewHolder. The caller must
 * keep the data list and the position-keyed header map aligned, because a header's label is looked
 * up by the index of its null entry.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.FinancialBilData;
import com.rennevel.manager.Utils;

import java.util.List;
import java.util.Map;

public class FinancialBilAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context c;
	private List<FinancialBilData> data;
	private Map<Integer, String> financeGroup;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public FinancialBilAdapter(Context context,
			List<FinancialBilData> data, Map<Integer, String> group) {
		inflater = LayoutInflater.from(context);
		this.c = context;
		this.data = data;
		this.financeGroup = group;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean isEnabled(int position) {
		// Null entries are headers, so only real bills can be clicked.
		return (data.get(position) != null ? true : false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (data.get(position) == null) {
			// Header views are built fresh on each call and carry no tag, which is why the bill
			// branch checks getTag before reusing a convertView.
			LinearLayout line = new LinearLayout(c);
			line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			line.setBackgroundColor(c.getResources().getColor(R.color.app_bg));
			line.setPadding(15, 15, 0, 15);
			TextView text = new TextView(c);
			// The label is the map entry for this exact list position; for example, a null at
			// index 0 shows financeGroup.get(0).
			text.setText(financeGroup.get(position));
			line.addView(text);
			convertView = line;
		} else {
			ViewHolder holder = null;
			// A recycled header comes back without a ViewHolder, so it is replaced by a newly
			// inflated bill row instead of being cast.
			if (convertView != null && convertView.getTag() != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_borrow_bill, null);
				holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);
				holder.tv_yuqi_type = (TextView) convertView.findViewById(R.id.tv_yuqi_type);
				holder.tv_normal_type = (TextView) convertView.findViewById(R.id.tv_normal_type);
				holder.tv_borrow_num = (TextView) convertView.findViewById(R.id.tv_borrow_num);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			}
			holder.tv_bill_title.setText(data.get(position).getTitle());
			int status = data.get(position).getStatus();
			// Statuses -2, -3, -4 and -6 show the overdue badge; every other status hides it,
			// which also resets recycled rows.
			if (status == -2 || status == -3 || status == -4 || status == -6){
				holder.tv_yuqi_type.setText("逾");
				holder.tv_yuqi_type.setVisibility(View.VISIBLE);
			} else
				holder.tv_yuqi_type.setVisibility(View.GONE);
			// Statuses -3, -4 and 0 get the orange-selector label, -7 gets the bg_main_normal
			// label, and every other status, including -2 and -6, gets the red label. So -3 shows
			// both the badge and the orange label, while -2 shows the badge with the red label.
			if (status == -3 || status == -4 || status == 0) {
				holder.tv_normal_type.setText("已收款");
				holder.tv_normal_type
						.setBackgroundResource(R.drawable.btn_orange_selector);
			} else if (status == -7) {
				holder.tv_normal_type.setText("已转出");
				holder.tv_normal_type
						.setBackgroundResource(R.drawable.bg_main_normal);
			} else {
				holder.tv_normal_type.setText("未收款");
				holder.tv_normal_type.setBackgroundResource(R.drawable.bg_red);
			}
			// getIncome_amounts() must be non-null; its string form is shown after a currency
			// sign.
			holder.tv_borrow_num.setText("￥"+data.get(position).getIncome_amounts().toString());
			// The repayment time is reduced to month and day through Utils.getDate("MM-dd",
			// millis).
			holder.date.setText(Utils.getDate("MM-dd", data.get(position).getRepayment_time().getTime()));
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_bill_title, tv_yuqi_type, tv_normal_type, tv_borrow_num, date;
	}
	
}
