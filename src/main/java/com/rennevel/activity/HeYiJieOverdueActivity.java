/*
 * Lists repayment items for the signed-in user and lets the user pick one before paying: early
 * repayment when the payType extra is "1", overdue repayment otherwise. Pages come from the server
 * through setRequest: a pull down reloads page 1 into mData, and a pull up appends the next page.
 * The selected row is mirrored in bid_id, money and money_text, first by refreshListen picking row
 * 0 and then by onItemClick. The repay button forwards that selection, together with isOverType
 * and payType, to HeYiJieRepaymentActivity and closes this screen.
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
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.RefundItemAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.HaoYiJieRefundBean;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeYiJieOverdueActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView money_text;
    private LinearLayout select_ll;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    public PullToRefreshListView mInvestPullRefresh;
    public ListView mInvestListView;
    private RequestQueue requen;
    private Map<String, String> paraMap;
    private int currPage = 1;
    public List<HaoYiJieRefundBean> mData;
    // 判断跳转的那个界面进入此界面
    private String isOverType;
    private ArrayList<HashMap<String, String>> allListA;
    private TextView repay_tv;
    /**
     * Amount passed to the repayment screen; it stays "0" until a refresh returns at least one row
     * or a row is tapped.
     */
    private String money = "0";
    private ArrayList<HashMap<String, String>> allList;
    /**
     * Id of the selected item, forwarded as the "id" extra; it is empty until a row is selected.
     */
    private String bid_id = "";
    private HaoYiJieRefundBean jieRefundBean;
    private RefundItemAdapter refundItemAdapter;
    // 1为提前还款，其余为逾期还款
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
        }
        requen = BaseApplication.getInstance().getRequestQueue();
        setContentView(R.layout.activity_overdue);
        // Both extras are kept for the whole life of the screen: they go into every list request
        // and are handed on to the repayment screen.
        isOverType = getIntent().getStringExtra("isOverType");
        payType = getIntent().getStringExtra("payType");
        // equals is called on payType, so the starting Intent must carry a "payType" string; if it
        // is missing, this line throws NullPointerException.
        if (payType.equals("1")) {
            TitleManager.showTitle(this, null, "提前还款", true, 0,
                    R.string.tv_back, 0);
        } else {
            TitleManager.showTitle(this, null, "逾期还款", true, 0,
                    R.string.tv_back, 0);
        }
        money_text = (TextView) findViewById(R.id.money_text);
        repay_tv = (TextView) findViewById(R.id.repay_tv);
        mInvestPullRefresh = (PullToRefreshListView) findViewById(R.id.overdue_prlv);
        select_ll = (LinearLayout) findViewById(R.id.select_ll);
        allList = new ArrayList<HashMap<String, String>>();
        repay_tv.setOnClickListener(this);
        mData = new ArrayList<HaoYiJieRefundBean>();
        allListA = new ArrayList<HashMap<String, String>>();
        mInvestPullRefresh.setOnRefreshListener(this);
        mInvestPullRefresh.setPullLoadEnabled(true);
        mInvestListView = mInvestPullRefresh.getRefreshableView();
        mInvestListView.setDivider(new ColorDrawable(getResources()
                .getColor(R.color.bg_gray_light)));
        mInvestListView.setDividerHeight(10);
        mInvestListView.setVerticalScrollBarEnabled(false);
        refundItemAdapter = new RefundItemAdapter(this, mData);
        mInvestListView.setAdapter(refundItemAdapter);
        jieRefundBean = new HaoYiJieRefundBean();
        mInvestListView.setOnItemClickListener(this);
        requen = Volley.newRequestQueue(this);
        // Starts a refresh from code, so the first page is fetched through onPullDownToRefresh,
        // just as with a manual pull.
        mInvestPullRefresh.doPullRefreshing(true, 300);
    }

    /**
     * Shared by both request kinds, so it stops both the pull-down and the pull-up indicators.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(
                    fa, error);
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
        }
    };

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            mInvestPullRefresh.onPullDownRefreshComplete();
            // Only error -1 counts as success; for any other value the current list and selection
            // stay as they were.
            if (JSONManager.getError(jobj) == -1) {
                JSONArray jArr;
                try {
                    // The array is read before mData is cleared, so a reply without page.page
                    // throws before any rows are dropped, and the list stays as it was.
                    jArr = jobj.getJSONObject("page").getJSONArray("page");
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        mData.add(com.alibaba.fastjson.JSON.parseObject(
                                jArr.get(i).toString(), HaoYiJieRefundBean.class));
                    }
                    // Preselects the first row so the repay button has an id and an amount without
                    // a tap; the amount sent is that row's repayment_amount, while the label shows
                    // its repayment_corpus. With no rows, bid_id and money keep their earlier
                    // values and select_ll keeps its visibility.
                    if (mData.size() > 0) {
                        mData.get(0).setCheck(true);
                        bid_id = mData.get(0).getId();
                        money = mData.get(0).getRepayment_amount();
                        money_text.setText(mData.get(0)
                                .getRepayment_corpus());
                        select_ll.setVisibility(View.VISIBLE);
                    }
                    // A refresh always brings page 1, so the next pull up asks for page 2.
                    currPage = 1;
                    refundItemAdapter.notifyDataSetChanged();
                    mInvestPullRefresh.setPullLoadEnabled(true);
                    mInvestPullRefresh.setLastUpdatedLabel(mDateFormat
                            .format(new Date()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                // Reads the error code directly; if the key is missing, JSONException is caught
                // below and nothing is appended.
                if (response.getInt("error") == -1) {

                    JSONArray jary = response.getJSONObject("page")
                            .getJSONArray("page");
                    if (jary.length() > 0) {
                        // Raised only for a non-empty page, so an empty reply makes the next pull
                        // up ask for the same page again.
                        currPage++;
                        for (int i = 0; i < jary.length(); i++) {
                            HaoYiJieRefundBean refundBean = com.alibaba.fastjson.JSON
                                    .parseObject(jary.getJSONObject(i)
                                            .toString(), HaoYiJieRefundBean.class);
                            // Appended rows keep the check flag they were parsed with, and the
                            // current selection in bid_id and money is not touched here.
                            mData.add(refundBean);

                        }

                        refundItemAdapter.notifyDataSetChanged();

                        // A page size of 20 is assumed. Example: 20 rows after a refresh plus 13
                        // new ones makes currPage 2 and 33 < 40, so loading stops; a full second
                        // page gives 40, and loading stays on.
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
     * The currPage parameter shadows the field, so the caller picks the page and the counter is
     * left alone. The request sends the user id, isOverType, payType, keyType "0" and the page,
     * with a 50000 ms timeout, one retry and a 1.0 backoff.
     */
    private void setRequest(int currPage,
                            Response.Listener<JSONObject> listener) {
        paraMap = DataHandler.getNewParameters("87");
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("isOverType", isOverType);
        paraMap.put("payType", payType);
        paraMap.put("keyType", "0");
        paraMap.put("currPage", "" + currPage);
        JsonObjectRequest request = new JsonObjectRequest(DataHandler
                .getBuildUrl(paraMap), null, listener, errListen);
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));
        requen.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repay_tv:
                Intent repay = new Intent(this,
                        HeYiJieRepaymentActivity.class);
                repay.putExtra("isOverType", isOverType);
                repay.putExtra("payType", payType);
                // 金额
                repay.putExtra("money", "" + money);

                // The selection is passed on as strings; if nothing was ever selected, the values
                // are "0" and "".
                repay.putExtra("id", "" + bid_id);
                startActivity(repay);
                // Closing this screen after starting the repayment screen means going back from
                // there does not return to this list.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one that arrived; the counter itself only moves in
        // loadMoreListen.
        setRequest(currPage + 1, loadMoreListen);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Sets the check flag on the tapped row and clears it on every other row, so only one row
        // is selected. Example: tapping position 2 in a four-row list leaves rows 0, 1 and 3
        // unchecked and row 2 checked.
        for (int i = 0; i < mData.size(); i++) {
            if (position == i) {
                mData.get(i).setCheck(true);
            } else {
                mData.get(i).setCheck(false);
            }
        }
        refundItemAdapter.notifyDataSetChanged();
        // After a tap, the amount forwarded to repayment is the row's repayment_corpus, the same
        // value shown in money_text.
        money = mData.get(position).getRepayment_corpus();
        money_text.setText(mData.get(position)
                .getRepayment_corpus());
        bid_id = mData.get(position).getId();
    }
}
