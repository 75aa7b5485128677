/*
 * Supplies a two-page ViewPager of pull-to-refresh lists, with finance bills on page 0 and borrow
 * bills on page 1, and loads each list page by page over Volley. instantiateItem builds a list,
 * gives it id position + 1 and registers this object for pulls and item clicks. A pull calls
 * requestDate, whose reply arrives at financeHand or borrowHand. Each handler parses the JSON,
 * inserts a null header row whenever the repayment month changes, records that row's month label
 * by index in the group map and advances that page's counter. The data lists and group maps are
 * shared with the row adapters, which draw the null rows as month headers.
 */
package com.rennevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.rennevel.activity.BorrowBillDetailActivity;
import com.rennevel.activity.FinancialBillDetailActivity;
import com.rennevel.engine.ComAsk;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BorrowBill;
import com.rennevel.entity.FinancialBilData;
import com.rennevel.manager.ListViewUtils;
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

public class BillPageAdapter extends PagerAdapter implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Indexed by page position and filled by instantiateItem, so the handlers and
     * refreshBorrowPage need that page to be built first.
     */
    private PullToRefreshListView[] listView;
    private LayoutInflater layout;
    /**
     * Next page number to request for each list, starting at 1. A pull-down resets it to 1, and a
     * reply advances it only when it returned at least one row, so an empty page is asked for
     * again on the next pull-up.
     */
    private int[] currPage;
    /**
     * Maps the row index of each null header entry in financeData to its month label. The map is
     * not cleared on refresh; each new header overwrites its own index, and only indices that hold
     * null are read.
     */
    private Map<Integer, String> financeGroup;
    private List<FinancialBilData> financeData;
    private FinancialBilAdapter financeAdapter;
    private BorrowBillAdapter borrowAdapter;
    private Map<Integer, String> borrowGroup;
    private List<BorrowBill> borrowData;
    /**
     * Volley queue that DataHandler.sendListRequest sends every list request through.
     */
    private RequestQueue requen;
    /**
     * When true, the next finance response clears the finance data before appending; borrowRefresh
     * does the same for the borrow list. Each is set by every pull on its own list.
     */
    private boolean refresh;
    private boolean borrowRefresh;

    /**
     * Only the arrays are set up here; the data lists, group maps and row adapters are created in
     * instantiateItem.
     */
    public BillPageAdapter(Context mContext, RequestQueue requen) {
        context = mContext;
        layout = LayoutInflater.from(context);
        this.requen = requen;
        listView = new PullToRefreshListView[2];
        currPage = new int[]{1, 1};
    }

    @Override
    public int getCount() {
        // Position 0 is the finance page and position 1 the borrow page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new list view, and below it new data lists, are made each time the page is
        // instantiated, replacing the ones the handlers write into.
        listView[position] = new PullToRefreshListView(context);
        PullToRefreshListView tarView = listView[position];

        tarView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ListView list = ListViewUtils.getListView(tarView, false, context);

        if (position == 0) {
            financeData = new ArrayList<FinancialBilData>();
            financeGroup = new HashMap<Integer, String>();
            financeAdapter = new FinancialBilAdapter(context, financeData, financeGroup);
            list.setAdapter(financeAdapter);
        } else {
            borrowData = new ArrayList<BorrowBill>();
            borrowGroup = new HashMap<Integer, String>();
            borrowAdapter = new BorrowBillAdapter(context, borrowData, borrowGroup);
            list.setAdapter(borrowAdapter);
        }
        // Ids 1 and 2 are how the pull callbacks and onItemClick tell the finance list from the
        // borrow list. Both the wrapper and the inner list carry the id because the refresh
        // callback receives the wrapper and the click callback receives the inner list.
        list.setId(position + 1);
        list.setOnItemClickListener(this);
        tarView.setId(position + 1);
        tarView.setOnRefreshListener(this);
        // Added at index position, so page 0 comes before page 1 in the container.
        container.addView(tarView, position);
        // Starts a pull-down refresh at once, which runs onPullDownToRefresh and requests page 1
        // for this list.
        tarView.doPullRefreshing(true, 0);
        return tarView;
    }

    /**
     * When bool is true, the finance request is built from currPage[0] and the reply goes to
     * financeHand. When it is false, OPT and currPage are overwritten with the borrow values and
     * the reply goes to borrowHand. The other filters are fixed at 0, and the user id comes from
     * ComAsk.getUser.
     */
    private void requestDate(boolean bool) {
        Map<String, String> mp = DataHandler.getNewParameters("35");
        mp.put("currPage", currPage[0] + "");
        Handler hand = financeHand;
        if (!bool) {
            mp.put("OPT", "87");
            hand = borrowHand;
            mp.put("currPage", currPage[1] + "");
        }
        mp.put("payType", "0");
        mp.put("isOverType", "0");
        mp.put("keyType", "0");
        mp.put("id", ComAsk.getUser(context).getId()
                + "");
        DataHandler.sendListRequest(requen, mp, context, hand);
    }

    /**
     * A pull-down restarts from page 1 and flags the next reply to replace the list rather than
     * add to it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getId() == 1) {
            refresh = true;
            currPage[0] = 1;
            requestDate(true);
        } else {
            borrowRefresh = true;
            currPage[1] = 1;
            requestDate(false);
        }
    }

    /**
     * A pull-up keeps the page counter, so it asks for the page after the last non-empty reply and
     * appends that page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.getId() == 1) {
            refresh = false;
            requestDate(true);
        } else {
            borrowRefresh = false;
            requestDate(false);
        }
    }

    /**
     * Runs on the thread whose Looper created it, so it can touch the views directly. A what of
     * 200 marks a successful reply whose obj is the JSON body; any other value skips straight to
     * stopping the refresh indicators.
     */
    private Handler financeHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 200) {
                    JSONObject job = (JSONObject) msg.obj;
                    if (refresh)
                        financeData.clear();

                    List<FinancialBilData> list = JSON.parseArray(job.getJSONArray("list").toString(), FinancialBilData.class);
                    if (list.size() > 0) {
                        Calendar cal = Calendar.getInstance();
                        int tempYear;
                        int tempMonth;
                        int curYear;
                        int curMonth;
                        // An empty list uses -1/-1, so the first row always opens a header.
                        // Otherwise the month of the last stored row is the baseline, so a page
                        // that continues the same month adds no new header.
                        if (financeData.size() == 0) {
                            tempYear = -1;
                            tempMonth = -1;
                        } else {
                            cal.setTimeInMillis(financeData.get(financeData
                                    .size() - 1).getRepayment_time().getTime());
                            tempYear = cal.get(Calendar.YEAR);
                            tempMonth = cal.get(Calendar.MONTH) + 1;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            cal.setTimeInMillis(list.get(i).getRepayment_time().getTime());
                            curYear = cal.get(Calendar.YEAR);
                            curMonth = cal.get(Calendar.MONTH) + 1;
                            // Example: the last stored row is in month 3 and the new page holds
                            // months 3, 3, 4. No header goes before the two month-3 rows. Before
                            // the month-4 row, a null row is added at the current size, and that
                            // index is mapped to the label.
                            if (curYear != tempYear || curMonth != tempMonth) {
                                financeGroup.put(financeData.size(), curYear
                                        + "年" + curMonth + "月");
                                financeData.add(null);
                                tempYear = curYear;
                                tempMonth = curMonth;
                            }
                            financeData.add(list.get(i));
                        }
                        currPage[0]++;
                    }

                    // Example: with totalNum 25 and 25 real rows stored (28 rows counting 3
                    // headers), further pull-up loading is turned off.
                    int total = job.getInt("totalNum");
                    // Only real items are compared with totalNum; the null header rows are skipped.
                    if (total <= countItems(financeData)) {
                        listView[0].setHasMoreData(false);
                    }
                    financeAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after a success, after a non-200 message and after a caught JSONException, so
            // the pull indicators stop in each of these cases and the label shows the current
            // time.
            listView[0].setLastUpdatedLabel(Utils.getCurDate());
            listView[0].onPullDownRefreshComplete();
            listView[0].onPullUpRefreshComplete();
        }
    };

    /**
     * Same flow as financeHand but for page 1, except that the rows sit under page.page in the
     * reply.
     */
    private Handler borrowHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 200) {
                    JSONObject job = (JSONObject) msg.obj;
                    if (borrowRefresh)
                        borrowData.clear();
                    List<BorrowBill> list = JSON.parseArray(job.getJSONObject(
                            "page").getJSONArray("page").toString(), BorrowBill.class);
                    if (list.size() > 0) {
                        Calendar cal = Calendar.getInstance();
                        int tempYear;
                        int tempMonth;
                        int curYear;
                        int curMonth;
                        if (borrowData.size() == 0) {
                            tempYear = -1;
                            tempMonth = -1;
                        } else {
                            cal.setTimeInMillis(borrowData.get(borrowData
                                    .size() - 1).getRepayment_time().getTime());
                            tempYear = cal.get(Calendar.YEAR);
                            tempMonth = cal.get(Calendar.MONTH) + 1;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            cal.setTimeInMillis(list.get(i).getRepayment_time().getTime());
                            curYear = cal.get(Calendar.YEAR);
                            curMonth = cal.get(Calendar.MONTH) + 1;
                            if (curYear != tempYear || curMonth != tempMonth) {
                                borrowGroup.put(borrowData.size(), curYear
                                        + "年" + curMonth + "月");
                                borrowData.add(null);
                                tempYear = curYear;
                                tempMonth = curMonth;
                            }
                            borrowData.add(list.get(i));
                        }
                        currPage[1]++;
                    }

                    int total = job.getInt("totalNum");
                    // Header rows are skipped in the count, as in the finance list.
                    if (total <= countItems(borrowData))
                        listView[1].setHasMoreData(false);
                    borrowAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listView[1].setLastUpdatedLabel(Utils.getCurDate());
            listView[1].onPullDownRefreshComplete();
            listView[1].onPullUpRefreshComplete();
        }
    };

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "理财" : "借款";
    }

    /**
     * Opens the detail screen for the tapped row and passes its sign as billId; borrow rows also
     * pass their status. The result returns under request code 173, so context must be an
     * Activity. position indexes the data list directly, and that list includes the header rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent it = new Intent();
        Bundle extras = new Bundle();
        if (parent.getId() == 1) {
            // A finance row with status -7 only shows a short toast and does not open the detail
            // screen.
            if (financeData.get(position).getStatus() == -7) {
                ToastManager.showShort(context, "已转出");
                return;
            }
            it.setClass(context, FinancialBillDetailActivity.class);
            extras.putString("billId", financeData.get(position).getSign());
        } else {
            it.setClass(context, BorrowBillDetailActivity.class);
            extras.putString("billId", borrowData.get(position).getSign());
            extras.putString("status", borrowData.get(position).getStatus());
        }
        it.putExtras(extras);
        UIManager.startActivityForResult((Activity) context, it, 173);
    }

    /**
     * Counts only the non-null entries, which are the real bills.
     */
    private static int countItems(List<?> rows) {
        int n = 0;
        for (Object row : rows) {
            if (row != null)
                n++;
        }
        return n;
    }

    /**
     * Reruns the pull-down load of the borrow page; listView[1] must already exist.
     */
    public void refreshBorrowPage() {
        listView[1].doPullRefreshing(true, 0);
    }

}
