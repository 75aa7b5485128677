/*
 * Shows a paged, pull-to-refresh list of payment rows fetched from the server as JSON, asking for
 * payType "2". A pull-down, the host activity's creation, the page becoming visible, or an OK
 * result for request 170 each lead to a page-1 request whose reply refreshListen uses to replace
 * mData. A pull-up asks for page currPage + 1, and loadMoreListen appends that reply to mData.
 * Both listeners share mData, currPage and the pull view, and errListen ends both pull animations
 * on failure. Tapping a row opens a bill detail screen unless the row's status is -7.
 */
package com.rennevel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.FinancialBillDetailActivity;
import com.rennevel.adapter.PaymentAdapter1;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.entity.PaymentBean01;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class NewPaymentFragment01 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Kept across onCreateView calls so that a recreated fragment view reuses the inflated list,
     * its rows and its adapter instead of inflating again.
     */
    private View view;
    private Map<String, String> paraMap;
    private Invest invest;
    /**
     * The adapter is given this list at construction; the listeners change it in place and then
     * call notifyDataSetChanged, so it must not be reassigned.
     */
    public List<PaymentBean01> mData;
    public ListView mInvestListView;
    public PullToRefreshListView mInvestPullRefresh;
    public PaymentAdapter1 paymentAdapter1;
    private RequestQueue requen;
    private SlidingMenu sm;
    private String TAG = "NewPaymentFragment01";
    /**
     * Last page loaded successfully: starts at 1, is reset to 1 by every successful refresh, and
     * is advanced only by a non-empty load-more page.
     */
    private int currPage = 1;
    private PaymentBean01 myFinabcuak02;
    private RelativeLayout rr_text;

    public NewPaymentFragment01() {
    }

    /**
     * Registered in onAttach and unregistered in onDetach; its onReceive does nothing.
     */
    public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Formats the last-updated label as month-day hour:minute, with no year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first call inflates and wires everything; later calls return the same view, so rows
        // and scroll position survive.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_payment2, container, false);

            rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);

            mInvestPullRefresh = (PullToRefreshListView) view.findViewById(R.id.my_pay_prlv);
            mInvestPullRefresh.setOnRefreshListener(this);
            mInvestPullRefresh.setPullLoadEnabled(true);
            mInvestListView = mInvestPullRefresh.getRefreshableView();
            mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
            mInvestListView.setDividerHeight(10);
            mInvestListView.setVerticalScrollBarEnabled(false);
            mData = new ArrayList<PaymentBean01>();
            mInvestListView.setOnItemClickListener(this);
            paymentAdapter1 = new PaymentAdapter1(fa, mData, 2);
            mInvestListView.setAdapter(paymentAdapter1);

        } else {
            // A reused view may still sit in the container of the earlier view, and Android throws
            // IllegalStateException when a view that has a parent is added again, so it is
            // detached first.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();

        // Must stay paired with the unregisterReceiver call in onDetach.
        getActivity().registerReceiver(refreshInvestReceiver, intentFilter);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // may be called before the view exists
        if (isVisibleToUser && mInvestPullRefresh != null) {
            // Each time the page becomes visible, a pull-down refresh is requested again, so the
            // list is reloaded from page 1 rather than kept.
            mInvestPullRefresh.doPullRefreshing(true, 300);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this relies on the registration in onAttach.
        getActivity().unregisterReceiver(refreshInvestReceiver);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView always runs before onActivityCreated, so mInvestPullRefresh is set here;
        // this starts the first load.
        mInvestPullRefresh.doPullRefreshing(true, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 170 reloads page 1; other codes and cancelled
        // results leave the list as it is.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 170:
                    setRequest(1, refreshListen);
                    break;
            }
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    public void init() {
        // setRequest adds every request to requen, so this must run before the first load.
        requen = BaseApplication.getInstance().getRequestQueue();
        super.init();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Page 1 goes to refreshListen, which replaces the rows instead of appending.
        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Asks for the page after the last one loaded. currPage changes only when that page
        // arrives non-empty, so a failed or empty load repeats the same number next time; after a
        // refresh currPage is 1, this asks for page 2, and a non-empty reply moves currPage to 2.
        setRequest(currPage + 1, loadMoreListen);
    }

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // Ends the pull-down animation before any check, so the gesture finishes even when the
            // reply is rejected or fails to parse.
            mInvestPullRefresh.onPullDownRefreshComplete();

            // Only a reply for which JSONManager.getError returns -1 changes the list; any other
            // value leaves the old rows on screen.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    JSONArray jArr = jobj.getJSONArray("list");
                    // Cleared only after "list" has been read, so a reply without that key throws
                    // before the old rows are dropped.
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        // Each element is turned back into JSON text and bound by fastjson into a
                        // PaymentBean01.
                        mData.add(JSON.parseObject(jArr.get(i).toString(), PaymentBean01.class));

                    }

                    // An empty first page shows the rr_text layout in place of rows.
                    if (mData.size() <= 0) {
                        rr_text.setVisibility(View.VISIBLE);
                    }
                    // A refresh restarts paging, so the next pull-up asks for page 2.
                    currPage = 1;

                    paymentAdapter1.notifyDataSetChanged();

                    // Turns pull-up back on, since loadMoreListen switches it off once every row
                    // has been loaded.
                    mInvestPullRefresh.setPullLoadEnabled(true);

                    mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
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
                // "error" and "totalNum" are read directly: a missing key makes getInt throw,
                // which is caught below with the list unchanged, and an error other than -1 or a
                // totalNum of 0 skips the page.
                if ((response.getInt("error") == -1) && (response.getInt("totalNum") > 0)) {
                    JSONArray jary = response.getJSONArray("list");
                    // An empty page neither advances currPage nor changes the pull-up state.
                    if (jary.length() > 0) {
                        currPage++;
                        for (int j = 0; j < jary.length(); j++) {
                            PaymentBean01 payment = (PaymentBean01) JSON.parseObject(jary.getJSONObject(j).toString(), PaymentBean01.class);
                            mData.add(payment);
                        }
                        paymentAdapter1.notifyDataSetChanged();

                        // With totalNum 25 and pages of 10 rows, mData holds 20 after page 2,
                        // which is less than 25, so more data remains; after page 3 it holds 25,
                        // so pull-up is disabled until the next refresh.
                        if (mData.size() < response.getInt("totalNum")) {
                            mInvestPullRefresh.setHasMoreData(true);
                            mInvestPullRefresh.onPullUpRefreshComplete();
                        } else {
                            mInvestPullRefresh.setHasMoreData(false);
                            mInvestPullRefresh.onPullUpRefreshComplete();
                            mInvestPullRefresh.setPullLoadEnabled(false);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The parameter currPage shadows the field: it is only the page number sent, and this method
     * never changes the field.
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
        paraMap = DataHandler.getNewParameters("35");
        // getUser_2() must return a user here, or this line throws NullPointerException.
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("isOverType", "0");
        paraMap.put("payType", "2");
        paraMap.put("key", "");//关键字
        paraMap.put("keyType", "0");
        paraMap.put("currPage", "" + currPage);

        // The parameters go into the URL built by DataHandler.getBuildUrl, and with a null request
        // body Volley's JsonObjectRequest sends a GET.
        JsonObjectRequest jrequest = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, errListen);

        // Volley's DefaultRetryPolicy with a 50000 ms timeout, one retry and backoff multiplier 1:
        // the retry gets 50000 + 50000 × 1 = 100000 ms.
        jrequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));

        requen.add(jrequest);

    }

    /**
     * Serves both refresh and load-more requests and cannot tell which one failed, so it ends both
     * pull animations.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent it = new Intent();
        Bundle extras = new Bundle();
        // position indexes mData directly; a row with status -7 only shows a short toast and opens
        // nothing.
        if (mData.get(position).getStatus() == -7) {
            ToastManager.showShort(getActivity(), "已转出");
        } else {
            it.setClass(getActivity(), FinancialBillDetailActivity.class);
            extras.putString("billId", mData.get(position).getSign());
            it.putExtras(extras);
            // Opens the detail screen for the row's getSign() value with request code 173 through
            // UIManager.
            UIManager.startActivityForResult(getActivity(), it, 173);
        }


    }

}
