package com.rennevel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.ThirdPlatformBean;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.Utils;

import java.util.List;

/**
 * The partner offers on the older loan home: each row shows the partner's image, name and
 * description; the list the fragment fills is the one shown.
 */
public class ThirdPlatFormAdapter extends BaseAdapter {

	private Activity activity;
	private List<ThirdPlatformBean> data;

	public ThirdPlatFormAdapter(Activity activity, List<ThirdPlatformBean> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ThirdPlatformBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_third_platform, parent, false);
		}
		ThirdPlatformBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.third_name)).setText(bean.getPa_name());
		((TextView) convertView.findViewById(R.id.third_des)).setText(bean.getPa_description());
		ImageManager.getInstance().displayImage(Utils.getImageUrl(bean.getPa_image_filename()),
				(ImageView) convertView.findViewById(R.id.third_image));
		return convertView;
	}
}
