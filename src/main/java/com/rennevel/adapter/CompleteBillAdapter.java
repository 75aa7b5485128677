/*
 * Binds completed bills to list rows: title, invested amount, bid amount, annual rate, received
 * amount, last repayment date and overdue periods, with rows recycled through ViewHolder. Tapping
 * a row's expandable area opens InvestDetailsActivity with the bid id as borrowId and page_type 4.
 * The launch casts the inflater's Context, which therefore must be an Activity.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.activity.InvestDetailsActivity;
import com.rennevel.entity.CompleteBillData;
import com.rennevel.manager.UIManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteBillAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<CompleteBillData> data;
	Context c;

	public CompleteBillAdapter(Context context, List<CompleteBillData> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a reused row returns its holder
		// through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_complete_bill, null);
			holder.complete_bill_title = (TextView) convertView
					.findViewById(R.id.complete_bill_title);
			holder.complete_bill_num = (TextView) convertView
					.findViewById(R.id.complete_bill_num);
			holder.complete_bid_amount = (TextView) convertView
					.findViewById(R.id.complete_bid_amount);
			holder.complete_bid_apr = (TextView) convertView
					.findViewById(R.id.complete_bid_apr);
			holder.complete_bid_total = (TextView) convertView
					.findViewById(R.id.complete_bid_total);
			holder.complete_bid_time = (TextView) convertView
					.findViewById(R.id.complete_bid_time);
			holder.complete_bill_overdue = (TextView) convertView
					.findViewById(R.id.complete_bill_overdue);
			holder.complete_expandable = convertView
					.findViewById(R.id.complete_expandable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CompleteBillData child = data.get(position);
		holder.complete_bill_title.setText(child.getTitle());
		holder.complete_bill_num.setText("￥" + child.getInvest_amount());
		holder.complete_bid_amount.setText("￥" + child.getBid_amount());
		holder.complete_bid_apr.setText(child.getApr() + "%");
		holder.complete_bid_total.setText("￥" + child.getReceiving_amount());

		// A missing last repayment time shows "--". Otherwise the time is rebuilt as a Date from
		// its millisecond value and shown as year-month-day with dashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s = (child.getLast_repay_time() == null) ? "--" : sdf
				.format(new Date(child.getLast_repay_time().getTime()));
		holder.complete_bid_time.setText(s);
		holder.complete_bill_overdue.setText(child.getOverdue_payback_period());

		// The listener is replaced on each bind so a click reads the item at the row's current
		// position.
		holder.complete_expandable.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Map<String, Object> p = new HashMap<String, Object>();
						p.put("borrowId", data.get(position).getBid_id());
						p.put("page_type", 4);
						UIManager.switcher((Activity) inflater.getContext(),
								InvestDetailsActivity.class, p);
					}
				});

		return convertView;
	}

	/**
	 * Holds the views looked up in getView for one row so that a reused row skips those lookups.
	 */
	final class ViewHolder {
		public TextView complete_bill_title;
		public TextView complete_bill_num;
		public ImageView complete_bill_type;
		public TextView complete_bid_amount;
		public TextView complete_bid_apr;
		public TextView complete_bid_total;
		public TextView complete_bill_overdue;
		public TextView complete_bid_time;
		public ImageView complete_bill_right_iv;
		public View complete_expandable;
	}
}
