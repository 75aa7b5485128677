/*
 * Shows the user's promoted members as a paged list with pull-down refresh and pull-up loading.
 * findViews creates the queue, wires the list and requests page 1. sendRequest sends the page in
 * currPage. The success listener replaces the adapter on page 1 or appends on later pages, and
 * allows pull-up only while fewer rows are shown than the server's totalNum. Every failure path
 * rolls currPage back, so the next pull-up asks for the same page again.
 */
package com.rennevel.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.PromoteMemberAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.PromoteMember;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshExListView;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PromoteMemberActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {
	private PullToRefreshExListView pullLv;
	private ActionSlideExpandableListView actv;
	private PromoteMemberAdapter mAdapter;
	/**
	 * Overwritten by each parsed page; the adapter holds the accumulated rows.
	 */
	private List<PromoteMember> list = new ArrayList<PromoteMember>();

	private Map<String, String> proMap;
	private RequestQueue reque;
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_promote_member);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.promote_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();
		reque = Volley.newRequestQueue(this);
		pullLv = (PullToRefreshExListView) findViewById(R.id.member_list);
		pullLv.setOnRefreshListener(this);
		actv = ListViewUtils.getExListView(pullLv, true, this);
		sendRequest();
	}

	void sendRequest() {
		// Rebuilt on every call so the map always carries the current currPage.
		proMap = DataHandler.getNewParameters("29");
		proMap.put("id", ((BaseApplication) this.getApplication()).getUser_2().getId());
		proMap.put("currPage", "" + currPage);
		if (!DataHandler.isNetworkConnected(this)) {
			ToastManager.show(this, "无法连接到网络");
			// Undoes the increment from onPullUpToRefresh so the page is retried later.
			if (currPage > 1) currPage--;
		} else {
			JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(proMap), null, _succ, errListen);
			// 30-second timeout with zero retries, so a slow page fails once and the error
			// listener rolls currPage back.
			request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			reque.add(request);
		}
	}

	Response.Listener<JSONObject> _succ = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			if (JSONManager.getError(response) == -1) {
				int totalNum = response.optInt("totalNum");
				list = JSON.parseArray(response.optJSONObject("page").optString("page"), PromoteMember.class);
				// Page 1 builds a fresh adapter, discarding earlier rows; later pages need the
				// adapter made by page 1.
				if (currPage == 1) {
					mAdapter = new PromoteMemberAdapter(fa, list);
					actv.setAdapter(mAdapter);
				} else {
					mAdapter.addData(list);
					mAdapter.notifyDataSetChanged();
				}
				if (totalNum == 0) {
					errListen.onErrorResponse(new VolleyError("0数据"));
					ToastManager.show(fa, "暂无内容");
				}
				// E.g. totalNum 25 with 20 rows shown keeps pull-up on; once all 25 are loaded it
				// turns off.
				pullLv.setPullLoadEnabled(mAdapter.getCount() < totalNum);
				pullLv.setHasMoreData(mAdapter.getCount() < totalNum ? true : false);
			} else if (JSONManager.getError(response) == -2) {
				// Error code -2 shows the session-expired login dialog; currPage is not rolled
				// back here.
				UIManager.getLoginDialog(fa, R.string.please_login_expired);
			} else {
				errListen.onErrorResponse(new VolleyError("请求出现错误"));
				ToastManager.show(fa, response.optString("msg"));
			}
			// Ends the pull animation as successful on all three branches, including the error
			// ones.
			pullLv.setPullCompletedAndDate(true);
		}
	};
	Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pullLv.setPullCompletedAndDate(false);
			// Rolls back a failed load-more so the page index matches what is displayed.
			if (currPage > 1) currPage--;
			L.d("activityHHH", "error: " + error.getMessage());
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		currPage = 1;
		sendRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		// Incremented before the request; sendRequest and errListen undo it on failure.
		currPage++;
		sendRequest();
	}
}
