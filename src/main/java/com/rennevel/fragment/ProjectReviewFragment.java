/*
 * Shows a grid of project document images and starts ImageActivity when one is tapped. The JSON
 * string given to newInstance is parsed in onCreateView, and its map form keeps a "list" entry of
 * image records. onViewCreated keeps only the records with a usable "imgpath" and binds them to
 * the grid. A tap rebuilds the path and name lists from the same map with the same filter, so the
 * tapped grid position also indexes those lists.
 */
package com.rennevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.R;
import com.rennevel.activity.ImageActivity;
import com.rennevel.adapter.AuditSubjectAdapter2;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.JSONManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目资料图片
 */

public class ProjectReviewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View view;
	private String borrowid1;
	private GridView grid_view;
	private AuditSubjectAdapter2 auditAdapter;
	/**
	 * Records with a non-empty imgpath, in the order they appear in the list; this list backs the
	 * grid adapter.
	 */
	public List<Map<String, Object>> auditData;
	private BidDetail data;
	/**
	 * Map form of the parsed arguments; both initDate and onItemClick read its "list" entry.
	 */
	private Map<String, Object> mData;
	private TextView title_mageview;
	private String str;
	JSONObject jobj;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Requires that the fragment was created through newInstance, which puts the "str"
		// argument in the bundle.
		str = getArguments().getString("str");
		jobj = JSONManager.getJSONObject(str);
		data = JSON.parseObject(jobj.toString(), BidDetail.class);
		mData = JSONManager.getMapForJson(jobj);

		view = inflater.inflate(R.layout.project_review_fragment, null);
		auditData = new ArrayList<Map<String, Object>>();
		grid_view = (GridView) view.findViewById(R.id.grid_view);
		grid_view.setOnItemClickListener(this);
		title_mageview = (TextView) view.findViewById(R.id.title_mageview);
		return view;
	}

	/**
	 * Keeps the raw JSON in the argument bundle, which the framework restores when it re-creates
	 * the fragment; onCreateView reads it back.
	 */
	public static ProjectReviewFragment newInstance(String str) {
		ProjectReviewFragment fragment = new ProjectReviewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("str", str);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initDate needs grid_view, which is only set once onCreateView has run.
		initDate();
		title_mageview.setText(">>>项目资料图片<<<");

	}

	private void initDate() {
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		// Replaces the empty list made above; the result is checked for null before the loop.
		mList = JSONManager.getlistForJson(mData.get("list").toString());
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				// Skips a record whose imgpath is empty or is the literal text "null"; calling
				// toString requires every record to carry an imgpath key.
				if (TextUtils.isEmpty(mList.get(i).get("imgpath").toString())
						|| (mList.get(i).get("imgpath").toString())
								.equals("null")) {

				} else {
					auditData.add(mList.get(i));
				}

			}
		}

		auditAdapter = new AuditSubjectAdapter2(getActivity(), auditData);
		grid_view.setAdapter(auditAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.grid_view) {

			// Re-parses the list rather than using auditData and applies the same filter, so index
			// i here matches grid position i.
			List<Map<String, Object>> auditData = JSONManager
					.getlistForJson(mData.get("list").toString());
			ArrayList<String> selectList = new ArrayList<String>();
			ArrayList<String> nameList = new ArrayList<String>();
			for (int i = 0; i < auditData.size(); i++) {
				if (TextUtils.isEmpty(auditData.get(i).get("imgpath")
						.toString())
						|| (auditData.get(i).get("imgpath").toString())
								.equals("null")) {

				} else {
					selectList.add(auditData.get(i).get("imgpath").toString());
					// Names are taken only from kept records, so nameList pairs one-to-one with
					// selectList.
					nameList.add(auditData.get(i).get("AuditSubjectName")
							.toString());
				}
			}

			Intent intent = new Intent(getActivity(), ImageActivity.class);
			intent.putStringArrayListExtra("list", selectList);
			intent.putStringArrayListExtra("nameList", nameList);
			// One index serves both lists because they share the grid's filter and order.
			intent.putExtra("position", position);
			startActivity(intent);
		}

	}

}
