/*
 * Lists the bid records of one borrow in a pull-to-refresh list, using the "borrowId" intent extra
 * to pick the borrow. A pull-down sends setRequest for page 1 with initListen, which clears the
 * rows and sets currPage back to 1 before dataHandler appends the reply. A pull-up sends currPage
 * + 1 with loadMoreListen, which raises currPage only when the reply succeeds with a totalNum
 * above 0. Both listeners pass replies to dataHandler, which fills mData, refreshes the adapter
 * and decides whether pull-up loading stays on.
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
import com.rennevel.adapter.BorrowerRecordBidAdpter;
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

public class BorrowerRecordBidActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		RadioGroup.OnCheckedChangeListener {
	public ListView mListView;

	public PullToRefreshListView mpull;

	public BorrowerRecordBidAdpter mAdpater;

	/**
	 * Number of the last page loaded; pull-up loading asks for the page after it.
	 */
	private int currPage = 1;

	/**
	 * Rows shown by mAdpater; initListen clears them and dataHandler appends to them.
	 */
	private List<Map<String, Object>> mData;

	private Map<String, String> paraMap;

	private RequestQueue requen;

	/**
	 * On a successful page-1 reply the old rows are dropped and paging restarts before the new
	 * rows are appended. On an error the rows stay and dataHandler shows the empty-info toast.
	 */
	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.e("打印投标记录initListen", jobj.toString()+"=============");
			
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
			// A failed or empty reply leaves currPage alone, so the next pull-up asks for the same
			// page again.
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
		TitleManager.showTitle(this, null, R.string.borrower_records_bill_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<Map<String, Object>>();
		mpull = initPullRefresh(R.id.borrwer_records_bill, this);
		mListView = getListView(mpull);
		mAdpater = new BorrowerRecordBidAdpter(this, mData);
		mListView.setFadingEdgeLength(0);
		mListView.setAdapter(mAdpater);
		mListView.setOnItemClickListener(this);
		// Refreshes from code on start, so page 1 is fetched without a user gesture.
		mpull.doPullRefreshing(true, 500);
	}

	/**
	 * The currPage parameter hides the field and is the page to request. Needs a "borrowId" extra
	 * on the launching intent; without it the read throws. No pageSize is sent, so the server
	 * decides the page length.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters("12");
		
		String borrowId = getIntent().getExtras().get("borrowId").toString();
		
		paraMap.put("borrowId",borrowId+"");
		paraMap.put("currPage", currPage + "");
		
		Log.e("打印投标记录", "请求接口--------");
		
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		// Timeout of 50000 ms with a single retry and no backoff growth (multiplier 1.0).
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(request);
	}

	private void dataHandler(JSONObject jobj) {
		
		Log.e("打印投标记录dataHandle", jobj.toString()+"=============");
		
		if (JSONManager.getError(jobj) == -1 && JSONManager.getInt(jobj, "totalNum") > 0) {
			try {
				JSONArray pageArr = jobj.getJSONArray("list");
				for (int i = 0; i < pageArr.length(); i++) {
					Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));
					mData.add(m);
				}
				mAdpater.notifyDataSetChanged();

				// A page under 18 rows turns pull-up loading off, and a longer one keeps it on;
				// e.g. 17 rows disables it.
				if (pageArr.length() < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Shown for an error reply or for totalNum 0, and then nothing is added.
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
