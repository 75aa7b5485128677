/*
 * Paged list of the user's successful loans. initData builds request parameters for action "93"
 * with the user id and currPage, then queues a Volley request. successLisen turns each JSON entry
 * into a SuccessBid, appends it to the shared listSuccessBid, and notifies the adapter. onRefresh
 * and onLoadMore change the shared page counter and request again; empty pages and errors move the
 * counter back. Tapping a row opens InvestDetailsActivity for that loan.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.SuccessBidAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.SuccessBid;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuccessBidActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	protected static final int REFRESH_LIST = 0;
	private SuccessBidAdapter mAdapter;
	private LinkedList<SuccessBid> listSuccessBid;
	private String DOMAIN;
	private RequestQueue requen;
	private Map<String, String> SuccessBiddMap;
	List<Map<String, Object>> data;
	/**
	 * Current page, 1-based. Incremented before a load-more request and decremented on empty or
	 * failed pages so the next request repeats the right page.
	 */
	private int page = 1;
	private static final int SERVICE_ERR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_bid);
		TitleManager.showTitle(this, null, R.string.success_borrow_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_pay_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	void initData() {
		DOMAIN = com.rennevel.engine.DataHandler.DOMAIN;
		listSuccessBid = new LinkedList<SuccessBid>();
		mAdapter = new SuccessBidAdapter(SuccessBidActivity.this, listSuccessBid);
		mListView.setAdapter(mAdapter);
		requen = Volley.newRequestQueue(this);
		// This one map is reused for every request; only "currPage" is overwritten before each
		// later request.
		SuccessBiddMap = DataHandler.getNewParameters("93");
		SuccessBiddMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		SuccessBiddMap.put("currPage", page + "");
		// Only this first request checks connectivity; refresh and load-more queue requests
		// without checking.
		if (!DataHandler.isNetworkConnected(SuccessBidActivity.this)) {
			ToastManager.show(SuccessBidActivity.this, "无法连接到网络");
		} else {
			// 数据请求URL
			JsonObjectRequest request = new JsonObjectRequest(com.rennevel.engine.DataHandler.getBuildUrl(SuccessBiddMap), null,
					successLisen, errListen);
			requen.add(request);// 将此请求加入请求队列中
		}
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("已成功的借款---93" + response.toString());
			try {
				// Error -1 means success, -2 means the login expired, and any other code carries a
				// message in "msg".
				if (response.getInt("error") == -1) {

					// Page 1 means a first load or a refresh, so older rows are cleared before the
					// new ones are appended.
					if (page == 1) {
						listSuccessBid.clear();
						mAdapter.notifyDataSetChanged();
					}

					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the object first, then the fields below are read
							// again with org.json and override it. getString and getDouble throw
							// if a key is missing, which skips the remaining rows.
							SuccessBid successBid = JSON.parseObject(jary.getJSONObject(i).toString(),
									SuccessBid.class);
							String title = obj.getString("title");
							String small_image_filename = obj.getString("small_image_filename");
							Double amount = obj.getDouble("amount");
							String period = obj.getString("period");
							String period_unit = obj.getString("period_unit");
							String id = obj.getString("id");
							String apr = obj.getString("apr");
							// 最近还款时间
							long repay_time = jary.getJSONObject(i).getJSONObject("last_repay_time").getLong("time");
							successBid.setTitle(title);
							successBid.setId(id);
							// Converts the stored file name into a full image URL.
							successBid.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
							successBid.setRepay_time(repay_time);
							// Stored for display with the 期 suffix added, so "12" becomes "12期".
							successBid.setPeriod(period + "期");
							successBid.setAmount(amount);
							successBid.setPeriod_unit(period_unit);
							successBid.setApr(apr);
							listSuccessBid.add(successBid);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page steps the counter back and turns off load-more. Example:
						// page 3 comes back empty, so page returns to 2 and no further pulls are
						// offered until a refresh turns load-more back on.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(SuccessBidActivity.this, "暂无内容");
						page--;
						mListView.setPullLoadEnable(false);
					}
				} else if (response.getInt("error") == -2) {
					// No list changes and no page rollback happen on this path; only the login
					// dialog is shown.
					UIManager.getLoginDialog(SuccessBidActivity.this, R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					// The first page is never decremented, so page stays at least 1 after a server
					// error.
					if (page > 1) {
						page--;
					}
					ToastManager.show(SuccessBidActivity.this, response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}

	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The click position is shifted down by one: position 1 maps to item 0 of listSuccessBid.
		String id = listSuccessBid.get(position - 1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", id + "");
		// page_type 3 is passed unchanged to InvestDetailsActivity together with the loan id.
		map.put("page_type", 3);
		UIManager.switcher(this, InvestDetailsActivity.class, map);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the success listener clear the list before it adds the fresh
		// rows.
		page = 1;
		SuccessBiddMap.put("currPage", page + "");
		JsonObjectRequest request = new JsonObjectRequest(com.rennevel.engine.DataHandler.getBuildUrl(SuccessBiddMap), null,
				successLisen, errListen);
		requen.add(request);// 将此请求加入请求队列中
		// The refresh indicator stops after a fixed 1 s, whether or not the response has arrived.
		refreshXlistView();
		// The notify happens right after the request is queued, before the response arrives. Fresh
		// items appear through notifyDataSetChanged in the listener.
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// The counter advances now, although the request is only sent after the 1 s delay below.
		page++;
		SuccessBiddMap.put("currPage", page + "");
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(com.rennevel.engine.DataHandler.getBuildUrl(SuccessBiddMap), null,
						successLisen, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed load-more steps the counter back, but never below 1, so
								// retrying requests the same page again.
								if (page > 1) {
									page--;
								}
								errListen.onErrorResponse(error);
							}
						});
				requen.add(request);// 将此请求加入请求队列中
				mAdapter.notifyDataSetChanged();
				// The load-more footer stops right after queuing the request, not when the
				// response arrives.
				mListView.stopLoadMore();
			}
		}, 1000L);
	}

	private void refreshXlistView() {
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				// Stamps the refresh header with the local time at which the indicator was
				// stopped.
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000L);
	}

	/**
	 * Serves as the main-thread handler for the postDelayed calls above; its message cases perform
	 * no actions.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:// 服务器端异常

				break;

			case REFRESH_LIST:

				break;
			default:
				break;
			}
		};
	};
}
