package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.ActivitysEntity;

import java.util.List;

/** The events list, one title per row; a row's id is its position, as the events screen reads it. */
public class ActivitysAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ActivitysEntity> data;

	public ActivitysAdapter(Context context, List<ActivitysEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActivitysEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activitys, parent, false);
		}
		((TextView) convertView.findViewById(R.id.activitys_title)).setText(data.get(position).getTitle());
		return convertView;
	}
}
