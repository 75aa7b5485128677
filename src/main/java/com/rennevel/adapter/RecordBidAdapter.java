/*
 * Shows bid records, one row each, with the invested amount, a transfer-status label, the record
 * number and the bid time to the minute. Rows are read by position from the list given to the
 * constructor, so the owner changes that list and then calls notifyDataSetChanged. getView
 * inflates a row once and reuses its ViewHolder tag for recycled rows.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.BidRecordsData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordBidAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    List<BidRecordsData> data;
    Context context;

    public RecordBidAdapter(Context context, List<BidRecordsData> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only forwards to BaseAdapter, so attached list views re-query getCount and getView.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        // Ids are positions, not record numbers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recrods_bid, null);
            holder.recrods_bid_title = (TextView) convertView.findViewById(R.id.recrods_bid_title);
            holder.recrods_bid_type = (TextView) convertView.findViewById(R.id.recrods_bid_type);
            holder.recrods_bid_num = (TextView) convertView.findViewById(R.id.recrods_bid_num);
            holder.recrods_bid_date = (TextView) convertView.findViewById(R.id.recrods_bid_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The amount is shown with a ￥ prefix exactly as the record returns it, with no extra
        // formatting.
        holder.recrods_bid_title.setText("￥"+data.get(position).getInvest_amount());
        // Each status value picks its own string resource: -1, 0 and 1. The -1 check stands apart
        // from the 0/1 chain, but at most one of the three can match a given value.
        int transfer_status = data.get(position).getTransfer_status();
        if (transfer_status == -1) {
            holder.recrods_bid_type.setText(inflater.getContext().getText(R.string.records_bill_status_transfer));

        }
        if (transfer_status == 0) {
            holder.recrods_bid_type.setText(inflater.getContext().getText(R.string.records_bill_status_normal));
        } else if(transfer_status == 1){
            holder.recrods_bid_type.setText(inflater.getContext().getText(R.string.records_bill_status_transfer_ing));
        }
        holder.recrods_bid_num.setText(data.get(position).getNo());
        // A new formatter is made for each bound row. It uses the device's default time zone and
        // gives a 24-hour stamp such as year-month-day hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The record's date yields epoch milliseconds, which are wrapped in a fresh Date for
        // formatting.
        String time = sdf.format(new Date(data.get(position).getTime().getTime()));
        holder.recrods_bid_date.setText(time);
        return convertView;
    }

    final class ViewHolder {
        public TextView recrods_bid_title;
        public TextView recrods_bid_type;
        public TextView recrods_bid_num;
        public TextView recrods_bid_date;
    }
}
