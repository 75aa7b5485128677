/*
 * Lists completed bills in a pull-to-refresh expandable list, loaded page by page with Volley.
 * init() prepares the reused parameter map, adapter and list, then starts a refresh. Pull-down
 * requests page 1 through refreshListen, and pull-up requests currPage + 1 through loadMoreListen.
 * Both listeners pass the reply to dataHandler, which appends parsed rows to mData (the adapter's
 * backing list), and shows server errors other than an expired login as a toast.
 */
package com.rennevel.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CompleteBillAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CompleteBillData;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成账单
 */
public class CompleteBillActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>,AdapterView.OnItemClickListener {
	
	private String TAG = "CompleteBillActivity";
	private PullToRefreshExListView mpull;
	/**
	 * Last page appended: it is reset to 1 on a successful refresh and goes up by one on each
	 * successful load-more.
	 */
	private int currPage = 1;
	/**
	 * Shared by all requests; setRequest rewrites its currPage and id entries before each one.
	 */
	private Map<String, String> paraMap;
	private RequestQueue requen;
	private List<CompleteBillData> mData;
	private CompleteBillAdapter mAdapter;
	private ActionSlideExpandableListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_complete_bill);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.complete_bid_title, true, 0, R.string.tv_back, 0);
	}
	
	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler.getNewParameters("44");
		requen = Volley.newRequestQueue(this);
		mData = new ArrayList<CompleteBillData>();
		mAdapter = new CompleteBillAdapter(this, mData);
		mpull = initPullRefresh(R.id.lv_complete, this);
		list = mpull.getRefreshableView();
		list.setAdapter(mAdapter,R.id.complete_item_bill, R.id.complete_expandable);
		list.setOnItemClickListener(this);
		
		mpull.doPullRefreshing(true, 500);
	}
	
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Old rows are dropped only on success and before dataHandler appends page 1, so a
			// failed refresh leaves the list intact.
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;
				mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm")
						.format(new Date()));
			}
			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}

	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				// Example: at currPage 2 a pull-up asks for page 3. Only an error -1 reply makes
				// currPage 3; otherwise the next pull-up asks for page 3 again.
				currPage++;
			}
			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}

	};
	
	/**
	 * The currPage parameter shadows the field and is the page to request. Failures go to the
	 * error listener from DataHandler.getEor, which is given mpull.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		paraMap.put("currPage", ""+currPage);
		paraMap.put("id", ""+((BaseApplication)getApplication()).getUser_2().getId());
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this, mpull));
		requen.add(request);
	}
	/**
	 * 接收Json数据
	 * 
	 * @param jobj
	 */
	private void dataHandler(JSONObject jobj) {
		Log.i(TAG, jobj.toString());
		if(JSONManager.getError(jobj) == -2){
			UIManager.getLoginDialog(this, R.string.please_login_expired);
		}else if(JSONManager.getError(jobj)!=-1){
			Toast.makeText(this, JSONManager.getMsg(jobj),
					Toast.LENGTH_LONG).show();		
		}else{
		int totalNum = JSONManager.getInt(jobj, "totalNum");
		if(totalNum > 0){
			try {
				JSONArray jArr = jobj.getJSONArray("list");
				for (int i = 0; i < jArr.length(); i++) {
					mData.add((CompleteBillData) JSON.parseObject(
							jArr.get(i).toString(), CompleteBillData.class));
					
				}
				// A page of 18 rows or more keeps pull-up loading enabled; a shorter page, say 5
				// rows, marks the end.
				if (jArr.length() < 18) {
					mpull.setHasMoreData(false);
				} else {
					mpull.setHasMoreData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		mAdapter.notifyDataSetChanged();
		// A successful reply with totalNum 0 shows the empty-list toast after the adapter refresh.
		if (totalNum == 0) {
			Toast.makeText(this, getString(R.string.tv_empty_info),
					Toast.LENGTH_LONG).show();
		}
		}
		
	}
	
	/**
	 * 注册刷新监听
	 * 
	 * @param resId
	 * @param refreshListener
	 * @return
	 */
	public PullToRefreshExListView initPullRefresh(int resId,
			Context refreshListener) {
		PullToRefreshExListView pullRefresh = (PullToRefreshExListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh
				.setOnRefreshListener(this);
		return pullRefresh;
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		setRequest(1, refreshListen);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
		Log.i("onItemClick", "onItemClick");
	}
}
