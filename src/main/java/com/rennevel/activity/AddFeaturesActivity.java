/*
 * Lets the user pick up to eight shortcut features from a two-level list of groups and items, and
 * hands the picked list back to the caller. The list of GridEntity objects comes from the
 * launching intent under "data". The inner adapter reads group, item and icon tables from
 * DataService, and each tap on an item's add mark puts an entry into that same list or takes one
 * out. Leaving through the title-bar back or the system back saves the list to a file and returns
 * it with result code 1002.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataService;
import com.rennevel.entity.GridEntity;
import com.rennevel.fragment.CenterHallFragment;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.UserRefreshManager;
import com.rennevel.utils.FileUtils;
import com.rennevel.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFeaturesActivity extends BaseActivity implements View.OnClickListener {
	private IphoneTreeView iphoneTreeView;
	private LayoutInflater mInflater;
	/**
	 * Selection list shared with the adapter's click handlers and edited in place, so goBack
	 * returns the edited list; it stays null when the intent has no extras, and goBack then skips
	 * the save.
	 */
	ArrayList<GridEntity> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_features);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				data = (ArrayList<GridEntity>) bundle.get("data");
			}
		}
		TitleManager.showTitle(this, new int[] { 6 }, R.string.add_features_title, true, 0, R.string.tv_back, 0);
		initData();
		initView();

	}

	private void initData() {

	}

	void initView() {
		mInflater = LayoutInflater.from(this);
		iphoneTreeView = (IphoneTreeView) this.findViewById(R.id.iphone_tree_view);
		iphoneTreeView.setHeaderView(getLayoutInflater().inflate(R.layout.list_head_view, iphoneTreeView, false));
		// 关闭默认的组指示器
		iphoneTreeView.setGroupIndicator(null);
		iphoneTreeView.setAdapter(new IphoneTreeViewAdapter());
		findViewById(R.id.top_left_ll).setOnClickListener(this);
		Button features_logout = (Button) findViewById(R.id.features_logout);
		// INVISIBLE rather than GONE, so the button keeps its place in the layout when no user is
		// logged in.
		if (!BaseApplication.getInstance().getUser_2().isLogged()) {
			features_logout.setVisibility(View.INVISIBLE);
		}
		features_logout.setOnClickListener(this);
	}

	public class IphoneTreeViewAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
		// 组元素绑定器
		private String[] groups = DataService.groups;
		// 子元素绑定器
		private String[][] children = DataService.children;
		/**
		 * Rows line up with children: icons[g][c] is the picture for children[g][c], so both
		 * tables need the same shape.
		 */
		private int[][] icons = DataService.icons;

		/**
		 * Last header-click status per group position, written by onHeadViewClick and read by
		 * getHeadViewClickStatus; a group never clicked reads as 0.
		 */
		private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return children[groupPosition][childPosition];
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return children[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groups[groupPosition]; // 获取显示指定组的数据
		}

		@Override
		public int getGroupCount() {

			return groups.length; // 获取组数量，这个将在expandableListView中循环调用，去获取每个组对应的视图。
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		@Override
		public boolean hasStableIds() {
			// 分组和子选项是否持有稳定的ID, 就是说底层数据的改变会不会影响到它们。
			return true;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// A view may come back for a different item, so the tag, listeners, texts and icon
			// below are all set again on every call.
			if (convertView == null) { // 子选项的布局相同，使用同一个布局就可以了。
				convertView = mInflater.inflate(R.layout.list_item_view, null);
			}

			TextView ck_add = (TextView) convertView.findViewById(R.id.ck_add);
			ck_add.setClickable(true);
			// The listener captures this call's positions and is replaced on each bind, so a
			// recycled row never acts for the item it showed before.
			ck_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView ck_add = (TextView) v;
					boolean isChecked = false;
					DataHold dh = (DataHold) ck_add.getTag();
					if (dh.isChecked) {
						isChecked = true;
					}
					L.d("##############onClick-isChecked=" + isChecked);
					if (!isChecked) {
						// The list is capped at eight entries: with eight already present, a tap
						// only shows a toast.
						if (data.size() >= 8) {
							ToastManager.showShort(AddFeaturesActivity.this, "已经达到最大个数!!");
						} else {
							// For group 1, child 3 the entry gets group_id 1 and title_id, cls_id
							// and resid_id all 3; rows are later matched on group_id and title_id
							// only.
							GridEntity ge = new GridEntity();
							ge.group_id = groupPosition;
							ge.title_id = childPosition;
							ge.cls_id = childPosition;
							ge.resid_id = childPosition;
							data.add(ge);
							dh.gridEntity = ge;
							dh.isChecked = true;
							ck_add.setBackgroundResource(R.drawable.icon_add_ok);
						}
					} else {
						// Removes the entity linked in this row's holder, either added by an
						// earlier tap or found as a match when the row was bound.
						data.remove(dh.gridEntity);
						dh.isChecked = false;
						dh.gridEntity = null;
						ck_add.setBackgroundResource(R.drawable.icon_add);
					}
				}

			});

			TextView tv = (TextView) convertView.findViewById(R.id.contact_list_item_name);
			tv.setText(getChild(groupPosition, childPosition).toString());
			// A fresh holder starts unchecked; the loop below marks it checked and links the first
			// entry whose group_id and title_id equal this row's positions.
			DataHold dh = new DataHold();
			ck_add.setTag(dh);
			dh.gridEntity = null;
			dh.isChecked = false;
				int i = 0;
				for (i = 0; i < data.size(); i++) {
					ck_add.setBackgroundResource(R.drawable.icon_add);
					if (groupPosition == data.get(i).group_id && childPosition == data.get(i).title_id) {
						ck_add.setBackgroundResource(R.drawable.icon_add_ok);
						L.d("#################groupPosition=" + groupPosition + ";childPosition=" + childPosition
								+ ";I=" + i + ";;(data.get(i).group_id=" + data.get(i).group_id + ";;(data.get(i).title_id)="
								+ data.get(i).title_id);
						dh.isChecked = true;
						dh.gridEntity = data.get(i);
						break;
					}
				}
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens a screen only when the classes row has an entry for this child, since
					// a classes row may be shorter than its children row.
					if (childPosition < DataService.classes[groupPosition].length) {
						UIManager.switcher(AddFeaturesActivity.this, DataService.classes[groupPosition][childPosition]);
					}
				}
			});
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			icon.setBackgroundResource(icons[groupPosition][childPosition]);

			return convertView;
		}

		class DataHold {
			GridEntity gridEntity;
			boolean isChecked;
		}

		void showFullToast() {

		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) { // 组选项布局
				convertView = mInflater.inflate(R.layout.list_group_view, null);
			}
			TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
			groupName.setText(groups[groupPosition]);
			ImageView indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
			if (isExpanded) {
				indicator.setImageResource(R.drawable.indicator_expanded);
			} else {
				indicator.setImageResource(R.drawable.indicator_unexpanded);

			}
			return convertView;
		}

		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			// With 4 children, child 3 gives 2; child -1 in a collapsed group gives 0; child 1, or
			// child -1 in an expanded group, gives 1.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1 && !iphoneTreeView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.group_name)).setText(groups[groupPosition]);

		}

		@Override
		public void onHeadViewClick(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_ll:
			goBack();
			break;
		case R.id.top_right_icon:
			UIManager.switcher(AddFeaturesActivity.this, InnerMessage.class);
			break;
		case R.id.features_logout:// 退出
			// Clears the stored user, notifies UserRefreshManager with code -1 and closes without
			// saving the selection.
			BaseApplication app = BaseApplication.getInstance();
			app.clearUserInfo();
			UserRefreshManager.getInstance().refresh(-1, "已退出");
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d("##############result--addFeatures-onDestroy");
	}

	/**
	 * Saves the list, when present, to the file named by CenterHallFragment.griddata, then returns
	 * it under "data" with result code 1002 and closes.
	 */
	void goBack() {
		if (data != null) {
			FileUtils.saveFile(data, CenterHallFragment.griddata);
		}
		Intent i = new Intent(this, AddFeaturesActivity.class);
		i.putExtra("data", data);
		this.setResult(1002, i);
		finish();
		L.d("##############result--addFeatures-onBackPressed");
	}

	@Override
	public void onBackPressed() {
		goBack();
		super.onBackPressed();
	}
}
