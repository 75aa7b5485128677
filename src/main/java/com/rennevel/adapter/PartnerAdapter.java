package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.Partner;
import com.rennevel.manager.ImageManager;

import java.util.LinkedList;

/** The partners list: each row shows the partner's picture, name and description. */
public class PartnerAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final LinkedList<Partner> data;

	public PartnerAdapter(Context context, LinkedList<Partner> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Partner getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_partner, parent, false);
		}
		Partner partner = data.get(position);
		((TextView) convertView.findViewById(R.id.partner_name)).setText(partner.getPa_name());
		((TextView) convertView.findViewById(R.id.partner_description)).setText(partner.getPa_description());
		ImageManager.getInstance().displayImage(partner.getPa_image_filename(),
				(ImageView) convertView.findViewById(R.id.partner_image), ImageManager.getViewsHeadOptions());
		return convertView;
	}
}
