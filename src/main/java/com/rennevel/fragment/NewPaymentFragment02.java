/*
 * Shows a paged, pull-to-refresh list of payment rows from the server, asking for payType "1" and
 * rendering them with adapter mode 1. The first load is requested when the host activity is
 * created; a later pull-down, or an OK result for request 170, reloads page 1 through
 * refreshListen, which replaces mData. A pull-up asks for page currPage + 1 through
 * loadMoreListen, which appends. mData, currPage and the pull view are shared by these listeners
 * and errListen. Tapping a row opens a bill detail screen unless its status is -7.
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
public class NewPaymentFragment02 extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Reused by later onCreateView calls so that the list, adapter and loaded rows outlive a
     * destroyed fragment view.
     */
    private View view;
    private Map<String, String> paraMap;
    private Invest invest;
    /**
     * Handed to the adapter when it is built; it is changed only in place and each change is
     * followed by notifyDataSetChanged.
     */
    public List<PaymentBean01> mData;
    public ListView mInvestListView;
    public PullToRefreshListView mInvestPullRefresh;
    public PaymentAdapter1 paymentAdapter1;
    private RequestQueue requen;
    private SlidingMenu sm;
    private PaymentBean01 myFinabcuak01;
    private String TAG = "NewPaymentFragment02";
    /**
     * Highest page loaded so far: set to 1 by each successful refresh and raised by one only when
     * a load-more page brings rows.
     */
    private int currPage = 1;
    private RelativeLayout rr_text;

    public NewPaymentFragment02() {
    }

    /**
     * Its onReceive is empty; onAttach registers it and onDetach removes it.
     */
    public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Produces the last-updated text as month-day hour:minute without a year.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are found and listeners attached only on the first call; later calls hand back the
        // cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_payment, container, false);
            rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);

            mInvestPullRefresh = (PullToRefreshListView) view.findViewById(R.id.my_invest_prlv);
            mInvestPullRefresh.setOnRefreshListener(this);
            mInvestPullRefresh.setPullLoadEnabled(true);
            mInvestListView = mInvestPullRefresh.getRefreshableView();
            mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
            mInvestListView.setDividerHeight(10);
            mInvestListView.setVerticalScrollBarEnabled(false);
            mData = new ArrayList<PaymentBean01>();
            paymentAdapter1 = new PaymentAdapter1(fa, mData, 1);
            mInvestListView.setAdapter(paymentAdapter1);

            myFinabcuak01 = new PaymentBean01();
            mInvestListView.setOnItemClickListener(this);
        } else {
            // A cached view can still belong to the previous container; adding a view that already
            // has a parent throws IllegalStateException, so it is removed first.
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

        // Paired with unregisterReceiver in onDetach.
        getActivity().registerReceiver(refreshInvestReceiver, intentFilter);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this depends on onAttach having registered it.
        getActivity().unregisterReceiver(refreshInvestReceiver);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the pull view exists; this requests the first pull-down
        // load.
        mInvestPullRefresh.doPullRefreshing(true, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK, or any request code other than 170, leaves the list
        // untouched.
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
        // Every setRequest call adds to requen, so this has to happen before the first load.
        requen = BaseApplication.getInstance().getRequestQueue();
        super.init();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests page 1 for refreshListen, which replaces the current rows.
        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Requests one page past the last loaded. currPage moves only when that page comes back
        // non-empty, so after an error the same page is asked for again; with currPage 3 this
        // sends page 4.
        setRequest(currPage + 1, loadMoreListen);
    }

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // Closes the pull-down animation whatever the reply holds, including a rejected or
            // unparsable one.
            mInvestPullRefresh.onPullDownRefreshComplete();

            // Rows are replaced only when JSONManager.getError gives -1; otherwise the previous
            // rows remain.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    JSONArray jArr = jobj.getJSONArray("list");
                    // getJSONArray runs first and throws when "list" is missing, so such a reply
                    // never empties the list.
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        // fastjson rebinds each element's JSON text into a PaymentBean01.
                        mData.add(JSON.parseObject(jArr.get(i).toString(), PaymentBean01.class));

                    }

                    // With no rows, the rr_text layout becomes visible.
                    if (mData.size() <= 0) {
                        rr_text.setVisibility(View.VISIBLE);
                    }
                    // Restarts paging, so the following pull-up asks for page 2.
                    currPage = 1;

                    paymentAdapter1.notifyDataSetChanged();

                    // Restores pull-up in case loadMoreListen disabled it after the final page.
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
                // getInt throws when "error" or "totalNum" is absent, which the catch below
                // absorbs without changing the list; an error other than -1 or a totalNum of 0
                // ignores the page.
                if ((response.getInt("error") == -1) && (response.getInt("totalNum") > 0)) {
                    JSONArray jary = response.getJSONArray("list");
                    // A page with no rows leaves currPage and the pull-up state as they were.
                    if (jary.length() > 0) {
                        currPage++;
                        for (int j = 0; j < jary.length(); j++) {
                            PaymentBean01 payment = (PaymentBean01) JSON.parseObject(jary.getJSONObject(j).toString(), PaymentBean01.class);
                            mData.add(payment);
                        }
                        paymentAdapter1.notifyDataSetChanged();

                        // Example: totalNum 12 with pages of 5 rows: 10 rows after page 2 keeps
                        // more data on, and 12 rows after page 3 turns pull-up off until the next
                        // refresh.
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
     * The currPage parameter hides the field of the same name; it only fills the request, and the
     * field is left alone.
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listen) {
        paraMap = DataHandler.getNewParameters("35");
        // Throws NullPointerException if getUser_2() returns null.
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("isOverType", "0");
        paraMap.put("payType", "1");
        paraMap.put("key", "");//关键字
        paraMap.put("keyType", "0");
        paraMap.put("currPage", "" + currPage);

        // All parameters travel in the URL from DataHandler.getBuildUrl; the null body makes
        // Volley's JsonObjectRequest use GET.
        JsonObjectRequest jrequest = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listen, errListen);

        // One retry with backoff multiplier 1: the first try times out at 50000 ms, and the retry
        // at 100000 ms.
        jrequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1));

        requen.add(jrequest);

    }

    /**
     * The same listener handles failures of both request kinds, so it finishes both the pull-down
     * and the pull-up animation.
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

        // Rows are looked up in mData by position; status -7 gives a short toast instead of
        // opening the detail screen.
        if (mData.get(position).getStatus() == -7) {
            ToastManager.showShort(getActivity(), "已转出");
        } else {
            it.setClass(getActivity(), FinancialBillDetailActivity.class);
            extras.putString("billId", mData.get(position).getSign());
            it.putExtras(extras);
            // Starts the detail screen for the row's getSign() value through UIManager, with
            // request code 173.
            UIManager.startActivityForResult(getActivity(), it, 173);
        }
    }
}
