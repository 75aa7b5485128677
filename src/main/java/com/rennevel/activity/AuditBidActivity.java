/*
 * Shows the current user's loans still under review in an XListView. It pages request type "90" by
 * rewriting "currPage" in AuditMap. onRefresh resets page to 1 and refetches at once, while
 * onLoadMore increments page and fetches after a one-second delay. successLisen turns each item of
 * the reply's "page" array into an AuditBid and appends it, clearing the list first on page 1. An
 * empty page steps page back and disables load-more. Tapping a row opens InvestDetailsActivity
 * with that item's id as borrowId.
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
import com.rennevel.adapter.AuditBidAdapter;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 正在审核中的借款标列表
 * 
 */
public class AuditBidActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private LinkedList<AuditBid> listAudit;
	private XListView mListView;
	private RequestQueue requen;
	private AuditBidAdapter mAdapter;
	private Map<String, String> AuditMap;
	private String DOMAIN;
	/**
	 * Last page asked for, starting at 1. onLoadMore raises it before the request, and an empty
	 * reply lowers it again.
	 */
	private int page = 1;
	private static final int SERVICE_ERR = 1;
	protected static final int REFRESH_LIST = 0;

	/**
	 * Both cases do nothing; the handler is used for postDelayed timing on the main thread.
	 */
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LIST:
				break;
			case SERVICE_ERR:

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_bid);
		TitleManager.showTitle(this, null, R.string.audit_bid_title, true, 0,
				R.string.tv_back, 0);
		initView();
		initData();
	}

	void initView() {
		mListView = (XListView) findViewById(R.id.lv_audit_bid);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	void initData() {
		DOMAIN = DataHandler.DOMAIN;
		listAudit = new LinkedList<AuditBid>();
		mAdapter = new AuditBidAdapter(this, listAudit);
		mListView.setAdapter(mAdapter);

		requen = Volley.newRequestQueue(this);
		AuditMap = DataHandler.getNewParameters("90");
		AuditMap.put("id", ((BaseApplication) getApplication()).getUser_2()
				.getId());
		AuditMap.put("currPage", "" + page);
		// 检测网络
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
		} else {
			// 正在审核中借款列表
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(AuditMap), null, successLisen,
					errListen);
			requen.add(request);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is one ahead of the listAudit index, so position 1 reads item 0.
		String itemId = listAudit.get(position - 1).getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("borrowId", "" + itemId);
		map.put("page_type", 1);
		UIManager.switcher(this, InvestDetailsActivity.class, map);
	}

	private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v("审核中的借款---90" + response.toString());
			try {
				if (response.getInt("error") == -1) {
					// Clearing only for page 1 makes a refresh replace the list, while later pages
					// append.
					if (page == 1) {
						listAudit.clear();
						mAdapter.notifyDataSetChanged();
					}
					int totalNum = response.getInt("totalNum");
					JSONArray jary = response.getJSONArray("page");
					if (jary.length() > 0) {
						// 解析新条目
						for (int i = 0; i < jary.length(); i++) {
							JSONObject obj = jary.getJSONObject(i);
							// fastjson fills the AuditBid, then the key fields are read again with
							// org.json and set explicitly. The image name is turned into a full
							// URL through Utils.getImageUrl. A missing key throws into the outer
							// catch, leaving earlier items of the page already added.
							AuditBid audit = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									AuditBid.class);
							String id = obj.getString("id");
							String title = obj.getString("title");
							String small_image_filename = obj
									.getString("small_image_filename");
							String product_item_count = obj
									.getString("product_item_count");
							String user_item_count_false = obj
									.getString("user_item_count_false");
							audit.setTitle(title);
							audit.setId(id);
							audit.setProduct_item_count(product_item_count);
							audit.setSmall_image_filename(Utils
									.getImageUrl(small_image_filename));
							audit.setUser_item_count_false(user_item_count_false);
							// Every item stores the reply's totalNum.
							audit.setTotalNum(totalNum);
							listAudit.add(audit);
						}

						mAdapter.notifyDataSetChanged();
					} else {
						// The empty page is logged through errListen and announced with a toast.
						// page-- makes a later load-more ask for the same number again, and
						// load-more stays off until onRefresh turns it back on.
						errListen.onErrorResponse(new VolleyError("0数据"));
						ToastManager.show(AuditBidActivity.this, "暂无内容");
						page--;
						// 已加载全部数据，将页数重置到最后一页，防止继续请求服务器

						mListView.setPullLoadEnable(false);
					}
				} else if (response.getInt("error") == -2) {
					UIManager.getLoginDialog(AuditBidActivity.this,
							R.string.please_login_expired);
				} else {
					// Error codes other than -1 and -2 are logged and the server's "msg" is
					// toasted.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
					ToastManager.show(AuditBidActivity.this,
							response.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Only logs. successLisen also calls it directly for empty pages and server errors.
	 */
	private Response.ErrorListener errListen = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			L.d("activityHHH", "error: " + error.getMessage());
		}

	};

	@Override
	public void onRefresh() {
		// Sends the page 1 request at once and re-enables load-more. refreshXlistView stops both
		// indicators a second later whether or not the reply has arrived.
		page = 1;
		AuditMap.put("currPage", "" + page);
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(AuditMap), null, successLisen, errListen);
		requen.add(request);
		refreshXlistView();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);

	}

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

	@Override
	public void onLoadMore() {
		// page is raised at once, but the URL is built a second later inside the runnable from
		// AuditMap as it then stands.
		page++;
		AuditMap.put("currPage", "" + page);

		hd.postDelayed(new Runnable() {
			@Override
			public void run() {
				JsonObjectRequest request = new JsonObjectRequest(
						DataHandler.getBuildUrl(AuditMap), null, successLisen,
						errListen);
				requen.add(request);
				mAdapter.notifyDataSetChanged();
				// Stops the load-more indicator once the request is queued, not when its reply
				// arrives.
				mListView.stopLoadMore();
			}
		}, 1000);
	}
}
