/*
 * Displays a paged list of MyWelfare01 records loaded with Volley: pull-down reloads page 1 and
 * pull-up appends the next page of 20. setRequest builds the query for request code "185" and
 * routes the reply to refreshListen, which replaces the rows, or to loadMoreListen, which appends
 * them; errListen closes either pull on failure. The adapter holds the same mData list that the
 * listeners edit, so each change ends with notifyDataSetChanged. requen is set in init and must be
 * in place before the first request.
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
import com.rennevel.adapter.MyWelfareAdapter1;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.MyWelfare01;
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

public class MyWelfareFragmetn1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Built once in onCreateView; the listeners clear and add to this same instance instead of
	 * reassigning it, which keeps the adapter in step.
	 */
	List<MyWelfare01> 				mData; 
	
	private String 					TAG = "PaymentFragment1";

	public PullToRefreshListView 	mInvestPullRefresh;
	
	public ListView 				mInvestListView;
	
	private RelativeLayout			rr_text;
	
	
	public MyWelfareAdapter1 		myWelfareAdapter1;	
	private View 					view;
	
	/**
	 * Page number of the last rows appended; a refresh sets it to 1, and load-more raises it only
	 * for a non-empty page.
	 */
	private int 					currPage = 1;
	
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/* 事件监听 */
	public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
					
		}
	};
	
	/*生成的实体类*/
    private MyWelfare01 myWelfare01;
	/* 请求 */
    private Map<String, String>     paraMap;
    private RequestQueue            requen;
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject arg0) {
			mInvestPullRefresh.onPullDownRefreshComplete();

			// The list is processed only for error code -1; other codes just close the pull
			// header.
			if (JSONManager.getError(arg0) == -1) {
				try {
					JSONArray jArr = null;
					
					jArr = arg0.getJSONArray("list");//list
					
					// Reached only once "list" has been read, so a reply that lacks it keeps the
					// current rows by way of the catch.
					mData.clear();
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(), MyWelfare01.class));
					}
					
					// Here the empty-state view depends only on the parsed rows; totalNum is not
					// read on refresh.
					if (mData.size() <= 0) {
						rr_text.setVisibility(View.VISIBLE);
					}
					currPage = 1;
					myWelfareAdapter1.notifyDataSetChanged();
					// Turns pull-up back on after an earlier load reached the end.
					mInvestPullRefresh.setPullLoadEnabled(true);
					mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		}
	};
	
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject arg0) {
			mInvestPullRefresh.onPullUpRefreshComplete();
			
			try {
				
				// Both getInt calls throw on a missing key, and the catch absorbs that with
				// nothing appended.
				if (arg0.getInt("error") == -1 && arg0.getInt("totalNum")>0) {
					JSONArray jary = arg0.getJSONArray("list");	
					// An empty page leaves currPage, the rows and the more-data flag unchanged.
					if (jary.length() > 0) {
						currPage++;
						
						for (int j = 0; j < jary.length(); j++) {
							JSONObject job = jary.getJSONObject(j);
							MyWelfare01 invest = JSON.parseObject(job.toString(), MyWelfare01.class);
							mData.add(invest);
						}
						
						myWelfareAdapter1.notifyDataSetChanged();
						// With totalNum 30, a refresh shows 20 rows; page 2 adds 10 to make 30,
						// which is not below 30, so pull-up is switched off.
						if (mData.size() < arg0.getInt("totalNum") ) {
							mInvestPullRefresh.setHasMoreData(true);
							mInvestPullRefresh.onPullUpRefreshComplete();
						} else {
							mInvestPullRefresh.setHasMoreData(false);
							mInvestPullRefresh.onPullUpRefreshComplete();
						  mInvestPullRefresh.setPullLoadEnabled(false);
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
		public void onErrorResponse(VolleyError arg0) {
			// Shared by refresh and load-more requests, hence both completion calls.
			DataHandler.errorHandler(fa, arg0);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Reuses the first inflated view; if it still sits in an earlier container it is removed,
		// since a View may have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_payment, container, false);	
			
			rr_text=(RelativeLayout) view.findViewById(R.id.rr_text);

			mInvestPullRefresh = (PullToRefreshListView)view.findViewById(R.id.my_invest_prlv);
			mInvestPullRefresh.setOnRefreshListener(this);
			mInvestPullRefresh.setPullLoadEnabled(true);
			mInvestListView = mInvestPullRefresh.getRefreshableView();		
			
			// init data
			mInvestListView.setFadingEdgeLength(0);
			mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
			mInvestListView.setDividerHeight(10);
			mInvestListView.setVerticalScrollBarEnabled(false);
			
			// 生成动态数组,并且转入数据
			mData = new ArrayList<MyWelfare01>();
			myWelfareAdapter1 = new MyWelfareAdapter1(fa, mData);
			mInvestListView.setAdapter(myWelfareAdapter1);
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter investfilters = new IntentFilter();
		// Paired with the unregister call in onDetach.
		getActivity().registerReceiver(refreshInvestReceiver, investfilters);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().unregisterReceiver(refreshInvestReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so the pull view already exists here.
		mInvestPullRefresh.doPullRefreshing(true,300); // 自动刷新
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 170 with RESULT_OK triggers a reload of page 1.
		if (resultCode == Activity.RESULT_OK&&requestCode==170) {
			setRequest(1, refreshListen);
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
	}


	@Override
	public void init() {
	    requen = BaseApplication.getInstance().getRequestQueue();
		
		super.init();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(currPage + 1 , loadMoreListen);
	}
	

	 /**
	  * Sends the request for the given page; the parameter hides the field, so the field only
	  * changes when a reply arrives.
	  */
	 private void setRequest(int currPage,Response.Listener<JSONObject> listen){
		    paraMap = DataHandler.getNewParameters("185");
	        paraMap.put("id", ""+BaseApplication.getInstance().getUser_2().getId());//ID
	        paraMap.put("currPage", ""+currPage);
	        paraMap.put("pageSize", "20");
	        
	        //volley
	        JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, errListen);
	        // Volley retry settings: 50000 ms initial timeout, one retry, default backoff
	        // multiplier.
	        jor.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	        requen.add(jor);
	 }
	 
	  @Override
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
