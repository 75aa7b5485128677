/*
 * Binds a list of string maps, one map per row, into redpack_user_item views that are recycled
 * through a ViewHolder kept in each view's tag. Each row reads the keys "amount", "min_expense",
 * "isCheck" and "flag", and for flag "1" also "balance" and "time". The amounts decide whether an
 * overlay is shown, and isCheck picks the selection image. The list is held by reference, so
 * changes the caller makes appear after the adapter is told the data changed.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EPlanRedRackUserAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	Activity context;
	private ArrayList<HashMap<String, String>> allList;
	public EPlanRedRackUserAdapter(Activity context, ArrayList<HashMap<String, String>> allList) {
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
		
		ViewHolder viewHolder = null;
		// The row's map is fetched before the view is set up because every branch below reads it.
		HashMap<String, String> map = allList.get(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.redpack_user_item, null);
			viewHolder.amount = (TextView)convertView.findViewById(R.id.amount);
			viewHolder.type = (TextView)convertView.findViewById(R.id.type);
			viewHolder.species  = (TextView)convertView.findViewById(R.id.species);
			viewHolder.amount_condition = (TextView)convertView.findViewById(R.id.amount_condition);
			viewHolder.dead_line = (TextView)convertView.findViewById(R.id.dead_line);
			viewHolder.choose_iv = (ImageView)convertView.findViewById(R.id.choose_iv);
			viewHolder.red_icon = (LinearLayout)convertView.findViewById(R.id.red_icon);
			viewHolder.background_lucency = (ImageView)convertView.findViewById(R.id.background_lucency);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Both values must be present and parse as doubles, or this throws. For example, an amount
		// of "50" against a min_expense of "100" gives 50 < 100, so the overlay is shown; "100"
		// against "100" hides it.
		String amount = map.get("amount").toString();
		String min_expense = map.get("min_expense").toString();
		if (Double.parseDouble(amount) >= Double.parseDouble(min_expense)) {
			viewHolder.background_lucency.setVisibility(View.GONE);
		}else{
			viewHolder.background_lucency.setVisibility(View.VISIBLE);
		}
		// Only the exact string "true" selects the chosen image; any other value, including
		// "false", shows the unchosen one, and a missing key throws.
		if (map.get("isCheck").equals("true")) {
			viewHolder.choose_iv.setImageResource(R.drawable.choose_already_redpack);
		}else{
			viewHolder.choose_iv.setImageResource(R.drawable.choose_no_redpack);
		}
		// Only rows with flag "1" set the text fields and the icon background; rows with any other
		// flag leave those views untouched.
		if (map.get("flag").equals("1")) {
				viewHolder.amount.setText(map.get("balance"));
				viewHolder.type.setText("元");
				viewHolder.red_icon.setBackgroundResource(R.color.red_pack);
				viewHolder.amount_condition.setText("投资"+map.get("min_expense").toString()+"及以上可用");
				viewHolder.species.setText("投资红包");
				String time = map.get("time").toString();
				// "time" must be a decimal long, which DateUtils.getDateStr formats; a non-numeric
				// value throws NumberFormatException.
				long l = Long.parseLong(time);
				String timeData1 = DateUtils.getDateStr(l);
				viewHolder.dead_line.setText(""+timeData1);
			}
		return convertView;
	}
	
	/**
	 * Caches the eight child views found once per inflated row.
	 */
	public class ViewHolder{
		
		private TextView amount;
		private TextView type;
		private TextView species;
		private TextView amount_condition;
		private TextView dead_line;
		private ImageView choose_iv;
		private LinearLayout red_icon;
		private ImageView background_lucency;
		
	}
	
	
}
