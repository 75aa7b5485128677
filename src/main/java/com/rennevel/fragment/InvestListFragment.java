/*
 * Shows a paged list of investment bids in a pull-to-refresh list, loaded over Volley. A
 * pull-down, the automatic refresh after the activity is created, or an OK result for request 170
 * asks for page 1 through setRequest. refreshListen then rebuilds the list, hands the add-interest
 * rates to the adapter, and puts plan bids and special bids at the front. A pull-up asks for the
 * next page, and loadMoreListen appends it. listInvest is the adapter's backing list, so each
 * change is followed by notifyDataSetChanged, and paraMap keeps the query parameters, including
 * filters from the screening side menu, across requests.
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
import android.util.Log;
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
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.BidDetailsActivityText;
import com.rennevel.activity.BidDetailsOptimization;
import com.rennevel.adapter.InvestAdapter1;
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
 * 首页理财列表
 * 
 */
public class InvestListFragment extends BaseFragment implements AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	private String TAG = "InvestFragment";
	/**根布局**/
	private View view;
	/**上拉刷新控件**/
	public PullToRefreshListView mInvestPullRefresh;
	/**理财列表**/
	public ListView mInvestListView;
	/**理财列表适配器**/
	public InvestAdapter1 investAdapter;

	/**数据下载日期显示的格式**/
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private SlidingMenu sm;
	/**请求参数列表**/
	private Map<String, String> paraMap;
	/**请求队列**/
	private RequestQueue requen;
	/**理财实体**/
	private Invest invest;
	/**带进度的投资列表**/
	public List<Invest> listInvest,newlistInvest;
	/**过渡期理财列表集合 **/
	private List<Invest> list,list2;
	/**当前页 **/
	private int currPage = 1;
	/**
	 * Map form of the last refresh response, rebuilt on each refresh.
	 */
	private Map<String,Object> mData;
	private RoundProgressBar roundProgressBar;
	
	//过渡期集合定投标
	private List<String> planBidList;

	//利率添加
	private ArrayList<HashMap<String, String>> rateList;
	//理财加息
	private HashMap<String, String> rateMap;
	//百分比
	private int progress;
	/**投标进度条**/
	private float delta;

	/**
	 * Registered on the hosting activity in onAttach and unregistered in onDetach, for the
	 * RefreshInvest action only.
	 */
	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root view is built once and reused, so the list, adapter and loaded rows survive
		// when the fragment's view is recreated.
		if(view == null){
			view = inflater.inflate(R.layout.layout_invest1, null);
			mInvestPullRefresh = (PullToRefreshListView)view.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true);
			// The inner ListView that the pull-to-refresh control wraps; rows, divider and click
			// handling are set on it.
			mInvestListView = mInvestPullRefresh.getRefreshableView();
			//listview设置属性
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(1);
			mInvestListView.setVerticalScrollBarEnabled(false);
			listInvest = new ArrayList<Invest>();
			newlistInvest = new ArrayList<Invest>();
			list = new ArrayList<Invest>();
			list2 = new ArrayList<Invest>();
			rateMap = new HashMap<String, String>();
			rateList = new ArrayList<HashMap<String,String>>();
			//设置Adapter  当前listview的状态为2.
			investAdapter = new InvestAdapter1(fa,listInvest,2);
			mInvestListView.setAdapter(investAdapter);
			mInvestListView.setOnItemClickListener(this);
		}else{
			// A reused view may still be attached to its old container, and Android will not add a
			// view that already has a parent, so it is detached first.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if(viewGroup != null){
				viewGroup.removeView(view);
			}
		}
		roundProgressBar = new RoundProgressBar(getActivity());
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//注册广播接受器
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.example.broadcasttest.RefreshInvest");
		// Registered on the current activity; onDetach unregisters from the activity it is
		// attached to at that time.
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
		// Starts the pull-down refresh with a 300 ms delay, which is how the first page loads
		// without user action.
		mInvestPullRefresh.doPullRefreshing(true, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 170 with RESULT_OK reloads page 1; other results leave the list as it
		// is.
		if(Activity.RESULT_OK == resultCode
				&& requestCode == 170){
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
		// setRequest adds to this queue, so it must exist before the first refresh runs.
		requen = Volley.newRequestQueue(getActivity());
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The field currPage only advances in loadMoreListen after a non-empty page, so after a
		// refresh (currPage 1) this asks for page 2, and on success currPage becomes 2.
		setRequest(currPage + 1, loadMoreListen);
	}

	/**
	 * The currPage parameter hides the field; only the listeners change the field.
	 */
	private void setRequest(int currPage,Response.Listener<JSONObject> listener){
		// paraMap is built on the first request only, so filters written by the screening menu
		// stay. Each of these defaults sends its filter as -1.
		if (paraMap == null) {
			paraMap = DataHandler.getNewParameters("10");
			paraMap.put("loanSchedule", "-1");
			paraMap.put("loanType", "-1");
			paraMap.put("minLevelStr", "-1");
			paraMap.put("maxLevelStr", "-1");
			paraMap.put("newType", "1");
		}
		paraMap.put("currPage", currPage+"");

		// The parameters become the URL of a GET request with no body; each reply goes to the
		// given listener, and each failure goes to errListen.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		// 50 000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits up to 50
		// s.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(request);
	}

	/**刷新监听**/
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>(){

		@Override
		public void onResponse(JSONObject jobj) {
			Log.e("理财集合","len1整个集合======++++==="+jobj.toString());
			invest = JSON.parseObject(jobj.toString(), Invest.class);
			mData = JSONManager.getMapForJson(jobj);
			// Ends the pull-down spinner before the error check, so it stops even when the server
			// reports an error.
			mInvestPullRefresh.onPullDownRefreshComplete();
			// Only error -1 counts as success; any other code leaves the list unchanged.
			if(JSONManager.getError(jobj) == -1){
				mInvestPullRefresh.setHasMoreData(true);
				try {
					// If "list" is missing, this throws into the catch, so neither the rates nor
					// the list are updated.
					int len = jobj.getJSONArray("list").length();
					//储存加息利率
					if (jobj.optJSONObject("addInterests") != null){
						rateList.clear();
						JSONObject jsonObject = jobj.optJSONObject("addInterests");
						boolean isAddRates = jsonObject.optBoolean("isAddRates", false);
						// Keys "1" to "12" are checked, and each present key adds one map to
						// rateList holding its values joined by commas; for example, key "3" with
						// [0.5, 1] gives {"3": "0.5,1"}.
						for (int i = 1; i < 13; i++) {
							if (jsonObject.has("" + i)){
								JSONArray jsonArray = jsonObject.getJSONArray(""+ i);
								HashMap<String, String> map_rate = new HashMap<String, String>();
								String rate = "";
								rateList.add(map_rate);
								for (int k = 0; k < jsonArray.length(); k++) {
									String s = jsonArray.get(k).toString();
									if (k == jsonArray.length() - 1){
										rate = rate + s;
									} else {
										rate = rate + s + ",";
									}
								}
								map_rate.put(""+i, rate);
							}
						}
						investAdapter.setRateList(rateList);
						investAdapter.setAddRates(isAddRates);
					}
					// Plan and special bids are collected again on each refresh, and
					// loadMoreListen subtracts their counts.
					list.clear();
					list2.clear();
					if(len > 0){
						listInvest.clear();
						newlistInvest.clear();
						for(int i = 0; i < len; i++){
							invest = JSON.parseObject(jobj.getJSONArray("list").get(i).toString(), Invest.class);
							//端订单位置
							invest.setOrder(i);
							newlistInvest.add(invest);
						}

						// Resets paging, so the next pull-up asks for page 2.
						currPage = 1;
						listInvest.addAll(newlistInvest);
						investAdapter.notifyDataSetChanged();
						mInvestPullRefresh.setPullLoadEnabled(true);
						//设置显示刷新时间
						mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
						// Compared with totalNum before the plan and special bids are inserted, so
						// only regular bids are counted.
						if(listInvest.size() < jobj.getInt("totalNum")){
							mInvestPullRefresh.setHasMoreData(true);
						}
						else{
							mInvestPullRefresh.setHasMoreData(false);
						}
					}else{
						// An empty "list" leaves the listing empty apart from the plan and special
						// bids added below.
						listInvest.clear();
						newlistInvest.clear();
						investAdapter.notifyDataSetChanged();
					}
					if (jobj.optJSONArray("planBidList") != null){
							JSONArray jsonArray = jobj.optJSONArray("planBidList");
							for(int i=0;i<jsonArray.length();i++) {
								Invest invest = new Invest();
								invest = JSON.parseObject(jsonArray.get(i).toString(), Invest.class);
								invest.setStatus("0");
								list.add(invest);
							}
							//将过渡期端插入正常端集合的第一条
							if (list != null){
								// Plan bids go in only when regular bids exist. If the first
								// regular bid is a new-user bid (null bid_type with is_news_bid,
								// or bid_type "1"), it is replaced: [A, B] with plans [P1, P2]
								// becomes [P1, P2, B].
								if (listInvest.size() > 0){
									if (listInvest.get(0).getBid_type() == null) {
										if (listInvest.get(0).isIs_news_bid()) {
											listInvest.remove(0);
											listInvest.addAll(0,list);

										} else {
											listInvest.addAll(0,list);
										}
									} else {
										if (listInvest.get(0).getBid_type().equals("1")){
											listInvest.remove(0);
											listInvest.addAll(0,list);
										} else {
											listInvest.addAll(0,list);
										}
									}
								}
							}
						}

					//将专享标填入数据集合
					if (jobj.optJSONArray("specialBids") != null){
						JSONArray jsonArray = jobj.optJSONArray("specialBids");
						for(int i=0;i<jsonArray.length();i++) {
							Invest invest = new Invest();
							invest = JSON.parseObject(jsonArray.get(i).toString(), Invest.class);
							invest.setStatus("0");
							list2.add(invest);
						}
						//将全部的专享标插入集合
						listInvest.addAll(0, list2);
					}


					// One notify after all inserts, so the list redraws once with the final order.
					investAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A failure part-way leaves listInvest as far as it got, without a final
					// notify.
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**加载更多**/
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Ends the pull-up spinner first, so it stops even if parsing throws.
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				if(response.getInt("error") == -1){
					if(response.getInt("totalNum") > 0){
						JSONArray jary = response.getJSONArray("list");
						if(jary.length() > 0){
							// The previous batch's size gives the order offset; after a refresh of
							// 10 rows, this page's orders start at 10.
							int size = newlistInvest.size();
							newlistInvest.clear();
							// Advanced only when the page has rows, so an empty page is asked for
							// again on the next pull-up.
							currPage++;
							for(int i = 0; i < jary.length(); i++){
								Invest invest = JSON.parseObject(jary.getJSONObject(i).toString(), Invest.class);
								//端订单位置
								invest.setOrder(i + size);
								newlistInvest.add(invest);
							}
							listInvest.addAll(newlistInvest);
							investAdapter.notifyDataSetChanged();
							// listInvest here also contains the plan and special bids inserted on
							// refresh, so those are left out of the count compared with totalNum.
							if(listInvest.size() - list.size() - list2.size() < response.getInt("totalNum")){
								mInvestPullRefresh.setHasMoreData(true);
								mInvestPullRefresh.onPullUpRefreshComplete();
							}else{
								mInvestPullRefresh.setHasMoreData(false);
								mInvestPullRefresh.onPullUpRefreshComplete();
								// Pull-up stays off until the next refresh turns it on again.
								mInvestPullRefresh.setPullLoadEnabled(false);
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

	/**错误监听**/
	private Response.ErrorListener errListen = new Response.ErrorListener(){

		@Override
		public void onErrorResponse(VolleyError error) {
			// Either a refresh or a load-more may have failed, so both spinners are ended.
			DataHandler.errorHandler(fa, error);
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
		if(DataHandler.update){
			// Clears the shared update flag when the fragment returns to the foreground.
			DataHandler.update = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Map<String, Object> map = new HashMap<String, Object>();
		// position indexes listInvest, the list the adapter shows.
		map.put("borrowId", listInvest.get(position).getId());
		if (!TextUtils.isEmpty(listInvest.get(position).getPlanBidType())){
			// Of non-empty planBidType values, only "1" opens a screen; any other value opens
			// nothing.
			if (listInvest.get(position).getPlanBidType().equals("1")){
				//定投标
				map.put("planBidId", listInvest.get(position).getId());
				UIManager.switcher(fa, BidDetailsOptimization.class, map);
			}
		} else {
			// Same new-user test as the refresh insertion: "1" for new-user bids, "2" for all
			// others.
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

			UIManager.switcher(fa, BidDetailsActivityText.class, map);
		}
	}

	//侧边栏
	private void initSlidScreen() {
		// The host must be a SlidingActivity, or this cast throws ClassCastException.
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		// The secondary menu layout is set only once, so repeated calls keep the existing one.
		if (sm.getSecondaryMenu() == null) {
			sm.setSecondaryMenu(R.layout.fragment_container);
		}
		showScreenSlidingMenu();

		fa.findViewById(R.id.top_right_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-right icon toggles between the filter menu and the content.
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
		// Hides the fragment tagged TransitionScreen if present, so only the screening fragment is
		// visible in the menu.
		Fragment ft = getFragmentManager().findFragmentByTag("TransitionScreen");
		if (ft != null) {
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("screen");
		// The screening fragment is created and added once under the tag "screen"; later calls
		// just show it.
		if (sf == null) {
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {
				@Override
				public void onScreen(String[] checks) {
					// Needs at least four values. They are written into the persistent paraMap, so
					// the refresh below and later pages are all filtered by them.
					paraMap.put("apr", checks[0]);
					paraMap.put("amount", checks[1]);
					paraMap.put("loanSchedule", checks[2]);
					paraMap.put("loanType", checks[3]);
					mInvestPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "screen");
		} else {
			trans.show(sf);
		}
		trans.commit();
	}
}
