/*
 * Shows PayBid records in a ListView as item_pay_bid rows. Each row has the title, a fixed
 * repaying status label, a yuan-prefixed amount, the period, the repayment date and a small image.
 * Rows read straight from a LinkedList held by reference, and a ViewHolder in the view tag spares
 * recycled rows from repeated lookups.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.PayBid;
import com.rennevel.manager.ActivityUtils;
import com.rennevel.manager.ImageManager;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class PayBidAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	LinkedList<PayBid> data;
	Context c;
	@Override
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
	public PayBidAdapter(Context context, LinkedList<PayBid> data) {
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The pattern uses no grouping and allows up to eleven fraction digits, dropping trailing
		// zeros. The final space is a literal suffix, so 1500.5 becomes "1500.5 ".
		DecimalFormat df = new DecimalFormat("############.########### ");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_bid, null);
			holder.tv_paybid_title=(TextView)convertView.findViewById(R.id.tv_paybid_title);
			holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
			holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
			holder.tv_qishu=(TextView)convertView.findViewById(R.id.tv_qishu);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.paybid_img=(ImageView)convertView.findViewById(R.id.paybid_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getTitle() must be non-null, because toString is called on it.
		holder.tv_paybid_title.setText(data.get(position).getTitle().toString());
		// Every row gets the same status label regardless of the record.
		holder.tv_type.setText("还款中");
		holder.tv_money.setText("￥"+df.format(data.get(position).getAmount()));
		//周期
		holder.tv_qishu.setText(data.get(position).getPeriod()); 
		// A Ment_time of 0 leaves the date empty, so the row shows only the label. Any other value
		// goes through ActivityUtils.getSimpleDate2.
		String register_time = "";
		if (data.get(position).getMent_time() !=0 ) {
			//还款时间
			register_time = ActivityUtils.getSimpleDate2(data.get(position).getMent_time());
		}
		holder.tv_time.setText("还款日期:  "+register_time); 
		// The filename goes to the loader as it is, without the Utils.getImageUrl conversion that
		// NewsAdapter applies.
		ImageManager.getInstance().displayImage(data.get(position).getSmall_image_filename(), holder.paybid_img,
				ImageManager.getNewsHeadOptions());
		return convertView;
	}
	final class ViewHolder {
		public TextView tv_paybid_title;
		public TextView tv_type,tv_money,tv_qishu,tv_time;
		public ImageView paybid_img;
	}
}
