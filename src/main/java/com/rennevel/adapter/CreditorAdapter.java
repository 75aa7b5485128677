/*
 * Binds creditor transfer records to list rows: a type icon, the title, the transfer price, the
 * highest offer, a colored status label and the end date as month-day. Rows are recycled through
 * ViewHolder. The fields and the holder are protected, so a subclass can reuse the data and the
 * view lookups.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.CreditorTransferEntity;
import com.rennevel.manager.StringManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreditorAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<CreditorTransferEntity> data;
	protected Context c;

	public CreditorAdapter(Context context, List<CreditorTransferEntity> data) {
		inflater = LayoutInflater.from(context);
		c = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and has its views found; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_creditor, null);
			holder.creditor_title = (TextView) convertView
					.findViewById(R.id.creditor_title);
			holder.creditor_transfer_price = (TextView) convertView
					.findViewById(R.id.creditor_transfer_price);
			holder.creditor_max_offer_price = (TextView) convertView
					.findViewById(R.id.creditor_max_offer_price);
			holder.creditor_status = (TextView) convertView
					.findViewById(R.id.creditor_status);
			holder.creditor_remainTime = (TextView) convertView.findViewById(R.id.creditor_remainTime);
			holder.creditor_type = (ImageView) convertView
					.findViewById(R.id.creditor_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CreditorTransferEntity child = data.get(position);
		// Type "2" and type "1" each pick an icon; any other type sets no image on this bind.
		if(child.getType().equals("2")){
			holder.creditor_type.setImageResource(R.drawable.icon_jing);
		}else if(child.getType().equals("1")){
			holder.creditor_type.setImageResource(R.drawable.icon_ding);
		}
		holder.creditor_title.setText(child.getTitle());
		holder.creditor_transfer_price.setText(StringManager
				.parseAmount(child.getTransfer_price()));
		// A missing highest offer shows ￥0.00, while the transfer price above is shown without a
		// currency sign.
		holder.creditor_max_offer_price
				.setText(child.getMax_price() == null ? "￥0.00" : "￥"
						+ StringManager.parseAmount(child.getMax_price()));
		// The background is reset to blue before the switch because rows are reused. Only the
		// failure statuses set red, so without this reset a row recycled from a failed item would
		// stay red.
		holder.creditor_status.setBackgroundColor(c.getResources().getColor(R.color.bg_top_blue));
		// Statuses -5, -2 and -3 share the failure text, and 1 and 2 share the in-transfer text.
		// An unknown status clears the text but keeps the blue background.
		switch (child.getStatus()) {
		case -5:
		case -2:
		case -3:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_failure));
			holder.creditor_status.setBackgroundColor(c.getResources().getColor(R.color.red));
			break;
		case 0:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_audio));
			break;
		case -1:
			holder.creditor_status
					.setText(inflater.getContext().getString(
							R.string.creditor_state_notthrough));
			break;
		case 2:
		case 1:
			holder.creditor_status
					.setText(inflater.getContext().getString(
							R.string.creditor_state_transfer));
			break;
		case 3:
			holder.creditor_status.setText(inflater.getContext().getString(
					R.string.creditor_state_auction_succeed));
			break;
		case 4:
			holder.creditor_status
					.setText(inflater.getContext().getString(
							R.string.creditor_state_confirmed));
			break;
		default:
			holder.creditor_status.setText("");
			break;
		}
		// The date stays empty when there is no end time; otherwise it is shown as two-digit month
		// and day joined by a dash.
		String date = "";
		if(child.getEnd_time() != null){
			SimpleDateFormat sdf =new SimpleDateFormat("MM-dd");
			date = sdf.format(new Date(child.getEnd_time().getTime()));
		}
		Log.i(">>>>>>>>>>>>>>", child.getEnd_time()+"date<<<<<<<<<<<<<<<<<<<<");
		holder.creditor_remainTime.setText(date);
		return convertView;
	}

	/**
	 * Caches one row's child views, and is protected so subclasses can reuse it.
	 */
	protected class ViewHolder {
		public TextView creditor_title;
		public TextView creditor_transfer_price;
		public TextView creditor_max_offer_price;
		public TextView creditor_status;
		public TextView creditor_remainTime;
		public ImageView creditor_type;
	}

}
