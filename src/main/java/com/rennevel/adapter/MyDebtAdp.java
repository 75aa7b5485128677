/*
 * Lists MyDebtRight transfer entries in item_tranfer rows, with a ViewHolder kept in each view's
 * tag. getView fills the title and reason, the time left until the end time, and the debt,
 * transfer and top-offer amounts. It shows the quality label only for quality debts. getTransferId
 * gives callers the transfer id, which is separate from the row id.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.MyDebtRight;
import com.rennevel.manager.Utils;

import java.util.LinkedList;

public class MyDebtAdp extends BaseAdapter {
	private LayoutInflater inflater;

	Context c;
	LinkedList<MyDebtRight> data;

	/**
	 * Keeps the caller's list by reference.
	 */
	public MyDebtAdp(Context cc, LinkedList<MyDebtRight> list) {
		inflater = LayoutInflater.from(cc);
		this.c = cc;
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MyDebtRight getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	/**
	 * Returns the transfer id, unlike getItemId, which returns the entry's own id.
	 */
	public long getTransferId(int position) {
		return data.get(position).getInvest_transfer_id();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_tranfer, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_transfer_title);
			holder.info = (TextView) convertView
					.findViewById(R.id.tv_transfer_info);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_transfer_time);
			holder.principal_money = (TextView) convertView
					.findViewById(R.id.tv_transfer_principal_money);
			holder.auction_money = (TextView) convertView
					.findViewById(R.id.tv_transfer_auction_money);
			holder.now_money = (TextView) convertView
					.findViewById(R.id.transfer_now_money);
			holder.talent= (TextView) convertView
					.findViewById(R.id.talent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenating with "" turns a null title or reason into the text "null" instead of
		// throwing.
		holder.title.setText(""+data.get(position).getTransfer_title()+"");
		holder.info.setText(""+data.get(position).getTransfer_reason()+"");
		// Milliseconds left until the end time, negative once it has passed; an end 90,000 ms
		// ahead gives 90000.
		long tm = data.get(position).getEnd_time().getTime()-System.currentTimeMillis();
		// Both timestamps are printed to standard output.
		System.out.println("****<<<<<<<<<>>>>>>>><******** "+data.get(position).getEnd_time().getTime());
		System.out.println("****<<<<<<<<<>>>>>>>><******** "+System.currentTimeMillis());
		// Utils.parseDate turns the difference into display text and receives the expired label as
		// its second argument.
		holder.time.setText(Utils.parseDate(tm,"已过期"));
		holder.principal_money.setText("￥"+data.get(position).getDebt_amount()+"");
		holder.auction_money.setText("￥"+data.get(position).getTransfer_price());
		holder.now_money.setText("￥"+data.get(position).getMax_offer_price());
		
		//债权鉴定(债权优良)
		{
		boolean isquality=data.get(position).isIs_quality_debt();
		// Both branches set the visibility because a recycled row may still show the label from an
		// earlier item.
		if (isquality) {
			holder.talent.setVisibility(View.VISIBLE);
		}else {
			holder.talent.setVisibility(View.GONE);
		}}
		return convertView;
	}

	final class ViewHolder {

		public TextView title;
		public TextView info;
		public TextView time; // 距离时间多长或者转让时长
		public TextView principal_money; // 本金
		public TextView auction_money; // 竞拍金额
		public TextView now_money; // 竞拍最高金额
		public TextView talent;
	}
}
