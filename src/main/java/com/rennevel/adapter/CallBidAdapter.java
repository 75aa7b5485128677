/*
 * Lists AuditBid entries, one per row, reusing row views through a ViewHolder kept in each view's
 * tag. Each row shows the title, the loan schedule as a percentage, the counts of items to submit
 * and items not passed, and a thumbnail. For the thumbnail, the path built by
 * PersonUtils.getImgPath from the small image file name is handed to the shared ImageManager. The
 * adapter reads the caller's LinkedList by position, so the caller calls notifyDataSetChanged
 * after changing it.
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

public class CallBidAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context c;
	/**
	 * getView indexes this LinkedList by position, which walks the list from its nearer end on
	 * each call.
	 */
	LinkedList<AuditBid> data;
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public CallBidAdapter(Context context, LinkedList<AuditBid> data) {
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
			ViewHolder holder;
			// A new row is inflated and its five children are looked up once. Recycled rows reuse
			// them through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_call_bid, null);
			
				holder.tv_bid_title  = (TextView)convertView.findViewById(R.id.tv_bid_title);
				holder.tv_weitijiao = (TextView)convertView.findViewById(R.id.tv_weitijiao);
				holder.tv_weitongguo = (TextView)convertView.findViewById(R.id.tv_weitongguo);
				holder.img_jindu = (TextView)convertView.findViewById(R.id.img_jindu);
				holder.audit_img = (ImageView)convertView.findViewById(R.id.audit_img);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_bid_title.setText(data.get(position).getTitle());
			// The schedule value is shown as is with a percent sign, so 45 becomes "45%".
			holder.img_jindu.setText(data.get(position).getLoan_schedule() + "%");
			// The two counts are shown after fixed labels, for example "需提交资料:  3".
			holder.tv_weitijiao.setText("需提交资料:  " + data.get(position).getProduct_item_count());
			holder.tv_weitongguo.setText("未通过资料:  " + data.get(position).getUser_item_count_false());
			// Passes the image path, this row's ImageView and the getNewsHeadOptions options to
			// the ImageManager singleton. A recycled ImageView is rebound to the current row's
			// path.
			ImageManager.getInstance().displayImage(PersonUtils.getImgPath(data.get(position).getSmall_image_filename()), holder.audit_img,ImageManager.getNewsHeadOptions());
			return convertView;
	}
	
	final class ViewHolder {
		
		public TextView tv_bid_title;
		public TextView tv_weitijiao; 
		public TextView tv_weitongguo; 
		public TextView img_jindu; 
		public ImageView audit_img;
	}

}
