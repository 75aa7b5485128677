/*
 * Renders loan-type rows: each row shows the type's name, its target group, an HTML block of
 * applicant conditions and the amount range, and a head image loaded through ImageManager. Row
 * views are recycled through a ViewHolder stored as the view's tag.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.LoanType;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.Utils;

import java.util.List;

public class BorrowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context c;
    private List<LoanType> data;
    private int[] ds;

    public BorrowAdapter(Context context, List<LoanType> data) {
        inflater = LayoutInflater.from(context);
        c = context;
        this.data = data;
        ds = new int[]{R.drawable.icon_borrow_shi,
                R.drawable.icon_borrow_xin, R.drawable.icon_borrow_jing,
                R.drawable.icon_borrow_miao, R.drawable.icon_borrow_bao};
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LoanType getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its child views in the tag. A recycled row
        // reuses them, so every field below must be set again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_borrow, null);
            holder.borrow_head_iv = (ImageView) convertView.findViewById(R.id.borrow_head_iv);
            holder.borrow_right_iv = (ImageView) convertView.findViewById(R.id.borrow_right_iv);
            holder.expandable_toggle_button = (TextView) convertView.findViewById(R.id.expandable_toggle_button);
            holder.tv_borrow_info = (TextView) convertView.findViewById(R.id.tv_borrow_info);
            holder.borrow_info_tv = (TextView) convertView.findViewById(R.id.borrow_info_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoanType loan = data.get(position);

        holder.expandable_toggle_button.setText(loan.getName());
        holder.tv_borrow_info.setText(loan.getFitCrowd());
        holder.borrow_info_tv.setText(Html.fromHtml(getHtml(loan)));
        // The stored file name becomes a full image address through Utils.getImageUrl before
        // loading.
        String url = loan.getSmallImageFilename();
        ImageManager.getInstance().displayImage(Utils.getImageUrl(url),
                holder.borrow_head_iv, ImageManager.getNewsHeadOptions());
        return convertView;
    }

    /**
     * Builds the HTML shown under the name: the applicant conditions with each CR LF pair turned
     * into <br>, then the min - max amount range in red. Example: conditions "A\r\nB" with min
     * 1000 and max 5000 give A<br>B<br> followed by the red text with 1000 - 5000 and the unit.
     * getApplicantCondition must not be null.
     */
    private String getHtml(LoanType loan) {
        StringBuilder sb = new StringBuilder();
        sb.append("申请人条件<br>")
                .append(loan.getApplicantCondition().replaceAll("\\r\\n", "<br>"))
                .append("<br>")
                .append("<font color=\"red\">" + "借款额度：")
                .append(loan.getMinAmount())
                .append(" - ")
                .append(loan.getMaxAmount())
                .append("元").append("</font>");
        return sb.toString();
    }

    /**
     * Child views looked up once per inflated row.
     */
    final class ViewHolder {
        public ImageView borrow_head_iv;
        public TextView expandable_toggle_button;
        public TextView tv_borrow_info;
        public TextView borrow_info_tv;
        public ImageView borrow_right_iv;
    }
}
