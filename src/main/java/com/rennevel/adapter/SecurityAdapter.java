/*
 * Shows a list of items, each with a title and a description. The SparseArray holds the titles
 * under key 0 and the descriptions under key 1, as parallel lists matched by position. The row
 * count comes from the title list, and an empty array gives no rows.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

import java.util.List;

public class SecurityAdapter extends BaseAdapter {

	private Context con;
	private LayoutInflater lay;
	private SparseArray<List<String>> data; 
	public SecurityAdapter(Context context,SparseArray<List<String>> data) {
		con = context;
		lay = LayoutInflater.from(con);
		this.data = data;
	}
	@Override
	public int getCount() {
		// With no keys the count is 0; otherwise the description list must be at least as long as
		// the title list.
		return data.size() != 0 ? data.get(0).size():0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(0).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = lay.inflate(R.layout.item_bntool, null);
		TextView title = (TextView) view.findViewById(R.id.bnTitle);
		title.setText(data.get(0).get(position));
		TextView des = (TextView) view.findViewById(R.id.description);
		des.setText(data.get(1).get(position));
		return view;
	}
}
