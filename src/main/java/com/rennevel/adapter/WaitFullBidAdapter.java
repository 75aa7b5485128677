/*
 * Binds a list of WaitFullBidData to item_wait_full_bid rows, reusing inflated views through a
 * ViewHolder kept in each row's tag. Each bind writes a title, two counts each prefixed by a
 * string resource label, the loan schedule as a percentage, and an image fetched through
 * ImageManager from a path that PersonUtils builds from the item's file name. The list is held by
 * reference, so callers change it and then call notifyDataSetChanged.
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
import com.rennevel.entity.WaitFullBidData;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;

import java.util.List;

public class WaitFullBidAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<WaitFullBidData> data;
    Context c;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public WaitFullBidAdapter(Context context, List<WaitFullBidData> data) {
        inflater = LayoutInflater.from(context);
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

    /**
     * The id is the position itself, not a field of the item, so an item's id changes when it
     * moves in the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the child lookups run only when no recycled row is offered; otherwise the
        // cached holder is taken back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_wait_full_bid, null);
            holder.tv_bid_title = (TextView) convertView.findViewById(R.id.tv_bid_title);
            holder.tv_weitijiao = (TextView) convertView.findViewById(R.id.tv_weitijiao);
            holder.tv_weitongguo = (TextView) convertView.findViewById(R.id.tv_weitongguo);
            holder.waitfullbid_schedule = (TextView) convertView.findViewById(R.id.waitfullbid_schedule);
            holder.waitfullbid_type = (ImageView) convertView.findViewById(R.id.waitfullbid_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WaitFullBidData d = data.get(position);
        holder.tv_bid_title.setText(d.getTitle());
        // Labels are read from resources on each bind and joined to the count with no separator,
        // so any spacing must come from the resource text.
        holder.tv_weitijiao.setText(inflater.getContext().getString(R.string.waitFull_bid_product_item_count) + d.getProduct_item_count());
        holder.tv_weitongguo.setText(inflater.getContext().getString(R.string.waitFull_bid_user_item_count) + d.getUser_item_count());
        // A schedule of 75 shows as "75%"; the value is printed as it stands, with no rounding
        // here.
        holder.waitfullbid_schedule.setText(d.getLoan_schedule() + "%");
        // The image call runs on every bind, so a recycled row is pointed at the new item's image.
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(d.getImage_filename()), holder.waitfullbid_type, ImageManager.getNewsHeadOptions());
        return convertView;
    }

    final class ViewHolder {
        public TextView tv_bid_title;
        public TextView tv_weitijiao;
        public TextView tv_weitongguo;
        public TextView waitfullbid_schedule;
        public ImageView waitfullbid_type;

    }

}
