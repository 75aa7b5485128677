/*
 * Lists the current user's MyWelfare03 rows in a pull-to-refresh list. It loads page 1 once the
 * activity is created and further pages of 20 on pull-up. Requests are built in setRequest and
 * sent on a queue the fragment creates in init and stops in onDestroy. refreshListen replaces
 * mData and resets currPage, loadMoreListen appends to mData and advances currPage, and errListen
 * ends either pull state on failure.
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
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.MyWelfareAdapter3;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.MyWelfare01;
import com.rennevel.entity.MyWelfare03;
import com.rennevel.manager.JSONManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same paging pattern as MyWelfareFragmetn2, but with request code 187 and MyWelfare03 rows. Its
 * refresh does not turn pull-up back on.
 */
public class MyWelfareFragmetn3 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private String TAG = "PaymentFragment3";
	private View view;
	private Map<String, String> paraMap;
	public PullToRefreshListView mInvestPullRefresh;
	public MyWelfareAdapter3 myWelfareAdapter3;
	/**
	 * Number of the last page merged into mData; only the listeners change it.
	 */
	private int currPage = 1;
	public ListView mInvestListView;
	private MyWelfare01 myWelfare01;
	/**
	 * Rows behind the adapter, changed in place and followed by notifyDataSetChanged.
	 */
	List<MyWelfare03> mData;
	private RequestQueue requen;
	private RelativeLayout rr_text;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only once and kept, so the rows and adapter survive when the
		// fragment's view is requested again.
		if (null == view) {
			view = inflater.inflate(R.layout.layout_payment, container, false);
			rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
			mInvestPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			// Pull-up is enabled here and never disabled in this class; the end of the data is
			// shown only through setHasMoreData(false).
			mInvestPullRefresh.setPullLoadEnabled(true);

			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources()
					.getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(5);
			mInvestListView.setVerticalScrollBarEnabled(false);
			mData = new ArrayList<MyWelfare03>();
			myWelfareAdapter3 = new MyWelfareAdapter3(fa, mData);
			// No load starts here; the first load comes from onActivityCreated.
			mInvestListView.setAdapter(myWelfareAdapter3);

		} else {
			// Reuse the cached view; detach it from its previous parent first
			ViewGroup v = (ViewGroup) view.getParent();
			if (v != null)
				v.removeView(view);
		}
		return view;
	}

	/**
	 * Pairs with unregisterReceiver in onDetach on the same activity; removing either half leaves
	 * the receiver registered or makes the unregister throw.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has set mInvestPullRefresh, so it is not null here; page 1 loads
		// whether or not the page is visible.
		mInvestPullRefresh.doPullRefreshing(true, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 170 reloads page 1, as a pull-down does.
		if (resultCode == Activity.RESULT_OK && requestCode == 170) {
			setRequest(1, refreshListen);
		}
	}

	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			// Ends the pull-down state before checking the reply, so the header resets even when
			// JSONManager.getError does not return -1.
			mInvestPullRefresh.onPullDownRefreshComplete();

			if (JSONManager.getError(jobj) == -1) {
				try {
					// A missing "list" throws here, before the clear, so the old rows and currPage
					// stay as they were.
					JSONArray jArr = jobj.getJSONArray("list");
					// A refresh clears appended pages and starts the paging again from page 1.
					mData.clear();
					currPage = 1;
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(),
								MyWelfare03.class));
					}
					// An empty first page shows rr_text.
					if (mData.size() > 0) {

					} else {
						rr_text.setVisibility(View.VISIBLE);
					}
					myWelfareAdapter3.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// "error" and "totalNum" are read directly, so a missing key throws a JSONException,
			// which is caught with mData unchanged.
			mInvestPullRefresh.onPullUpRefreshComplete();

			try {
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum") > 0) {
						JSONArray jary = response.getJSONArray("list");
						// currPage advances only on a non-empty page, so an empty reply makes the
						// next pull-up ask for the same page again.
						if (jary.length() > 0) {
							currPage++;
							for (int i = 0; i < jary.length(); i++) {
								JSONObject jobj = jary.getJSONObject(i);
								MyWelfare03 welfare = JSON.parseObject(
										jobj.toString(), MyWelfare03.class);
								mData.add(welfare);
							}
							myWelfareAdapter3.notifyDataSetChanged();

							// For example, with totalNum 30: after page 2, mData holds 20 + 10 =
							// 30, which is not below 30, so the end is marked; pull-up stays
							// enabled, so a further pull asks for page 3.
							if (mData.size() < response.getInt("totalNum")) {
								mInvestPullRefresh.setHasMoreData(true);
								mInvestPullRefresh.onPullUpRefreshComplete();
							} else {
								mInvestPullRefresh.setHasMoreData(false);
								mInvestPullRefresh.onPullUpRefreshComplete();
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
	 * Serves both request kinds, so it ends both pull states.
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
		// This fragment creates its own request queue once, rather than using the application
		// queue. It is stopped in onDestroy.
		if (requen == null) {
			// The null check keeps a second call to init from creating another queue;
			// getActivity() has to be non-null at this point, because the queue is built from it.
			requen = Volley.newRequestQueue(getActivity());
		}
		super.init();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page after currPage; the field is only advanced once the reply arrives.
		setRequest((currPage + 1), loadMoreListen);
	}

	/**
	 * Builds a GET (the body is null) from DataHandler.getNewParameters("187") plus the user id,
	 * the page and a page size of 20. The parameter shadows the currPage field.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
		paraMap = DataHandler.getNewParameters("187");
		paraMap.put("id", BaseApplication.getInstance().getUser_2().getId()
				+ "");
		paraMap.put("currPage", currPage + "");
		paraMap.put("pageSize", "20");
		JsonObjectRequest jor = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen, errListen);
		// Each attempt waits up to 50000 ms, with Volley's default retries and backoff.
		jor.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jor);
	}

	public void onDestroy() {
		// The queue is stopped before super.onDestroy(); requests still waiting in it are not
		// processed afterwards.
		if (requen != null) {
			requen.stop();
		}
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
