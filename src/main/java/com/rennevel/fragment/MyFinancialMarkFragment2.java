/*
 * Shows a paged list of MyFinabcuak02 records for the current user and reloads it each time the
 * fragment becomes visible to the user. A pull-down or a visibility change requests page 1, and
 * refreshListen replaces the contents of mData. A pull-up requests currPage + 1, and
 * loadMoreListen appends to mData and advances currPage. The list and its adapter share mData, and
 * errListen handles network failures for both request kinds. init must store the request queue
 * before setRequest runs.
 */
package com.rennevel.fragment;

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
import com.rennevel.adapter.MyFinancialMarkAdapter2;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.entity.MyFinabcuak02;
import com.rennevel.manager.JSONManager;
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

public class MyFinancialMarkFragment2 extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    private String TAG = "MyFinancialMarkFragment2";
    private View view;

    public PullToRefreshListView mInvestPullRefresh;
    public ListView mInvestListView;
    public MyFinancialMarkAdapter2 myFinancialMarkAdapter2;
    public List<MyFinabcuak02> mData;
    private MyFinabcuak02 myFinabcuak02;

    private RelativeLayout rr_text;
    /**
     * Last page that was loaded. A refresh sets it to 1, and only a load-more reply with items
     * raises it.
     */
    private int currPage = 1;
    private Map<String, String> paraMap;
    /**
     * Month-day plus 24-hour time, used for the last-updated label after a refresh.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private Invest invest;
    private RequestQueue requen;
    private SlidingMenu sm;

    public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built once and then reused, so loaded rows survive when the fragment's view
        // is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_payment2, container, false);

            rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
            mInvestPullRefresh = (PullToRefreshListView) view
                    .findViewById(R.id.my_pay_prlv);
            mInvestPullRefresh.setOnRefreshListener(this);
            // Pull-up loading is enabled from the start. It is turned off when every row is loaded
            // and back on by a refresh.
            mInvestPullRefresh.setPullLoadEnabled(true);
            mInvestListView = mInvestPullRefresh.getRefreshableView();
            mInvestListView.setDivider(new ColorDrawable(getResources()
                    .getColor(R.color.bg_gray_light)));
            mInvestListView.setDividerHeight(10);

            mInvestListView.setVerticalScrollBarEnabled(false);

            // The adapter holds this same list, so the listeners change it in place rather than
            // replacing it.
            mData = new ArrayList<MyFinabcuak02>();
            myFinancialMarkAdapter2 = new MyFinancialMarkAdapter2(fa, mData);
            mInvestListView.setAdapter(myFinancialMarkAdapter2);
            // setUserVisibleHint can run before this view exists, when its null check skips the
            // load. This covers a fragment that is already visible when its view is first built.
            if (getUserVisibleHint()) {
                mInvestPullRefresh.doPullRefreshing(true, 300);
            }
        } else {
            // Detaches a reused view from its old parent, because Android throws when a view that
            // already has a parent is added again.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null)
                viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Every time the fragment becomes visible the list reloads, but only once the pull view
        // exists. Earlier calls are covered by onCreateView.
        if (isVisibleToUser && mInvestPullRefresh != null) {
            mInvestPullRefresh.doPullRefreshing(true, 300);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 取消广播
        getActivity().unregisterReceiver(refreshInvestReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for request code 170, page 1 is reloaded by calling setRequest directly.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 170) {
            setRequest(1, refreshListen);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    public void init() {
        // Stores the queue that setRequest adds every request to.
        requen = BaseApplication.getInstance().getRequestQueue();
        super.init();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Does not change currPage; loadMoreListen advances it only when the reply has items. For
        // example, currPage 1 requests page 2.
        setRequest(currPage + 1, loadMoreListen);
    }

    /**
     * The parameter shadows the currPage field, so this method leaves the paging state alone. Each
     * call sends the user's id, the page number and a fixed page size of 20, and the listener
     * chooses whether the reply replaces or extends the list.
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        paraMap = DataHandler.getNewParameters("193");
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("currPage", "" + currPage);
        paraMap.put("pageSize", "20");
        JsonObjectRequest req = new JsonObjectRequest(
                DataHandler.getBuildUrl(paraMap), null, listener, errListen);
        // Volley retry policy: a 50000 ms first timeout and one retry. With the 1.0 multiplier,
        // the retry waits up to 100000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(req);
    }

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // Ends the pull-down state before the error code is checked, so it also stops on a
            // server failure.
            mInvestPullRefresh.onPullDownRefreshComplete();

            if (JSONManager.getError(jobj) == -1) {
                try {
                    JSONArray jArr = jobj.getJSONArray("list");
                    // If "list" is missing, getJSONArray throws before this clear, so the previous
                    // rows stay.
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        MyFinabcuak02 myFinabcuak02 = JSON.parseObject(
                                jArr.get(i).toString(), MyFinabcuak02.class);
                        mData.add(myFinabcuak02);
                    }
                    // Shows the empty-state view when the refreshed list has no rows.
                    if (mData.size() <= 0) {
                        rr_text.setVisibility(View.VISIBLE);
                    }
                    // The list now holds only page 1, so the next pull-up asks for page 2.
                    currPage = 1;
                    myFinancialMarkAdapter2.notifyDataSetChanged();
                    mInvestPullRefresh.setPullLoadEnabled(true);
                    mInvestPullRefresh.setLastUpdatedLabel(mDateFormat
                            .format(new Date()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Appends one page. For example, with totalNum 30: page 2 adds 10 to the 20 already held,
     * reaching 30. That is not below 30, so pull-up loading is switched off.
     */
    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                if (response.getInt("error") == -1) { // 请求成功
                    // A zero totalNum or an empty page leaves currPage, the list and the pull-up
                    // setting unchanged.
                    if (response.getInt("totalNum") > 0) {
                        JSONArray jary = response.getJSONArray("list");
                        if (jary.length() > 0) {
                            currPage++;
                            for (int i = 0; i < jary.length(); i++) {
                                // 转换实体类
                                MyFinabcuak02 item = JSON.parseObject(jary
                                        .getJSONObject(i).toString(),
                                        MyFinabcuak02.class);
                                mData.add(item);
                            }
                            myFinancialMarkAdapter2.notifyDataSetChanged();
                            // Compares the rows held with the server's totalNum to decide whether
                            // another page may follow.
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

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Both request kinds share this listener, so it ends the pull-down and pull-up states
     * together.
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

}
