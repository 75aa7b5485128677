/*
 * Shows the signed-in user's loan records in a pull-to-refresh list, fetched page by page from the
 * server through Volley. A pull down calls setRequest for page 1 with refreshListen, which
 * replaces mData, while a pull up asks for currPage + 1 with loadMoreListen, which appends. Both
 * listeners and the adapter share the one mData list, and currPage only moves once a page has
 * actually arrived. Tapping a row opens a confirmation screen or a details screen, depending on
 * the record's status.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.HeYiJieBorrowingRecordAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.HaoYiJieBorrowRecordBean;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//好易借借款记录页面
public class HeYiJieBorrowingRecordActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private LinearLayout no_record_ll;
    /**
     * Formats the "last updated" label shown after a successful refresh as month-day and 24-hour
     * time.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    public PullToRefreshListView mInvestPullRefresh;
    public ListView mInvestListView;
    private RequestQueue requen;
    private Map<String, String> paraMap;
    /**
     * Number of the last page merged into mData; a refresh resets it to 1 and each non-empty
     * load-more page raises it by one.
     */
    private int currPage = 1;
    private boolean flag = true;
    /**
     * The adapter holds this same list instance, so rows are changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    public List<HaoYiJieBorrowRecordBean> mData;
    /**
     * Scratch holder for the bean just parsed; it is overwritten for every row, and only its
     * addition to mData matters.
     */
    private HaoYiJieBorrowRecordBean borrowRecordBean;
    private HeYiJieBorrowingRecordAdapter borrowingRecordAdapter;
    private String bidId;
    private String accoumt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.hyj_borrowing_record_activity);
        TitleManager.showTitle(this, null, "借款记录", true, 0, R.string.tv_back, 0);
        no_record_ll = (LinearLayout) findViewById(R.id.no_record_ll);
        requen = Volley.newRequestQueue(this);
        mData = new ArrayList<>();
        borrowingRecordAdapter = new HeYiJieBorrowingRecordAdapter(this, mData);
        mInvestPullRefresh = (PullToRefreshListView) findViewById(R.id.overdue_prlv);
        mInvestPullRefresh.setOnRefreshListener(this);
        mInvestPullRefresh.setPullLoadEnabled(true);
        mInvestListView = mInvestPullRefresh.getRefreshableView();
        mInvestListView.setDivider(new ColorDrawable(getResources()
                .getColor(R.color.bg_gray_light)));
        mInvestListView.setDividerHeight(0);
        mInvestListView.setVerticalScrollBarEnabled(false);
        mInvestListView.setOnItemClickListener(this);
        mInvestListView.setAdapter(borrowingRecordAdapter);
        // Starts a refresh from code, so the first page is fetched through onPullDownToRefresh,
        // the same path as a manual pull, instead of by calling setRequest here.
        mInvestPullRefresh.doPullRefreshing(true, 300);
    }

    /**
     * One error listener serves both request kinds, so it ends both the pull-down and the pull-up
     * indicator; otherwise whichever spinner was running would stay visible after a network
     * failure.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
        }
    };

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            mInvestPullRefresh.onPullDownRefreshComplete();
            // Only an error value of -1 is handled as success; any other value leaves mData and
            // the list unchanged, and only the pull-down indicator is stopped.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    mData.clear();
                    // Each element of the org.json "list" array is turned back into JSON text and
                    // then parsed by fastjson into a HaoYiJieBorrowRecordBean.
                    int len = jobj.getJSONArray("list").length();
                    if (len > 0) { //数组里数据大于0
                        for (int i = 0; i < len; i++) {   //循环数组数据
                            borrowRecordBean = com.alibaba.fastjson.JSON
                                    .parseObject(jobj.getJSONArray("list")
                                            .get(i).toString(), HaoYiJieBorrowRecordBean.class);
                            mData.add(borrowRecordBean);
                        }
                        // A refresh always brings page 1, so the counter goes back to 1 and the
                        // next pull up asks for page 2.
                        currPage = 1;

                        borrowingRecordAdapter.notifyDataSetChanged();

                        mInvestPullRefresh.setPullLoadEnabled(true);
                        mInvestPullRefresh.setLastUpdatedLabel(mDateFormat
                                .format(new Date()));
                    }

                    // An empty first page shows the no-record hint, and the list is then empty
                    // because mData was cleared above.
                    if (len <= 0) {
                        no_record_ll.setVisibility(View.VISIBLE);   //无记录时显示提示视图
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws partway through, so the list shows whatever
                    // rows were added after the clear instead of stale data.
                    borrowingRecordAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                // Reads "error" directly; a response without that key raises JSONException, which
                // is caught below and leaves the list as it was.
                if (response.getInt("error") == -1) {
                    int len = response.getJSONArray("list").length();
                    if (len > 0) {
                        // The counter only advances for a non-empty page, so an empty reply makes
                        // the next pull up ask for the same page number again.
                        currPage++;
                        for (int i = 0; i < len; i++) {
                            borrowRecordBean = com.alibaba.fastjson.JSON
                                    .parseObject(response.getJSONArray("list")
                                            .get(i).toString(), HaoYiJieBorrowRecordBean.class);
                            mData.add(borrowRecordBean);
                        }
                        borrowingRecordAdapter.notifyDataSetChanged();
                        // Assumes 20 rows per page: when fewer than currPage × 20 rows are loaded,
                        // the last page was short and loading is switched off. Example: 20 rows
                        // after a refresh plus a second page of 7 gives currPage 2 and 27 < 40, so
                        // no more; a full second page gives 40, which is not below 40, so loading
                        // stays on.
                        if (mData.size() < currPage * 20) {
                            mInvestPullRefresh.setHasMoreData(false);
                            mInvestPullRefresh.onPullUpRefreshComplete();
                        } else {
                            mInvestPullRefresh.setHasMoreData(true);
                            mInvestPullRefresh.onPullUpRefreshComplete();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The currPage parameter shadows the field, so callers choose the page and this method never
     * changes the counter. The request carries the signed-in user's id and the page number. Volley
     * waits up to 50000 ms and retries once, and the 1.0 backoff multiplier keeps the same timeout
     * for that retry.
     */
    private void setRequest(int currPage,
                            Response.Listener<JSONObject> listener) {
        paraMap = DataHandler.getNewParameters("207");
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("currPage", "" + currPage);
        JsonObjectRequest request = new JsonObjectRequest(DataHandler
                .getBuildUrl(paraMap), null, listener, errListen);
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        requen.add(request);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one that arrived; currPage itself is only raised in
        // loadMoreListen once that page has rows.
        setRequest(currPage + 1, loadMoreListen);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into mData.
        bidId = mData.get(position).getId();
        accoumt = mData.get(position).getAmount();
        // Status "-11" opens the confirmation screen, statuses "0" and "-5" open nothing, and any
        // other status opens the details screen. Both screens receive the record id as "bidId" and
        // its amount under the extra key "accoumt", so keep that key spelling when changing either
        // side.
        if (mData.get(position).getStatus().equals("-11")) {    //跳转确认界面
            Intent item = new Intent(this, HaoYiJieBorrowingSureActivity.class);
            item.putExtra("bidId", bidId);
            item.putExtra("accoumt", accoumt);
            startActivity(item);
        } else if (!mData.get(position).getStatus().equals("0") && !mData.get(position).getStatus().equals("-5")) {
            Intent item = new Intent(this, HaoYiJieBorrowingDetailsActivity.class);    //跳转详情界面
            item.putExtra("bidId", bidId);
            item.putExtra("accoumt", accoumt);
            startActivity(item);
        }
    }
}
