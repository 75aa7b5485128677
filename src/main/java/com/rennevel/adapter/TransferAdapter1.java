/*
 * Binds the same DebtRight list as TransferAdapter into item_tranfer1 rows, but with a different
 * set of views and with amounts shown as plain strings rather than formatted money. Rows are
 * reused through a ViewHolder kept in the tag. Each bind picks one of two looks: a live look with
 * a running countdown and an orange circle behind the status text, or an expired look with the
 * overdue text and a grey circle. No click handling is set here, and the list is held by
 * reference.
 */
package com.rennevel.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.DebtRight;
import com.rennevel.view.CountingText;

import java.util.LinkedList;

public class TransferAdapter1 extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	LinkedList< DebtRight> data;
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public TransferAdapter1(Context context, LinkedList< DebtRight> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return data.get(position).getId();
	}

	/**
	 * The annotations silence the lint check for View.setBackground, which exists only from API
	 * 16.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tranfer1,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_transfer_title);
			holder.debt_amount_tv =(TextView) convertView.findViewById(R.id.debt_amount_tv);
			holder.transfer_price_tv =(TextView) convertView.findViewById(R.id.transfer_price_tv);
			holder.max_price_tv =(TextView) convertView.findViewById(R.id.max_price_tv);
			holder.end_time_tv =(CountingText) convertView.findViewById(R.id.end_time_tv);
			holder.status_tv =(TextView) convertView.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 // Amounts go through string concatenation, so they appear in Java's default number form
		 // with no currency sign or grouping.
		 DebtRight dr = data.get(position);
		holder.title.setText(dr.getTitle() + "");
		holder.debt_amount_tv.setText(dr.getDebt_amount()+"");
		holder. transfer_price_tv.setText(dr.getTransfer_price()+"");
		holder. max_price_tv.setText(dr.getMax_price()+"");
		holder. end_time_tv.setText(dr.getTitle()+"");
		holder. status_tv.setText(dr.getTitle()+"");
		// Status 3 always takes the expired look; otherwise an end time after now, which must be
		// non-null, starts the countdown from the remaining milliseconds.
		if(dr.status!=3){
		if(dr.getEnd_time().getTime()>System.currentTimeMillis()){

				long l = dr.getEnd_time().getTime() - System.currentTimeMillis();
				holder.end_time_tv.setCountTimer(dr.getEnd_time().getTime()-System.currentTimeMillis());

			holder. status_tv.setText("立即\n竞拍");
			holder. status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_circle));
		}else{
			// Both expired paths reset the text and the background, so a recycled live row loses
			// its orange circle.
			holder. end_time_tv.setText(R.string.overdue);
			holder. status_tv.setText("查看\n详情");
			holder. status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_circle));

		}
		}else{

			holder.end_time_tv.setText(R.string.overdue);
			holder. status_tv.setText("查看\n详情");
			holder. status_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_gray_circle));
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView title;
		public TextView debt_amount_tv;
		public TextView transfer_price_tv;
		public TextView max_price_tv;
		public CountingText end_time_tv;
		public TextView status_tv;
	}

}
