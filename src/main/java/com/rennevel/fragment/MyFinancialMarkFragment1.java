/*
 * Shows a paged list of MyFinabcuak01 records for the current user and opens a bid detail screen
 * when a row is tapped. A pull-down calls setRequest for page 1 and hands the reply to
 * refreshListen, which replaces the contents of mData. A pull-up asks for currPage + 1;
 * loadMoreListen appends to mData and advances currPage. The adapter reads the same mData, so
 * every change is followed by notifyDataSetChanged, and both request kinds report failures to
 * errListen. init must run before any request, because setRequest adds to the queue that init
 * stores in requen.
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
import com.rennevel.activity.BidDetailsCommonActivity;
import com.rennevel.adapter.MyFinancialMarkAdapter1;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Invest;
import com.rennevel.entity.MyFinabcuak01;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;
import com.rennevel.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFinancialMarkFragment1 extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private String TAG = "MyFinancialMarkFragment1";
    private View view;

    public PullToRefreshListView mInvestPullRefresh;
    public ListView mInvestListView;
    public MyFinancialMarkAdapter1 myFinancialMarkAdapter1;
    public List<MyFinabcuak01> mData;
    private MyFinabcuak01 myFinabcuak01;

    private RelativeLayout rr_text;
    /**
     * Number of the last page that was loaded. A refresh resets it to 1, and only a load-more
     * reply that carries items raises it, so a failed or empty page-up is retried with the same
     * page number.
     */
    private int currPage = 1;
    private Map<String, String> paraMap;
    /**
     * Label format of month-day plus 24-hour time with no year, applied to the last-updated text
     * after each successful refresh.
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
        // The inflated view is kept in a field, so later calls reuse the list, adapter and loaded
        // rows instead of rebuilding them; only the first call sets them up.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_payment, container, false);

            rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
            mInvestPullRefresh = (PullToRefreshListView) view
                    .findViewById(R.id.my_invest_prlv);
            mInvestPullRefresh.setOnRefreshListener(this);
            // Pull-up loading starts enabled. loadMoreListen turns it off once every item is
            // loaded, and refreshListen turns it back on.
            mInvestPullRefresh.setPullLoadEnabled(true);
            mInvestListView = mInvestPullRefresh.getRefreshableView();
            mInvestListView.setDivider(new ColorDrawable(getResources()
                    .getColor(R.color.bg_gray_light)));
            // The divider height is in pixels.
            mInvestListView.setDividerHeight(10);

            mInvestListView.setVerticalScrollBarEnabled(false);

            // The adapter keeps this exact list instance, so the listeners must change mData in
            // place with clear and add; assigning a new list would leave the adapter showing the
            // old rows.
            mData = new ArrayList<MyFinabcuak01>();
            myFinancialMarkAdapter1 = new MyFinancialMarkAdapter1(fa, mData);
            mInvestListView.setAdapter(myFinancialMarkAdapter1);
            myFinabcuak01 = new MyFinabcuak01();

            mInvestListView.setOnItemClickListener(this);
        } else {
            // A reused view can still be attached to the container of an earlier view instance.
            // Android throws when a view that already has a parent is added again, so the view is
            // detached here first.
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
    public void onDetach() {
        super.onDetach();

        // 取消广播
        getActivity().unregisterReceiver(refreshInvestReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is loaded by triggering the pull-to-refresh view rather than by calling
        // setRequest directly.
        mInvestPullRefresh.doPullRefreshing(true, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for request code 170, page 1 is reloaded by calling setRequest directly.
        if (resultCode == Activity.RESULT_OK && requestCode == 170) {
            setRequest(1, refreshListen);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    public void init() {
        // Stores the queue that every later setRequest call adds to.
        requen = BaseApplication.getInstance().getRequestQueue();
        super.init();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // currPage is not changed here. With currPage 2 this asks for page 3, and only
        // loadMoreListen moves currPage to 3, and only when the reply has items.
        setRequest(currPage + 1, loadMoreListen);
    }

    /**
     * The currPage parameter shadows the field of the same name, so this method never changes the
     * paging state. Each call builds a new parameter map holding the user's id, the page number
     * and a fixed page size of 20. The listener that is passed in decides whether the reply
     * replaces the list or extends it.
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        paraMap = DataHandler.getNewParameters("196");
        paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        paraMap.put("currPage", "" + currPage);
        paraMap.put("pageSize", "20");
        JsonObjectRequest req = new JsonObjectRequest(
                DataHandler.getBuildUrl(paraMap), null, listener, errListen);
        // Volley retry policy: a 50000 ms first timeout and one retry. With a backoff multiplier
        // of 1.0, the retry's timeout grows to 50000 + 50000 × 1.0 = 100000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(req);
    }

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // The pull-down state ends before the error code is checked, so the header also stops
            // when the server reports a failure.
            mInvestPullRefresh.onPullDownRefreshComplete();
            if (JSONManager.getError(jobj) == -1) {
                mInvestPullRefresh.setHasMoreData(true);
                try {
                    JSONArray jArr = jobj.getJSONArray("list");
                    // getJSONArray throws before this clear when "list" is missing, so in that
                    // case the old rows stay on screen.
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        MyFinabcuak01 myFinabcuak01 = JSON.parseObject(
                                jArr.get(i).toString(), MyFinabcuak01.class);
                        mData.add(myFinabcuak01);
                    }
                    // Shows the empty-state view when the refreshed list has no rows.
                    if (mData.size() <= 0) {
                        rr_text.setVisibility(View.VISIBLE);
                    }
                    // The refreshed list holds only page 1, so the next pull-up asks for page 2.
                    currPage = 1;
                    myFinancialMarkAdapter1.notifyDataSetChanged();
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
     * Appends one more page. For example, with totalNum 45 and pages of 20: page 2 brings the list
     * to 40, and 40 < 45 keeps loading on. Page 3 adds 5 to reach 45, which is not below 45, so
     * pull-up loading is switched off.
     */
    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                if (response.getInt("error") == -1) { // 请求成功
                    // When totalNum is 0 or the page is empty, nothing changes: currPage, the list
                    // and the pull-up setting stay as they were.
                    if (response.getInt("totalNum") > 0) {
                        JSONArray jary = response.getJSONArray("list");
                        if (jary.length() > 0) {
                            currPage++;
                            for (int i = 0; i < jary.length(); i++) {
                                // 转换实体类
                                MyFinabcuak01 item = JSON.parseObject(jary
                                        .getJSONObject(i).toString(),
                                        MyFinabcuak01.class);
                                mData.add(item);
                            }
                            myFinancialMarkAdapter1.notifyDataSetChanged();
                            // Compares the total number of rows held with the server's totalNum to
                            // decide whether another page can exist.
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
     * Shared by both request kinds, so it cannot tell which one failed. It ends both the pull-down
     * and the pull-up state.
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
        Map<String, Object> map = new HashMap<String, Object>();
        // The tapped row's bid id goes to the detail screen as "borrowId".
        map.put("borrowId", mData.get(position).getBid_id());
        // isNewBid is "1" only when bid_type is exactly "1". A null or any other value gives "2".
        if (mData.get(position).getBid_type() != null) {
            if (mData.get(position).getBid_type().equals("1")) {
                map.put("isNewBid", "1");
            } else {
                map.put("isNewBid", "2");
            }
        } else {
            map.put("isNewBid", "2");
        }

        UIManager.switcher(fa, BidDetailsCommonActivity.class, map);
    }

}
