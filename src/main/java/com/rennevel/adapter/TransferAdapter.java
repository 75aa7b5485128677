/*
 * Binds a shared list of DebtRight items to list rows, reusing each row's inflated views through a
 * ViewHolder kept in the row's tag. For each row it fills the title, the reason, three amounts
 * formatted by StringManager.parseAmount and the join count. It then picks one of two looks from
 * the item's status and end time. A live row starts the CountingText countdown and its button
 * opens TenderBidActivity for a result; an expired row, or one with status 3, shows the overdue
 * text and its button opens TransferInfoActivity. The list is held by reference, so callers change
 * it and then call notifyDataSetChanged.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.activity.TenderBidActivity;
import com.rennevel.activity.TransferInfoActivity;
import com.rennevel.entity.DebtRight;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.CountingText;

import java.util.LinkedList;

public class TransferAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	LinkedList< DebtRight> data;
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Stores the caller's list itself, not a copy; the context must be non-null for
	 * LayoutInflater.from and must be an Activity for the bid click to work.
	 */
	public TransferAdapter(Context context, LinkedList< DebtRight> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Returns the entity's own id rather than the position, and the bid click sends this value as
	 * creditorId.
	 */
	public long getItemId(int position) {
		return data.get(position).getId();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no recycled row, so item_tranfer1 is inflated once and
		// every child view is cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tranfer1,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_transfer_title);
			holder.info = (TextView) convertView.findViewById(R.id.tv_transfer_info);
			holder.time = (CountingText) convertView.findViewById(R.id.tv_transfer_time);
			holder.principal_money = (TextView) convertView.findViewById(R.id.tv_transfer_principal_money);
			holder.auction_money = (TextView) convertView.findViewById(R.id.tv_transfer_auction_money);
			holder.now_money = (TextView) convertView.findViewById(R.id.transfer_now_money);
			holder.joinTimes =(TextView) convertView.findViewById(R.id.join_times);
			holder.talent =(TextView) convertView.findViewById(R.id.talent) ;
			holder.tobid =(Button) convertView.findViewById(R.id.toBid) ;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Appending an empty string turns a null title or reason into the text "null" instead of
		// throwing.
		holder.title.setText(data.get(position).getTitle() + "");
		holder.info.setText(data.get(position).getTransfer_reason() + "");
		holder.principal_money.setText("￥"+StringManager.parseAmount(data.get(position).getDebt_amount()));
		holder.auction_money.setText("￥"+StringManager.parseAmount(data.get(position).getTransfer_price()));
		holder.now_money.setText("￥"+StringManager.parseAmount(data.get(position).getMax_price()));
		final DebtRight dr = data.get(position);
		holder.joinTimes.setText(dr.getJoin_times()+"");
		// Any status other than 3 is judged by end time, while status 3 always takes the expired
		// look whatever the time.
		if(dr.status!=3){
			// Requires a non-null end time; the countdown starts from end minus now in
			// milliseconds, so an end 90000 ms ahead starts it at 90000.
			if(dr.getEnd_time().getTime()>System.currentTimeMillis()){
				holder.tobid.setBackgroundResource(R.drawable.selector_red_button);
				holder.tobid.setText("立即竞拍");
				holder.time.setCountTimer(dr.getEnd_time().getTime()-System.currentTimeMillis());

				holder.tobid.setVisibility(View.VISIBLE);
				// Listeners are reassigned on every bind because a recycled row would otherwise
				// keep the previous item's click target.
				holder.tobid.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read through getItemId with the captured position when the
						// click happens, and the cast to Activity throws ClassCastException if the
						// adapter was built with any other context.
						Intent it = new Intent(context,
								TenderBidActivity.class);
						it.putExtra("X_X", 2);
						it.putExtra("creditorId", getItemId(position) + "");
						UIManager.startActivityForResult((Activity) context, it,
								111);
					}
				});
			}else{

				// Past the end time, the row gets the same overdue text and white button as status
				// 3, and its details screen receives the id plus the max price as a string.
				holder.time.setText(R.string.overdue);
				holder.tobid.setText("查看详情");
				holder.tobid.setBackgroundResource(R.drawable.pressed_white_button);
				holder.tobid.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								TransferInfoActivity.class);
						it.putExtra("id",dr.getId());
						it.putExtra("max_price", dr.getMax_price()+"");
						context.startActivity(it);
					}
				});
			}
		}else{

			holder.time.setText(R.string.overdue);
			holder.tobid.setText("查看详情");
			holder.tobid.setBackgroundResource(R.drawable.pressed_white_button);
			holder.tobid.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							TransferInfoActivity.class);
					it.putExtra("id",dr.getId());
					it.putExtra("max_price", dr.getMax_price()+"");
					context.startActivity(it);
				}
			});

		}
		return convertView;
	}

	/**
	 * Child views of one row, created with that row and reused for as long as it is recycled.
	 */
	final class ViewHolder {
		public TextView title;
		public TextView info;
		public CountingText time;
		public TextView principal_money;
		public TextView auction_money;
		public TextView now_money;
		public TextView joinTimes;
		public TextView talent;
		public Button tobid;
	}

}
