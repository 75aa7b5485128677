/*
 * Shows one bid's records in a pull-to-refresh list and loads them from the server 20 rows at a
 * time. Pulling down calls setRequest for page 1 with initListen, which clears the list and resets
 * currPage before dataHandler appends the rows. Pulling up asks for currPage + 1 with
 * loadMoreListen, which moves currPage forward only when that page arrives. Both listeners add
 * rows through dataHandler, which also decides whether pull-up loading stays enabled, and then end
 * the pull animation. The bid is named by the "bidIdSign" intent extra.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.BorrowerRecordBidAdapter01;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorrowerRecorBidActivity01 extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, RadioGroup.OnCheckedChangeListener {
	public ListView mListView;

	public PullToRefreshListView mpull;

	public BorrowerRecordBidAdapter01 mAdpater;

	/**
	 * Last page loaded successfully; the next pull-up requests currPage + 1.
	 */
	private int currPage = 1;

	/**
	 * Backing list shared with mAdpater; rows are only appended here or cleared by initListen,
	 * each followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mData;

	private Map<String, String> paraMap;

	private RequestQueue requen;

	/**
	 * Handles a page-1 reply. On success it clears the old rows and resets currPage before
	 * dataHandler appends the new ones, so a refresh replaces the list. On a failed reply the old
	 * rows stay and dataHandler shows the empty-info toast.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				mAdpater.notifyDataSetChanged();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
			}
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// currPage moves only on a non-empty success, so a failed pull-up asks for the same
			// page again; e.g. currPage 2 sends page 3, and a good reply makes currPage 3.
			if (JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum") > 0) {
				currPage++;
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_borrower_records_redesign);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.borrower_records_bill_title01, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<Map<String, Object>>();
		mpull = initPullRefresh(R.id.borrwer_records_bill, this);
		mListView = getListView(mpull);
		mAdpater = new BorrowerRecordBidAdapter01(this, mData);
		mListView.setFadingEdgeLength(0);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(this);
		// Starts a pull-down refresh from code, so the first page loads without user action.
		mpull.doPullRefreshing(true, 500);
	}

	/**
	 * The currPage parameter hides the field and is the page to fetch. Requires the launching
	 * intent to carry a "bidIdSign" extra, or reading it throws.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters("183");
		String bidIdSign = getIntent().getExtras().get("bidIdSign").toString();
		Log.e("好好好", ""+bidIdSign);
		paraMap.put("bidIdSign",bidIdSign+"");
		paraMap.put("currPage", currPage + "");
		paraMap.put("pageSize", "20");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		// Timeout of 50000 ms, one retry, backoff multiplier 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(request);
	}

	private void dataHandler(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum") > 0) {
			try {
				JSONArray pageArr = jobj.getJSONArray("list");
				for (int i = 0; i < pageArr.length(); i++) {
					Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));
					mData.add(m);
				}
				mAdpater.notifyDataSetChanged();

				// A page shorter than 18 rows turns pull-up loading off; e.g. 12 rows disables it
				// and 20 rows keeps it on.
				if (pageArr.length() < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A reply with an error code or a totalNum of 0 adds nothing and only shows this
			// toast.
			Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
		}
	}

	public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		// Turns on pull-up loading, which leads to onPullUpToRefresh.
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, initListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
	}
}
