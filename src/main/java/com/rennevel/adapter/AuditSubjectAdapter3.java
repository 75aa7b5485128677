/*
 * RecyclerView adapter that shows each audit subject map as a name plus an image loaded from
 * DataHandler.DOMAIN followed by the map's imgpath. Tapping the image passes the bound position to
 * the OnItemClickLitener given to the constructor or replaced later through setOnItemClickLitener.
 * A null list counts as zero items.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ImageManager;

import java.util.List;
import java.util.Map;

/**
 * 审核资料
 */
public class AuditSubjectAdapter3 extends RecyclerView.Adapter<AuditSubjectAdapter3.Holder> {
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    List<Map<String, Object>> data;

    public AuditSubjectAdapter3(Context context, OnItemClickLitener mOnItemClickLitener, List<Map<String, Object>> data) {
        this.context = context;
        this.mOnItemClickLitener = mOnItemClickLitener;
        this.data = data;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false, so the layout params come from the
        // parent while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_audit_subject3, parent,
                false);
        Holder holder = new Holder(view);
        holder.audit_subject_certificate = (TextView) view.findViewById(R.id.audit_subject_certificate);
        holder.subject_img = (ImageView) view.findViewById(R.id.subject_img);

        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.audit_subject_certificate.setText(data.get(position).get("AuditSubjectName").toString());

        // imgpath must be present. It is joined to DOMAIN with no separator, so a path of /a.png
        // is placed right after the domain.
        String imgpath = data.get(position).get("imgpath").toString();
        Log.e("打印图片路径", imgpath+"");
        ImageManager.getInstance().displayImage(DataHandler.DOMAIN+imgpath,
                holder.subject_img, ImageManager.getNewsHeadOptions());

        // The position is stored in the tag and read back on click, so the listener gets the
        // position from the latest bind. A listener must be set before any tap, or the call throws
        // NullPointerException.
        holder.subject_img.setTag(position);
        holder.subject_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                mOnItemClickLitener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, so the RecyclerView shows nothing and does not throw.
        return data == null ? 0 : data.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView audit_subject_certificate;
        public ImageView subject_img;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the listener; clicks already bound read the field when they happen, so they use the
     * new listener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
