/*
 * Shows an assignee-list row by reusing the row view and data built by CreditorAdapter, then
 * replacing the type icon, the status label with its colour, and the date for this list's
 * statuses.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.CreditorTransferEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreditorTransferAdapter extends CreditorAdapter {

	public CreditorTransferAdapter(Context context,
			List<CreditorTransferEntity> data) {
		super(context, data);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int potition) {
		return data.get(potition);
	}
	@Override
	public long getItemId(int potition) {
		// Returns the position as the id, and CreditorPageAdater.onItemClick uses that id as the
		// index into assigneeData.
		return potition;
	}
	@Override
	public View getView(int position, View view, ViewGroup group) {
		// The superclass builds or recycles the row and fills it, and the code below only
		// overrides parts of that row.
		view=super.getView(position, view, group);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}  

		CreditorTransferEntity child= data.get(position);

		holder.creditor_status=(TextView) view.findViewById(R.id.creditor_status);
		holder.creditor_type=(ImageView) view.findViewById(R.id.creditor_type);
		// Types "2" and "1" select their icons. Any other type keeps whatever icon the row already
		// shows.
		if(child.getType().equals("2")){
			holder.creditor_type.setImageResource(R.drawable.icon_jing);
		}else if(child.getType().equals("1")){
			holder.creditor_type.setImageResource(R.drawable.icon_ding);
		}
		// Blue is set before the switch so that a recycled row that showed red for status -1
		// returns to blue. Statuses not listed keep the text the superclass set.
		holder.creditor_status.setBackgroundColor(c.getResources().getColor(R.color.bg_top_blue));
		switch(child.getStatus()){
			case 0:
				holder.creditor_status.setText(inflater.getContext().getString(R.string.creditor_state_auctioning));
				break;
			case 1:
				holder.creditor_status.setText(inflater.getContext().getString(R.string.creditor_state_auction_succeed));
				break;
			case 2:
				holder.creditor_status.setText(inflater.getContext().getString(R.string.creditor_state_accept));
				break;
			case 3:
				holder.creditor_status.setText(inflater.getContext().getString(R.string.creditor_state_deal));
				break;
			case -1:
				holder.creditor_status.setText(inflater.getContext().getString(R.string.creditor_state_failure));
				holder.creditor_status.setBackgroundColor(c.getResources().getColor(R.color.red));
				break;
			
		}
		
		// A null transaction time leaves the date text unchanged. Otherwise the date is shown as
		// month and day only, in MM-dd form.
		if (child.getTransaction_time() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			String date = sdf.format(new Date(child
					.getTransaction_time().getTime()));
			holder.creditor_remainTime.setText(date);
		}
		

		return view;
	}

}
