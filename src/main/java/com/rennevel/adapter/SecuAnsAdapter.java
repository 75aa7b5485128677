/*
 * Feeds a spinner with questions ordered by ascending id. Available questions sit in a map keyed
 * by id, and list holds those ids sorted so that a position can be turned into a question.
 * setItemUsed moves a question out to selPos and back again, which hides it from this spinner
 * while it is in use. Each change to the map is followed by convertPos, which keeps positions in
 * step with the map.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecuAnsAdapter extends BaseAdapter {
	
	private Map<Integer, Question> data;
	private Context ct;
	/**
	 * Questions taken out by setItemUsed, kept so they can be put back later.
	 */
	private Map<Integer, Question> selPos;
	private LayoutInflater layout;
	private int mResource;
	/**
	 * Sorted ids; position n is the n-th smallest available id.
	 */
	private List<Integer> list;
	
	public SecuAnsAdapter(Context context, List<Question> strs) {
		ct = context;
		data = new HashMap<Integer, Question>();
		
		for (Question que : strs) {
			// A repeated id replaces the question stored earlier, so only the last one is kept.
			data.put(que.getId(), que);
		}
		
		selPos = new HashMap<Integer, Question>();
		layout = LayoutInflater.from(context);
		mResource = R.layout.spinner_resource;
		list = new ArrayList<Integer> ();
		convertPos();
	}
	
	private void convertPos(){
		list.clear();
		list.addAll(data.keySet());
		// Example: ids 5, 2, 9 give [2, 5, 9], so position 1 maps to question 5.
		Collections.sort(list);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Question getItem(int position) {
		return data.get(list.get(position));
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view;
		TextView tv;
		if (v == null) {
			view = layout.inflate(mResource, parent,false);
		}else 
			view = v;
		tv  = (TextView) view.findViewById(R.id.text1);
		tv.setText(""+getItem(position).getName());
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView tv;

		if (convertView == null) {  
            // The spinner_text layout's root is itself the TextView, so it is cast directly.
            view = layout.inflate(R.layout.spinner_text, null);  
            tv = (TextView) view;  
        } else {  
        	tv  = (TextView) convertView;  
        }  
		tv.setText(""+getItem(position).getName());
		return tv;
	}
	
	public void add(Question item) {
		data.put(item.getId(), item);
		convertPos();
	}
	
	public void addAll(List<Question> items) {
		for (Question que : items) {
			data.put(que.getId(), que);
		}
		convertPos();
	}
	
	public void setItemUsed(int id, boolean isUsed){
		// Used questions leave data, which shrinks getCount; calling this with false puts the
		// stored question back under its id.
		if(isUsed)
			selPos.put(id, data.remove(id));
		else
			data.put(id, selPos.remove(id));
		convertPos();
	}
}
