/*
 * Shows a paged, pull-to-refresh list of bids that the server returns for request code 91 and the
 * current user, and opens a detail screen when a row is tapped. initData builds one parameter map
 * and sends page 1. onRefresh sets page back to 1 and onLoadMore raises it, and both rewrite
 * currPage in that same map before queueing a Volley request. Every reply goes to successLisen,
 * which clears listAudit on page 1, appends the parsed AuditBid items and notifies the adapter. hd
 * only posts the delayed runnables that stop the list's loading indicators.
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
import com.rennevel.adapter.CallBidAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.AuditBid;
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

/**
 * 招标中的借款工程
 */
public class CallBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	/**
	 * Backing list shared with mAdapter; successLisen changes it and then calls
	 * notifyDataSetChanged.
	 */
	private LinkedList<AuditBid> listAudit;
	private  XListView mListView;
	private CallBidAdapter mAdapter;
	/**
	 * One-based page number sent as currPage; onLoadMore raises it before the request, and an
	 * empty reply lowers it again.
	 */
	private int page = 1;
	protected static final int REFRESH_LIST = 0;
	private static final int SERVICE_ERR = 1;
	private RequestQueue requen;
	private String DOMAIN;
	/**
	 * Parameter map reused by every list request; after initData only currPage is changed.
	 */
	private Map<String, String> AuditMap;
	List<Map<String, Object>> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_bid);
		TitleManager.showTitle(this, null, R.string.call_bid_title, true, 0, R.string.tv_back, 0);
		initView();
		initData();
	}

	/**
	 * 窗体控件初始化
	 */
	void initView() {
		mListView = (XListView) findViewById(R.id.lv_call_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * 数据初始化
	 */
	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		this.listAudit = new LinkedList<AuditBid>();
		mAdapter = new CallBidAdapter(this, listAudit);
		mListView.setAdapter(mAdapter);
		requen = Volley.newRequestQueue(this);
		AuditMap = DataHandler.getNewParameters("91");
		// The id comes from the logged-in user held by BaseApplication, so a null user would throw
		// here.
		AuditMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
		AuditMap.put("currPage", page + "");
		// With no network, only a toast is shown and nothing is queued; onRefresh and onLoadMore
		// do not repeat this check.
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(AuditMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	/**
	 * handleMessage acts on neither code; the handler is used for postDelayed on the main thread.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SERVICE_ERR:
				break;
			case REFRESH_LIST:

				break;

			}
		}
	};
	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v("招标中的借款---91" + response.toString());
			try {
				// An error value of -1 is the success path, -2 shows the expired-login dialog, and
				// any other value is logged and its msg shown as a toast.
				if (response.getInt("error") == -1) {
					// Only page 1 replaces the list contents; later pages append, so a refresh
					// starts from an empty list.
					if (page == 1) {
						listAudit.clear();
						mAdapter.notifyDataSetChanged();
					}
					int totalNum = response.getInt("totalNum");
					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the AuditBid from the item, then the setters below
							// overwrite chosen fields with values read through org.json.
							AuditBid audit = JSON.parseObject(jary.getJSONObject(i).toString(), AuditBid.class);
							String id = obj.getString("id");
							String title = obj.getString("title");
							String small_image_filename = obj.getString("small_image_filename");

							// 计算标的规模
							String product_item_count = obj.getString("product_item_count");

							String user_item_count_false = obj.getString("user_item_count_false");

							// 投标进度
							int loan_schedule = obj.getInt("loan_schedule");

							audit.setTitle(title);
							audit.setId(id);
							audit.setProduct_item_count(product_item_count);
							// The stored file name is turned into a full image URL by
							// Utils.getImageUrl.
							audit.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
							audit.setUser_item_count_false(user_item_count_false);
							// The response-wide totalNum is copied onto every item.
							audit.setTotalNum(totalNum);
							audit.setLoan_schedule(loan_schedule);
							listAudit.add(audit);

						}
						mAdapter.notifyDataSetChanged();
					} else {
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(CallBidActivity.this, "暂无内容");
						// An empty page undoes the increment from onLoadMore: for example, an
						// empty page 3 sets page back to 2, and load-more stays off until
						// onRefresh turns it on.
						page = page - 1;
						mListView.setPullLoadEnable(false);
					}
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(CallBidActivity.this, R.string.please_login_expired);
				} else {
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(CallBidActivity.this, response.getString("msg"));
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped position is shifted down by one before indexing listAudit, so position 1
		// opens the first bid, passed on as borrowId.
		String id = listAudit.get(arg2 - 1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", "" + id);
		map.put("page_type", 0);
		UIManager.switcher(this, InvestDetailsActivity.class, map);
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the reply clear the list; refreshXlistView stops the indicators after one
		// second, whether or not the reply has arrived.
		page = 1;
		AuditMap.put("currPage", page + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(AuditMap), null, successLisen,
				errListen);
		requen.add(request);
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// page is raised at once but the request is queued one second later, and stopLoadMore runs
		// when it is queued, not when it answers.
		page++;
		AuditMap.put("currPage", page + "");
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(AuditMap), null,
						successLisen, errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				mListView.stopLoadMore();
			}
		}, 1000);
	}

	/**
	 * Stops both the refresh and load-more indicators after one second and shows the current time
	 * as a locale date string.
	 */
	private void refreshXlistView() {
		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());
			}
		}, 1000);
	}
}
