/*
 * Shows a user's coupons from a list of string maps, one row per map. The flag key picks the kind:
 * 1 and 3 show a balance in 元 on the red background, and 2 shows an apr in % on the yellow
 * background. Every row also shows a selection mark driven by isCheck, its minimum-investment
 * condition and an expiry date. A translucent cover is laid over any coupon whose minimum is above
 * its own amount. The caller's list is read directly, so changing a map's isCheck and notifying
 * the adapter redraws the mark.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RedRackUserAdapter extends BaseAdapter{
	
	Activity context;
	private double amount_total;
	private ArrayList<HashMap<String, String>> allList;
	private LayoutInflater inflater;
	
	/**
	 * The list is held by reference, not copied.
	 */
	public RedRackUserAdapter(Activity context,ArrayList<HashMap<String, String>> allList) {
				
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.allList = allList;
		
	}
	
	@Override
	public int getCount() {
		
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
	
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		HashMap<String, String> map = allList.get(position);
		ViewHolder viewHolder; 
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.redpack_user_item, null);
			
			viewHolder.red = (RelativeLayout) convertView.findViewById(R.id.red);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.species = (TextView) convertView.findViewById(R.id.species);
			viewHolder.amount_condition = (TextView) convertView.findViewById(R.id.amount_condition);
			viewHolder.dead_line = (TextView) convertView.findViewById(R.id.dead_line);
			viewHolder.choose_iv = (ImageView) convertView.findViewById(R.id.choose_iv);
			viewHolder.red_icon = (LinearLayout) convertView.findViewById(R.id.red_icon);
			viewHolder.background_lucency = (ImageView) convertView.findViewById(R.id.background_lucency);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A missing amount or min_expense key throws here, and non-numeric text throws in
		// parseDouble; an empty min_expense counts as no minimum.
		String amount = map.get("amount").toString();
		String min_expense = map.get("min_expense").toString();
		// Example: amount 500 with min_expense 1000 compares 500 >= 1000 as false, so the cover is
		// shown. Amount 1000 or an empty min_expense hides it.
		if("".equals(min_expense) || Double.parseDouble(amount)>=Double.parseDouble(min_expense)){
			viewHolder.background_lucency.setVisibility(View.GONE);
		}else{
			viewHolder.background_lucency.setVisibility(View.VISIBLE);
		}
		// isCheck and flag are read with equals on the map value, so a map missing either key
		// throws here.
		if(map.get("isCheck").equals("true")){
			viewHolder.choose_iv.setImageResource(R.drawable.choose_already_redpack);
		}else{
			viewHolder.choose_iv.setImageResource(R.drawable.choose_no_redpack);
		}
		// Flags 1 and 3 differ only in the species label. Both show the balance key, while flag 2
		// shows the apr key instead.
		if(map.get("flag").equals("1")){
			viewHolder.amount.setText(map.get("balance"));
			viewHolder.type.setText("元");
			viewHolder.red_icon.setBackgroundResource(R.color.red_pack);
			// The condition sentence embeds the raw min_expense text, so an empty value produces a
			// sentence with no amount in it.
			viewHolder.amount_condition.setText("投资"+map.get("min_expense").toString()+"及以上可用");
			viewHolder.species.setText("投资红包");
			String time = map.get("time").toString();
			// time must be a decimal long, otherwise Long.parseLong throws. DateUtils.getDateStr
			// turns the number into the text shown as the deadline.
			long l = Long.parseLong(time); 
			String timeData1 = DateUtils.getDateStr(l);
			viewHolder.dead_line.setText(""+timeData1);
		}else if(map.get("flag").equals("2")){								
			viewHolder.amount.setText(map.get("apr"));
			viewHolder.amount_condition.setText("投资"+map.get("min_expense").toString()+"及以上可用");
			viewHolder.type.setText("%");
			viewHolder.species.setText("加息券");
			viewHolder.red_icon.setBackgroundResource(R.color.yellow_pack);
			String time = map.get("time").toString();
			long l = Long.parseLong(time); 
			String timeData1 = DateUtils.getDateStr(l);
			viewHolder.dead_line.setText(""+timeData1);
		}else if(map.get("flag").equals("3")){
			viewHolder.amount.setText(map.get("balance"));
			viewHolder.amount_condition.setText("投资"+map.get("min_expense").toString()+"及以上可用");
			viewHolder.type.setText("元");
			viewHolder.species.setText("理财券");
			viewHolder.red_icon.setBackgroundResource(R.color.red_pack);
			String time = map.get("time").toString();
			long l = Long.parseLong(time); 
			String timeData1 = DateUtils.getDateStr(l);
			viewHolder.dead_line.setText(""+timeData1);
		}				

		
		return convertView;
	}
	/**
	 * Declared inside the adapter, so getView can set these private fields directly.
	 */
	public class ViewHolder{
		private RelativeLayout red;
		private TextView type;
		private ImageView choose_iv;
		private ImageView background_lucency;
		private TextView dead_line;
		private TextView amount;
		private TextView species;
		private TextView amount_condition;
		private LinearLayout red_icon;
	}

}
