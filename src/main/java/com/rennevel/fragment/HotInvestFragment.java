/*
 * Shows a paged list of Invest records loaded with Volley: a pull-down reloads page 1 and a
 * pull-up asks for the next page. Both gestures go through setRequest, which keeps one parameter
 * map across requests and only swaps the page number. refreshListen rebuilds listInvest from the
 * response's special bids and rate table, while loadMoreListen appends the next page and turns
 * pull-up off once totalNum items are held. listInvest is changed in place and then
 * notifyDataSetChanged is called. A filter fragment in the sliding menu writes its choices into
 * the same parameter map and starts a new refresh, and a tap opens a plan or common detail screen
 * depending on the item's fields.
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

public class HotInvestFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Cached root view, so the list and its data survive the fragment's view being rebuilt.
	 */
	private View view;
	private String TAG="InvestFragment";
	public PullToRefreshListView mInvestPullRefresh;
	/**
	 * listInvest backs the adapter and is only changed in place. newlistInvest holds the batch
	 * appended last, and its size seeds the order numbers of the next batch.
	 */
	public List<Invest> listInvest,newlistInvest;
	private List<Invest> list;
	/**
	 * Staging list for the special bids parsed on refresh. It is emptied once its items are copied
	 * into listInvest.
	 */
	private List<Invest> list2;
	private List<String> planBidList;
	public InvestAdapter02 investAdapter;
	public ListView mInvestListView;
	private SlidingMenu sm;
	private Invest invest;
	private Map<String, Object> mData;
	private Map<String, String> paraMap;
	private HashMap<String, String> rateMap;
	/**
	 * Holds one single-entry map for each key from 1 to 12 found under addInterests, and is passed
	 * to the adapter.
	 */
	private ArrayList<HashMap<String, String>> rateList;
	private float delta;
	/**volley请求队列*/
	private RequestQueue requen;

	private SimpleDateFormat mDateFormat=new SimpleDateFormat("MM-dd HH:mm");
	private int progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and all lists are built only on the first call. Later calls reuse them, so the
		// loaded data is kept.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_invest1, null);
			mInvestPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true);
			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView .setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(
					R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(10);
			mInvestListView.setVerticalScrollBarEnabled(false);
			listInvest = new ArrayList<Invest>();
			newlistInvest = new ArrayList<>();
			list=new ArrayList<>();
			list2=new ArrayList<>();
			rateMap = new HashMap<String, String>();
			rateList = new ArrayList<HashMap<String, String>>();
			investAdapter = new InvestAdapter02(fa, listInvest, 2);
			mInvestListView.setAdapter(investAdapter);
			mInvestListView.setOnItemClickListener(this);
		} else {
			// On a repeat call the cached view may still sit in its old parent. It is detached
			// first because a view can have only one parent.
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}
		roundProgressBar=new RoundProgressBar(getActivity());
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDetach, so the two calls stay paired over each
		// attach cycle.
		getActivity().registerReceiver(refreshInvestReceiver, filter);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}
	private RoundProgressBar roundProgressBar;
	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts a pull-down refresh once the activity exists, so page 1 is requested without the
		// user pulling.
		mInvestPullRefresh.doPullRefreshing(true, 300);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful result for request code 170 reloads page 1.
		if (resultCode == Activity.RESULT_OK && 
				requestCode == 170) {
			setRequest(1,refreshListen);
		}
	}
	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	public void init() {
		super.init();
		// setRequest adds to requen, so init must run before the first refresh.
		requen = BaseApplication.getInstance().getRequestQueue();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

          setRequest(1,refreshListen);

	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// currPage moves on only when loadMoreListen gets a non-empty page, so a failed or empty
		// load asks for the same page again.
		setRequest(currPage+1,loadMoreListen);
	}

	private int currPage=1;
	/**
	 * The parameter currPage hides the field of the same name. The field is changed only by the
	 * response listeners.
	 */
	private void setRequest(int currPage,Response.Listener<JSONObject> listener){
		// paraMap is built with its defaults on the first request only, so the filters that
		// onScreen puts into it stay for the requests after it.
		if (paraMap == null) {
			paraMap = DataHandler.getNewParameters("10");
			paraMap.put("loanSchedule", "-1");
			paraMap.put("loanType", "-1");
			paraMap.put("minLevelStr", "-1");
			paraMap.put("maxLevelStr", "-1");
			paraMap.put("newType", "1");
		}
		paraMap.put("currPage", currPage + "");
		// Both listeners share errListen, which ends whichever refresh state is running.
		JsonObjectRequest  jsonObjectRequest =new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,errListen);
		// Sets a 50-second initial timeout, at most one retry, and a backoff multiplier of 1.0.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50*1000, 1, 1.0f));
		requen .add(jsonObjectRequest);

	}

	private Response.Listener<JSONObject> refreshListen=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
            invest = JSON.parseObject(jobj.toString(), Invest.class);
            mData = JSONManager.getMapForJson(jobj);

            // The pull-down state ends before the error check. It therefore also ends on err 1 or
            // any code other than -1, and those responses leave the list untouched.
            mInvestPullRefresh.onPullDownRefreshComplete();
            int err = JSONManager.getError(jobj);
            if(err == 1){
				return ;
            }else if(err == -1){
                mInvestPullRefresh.setHasMoreData(true);
                mInvestPullRefresh.setPullLoadEnabled(true);
				{   //约束请求成功数据的解析
					try {
						// The returned array is not used. getJSONArray throws when "list" is
						// missing, which jumps to the catch and skips the clearing and special-bid
						// steps, so the old list stays shown.
						jobj.getJSONArray("list");

						if(jobj.optJSONObject("addInterests") != null){
							rateList.clear();
							JSONObject add = jobj.optJSONObject("addInterests");
							boolean isAddRates = add.optBoolean("isAddRates", false);
							// For each present key, the values are joined with commas, e.g. "3":
							// [5, 6.5] becomes {"3" -> "5,6.5"}. Adding the map before filling it
							// works because rateList holds that same object.
							for (int i = 1; i < 13; i++) {
								if (add.has(i + "")) {
									JSONArray arr = add.getJSONArray(i + "");
									HashMap<String, String> map = new HashMap<String, String>();
									String ns = "";
									rateList.add(map);
									for (int j = 0; j < arr.length(); j++) {
										String s = arr.get(j).toString();
										if (j == arr.length() - 1) {
											ns += s;
										} else {
											ns += s + ",";
										}
									}
									map.put(i + "", ns);
								}
							}
							investAdapter.setRateList(rateList);
							investAdapter.setAddRates(isAddRates);
						}

						{//对投资记录数据集合清空
							listInvest.clear();
						}

						{//判断是否存在新手标  数据存在则解析 否则跳过

							JSONArray specialObject=jobj.optJSONArray("specialBids");
							if(specialObject!=null){
								for (int k = 0; k < specialObject.length(); k++) {
									Invest invest2 = new Invest();
									invest2 = JSON.parseObject(specialObject.get(k).toString(), Invest.class);
									// Every special bid gets status "0", whatever the response
									// says.
									invest2.setStatus("0");
									list2.add(invest2);

								}
								//将解析完的元数据集合插入标数据的集合头部
								listInvest.addAll(0,list2);

							}

						}

						{//重置页码 清空临时集合并刷新列表
							currPage=1;
							list.clear();
							// list2 can be cleared here because addAll already copied its elements
							// into listInvest.
							list2.clear();
							investAdapter.notifyDataSetChanged();

						}

					} catch (JSONException e) {
						// A parse failure is only logged, so the page reset and
						// notifyDataSetChanged may be skipped.
						e.printStackTrace();
					}
					catch (Exception e){
						e.printStackTrace();
					}

				}

			}
		}
	};

	private Response.Listener<JSONObject> loadMoreListen=new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// getInt and getJSONArray throw JSONException when error, totalNum or list is
				// missing. That exception is caught below and only logged.
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum") > 0) {
						JSONArray jary = response.getJSONArray("list");
						if (jary.length() > 0) {
							// num is the size of the previous batch, read before the clear. After
							// a batch of 10, the new items get orders 10 to 19, and the first
							// load-more gets orders from 0.
							int num = newlistInvest.size();
							newlistInvest.clear();
							currPage++;
							for (int i = 0; i < jary.length(); i++) {
								Invest tInvest = JSON.parseObject(jary.getJSONObject(i).toString(), Invest.class);
								tInvest.setOrder(num + i);
								newlistInvest.add(tInvest);
							}
							// The list grows before it is compared with totalNum. For example,
							// with totalNum 25, holding 20 items keeps loading on, while reaching
							// 30 turns it off.
							listInvest.addAll(newlistInvest);
							investAdapter.notifyDataSetChanged();
							// Loading stays enabled until the list holds totalNum items. After
							// that, pull up is switched off until the next successful refresh.
							if (listInvest.size() < response.getInt("totalNum")) {
								mInvestPullRefresh.setHasMoreData(true);
								mInvestPullRefresh.onPullUpRefreshComplete();
							} else {
								mInvestPullRefresh.setHasMoreData(false);
								mInvestPullRefresh.onPullUpRefreshComplete();
								mInvestPullRefresh.setPullLoadEnabled(false);
							}
						}else{
							// An empty page only redraws, and currPage stays the same.
							investAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener errListen=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
			// Shared by both request kinds, so it ends both the pull-down and the pull-up state.
			DataHandler.errorHandler(fa , error);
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
		// Only clears the static DataHandler.update flag. Nothing is reloaded here.
		if(DataHandler.update){
			DataHandler.update = false;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", listInvest.get(position).getId());
		// A non-empty planBidType other than "1" opens nothing.
		if (!TextUtils.isEmpty(listInvest.get(position).getPlanBidType())) {
			if (listInvest.get(position).getPlanBidType().equals("1")) {
				map.put("planBidId", listInvest.get(position).getId());
				UIManager.switcher(fa, BidDetailsPlanActivity.class, map);
			}
		} else {
			// Without bid_type, isNewBid comes from is_news_bid. With bid_type, "1" gives "1" and
			// any other value gives "2".
			if (listInvest.get(position).getBid_type() == null) {
				if (listInvest.get(position).isIs_news_bid()) {
					map.put("isNewBid", "1");
				} else {
					map.put("isNewBid", "2");
				}
			} else if (listInvest.get(position).getBid_type().equals("1")) {
				map.put("isNewBid","1");
			} else {
				map.put("isNewBid", "2");
			}
			UIManager.switcher(fa, BidDetailsCommonActivity.class, map);
		}
	}

	private void initSlidScreen() {
		// Throws ClassCastException unless fa is a SlidingActivity.
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		// The secondary menu layout is set only once, so repeat calls reuse it.
		if (sm.getSecondaryMenu() == null)
			sm.setSecondaryMenu(R.layout.fragment_container);
		showScreenSlidingMenu();
		fa.findViewById(R.id.top_right_icon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!sm.isSecondaryMenuShowing())
							sm.showSecondaryMenu();
						else sm.showContent();
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void showScreenSlidingMenu() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();

		Fragment ft = getFragmentManager().findFragmentByTag("TransitionScreen");
		if (ft != null) {
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("screen");
		// The filter fragment is created and given its listener only once. Later calls just show
		// the existing fragment.
		if (sf == null) {
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {
				@Override
				public void onScreen(String[] checks) {
                    // checks needs at least four entries. They overwrite apr, amount, loanSchedule
                    // and loanType in the shared paraMap, so later page requests carry them too.
                    paraMap.put("apr", checks[0]);
                    paraMap.put("amount", checks[1]);
                    paraMap.put("loanSchedule", checks[2]);
                    paraMap.put("loanType", checks[3]);
                    mInvestPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "screen");
		} else trans.show(sf);
		trans.commit();
	}
}
