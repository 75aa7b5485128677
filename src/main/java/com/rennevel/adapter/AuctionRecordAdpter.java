/*
 * Binds a list of maps, one per record, to item_borrower_record_bill rows showing name, offer
 * price and a yyyy-MM-dd date. Each map needs non-null name and offer_price values and a
 * JSONObject under time whose time field holds epoch milliseconds. A missing key throws
 * NullPointerException. A bad time field only prints the JSONException, and the date text is then
 * left as the recycled view last had it.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资/竞标记录的适配器
 * 
 */

public class AuctionRecordAdpter extends BaseAdapter{
	private LayoutInflater inflater;
	Context c;
	List<Map<String, Object>>data;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Keeps the caller's list by reference; edits to it appear after notifyDataSetChanged.
	 */
	public AuctionRecordAdpter(Context context,List<Map<String, Object>>data){
		inflater = LayoutInflater.from(context);
		this.c = context;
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
			// The position is used as the id, so ids shift when rows are inserted or removed.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				// Inflated once per new row; reused rows get their holder from the tag.
				convertView = inflater.inflate(R.layout.item_borrower_record_bill, null);
				holder.auction_records_person = (TextView) convertView.findViewById(R.id.item_borrower_records_bill_person);
				holder.auction_records_money = (TextView) convertView.findViewById(R.id.item_borrower_records_bill_money);
				holder.auction_records_date = (TextView) convertView.findViewById(R.id.item_borrower_records_bill_date);
				convertView.setTag(holder);

			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Map<String,Object> child = data.get(position);
			holder.auction_records_person.setText(child.get("name").toString());
			holder.auction_records_money.setText(child.get("offer_price").toString());
			JSONObject time = (JSONObject) child.get("time");
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// A new formatter is made for each bound row and uses the device's default time
				// zone.
				holder.auction_records_date.setText(sdf.format(new Date(time.getLong("time"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		
	}
		final class ViewHolder{
			public TextView auction_records_person;
			public TextView auction_records_money;
			public TextView auction_records_date;
			
		}

}
