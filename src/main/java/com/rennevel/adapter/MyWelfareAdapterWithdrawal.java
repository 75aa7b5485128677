/*
 * Lists MyWelfareWithdrawal vouchers in a ListView, one activity_withdrawal_ticket row each, and
 * reuses recycled rows through a ViewHolder kept in the view tag. getView picks the ticket image
 * and the state badge from the record's integer status. The three text lines show the mark, end
 * time and source for statuses 1 to 4.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.MyWelfareWithdrawal;

import java.util.List;

public class MyWelfareAdapterWithdrawal extends BaseAdapter {
	List<MyWelfareWithdrawal> data;
	private LayoutInflater inflater;
	private Activity context;
	int flag;
	public MyWelfareAdapterWithdrawal(Activity context,List<MyWelfareWithdrawal> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// Null data counts as zero rows. getItem and getView index the list without a check.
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
		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_withdrawal_ticket, null);
			viewHolder.iv_ticket=(ImageView)convertView.findViewById(R.id.iv_ticket);
			viewHolder.user_overdue=(ImageView)convertView.findViewById(R.id.user_overdue);
			viewHolder.tv_01=(TextView)convertView.findViewById(R.id.tv_01);
			viewHolder.tv_02=(TextView)convertView.findViewById(R.id.tv_02);
			viewHolder.tv_03=(TextView)convertView.findViewById(R.id.tv_03);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyWelfareWithdrawal bean = data.get(position);
		//提现状态
		if (bean.getStatus() == 1) {
			// Statuses 1 to 3 share the unchase ticket image and a visible badge, differing only
			// in the badge drawable. Visibility is set back to VISIBLE because a row recycled from
			// status 4 has the badge GONE.
			viewHolder.iv_ticket.setImageResource(R.drawable.unchase);
			viewHolder.user_overdue.setVisibility(View.VISIBLE);
			viewHolder.user_overdue.setImageResource(R.drawable.already_data);
			viewHolder.tv_01.setText(bean.getMark());
			viewHolder.tv_02.setText(bean.getEndTime());
			viewHolder.tv_03.setText(bean.getSource());
		}else if (bean.getStatus() == 2) {
			viewHolder.iv_ticket.setImageResource(R.drawable.unchase);
			viewHolder.user_overdue.setVisibility(View.VISIBLE);
			viewHolder.user_overdue.setImageResource(R.drawable.already_overdue_vouchers);
			viewHolder.tv_01.setText(bean.getMark());
			viewHolder.tv_02.setText(bean.getEndTime());
			viewHolder.tv_03.setText(bean.getSource());
		}else if (bean.getStatus() == 3) {
			viewHolder.iv_ticket.setImageResource(R.drawable.unchase);
			viewHolder.user_overdue.setVisibility(View.VISIBLE);
			viewHolder.user_overdue.setImageResource(R.drawable.usrer_process);
			viewHolder.tv_01.setText(bean.getMark());
			viewHolder.tv_02.setText(bean.getEndTime());
			viewHolder.tv_03.setText(bean.getSource());
		}else if (bean.getStatus() == 4) {
			// Status 4 switches to the enchase ticket and hides the badge.
			viewHolder.iv_ticket.setImageResource(R.drawable.enchase);
			viewHolder.user_overdue.setVisibility(View.GONE);
			viewHolder.tv_01.setText(bean.getMark());
			viewHolder.tv_02.setText(bean.getEndTime());
			viewHolder.tv_03.setText(bean.getSource());
		}
		// For a status outside 1 to 4 no view is touched, so a recycled row keeps the texts and
		// images it showed before.
		return convertView;
	} 
	/**
	 * Holds the five views looked up for one row.
	 */
	public class ViewHolder {
		private TextView tv_01,tv_02,tv_03;
		private ImageView iv_ticket,user_overdue;
	}
	
	
}
