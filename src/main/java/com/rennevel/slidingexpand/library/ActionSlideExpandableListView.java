package com.rennevel.slidingexpand.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.rennevel.R;

/**
 * A ListView whose rows have a toggle view and an expandable view: tapping the toggle shows the
 * row's expandable view and hides the one of the row opened before. The ids come with setAdapter;
 * the one-argument setAdapter uses R.id.expandable_toggle_button and R.id.expandable.
 */
public class ActionSlideExpandableListView extends ListView {

	/** Adapter position of the open row, or -1. */
	private int mOpenPosition = -1;
	private int mExpandableId;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		setAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);
	}

	public void setAdapter(ListAdapter adapter, int toggleId, int expandableId) {
		mOpenPosition = -1;
		mExpandableId = expandableId;
		super.setAdapter(adapter == null ? null : new ExpandAdapter(adapter, toggleId));
	}

	/** Opens the row at position, or closes it when it is the open one. */
	private void toggle(int position) {
		mOpenPosition = mOpenPosition == position ? -1 : position;
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		for (int i = 0; i < getChildCount(); i++) {
			View target = getChildAt(i).findViewById(mExpandableId);
			if (target != null) {
				target.setVisibility(first + i == mOpenPosition ? VISIBLE : GONE);
			}
		}
	}

	/** Passes everything to the caller's adapter and wires each row's toggle. */
	private class ExpandAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;
		private final int mToggleId;

		ExpandAdapter(ListAdapter adapter, int toggleId) {
			mAdapter = adapter;
			mToggleId = toggleId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = mAdapter.getView(position, convertView, parent);
			View toggle = row.findViewById(mToggleId);
			View target = row.findViewById(mExpandableId);
			if (toggle != null && target != null) {
				target.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
				toggle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle(position);
					}
				});
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
