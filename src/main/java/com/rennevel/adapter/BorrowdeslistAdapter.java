/*
 * Renders repayment bill rows from a linked list of Borrowdeslist entries. Each row shows the
 * title, the amount with a ￥ prefix, the due time as a ready-made string, and the overdue and paid
 * tags. Rows are recycled through a ViewHolder tag, so each field is set on every call.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.Borrowdeslist;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class BorrowdeslistAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Context c;
    LinkedList<Borrowdeslist> data;
    private LayoutInflater inflater;


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference.
     */
    public BorrowdeslistAdapter(Context context,
                                LinkedList<Borrowdeslist> data) {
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_borrowdeslis,
                    null);

            holder.tv_bill_title = (TextView) convertView
                    .findViewById(R.id.tv_bill_title);

            holder.tv_yuqi_type = (TextView) convertView
                    .findViewById(R.id.tv_yuqi_type);
            holder.tv_normal_type = (TextView) convertView
                    .findViewById(R.id.tv_normal_type);
            holder.tv_borrow_num = (TextView) convertView
                    .findViewById(R.id.tv_borrow_num);
            holder.tv_borrow_time = (TextView) convertView
                    .findViewById(R.id.tv_borrow_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bill_title.setText(data.get(position).getBilltitle());
        // The amount is shown as stored behind a ￥ sign, with no number formatting.
        holder.tv_borrow_num.setText("￥" + data.get(position).getBillamount());
        holder.tv_borrow_time.setText(data.get(position).getRepaymenttime());

        // Visibility is reset in both branches because a recycled row keeps its last state.
        if (data.get(position).getOverduemark().equals("0")) {
            holder.tv_yuqi_type.setVisibility(View.GONE);
        } else {
            holder.tv_yuqi_type.setVisibility(View.VISIBLE);
            holder.tv_yuqi_type.setText("逾");
        }

        // Status -1 or -2 reads as unpaid and anything else as paid. Only the text changes; the
        // background stays as inflated.
        if (data.get(position).getStatus().equals("-1")
                || data.get(position).getStatus().equals("-2")) {
            holder.tv_normal_type.setText("未还");
        } else {
            holder.tv_normal_type.setText("已还");
        }

        return convertView;
    }

    /**
     * Child views looked up once per inflated row.
     */
    final class ViewHolder {
        public TextView tv_bill_title;
        public TextView tv_yuqi_type;
        public TextView tv_normal_type;
        public TextView tv_borrow_num;
        public TextView tv_borrow_time;
    }

}
