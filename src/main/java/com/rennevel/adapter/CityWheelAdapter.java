/*
 * Supplies City entries to a wheel picker. Each index shows the city's name, and getItemId returns
 * the city's own id instead of the index.
 */
package com.rennevel.adapter;

import android.content.Context;

import com.rennevel.R;
import com.rennevel.entity.City;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CityWheelAdapter extends AbstractWheelTextAdapter {

	private List<City> data;
	private Context ct;
	
	/**
	 * Uses the city_holo_layout row with city_name as its text view.
	 */
	public CityWheelAdapter(Context context,List<City> data){
		this(context, R.layout.city_holo_layout, R.id.city_name,data);
	}
	
	public CityWheelAdapter(Context context,int itemResource, int itemTextResource,List<City> data){
		super(context, itemResource, itemTextResource);
		this.data=data;
	}
	

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return data.get(index).getName();
	}

	public City getItem(int position){
		return data.get(position);
	}
	
	/**
	 * Returns the id held by the City at that position, so two cities with the same id share one
	 * item id.
	 */
	@Override
	public int getItemId(int position){
		return getItem(position).getId();
	}
}
