package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.ImageManager;

import java.util.List;
import java.util.Map;

/**
 * 审核资料图片（网格）：每项显示资料名（AuditSubjectName）和它的图片（imgpath，相对服务器地址）。
 */
public class AuditSubjectAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> data;

	public AuditSubjectAdapter2(Context context, List<Map<String, Object>> data) {
		inflater = LayoutInflater.from(context);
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_audit_subject2, null);
			holder = new ViewHolder();
			holder.audit_subject_certificate = (TextView) convertView.findViewById(R.id.audit_subject_certificate);
			holder.subject_img = (ImageView) convertView.findViewById(R.id.subject_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> child = data.get(position);
		holder.audit_subject_certificate.setText(child.get("AuditSubjectName").toString());
		ImageManager.getInstance().displayImage(DataHandler.DOMAIN + child.get("imgpath").toString(),
				holder.subject_img, ImageManager.getNewsHeadOptions());
		return convertView;
	}

	final class ViewHolder {
		TextView audit_subject_certificate;
		ImageView subject_img;
	}
}
