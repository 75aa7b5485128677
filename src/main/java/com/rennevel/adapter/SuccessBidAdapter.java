package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.SuccessBid;
import com.rennevel.manager.ActivityUtils;
import com.rennevel.manager.ImageManager;

import java.util.LinkedList;

/**
 * Rows of the borrower's successful bids: title, rate, amount, term and the last repayment date,
 * in the row layout of the bids being repaid.
 */
public class SuccessBidAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final LinkedList<SuccessBid> data;

	public SuccessBidAdapter(Context context, LinkedList<SuccessBid> data) {
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pay_bid, parent, false);
		}
		SuccessBid bid = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_paybid_title)).setText(bid.getTitle());
		((TextView) convertView.findViewById(R.id.tv_type)).setText("年利率" + bid.getApr() + "%");
		((TextView) convertView.findViewById(R.id.tv_money)).setText("￥" + bid.getAmount());
		((TextView) convertView.findViewById(R.id.tv_qishu)).setText(bid.getPeriod());
		((TextView) convertView.findViewById(R.id.tv_time)).setText("最近还款:  "
				+ (bid.getRepay_time() == 0 ? "" : ActivityUtils.getSimpleDate2(bid.getRepay_time())));
		ImageManager.getInstance().displayImage(bid.getSmall_image_filename(),
				(ImageView) convertView.findViewById(R.id.paybid_img), ImageManager.getNewsHeadOptions());
		return convertView;
	}
}
