/*
 * Lists the signed-in user's payment records with payType 1, loaded ten at a time. A pull-down
 * gesture calls setRequest with page 1, and refreshListen then replaces mData. A pull-up gesture
 * asks for the page in currPage, and loadMoreListen adds the rows to mData. The adapter is
 * notified after each change. currPage is the state both listeners share: a reload sets it to 2
 * and each non-empty added page moves it on by one. On a network failure errListen closes both
 * pull states.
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
 * 账户中的回款列表（payType 为 1）
 *
 */
public class NewNewPayment02 extends BaseFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	/** 该标签的名字 */
	private String TAG = "MyFinancialMarkFragment1";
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
	 * List view taken from inside the pull-to-refresh widget; onCreateView sets its adapter,
	 * divider and click listener.
	 */
	public ListView mInvestListView;
	/** 投资的适配器 */
	public PaymentAdapter1 paymentAdapter1;
	/** 回款数据项 */
	private PaymentBean01 myFinabcuak01;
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
			Log.e("在账户我的未收，全部的标",""+jobj.toString());
			mInvestPullRefresh.onPullDownRefreshComplete();
			// Work goes on only when getError reports -1. Otherwise the rows stay as they were,
			// though the pull-down state has already been closed.
			if (JSONManager.getError(jobj) == -1) {
				try {
					// 第1页已加载，下次从第2页开始
					currPage = 2;
					JSONArray jArr = jobj.getJSONArray("list");
					// Emptying mData first means a reload shows only the newly received first
					// page.
					mData.clear();
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i)
								.toString(), PaymentBean01.class));
					}
					// Logs the reloaded row count together with the widget's current more-data
					// flag, which a reload does not change.
					Log.e("全部的标的长度",""+mData.size()+"==="+mInvestPullRefresh.hasMoreData());
					// With zero rows on page 1, the empty-data hint becomes visible.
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
				// The error field is read with getInt here rather than through JSONManager. A
				// missing field throws JSONException, which is only printed.
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum")> 0) {
						JSONArray jary = response.getJSONArray("list");
						if (jary.length() > 0) {
							// The cursor advances only for a page that has rows. Example: after a
							// reload currPage is 2; a non-empty page 2 makes it 3, while an empty
							// one leaves it at 2.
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
							// Example with totalNum 23: pages 1 and 2 give 20 rows, fewer than 23,
							// so pull-up stays available. Page 3 adds 3 rows, making 23, and more
							// data is switched off.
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

	/** 错误信息 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The same error listener is used for reloads and for added pages, so both pull states
			// are closed on any failure.
			DataHandler.errorHandler(fa, error);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};

	/**
	 * Registered in onAttach and removed in onDetach; receiving a broadcast does nothing.
	 */
	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and then reused, so the list, adapter and mData keep their
		// state when onCreateView runs again.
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
			// The adapter is given 1, the same value as the payType in setRequest.
			paymentAdapter1 = new PaymentAdapter1(fa, mData,1);
			mInvestListView.setAdapter(paymentAdapter1);
			myFinabcuak01 = new PaymentBean01();
			mInvestListView.setOnItemClickListener(this);
		} else {
			// The kept view is removed from any old parent before it is returned; adding a view
			// that still has a parent throws in Android.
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
		// Pairs with the registration in onAttach; unregistering a receiver that was never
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
		// A page-1 reload runs only for RESULT_OK with request code 170; any other request code or
		// result does nothing.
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

	/** 初始化数据 */
	@Override
	public void init() {
		// Every request in setRequest goes into this queue, so it has to be created before the
		// first request is made.
		requen = Volley.newRequestQueue(getActivity());// 开启一个队列用来请求数据
		super.init();
	}

	/** 下拉刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("在账户我下拉动作111","111111");
		// A pull-down always asks for page 1, whatever currPage holds.
		setRequest(1, refreshListen);
	}

	/** 上拉加载 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("在账户我上拉动作","111111");
		// Uses the field currPage, which a reload resets to 2 and each non-empty added page raises
		// by one.
		setRequest(currPage, loadMoreListen);
	}

	/** 提交参数 */
	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {
		paraMap = DataHandler.getNewParameters("35");
		paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
		paraMap.put("isOverType","0");
		paraMap.put("payType","1");
		paraMap.put("key", "");
		paraMap.put("keyType","0");
		// The parameter currPage shadows the field, so a reload sends 1 here even when the field
		// holds a later page.
		paraMap.put("currPage", "" + currPage);
		paraMap.put("pageSize", "10");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		// Volley retry policy: a 50000 ms timeout and one retry with a backoff multiplier of 1.0,
		// so each try can wait up to 50 seconds.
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
		// Only resets the shared DataHandler.update flag; nothing is reloaded on resume.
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
