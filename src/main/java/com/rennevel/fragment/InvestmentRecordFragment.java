/*
 * Lists the bid records of one borrow and loads them page by page. newInstance stores the borrow
 * id in the arguments, onCreateView reads it and starts a refresh at once, and setRequest sends
 * that id with the page number. Both response listeners pass the JSON to dataHandler, which
 * appends rows to mData, the list shared with the adapter, and decides whether more pages exist;
 * initListen first empties mData and resets currPage to 1 on success.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.BorrowerRecordBidAdpter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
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

public class InvestmentRecordFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	public PullToRefreshListView mpull;
	public ListView mListView;
	private View view;
	public BorrowerRecordBidAdpter mAdpater;
	private List<Map<String, Object>> mData;
	private String borrowid;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private int currPage = 1;
	private RelativeLayout rr_text;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// getArguments() must hold "borrowid", so the fragment is meant to be built through
		// newInstance; without arguments this line throws.
		borrowid = getArguments().getString("borrowid");
		view = inflater.inflate(R.layout.investment_record_fragment, null);
		requen = BaseApplication.getInstance().getRequestQueue();
		mData = new ArrayList<>();
		// Runs after view is inflated because initPullRefresh looks the list up in view.
		mpull = initPullRefresh(R.id.borrwer_records_bill, this);
		mListView = getListView(mpull);
		rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
		// Pull-down is disabled for the user, so after the first load only pull-up fetches more;
		// the doPullRefreshing call below asks the view for the first refresh after 500 ms.
		mpull.setPullRefreshEnabled(false);
		mAdpater = new BorrowerRecordBidAdpter(getActivity(), mData);
		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdpater);
		mpull.doPullRefreshing(true, 500L);


		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView.SCROLL_STATE_IDLE.
				if (scrollState == 0)
					// 滚动停止时软键盘改为平移模式
					getActivity().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		return view;
	}


	public static InvestmentRecordFragment newInstance(String borrowid) {
		InvestmentRecordFragment fragment = new InvestmentRecordFragment();
		Bundle args = new Bundle();
		args.putString("borrowid", borrowid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {
		// The parameter map is rebuilt on every call, so nothing carries over between requests
		// apart from what getNewParameters supplies.
		paraMap = DataHandler.getNewParameters("12");
		paraMap.put("borrowId", "" + borrowid);
		paraMap.put("currPage", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(getActivity(), mpull));
		// 50 second timeout, one retry, backoff multiplier 1.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
		requen.add(request);
	}

	private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// mData is emptied only on success, so a failed reload keeps the old rows while
			// dataHandler shows the rr_text layout.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
						.format(new Date()));
			}
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// currPage moves on only when the page succeeded with a positive totalNum, so a failed
			// page is asked for again on the next pull-up.
			if (JSONManager.getError(jobj) == -1
					&& JSONManager.getInt(jobj, "totalNum") > 0) {
				currPage += 1;
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}
	};

	private void dataHandler(JSONObject jobj) {
		if (JSONManager.getError(jobj) == -1
				&& JSONManager.getInt(jobj, "totalNum") > 0) {
			try {
				JSONArray pageArr = jobj.getJSONArray("list");
				for (int i = 0; i < pageArr.length(); i++) {
					Map<String, Object> m = JSONManager.getMapForJson(pageArr
							.getJSONObject(i));
					mData.add(m);
				}
				mAdpater.notifyDataSetChanged();
				// A page of fewer than 18 rows is taken as the last one, e.g. 12 rows turns
				// pull-up off while 18 rows keeps it on.
				if (pageArr.length() < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Any error or a totalNum of 0 shows the rr_text layout, including on a load-more
			// page; nothing here hides it again.
			rr_text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks the list up in this fragment's own inflated view and enables pull-up loading before
	 * returning it.
	 */
	@Override
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) view
				.findViewById(resId);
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
		setRequest(currPage + 1, loadMoreListen);
	}
}
