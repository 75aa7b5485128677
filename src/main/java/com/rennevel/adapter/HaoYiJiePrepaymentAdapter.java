/*
 * Fills hyj_item_borrow_bill rows from a list of string maps through a ViewHolder cached in each
 * row's tag. The title and date views are set from the map's "id" value.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HaoYiJiePrepaymentAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	Activity context;
	private ArrayList<HashMap<String, String>> allList;
	private double amount_total;
	public HaoYiJiePrepaymentAdapter(Activity context, ArrayList<HashMap<String, String>> allList) {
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
		HashMap<String, String> map = allList.get(position);
		// The layout is inflated and its views are looked up only for new rows; recycled rows
		// reuse the tagged holder.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.hyj_item_borrow_bill, null);
			viewHolder.tv_bill_title = (TextView)convertView.findViewById(R.id.tv_bill_title);
			viewHolder.date = (TextView)convertView.findViewById(R.id.date);
			viewHolder.tv_borrow_num  = (TextView)convertView.findViewById(R.id.tv_borrow_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Every map must contain "id", because calling toString on a missing value throws
		// NullPointerException.
		viewHolder.tv_bill_title.setText(map.get("id").toString());
		viewHolder.date.setText(map.get("id").toString());
		viewHolder.date.setText(map.get("id").toString());
		return convertView;
	}
	
	public class ViewHolder{
		
		private TextView tv_bill_title;
		private TextView date;
		private TextView tv_borrow_num;
	}
	
	
}
