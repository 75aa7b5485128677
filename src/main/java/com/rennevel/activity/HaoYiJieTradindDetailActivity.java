/*
 * Shows the user's records from endpoint 97 (type 0) in a pull-to-refresh list, one page per
 * request. Pull-down asks for page 1 and replaces the list through refreshListen. Pull-up asks for
 * currPage + 1 and appends through loadMoreListen, which advances currPage only when rows arrive.
 * Both listeners change mData, which the adapter shares, and each ends its own refresh state,
 * while a network error ends both. The first load is started from onCreate by asking the list to
 * refresh itself.
 */
package com.rennevel.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.HaoYiJieTradindDetailAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.FundsRecords;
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

public class HaoYiJieTradindDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public List<FundsRecords> mData;
    public PullToRefreshListView mInvestPullRefresh;
    public ListView mInvestListView;

    private HaoYiJieTradindDetailAdapter detailAdapter;
    private FundsRecords fundsRecords;

    private RequestQueue requen;
    private Map<String, String> paraMap;
    private LinearLayout no_record_ll;
    /**
     * Last page loaded; a non-empty refresh resets it to 1 and each non-empty load-more page
     * raises it by one.
     */
    private int currPage = 1;

    /**
     * Month-day hour:minute text for the last-updated label, set only after a non-empty refresh.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and up the window draws the status bar, coloured to match this screen.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
        }
        setContentView(R.layout.haoyijie_trading_detail_activity);

        TitleManager.showTitle(HaoYiJieTradindDetailActivity.this, null, "交易明细", true, 0, R.string.tv_back, 0);
        no_record_ll = (LinearLayout) findViewById(R.id.no_record_ll);

        mData = new ArrayList<FundsRecords>();
        // The adapter holds this same list object, so the listeners change mData in place and then
        // call notifyDataSetChanged instead of replacing it.
        detailAdapter = new HaoYiJieTradindDetailAdapter(this, mData);
        mInvestPullRefresh = (PullToRefreshListView) findViewById(R.id.list_view);
        mInvestPullRefresh.setOnRefreshListener(this);
        mInvestPullRefresh.setPullLoadEnabled(true);

        mInvestListView = mInvestPullRefresh.getRefreshableView();
        mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
        mInvestListView.setDividerHeight(0);
        mInvestListView.setVerticalScrollBarEnabled(false);
        mInvestListView.setOnItemClickListener(this);
        mInvestListView.setAdapter(detailAdapter);

        // This screen builds its own Volley queue rather than using the application's queue.
        requen = Volley.newRequestQueue(this);
        // Asks the list to start a pull-down refresh itself, so the first page is requested
        // without a user gesture.
        mInvestPullRefresh.doPullRefreshing(true, 300);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        setRequest(1, refreshListen);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after currPage; the field is not changed until loadMoreListen receives
        // rows, so a failed or empty page can be asked for again.
        setRequest(currPage + 1, loadMoreListen);

    }

    /**
     * The currPage parameter shadows the field and is only sent to the server. The parameter map
     * is rebuilt on every call, with the id read from the application user at call time.
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        paraMap = DataHandler.getNewParameters("97");
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("type", "0");
        paraMap.put("currPage", "" + currPage);
        JsonObjectRequest request2 = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
                errListen);
        request2.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request2);
    }

    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
            // Both completions are called because this listener serves pull-down and pull-up
            // requests alike.
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
        }
    };

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {
            Log.e("97接口", "1111" + jobj.toString());
            // The pull-down state ends before the reply is checked, so it also ends when the
            // server reports an error.
            mInvestPullRefresh.onPullDownRefreshComplete();
            if (JSONManager.getError(jobj) == -1) {
                try {
                    // The list is cleared and redrawn first, so a reply whose list fails to parse
                    // leaves an empty list rather than stale rows.
                    mData.clear();
                    detailAdapter.notifyDataSetChanged();
                    int len = jobj.getJSONArray("list").length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            fundsRecords = JSON.parseObject(jobj.getJSONArray("list").get(i).toString(),
                                    FundsRecords.class);
                            mData.add(fundsRecords);
                        }
                        currPage = 1;
                        detailAdapter.notifyDataSetChanged();
                        mInvestPullRefresh.setPullLoadEnabled(true);
                        mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
                    }
                    // An empty first page shows the no-record view and leaves currPage unchanged.
                    if (len <= 0) {
                        no_record_ll.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        };
    };

    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject response) {
            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                // Reads the error code directly; a missing "error" key throws JSONException, which
                // is only printed.
                if (response.getInt("error") == -1) {
                    int len = response.getJSONArray("list").length();
                    // An empty page changes neither currPage nor the has-more flag.
                    if (len > 0) {
                        currPage++;
                        for (int i = 0; i < len; i++) {
                            fundsRecords = JSON.parseObject(response.getJSONArray("list").get(i).toString(),
                                    FundsRecords.class);
                            mData.add(fundsRecords);

                        }

                        // Two full pages give 40 rows with currPage 2, so 40 < 40 fails and
                        // loading stays enabled; a third page of 5 rows makes 45 < 60, so has-more
                        // is turned off.
                        detailAdapter.notifyDataSetChanged();
                        // 20 records per page; a short page means nothing more to load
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
}
