/*
 * Shows a paged, pull-to-refresh list of investment bids loaded over Volley, and opens a detail
 * screen when a row is tapped. Pulling down calls setRequest for page 1 with refreshListen, which
 * rebuilds listInvest from the response "list", hands add-interest rates to the adapter, then puts
 * plan bids and special bids in front of the regular rows. Pulling up asks for currPage + 1 with
 * loadMoreListen, which appends rows and moves currPage and regularCount forward. paraMap is built
 * once and kept, and the screening menu writes filter values into it before starting a new
 * refresh, so later pages reuse the same filters.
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

public class InvestListFragment01 extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	public ListView mInvestListView;
	public PullToRefreshListView mInvestPullRefresh;
	private String TAG = "InvestFragment";
	/**
	 * list collects plan bids and list2 special bids for the latest refresh; both are cleared on
	 * each successful refresh before being refilled.
	 */
	private List<Invest> list, list2;
	private Invest invest;
	private View view;
	private RequestQueue requen;
	public InvestAdapter02 investAdapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private Map<String, Object> mData;
	/**
	 * listInvest is the list given to the adapter in onCreateView, so rows are changed by mutating
	 * this same list and then calling notifyDataSetChanged.
	 */
	public List<Invest> listInvest;
	/**
	 * newlistInvest holds the most recently parsed page; loadMoreListen reads its size before
	 * clearing it to number the next page's rows.
	 */
	public List<Invest> newlistInvest;
	private SlidingMenu sm;
	private RoundProgressBar roundProgressBar;
	private float delta;
	/**
	 * currPage is the last page merged into the list; a non-empty refresh resets it to 1 and a
	 * non-empty load-more page increments it.
	 */
	private int progress, currPage = 1;
	/**
	 * regularCount counts rows received from "list" across pages, without plan or special bids,
	 * and is compared with the server's totalNum to decide whether more pages exist.
	 */
	private int regularCount;
	private List<String> planBidList;
	private Map<String, String> paraMap;
	private HashMap<String, String> rateMap;
	private ArrayList<HashMap<String, String>> rateList;

	/**
	 * 投资列表通知
	 */
	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls; when it is reused it must first be
		// removed from its old parent, since an Android view can belong to only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_invest1, null);
			mInvestPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true); // 加载更多
			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(10);
			mInvestListView.setVerticalScrollBarEnabled(false);
			listInvest = new ArrayList<Invest>();
			newlistInvest = new ArrayList<Invest>();
			list = new ArrayList<Invest>();
			list2 = new ArrayList<Invest>();
			rateMap = new HashMap<String, String>();
			rateList = new ArrayList<HashMap<String, String>>();
			investAdapter = new InvestAdapter02(fa, listInvest, 2);
			mInvestListView.setAdapter(investAdapter);
			mInvestListView.setOnItemClickListener(this);
		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		roundProgressBar = new RoundProgressBar(getActivity());
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.broadcasttest.RefreshInvest");
		// The receiver registered here is unregistered in onDetach, so the two calls stay paired
		// over the fragment's attachment.
		getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Asks the pull-to-refresh view to start a refresh after a 300 ms delay; nothing else
		// requests data on creation, so this is the first load.
		mInvestPullRefresh.doPullRefreshing(true, 300L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Only a successful result for request code 170 reloads page 1 with the current
			// filters; other results leave the list as it is.
			if (requestCode == 170) {
				setRequest(1, refreshListen);
			}
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	public void init() {
		super.init();
		// setRequest queues onto this shared request queue, so init has to have run before the
		// first refresh.
		requen = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		/** 刷新 **/
		setRequest(1, refreshListen);
	}

	/**
	 * Requests the page after currPage; currPage itself is advanced only by loadMoreListen when
	 * that page arrives with rows, so a failed load asks for the same page again.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		/** 加载更多 **/
		setRequest(currPage + 1, loadMoreListen);
	}

	/**
	 * 刷新请求
	 * 
	 * @param currPage
	 *            当前页
	 * @param listener
	 *            数据回调
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		// The parameter map is built on the first request, with each filter sent as "-1" until
		// the screening menu sets it.
		if (paraMap == null) {
			paraMap = DataHandler.getNewParameters("10");
			paraMap.put("loanSchedule", "-1");
			paraMap.put("loanType", "-1");
			paraMap.put("minLevelStr", "-1");
			paraMap.put("maxLevelStr", "-1");
			paraMap.put("newType", "1");
		}
		// The page number is written into the kept map on every call, while the filter entries
		// stay from earlier calls and from the screening menu.
		paraMap.put("currPage",currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				errListen);
		// Volley retry policy: 50 second timeout, one retry, backoff multiplier 1.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));
		requen.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the shared DataHandler.update flag without reloading the list.
		if (DataHandler.update) {
			DataHandler.update = false;
		}
	}

	/**
	 * 刷新列表的适配器
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			invest = JSON.parseObject(jobj.toString(), Invest.class);
			mData = JSONManager.getMapForJson(jobj);
			// The pull-down indicator is closed first, so it stops even when the response reports
			// an error or parsing throws.
			mInvestPullRefresh.onPullDownRefreshComplete(); // 刷新完成
			// An error code of -1 marks success; any other code leaves the list untouched.
			if (JSONManager.getError(jobj) == -1) {
				mInvestPullRefresh.setHasMoreData(true);
				try {
					int len = jobj.getJSONArray("list").length();
					// "addInterests" is optional; when present, rateList is rebuilt and handed to
					// the adapter with the isAddRates flag, otherwise the adapter keeps the rates
					// it already had.
					if (jobj.optJSONObject("addInterests") != null) {
						rateList.clear();
						JSONObject jsonObject = jobj
								.optJSONObject("addInterests");
						boolean isAddRates = jsonObject.optBoolean(
								"isAddRates", false);
						// Only keys "1" to "12" are read. Each present key becomes a one-entry map
						// whose value joins the array items with commas, e.g. key "3" holding [a,
						// b, c] yields {"3": "a,b,c"}; absent keys add nothing, so a rateList
						// position need not match its key number.
						for (int i = 1; i < 13; i++) {
							if (jsonObject.has(i + "")) {
								JSONArray rateArray = jsonObject.getJSONArray(i
										+ "");
								HashMap<String, String> rateItem = new HashMap<String, String>();
								String rate = "";
								rateList.add(rateItem);
								for (int k = 0; k < rateArray.length(); k++) {
									String s = rateArray.get(k).toString();
									if (k == rateArray.length() - 1) {
										rate += s;
									} else {
										rate += s + ",";
									}

								}
								rateItem.put(i + "", rate);
							}
						}
						investAdapter.setRateList(rateList);
						investAdapter.setAddRates(isAddRates);
					}
					list.clear();
					list2.clear();
					regularCount = len;
					// A page with rows replaces the old list, with order values 0 to len - 1, and
					// currPage goes back to 1; an empty page only clears the list and leaves
					// currPage as it was.
					if (len > 0) {
						listInvest.clear();
						newlistInvest.clear();
						for (int i = 0; i < len; i++) {
							invest = JSON.parseObject(jobj
									.getJSONArray("list").get(i).toString(),
									Invest.class);
							invest.setOrder(i);
							newlistInvest.add(invest);
						}
						currPage = 1;
						listInvest.addAll(newlistInvest);
						investAdapter.notifyDataSetChanged();
						mInvestPullRefresh.setPullLoadEnabled(true);
						mInvestPullRefresh
							.setLastUpdatedLabel(mDateFormat.format(new Date()));
						// More data is assumed while the regular rows are fewer than totalNum,
						// e.g. 10 rows of 25 keeps pull-up loading on; the count is taken before
						// plan and special bids are inserted.
						if (listInvest.size() < jobj.getInt("totalNum")) {
							mInvestPullRefresh.setHasMoreData(true);
						}else {
							mInvestPullRefresh.setHasMoreData(false);
						}
					} else {

						listInvest.clear();
						newlistInvest.clear();
						investAdapter.notifyDataSetChanged();
					}
					/** 计划投标 */
					if (jobj.optJSONArray("planBidList") != null) {
						JSONArray jsonArray = jobj.optJSONArray("planBidList");
						for (int i = 0; i < jsonArray.length(); i++) {
							Invest planInvest = new Invest();

							planInvest = JSON.parseObject(jsonArray.get(i)
									.toString(), Invest.class);
							planInvest.setStatus("0");
							list.add(planInvest);
						}
						if (list != null) {
							if (listInvest.size() > 0) {
								if (listInvest.get(0).getBid_type() == null) {
									if (listInvest.get(0).isIs_news_bid()) {
										listInvest.remove(0);
										listInvest.addAll(0, list);
									} else {
										listInvest.addAll(0, list);
									}
								} else {
									if (listInvest.get(0).getBid_type()
											.equals("1")) {
										listInvest.remove(0);
										listInvest.addAll(0, list);
									} else {
										listInvest.addAll(0, list);
									}
								}
							}
						}
					}

					/** 专享标 */
					if (jobj.optJSONArray("specialBids") != null) {
						JSONArray jsonArray2 = jobj.optJSONArray("specialBids");
						for (int i = 0; i < jsonArray2.length(); i++) {
							Invest planInvest = new Invest();
							planInvest = JSON.parseObject(jsonArray2.get(i)
									.toString(), Invest.class);
							planInvest.setStatus("0");
							list2.add(planInvest);
						}
						listInvest.addAll(0, list2);
					}
					investAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 添加加载更多的适配器
	 */
	private  Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// Closes the pull-up footer before parsing, so it stops even when the JSON is
			// malformed.
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// Needs both success (-1) and a positive totalNum; otherwise nothing is appended
				// and currPage stays put.
				if (response.getInt("error") == -1
						&& response.getInt("totalNum") > 0) {
					JSONArray jary = response.getJSONArray("list");

					if (jary.length() > 0) {
						// New rows are numbered from the size of the previous page held in
						// newlistInvest, e.g. a first page of 10 rows gives the new rows order 10,
						// 11 and so on.
						int length = newlistInvest.size();
						newlistInvest.clear();
						currPage += 1;
						for (int i = 0; i < jary.length(); i++) {
							Invest investList = JSON.parseObject(
									jary.getJSONObject(i).toString(),
									Invest.class);
							investList.setOrder(length + i);
							newlistInvest.add(investList);
						}
						listInvest.addAll(newlistInvest);
						investAdapter.notifyDataSetChanged();
						// regularCount grows by the page length; once it reaches totalNum, e.g. 20
						// of 20, pull-up loading is switched off until the next non-empty refresh
						// turns it back on.
						regularCount += jary.length();
						if (regularCount < response.getInt("totalNum")) {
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
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Shared by both requests; it reports the error through DataHandler and closes both the
	 * pull-down and pull-up indicators, since it cannot tell which one started the request.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			mInvestPullRefresh.onPullDownRefreshComplete(); // 刷新完成
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("borrowId", listInvest.get(position).getId());
		// Rows with a planBidType open the plan detail screen only when that type is "1", with the
		// id also passed as planBidId; other non-empty types open nothing.
		if (!TextUtils.isEmpty(listInvest.get(position).getPlanBidType())) {
			if (listInvest.get(position).getPlanBidType().equals("1")) {
				map.put("planBidId", listInvest.get(position).getId());
				UIManager.switcher(fa, BidDetailsPlanActivity.class, map);
			}
		} else {
			// Other rows open the common detail screen with isNewBid "1" for news bids (bid_type
			// "1", or no bid_type and is_news_bid true) and "2" otherwise, the same test
			// refreshListen uses to place plan bids.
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

	/**
	 * Requires the host activity to be a SlidingActivity; the right-hand menu layout is set only
	 * once, and the top-right icon then toggles between that menu and the content.
	 */
	private void initSlidScreen() {
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		if (sm.getSecondaryMenu() == null) {// 构建右边的布局
			sm.setSecondaryMenu(com.rennevel.R.layout.fragment_container);
		}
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

	/**
	 * 显示侧边栏的筛选界面
	 */
	private void showScreenSlidingMenu() {
		// The "TransitionScreen" fragment, if present, is hidden so the screening fragment is the
		// one seen in the menu.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment ft = getFragmentManager()
				.findFragmentByTag("TransitionScreen");
		if (ft != null) {// 隐藏交易界面
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("screen");
		// The screening fragment is created once under the tag "screen" and shown again on later
		// calls. Its callback copies checks[0] to checks[3] into apr, amount, loanSchedule and
		// loanType, so it needs at least four entries and a paraMap already built by an earlier
		// request, then starts a refresh after 500 ms.
		if (sf == null) {// 显示筛选界面
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {
				@Override
				public void onScreen(String[] checks) {
					paraMap.put("apr", checks[0]);
					paraMap.put("amount", checks[1]);
					paraMap.put("loanSchedule", checks[2]);
					paraMap.put("loanType", checks[3]);

					mInvestPullRefresh.doPullRefreshing(true, 500L);
				}
			});
			trans.add(com.rennevel.R.id.sliding_view, screen, "screen");
		} else {
			trans.show(sf);
		}
		trans.commit();
	}
}
