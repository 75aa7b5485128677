/*
 * Shows a paged list of records fetched with Volley request "149". init builds the list and issues
 * page 1. Each JSON reply goes to a listener that adjusts the page counter and then to
 * dataHandler, which either reports an error or appends the parsed records to mData, the list that
 * ActivitysAdapter renders. Pull-to-refresh reloads page 1, and tapping a row opens
 * NewsDetailActivity for that record.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.ActivitysAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.ActivitysEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitysActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	protected static final String TAG = "ActivitysActivity";
	private ActivitysAdapter mAdapter;
	private List<ActivitysEntity> mData;
	private XListView mListView;
	private Map<String, String> paraMap;
	private RequestQueue requen;
	/**
	 * Last page loaded. It is reset to 1 on a successful refresh and incremented on a successful
	 * load-more reply.
	 */
	private int currPage = 1;

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			// An error code of -1 is the success case. Only then is the old list dropped, so a
			// failed refresh keeps what is already shown.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				currPage++;
			}
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. init looks up lv_activitys_list, so it needs
		// this layout in place.
		setContentView(R.layout.activity_activities);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.activity_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler.getNewParameters("149");
		requen = Volley.newRequestQueue(this);

		mData = new ArrayList<ActivitysEntity>();
		mAdapter = new ActivitysAdapter(this, mData);
		mListView = (XListView) this.findViewById(R.id.lv_activitys_list);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		setRequest(1, refreshListen);
	}

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		// paraMap is shared by every request, so this overwrites the page number left by the
		// previous call. The parameter shadows the currPage field.
		paraMap.put("currPageStr", "" + currPage);
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mListView));
		requen.add(request);
	}

	private void dataHandler(final JSONObject jobj) {
		// -2 means the login expired and shows the login dialog. Any other code except -1 shows
		// the server message. -1 appends each element of records parsed as ActivitysEntity.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		} else {
			if (JSONManager.getError(jobj) == -1) {
				JSONArray jArr;
				try {
					jArr = jobj.getJSONArray("records");
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(), ActivitysEntity.class));
					}
				} catch (JSONException e) {
					// A missing or malformed records array is only logged, and the adapter is
					// still notified.
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
			if (mData.size() == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
			}
			// 如果有下一页
			if (mData.size() >= 18) {
				mListView.setPullLoadEnable(true);
			}

		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> p = new HashMap<String, Object>();

		// The record is looked up by the row id the adapter reports, not by position. read_times
		// is passed as an empty string.
		p.put("id", mData.get((int) id).getId());
		p.put("read_times", "");
		UIManager.switcher(this, NewsDetailActivity.class, p);
	}

}
