package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.Announcement;

import java.util.List;

/** The announcements list, one title per row. */
public class AnnouncementAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Announcement> data;

	public AnnouncementAdapter(Context context, List<Announcement> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Announcement getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_announcement, parent, false);
		}
		((TextView) convertView.findViewById(R.id.announcement_title)).setText(data.get(position).getTitle());
		return convertView;
	}
}
