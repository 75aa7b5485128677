/*
 * Supplies a list with exactly one row, inflated anew on each getView from item_mye_redpack using
 * the parent's context. The widgets are looked up into fields each time, so the fields refer to
 * the row built last. Nothing in this class sets their text or listeners.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rennevel.R;

import java.text.DecimalFormat;

public class MyECoinAdapter1 extends BaseAdapter {
	private TextView num_e_coin,investment_redpack,effective_date,limt_date,money_pack,reduce_redpack,add_redpack,button_sure;
	private EditText much_redpack;
	private LayoutInflater inflater;
	private Activity context;
	private DecimalFormat df = new DecimalFormat("##0.0");
	int flag;
	
	@Override
	public int getCount() {
		// The count is fixed at one whatever the data; getItem and getItemId both return 1.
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

	/**
	 * Does nothing, since the row count is fixed.
	 */
	public void clear() {
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
	
		// The inflater comes from the parent's context because no constructor supplies one.
		inflater = LayoutInflater.from(parent.getContext());
		view = inflater.inflate(R.layout.item_mye_redpack, null);
			money_pack = (TextView) view.findViewById(R.id.money_pack);
			investment_redpack = (TextView) view.findViewById(R.id.investment_redpack);
			effective_date = (TextView) view.findViewById(R.id.effective_date);
			limt_date = (TextView) view.findViewById(R.id.limt_date);
			reduce_redpack = (TextView) view.findViewById(R.id.reduce_redpack);
			add_redpack = (TextView) view.findViewById(R.id.add_redpack);
			num_e_coin=(TextView)view.findViewById(R.id.num_e_coin);
			button_sure=(TextView) view.findViewById(R.id.button_sure);
			much_redpack=(EditText) view.findViewById(R.id.much_redpack);
		
		return view;
	}


}
