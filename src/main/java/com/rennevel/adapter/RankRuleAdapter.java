/*
 * Lists rating rules, one row each, with a name, four rule values and an image loaded from a URL.
 * The adapter owns its list, which starts empty and grows only through addAll. getView inflates a
 * row once, caches its views in a ViewHolder tag, and refills them from getItem on each call.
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
import com.rennevel.entity.RatingRule;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.Utils;

import java.util.ArrayList;
import java.util.List;

public class RankRuleAdapter extends BaseAdapter{

	private List<RatingRule> data;
	private LayoutInflater layout;
	private Context context;
	
	public RankRuleAdapter(Context ct){
		 context = ct;
		 data = new ArrayList<RatingRule>();
		 layout =LayoutInflater.from(ct);
		 
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RatingRule getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the rule's own id, not its position, so getItemId stays tied to a rule
		// if the list is reordered.
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if(null == v){
			v = layout.inflate(R.layout.credit_rank_rule, null);
			vh = new ViewHolder();
			vh.arrow = (ImageView) v.findViewById(R.id.arrow);
			vh.toptext = (TextView) v.findViewById(R.id.top_text);
			vh.topmage = (ImageView) v.findViewById(R.id.top_image);
			vh.one = (TextView) v.findViewById(R.id.one);
			vh.two = (TextView) v.findViewById(R.id.two);
			vh.three= (TextView) v.findViewById(R.id.three);
			vh.four= (TextView) v.findViewById(R.id.four);
			v.setTag(vh);
		}else{
			vh = (ViewHolder) v.getTag();
		}
		RatingRule rank = getItem(position);
		vh.toptext.setText(rank.getName());
		vh.one.setText(rank.getMin_credit_score());
		// The audit-item count is joined to an empty string so setText receives text.
		vh.two.setText(rank.getMin_audit_items()+"");
		vh.three.setText(rank.getIs_allow_overdue());
		vh.four.setText(rank.getMust_items());
		// The stored image file name is turned into a full URL, and the shared ImageManager loads
		// it into the row's image using the head-image display options.
		ImageManager.getInstance().displayImage(Utils.getImageUrl(rank.getImage_filename()), vh.topmage, ImageManager.getViewsHeadOptions());
		
		return v;
	}

	
	private class ViewHolder{
		
		ImageView arrow,topmage;
		TextView toptext,one,two,three,four;
	}


	/**
	 * New rules are appended without a notification, so the caller must call notifyDataSetChanged
	 * before they appear.
	 */
	public void addAll(List<RatingRule> lt){
		data.addAll(lt);
	}
}
