package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.DataService;
import com.rennevel.entity.GridEntity;

import java.util.ArrayList;

/**
 * The side menu's feature grid: one cell per chosen feature (DataService's title and icon), then
 * a last "添加" cell that opens the feature picker.
 */
public class GridAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<GridEntity> data;

	public GridAdapter(Context context, ArrayList<GridEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_feature, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.grid_title);
		ImageView icon = (ImageView) convertView.findViewById(R.id.grid_icon);
		if (position < data.size()) {
			GridEntity entity = data.get(position);
			title.setText(DataService.children[entity.group_id][entity.title_id]);
			icon.setImageResource(DataService.icons[entity.group_id][entity.resid_id]);
		} else {
			title.setText("添加");
			icon.setImageResource(R.drawable.icon_add);
		}
		return convertView;
	}
}
