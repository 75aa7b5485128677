/*
 * Binds a list of MyFinabcuak02 records to rows of the item_my_optimization_plan layout for a list
 * view. getView inflates a row once, keeps its five text views in a ViewHolder stored as the
 * view's tag, and reads that holder back for recycled rows instead of searching the layout again.
 * Each row shows a title, two amounts each suffixed with 元, a status label and color chosen from
 * the status, and a yyyy-MM-dd date. Null fields fall back to a blank or "0".
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.MyFinabcuak02;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class MyFinancialMarkAdapter2 extends BaseAdapter {

	private Activity context;
	/**
	 * Kept as the caller's list, not copied, so later changes to it appear once the adapter is
	 * notified.
	 */
	private List<MyFinabcuak02> data;

	int flag;

	private LayoutInflater inflater;
	private DecimalFormat df = new DecimalFormat("##0.0");

	public MyFinancialMarkAdapter2(Activity context, List<MyFinabcuak02> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks getItem and getView for no
		// position.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; reused rows skip this.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_my_optimization_plan,
					null);

			viewHolder.plan_title = (TextView) convertView
					.findViewById(R.id.plan_title);
			viewHolder.investment_amount = (TextView) convertView
					.findViewById(R.id.investment_amount);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.use_redpack = (TextView) convertView
					.findViewById(R.id.use_redpack);
			viewHolder.date_time = (TextView) convertView
					.findViewById(R.id.date_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyFinabcuak02 bean = data.get(position);

		String title;
		if (bean.getTitle() != null) {
			title = bean.getTitle();
		} else {
			title = " ";
		}
		String amout;
		if (bean.getAmount() != null) {
			amout = bean.getAmount();
		} else {
			amout = "0";
		}
		String period;
		// The red packet amount goes into the local named period and is shown in use_redpack,
		// falling back to "0" when null.
		if (bean.getRedbagAmount() != null) {
			period = bean.getRedbagAmount();
		} else {
			period = "0";
		}

		viewHolder.plan_title.setText(title);
		viewHolder.investment_amount.setText(amout + "元");
		viewHolder.use_redpack.setText(period + "元");
		if (bean.getStatus() != null) {
			// Status is compared through toString, so "1" and "2" pick the first two labels and
			// colors, and any other non-null value shows the third label in bg_top_blue.
			if (bean.getStatus().toString().equals("1")) {
				viewHolder.state.setText("投标成功");
				viewHolder.state.setTextColor(parent.getContext()
						.getResources().getColor(R.color.text_red));
			} else if (bean.getStatus().toString().equals("2")) {
				viewHolder.state.setText("投标失败");
				viewHolder.state.setTextColor(parent.getContext()
						.getResources().getColor(R.color.bg_top_blue));
			} else {
				viewHolder.state.setText("投标中");
				viewHolder.state.setTextColor(parent.getContext()
						.getResources().getColor(R.color.bg_top_blue));
			}
		}
		if (bean.getTime() != null) {
			viewHolder.date_time.setText(Utils.getDate("yyyy-MM-dd", bean
					.getTime().getTime()));
		} else {
			viewHolder.date_time.setText(" ");
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView plan_title;
		private TextView investment_amount;
		private TextView state;
		private TextView use_redpack;
		private TextView date_time;

	}

}
