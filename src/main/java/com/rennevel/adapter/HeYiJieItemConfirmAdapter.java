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
 * The instalments a repayment settles, one row each: period, due date, amount and its split into
 * principal, interest and any overdue fine.
 */
public class HeYiJieItemConfirmAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RepaymentNext> data;

	public HeYiJieItemConfirmAdapter(Activity context, List<RepaymentNext> data) {
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.hyj_item_repayment_confirm, null);
			holder = new ViewHolder();
			holder.period_tv = (TextView) convertView.findViewById(R.id.period_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			holder.split_tv = (TextView) convertView.findViewById(R.id.split_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RepaymentNext bean = data.get(position);
		holder.period_tv.setText("第" + bean.getPeriod() + "期");
		holder.date_tv.setText(Utils.getDate("yyyy-MM-dd", bean.getRepayment_time().getTime()));
		holder.amount_tv.setText(bean.getRepayment_amount() + "元");
		String split = "本金" + bean.getRepayment_corpus() + "元 + 利息" + bean.getRepayment_interest() + "元";
		if ("已逾期".equals(bean.getStatus())) {
			split += " + 罚息" + bean.getOverdue_fine() + "元";
		}
		holder.split_tv.setText(split);
		return convertView;
	}

	private class ViewHolder {
		TextView period_tv;
		TextView date_tv;
		TextView amount_tv;
		TextView split_tv;
	}
}
