/*
 * Feeds a Spinner from a list of strings. The closed spinner shows each item in the text1 view of
 * spinner_resource, and the open list shows it in a spinner_text view.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CusSpinAdapter extends BaseAdapter {

	private Context ct;
	private LayoutInflater layout;
	private List<String> data;
	private int mResource;

	/**
	 * Stores the caller's list itself, so changes made through the adapter or by the caller are
	 * seen by both.
	 */
	public CusSpinAdapter(Context context, List<String> strs) {
		this.ct = context;
		this.data = strs;
		layout = LayoutInflater.from(context);
		this.mResource = R.layout.spinner_resource;
	}

	/**
	 * Copies a string-array resource into a new ArrayList, a growable list that the add and clear
	 * methods can change.
	 */
	public CusSpinAdapter(Context context, int resource) {
		this.ct = context;
		String[] ss = context.getResources().getStringArray(resource);
		this.data = new ArrayList<String>();
		for (String s : ss) {
			data.add(s);
		}
		layout = LayoutInflater.from(context);
		this.mResource = R.layout.spinner_resource;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layout.inflate(mResource, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text1);
		// Concatenating an empty string turns a null element into the text null instead of
		// failing.
		tv.setText(getItem(position) + "");

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			// The root of the drop-down layout must itself be a TextView, because convertView is
			// cast straight to one.
			convertView = layout.inflate(R.layout.spinner_text, null);
		}
		TextView tv = (TextView) convertView;
		tv.setText(data.get(position) + "");

		return convertView;
	}

	/**
	 * These methods change the list without notifying observers, so the spinner shows the change
	 * only after notifyDataSetChanged.
	 */
	public void add(String item) {
		this.data.add(item);
	}

	public void addAll(String... items) {
		for (String item : items) {
			this.data.add(item);
		}
	}

	public void addAll(Collection<String> list) {
		this.data.addAll(list);
	}

	public void clear() {
		this.data.clear();
	}

}
