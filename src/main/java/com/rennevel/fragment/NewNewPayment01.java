/*
 * Shows the signed-in user's payment records as a paged list: pull down to reload from the first
 * page, or pull up to add the next page. Both gestures go through setRequest, which builds a paged
 * query (payType 2, ten rows a page) and adds it to the Volley queue. refreshListen replaces the
 * rows in mData and loadMoreListen adds rows to it, and both then notify the adapter that shows
 * mData. currPage is the shared page cursor: a successful reload sets it to 2, and each non-empty
 * added page moves it on by one. errListen ends whichever pull state is open when a request fails.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.rennevel.adapter.PaymentAdapter1;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.entity.PaymentBean01;
import com.rennevel.manager.JSONManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户中的回款列表（payType 为 2）
 *
 */
public class NewNewPayment01 extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/** 该标签的名字 */
	private String TAG = "NewPaymentFragment01";
	/** 视图的容器 */
	private View view;
	/** 投资数据 */
	private Invest invest;
	/** 滑动菜单栏 */
	private SlidingMenu sm;
	/** 要返回的数据 */
	public List<PaymentBean01> mData;
	/** 拖动上拉刷新的下拉刷新控件 */
	public PullToRefreshListView mInvestPullRefresh;
	/**
	 * Inner list taken from the pull-to-refresh widget in onCreateView; it carries the adapter,
	 * the divider and the item-click listener.
	 */
	public ListView mInvestListView;
	/** 投资的适配器 */
	public PaymentAdapter1 paymentAdapter1;
	/** 回款数据项 */
	private PaymentBean01 paymentBean01;
	/** 当前的页数 */
	private int currPage = 1;
	/** 无数据时显示的提示 */
	private RelativeLayout rr_text;
	/** 开启一个队列用来请求数据 */
	private RequestQueue requen;
	/** 添加参数 */
	private Map<String, String> paraMap;
	/** 时间 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


	/** 加载更新的刷新 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.e("在账户我的已收",""+jobj.toString());
			mInvestPullRefresh.onPullDownRefreshComplete();
			// Only a getError result of -1 is handled. For any other value mData and the list stay
			// as they were, although the pull-down state was already closed above.
			if (JSONManager.getError(jobj) == -1) {
				try {
					// 第1页已加载，下次从第2页开始
					currPage = 2;
					JSONArray jArr = jobj.getJSONArray("list");
					// Clearing first makes a reload replace the rows instead of adding to them.
					mData.clear();
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i)
								.toString(), PaymentBean01.class));
					}
					// The empty-data hint is shown when page 1 comes back with no rows.
					if (mData.size() <= 0) {
						rr_text.setVisibility(View.VISIBLE);
					}
					paymentAdapter1.notifyDataSetChanged();
					mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** 加载更多的刷新 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// Unlike refreshListen, this reads the error field directly. If that field or
				// totalNum is missing, a JSONException is thrown and only logged.
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum")> 0) {
						JSONArray jary = response.getJSONArray("list");
						if (jary.length() > 0) {
							// currPage moves on only when rows arrive, so an empty page is asked
							// for again on the next pull-up. Example: after a reload currPage is
							// 2; page 2 returns rows, so it becomes 3.
							currPage++;
							Log.e("当前页面数----",""+currPage);
							for (int i = 0; i < jary.length(); i++) {
								PaymentBean01 invest = JSON
										.parseObject(jary
												.getJSONObject(i)
												.toString(),
												PaymentBean01.class);
								mData.add(invest);
							}
							paymentAdapter1.notifyDataSetChanged();
							// Example with totalNum 25 and pageSize 10: after pages 1 and 2 mData
							// holds 20, which is less than 25, so more data stays on. Page 3
							// brings it to 25, and pull-up loading is switched off.
							if (mData.size() < response
									.getInt("totalNum")) {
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

	/** 错误信息 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// One error listener serves both request kinds, so the pull-down and pull-up states
			// are both closed, whichever request failed.
			DataHandler.errorHandler(fa, error);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};

	/**
	 * Registered in onAttach and unregistered in onDetach; onReceive does nothing.
	 */
	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept between onCreateView calls, so the widgets, adapter and mData
		// are set up only the first time.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_payment, container, false);
			rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
			mInvestPullRefresh = (PullToRefreshListView) view.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true);
			mInvestListView = mInvestPullRefresh.getRefreshableView();
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(18);
			mInvestListView.setVerticalScrollBarEnabled(false);
			mData = new ArrayList<PaymentBean01>();
			// The adapter gets 2, the same value as the payType sent in setRequest.
			paymentAdapter1 = new PaymentAdapter1(fa, mData,2);
			mInvestListView.setAdapter(paymentAdapter1);
			paymentBean01 = new PaymentBean01();
			mInvestListView.setOnItemClickListener(this);
		} else {
			// A reused view may still be attached to its earlier container. It is removed so that
			// it can be returned and added again, because Android throws when a view that already
			// has a parent is added.
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		return view;
	}

	// Fragment和activity发生联系时候调用，
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter intentFilter = new IntentFilter();
		getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
	}

	// 和Activity失去联系时候调用此方法
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the register call in onAttach; unregistering a receiver that is not
		// registered throws.
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mInvestPullRefresh.doPullRefreshing(true, 300); // 确保页面启动时自动请求网络加载

	}

	// fragment和activity产生关联以后，接到某些数据，然后重新请求网络
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result with request code 170 reloads page 1 through refreshListen;
		// every other result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 170:
				setRequest(1, refreshListen);
				break;
			}
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	// 初始化数据
	@Override
	public void init() {
		// setRequest adds its requests to this queue, so the queue must exist before any pull
		// gesture or activity result sends a request.
		requen = Volley.newRequestQueue(getActivity());// 开启一个队列用来请求数据
		super.init();
	}

	/** 下拉刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("在账户我未收下拉动作","111111");
		// Always starts again from page 1; refreshListen then sets currPage to 2.
		setRequest(1, refreshListen);
	}

	/** 上拉加载 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("在账户我的未收上拉动作","");
		// Asks for the page held in currPage, which only the two success listeners move on.
		setRequest(currPage, loadMoreListen);
	}

	/** 提交参数 */
	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters("35");
		paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
		paraMap.put("isOverType","0");
		paraMap.put("payType","2");
		paraMap.put("key", "");
		paraMap.put("keyType","0");
		paraMap.put("pageSize", "10");
		// The URL gets the currPage parameter, not the field. A reload passes 1 even when the
		// field holds a later page.
		paraMap.put("currPage", "" + currPage);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		// Volley retry policy: a 50000 ms timeout, one retry and a backoff multiplier of 1.0, so
		// the second try also waits up to 50 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requen.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 重置更新标记
	@Override
	public void onResume() {
		super.onResume();
		// Only clears the shared DataHandler.update flag; this fragment does not reload here.
		if (DataHandler.update == true) {
			DataHandler.update = false;
		}
	}

	// 当隐藏或显示这个Fragment的时候就会自动调用此方法
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/** 点击项 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
}
