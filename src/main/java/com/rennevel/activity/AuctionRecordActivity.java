/*
 * Lists auction records in a pull-to-refresh list. The launching intent sets the query: "opt"
 * picks the request type, and the "key"/"value" extras add one filter, as AuctionActivity does
 * with creditorId. Pull-down requests page 1 through refreshListen, which empties the list first.
 * Pull-up requests currPage + 1 through loadMoreListen, which advances currPage only on a
 * successful reply with a positive totalNum. Both listeners pass the reply to dataHandler, which
 * appends rows to the shared list and refreshes the adapter.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.AuctionRecordAdpter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的竞拍  竞拍记录
 */
public class AuctionRecordActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "AuctionRecordActivity";
	// 当前页
	private int currPage = 1;
	/**
	 * Backing list handed to the adapter in init. It is changed in place, and the adapter shows
	 * changes once notifyDataSetChanged runs.
	 */
	private List<Map<String, Object>> mData;
	public PullToRefreshListView mpull;
	public ListView mListView;
	public AuctionRecordAdpter mAdpater;
	private RequestQueue requen;
	/**
	 * Built once in init with the type and filter. setRequest overwrites only "currPage", so the
	 * other entries carry over between pages.
	 */
	private Map<String, String> paraMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auction_record);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.auction_record, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		requen = Volley.newRequestQueue(this);
		mpull = initPullRefresh(R.id.auction_records_list, this);
		mListView = getListView(mpull);
		mData = new ArrayList<Map<String, Object>>();
		mAdpater = new AuctionRecordAdpter(this, mData);
		mListView.setAdapter(mAdpater);
		// Turns off the pull-up loading that initPullRefresh just enabled, so onPullUpToRefresh is
		// not triggered while it stays off.
		mpull.setPullLoadEnabled(false);
		mListView.setOnItemClickListener(this);
		// 获取intent数据
		Object opt = getIntent().getExtras().get("opt");
		paraMap = DataHandler.getNewParameters("" + opt);
		Object key = getIntent().getExtras().get("key");
		Object value = getIntent().getExtras().get("value");
		// Missing extras become the text "null" in both key and value rather than throwing.
		paraMap.put("" + key, "" + value);
		setRequest(1, refreshListen);
	}

	/**
	 * On success it clears mData and resets currPage before dataHandler appends, so page 1
	 * replaces the list instead of being added twice. On failure the list is kept, and dataHandler
	 * shows the message again.
	 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {
			if (JSONManager.getError(jobj) == -1) {
				mData.clear();
				currPage = 1;// 刷新后分页置为1便于继续加载下一页
			} else {// 请求数据错误
				Toast.makeText(AuctionRecordActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
			}

			dataHandler(jobj);
			mpull.onPullDownRefreshComplete();
		}
	};

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// currPage moves only after a page actually arrives, so a failed load asks for the
			// same page next time. For example, with currPage 1 a pull-up requests 2, and a
			// success with totalNum 5 sets currPage to 2, so the next pull-up requests 3.
			if (JSONManager.getError(jobj) == -1
					&& JSONManager.getInt(jobj, "totalNum") > 0) {
				currPage++;
			}

			dataHandler(jobj);
			mpull.onPullUpRefreshComplete();
		}

	};

	/**
	 * 网络请求
	 * 
	 * @param currPage
	 * @param listener
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		// Stored as text in the shared map, so the request URL always carries the most recent page
		// number.
		paraMap.put("currPage", "" + currPage);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener,
				DataHandler.getEor(this));
		requen.add(request);
	}

	/**
	 * 数据处理
	 * 
	 * @param jobj
	 */
	private void dataHandler(JSONObject jobj) {

		// A non-success reply leaves mData and the adapter untouched.
		if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(AuctionRecordActivity.this, JSONManager.getMsg(jobj),
					Toast.LENGTH_LONG).show();
			return;
		}
		Log.i(TAG, jobj.toString());
		int totalNum = JSONManager.getInt(jobj, "totalNum");
		// With totalNum zero nothing is appended, the adapter still refreshes, and the empty
		// notice is shown.
		if (totalNum > 0) {
			try {
				mData.addAll(JSONManager.getlistForJson(jobj
						.getJSONArray("list")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 有数据就继续加载下一页
			if (mData.size() > 0) {
				mpull.setHasMoreData(true);
			} else {// 不在加载下一页
				mpull.setHasMoreData(false);
			}
		}
		mAdpater.notifyDataSetChanged();
		if (totalNum == 0)// 返回的是空数据
			Toast.makeText(AuctionRecordActivity.this,
					getString(R.string.tv_empty_info), Toast.LENGTH_LONG)
					.show();

	}

	/**
	 * 初始化下拉刷新
	 * 
	 * @param resId
	 *            resId
	 * @param refreshListener
	 *            下拉刷新监听
	 * @return PullToRefreshListView
	 */
	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		// The view with this id must be a PullToRefreshListView or the cast throws.
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

}
