/*
 * Shows a list of system messages using the view-holder pattern. Each row comes from
 * R.layout.activity_system_message, and a null list is treated as empty. The row's views are
 * looked up once when it is inflated and kept in a Holder tag for reuse. Both tv_text1 and
 * time_min are filled with the message title.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.SysMessage;

import java.text.DecimalFormat;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	private Activity context;
	private List<SysMessage> mList;
	int flag;
	private LayoutInflater inflater;
	private DecimalFormat df = new DecimalFormat("##0.0");

	public SystemMessageAdapter(Activity context,int flag, List<SysMessage> mList) {
		super();
		this.context = context;
		this.flag=flag;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty and does not throw.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		
		if (convertView == null) {
			mHolder = new Holder();
			// The inflater comes from the parent's context; the inflater field and the stored
			// activity are not used here.
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_system_message, null);
			mHolder.tv_text1=(TextView) convertView.findViewById(R.id.tv_text1);
			mHolder.time_year=(TextView) convertView.findViewById(R.id.time_year);
			mHolder.time_min=(TextView) convertView.findViewById(R.id.time_min);
			
			// The Holder is kept as the view tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		
		mHolder.time_min.setText(mList.get(position).getTitle());
		
		mHolder.tv_text1.setText(mList.get(position).getTitle());
		

		return convertView;
	}

	public class Holder {
		public TextView tv_text1,time_min,time_year;

	}

}
