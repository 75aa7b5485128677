/*
 * Shows a paged list of direct-invest items loaded over Volley and opens a detail screen for the
 * item tapped. Pulling down calls setRequest for page 1 with refreshListen, which replaces the
 * list. Pulling up asks for currPage + 1 with loadMoreListen, which appends to it. Both requests
 * share paraMap, which is built on the first request and later changed by the screening fragment.
 * listInvest is the list the adapter draws, while newlistInvest holds the batch most recently
 * parsed.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.BidDetailsCommonActivity;
import com.rennevel.activity.BidDetailsPlanActivity;
import com.rennevel.adapter.InvestAdapter02;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingmenu.lib.SlidingMenu;
import com.rennevel.slidingmenu.lib.ui.SlidingActivity;
import com.rennevel.view.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直投标
 * 
 */
public class DirectInvestListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private String TAG = "InvestFragment";
	// 数据列表
	public List<Invest> listInvest;
	/**
	 * Holds listInvest by reference, so the listeners change that list in place and then call
	 * notifyDataSetChanged rather than giving the adapter a new list.
	 */
	public InvestAdapter02 investAdapter;
	private RoundProgressBar roundProgressBar;
	private int progress;
	private float delta;

	private View view;
	private RequestQueue requen;
	private Map<String, String> paraMap;
	private SlidingMenu sm;
	private Map<String, Object> mData;
	private List<String> planBidList;
	private HashMap<String, String> rateMap;
	private ArrayList<HashMap<String, String>> rateList;
	// 刷新时间
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	// 当前页数
	private int currPage = 1;

	public PullToRefreshListView mInvestPullRefresh;
	public ListView mInvestListView;
	private Invest invest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls so the loaded list survives; a
		// cached view still attached to its old parent is removed from it first, since Android
		// throws if a view with a parent is added again.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_invest1, null);

			mInvestPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true);

			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources()
					.getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(10);
			mInvestListView.setVerticalScrollBarEnabled(false);

			listInvest = new ArrayList<Invest>();
			newlistInvest = new ArrayList<Invest>();
			list = new ArrayList<Invest>();
			list2 = new ArrayList<Invest>();
			rateMap = new HashMap<String, String>();
			rateList = new ArrayList<HashMap<String, String>>();
			// All lists are created once here, before any listener can run, because both listeners
			// call clear and addAll on them without null checks.
			investAdapter = new InvestAdapter02(fa, listInvest, 2);
			mInvestListView.setAdapter(investAdapter);
			mInvestListView.setOnItemClickListener(this);

		} else {
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}

		roundProgressBar = new RoundProgressBar(getActivity());

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		getActivity().registerReceiver(refreshInvestReceiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the pull-down refresh with a 300 ms delay; nothing here calls setRequest
		// directly.
		mInvestPullRefresh.doPullRefreshing(true, 300L);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK on request code 170 reloads page 1; other results leave the list
		// unchanged.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 170) {
			setRequest(1, refreshListen);
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	public void init() {
		super.init();
		// requen must be set before the first setRequest call, which adds every request to this
		// queue.
		requen = BaseApplication.getInstance().getRequestQueue();
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			invest = JSON.parseObject(jobj.toString(), Invest.class);

			mData = JSONManager.getMapForJson(jobj);
			// The pull-down indicator is closed before the error code is checked, so it also stops
			// when the server reports an error.
			mInvestPullRefresh.onPullDownRefreshComplete();
			// Only error == -1 is handled as success; any other value leaves the list and paging
			// state unchanged.
			if (JSONManager.getError(jobj) == -1) {

				mInvestPullRefresh.setHasMoreData(true);
				try {
					int len = jobj.getJSONArray("list").length();
					// Keys "1" to "12" are read from addInterests and each array is joined with
					// commas. For example, key "3" holding [5, 6] adds the map {"3": "5,6"}.
					// Missing keys add nothing, so an entry's place in rateList need not match its
					// key.
					if (jobj.optJSONObject("addInterests") != null) {
						rateList.clear();
						JSONObject object = jobj.optJSONObject("addInterests");
						boolean isAddRates = object.optBoolean("isAddRates",
								false);
						for (int i = 1; i < 13; i++) {
							if (object.has("" + i)) {
								JSONArray array = object.getJSONArray("" + i);
								HashMap<String, String> map = new HashMap<String, String>();
								String ss = "";
								// The map is added before it is filled; the later put still shows
								// because rateList holds this same map object.
								rateList.add(map);

								// 拼成以逗号分隔的字符串
								for (int j = 0; j < array.length(); j++) {
									String string = array.get(j).toString();

									if (j == (array.length() - 1)) {
										ss += string;
									} else {
										ss = ss + string + ",";
									}
								}
								map.put(i + "", ss);
							}
						}
						investAdapter.setRateList(rateList);
						investAdapter.setAddRates(isAddRates);
					}
					list.clear();
					list2.clear();
					if (len > 0) {

						// A page-1 reply replaces the whole list, and each item's order is its
						// index in the reply.
						listInvest.clear();
						newlistInvest.clear();
						for (int i = 0; i < len; i++) {
							invest = JSON.parseObject(jobj
									.getJSONArray("list").get(i).toString(),
									Invest.class);
							invest.setOrder(i);
							newlistInvest.add(invest);
						}

						// Resets paging so that the next pull-up asks for page 2.
						currPage = 1;

						listInvest.addAll(newlistInvest);
						investAdapter.notifyDataSetChanged();
						mInvestPullRefresh.setPullLoadEnabled(true);
						mInvestPullRefresh.setLastUpdatedLabel(mDateFormat
								.format(new Date()));
						// More data is offered while fewer items are shown than totalNum; for
						// example, 10 shown of 25 keeps pull-up loading on.
						if (listInvest.size() < jobj.getInt("totalNum"))
							mInvestPullRefresh.setHasMoreData(true);
						else
							mInvestPullRefresh.setHasMoreData(false);

					} else {
						listInvest.clear();
						newlistInvest.clear();
						investAdapter.notifyDataSetChanged();
					}
					investAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Parse failures are only logged, and lists cleared before the failure stay
					// cleared.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currPage is raised only after a non-empty successful load, so a failed or empty load
		// asks for the same page again next time.
		setRequest(currPage + 1, loadMoreListen);
	}

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// getInt throws JSONException if "error" or "totalNum" is missing, and the catch
				// below only logs it.
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum") > 0) {
						JSONArray jary = response.getJSONArray("list");
						if (jary.length() > 0) {
							// Read before newlistInvest is cleared, so this is the size of the
							// previous batch; if that batch held 10 items, the new items get
							// orders 10, 11 and so on.
							int positionId = newlistInvest.size();
							Invest invest;
							newlistInvest.clear();
							currPage++;
							for (int i = 0; i < jary.length(); i++) {
								invest = JSON.parseObject(jary.getJSONObject(i)
										.toString(), Invest.class);
								invest.setOrder(positionId + i);
								newlistInvest.add(invest);
							}
							listInvest.addAll(newlistInvest);
							investAdapter.notifyDataSetChanged();
							// Once the shown count reaches totalNum, pull-up loading is switched
							// off until a page-1 refresh turns it back on.
							if (listInvest.size() < response.getInt("totalNum")) {
								mInvestPullRefresh.setHasMoreData(true);
								mInvestPullRefresh.onPullUpRefreshComplete();
							} else {
								mInvestPullRefresh.setHasMoreData(false);
								mInvestPullRefresh.onPullUpRefreshComplete();
								mInvestPullRefresh.setPullLoadEnabled(false);
							}

						} else {
							investAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shared by both request types, so it closes both the pull-down and pull-up indicators
	 * whichever one failed.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();

		}
	};

	private void setRequest(int page, Response.Listener<JSONObject> listen) {
		// paraMap is built only once, with -1 for every filter and "10" passed to DataHandler.
		// Later calls only overwrite currPage, so filter values set by the screening callback stay
		// in place for all later pages.
		if (paraMap == null) {
			paraMap = DataHandler.getNewParameters("10");
			paraMap.put("loanSchedule", "-1");
			paraMap.put("loanType", "-1");
			paraMap.put("minLevelStr", "-1");
			paraMap.put("maxLevelStr", "-1");
			paraMap.put("newType", "1");
		}
		paraMap.put("currPage", page + "");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listen, errListen);
		// Raises the timeout to 50000 ms but keeps Volley's default retry count and backoff.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(jsonObjectRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (DataHandler.update) {
			// Clears the shared DataHandler.update flag without reloading the list.
			DataHandler.update = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", listInvest.get(position).getId());

		// An item with a non-empty planBidType opens the plan screen only when the type is "1";
		// any other non-empty value does nothing on tap.
		if (!TextUtils.isEmpty(listInvest.get(position).getPlanBidType())) {
			if (listInvest.get(position).getPlanBidType().equals("1")) {
				map.put("planBidId", listInvest.get(position).getId());
				UIManager.switcher(fa, BidDetailsPlanActivity.class, map);
			}
		} else {
			// When bid_type is missing, the is_news_bid flag decides isNewBid; otherwise bid_type
			// "1" maps to "1" and any other value maps to "2".
			if (listInvest.get(position).getBid_type() == null) {
				if (listInvest.get(position).isIs_news_bid()) {
					map.put("isNewBid", "1");
				} else {
					map.put("isNewBid", "2");
				}
			} else {
				if (listInvest.get(position).getBid_type().equals("1")) {
					map.put("isNewBid", "1");
				} else {
					map.put("isNewBid", "2");
				}
			}
			UIManager.switcher(fa, BidDetailsCommonActivity.class, map);

		}
	}

	private void initSlidScreen() {
		// fa must be a SlidingActivity or this cast throws. The secondary menu is set only when
		// none exists yet, and the top-right icon then toggles between that menu and the content.
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		if (sm.getSecondaryMenu() == null)
			sm.setSecondaryMenu(R.layout.fragment_container);
		showScreenSlidingMenu();
		fa.findViewById(R.id.top_right_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!sm.isSecondaryMenuShowing()) {
							sm.showSecondaryMenu();
						} else {
							sm.showContent();
						}
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private List<Invest> list;

	// 自己的相关数据
	public List<Invest> newlistInvest;

	private List<Invest> list2;

	/**
	 * Hides any "TransitionScreen" fragment. It adds the screening fragment under tag "screen"
	 * only if none is found and shows the existing one otherwise, so repeated calls never stack
	 * copies.
	 */
	private void showScreenSlidingMenu() {
		FragmentTransaction trans = this.getFragmentManager()
				.beginTransaction();

		Fragment ft = getFragmentManager().findFragmentByTag("TransitionScreen");
		if (ft != null) {
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("screen");
		if (sf == null) {
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {

				@Override
				public void onScreen(String[] checks) {
					// Writes checks[0] to checks[3] into paraMap. This relies on an earlier
					// setRequest call having created paraMap. The refresh then sends page 1 with
					// the new filters.
					paraMap.put("apr", checks[0]);
					paraMap.put("amount", checks[1]);
					paraMap.put("loanSchedule", checks[2]);
					paraMap.put("loanType", checks[3]);

					mInvestPullRefresh.doPullRefreshing(true, 500L);

				}
			});
			trans.add(R.id.sliding_view, screen, "screen");
		} else {
			trans.show(sf);
		}

		trans.commit();
	}
}
