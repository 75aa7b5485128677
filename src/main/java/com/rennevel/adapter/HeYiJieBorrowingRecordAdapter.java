/*
 * Binds a list of borrow-record beans to rows of a list view, reusing recycled rows through a
 * ViewHolder kept in each row's tag. getView fills the amount, a formatted borrow date and a
 * description, then picks the description colour and the arrow's visibility from the bean's status
 * string. The list is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged to redraw.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.HaoYiJieBorrowRecordBean;
import com.rennevel.manager.Utils;

import java.util.List;

public class HeYiJieBorrowingRecordAdapter extends BaseAdapter {

    /**
     * Kept from the constructor, but getView reads colours through parent.getContext() instead.
     */
    Activity context;
    private List<HaoYiJieBorrowRecordBean> data;

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated, not on
     * every bind.
     */
    public class ViewHolder {
        private TextView tv_bill_title;
        private TextView date;
        private TextView tv_borrow_num;
        private ImageView borrow_right_iv;
    }

    private LayoutInflater inflater;

    /**
     * The list is stored as given, not copied; getCount and getView read it live on each call.
     */
    public HeYiJieBorrowingRecordAdapter(Activity context,
                                         List<HaoYiJieBorrowRecordBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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
        // The id is just the position, so it does not stay with an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.hyj_item_borrow_bill, null);
            viewHolder.tv_bill_title = (TextView) convertView
                    .findViewById(R.id.tv_bill_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.tv_borrow_num = (TextView) convertView
                    .findViewById(R.id.tv_borrow_num);
            viewHolder.borrow_right_iv = (ImageView) convertView
                    .findViewById(R.id.borrow_right_iv);

            // Storing the holder in the tag lets the else branch recover it when the list hands
            // back a recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HaoYiJieBorrowRecordBean bean = data.get(position);

        viewHolder.tv_bill_title.setText(bean.getAmount());
        // Time is taken as epoch milliseconds from bean.getTime(), formatted year-month-day with
        // Chinese separators, and then the borrow suffix is appended.
        viewHolder.date.setText(Utils.getDate("yyyy年MM月dd日", bean.getTime().getTime())
                + "借");

        viewHolder.tv_borrow_num.setText(bean.getDes());

        // Status is compared as a string: "-11", "0" and "6" colour the description orange, and
        // any other value colours it light gray. Both branches set a colour so a recycled row
        // never keeps the previous item's colour. A null status throws NullPointerException here.
        if (bean.getStatus().equals("-11") || bean.getStatus().equals("0")
                || bean.getStatus().equals("6")) {
            viewHolder.tv_borrow_num.setTextColor(parent.getContext()
                    .getResources().getColor(R.color.borrow_status_orange));

        } else {
            viewHolder.tv_borrow_num.setTextColor(parent.getContext()
                    .getResources().getColor(R.color.text_gray_light));
        }

        // Statuses "0" and "-5" hide the arrow with INVISIBLE, which keeps its space so the row
        // layout does not shift. Status "0" is therefore both orange and arrowless.
        if (bean.getStatus().equals("0")
                || bean.getStatus().equals("-5")) {
            viewHolder.borrow_right_iv.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.borrow_right_iv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
