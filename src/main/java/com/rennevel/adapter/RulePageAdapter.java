/*
 * Builds the two pages of a pager that show rule lists. Page 0 is an expandable sliding list of
 * rank rules and page 1 is a plain list of integral rules. Each page gets its own new list adapter
 * when it is created, and then sends one request through the shared Volley queue. The response
 * listener fills that page's adapter. Building the request parameters and the URL, and sending the
 * request, are handed to DataHandler.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.IntegralRule;
import com.rennevel.entity.RatingRule;
import com.rennevel.manager.DeviceManager;
import com.rennevel.manager.L;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RulePageAdapter extends PagerAdapter{

	private Context context;

	/**
	 * Replaced each time page 0 is instantiated; the rank response listener reads this field when
	 * the reply arrives, not when the request is sent.
	 */
	private RankRuleAdapter rankRuleAdapter;
	
	/**
	 * Replaced each time page 1 is instantiated and read by the integral response listener.
	 */
	private IntegralRuleAdapter integralRuleAdapter;
	
	/**
	 * A single Volley queue, created in the constructor, that carries the requests for both pages.
	 */
	private RequestQueue requestQueue;
	
	public RulePageAdapter(Context context) {
		this.context = context;
		layout = LayoutInflater.from(this.context);
		requestQueue = Volley.newRequestQueue(context);
	}
	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the list view itself as the page key, so an identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	
	private LayoutInflater layout;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView lv; 
		if(position == 0){
			ActionSlideExpandableListView view = new ActionSlideExpandableListView(context);
			lv = view;
			view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			// The divider is 3 density-independent pixels; at density 2.0 this gives 6 px.
			view.setDividerHeight((int) (3 * DeviceManager.getDensity(context)));
			rankRuleAdapter = new RankRuleAdapter(context); 
			view.setAdapter(rankRuleAdapter, R.id.expand_key, R.id.expand_target);
			container.addView(lv, position);
			// The request goes out only after the adapter is attached, so the listener always
			// finds a non-null rankRuleAdapter.
			requestDate(true);
		}else{
			lv = new ListView(context);
			lv.setClickable(false);
			lv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			lv.setBackgroundColor(Color.WHITE);
			// Unlike page 0, this divider is 3 raw pixels and is not scaled by density.
			lv.setDividerHeight(3);
			integralRuleAdapter = new IntegralRuleAdapter(context);
			lv.setAdapter(integralRuleAdapter);
			container.addView(lv, position);
			requestDate(false);
		}
		return lv;
	}
	
	private void requestDate(boolean isRank){
		// Both pages start from the parameter set for "113"; the integral page then replaces OPT
		// with "114".
		Map<String, String> params = DataHandler.getNewParameters("113");
		Response.Listener<JSONObject> listener;
		if(isRank){
			listener = new Response.Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					L.d(response.toString());
					try {
						// An "error" value of -1 means success; any other value leaves the list
						// unchanged, and a missing key goes to the catch below.
						if (response.getInt("error") == -1) {
							List<RatingRule> list = JSON.parseArray(response.getJSONArray("list").toString()
									, RatingRule.class);
							// Removing through the ListIterator drops disabled rules in place
							// without a ConcurrentModificationException.
							ListIterator<RatingRule> liter = list.listIterator();
							while(liter.hasNext()){
								RatingRule rr = liter.next();
								if(!rr.isIs_enable()){
									liter.remove();
								}
							}
							rankRuleAdapter.addAll(list);
							rankRuleAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}else{
			params.put("OPT", "114");
			listener = new Response.Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					L.d(response.toString());
					try {
						if (response.getInt("error") == -1) {
							// The integral rule is parsed from the whole response object, not from
							// a nested array, and is added as a single row.
							IntegralRule rule = JSON.parseObject(response.toString(), IntegralRule.class);
							integralRuleAdapter.add(rule);
							integralRuleAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}
		DataHandler.sendRequest(requestQueue, DataHandler.getBuildUrl2(params), listener, context);
	}
}
