/*
 * Lists CheckInfo entries, reusing rows through a ViewHolder stored in each view's tag. The
 * numeric status becomes one of three labels appended to the name in parentheses. The state text
 * comes from getStrStatus, and an expiry date is shown only when the expire time is non-zero.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.CheckInfo;
import com.rennevel.manager.ActivityUtils;

import java.util.LinkedList;

public class CheckInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	LinkedList<CheckInfo> data;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public CheckInfoAdapter(Context context, LinkedList<CheckInfo> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_check_info, null);
			
				holder.title = (TextView)convertView.findViewById(R.id.info_title);
				holder.state = (TextView)convertView.findViewById(R.id.info_state);
				holder.time = (TextView)convertView.findViewById(R.id.info_date);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Status 2 maps to "有效" and 3 to "失效", and every other value, including 0 or
			// negatives, maps to "无效".
			String status = "";
			if(data.get(position).getStatus() == 2)
				status = "有效";
			else if(data.get(position).getStatus() == 3)
				status = "失效";
			else
				status = "无效";
			
			// An expire time of 0 hides the date but keeps its space, because INVISIBLE is used
			// rather than GONE. The other branch sets VISIBLE again because a recycled row may
			// still be hidden from earlier use.
			if(data.get(position).getExpiretime() == 0)
				holder.time.setVisibility(View.INVISIBLE);
			else{
				holder.time.setVisibility(View.VISIBLE);
				// The date text comes from ActivityUtils.getSimpleDate and is followed by the "到期"
				// suffix.
				String register_time = ActivityUtils.getSimpleDate(data.get(position).getExpiretime());
				holder.time.setText(register_time + "到期");
			}
			// A name "A" with status 3 gives the title "A (失效)".
			holder.title.setText(data.get(position).getName() + " (" + status + ")");
			holder.state.setText(data.get(position).getStrStatus());
			return convertView;
	}
	
	final class ViewHolder {
		
		public TextView title; 
		public TextView time;  
		public TextView state;

	}

}
