/*
 * Shows AuditBid entries from a caller-owned LinkedList. Each row has the title, the count of
 * items to submit, the count of items that failed and a small image. The image URL comes from
 * PersonUtils.getImgPath applied to the entry's small image file name and is shown through
 * ImageManager with the getNewsHeadOptions settings.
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
import com.rennevel.entity.AuditBid;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.PersonUtils;

import java.util.LinkedList;

/**
 * 审核问题标的列表
 *
 */
public class AuditBidAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context c;
    LinkedList<AuditBid> data;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public AuditBidAdapter(Context context, LinkedList<AuditBid> data) {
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
        // LinkedList.get walks the list from the nearer end, so the cost grows with distance from
        // either end; getView calls it four times per row.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are looked up only on first inflation and cached in the holder tag.
            convertView = inflater.inflate(R.layout.item_audit_bid, null);

            holder.tv_bid_title = (TextView) convertView.findViewById(R.id.tv_bid_title);
            holder.tv_weitijiao = (TextView) convertView.findViewById(R.id.tv_weitijiao);
            holder.tv_weitongguo = (TextView) convertView.findViewById(R.id.tv_weitongguo);
            holder.audit_img = (ImageView) convertView.findViewById(R.id.audit_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bid_title.setText(data.get(position).getTitle());
        // The count is appended after the label, so a count of 3 shows as 须提交资料:  3.
        holder.tv_weitijiao.setText("须提交资料:  " + data.get(position).getProduct_item_count());
        holder.tv_weitongguo.setText("未通过资料:  " + data.get(position).getUser_item_count_false());
        // The image is requested on every bind, so a recycled row is given this entry's image and
        // does not keep the old one.
        ImageManager.getInstance().displayImage(PersonUtils.getImgPath(data.get(position).getSmall_image_filename()),
                holder.audit_img, ImageManager.getNewsHeadOptions());

        return convertView;
    }

    final class ViewHolder {
        public ImageView audit_img;
        public TextView tv_bid_title;
        public TextView tv_weitijiao;
        public TextView tv_weitongguo;

    }

}
