package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.RepaymentNext;
import com.rennevel.manager.Utils;

import java.util.List;

/**
 * All the instalments of one loan, one row each: period, due date, amount and whether it is
 * waiting, repaid or overdue.
 */
public class HeYiJieItemDetailsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private List<RepaymentNext> data;

	public HeYiJieItemDetailsAdapter(Activity context, List<RepaymentNext> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hyj_item_repayment_details, null);
			holder = new ViewHolder();
			holder.period_tv = (TextView) convertView.findViewById(R.id.period_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepaymentNext bean = data.get(position);
		holder.period_tv.setText("第" + bean.getPeriod() + "期");
		holder.date_tv.setText(Utils.getDate("yyyy-MM-dd", bean.getRepayment_time().getTime()));
		holder.amount_tv.setText(bean.getRepayment_amount() + "元");
		holder.status_tv.setText(bean.getStatus());
		// The colour is set in every branch, as a recycled row keeps the last one.
		if ("已还款".equals(bean.getStatus())) {
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.text_gray_normal));
		} else if ("已逾期".equals(bean.getStatus())) {
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.status_tv.setTextColor(context.getResources().getColor(R.color.hyj_blue));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView period_tv;
		TextView date_tv;
		TextView amount_tv;
		TextView status_tv;
	}
}
