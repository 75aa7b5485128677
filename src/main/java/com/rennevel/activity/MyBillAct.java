/*
 * Shows the signed-in user's bills as a pull-to-refresh list, page by page, grouped under
 * year-and-month header rows. The first page is requested in onCreate, pull-down reloads from page
 * 1, and pull-up asks for the next page; every reply arrives on financeHand. The handler appends
 * the page's bills to financeData and inserts a null row plus a label in financeGroup wherever the
 * month changes. Both collections are shared with FinancialBilAdapter, so the list redraws after
 * notifyDataSetChanged. Tapping a bill opens its detail screen.
 */
package com.rennevel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rennevel.R;
import com.rennevel.adapter.FinancialBilAdapter;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FinancialBilData;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 帐单
 * 
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class MyBillAct extends BaseActivity2 implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

	// Flattened list rows: every loaded bill, with a null placeholder before the first bill of
	// each new year and month.
	private ArrayList<FinancialBilData> financeData;
	private FinancialBilAdapter financeAdapter;
	public ListView mInvestListView;
	private PullToRefreshListView bill_prlv;
	// Page sent by initdata; starts at 1, is reset by pull-down and is raised by pull-up.
	private int currPage = 1;
	// Header labels keyed by the index of their null row in financeData, so each key must match
	// that row's position.
	private Map<Integer, String> financeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bill_act);
		initview();
		initdata();
	}

	private void initview() {
		financeData = new ArrayList<FinancialBilData>();
		financeGroup = new HashMap<Integer, String>();
		bill_prlv = initPullRefresh(R.id.bill_prlv, this);
		mInvestListView = getListView(bill_prlv);
		mInvestListView.setFadingEdgeLength(0);
		financeAdapter = new FinancialBilAdapter(this, financeData, financeGroup);
		mInvestListView.setAdapter(financeAdapter);
		mInvestListView.setOnItemClickListener(this);
	}

	private void initdata() {
		// Each request carries the current page, fixed filter values of "0" and the user's id; the
		// reply goes to financeHand.
		Map<String, String> mp = DataHandler.getNewParameters("35");
		mp.put("currPage", currPage + "");
		mp.put("payType", "0");
		mp.put("isOverType", "0");
		mp.put("keyType", "0");
		mp.put("id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendListRequest(requen, mp, this, financeHand);
	}

	@Override
	protected void onPreActionBar() {
		setActivityTitle("我的账单");
	}

	public PullToRefreshListView initPullRefresh(int resId,
			PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
		PullToRefreshListView pullRefresh = (PullToRefreshListView) findViewById(resId);
		// Turns on pull-up loading, so reaching the end fires onPullUpToRefresh.
		pullRefresh.setPullLoadEnabled(true);
		pullRefresh.setOnRefreshListener(refreshListener);
		return pullRefresh;
	}

	@SuppressLint("NewApi")
	public ListView getListView(PullToRefreshListView pv) {
		ListView mlv = pv.getRefreshableView();
		mlv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
		mlv.setDividerHeight(1);
		mlv.setSelector(R.drawable.selector_lv_item);
		return mlv;
	}

	private Handler financeHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					List<FinancialBilData> list = JSON.parseArray(job.getJSONArray("list").toString(),
								FinancialBilData.class);
					if (list.size() > 0) {
						Calendar cal = Calendar.getInstance();
						int lastYear, lastMonth;
						// Starting from the last row already shown means a page that continues the
						// same month adds no second header; -1 forces a header before the very
						// first bill.
						if (financeData.size() == 0) {
							lastYear = -1;
							lastMonth = -1;
						} else {
							cal.setTimeInMillis(financeData.get(financeData.size() - 1)
									.getRepayment_time().getTime());
							lastYear = cal.get(Calendar.YEAR);
							// Calendar.MONTH counts from 0, hence the +1 for the label.
							lastMonth = cal.get(Calendar.MONTH) + 1;
						}
						for (int i = 0; i < list.size(); i++) {
							cal.setTimeInMillis(list.get(i).getRepayment_time().getTime());
							int curYear = cal.get(Calendar.YEAR);
							int curMonth = cal.get(Calendar.MONTH) + 1;
							// a null entry marks a month header row
							if (curYear != lastYear || curMonth != lastMonth) {
								// For example, if the last loaded bill is in month 3 and the page
								// holds bills in months 3, 3 and 4, only one header is added,
								// keyed by the index where the month-4 bill lands next.
								financeGroup.put(financeData.size(), curYear + "年" + curMonth + "月");
								financeData.add(null);
								lastYear = curYear;
								lastMonth = curMonth;
							}
							financeData.add(list.get(i));
						}
					}
					int total = job.getInt("totalNum");
					// The total is compared with the number of records, not counting the null
					// header rows.
					int records = 0;
					for (FinancialBilData d : financeData) {
						if (d != null) {
							records++;
						}
					}
					// For example, 10 bills under 2 headers give a list size of 12 but records of
					// 10, so a totalNum of 10 stops further pull-up loads.
					if (total <= records) {
						bill_prlv.setHasMoreData(false);
					}
					financeAdapter.notifyDataSetChanged();
				} else if (currPage > 1) {
					// A non-200 reply undoes the page raise from onPullUpToRefresh, so the next
					// pull-up asks for the same page again.
					currPage--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after success, a non-200 reply or a JSONException, so both refresh
			// indicators are stopped in each of those cases.
			bill_prlv.setLastUpdatedLabel(Utils.getCurDate());
			bill_prlv.onPullDownRefreshComplete();
			bill_prlv.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clearing before the request drops headers too, so the first page starts with no previous
		// month and gets a fresh header.
		financeData.clear();
		financeAdapter.notifyDataSetChanged();
		currPage = 1;
		initdata();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request and is lowered again if the request fails.
		currPage++;
		initdata();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		Bundle extras = new Bundle();
		// A bill with status -7 only shows a short toast; any other opens
		// FinancialBillDetailActivity with the bill's sign value as "billId" and request code 173.
		if (financeData.get(position).getStatus() == -7) {
			ToastManager.showShort(this, "已转出");
		} else {
			it.setClass(this, FinancialBillDetailActivity.class);
			extras.putString("billId", financeData.get(position).getSign() );
			it.putExtras(extras);
			UIManager.startActivityForResult(this, it, 173);
		}
	}

}
