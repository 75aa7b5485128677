/*
 * Paged list of investment bids with pull-down refresh, pull-up loading and an optional filter
 * panel in a sliding side menu. A pull-down calls setRequest for page 1 with refreshListen, which
 * resets paging, rebuilds the add-interest rates passed to the adapter and fills the list with the
 * response's plan bids. A pull-up asks for currPage + 1 with loadMoreListen, which appends each
 * non-empty page and turns loading off once the non-plan items reach "totalNum". listInvest is
 * shared with the adapter and is the list item clicks read from, while list holds the plan bids so
 * the paging count can leave them out. Filter choices are written into paraMap, which persists
 * across requests.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanInvestFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private String TAG = "InvestFragment";
	private View view;
	public PullToRefreshListView mInvestPullRefresh;
	public ListView mInvestListView;// listview
	public List<Invest> listInvest;// 放置标的信息
	public List<Invest> newlistInvest;// 放置二次获取信息
	/**
	 * Holds the plan bids from the last refresh; its size is subtracted when comparing against
	 * "totalNum".
	 */
	private List<Invest> list;
	
	public InvestAdapter02 investAdapter;// 适配器
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private SlidingMenu sm;// 滑动View
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * The last page loaded through pull-up; refresh resets it to 1 and each non-empty load-more
	 * page raises it by one.
	 */
	private int currPage = 1;
	private RoundProgressBar roundProgressBar;
	private int progress;
	private HashMap<String, String> rateMap;
	private List<String> planBidList;
	private ArrayList<HashMap<String, String>> rateList;
	private float delta;

	
	private Invest invest;
	private List<Invest> list2;
	private Map<String, Object> mData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; when reused it is first removed from
		// its old parent, because a view still attached to a parent cannot be returned to a new
		// container.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_invest1, null);
			mInvestPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true);
			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(10);
			mInvestListView.setVerticalScrollBarEnabled(false);
			listInvest = new ArrayList<Invest>();
			newlistInvest = new ArrayList<Invest>();// 放置二次获取信息
			list = new ArrayList<Invest>();
			list2 = new ArrayList<Invest>();
			rateMap = new HashMap<String, String>();
			rateList = new ArrayList<HashMap<String,String>>();
			// The adapter wraps listInvest itself, so later changes to that list only show after
			// notifyDataSetChanged.
			investAdapter = new InvestAdapter02(fa, listInvest, 2);
			mInvestListView.setAdapter(investAdapter);//为adapter绑定数据
			mInvestListView.setOnItemClickListener(this);//ListView 项目点击监听

		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}

		roundProgressBar = new RoundProgressBar(getActivity());
		return view;
	}

	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// 接收广播
		IntentFilter intentFilter = new IntentFilter();
		// Registered on attach and unregistered on detach, so each attach and detach comes as a
		// pair on the same activity.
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

		// The first load is started through the list's own pull-down refresh rather than by
		// calling setRequest directly.
		mInvestPullRefresh.doPullRefreshing(true, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {		
			// A RESULT_OK return for request code 170 reloads page 1 with the refresh listener.
			if (requestCode == 170) {
				setRequest(1, refreshListen);				
			}
		}
	}

	private void setRequest(final int currPage,
			Response.Listener<JSONObject> listener) {

		// paraMap is built with its defaults (-1) on the first request only, so filter values
		// written by the screen listener stay for the next pulls.
		if (paraMap == null) {
			paraMap = DataHandler.getNewParameters("10");
			paraMap.put("loanSchedule", "-1");
			paraMap.put("loanType", "-1");
			paraMap.put("minLevelStr", "-1");
			paraMap.put("maxLevelStr", "-1");
			paraMap.put("newType", "1");
		}
		// Only currPage changes between calls; any filter keys already in paraMap are sent again.
		paraMap.put("currPage", ""+currPage);
		JsonObjectRequest job = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), 
				null, listener, errListen);
		// Timeout 50000 ms with one retry; Volley grows the timeout by timeout × multiplier, so
		// with 1.0 the retry waits 100000 ms.
		job.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		// requen comes from init, so init has to run before the first request.
		requen.add(job);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			invest = JSON.parseObject(jobj.toString(), Invest.class);
			mData = JSONManager.getMapForJson(jobj);
			// The pull-down indicator stops before the error check, so it also stops on an error
			// response.
			mInvestPullRefresh.onPullDownRefreshComplete();
			if (JSONManager.getError(jobj) == -1) {
				mInvestPullRefresh.setHasMoreData(true);
			
				try {
					// This read throws when the response has no "list" array, and the catch then
					// skips everything below, including the list update; the items of "list"
					// themselves are not added here.
					jobj.getJSONArray("list").length();

					if (jobj.optJSONObject("addInterests") != null) {
						rateList.clear();
						JSONObject jsonObject = jobj
								.optJSONObject("addInterests");
						boolean isAddRates = jsonObject.optBoolean(
								"isAddRates", false);
						// Keys "1" to "12" are tried in order, and each present key adds one
						// single-entry map to rateList with its array joined by commas. For
						// example keys "3" → [8, 9.5] and "6" → [10] give rateList =
						// [{"3":"8,9.5"}, {"6":"10"}], so a map's index does not match its key
						// once keys are skipped.
						for (int i = 1; i < 13; i++) {
							if (jsonObject.has("" + i)) {
								String rates = "";
								JSONArray jsonArray1 = jsonObject.getJSONArray(""+ i);
								HashMap<String, String> map1 = new HashMap<String, String>();
								rateList.add(map1);
								for (int k = 0; k < jsonArray1.length(); k++) {
									String string = jsonArray1.get(k).toString();
									if (k == jsonArray1.length() - 1) {
										rates = rates + string;
									} else {
										rates = rates + string + ",";
									}

								}
								map1.put("" + i, rates);
							}
						}
						investAdapter.setRateList(rateList);
						investAdapter.setAddRates(isAddRates);
					}
					list.clear();// 先清空list
					listInvest.clear();
					// Resetting to 1 makes the next pull-up ask for page 2.
					currPage = 1;
					mInvestPullRefresh.setPullLoadEnabled(true);
						// getString throws if "planBidList" is absent, which lands in the catch
						// and skips the adapter refresh; when present, each plan bid gets status
						// "0" and goes into both list and listInvest.
						if (!TextUtils.isEmpty((jobj.getString("planBidList")))) {
							JSONArray jsonArray = jobj.optJSONArray("planBidList");
							for (int i = 0; i < jsonArray.length(); i++) {
								Invest invest = new Invest();
								invest = JSON.parseObject(jsonArray.get(i).toString(),Invest.class);
								invest.setStatus("0");
								list.add(invest);
							}
							listInvest.addAll(list);
						}
					investAdapter.notifyDataSetChanged();// 通知adapter刷新

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				if (response.getInt("error") == -1) {
					int totalNume = response.getInt("totalNum");
					// A totalNum of zero or less changes nothing, and currPage only advances on a
					// non-empty page, so an empty page does not move paging on.
					if (totalNume > 0) {
						JSONArray jary = response.getJSONArray("list");
						if (jary.length() > 0) {
							// newlistInvest still holds the previous page, so orders continue from
							// that page's size: a previous page of 10 gives the new items orders
							// 10 to 19.
							int listsize = newlistInvest.size();
							newlistInvest.clear();
							currPage ++;
							for (int i = 0; i < jary.length(); i++) {
								String string = jary.getJSONObject(i)
										.toString();
								Invest invest = JSON.parseObject(string,
										Invest.class);
								invest.setOrder(listsize + i);
								newlistInvest.add(invest);
							}
							listInvest.addAll(newlistInvest);
							investAdapter.notifyDataSetChanged();
							// Paging ends when the list reaches "totalNum". The plan bids held in
							// the list are left out of the count.
							if (listInvest.size() - list.size() < response
									.getInt("totalNum")) {// 如果当前列表小于总数据条数，支持上拉加载
								mInvestPullRefresh
										.setHasMoreData(true);
								mInvestPullRefresh
										.onPullUpRefreshComplete();
							} else {// 如果当前列表等于总数据条数，不支持上拉加载
								mInvestPullRefresh
										.setHasMoreData(false);
								mInvestPullRefresh
										.onPullUpRefreshComplete();
								mInvestPullRefresh
										.setPullLoadEnabled(false);// 已加载全部数据，关闭上拉加载

							}

						}else{
							investAdapter.notifyDataSetChanged();
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			// Both indicators are completed because the failed request may have come from either a
			// pull-down or a pull-up.
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the shared flag is reset; no reload is started here.
		if (DataHandler.update) {
			DataHandler.update = false;
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	public void init() {
		super.init();
		// Requests go through the application's shared queue.
		requen = BaseApplication.getInstance().getRequestQueue();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		 setRequest(currPage + 1, loadMoreListen);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", listInvest.get(position).getId());

		// A non-empty planBidType opens plan details only for "1", passing the same id as both
		// borrowId and planBidId; any other non-empty value opens nothing.
		if (!TextUtils.isEmpty(listInvest.get(position).getPlanBidType())) {					
			if (listInvest.get(position).getPlanBidType().equals("1")) {
				map.put("planBidId", listInvest.get(position).getId());
				UIManager.switcher(fa, BidDetailsPlanActivity.class, map);
			}
		} else {
			// For ordinary bids isNewBid is "1" or "2": bid_type "1" gives "1" and any other value
			// "2", and a null bid_type falls back to the is_news_bid flag.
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

		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();// 获得slidingMenu对象

		// The secondary menu is created from fragment_container when absent, so the screen
		// fragment has an R.id.sliding_view to go into.
		if (sm.getSecondaryMenu() == null) {// 默认创建右侧菜单
			sm.setSecondaryMenu(R.layout.fragment_container);
		}
		showScreenSlidingMenu();

		fa.findViewById(R.id.top_right_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The top-right icon toggles between the secondary menu and the content.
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


	private void showScreenSlidingMenu() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();

		// Any "TransitionScreen" fragment is hidden so only the filter panel shows in the menu.
		Fragment f2 = getFragmentManager().findFragmentByTag("TransitionScreen");
		if (f2 != null) {
			trans.hide(f2);

		}

		Fragment serviceFrag = getFragmentManager().findFragmentByTag("screen");
		// The filter fragment is created and added once under the tag "screen"; later calls only
		// show the existing one.
		if (serviceFrag == null) {

			ScreendateFragment screenFragment = new ScreendateFragment();
				screenFragment.setOnScreentListener(new ScreenFragment.ScreenListener() {

							@Override
							public void onScreen(String[] strResults) {

								// strResults must hold at least four entries in the order apr,
								// amount, loanSchedule, loanType; they overwrite the keys in
								// paraMap and then trigger a refresh, so the same filters also
								// apply to the pages loaded after it.
								paraMap.put("apr", strResults[0]);
								paraMap.put("amount", strResults[1]);
								paraMap.put("loanSchedule", strResults[2]);
								paraMap.put("loanType", strResults[3]);
								mInvestPullRefresh.doPullRefreshing(true, 500);

							}
					});
			trans.add(R.id.sliding_view, screenFragment, "screen");

		} else {
			trans.show(serviceFrag);
		}
		trans.commit();

	}

}
