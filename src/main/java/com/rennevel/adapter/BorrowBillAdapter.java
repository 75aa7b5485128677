/*
 * Renders the borrow bill list for BillPageAdapter, whose data list mixes bills with null entries
 * that mark month headers. A null entry becomes a plain header row labelled from the group map at
 * the same index. A bill becomes an inflated row that shows its title, overdue and paid tags,
 * amount and month-day due date. The list and map are the ones BillPageAdapter fills, and it calls
 * notifyDataSetChanged after each change.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.BorrowBill;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class BorrowBillAdapter extends BaseAdapter {

    private Context c;
    private List<BorrowBill> data;
    private Map<Integer, String> borrowGroup;
    private LayoutInflater inflater;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list and map by reference, so appended rows appear after
     * notifyDataSetChanged.
     */
    public BorrowBillAdapter(Context context, List<BorrowBill> data, Map<Integer, String> borrowGroup) {
        inflater = LayoutInflater.from(context);
        c = context;
        this.data = data;
        this.borrowGroup = borrowGroup;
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

    /**
     * Header rows are disabled, so they can't be tapped or selected, and onItemClick only receives
     * bills.
     */
    @Override
    public boolean isEnabled(int position) {
        return data.get(position) != null ? true : false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header rows are built fresh on every call and carry no tag.
        if (data.get(position) == null) {
            // month group header row
            LinearLayout line = new LinearLayout(c);
            line.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            line.setBackgroundColor(c.getResources().getColor(R.color.app_bg));
            line.setPadding(12, 12, 0, 12);
            TextView text = new TextView(c);
            text.setText(borrowGroup.get(position));
            line.addView(text);
            convertView = line;
        } else {
            ViewHolder holder;
            // The tag check matters because a recycled view may be a tagless header. A header view
            // holds no ViewHolder to reuse, so a new bill row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_borrow_bill, null);

                holder.tv_bill_title = (TextView) convertView.findViewById(R.id.tv_bill_title);

                holder.tv_yuqi_type = (TextView) convertView
                        .findViewById(R.id.tv_yuqi_type);
                holder.tv_normal_type = (TextView) convertView
                        .findViewById(R.id.tv_normal_type);
                holder.tv_borrow_num = (TextView) convertView
                        .findViewById(R.id.tv_borrow_num);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_bill_title.setText(data.get(position).getTitle());
            // Visibility is set in both branches because a recycled row keeps its last state.
            if (data.get(position).getIs_overdue().equals("0")) {
                holder.tv_yuqi_type.setVisibility(View.GONE);
            } else {
                holder.tv_yuqi_type.setVisibility(View.VISIBLE);
                holder.tv_yuqi_type.setText("逾");
            }

            // Status -1 or -2 counts as unpaid and gets the red background; every other status
            // counts as paid and gets the normal one.
            if (data.get(position).getStatus().equals("-1")
                    || data.get(position).getStatus().equals("-2")) {
                holder.tv_normal_type.setText("未还");
                holder.tv_normal_type.setBackgroundResource(R.drawable.bg_red);
            } else {
                holder.tv_normal_type.setText("已还");
                holder.tv_normal_type
                        .setBackgroundResource(R.drawable.bg_main_normal);
            }
            // No grouping, up to eleven fraction digits, trailing zeros dropped and a literal
            // trailing space: 1200.50 shows as "1200.5 " and 1200.0 as "1200 ".
            DecimalFormat df = new DecimalFormat("############.########### ");
            holder.tv_borrow_num.setText(df.format(data.get(position).getRepayment_amount()));
            holder.date.setText(Utils.getDate("MM-dd", data.get(position).getRepayment_time().getTime()));
        }
        return convertView;
    }

    final class ViewHolder {
        public TextView tv_bill_title;
        public TextView tv_yuqi_type;
        public TextView tv_normal_type;
        public TextView tv_borrow_num;
        public TextView date;
    }

}
