/*
 * Shows repayment items. Each row has a title, the principal due in 元, the repayment date, a line
 * for days left or days overdue, and a selection mark. getCount treats a null list as empty, while
 * getView reads the caller's list by position. formatTime is a standalone helper that converts a
 * millisecond span into a whole number of days.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.HaoYiJieRefundBean;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class RefundItemAdapter extends BaseAdapter {

    private DecimalFormat df = new DecimalFormat("##0.0");
    private LayoutInflater inflater;
    private Activity context;
    private List<HaoYiJieRefundBean> data;

    int flag;

    public RefundItemAdapter(Activity context, List<HaoYiJieRefundBean> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing, so the adapter can be attached before
        // data arrives.
        return data == null ? 0 : data.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_overdue, null);
            viewHolder.borrow_name_tc = (TextView) convertView.findViewById(R.id.borrow_name_tc);
            viewHolder.account_money = (TextView) convertView.findViewById(R.id.account_money);
            viewHolder.check_text = (TextView) convertView.findViewById(R.id.check_text);
            viewHolder.date_time = (TextView) convertView.findViewById(R.id.date_time);
            viewHolder.overdue_date_tv = (TextView) convertView.findViewById(R.id.overdue_date_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HaoYiJieRefundBean bean = data.get(position);
        viewHolder.borrow_name_tc.setText(bean.getTitle());
        viewHolder.account_money.setText(bean.getRepayment_corpus() + "元");
        // Utils.getDate receives the date pattern and the repayment time as epoch milliseconds.
        viewHolder.date_time.setText(Utils.getDate("yyyy-MM-dd", bean.getRepayment_time().getTime()));
        int mDay = bean.getDay();
        // Zero or more means days remaining, shown in gray. A negative count means days overdue,
        // shown as its absolute value in red, so -3 becomes 逾期3天.
        if (mDay >= 0) {
            viewHolder.overdue_date_tv.setText("剩余" + mDay + "天");
            viewHolder.overdue_date_tv.setTextColor(viewGroup.getContext().getResources().getColor(R.color.text_gray_normal));
        } else {
            mDay = Math.abs(mDay);
            viewHolder.overdue_date_tv.setText("逾期" + mDay + "天");
            viewHolder.overdue_date_tv.setTextColor(viewGroup.getContext().getResources().getColor(R.color.red));
        }

        // The checked state uses the same chosen and unchosen drawables as the coupon list.
        if (bean.isCheck()) {
            viewHolder.check_text.setBackgroundResource(R.drawable.choose_already_redpack);
        } else {
            viewHolder.check_text.setBackgroundResource(R.drawable.choose_no_redpack);
        }

        return convertView;
    }

    /**
     * Long division by one day's milliseconds truncates toward zero, then the sign is dropped. For
     * example, 172,800,000 gives "2" and -90,000,000 gives "1". A null argument throws when it is
     * unboxed.
     */
    public String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // 24 × 60 × 60 × 1000 = 86,400,000, which fits in an Integer.
        Integer dd = hh * 24;

        Long day = ms / dd;

        StringBuffer sb = new StringBuffer();
        sb.append(Math.abs(day));

        return sb.toString();
    }

    public class ViewHolder {
        private TextView borrow_name_tc;
        private TextView account_money;
        private TextView check_text;
        private TextView date_time;
        private TextView overdue_date_tv;
    }


}
