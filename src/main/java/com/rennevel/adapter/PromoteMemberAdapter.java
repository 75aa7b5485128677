/*
 * Backs a list of promoted members. Each row shows the member's name, registration date, an active
 * or inactive label, and an HTML block with loan, investment and CPS award totals. Rows are read
 * by position straight from the list given to the constructor, and addData appends to that same
 * list and redraws. getView inflates a row once, keeps its four text views in a ViewHolder tag,
 * and refills them whenever a row is recycled.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.PromoteMember;
import com.rennevel.manager.ActivityUtils;

import java.util.List;

public class PromoteMemberAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    /**
     * The list is kept by reference, so addData also grows the caller's list, and the caller's own
     * changes appear after notifyDataSetChanged.
     */
    List<PromoteMember> data;

    public PromoteMemberAdapter(Context context, List<PromoteMember> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        this.data = data;
    }

    public void addData(List<PromoteMember> data) {
        this.data.addAll(data);
        this.notifyDataSetChanged();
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
        // Ids are plain positions, not member ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_promete_member, null);
            holder.expandable_toggle_button = (TextView) convertView.findViewById(R.id.expandable_toggle_button);
            holder.tv_member_time = (TextView) convertView.findViewById(R.id.tv_member_time);
            holder.tv_promote_type = (TextView) convertView.findViewById(R.id.tv_promote_type);
            holder.member_info_tv = (TextView) convertView.findViewById(R.id.member_info_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.expandable_toggle_button.setText(data.get(position).getName());

        // The date string is built once and used twice: in the date field and again inside the
        // detail block below.
        String register_time = ActivityUtils.getSimpleDate(data.get(position).getTime().getTime());
        holder.tv_member_time.setText(register_time);

        // The active flag is compared through its string form, so both a Boolean true and the text
        // "true" count as active. A null flag throws here.
        if (data.get(position).getIs_active().toString().equals("true")) {
            holder.tv_promote_type.setText(Html.fromHtml("有效"));
        } else {
            holder.tv_promote_type.setText(Html.fromHtml("无效"));
        }
        // Html.fromHtml turns each <br> into a line break, which gives four lines: registration
        // date, loan total, investment total and CPS award.
        holder.member_info_tv.setText(Html.fromHtml("注册时间:" + register_time + "<br>"
                + "借款交易额: ￥" + data.get(position).getBid_amount() + "<br>"
                + "理财交易额: ￥" + data.get(position).getInvest_amount() + "<br>"
                + "CPS奖金: ￥" + data.get(position).getCps_award() + "<br>"));

        return convertView;
    }

    final class ViewHolder {
        public TextView expandable_toggle_button;
        public TextView tv_member_time;
        public TextView tv_promote_type;
        public TextView member_info_tv;
    }
}
