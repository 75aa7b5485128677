/*
 * Shows two pages of pull-to-refresh lists of fund records. The first page is loaded by request
 * "97" with purpose "6", and the second by the same request with purpose "7". Each pull on a list
 * reaches this adapter, which sets that page's refresh flag and page number and calls requestDate.
 * The response then goes to financeHand or borrowHand, which append the records. Wherever the year
 * or month changes they insert a null header row, store its label in the page's group map under
 * that row's index, advance the page counter and redraw through FundsAdapter. Index 0 of listView
 * and currPage belongs to the first page and index 1 to the second.
 */
package com.rennevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.rennevel.R;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FundsRecords;
import com.rennevel.manager.ListViewUtils;
import com.rennevel.manager.Utils;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealRecordPageAdapter extends PagerAdapter implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	private Context context;
	private LayoutInflater layout;
	private RequestQueue requen;
	/**
	 * Filled only by instantiateItem; the handlers and pull callbacks reach a page's view through
	 * its slot here.
	 */
	private PullToRefreshListView[] listView;
	/**
	 * Maps the index of each null header row in incomeData to the month label drawn for it;
	 * expenseGroup does the same for expanseData.
	 */
	private Map<Integer, String> incomeGroup;
	private Map<Integer, String> expenseGroup;

	private List<FundsRecords> incomeData;
	private List<FundsRecords> expanseData;
	/**
	 * Next page number to ask for, per page; a pull-down resets it to 1, and it rises by one only
	 * when a response brings at least one record.
	 */
	private int[] currPage;
	private FundsAdapter expenseAdapter;
	private FundsAdapter incomeAdapter;

	/**
	 * Set by the last pull on the income list, so its next response knows whether to clear the
	 * rows; expenseRefresh does the same for the expense list.
	 */
	private boolean refresh;
	private boolean expenseRefresh;

	public DealRecordPageAdapter(Context mContext, RequestQueue requen) {
		context = mContext;
		layout = LayoutInflater.from(context);
		this.requen = requen;
		listView = new PullToRefreshListView[2];
		currPage = new int[] { 1, 1 };
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position == 0 ? "收入" : "支出";
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view, data list, header map and adapter are all made anew each time the pager builds
		// this page, so rows loaded earlier for the page are not carried over.
		listView[position] = new PullToRefreshListView(context);
		PullToRefreshListView tarView = listView[position];
		tarView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		ListView list = ListViewUtils.getListView(tarView, false, context);
		if (position == 0) {
			incomeGroup = new HashMap<Integer, String>();
			incomeData = new ArrayList<FundsRecords>();
			incomeAdapter = new FundsAdapter(context, incomeData, incomeGroup);
			list.setAdapter(incomeAdapter);
		} else {
			expenseGroup = new HashMap<Integer, String>();
			expanseData = new ArrayList<FundsRecords>();
			expenseAdapter = new FundsAdapter(context, expanseData,
					expenseGroup);
			list.setAdapter(expenseAdapter);
		}
		// Ids 1 and 2 let the shared refresh listener tell the pages apart: the pull callbacks
		// treat id 1 as the first page and any other id as the second.
		list.setId(position + 1);
		tarView.setId(position + 1);
		tarView.setOnRefreshListener(this);
		container.addView(tarView, position);
		tarView.doPullRefreshing(false, 500);
		return tarView;
	}

	/**
	 * Handles responses for the first page. Only code 200 changes the rows, but the update label
	 * and both pull indicators are finished afterwards in every case that reaches the end,
	 * including a JSONException.
	 */
	private Handler financeHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					// A pull-down drops the old rows before the fresh first page is added; a
					// pull-up keeps them and appends.
					if (refresh) {
						incomeData.clear();
					}
					List<FundsRecords> list = JSON.parseArray(
							job.getJSONObject("page").getJSONArray("page")
									.toString(), FundsRecords.class);
					if (list.size() > 0) {
						int lastYear = -1;
						int lastMonth = -1;
						int curYear;
						int curMonth;
						Calendar curr = Calendar.getInstance();
						// Starts the month comparison from the last loaded record, so a page that
						// continues the same month gets no second header; on empty data the -1
						// values force a header before the first record.
						if (incomeData.size() != 0) {
							curr.setTimeInMillis(incomeData.get(
									incomeData.size() - 1).getTime().getTime());
							lastYear = curr.get(Calendar.YEAR);
							// Calendar months count from 0, so one is added for the label.
							lastMonth = curr.get(Calendar.MONTH) + 1;
						}
						for (int i = 0; i < list.size(); i++) {
							curr.setTimeInMillis(list.get(i).getTime()
									.getTime());
							curYear = curr.get(Calendar.YEAR);
							curMonth = curr.get(Calendar.MONTH) + 1;
							// a null entry stands for a month header row
							if (curYear != lastYear || curMonth != lastMonth) {
								// The label is stored under the index the null is about to take:
								// with 5 rows loaded, the label goes under 5, the null sits at 5
								// and the record at 6.
								incomeGroup.put(incomeData.size(), curYear
										+ "年" + curMonth + "月");
								incomeData.add(null);
								lastYear = curYear;
								lastMonth = curMonth;
							}
							incomeData.add(list.get(i));
						}
						// Raised once per non-empty response, so the next pull-up asks for the
						// following page; an empty response leaves it unchanged.
						currPage[0]++;
					}
					int total = job.getJSONObject("page")
							.getInt("totalCount");
					// The null header rows are left out of the count, so paging stops only once
					// every record has been fetched.
					if (total <= recordCount(incomeData)) {
						listView[0].setHasMoreData(false);
					}
					incomeAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached after a non-200 code or a caught JSONException alike, so the list leaves its
			// refreshing state either way.
			listView[0].setLastUpdatedLabel(Utils.getCurDate());
			listView[0].onPullDownRefreshComplete();
			listView[0].onPullUpRefreshComplete();
		};
	};

	/**
	 * Same steps as financeHand for the second page, using expanseData, expenseGroup,
	 * expenseRefresh, currPage[1] and listView[1].
	 */
	private Handler borrowHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 200) {
					JSONObject job = (JSONObject) msg.obj;
					if (expenseRefresh) {
						expanseData.clear();
					}
					List<FundsRecords> list = JSON.parseArray(
							job.getJSONObject("page").getJSONArray("page")
									.toString(), FundsRecords.class);
					if (list.size() > 0) {
						int lastYear = -1;
						int lastMonth = -1;
						Calendar curr = Calendar.getInstance();
						if (expanseData.size() != 0) {
							curr.setTimeInMillis(expanseData.get(
									expanseData.size() - 1).getTime().getTime());
							lastYear = curr.get(Calendar.YEAR);
							lastMonth = curr.get(Calendar.MONTH) + 1;
						}

						int curYear;
						int curMonth;
						for (int i = 0; i < list.size(); i++) {
							curr.setTimeInMillis(list.get(i).getTime()
									.getTime());
							curYear = curr.get(Calendar.YEAR);
							curMonth = curr.get(Calendar.MONTH) + 1;
							// a null entry stands for a month header row
							if (curYear != lastYear || curMonth != lastMonth) {
								expenseGroup.put(expanseData.size(), curYear
										+ "年" + curMonth + "月");
								expanseData.add(null);
								lastYear = curYear;
								lastMonth = curMonth;
							}
							expanseData.add(list.get(i));
						}
						currPage[1]++;
					}
					int total = job.getJSONObject("page")
							.getInt("totalCount");
					if (total <= recordCount(expanseData)) {
						listView[1].setHasMoreData(false);
					}
					expenseAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listView[1].setLastUpdatedLabel(Utils.getCurDate());
			listView[1].onPullDownRefreshComplete();
			listView[1].onPullUpRefreshComplete();
		};
	};

	/**
	 * true picks financeHand, the first page's number and purpose "6". false picks borrowHand and
	 * purpose "7", and overwrites currPage with currPage[1]. The user id comes from
	 * ComAsk.getUser, and the chosen handler receives the response.
	 */
	private void requestDate(boolean bool) {
		Map<String, String> mp = DataHandler.getNewParameters("97");
		mp.put("currPage", currPage[0] + "");
		Handler hand;
		if (bool) {
			hand = financeHand;
			mp.put("purpose", "6");
		} else {
			mp.put("purpose", "7");
			hand = borrowHand;
			mp.put("currPage", currPage[1] + "");
		}
		mp.put("id", ComAsk.getUser(context).getId() + "");
		DataHandler.sendListRequest(requen, mp, context, hand);
	}

	/**
	 * Counts rows that are not header nulls; for example, 10 records spread over two months sit in
	 * 12 rows and give 10.
	 */
	private int recordCount(List<FundsRecords> rows) {
		int n = 0;
		for (FundsRecords r : rows) {
			if (r != null) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down starts over: the flag makes the next response clear the rows, and the page
		// number goes back to 1.
		if (refreshView.getId() == 1) {
			refresh = true;
			currPage[0] = 1;
			requestDate(true);
		} else {
			expenseRefresh = true;
			currPage[1] = 1;
			requestDate(false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (refreshView.getId() == 1) {
			// A pull-up keeps the rows and asks for the page number left by the last non-empty
			// response.
			refresh = false;
			requestDate(true);
		} else {
			expenseRefresh = false;
			requestDate(false);
		}
	}

	/**
	 * Draws one page's rows: a null entry becomes a month header built in code, and any other
	 * entry is inflated from funds_record_list1. The data list and header map are shared with the
	 * outer adapter, which fills them and calls notifyDataSetChanged.
	 */
	private class FundsAdapter extends BaseAdapter {
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat(
				"MM-dd HH:mm:ss");
		private Context context;
		private List<FundsRecords> data;
		private Map<Integer, String> groupData;
		private LayoutInflater layout;
		private String[] mTypes;

		public FundsAdapter(Context ct, List<FundsRecords> data,
				Map<Integer, String> group) {
			this.context = ct;
			this.data = data;
			this.groupData = group;
			layout = LayoutInflater.from(ct);
			mTypes = ct.getResources().getStringArray(
					R.array.transaction_type);
		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<FundsRecords> list) {
			data.addAll(list);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public FundsRecords getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be clicked or selected.
			return getItem(position) == null ? false : true;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (data.get(position) == null) {
				// Header views get no tag, so when one comes back as v for a record row, the tag
				// check below inflates a fresh row instead of casting.
				LinearLayout line = new LinearLayout(context);
				line.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				line.setBackgroundColor(context.getResources().getColor(
						R.color.app_bg));
				line.setPadding(12, 12, 0, 12);
				TextView text = new TextView(context);
				text.setText(groupData.get(position));
				line.addView(text);
				v = line;
			} else {
				ViewHolder vh;
				if (v == null || v.getTag() == null) {
					v = layout.inflate(R.layout.funds_record_list1, null);
					vh = new ViewHolder();
					vh.topAction = (TextView) v
							.findViewById(R.id.funds_action);
					vh.topNumber = (TextView) v
							.findViewById(R.id.funds_number);
					vh.topDate = (TextView) v.findViewById(R.id.funds_date);
					v.setTag(vh);
				} else {
					vh = (ViewHolder) v.getTag();
				}
				// The sign follows the distance of type from 2.5: type 2 or 3 is 0.5 away and gets
				// minus, while type 1 or 4 is 1.5 away and gets plus.
				FundsRecords fd = getItem(position);
				vh.topAction.setText(fd.getName() + "");
				// types 2 and 3 are shown as outgoing, all others as incoming
				vh.topNumber.setText((Math.abs(fd.getType() - 2.5) > 1 ? "+"
						: "-")
						+ "￥"
						+ T.parseDouble(fd.getAmount()));
				// The time shows month, day and clock only; the year is shown by the header row
				// above.
				vh.topDate.setText(longFormat.format(new Date(fd.getTime()
						.getTime())));
			}
			return v;
		}
	}

	private class ViewHolder {
		TextView topAction;
		TextView topNumber;
		TextView topDate;
	}
}
