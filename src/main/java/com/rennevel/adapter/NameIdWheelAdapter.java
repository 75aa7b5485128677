package com.rennevel.adapter;

import android.content.Context;

import com.rennevel.R;
import com.rennevel.entity.NameId;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter showing the names of a list of NameId items
 * 
 */
public class NameIdWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * The list is held by reference, so changes made by the caller show up on the wheel.
	 */
	private List<NameId> data;

	/**
	 * Constructor
	 */
	public NameIdWheelAdapter(Context context, List<NameId> data) {
		// Uses the city_holo_layout row and its city_name text view for every item.
		this(context, R.layout.city_holo_layout, R.id.city_name, data);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param textViewResourceId
	 *            the resource ID of the item layout
	 * @param textResourceId
	 *            the resource ID of the TextView inside the item layout
	 * @param data
	 *            the items
	 */
	public NameIdWheelAdapter(Context context, int textViewResourceId,
			int textResourceId, List<NameId> data) {
		super(context, textViewResourceId, textResourceId);
		this.data = data;
	}

	@Override
	public int getItemsCount() {
		// The list must be non-null; an empty list gives a wheel with no items.
		return data.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return data.get(index).getName();
	}

	public NameId getItem(int location) {
		return data.get(location);
	}

	@Override
	public int getItemId(int position) {
		// Returns the item's own id rather than its position, so ids stay the same if the list
		// order changes.
		return getItem(position).getId();
	}

}
