/*
 * Binds repayment history items to list rows. For each row it sets a title, shows or hides an
 * overdue badge from the integer overdue code, sets a status label and background from the integer
 * repay code, and shows the repay amount after a fixed prefix character. Recycled rows are reused
 * through a ViewHolder kept in the view tag, and the list is read live, so the caller refreshes it
 * with notifyDataSetChanged.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.HistoryRepaymentData;

import java.util.List;

public class HistoryRepaymentAdpter extends BaseAdapter {
    Context c;
    List<HistoryRepaymentData> data;
    private LayoutInflater inflater;

    /**
     * Only delegates to BaseAdapter; it adds no behaviour of its own.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The list is kept by reference; the caller's later edits show up after notifyDataSetChanged.
     */
    public HistoryRepaymentAdpter(Context context, List<HistoryRepaymentData> data) {
        this.inflater = LayoutInflater.from(context);
        this.c = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder is pulled
        // from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.item_history_repay, null);
            holder.tv_bill_title = (TextView) view.findViewById(R.id.tv_bill_title);
            holder.tv_yuqi_type = (TextView) view.findViewById(R.id.tv_yuqi_type);
            holder.tv_normal_type = (TextView) view.findViewById(R.id.tv_normal_type);
            holder.tv_borrow_num = (TextView) view.findViewById(R.id.tv_borrow_num);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bill_title.setText(this.data.get(position).getBorrowTitle());
        // Codes -7, -5, -3, -1 and 0 hide the badge (8 is View.GONE); any other value sets its
        // text and shows it (0 is View.VISIBLE). For example, 2 shows the badge and -1 hides it.
        switch (this.data.get(position).getIsOverdue()) {
            case -7:
            case -5:
            case -3:
            case -1:
            case 0:
                holder.tv_yuqi_type.setVisibility(8);
                break;
            default:
                holder.tv_yuqi_type.setText("\u903e");
                holder.tv_yuqi_type.setVisibility(0);
                break;
        }
        // Code -7 sets only the label text. Codes -6, -5, -2 and -1 get one label with an orange
        // hollow background. Every other code gets the default label with a gray hollow
        // background.
        switch (this.data.get(position).getIsRepay()) {
            case -7:
                holder.tv_normal_type.setText("\u5df2\u8f6c\u8ba9");
                break;
            case -6:
            case -5:
            case -2:
            case -1:
                holder.tv_normal_type.setText("\u672a\u6536\u6b3e");
                holder.tv_normal_type.setBackgroundResource(R.drawable.tv_bg_hollow_orange_nor02);
                break;
            default:
                holder.tv_normal_type.setText("\u5df2\u6536\u6b3e");
                holder.tv_normal_type.setBackgroundResource(R.drawable.tv_bg_hollow_gray_nor);
                break;
        }
        // toString is called on the amount, so a null repay amount throws NullPointerException.
        holder.tv_borrow_num.setText("\uffe5" + this.data.get(position).getRepayAmount().toString());
        return view;
    }

    /**
     * Holds the four row views that getView rewrites on every bind.
     */
    final class ViewHolder {
        public TextView tv_bill_title;
        public TextView tv_borrow_num;
        public TextView tv_normal_type;
        public TextView tv_yuqi_type;

        ViewHolder() {
        }
    }
}
