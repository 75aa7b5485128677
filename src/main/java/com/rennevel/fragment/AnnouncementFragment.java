/*
 * Shows a paged list of announcements fetched with Volley. Pull-down reloads page one and pull-up
 * appends the next page. onCreateView builds the list and adapter once and reuses the same view
 * afterwards, and init, called from BaseFragment.onActivityCreated, creates the request queue that
 * setRequest needs. Both response listeners write into the shared mData list behind the adapter,
 * and currPage records the last page merged in, so pull-up asks for the one after it. Tapping a
 * row opens AnnouncementWebViewActivity with that row's id and title, and a failed request of
 * either kind ends both refresh indicators.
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
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.activity.AnnouncementWebViewActivity;
import com.rennevel.adapter.AnnouncementAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Announcement;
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

public class AnnouncementFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    private String TAG = "AnnouncementFragment";
    /**
     * Last page merged into mData; a successful refresh resets it to 1, and it rises only when a
     * load-more returns rows.
     */
    private int currPage = 1;
    /**
     * Month-day hour:minute format for the last-updated label set after each successful refresh.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private SlidingMenu sm;
    public ListView mInvestListView;
    public PullToRefreshListView mInvestPullRefresh;

    /**
     * Backing list owned by this fragment and shared with the adapter, so every change must be
     * followed by notifyDataSetChanged.
     */
    public List<Announcement> mData;
    public AnnouncementAdapter myFinancialMarkAdapter1;
    private Announcement myFinabcuak01;
    private Map<String, String> paraMap;
    private RequestQueue requen;
    private View view;
    private RelativeLayout rr_text;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is kept in a field and built only on the first call; later calls
        // return the same view with its list, adapter and data intact.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_payment, container, false);
            rr_text = (RelativeLayout) view.findViewById(R.id.rr_text);
            mInvestPullRefresh = (PullToRefreshListView) view.findViewById(R.id.my_invest_prlv);
            mInvestPullRefresh.setOnRefreshListener(this);
            mInvestPullRefresh.setPullLoadEnabled(true);
            mInvestListView = mInvestPullRefresh.getRefreshableView();
            mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
            mInvestListView.setDividerHeight(18);
            mInvestListView.setVerticalScrollBarEnabled(false);
            mData = new ArrayList<Announcement>();
            // fa is set by BaseFragment.onAttach, which runs before onCreateView, so the adapter
            // receives the host activity.
            myFinancialMarkAdapter1 = new AnnouncementAdapter(fa, mData);
            mInvestListView.setAdapter(myFinancialMarkAdapter1);

            myFinabcuak01 = new Announcement();
            mInvestListView.setOnItemClickListener(this);
            // Loads automatically only when the page is already visible; otherwise
            // setUserVisibleHint starts the refresh once the page is shown.
            if (getUserVisibleHint())
                mInvestPullRefresh.doPullRefreshing(true, 300);
        } else {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before it is returned to be added again.
            final ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null)
                viewGroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // 注册接收广播
        final IntentFilter intentFilter = new IntentFilter();
        getActivity().registerReceiver(refreshInvestReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach; unregisterReceiver throws if the receiver was
        // never registered on this activity.
        getActivity().unregisterReceiver(refreshInvestReceiver);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, when mInvestPullRefresh is still null, and onCreateView
        // then starts the refresh; becoming visible starts a refresh after a 300 ms delay.
        if (isVisibleToUser && mInvestPullRefresh != null)
            mInvestPullRefresh.doPullRefreshing(true, 300);
    }

    public BroadcastReceiver refreshInvestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with RESULT_OK from a screen started with request code 170 reloads the first
        // page.
        if (resultCode == Activity.RESULT_OK && requestCode == 170) {
            setRequest(1, refreshListen);
        }
    }

    protected void findViews() {
        super.findViews();
    }

    @Override
    public void init() {
        // Created in the init hook that BaseFragment.onActivityCreated runs; setRequest queues on
        // this, so it must exist before any request is sent.
        requen = Volley.newRequestQueue(getActivity());
        super.init();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one merged; currPage itself changes only when
        // loadMoreListen receives a non-empty page.
        setRequest(currPage + 1, loadMoreListen);
    }

    /**
     * The currPage parameter shadows the field, so this method never changes the paging state, and
     * the listener passed in decides how the response is merged. Each call builds a fresh
     * parameter map, adds the page number and a fixed page size of 20, which matches the size
     * check in loadMoreListen, and queues a GET that reports failures to errListen.
     */
    private void setRequest(final int currPage, final Response.Listener<JSONObject> listener) {

        paraMap = DataHandler.getNewParameters("201");
        paraMap.put("currPage", currPage + "");
        paraMap.put("pageSize", 20 + "");
        final JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap),
                null, listener, errListen);

        // Volley retry policy: 50 000 ms initial timeout, at most one retry, backoff multiplier
        // 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject jobj) {
            // The pull-down indicator is ended before the response is checked, so it stops even
            // when the server reports an error or parsing fails.
            mInvestPullRefresh.onPullDownRefreshComplete();
            // An error code of -1 marks success; any other code leaves the current list unchanged.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    final JSONObject jobjj = jobj.getJSONObject("list");
                    final JSONArray jArr = jobjj.getJSONArray("page");
                    // The list is cleared only after "list" and "page" have been read, so a
                    // response missing either key throws before the old rows are removed.
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        // Each array element is turned back into a string and bound to
                        // Announcement by fastjson.
                        final Announcement investFinancialMark = JSON.parseObject(jArr.get(i).toString(),
                                Announcement.class);
                        mData.add(investFinancialMark);
                    }
                    // The empty-state view is shown when a refresh returns no rows and hidden
                    // when it returns rows.
                    if (mData.size() <= 0) {
                        rr_text.setVisibility(View.VISIBLE);
                    } else {
                        rr_text.setVisibility(View.GONE);
                    }

                    // A successful refresh restarts paging, so the next pull-up asks for page 2.
                    currPage = 1;
                    myFinancialMarkAdapter1.notifyDataSetChanged();
                    // Pull-up loading is switched on again after every successful refresh.
                    mInvestPullRefresh.setPullLoadEnabled(true);
                    mInvestPullRefresh.setLastUpdatedLabel(mDateFormat.format(new Date()));
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(final JSONObject response) {
            // Ends the pull-up indicator first, so it stops even on an error code, an empty page
            // or a parse failure.
            mInvestPullRefresh.onPullUpRefreshComplete();

            try {
                // Reads the error code straight from the "error" field; getInt throws
                // JSONException when the field is missing, and that exception is caught below.
                if (response.getInt("error") == -1) {
                    final JSONObject odata = response.getJSONObject("list");
                    final JSONArray jary = odata.getJSONArray("page");
                    // An empty page leaves currPage and the has-more state unchanged.
                    if (jary.length() > 0) {
                        currPage++;
                        for (int i = 0; i < jary.length(); i++) {
                            final Announcement invest = JSON.parseObject(jary.getJSONObject(i).toString(),
                                    Announcement.class);
                            mData.add(invest);
                        }
                        myFinancialMarkAdapter1.notifyDataSetChanged();
                        // Judges whether more rows exist by comparing the row count with full
                        // pages of 20. Example: a refresh gave 20 rows and page 2 returns 13, so
                        // currPage becomes 2 and 33 < 40 marks no more data; if page 2 returned
                        // 20, 40 is not below 40 and loading stays on.
                        if (mData.size() < currPage * 20) {
                            mInvestPullRefresh.setHasMoreData(false);
                            mInvestPullRefresh.onPullUpRefreshComplete();
                        } else {
                            mInvestPullRefresh.setHasMoreData(true);
                            mInvestPullRefresh.onPullUpRefreshComplete();
                        }
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Every request from setRequest shares this listener, so it cannot tell a refresh from a
     * load-more; it lets DataHandler report the error and then ends both indicators.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            DataHandler.errorHandler(fa, error);
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
        }
    };

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The row's id is sent under the "usrid" extra and its title under "title".
        final String url1 = mData.get(position).getId();
        final String title = mData.get(position).getTitle();
        final Intent intent = new Intent(getActivity(), AnnouncementWebViewActivity.class);
        intent.putExtra("usrid", url1);
        intent.putExtra("title", title);
        startActivity(intent);
    }

}
