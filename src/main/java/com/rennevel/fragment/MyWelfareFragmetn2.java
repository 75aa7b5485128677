/*
 * Shows the current user's MyWelfare02 rows, fetched from the server a page at a time, in a
 * pull-to-refresh list. Pulling down, the page becoming visible, or an OK result for request code
 * 170 reloads page 1 through refreshListen, which replaces mData. Pulling up asks for currPage + 1
 * through loadMoreListen, which appends to mData. Both kinds of request are built in setRequest
 * and share errListen. The cached view, mData and currPage carry state from one call to the next.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.MyWelfareAdapter2;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.MyWelfare02;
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

public class MyWelfareFragmetn2 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private String TAG = "PaymentFragment1";
	private View view;
	/**
	 * Rebuilt on every setRequest call, so it only ever holds the parameters of the latest
	 * request.
	 */
	private Map<String, String> paraMap;
	public PullToRefreshListView mInvestPullRefresh;
	public MyWelfareAdapter2 myWelfareAdapter2;
	/**
	 * Number of the last page merged into mData: refreshListen sets it to 1 and each non-empty
	 * load-more reply adds 1.
	 */
	private int currPage = 1;
	/**
	 * Formats the current time as month-day and hours:minutes for the list's last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	public ListView mInvestListView;
	private MyWelfare02 myWelfare02;
	/**
	 * Rows behind the adapter; the listeners clear and add to this same list instead of replacing
	 * it.
	 */
	List<MyWelfare02> mData;
	private RequestQueue requen;
	/**
	 * Made visible when a refresh returns no rows.
	 */
	private RelativeLayout rr_text;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once and kept in the field, so the list, adapter and loaded rows
		// survive when the fragment's view is requested again.
		if (null == view) {
			view = inflater.inflate(R.layout.layout_payment, container, false);
			rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
			mInvestPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			// Pull-up starts enabled; loadMoreListen turns it off once every row is in, and
			// refreshListen turns it back on.
			mInvestPullRefresh.setPullLoadEnabled(true);

			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(10);
			mInvestListView.setVerticalScrollBarEnabled(false);
			mData = new ArrayList<MyWelfare02>();
			// The adapter is handed mData itself, which is why the listeners change the list in
			// place and then call notifyDataSetChanged.
			myWelfareAdapter2 = new MyWelfareAdapter2(fa, mData);
			mInvestListView.setAdapter(myWelfareAdapter2);
			// Only a page that is already visible loads on creation; a hidden page waits for
			// setUserVisibleHint(true).
			if (getUserVisibleHint()) {
				mInvestPullRefresh.doPullRefreshing(true, 300);
			}
		} else {
			// Reuse the cached view; detach it from its previous parent first
			ViewGroup v = (ViewGroup) view.getParent();
			if (v != null)
				v.removeView(view);
		}
		return view;
	}

	/**
	 * Registration here pairs with unregisterReceiver in onDetach on the same activity; dropping
	 * either half leaves the receiver registered or makes the unregister throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mInvestPullRefresh != null) {
			// This can be called before onCreateView, when mInvestPullRefresh is still null; the
			// load then starts in onCreateView. It reloads when the page becomes visible, with a
			// delay of 300.
			mInvestPullRefresh.doPullRefreshing(true, 300);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 170 reloads page 1, the same way a pull-down does.
		if (resultCode == Activity.RESULT_OK && requestCode == 170) {
			setRequest(1, refreshListen);
		}
	}

	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
	/**
	 * Ends the pull-down state first, so the header resets even when the reply is rejected; the
	 * rows change only when JSONManager.getError returns -1.
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			mInvestPullRefresh.onPullDownRefreshComplete();

			if (JSONManager.getError(jobj) == -1) {
				try {
					// A missing "list" throws here, before mData is cleared, so the old rows stay
					// on screen.
					JSONArray jArr = jobj.getJSONArray("list");
					mData.clear();
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(),
								MyWelfare02.class));
					}
					// An empty first page shows rr_text instead of an empty list.
					if (mData.size() > 0) {

					} else {
						rr_text.setVisibility(View.VISIBLE);
					}
					myWelfareAdapter2.notifyDataSetChanged();
					// Resets paging so that the next pull-up asks for page 2.
					currPage = 1;
					mInvestPullRefresh.setPullLoadEnabled(true);
					mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Reads "error" and "totalNum" straight from the reply, so a missing key throws a
	 * JSONException, which is caught and leaves mData unchanged.
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			mInvestPullRefresh.onPullUpRefreshComplete();

			try {
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum")> 0) {
						JSONArray jary = response.getJSONArray("list");
						// currPage only advances on a non-empty page, so an empty reply makes the
						// next pull-up ask for the same page again.
						if (jary.length() > 0) {
							currPage++;
							for (int i = 0; i < jary.length(); i++) {
								JSONObject jobj = jary.getJSONObject(i);
								MyWelfare02 welfare = JSON.parseObject(jobj.toString(),MyWelfare02.class);
								mData.add(welfare);
							}
							myWelfareAdapter2.notifyDataSetChanged();

							// For example, with totalNum 45 and pages of 20: after page 2 mData
							// holds 40, which is below 45, so more remain; after page 3 it holds
							// 45, so the end is marked and pull-up stays off until the next
							// refresh.
							if (mData.size() < response.getInt("totalNum")) {
								mInvestPullRefresh.setHasMoreData(true);
								mInvestPullRefresh.onPullUpRefreshComplete();
							} else {
								mInvestPullRefresh.setHasMoreData(false);
								mInvestPullRefresh.onPullUpRefreshComplete();
								mInvestPullRefresh.setPullLoadEnabled(false);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shared by both kinds of request and unable to tell which one failed, so it ends both pull
	 * states.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};

	protected void findViews() {
		super.findViews();
	}

	public void init() {
		// setRequest adds to requen, so init has to run before any refresh starts; this is the
		// application-wide queue, not one owned by the fragment.
		requen = BaseApplication.getInstance().getRequestQueue();
		super.init();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one merged; currPage itself changes only when the reply
		// arrives.
		setRequest((currPage + 1), loadMoreListen);
	}

	/**
	 * Builds a GET (the body is null) from DataHandler.getNewParameters("186") plus the user id,
	 * the page number and a page size of 20. The listen argument decides whether the reply
	 * replaces mData or extends it. The parameter shadows the currPage field and leaves it
	 * unchanged.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
		paraMap = DataHandler.getNewParameters("186");
		paraMap.put("id", BaseApplication.getInstance().getUser_2().getId()+"");
		paraMap.put("currPage", currPage + "");
		paraMap.put("pageSize", "20");
		JsonObjectRequest jor = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen, errListen);
		// Each attempt waits up to 50000 ms, with Volley's default retry count and backoff
		// multiplier.
		jor.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jor);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

}
