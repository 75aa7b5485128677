/*
 * Feeds a list of MyWelfare03 reward records into a ListView and draws each one as a coupon card
 * from activity_red_pack. getView reuses recycled rows through a ViewHolder stored in the view
 * tag, then picks one of four layouts from the record's reward type string. Types "1" and "2" show
 * a yuan amount with a minimum-spend activation line, "3" shows a percentage, and any other value
 * shows a coupon with its amount in meney_tv2. After the branch, the overdue badge, the amount
 * text colours and the expiry date are set the same way for every row.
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
import com.rennevel.entity.MyWelfare03;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class MyWelfareAdapter3 extends BaseAdapter {
	private DecimalFormat df = new DecimalFormat("##0.0");
	List<MyWelfare03> data;
	private LayoutInflater inflater;
	private Activity context;
	int flag;
	public MyWelfareAdapter3(Activity context,List<MyWelfare03> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		// Null data counts as zero rows. getItem and getView index data without a check, so they
		// are only reached while the list exists.
		return data == null ? 0 : data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever the list order changes.
		return position;
	}
	public void clear() {
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and its views are looked up once. The holder is kept in the tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_red_pack, null);
			viewHolder.red_money_name=(TextView)convertView.findViewById(R.id.red_money_name);
			viewHolder.money_red_pack=(TextView)convertView.findViewById(R.id.money_red_pack);
			viewHolder.yuan_money=(TextView)convertView.findViewById(R.id.yuan_money);
			viewHolder.limit_data=(TextView)convertView.findViewById(R.id.limit_data);
			viewHolder.data_conditions=(TextView)convertView.findViewById(R.id.data_conditions);
			viewHolder.money_limt=(TextView)convertView.findViewById(R.id.money_limt);
			viewHolder.tv_money_limt=(TextView)convertView.findViewById(R.id.tv_money_limt);
			viewHolder.tv_activation=(TextView)convertView.findViewById(R.id.tv_activation);
			viewHolder.time_limt=(TextView)convertView.findViewById(R.id.time_limt);
			viewHolder.user_overdue=(ImageView)convertView.findViewById(R.id.user_overdue);
			viewHolder.bg_redpack=(ImageView)convertView.findViewById(R.id.bg_redpack);
			viewHolder.meney_tv1=(TextView)convertView.findViewById(R.id.meney_tv1);
			viewHolder.meney_tv2=(TextView)convertView.findViewById(R.id.meney_tv2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getReward_type() and getPeriod() are compared with equals on the returned value, so both
		// must be non-null or the call throws NullPointerException.
		MyWelfare03 bean = data.get(position);
		//红包类型
		if (bean.getReward_type().equals("1")) {
			// Each branch sets the visibility of yuan_money, tv_activation, meney_tv1 and
			// meney_tv2 explicitly, because a recycled row may still carry the state left by a
			// different reward type.
			viewHolder.red_money_name.setText("投资红包：");
			viewHolder.money_red_pack.setText(bean.getAmount());
			viewHolder.yuan_money.setVisibility(View.VISIBLE);
			viewHolder.yuan_money.setText("元");
			viewHolder.money_limt.setText("金额限制：");
			viewHolder.tv_money_limt.setText(bean.getMin_expense());
			viewHolder.tv_activation.setVisibility(View.VISIBLE);
			viewHolder.tv_activation.setText("元激活");
			viewHolder.meney_tv1.setVisibility(View.VISIBLE);
			viewHolder.meney_tv1.setText(bean.getAmount()+"元");
			viewHolder.meney_tv2.setVisibility(View.GONE);
			viewHolder.bg_redpack.setImageResource(R.drawable.investment_red_false);
			// Period "0" shows the general label. Any other value is built into a months-limited
			// label, so period "6" gives 仅限6月标. data_conditions is hidden either way.
			if (bean.getPeriod().equals("0")) {
				viewHolder.limit_data.setText("通用");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}else {
				viewHolder.limit_data.setText("仅限"+bean.getPeriod()+"月标");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}
		}else if (bean.getReward_type().equals("2")) {
			viewHolder.red_money_name.setText("现金红包：");
			viewHolder.money_red_pack.setText(bean.getAmount());
			viewHolder.yuan_money.setVisibility(View.VISIBLE);
			viewHolder.yuan_money.setText("元");
			viewHolder.money_limt.setText("金额限制：");
			viewHolder.tv_money_limt.setText(bean.getMin_expense());
			viewHolder.tv_activation.setVisibility(View.VISIBLE);
			viewHolder.tv_activation.setText("元激活");
			viewHolder.meney_tv1.setVisibility(View.VISIBLE);
			viewHolder.meney_tv1.setText(bean.getAmount()+"元");
			viewHolder.meney_tv2.setVisibility(View.GONE);
			viewHolder.bg_redpack.setImageResource(R.drawable.cash_red_false);
			if (bean.getPeriod().equals("0")) {
				viewHolder.limit_data.setText("通用");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}else {
				viewHolder.limit_data.setText("仅限"+bean.getPeriod()+"月标");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}
		}else if (bean.getReward_type().equals("3")) {
			viewHolder.red_money_name.setText("加息券：");
			// Rate coupons append % to the amount and hide the yuan unit, so amount "1.5" shows as
			// 1.5%. yuan_money gets no text here and relies on being GONE.
			viewHolder.money_red_pack.setText(bean.getAmount()+"%");
			viewHolder.yuan_money.setVisibility(View.GONE);
			viewHolder.money_limt.setText("使用规则：");
			// Here the minimum spend carries its own 元 suffix, because the activation label reads
			// 可用 rather than 元激活.
			viewHolder.tv_money_limt.setText(bean.getMin_expense()+"元");
			viewHolder.tv_activation.setVisibility(View.VISIBLE);
			viewHolder.tv_activation.setText("可用");
			viewHolder.meney_tv1.setVisibility(View.VISIBLE);
			viewHolder.meney_tv1.setText(bean.getAmount());
			viewHolder.meney_tv2.setVisibility(View.VISIBLE);
			viewHolder.meney_tv2.setText("%");
			viewHolder.bg_redpack.setImageResource(R.drawable.add_increases_false);
			if (bean.getPeriod().equals("0")) {
				viewHolder.limit_data.setText("通用");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}else {
				viewHolder.limit_data.setText("仅限"+bean.getPeriod()+"月标");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}
		}else {
			// Every type string other than "1", "2" and "3" lands here.
			viewHolder.red_money_name.setText("理财券：");
			viewHolder.money_red_pack.setText(bean.getAmount());
			viewHolder.yuan_money.setVisibility(View.VISIBLE);
			viewHolder.yuan_money.setText("元");
			viewHolder.money_limt.setText("金额限制：");
			viewHolder.tv_money_limt.setText(bean.getMin_expense()+"元");
			viewHolder.tv_activation.setVisibility(View.VISIBLE);
			viewHolder.tv_activation.setText("可用");
			// This type hides meney_tv1 and puts the amount with 元 into meney_tv2, the reverse of
			// types 1 and 2.
			viewHolder.meney_tv1.setVisibility(View.GONE);
			viewHolder.meney_tv2.setVisibility(View.VISIBLE);
			viewHolder.meney_tv2.setText(bean.getAmount()+"元");
			viewHolder.bg_redpack.setImageResource(R.drawable.financial_true_false);
			if (bean.getPeriod().equals("0")) {
				viewHolder.limit_data.setText("通用");
				viewHolder.data_conditions.setVisibility(View.GONE);
			}else {
				// Unlike the other branches, the period is shown bare, so "6" appears as 6.
				viewHolder.limit_data.setText(""+bean.getPeriod());
				viewHolder.data_conditions.setVisibility(View.GONE);
			}
		}
		// Applied after the branch for every type: the overdue badge is hidden and both amount
		// views are greyed, with the colour resolved through the parent's context.
		viewHolder.user_overdue.setVisibility(View.GONE);
		viewHolder.meney_tv1.setTextColor(parent.getContext().getResources().getColor(R.color.text_gray));
		viewHolder.meney_tv2.setTextColor(parent.getContext().getResources().getColor(R.color.text_gray));
		// Expire_time must be non-null. Its epoch milliseconds are formatted by Utils.getDate with
		// the yyyy-MM-dd pattern.
		viewHolder.time_limt.setText(Utils.getDate("yyyy-MM-dd", bean.getExpire_time().getTime()));
		return convertView;
	} 
	
	/**
	 * Holds the row's looked-up views; one instance lives in each inflated row's tag.
	 */
	public class ViewHolder {
		private TextView red_money_name,money_red_pack,yuan_money,limit_data,
				                   data_conditions,money_limt,tv_money_limt,tv_activation,
				                   time_limt,meney_tv1,meney_tv2;
		private ImageView user_overdue,bg_redpack;
	}
	
	
}
