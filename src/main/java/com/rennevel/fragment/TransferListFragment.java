/*
 * Shows a paged list of DebtRight entries loaded as JSON through a Volley request queue. Pulling
 * down asks for page 1 and replaces the list; pulling up asks for the page after currPage and
 * appends to it. listTransfer is the list the adapter shows, so every response edits it in place
 * and then notifies the adapter. paraMap keeps its filter values between requests, and the filter
 * panel in the sliding menu writes apr, debtAmount and loanType into it before starting a new
 * refresh. The request queue is created in onActivityCreated, and a refresh only starts once it
 * exists.
 */
package com.rennevel.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.rennevel.R;
import com.rennevel.activity.TransferComfirmActivity;
import com.rennevel.adapter.TransferAdapter1;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.DebtRight;
import com.rennevel.manager.L;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingmenu.lib.SlidingMenu;
import com.rennevel.slidingmenu.lib.ui.SlidingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's item-click listener and as the pull-to-refresh listener for both pull
 * directions.
 */
public class TransferListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Inflated once and kept, so the list, adapter and loaded data survive when the fragment's
	 * view is rebuilt.
	 */
	private View view;

	/**
	 * The list the adapter shows; responses change it in place and never replace it.
	 */
	private LinkedList<DebtRight> listTransfer;
	/**
	 * Entries flagged as quality debt, collected by pickTalent.
	 */
	private LinkedList<DebtRight> talentDebt;
	/**
	 * Copy of the full list that pickTalent keeps after swapping listTransfer's contents.
	 */
	private List<DebtRight> listTemp;

	private RequestQueue requen;// 请求队列
	private RelativeLayout rr_text;

	private SlidingMenu sm;

	/**
	 * Last page loaded. A refresh resets it to 1, and a load-more response raises it only when it
	 * brings entries.
	 */
	private int currPage = 1; // 当前页数
	public static boolean isRefresh = false;
	private Map<String, String> paraMap;
	/**
	 * When true, the next pickTalent rebuilds talentDebt from the current list; onActivityCreated
	 * sets it.
	 */
	private boolean expire;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused view is first removed from its old
		// container before it is returned.
		if (null == view) {
			view = inflater.inflate(R.layout.layout_transfer1, null);
			mTransferPullRefresh = (PullToRefreshListView) view
					.findViewById(R.id.transfer_prlv);
			rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
			mTransferPullRefresh.setOnRefreshListener(this);
			mTransferPullRefresh.setPullLoadEnabled(true);
			talentDebt = new LinkedList<DebtRight>();
			listTransfer = new LinkedList<DebtRight>();
			listTemp = new LinkedList<DebtRight>();
			transferAdapter1 = new TransferAdapter1(fa, listTransfer);
			mTransferListView = mTransferPullRefresh.getRefreshableView();
			mTransferListView.setDivider(new ColorDrawable(getResources()
					.getColor(R.color.bg_gray_light)));
			mTransferListView.setDividerHeight(18);
			mTransferListView.setVerticalScrollBarEnabled(false);
			mTransferListView.setAdapter(transferAdapter1);
			mTransferPullRefresh.setOnRefreshListener(this);
			mTransferListView.setOnItemClickListener(this);
		} else {
			ViewGroup viewGroup = (ViewGroup) view.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A visibility hint can arrive before onActivityCreated, while requen is still null, so no
		// refresh starts then.
		if (isVisibleToUser && requen != null) {
			mTransferPullRefresh.doPullRefreshing(true, 300);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requen = Volley.newRequestQueue(fa);// 初始化请求队列
		if (getUserVisibleHint()) {
			mTransferPullRefresh.doPullRefreshing(true, 300);
		}
		expire = true;
	}

	/**
	 * Format for the "last updated" label: month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	/**
	 * 下滑刷新最新的数据
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always asks for page 1, whatever page was loaded before.
		setRequest(1, refreshListen);
	}

	/**
	 * The currPage parameter hides the field; only the response listeners change the field.
	 */
	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {
		// Built with its defaults on the first request only, so filter values set by the screen
		// listener stay for the next requests.
		if (paraMap == null) {
			paraMap = DataHandler.getNewParameters("30");
			paraMap.put("apr", "0");
			paraMap.put("debtAmount", "0");
			paraMap.put("loanType", "");
			paraMap.put("keywords", "");
		}
		// Page and order type are set on every call, while the filter keys keep their last values.
		paraMap.put("currPage", currPage + "");
		paraMap.put("orderType", "0");
		JsonObjectRequest request = new JsonObjectRequest(
				DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		// Uses a 50-second timeout with Volley's default retry count and backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requen.add(request);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With 3 pages loaded, this asks for page 4. The field moves to 4 only if that page
		// returns entries.
		setRequest(currPage + 1, loadMoreListen);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			L.v(response.toString());
			mTransferPullRefresh.onPullDownRefreshComplete();
			try {
				// An error value of -1 marks success in this response format.
				if (response.getInt("error") == -1) {
					// Turns load-more back on, since a full reload may follow an earlier "no more
					// data" state.
					mTransferPullRefresh.setHasMoreData(true);
					if (response.getInt("totalNum")>0) {
						rr_text.setVisibility(View.GONE);
						listTransfer.clear();
						listTemp.clear();
						JSONArray jary = response.getJSONArray("list");
						for (int i = 0; i < jary.length(); i++) {
							DebtRight dr = JSON.parseObject(jary.getJSONObject(i).toString(),
									DebtRight.class);
							//order 是为重新获取的债权分配一个下标
							dr.setOrder(i);
							listTransfer.add(dr);
						}
						// The field goes back to 1 only after a successful reload.
						currPage = 1;
						mTransferPullRefresh.onPullDownRefreshComplete();
						transferAdapter1.notifyDataSetChanged();
						mTransferPullRefresh.setLastUpdatedLabel(mDateFormat
								.format(new Date()));
					} else {
						listTransfer.clear();
						listTemp.clear();
						// With totalNum 0 the list is emptied and the empty-state text is shown.
						rr_text.setVisibility(View.VISIBLE);
						transferAdapter1.notifyDataSetChanged();
						mTransferPullRefresh.setLastUpdatedLabel(mDateFormat
								.format(new Date()));
					}
				}else{
					// Any other error value is sent to the same handler as a network failure.
					errListen.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 上拉加载更多数据
	 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			mTransferPullRefresh.onPullUpRefreshComplete();
			L.v(response.toString());
			try {
				if (response.getInt("error") == -1) {
					if (response.getInt("totalNum")>0) {
						JSONArray jary = response.getJSONArray("list");
						// An empty page means the end of the data: load-more is turned off and
						// currPage does not move.
						if (jary.length() == 0) {
							mTransferPullRefresh.setHasMoreData(false);
							return;
						}
						currPage++;
						int size = listTransfer.size();
						for (int i = 0; i < jary.length(); i++) {
							DebtRight bean = JSON.parseObject(jary
									.getJSONObject(i).toString(),
									DebtRight.class);
							//order 是为重新获取的债权分配一个下标
							bean.setOrder(size+i);
							listTransfer.add(bean);
							transferAdapter1.notifyDataSetChanged();
						}
						transferAdapter1.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private Response.ErrorListener errListen = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			DataHandler.errorHandler(fa, error);
			// Ends both refresh states, because this listener serves pull-down and pull-up
			// requests alike.
			mTransferPullRefresh.onPullDownRefreshComplete();
			mTransferPullRefresh.onPullUpRefreshComplete();
			if (null == mTransferListView.getEmptyView()) {
				L.e("getMessage: " + error.getMessage() + "\r\ngetCause "
						+ error.getCause());
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(getActivity(), TransferComfirmActivity.class);
		// The click position is used directly as an index into listTransfer.
		it.putExtra("id", listTransfer.get(position).getId());
		it.putExtra("max_price",
				listTransfer.get(position).getMax_price() + "");
		startActivity(it);
	}

	/**
	 * Replaces the shown list with only the quality entries and keeps the full list in listTemp.
	 * talentDebt is rebuilt only while expire is true, so later calls reuse the first result.
	 */
	private void pickTalent() {
		if (listTransfer.isEmpty())
			return;
		if (expire) {
			if (!talentDebt.isEmpty())
				talentDebt.clear();
			Iterator<DebtRight> it = listTransfer.iterator();
			while (it.hasNext()) {
				DebtRight dr = it.next();
				if (dr.isIs_quality_debt() == true) {
					talentDebt.add(dr);
				}
			}
			expire = false;
		}
		if (!listTemp.isEmpty())
			listTemp.clear();
		listTemp.addAll(listTransfer);
		listTransfer.clear();
		listTransfer.addAll(talentDebt);
	}

	/**
	 * Attaches the filter panel as the sliding menu's secondary menu, adding it only if none is
	 * set, and makes the top-right icon open or close that panel.
	 */
	private void initSlidScreen() {
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		if (null == sm.getSecondaryMenu())
			sm.setSecondaryMenu(R.layout.fragment_container);
		showScreenSlidingMenu();

		fa.findViewById(R.id.top_right_icon2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!sm.isSecondaryMenuShowing()) {
							sm.showSecondaryMenu();// 显示二级菜单
						} else {
							sm.showContent();
						}
					}
				});
	}

	/**
	 * Hides any fragment tagged "screen" and shows the filter fragment, creating it in
	 * sliding_view on first use.
	 */
	private void showScreenSlidingMenu() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment ft = getFragmentManager().findFragmentByTag("screen");
		if (null != ft)
			trans.hide(ft);

		Fragment sf = getFragmentManager().findFragmentByTag(
				"TransitionScreen");
		if (null == sf) {
			ScreenFragment screen = new ScreenFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {

				@Override
				public void onScreen(String[] checks) {
					// Depends on paraMap having been built by an earlier setRequest. checks holds
					// apr, debtAmount and loanType in that order.
					paraMap.put("apr", checks[0]);
					paraMap.put("debtAmount", checks[1]);
					paraMap.put("loanType",
							"0".equals(checks[2]) ? "" : checks[2]);
					// Starts a pull-down, which reloads page 1 with the new filters.
					mTransferPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "TransitionScreen");
		} else {
			trans.show(sf);
		}
		trans.commit();
	}
}
