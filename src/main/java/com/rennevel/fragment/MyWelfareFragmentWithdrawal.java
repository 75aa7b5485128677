/*
 * Shows a paged list of MyWelfareWithdrawal records fetched with Volley. Pull-down reloads page 1
 * and pull-up appends the next page. Both pulls go through setRequest, which sends the reply to
 * refreshListen (replace the rows) or loadMoreListen (append them), while errListen ends either
 * pull on failure. mData is shared with the adapter, so the listeners change it in place and then
 * call notifyDataSetChanged.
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
import com.rennevel.adapter.MyWelfareAdapterWithdrawal;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.MyWelfare01;
import com.rennevel.entity.MyWelfareWithdrawal;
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

/**
 * 福利兑现（提款）
 */
public class MyWelfareFragmentWithdrawal extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Created once in onCreateView and handed to the adapter; it is cleared and refilled but never
	 * reassigned, so the adapter keeps seeing the same list.
	 */
	List<MyWelfareWithdrawal> 					mData; 
	
	private String 					TAG = MyWelfareFragmentWithdrawal.class.getSimpleName();

	public PullToRefreshListView 	mInvestPullRefresh;
	
	public ListView 				mInvestListView;
	
	private RelativeLayout			rr_text;
	
	
	public MyWelfareAdapterWithdrawal 	myWelfareAdapterWithdrawal;	
	private View 					view;
	
	/**
	 * Last page held in mData: a refresh resets it to 1, and it rises only when a load-more page
	 * brings at least one row, so a pull-up asks for currPage + 1.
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

			// Rows are parsed only when the error code is -1; any other code leaves mData and the
			// label untouched, although the pull header is already closed above.
			if (JSONManager.getError(arg0) == -1) {
				// optInt yields 0 when totalNum is absent, so a missing count also shows the
				// empty-state view.
				if(arg0.optInt("totalNum")<=0){
					rr_text.setVisibility(View.VISIBLE);
				}
				try {
					JSONArray jArr = null;
					
					jArr = arg0.getJSONArray("list");//list
					
					// Cleared only after getJSONArray succeeds, so a reply without "list" throws
					// into the catch and the old rows stay on screen.
					mData.clear();
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(), MyWelfareWithdrawal .class ));
					}
					
					if (mData.size() <= 0) {
						rr_text.setVisibility(View.VISIBLE);
					}
					currPage = 1;
					myWelfareAdapterWithdrawal.notifyDataSetChanged();
					// Re-enables pull-up, since loadMoreListen turns it off once every row is
					// loaded.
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
				
				// getInt throws when error or totalNum is missing; control then lands in the catch
				// and nothing is appended.
				if (arg0.getInt("error") == -1 && arg0.getInt("totalNum")>0) {
					JSONArray jary = arg0.getJSONArray("list");	
					if (jary.length() > 0) {
						currPage++;
						
						for (int j = 0; j < jary.length(); j++) {
							JSONObject job = jary.getJSONObject(j);
							MyWelfareWithdrawal invest = JSON.parseObject(job.toString(), MyWelfareWithdrawal .class);
							mData.add(invest);
						}
						
						myWelfareAdapterWithdrawal.notifyDataSetChanged();
						// With pageSize 20 and totalNum 45, a refresh holds 20 rows; page 2 brings
						// the list to 40, still below 45, so more is allowed; page 3 adds 5 to
						// reach 45, so pull-up stays off until the next refresh.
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
			// One error listener serves both kinds of request, so both the pull-down and the
			// pull-up states are closed, whichever one was running.
			DataHandler.errorHandler(fa, arg0);
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();
		}
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The inflated view is kept across calls; a reused view is first detached from its old
		// parent, because a View that has a parent cannot be added to another container.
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
			mData = new ArrayList<MyWelfareWithdrawal >();
			myWelfareAdapterWithdrawal = new MyWelfareAdapterWithdrawal(fa, mData);
			mInvestListView.setAdapter(myWelfareAdapterWithdrawal);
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
		// Registered on attach and unregistered in onDetach; its onReceive does nothing.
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
		// onActivityCreated runs after onCreateView, so mInvestPullRefresh is already bound here.
		mInvestPullRefresh.doPullRefreshing(true,300); // 自动刷新
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK reply to request code 170 reloads from page 1 through the same path as a
		// pull-down.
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
	    // Must be set before any setRequest call, which adds its request to this queue.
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
	  * The currPage parameter shadows the field; the field changes only in the listeners after a
	  * reply, not when a request is sent.
	  */
	 private void setRequest(int currPage,Response.Listener<JSONObject> listen){
		    paraMap = DataHandler.getNewParameters("200");//200福利兑换接口的编号  
	        paraMap.put("id", ""+BaseApplication.getInstance().getUser_2().getId());//ID
	        paraMap.put("currPage", ""+currPage);
	        paraMap.put("pageSize", "20");
	        
	        //volley
	        JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, errListen);
	        // 50000 ms initial timeout, one retry, and Volley's default backoff multiplier.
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
