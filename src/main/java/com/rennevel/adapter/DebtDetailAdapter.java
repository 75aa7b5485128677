/*
 * Supplies an expandable list whose group headers come from the debt_detail_list string array and
 * whose child rows are text built from a single DebtRightDetail. Group views are recycled through
 * a GroupHolder kept in each view's tag, and each header shows an up or down arrow depending on
 * whether it is expanded. How many children a group has depends on its index and on whether a
 * detail is set, so calling setDebt changes what later calls to getChildrenCount and getChildView
 * produce.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.R;
import com.rennevel.entity.DebtRightDetail;
import com.rennevel.manager.L;

public class DebtDetailAdapter extends BaseExpandableListAdapter {
	
	private Context ct;
	
	private String[] group;
	
	private DebtRightDetail child;
	
	/**
	 * Index 0 (area_up) is shown for collapsed groups and index 1 (area_down) for expanded ones,
	 * as chosen in getGroupView.
	 */
	private Drawable[] arrows;
	
	private LayoutInflater inflater;
	
	private Resources res;
	
	/**
	 * One slot per group, sized to group.length in the constructor.
	 */
	private View[] view;

	public DebtDetailAdapter(Context context, DebtRightDetail child) {
		ct = context;
		arrows = new Drawable[] {
				ct.getResources().getDrawable(R.drawable.area_up),
				ct.getResources().getDrawable(R.drawable.area_down)
		};
		inflater = LayoutInflater.from(context);
		group = context.getResources().getStringArray(R.array.debt_detail_list);
		this.child = child;
		res = context.getResources();
		view = new View[group.length];
	}
	
	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With no detail set, every group reports zero children. Otherwise group 2 has one row per
		// entry of child.getList(), group 6 has none, and every other group has exactly one. For
		// example, a list of 3 entries gives group 2 three rows.
		int i = 0;
		if (child != null) {
			if (groupPosition == 2)
				i = child.getList().size();
			else if (groupPosition != 6)
				i = 1;
		}
		return i;
	}

	@Override
	public String getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids stay distinct while a group has fewer than 100 children; for example, group 2 child
		// 5 gives 205.
		return groupPosition * 100 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder gh;
		// The first time a header is built, its layout is inflated and the holder is stored in the
		// tag, so recycled headers skip findViewById.
		if (convertView == null) {
			gh = new GroupHolder();
			convertView = inflater.inflate(R.layout.exlist_group, null);
			gh.one = (TextView) convertView.findViewById(R.id.one);
			gh.iv = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(gh);
		} else {
			gh = (GroupHolder) convertView.getTag();
		}
		gh.one.setText(group[groupPosition]);
		// The arrow is reset on every bind because a recycled header may have been built for a
		// group in the other state.
		gh.iv.setImageDrawable(isExpanded ? arrows[1] : arrows[0]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		L.d("group " + groupPosition + " child " + childPosition);
		if (view[groupPosition] == null) {
			switch (groupPosition) {
			case 0:
				TextView tv = new TextView(ct);
				tv.setTextAppearance(ct, R.style.SmallGreyTV);
				tv.setPadding(15, 15, 15, 15);
				break;

			case 1:
				tv = new TextView(ct);
				break;
			default:
				break;
			}
		}
		// Each child row is a new TextView styled SmallGreyTV with 15px padding on every side. It
		// shows child.getAuditSubjectName() whatever the group or child position, and convertView
		// is not reused.
		TextView tv = new TextView(ct);
		tv.setTextAppearance(ct, R.style.SmallGreyTV);
		tv.setPadding(15, 15, 15, 15);
		tv.setText(child.getAuditSubjectName());
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class GroupHolder {
		ImageView iv;
		TextView one;
	}
	/**
	 * Replaces the detail read by getChildrenCount and getChildView; this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setDebt(DebtRightDetail debt) {
		child = debt;
	}
}
