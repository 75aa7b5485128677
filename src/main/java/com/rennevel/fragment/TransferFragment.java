/*
 * Shows a paged list of debt-transfer records fetched as JSON through a Volley queue, with a
 * search box, five sort tabs and a filter panel in a sliding menu. Pull-down, the search box and
 * the load-status box request page 1 through refreshListen, which replaces the list. Pull-up
 * requests currPage + 1 through loadMoreListen, which appends to it. Both requests share paraMap
 * as their query parameters and errListen for failures. Sorting reorders listTransfer in place, so
 * each reorder is followed by notifyDataSetChanged on the adapter built over that list.
 */
package com.rennevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.BaseActivity;
import com.rennevel.activity.BaseActivity;
import com.rennevel.activity.TransferInfoActivity;
import com.rennevel.adapter.TransferAdapter;
import com.rennevel.compare.SortDebt;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.DebtRight;
import com.rennevel.manager.L;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.slidingmenu.lib.SlidingMenu;
import com.rennevel.slidingmenu.lib.ui.SlidingActivity;
import com.rennevel.view.LoadStatusBox;
import com.rennevel.view.SearchEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener {

	/**
	 * When set, onResume reloads page 1 once and then clears the flag.
	 */
	public static boolean isRefresh = false;
	private View transfer_mc;
	private SlidingMenu sm;
	/**
	 * Month-day hour:minute pattern for the pull-to-refresh "last updated" label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private int tabIndex = 0;
	/**
	 * Last page loaded. It is reset to 1 after a non-empty refresh and raised only when a
	 * load-more response has items, so a failed or empty pull-up asks for the same page next time.
	 */
	private int currPage = 1;
	private LoadStatusBox loadbox;
	private RequestQueue requen;
	/**
	 * Tab labels indexed 0 to 4, matching the index computed in onClick. rbList uses the same
	 * indexing for the underline buttons.
	 */
	private ArrayList<TextView> tvList;
	private ArrayList<RadioButton> rbList;
	/* 存放 升序降序 図标 */
	private Map<Boolean, Drawable> orderIcon;
	/* 存放排序状态(true:升序, false:降序) */
	private boolean[] orderState;
	/**
	 * Tab that was clicked last: 0 is the default order, 1 to 4 are sortable tabs, and -1 means
	 * the last click matched no tab.
	 */
	private int lastPos;
	/**
	 * List the adapter renders. It is cleared and refilled in place rather than replaced.
	 */
	private LinkedList<DebtRight> listTransfer;
	/**
	 * Entries whose isIs_quality_debt is true, rebuilt by pickTalent only while expire is set.
	 */
	private LinkedList<DebtRight> talentDebt;
	/**
	 * Holds the full list while pickTalent swaps listTransfer down to the talent subset. Refreshes
	 * clear it.
	 */
	private List<DebtRight> listTemp;
	/* 才俊债权列表需重新筛选 */
	private boolean expire;
	/**
	 * Query parameters shared by setRequest, the search box and the filter callback in
	 * showScreenSlidingMenu.
	 */
	private Map<String, String> paraMap;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.layout_transfer, container,
				false);
		transfer_mc = view.findViewById(R.id.transfer_mc);
		// The list area stays hidden until the first successful refresh response sets it visible.
		transfer_mc.setVisibility(View.INVISIBLE);
		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		// A click on the status box reaches onClick, which retries page 1.
		loadbox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requen = Volley.newRequestQueue(fa);
		orderIcon = new HashMap<Boolean, Drawable>();
		orderIcon.put(true, getResources().getDrawable(R.drawable.order_asc));
		orderIcon.put(false, getResources().getDrawable(R.drawable.order_desc));
		// One direction per sortable tab, 1 to 4, all starting ascending. Tab k uses orderState[k
		// - 1].
		orderState = new boolean[] { true, true, true, true };
		expire = true;
		lastPos = 0;
		
		// The box shows loading until refreshListen calls success or errListen calls failed.
		loadbox.loading();
	}

	SearchEditText top_transfer_search_edit;

	@Override
	protected void findViews() {
		super.findViews();
		// The search box is looked up in the activity's views, not in this fragment's layout.
		top_transfer_search_edit = (SearchEditText) fa
				.findViewById(R.id.top_transfer_search_edit);
		top_transfer_search_edit.setOnClearListener(new SearchEditText.ClearAction() {

			@Override
			public void onClear() {
				// Clearing the text re-fetches here only when both lists are empty, for example
				// after a search whose response had totalNum 0, which clears both lists.
				if (listTemp.isEmpty() && listTransfer.isEmpty()) {
					mTransferPullRefresh.doPullRefreshing(true, 0);
				}

			}
		});

		top_transfer_search_edit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter produces a DOWN and an UP event; checking ACTION_UP gives one refresh per
				// press. Returning false lets the key continue to default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					mTransferPullRefresh.doPullRefreshing(true, 500);
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
				}
				return false;
			}
		});
		top_transfer_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change starts a refresh, and setRequest reads the current text as the
				// keyword.
				mTransferPullRefresh.doPullRefreshing(true, 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void init() {
		mTransferPullRefresh = initPullRefresh(R.id.transfer_prlv, this);
		talentDebt = new LinkedList<DebtRight>();
		listTransfer = new LinkedList<DebtRight>();
		listTemp = new LinkedList<DebtRight>();
		// Base parameters come from DataHandler. The filter defaults below are overwritten by the
		// filter callback.
		paraMap = DataHandler.getNewParameters("30");
		paraMap.put("apr", "0");
		paraMap.put("debtAmount", "0");
		// An empty loanType is also what the filter callback sends when its third choice is "0".
		paraMap.put("loanType", "");
		paraMap.put("keywords", "");
		transferAdapter = new TransferAdapter(fa, listTransfer);
		mTransferListView = ((BaseActivity) fa)
				.getListView(mTransferPullRefresh);
		mTransferListView = mTransferPullRefresh.getRefreshableView();
		mTransferListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.app_bg_f6)));
		// Divider height in pixels between rows.
		mTransferListView.setDividerHeight(18);
		mTransferListView.setVerticalScrollBarEnabled(false);
		mTransferListView.setAdapter(transferAdapter);
		mTransferPullRefresh.setOnRefreshListener(this);
		mTransferListView.setOnItemClickListener(this);

		// top_nav_layout中的控件
		// top_nav控件集合,存放控件方便ui切换
		tvList = new ArrayList<TextView>();
		rbList = new ArrayList<RadioButton>();
		TextView top_nav1_tv = (TextView) fa
				.findViewById(R.id.top_transfer1_tv);
		TextView top_nav2_tv = (TextView) fa
				.findViewById(R.id.top_transfer2_tv);
		TextView top_nav3_tv = (TextView) fa
				.findViewById(R.id.top_transfer3_tv);
		TextView top_nav4_tv = (TextView) fa
				.findViewById(R.id.top_transfer4_tv);
		TextView top_nav5_tv = (TextView) fa
				.findViewById(R.id.top_transfer5_tv);
		RadioButton top_nav1_line = (RadioButton) fa
				.findViewById(R.id.top_transfer1_line);
		RadioButton top_nav2_line = (RadioButton) fa
				.findViewById(R.id.top_transfer2_line);
		RadioButton top_nav3_line = (RadioButton) fa
				.findViewById(R.id.top_transfer3_line);
		RadioButton top_nav4_line = (RadioButton) fa
				.findViewById(R.id.top_transfer4_line);
		RadioButton top_nav5_line = (RadioButton) fa
				.findViewById(R.id.top_transfer5_line);

		tvList.add(top_nav1_tv);
		tvList.add(top_nav2_tv);
		tvList.add(top_nav3_tv);
		tvList.add(top_nav4_tv);
		tvList.add(top_nav5_tv);

		rbList.add(top_nav1_line);
		rbList.add(top_nav2_line);
		rbList.add(top_nav3_line);
		rbList.add(top_nav4_line);
		rbList.add(top_nav5_line);

		top_nav1_tv.setOnClickListener(this);
		top_nav2_tv.setOnClickListener(this);
		top_nav3_tv.setOnClickListener(this);
		top_nav4_tv.setOnClickListener(this);
		top_nav5_tv.setOnClickListener(this);

		top_nav1_tv.setText(R.string.top_transfer_default);
		top_nav2_tv.setText(R.string.top_transfer_money);
		top_nav3_tv.setText(R.string.top_transfer_rate);
		top_nav4_tv.setText(R.string.top_transfer_time);
		top_nav5_tv.setText(R.string.top_transfer_repayment);

		// 设定点击效果
		((BaseActivity) fa).changeNavText(tvList, 0);
		// Superclass init runs after the list and tab views are wired up.
		super.init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the current search text and filters, then clears the flag so the next
		// resume does not reload.
		if (isRefresh) {
			setRequest(1, refreshListen);
			isRefresh = false;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setRequest(1, refreshListen);
	}

	/**
	 * The currPage parameter shadows the field, so this method never changes the page counter. The
	 * listener passed in decides whether the response replaces or appends.
	 */
	private void setRequest(int currPage,
			Response.Listener<JSONObject> listener) {

		// With an empty box the keyword key is removed entirely, so the URL carries no keyword
		// parameter.
		if (!TextUtils.isEmpty(top_transfer_search_edit.getText())) {
			paraMap.put("keywords", top_transfer_search_edit.getText()
					.toString());
		} else {
			paraMap.remove("keywords");
		}
		paraMap.put("currPage", "" + currPage);
		// Server order type is fixed. Column ordering is done locally by sort().
		paraMap.put("orderType", "0");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler
				.getBuildUrl(paraMap), null, listener, errListen);
		requen.add(request);
	}

	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v(response.toString());
			// Completing the pull-down before parsing resets the header even if parsing later
			// throws.
			mTransferPullRefresh.onPullDownRefreshComplete();
			try {
				// error == -1 marks success; any other value is sent to errListen below.
				if (response.getInt("error") == -1) {
					loadbox.success();
					// A fresh first page re-enables pull-up paging after an earlier empty page
					// disabled it.
					mTransferPullRefresh.setHasMoreData(true);
					transfer_mc.setVisibility(View.VISIBLE);
					if (response.getInt("totalNum") > 0) {
						listTransfer.clear();
						listTemp.clear();
						JSONArray jary = response.getJSONArray("list");
						for (int i = 0; i < jary.length(); i++) {
							DebtRight dr = JSON.parseObject(jary
									.getJSONObject(i).toString(), DebtRight.class);
							// Records each item's position in the server response, numbered from 0
							// on a refresh.
							dr.setOrder(i);
							listTransfer.add(dr);
						}
						// Reapplies the active tab's sort so a refresh keeps the order the user
						// chose.
						orderData();
						currPage = 1;
						mTransferPullRefresh.onPullDownRefreshComplete();
						transferAdapter.notifyDataSetChanged();
						mTransferPullRefresh.setLastUpdatedLabel(mDateFormat
								.format(new Date()));
					} else {
						listTransfer.clear();
						listTemp.clear();
						transferAdapter.notifyDataSetChanged();
					}
				} else {
					// Routes a server-side error to the same failure handling as a network error,
					// so the status box shows failed.
					errListen
							.onErrorResponse(new VolleyError("请求出现错误"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last loaded one. With currPage 3 this requests page 4.
		setRequest(currPage + 1, loadMoreListen);
	}

	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			mTransferPullRefresh.onPullUpRefreshComplete();
			L.v(response.toString());
			try {
				// A non-success code or totalNum 0 only completes the pull-up; errListen is not
				// called.
				if (response.getInt("error") == -1
						&& response.getInt("totalNum") > 0) {
					JSONArray jary = response.getJSONArray("list");
					// An empty page stops further pull-up loading until a refresh re-enables it.
					if (jary.length() == 0) {
						mTransferPullRefresh.setHasMoreData(false);
					} else {
						currPage++;
						int size = listTransfer.size();
						for (int i = 0; i < jary.length(); i++) {
							DebtRight dr = JSON.parseObject(jary
									.getJSONObject(i).toString(), DebtRight.class);
							// Numbering continues after the existing items: with 10 already
							// loaded, the new items get 10, 11, and so on.
							dr.setOrder(size + i);
							listTransfer.add(dr);
							// Re-sorting after each added item keeps the list in the active tab's
							// order while it grows.
							orderData();
							transferAdapter.notifyDataSetChanged();
						}
						transferAdapter.notifyDataSetChanged();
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
			loadbox.failed();
			// Both pull directions are completed because either request may have failed.
			mTransferPullRefresh.onPullDownRefreshComplete();
			mTransferPullRefresh.onPullUpRefreshComplete();
			// Details are logged only when the list has no empty view set.
			if (mTransferListView.getEmptyView() == null) {
				L.e("getMessage: " + error.getMessage()
						+ "\r\ngetCause " + error.getCause());
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(getActivity(), TransferInfoActivity.class);
		// The row position indexes listTransfer directly, so it refers to the current sorted
		// order.
		it.putExtra("id", listTransfer.get(position).getId());
		it.putExtra("max_price", "" + listTransfer.get(position).getMax_price());
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		// Status-box clicks only retry the first page and skip all tab handling.
		if (v.getId() == R.id.loadStatusBox) {
			setRequest(1, refreshListen);
			return;
		}
		int index = -1;
		// Clears the arrow on the previously sorted tab. Tab 0 never shows an arrow, so it is
		// skipped.
		if (lastPos > 0) {
			tvList.get(lastPos).setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.order_non, 0);
		}

		switch (v.getId()) {
		// The default tab re-sorts only when switching from another tab. Its index of 0 skips the
		// arrow block below.
		case R.id.top_transfer1_tv:
			index = 0;
			if (lastPos != index) {
				sort(index);
				transferAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.top_transfer2_tv:
			index = 1;
			break;
		case R.id.top_transfer3_tv:
			index = 2;
			break;
		case R.id.top_transfer4_tv:
			index = 3;
			break;
		case R.id.top_transfer5_tv:
			index = 4;
			break;
		}
		if (index > 0) {
			// A repeated click on the same tab flips its direction, while switching tabs keeps the
			// stored one. Tab 2 clicked once sorts ascending with orderState[1] true; clicking it
			// again sets it false and sorts descending.
			if (lastPos == index) {
				orderState[index - 1] = !orderState[index - 1];
			}
			tvList.get(index).setCompoundDrawablesWithIntrinsicBounds(null,
					null, orderIcon.get(orderState[index - 1]), null);
			sort(index);
			transferAdapter.notifyDataSetChanged();
		}

		lastPos = index;

		// Stays -1 only when the clicked view matched no tab id.
		if (index != -1) {
			tabIndex = index;
			((BaseActivity) fa).changeNavText(tvList, index);
			rbList.get(index).setChecked(true);
		}

	}

	/** 逻辑处理 */

	private void orderData() {
		/* 刷新完成后才需要重新设定排序 */
		expire = true;
		// Only tabs 1 to 4 are re-sorted. The default tab's order is the order in which items were
		// added.
		if (lastPos > 0) {
			sort(lastPos);
		}
	}

	/**
	 * Tab x above 0 with a false direction uses the reversed comparator. Tab 0 always sorts with
	 * SortDebt.getComp(0) unreversed.
	 */
	private void sort(int x) {
		if (!listTransfer.isEmpty()) {
			if (x > 0 && !orderState[x - 1]) {
				Collections
						.sort(listTransfer, Collections.reverseOrder(SortDebt
								.getComp(x)));
			} else {
				Collections.sort(listTransfer, SortDebt.getComp(x));
			}
		}
	}

	/**
	 * Rebuilds the talent subset from listTransfer only while expire is set, then copies the full
	 * list into listTemp. It then replaces listTransfer's contents with the talent entries, so the
	 * adapter shows only those.
	 */
	private void pickTalent() {
		if (!listTransfer.isEmpty()) {
			if (expire) {
				if (!talentDebt.isEmpty()) {
					talentDebt.clear();
				}
				for (DebtRight dr : listTransfer) {
					if (dr.isIs_quality_debt()) {
						talentDebt.add(dr);
					}
				}
				expire = false;
			}
			if (!listTemp.isEmpty()) {
				listTemp.clear();
			}
			listTemp.addAll(listTransfer);
			listTransfer.clear();
			listTransfer.addAll(talentDebt);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	/**
	 * Hides any fragment tagged "screen", then shows the "TransitionScreen" filter fragment,
	 * adding it to sliding_view the first time. Because later calls find the tag and only show it,
	 * the filter listener is attached once.
	 */
	private void showScreenSlidingMenu() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment ft = getFragmentManager().findFragmentByTag("screen");
		if (ft != null) {
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("TransitionScreen");
		if (sf == null) {
			ScreenFragment screen = new ScreenFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {

				@Override
				public void onScreen(String[] checks) {
					// Reads the first three choices into paraMap, so checks must have at least
					// three elements. The refresh then resends the query with them.
					paraMap.put("apr", checks[0]);
					paraMap.put("debtAmount", checks[1]);
					paraMap.put("loanType", "0".equals(checks[2]) ? "" : checks[2]);
					mTransferPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "TransitionScreen");
		} else {
			trans.show(sf);
		}
		trans.commit();
	}

	/**
	 * Sets the secondary menu layout only if none is set yet, before the transaction that adds
	 * into sliding_view. The top-right icon then toggles between that menu and the content.
	 */
	private void initSlidScreen() {
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		if (sm.getSecondaryMenu() == null) {
			sm.setSecondaryMenu(R.layout.fragment_container);
		}
		showScreenSlidingMenu();

		fa.findViewById(R.id.top_right_icon2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!sm.isSecondaryMenuShowing()) {
							sm.showSecondaryMenu();
						} else {
							sm.showContent();
						}

					}
				});
	}

}
