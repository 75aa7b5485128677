package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.Help;

import java.util.LinkedList;

/** A list of help categories or articles, one name per row. */
public class HelpAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final LinkedList<Help> data;

	public HelpAdapter(Context context, LinkedList<Help> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Help getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_help, parent, false);
		}
		((TextView) convertView.findViewById(R.id.help_name)).setText(data.get(position).getName());
		return convertView;
	}
}
