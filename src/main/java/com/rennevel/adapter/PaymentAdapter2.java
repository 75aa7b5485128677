/*
 * Always presents exactly one item_payment1 row filled with fixed texts, whatever is passed to the
 * constructor.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

import java.text.DecimalFormat;

public class PaymentAdapter2 extends BaseAdapter {
	private TextView car_bat,num_bat,money_much,collection;
	private DecimalFormat df = new DecimalFormat("##0.0");
	private LayoutInflater inflater;
	private Activity context;
	int flag;
	public PaymentAdapter2(Activity context,int flag) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		// The count is always one, and getItem and getItemId return 1 for any position.
		return 1;
	}
	@Override
	public Object getItem(int position) {
		return 1;
	}
	@Override
	public long getItemId(int position) {
		return 1;
	}
	public void clear() {
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. The class-level view
		// fields are overwritten each time, so they point at the most recently inflated row.
		View view = inflater.inflate(R.layout.item_payment1, null);
		car_bat=(TextView)view.findViewById(R.id.car_bat);
		num_bat=(TextView)view.findViewById(R.id.num_bat);
		money_much=(TextView)view.findViewById(R.id.money_much);
		collection=(TextView)view.findViewById(R.id.collection);
		car_bat.setText("宝马");
		num_bat.setText("001");
		money_much.setText("100元");
		collection.setText("2016-12-02");
		return view;
	} 
}
