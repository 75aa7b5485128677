/*
 * Shows a paged, pull-to-refresh list of investment items that are fetched as JSON through a
 * Volley queue. Search text, five sort tabs and a screening side panel all write into one shared
 * parameter map, and setRequest turns that map into the request URL. A page-1 response replaces
 * the list, while a load-more response appends to it and advances currPage. Parsed items collect
 * in newlistInvest and are then copied into listInvest, which the adapter displays.
 */
package com.rennevel.fragment;

import android.app.Activity;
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
import android.util.Log;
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
import com.rennevel.activity.InvestDetailsActivity;
import com.rennevel.activity.BaseActivity;
import com.rennevel.adapter.InvestAdapter;
import com.rennevel.compare.SortInvest;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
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

/**
 * 投资 页面
 */
public class InvestFragment extends BaseFragment implements AdapterView.OnItemClickListener, com.rennevel.pulltorefresh.PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener
{
	
	private String TAG = "InvestFragment";

	private LoadStatusBox loadbox;
	private View invest_mc;

	private SlidingMenu sm;
	/**
	 * Formats the pull-to-refresh "last updated" label as month-day and 24-hour time.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	public PullToRefreshListView mInvestPullRefresh;
	public ListView mInvestListView;
	public InvestAdapter investAdapter;
	
	/**
	 * Shared by reference with the adapter, so it is changed in place and then followed by
	 * notifyDataSetChanged rather than being reassigned.
	 */
	public List<Invest> listInvest;
	private List<Invest> listTemp;
	/**
	 * Every item fetched so far, in server order, with each item's position stored through
	 * setOrder.
	 */
	public List<Invest> newlistInvest;
	private ArrayList<TextView> tvList;
	private ArrayList<RadioButton> rbList;
	private Map<Boolean, Drawable> orderIcon;
	private Map<String, String> paraMap;

	/**
	 * One direction flag for each sortable tab from 1 to 4, stored at tab index minus one; tab 0
	 * has no direction.
	 */
	private boolean[] orderState;
	private int tabIndex = 0;
	/**
	 * Last page loaded; a refresh resets it to 1 and a non-empty load-more advances it.
	 */
	private int currPage = 1;

	private RequestQueue requen;
	SearchEditText top_search_edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.layout_invest, container, false);

		invest_mc = (View) view.findViewById(R.id.invest_mc);
		// Kept invisible until the first successful refresh makes it visible.
		invest_mc.setVisibility(View.INVISIBLE);
		loadbox = (LoadStatusBox) view.findViewById(R.id.loadStatusBox);
		// Tapping the status box after a failure requests page 1 again (see onClick).
		loadbox.setOnClickListener(this);

		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadbox.loading();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the activity started with request code 170 returns RESULT_OK, page 1 is reloaded.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 170:
				setRequest(1, refreshListen);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		// The search field is looked up in the host activity's layout, not in this fragment's
		// view.
		top_search_edit = (SearchEditText) fa.findViewById(R.id.top_search_edit);
		top_search_edit.setOnClearListener(new SearchEditText.ClearAction() {
			@Override
			public void onClear() {
				if (listInvest.isEmpty() && listInvest.isEmpty()) {
					mInvestPullRefresh.doPullRefreshing(true, 0);
				}
			}
		});

		top_search_edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only on key release, so each Enter press starts one refresh after a 500
				// ms delay; returning false still lets the field handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					mInvestPullRefresh.doPullRefreshing(true, 500);
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				}
				return false;
			}
		});

		top_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Each text edit starts an immediate refresh, so typing several characters issues
				// several requests.
				mInvestPullRefresh.doPullRefreshing(true, 0);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		
		// Filter values start at "-1"; the screening panel later overwrites loanSchedule and
		// loanType along with apr and amount.
		paraMap = DataHandler.getNewParameters("10");
		paraMap.put("loanSchedule", "-1");
		paraMap.put("loanType", "-1");
		paraMap.put("minLevelStr", "-1");
		paraMap.put("maxLevelStr", "-1");

		mInvestPullRefresh = initPullRefresh(R.id.my_invest_prlv, this);
		
		mInvestListView = (ListView) ((BaseActivity) fa).getListView(mInvestPullRefresh);
		
		mInvestListView = mInvestPullRefresh.getRefreshableView();
		mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.app_bg_f6)));
		mInvestListView.setDividerHeight(18);
		mInvestListView.setVerticalScrollBarEnabled(false);

		listInvest = new ArrayList<Invest>();
		newlistInvest = new ArrayList<Invest>();
		listTemp = new ArrayList<Invest>();

		// The adapter receives listInvest itself, so the copy made in orderData is what the list
		// shows.
		investAdapter = new InvestAdapter(fa, listInvest,2);
		mInvestListView.setAdapter(investAdapter);
		mInvestListView.setOnItemClickListener(this);

	}

	@Override
	public void init() {
		// setRequest needs this queue, so no request can be sent before init has run.
		requen = Volley.newRequestQueue(getActivity());

		orderIcon = new HashMap<Boolean, Drawable>();
		orderIcon.put(true, getResources().getDrawable(R.drawable.order_asc));
		orderIcon.put(false, getResources().getDrawable(R.drawable.order_desc));
		// All four sortable tabs start with the ascending icon and flag.
		orderState = new boolean[] { true, true, true, true };

		tvList = new ArrayList<TextView>();
		rbList = new ArrayList<RadioButton>();

		TextView top_invest1_tv = (TextView) fa.findViewById(R.id.top_invest1_tv);
		TextView top_invest2_tv = (TextView) fa.findViewById(R.id.top_invest2_tv);
		TextView top_invest3_tv = (TextView) fa.findViewById(R.id.top_invest3_tv);
		TextView top_invest4_tv = (TextView) fa.findViewById(R.id.top_invest4_tv);
		TextView top_invest5_tv = (TextView) fa.findViewById(R.id.top_invest5_tv);

		RadioButton top_invest1_line = (RadioButton) fa.findViewById(R.id.top_invest1_line);
		RadioButton top_invest2_line = (RadioButton) fa.findViewById(R.id.top_invest2_line);
		RadioButton top_invest3_line = (RadioButton) fa.findViewById(R.id.top_invest3_line);
		RadioButton top_invest4_line = (RadioButton) fa.findViewById(R.id.top_invest4_line);
		RadioButton top_invest5_line = (RadioButton) fa.findViewById(R.id.top_invest5_line);

		tvList.add(top_invest1_tv);
		tvList.add(top_invest2_tv);
		tvList.add(top_invest3_tv);
		tvList.add(top_invest4_tv);
		tvList.add(top_invest5_tv);

		rbList.add(top_invest1_line);
		rbList.add(top_invest2_line);
		rbList.add(top_invest3_line);
		rbList.add(top_invest4_line);
		rbList.add(top_invest5_line);

		top_invest1_tv.setOnClickListener(this);
		top_invest2_tv.setOnClickListener(this);
		top_invest3_tv.setOnClickListener(this);
		top_invest4_tv.setOnClickListener(this);
		top_invest5_tv.setOnClickListener(this);

		top_invest1_tv.setText(R.string.top_tab_default);
		top_invest2_tv.setText(R.string.top_tab_money);
		top_invest3_tv.setText(R.string.top_tab_rate);
		top_invest4_tv.setText(R.string.top_tab_schedule);
		top_invest5_tv.setText(R.string.top_tab_repayment);

		((BaseActivity) fa).changeNavText(tvList, 0);

		super.init();

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always asks for page 1 and replaces the current list.
		setRequest(1, refreshListen);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after currPage; currPage itself only moves once that response brings
		// items.
		setRequest(currPage + 1, loadMoreListen);
	}



	/**
	 * The parameter currPage hides the field of the same name, so page 1 can be requested without
	 * touching the stored page count.
	 */
	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		// The keywords entry is removed when the field is empty, so an earlier search does not
		// carry over into later requests.
		if (!TextUtils.isEmpty(top_search_edit.getText())) {
			paraMap.put("keywords", top_search_edit.getText().toString());
		} else {
			paraMap.remove("keywords");
		}
		
		// orderType is tabIndex times 2, minus 1 when that tab's flag is true: tab 2 gives 3 if
		// its flag is true and 4 if it is false, and tab 0 gives 0.
		int order = tabIndex * 2;
		if (order != 0) {
			if (orderState[tabIndex - 1] == true)
				order = order - 1;
		}

		paraMap.put("orderType", order + "");
		paraMap.put("currPage", currPage + "");

		// A null body makes Volley send a GET; either listener runs on the main thread.
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, errListen);
		requen.add(request);
	}



	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Log.i(TAG, response.toString());
			mInvestPullRefresh.onPullDownRefreshComplete();
			// An error code of -1 counts as success; any other code only ends the pull indicator
			// and leaves the list and status box unchanged.
			if (JSONManager.getError(response) == -1) {
				loadbox.success();
				invest_mc.setVisibility(View.VISIBLE);
				// A successful refresh allows loading more again, even after an earlier load-more
				// reached the end.
				mInvestPullRefresh.setHasMoreData(true);
				try {
					// A missing "list" array throws JSONException, which is only logged.
					int len = response.getJSONArray("list").length();
					if (len > 0) {
						listInvest.clear();
						newlistInvest.clear();

						for (int i = 0; i < len; i++) {
							Invest ivt = JSON.parseObject(response.getJSONArray("list").get(i).toString(), Invest.class);
							ivt.setOrder(i);
							newlistInvest.add(ivt);
						}
						// Resets paging because this response is page 1.
						currPage = 1;
						orderData();

						investAdapter.notifyDataSetChanged();

						mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));

					} else {
						listInvest.clear();
						newlistInvest.clear();
						investAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i(TAG, "handleMessage:" + newlistInvest.size());

			}
		}
	};
	
	
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			L.v(response.toString());
			mInvestPullRefresh.onPullUpRefreshComplete();
			try {
				// Items are appended only when the error code is -1 and totalNum is positive;
				// otherwise the response is ignored.
				if (response.getInt("error") == -1 && response.getInt("totalNum") > 0) {

					JSONArray jary = response.getJSONArray("list");
					if(jary.length()==0){
						// An empty page marks the end of the data, so further pull-ups stop
						// loading.
						mInvestPullRefresh.setHasMoreData(false);
					}else {
						
						int size = newlistInvest.size();
						currPage++;
						for (int i = 0; i < jary.length(); i++) {
							Invest ivt = JSON.parseObject(jary.getJSONObject(i).toString(), Invest.class);
							// Positions continue from the current count: with 10 items loaded,
							// three new items get 10, 11 and 12.
							ivt.setOrder(size + i);
							newlistInvest.add(ivt);

						}

						orderData();
						investAdapter.notifyDataSetChanged();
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
			// The same error listener serves both refresh and load-more requests, so both
			// indicators are stopped.
			mInvestPullRefresh.onPullDownRefreshComplete();
			mInvestPullRefresh.onPullUpRefreshComplete();

			L.e("getMessage: " + error.getMessage() + "\r\n" + "getCause " + error.getCause());
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The static flag is cleared before the request, so the reload happens once per raised
		// flag.
		if (DataHandler.update) {
			DataHandler.update = false;
			setRequest(1, refreshListen);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Map<String, Object> map = new HashMap<String, Object>();
		// The tapped position indexes listInvest, and the item's id is passed on as borrowId.
		map.put("borrowId", listInvest.get(position).getId());

		UIManager.switcher(fa, InvestDetailsActivity.class, map);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.loadStatusBox) {
			setRequest(1, refreshListen);
		} else {
			// Resets the previous sortable tab's icon to the neutral one; tab 0 never shows an
			// icon.
			if (tabIndex > 0)
				tvList.get(tabIndex).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.order_non, 0);
			// Stays -1 for any other view id, so unknown clicks change nothing below.
			int _index = -1;
			switch (v.getId()) {

			case R.id.top_invest1_tv:
				_index = 0;
				break;
			case R.id.top_invest2_tv:
				_index = 1;
				break;
			case R.id.top_invest3_tv:
				_index = 2;
				break;
			case R.id.top_invest4_tv:
				_index = 3;
				break;
			case R.id.top_invest5_tv:
				_index = 4;
				break;
			}

			if (_index > 0) {

				// The direction flips only when the tab that is already selected is tapped again;
				// switching to another tab keeps that tab's stored direction.
				if (tabIndex == _index)
					orderState[_index - 1] = !orderState[_index - 1];
				tvList.get(_index).setCompoundDrawablesWithIntrinsicBounds(null, null, orderIcon.get(orderState[_index - 1]), null);

			}

			if (_index != -1) {
				mInvestPullRefresh.doPullRefreshing(true, 0);

				// The new tab becomes tabIndex, which setRequest reads to build orderType.
				tabIndex = _index;
				((BaseActivity) fa).changeNavText(tvList, _index);
				rbList.get(_index).setChecked(true);
			}
		}

	}

	/**
	 * Copies the fetched items into the displayed list in server order; no sorting happens here.
	 */
	private void orderData () {
		listInvest.clear();
		listInvest.addAll(newlistInvest);
	}

	/**
	 * Takes a tab index: index 0 or an ascending flag uses SortInvest's comparator as is, and a
	 * descending flag reverses it; an empty list is left unsorted.
	 */
	private void sort(int x) {
		if (!listInvest.isEmpty()) {
			if (x <= 0 || orderState[x - 1]) {
				Collections.sort(listInvest, SortInvest.getComp(x));
			} else {
				Collections.sort(listInvest, Collections.reverseOrder(SortInvest.getComp(x)));
			}
		}
	}

	/**
	 * Replaces the displayed list with only the items whose is_hot is true, first saving the
	 * previous contents in listTemp.
	 */
	private void pickTalent() {
		LinkedList<Invest> talentDebt = new LinkedList<Invest>();
		if (!newlistInvest.isEmpty()) {

			if (!talentDebt.isEmpty()) {
				talentDebt.clear();
			}

			for (Invest debt : newlistInvest) {
				if (debt.getIs_hot()) {
					talentDebt.add(debt);
				}
			}
		}

		if (!listTemp.isEmpty()) {
			listTemp.clear();
		}

		listTemp.addAll(listInvest);

		listInvest.clear();
		listInvest.addAll(talentDebt);
	}

	/**
	 * Casts the host to SlidingActivity, attaches the secondary menu layout only once, and makes
	 * the top-right icon toggle between that menu and the content.
	 */
	private void initSlidScreen() {
		SlidingActivity sa = (SlidingActivity) fa;
		sm = sa.getSlidingMenu();
		if (sm.getSecondaryMenu() == null) {
			sm.setSecondaryMenu(R.layout.fragment_container);
		}
		showScreenSlidingMenu();

		fa.findViewById(R.id.top_right_icon).setOnClickListener(new View.OnClickListener() {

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

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Hides the "TransitionScreen" fragment if it exists, then adds the "screen" fragment once or
	 * shows it again when it is already present.
	 */
	private void showScreenSlidingMenu() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment ft = getFragmentManager().findFragmentByTag("TransitionScreen");
		if (ft != null) {
			trans.hide(ft);
		}
		Fragment sf = getFragmentManager().findFragmentByTag("screen");
		if (sf == null) {
			ScreendateFragment screen = new ScreendateFragment();
			screen.setOnScreentListener(new ScreenFragment.ScreenListener() {

				@Override
				public void onScreen(String[] checks) {
					// The checks array is read by position as apr, amount, loanSchedule and
					// loanType, so it must hold at least four entries.
					paraMap.put("apr", checks[0]);
					paraMap.put("amount", checks[1]);
					paraMap.put("loanSchedule", checks[2]);
					paraMap.put("loanType", checks[3]);
					mInvestPullRefresh.doPullRefreshing(true, 500);
				}
			});
			trans.add(R.id.sliding_view, screen, "screen");
		} else {
			trans.show(sf);
		}
		trans.commit();
	}

}
