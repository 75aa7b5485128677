/*
 * Lists audit subject maps. Each row shows the subject name, the audit status text with a matching
 * colour and icon, and a visible or not visible label. Only the exact status string 通过审核 gets the
 * passed icon and green text; any other status gets btn_search and light gray. isVisible lets
 * callers read the same isVisible flag that the row label is built from.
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

import java.util.List;
import java.util.Map;

/**
 * 审核资料
 *
 */
public class AuditSubjectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context c;
    List<Map<String, Object>> data;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public AuditSubjectAdapter(Context context, List<Map<String, Object>> data) {
        inflater = LayoutInflater.from(context);
        this.c = context;
        // Keeps the caller's list by reference.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return data.get(position);
    }

    public boolean isVisible(int position) {
        // Compares the value's toString with true, so both Boolean.TRUE and the string true count
        // as visible; a missing key throws NullPointerException.
        return "true".equals(getItem(position).get("isVisible").toString());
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
            convertView = inflater.inflate(R.layout.item_audit_subject, null);
            holder.audit_subject_certificate = (TextView) convertView.findViewById(R.id.audit_subject_certificate);
            holder.audit_subject_state_text = (TextView) convertView.findViewById(R.id.audit_subject_state_text);
            holder.audit_subject_certificate = (TextView) convertView.findViewById(R.id.audit_subject_certificate);
            holder.audit_subject_look = (TextView) convertView.findViewById(R.id.audit_subject_look);
            holder.audit_subject_state_img = (ImageView) convertView.findViewById(R.id.audit_subject_state_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            Map<String, Object> child = data.get(position);
            holder.audit_subject_certificate.setText(child.get("AuditSubjectName").toString());
            holder.audit_subject_state_text.setText(child.get("auditStatus").toString());
            // Green and the passed icon are set first and then overridden below, so a recycled row
            // never keeps the previous row's icon or colour.
            int color = inflater.getContext().getResources().getColor(R.color.text_green);
            holder.audit_subject_state_img.setImageResource(R.drawable.audit_subject_passed);
            // Any other text, even one that differs only by a space, takes the gray branch.
            if (!child.get("auditStatus").toString().equals("通过审核")) {
                holder.audit_subject_state_img.setImageResource(R.drawable.btn_search);
                color = inflater.getContext().getResources().getColor(R.color.text_gray_light);
            }
            holder.audit_subject_state_text.setTextColor(color);
            // Uses the same test as isVisible, so the label and the method always agree.
            if (!child.get("isVisible").toString().equals("true")) {
                holder.audit_subject_look.setText("不可见");
            } else {
                holder.audit_subject_look.setText("可见");
            }
        return convertView;
    }

    final class ViewHolder {
        public TextView audit_subject_state_text;
        public ImageView audit_subject_state_img;
        public TextView audit_subject_certificate;
        public TextView audit_subject_look;

    }

}
