/*
 * Paged list of records for one plan, loaded 20 at a time into a pull-to-refresh ListView.
 * Requests go through setRequest, and their replies come back to one of two listeners. The
 * first-page listener replaces the list and resets the page counter. The load-more listener
 * advances the counter only after a successful page. Both listeners pass the reply to dataHandler,
 * which appends the rows, refreshes the adapter and decides whether more pages can be pulled. The
 * adapter and both listeners share the mData list, and currPage is the shared page counter.
 */
package com.rennevel.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.BorrowerRecordBidAdapter01;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPlanDetailRrecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{

    public ListView mListView;

    public PullToRefreshListView mpull;
    public BorrowerRecordBidAdapter01 mAdpater;
    private List<Map<String, Object>> mData;

    private View view;
    /**
     * Number of the last page loaded successfully; pull-up asks for currPage + 1.
     */
    private int currPage = 1;
    private RequestQueue requen;
    private RelativeLayout rr_text;
    private Map<String, String> paraMap;
    private String bidIdPlan;
    /**
     * The list is cleared and the counter reset only on success, so a failed refresh leaves the
     * rows already shown in place.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {

            if (JSONManager.getError(jobj) == -1) {
                mData.clear();
                currPage = 1;
                mpull.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            }
            dataHandler(jobj);
            mpull.onPullDownRefreshComplete();
        }
    };


    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {

            // Advancing only on a success with rows means a failed page is requested again with
            // the same number. For example, with currPage 1, pull-up asks for page 2, and only a
            // good reply makes currPage 2, so the next pull asks for page 3.
            if (JSONManager.getError(jobj) == -1 &&
                    JSONManager.getInt(jobj, "totalNum") > 0) {
                currPage += 1;
            }

            dataHandler(jobj);
            mpull.onPullUpRefreshComplete();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bidIdPlan = getArguments().getString("bidIdPlan");
        // Must come before initPullRefresh below, which looks up its view in this field.
        view = inflater.inflate(R.layout.e_pland_record_fragment,null);

        // Created before the adapter because the adapter is given this same list, and later clears
        // and appends through mData show up in it.
        mData = new ArrayList<Map<String, Object>>();
        mpull = initPullRefresh(R.id.borrwer_records_bill, this);
        mListView = getListView(mpull);
        rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
        // Users cannot pull down; the first page comes from the programmatic doPullRefreshing call
        // below, while pull-up loading stays enabled.
        mpull.setPullRefreshEnabled(false);
        mAdpater = new BorrowerRecordBidAdapter01(getActivity(), mData);

        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setAdapter(mAdpater);

        mpull.doPullRefreshing(true, 500);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView ab, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Each time scrolling stops, the activity window's keyboard mode is set to
                    // adjust-resize.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    @Override
    protected void init() {
        super.init();
        // setRequest adds to this queue, so init must have run before the first request is sent.
        requen = BaseApplication.getInstance().getRequestQueue();
    }

    public static EPlanDetailRrecordFragment newInstance(String bidIdPlan) {
        EPlanDetailRrecordFragment fragment = new EPlanDetailRrecordFragment();
        Bundle args = new Bundle();
        args.putString("bidIdPlan", bidIdPlan);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置请求
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        // Starts from the parameter set DataHandler builds for request code "183", then adds the
        // plan id and the paging values.
        paraMap = DataHandler.getNewParameters("183");
        paraMap.put("bidIdSign", ""+bidIdPlan);
        paraMap.put("currPage", "" + currPage);
        paraMap.put("pageSize", "20");
        JsonObjectRequest mRequest = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, DataHandler.getEor(getActivity(), mpull));
        // Volley policy: 50000 ms timeout, one retry, and a backoff multiplier of 1.0, so the
        // retry gets the same timeout.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(mRequest);
    }

    private void dataHandler(JSONObject jobj) {
        // A reply that is not a success, or has totalNum 0, shows the rr_text view instead;
        // nothing shown hides it again.
        if (JSONManager.getError(jobj) == -1 &&
                JSONManager.getInt(jobj, "totalNum") > 0) {
            try {
                JSONArray pageArr = jobj.getJSONArray("list");
                for (int i = 0; i < pageArr.length(); i++) {
                    Map<String, Object> m = JSONManager.getMapForJson(pageArr.getJSONObject(i));
                    mData.add(m);
                }

                mAdpater.notifyDataSetChanged();
                // The has-more decision uses 18 as its threshold. A page of 20 rows leaves loading
                // on, while a page of 17 turns it off.
                if (pageArr.length() < 18) {
                    mpull.setHasMoreData(false);
                } else {
                    mpull.setHasMoreData(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            rr_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PullToRefreshListView initPullRefresh(int resId, PullToRefreshBase.OnRefreshListener<ListView> refreshListener) {
        PullToRefreshListView pullRefresh = (PullToRefreshListView) view.findViewById(resId);
        pullRefresh.setPullLoadEnabled(true);
        pullRefresh.setOnRefreshListener(refreshListener);
        return pullRefresh;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always asks for page 1, and its reply goes to initListen, which replaces the
        // whole list.
        setRequest(1, initListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setRequest(currPage + 1, loadMoreListen);
    }
}
