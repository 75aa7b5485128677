/*
 * Shows a paged list of announcements with pull-down refresh and pull-up load-more, and opens a
 * tapped one in AnnouncementWebViewActivity. Each page is fetched with Volley through setRequest,
 * which builds request "201" parameters with the page number and a page size of 20. Refresh
 * responses replace mData and reset currPage to 1, while load-more responses append and advance
 * currPage; both then notify the adapter that shares mData. errListen ends whichever pull gesture
 * is waiting. The tapped row's id and title travel as the "usrid" and "title" extras.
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
import com.rennevel.adapter.AnnouncementAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Announcement;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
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

/**
 * 公告
 */
public class AoticeActivity01 extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    /**
     * Last page loaded; load-more asks for currPage + 1, and only a non-empty reply advances it.
     */
    private int currPage = 1;

    public PullToRefreshListView mInvestPullRefresh;//下拉刷新的view
    public ListView mInvestListView;

    /**
     * The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged.
     */
    public List<Announcement> mData;

    private RequestQueue requen;

    public com.rennevel.adapter.AnnouncementAdapter myFinancialMarkAdapter1;
    private Map<String, String> paraMap;
    private Announcement announcement;

    private RelativeLayout service;

    /**
     * Month-day hour:minute format for the last-updated label shown after a refresh.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Shared by both request kinds: the error goes to DataHandler and both refresh indicators are
     * closed, since either pull may be the one waiting.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(AoticeActivity01.this.fa, error);
            mInvestPullRefresh.onPullDownRefreshComplete();
            mInvestPullRefresh.onPullUpRefreshComplete();
        }
    };

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            mInvestPullRefresh.onPullDownRefreshComplete();
            // JSONManager.getError returning -1 marks success; with any other code the current
            // list and page stay as they are.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    JSONObject jObj = jobj.getJSONObject("list");
                    JSONArray jArr = jObj.getJSONArray("page");
                    // Cleared only after both "list" and "page" have been read, so a reply missing
                    // either throws first and the shown list stays intact.
                    mData.clear();
                    for (int i = 0; i < jArr.length(); i++) {
                        mData.add(JSON.parseObject(jArr.get(i).toString(),Announcement.class));
                    }
                    if(mData.size() <= 0){
                    }
                    // A refresh always lands on page 1, so the next load-more requests page 2.
                    currPage = 1;
                    myFinancialMarkAdapter1.notifyDataSetChanged();
                    // Pull-up loading is switched on again and the label gets the refresh time.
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
            // The pull-up indicator closes first so it stops even when the reply is an error or
            // cannot be parsed.
            mInvestPullRefresh.onPullUpRefreshComplete();
            try {
                //设置error为-1的时候，说明请求成功，否则失败
                if (response.getInt("error") == -1) {
                    //解析数据，并添加到adapter的数据列表
                    JSONArray jary = response.getJSONObject("list").getJSONArray("page");
                    // An empty page leaves currPage and the has-more state unchanged.
                    if (jary.length() > 0) {
                        currPage++;
                        for (int i = 0; i < jary.length(); i++) {
                            Announcement item = JSON.parseObject(jary.getJSONObject(i).toString(),Announcement.class);
                            mData.add(item);
                        }
                        myFinancialMarkAdapter1.notifyDataSetChanged();

                        // Fewer items than currPage × 20 means the last page was short: after page
                        // 2 with 35 items, 35 < 40 turns loading off, while exactly 40 keeps it
                        // on.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {//设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }
        setContentView(R.layout.announcement_service01);

        TitleManager.showTitle(this,null,"公告",true,0,R.string.tv_back,
                0);

        mInvestPullRefresh = (PullToRefreshListView) findViewById(R.id.my_invest_prlv);
        mInvestPullRefresh.setOnRefreshListener(this);

        mInvestPullRefresh.setPullLoadEnabled(true);
        mInvestListView = mInvestPullRefresh.getRefreshableView();
        // Gray 10-pixel dividers give the gaps between announcement rows.
        mInvestListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_light)));
        mInvestListView.setDividerHeight(10);
        mInvestListView.setVerticalScrollBarEnabled(false);

        mData = new ArrayList<Announcement>();
        myFinancialMarkAdapter1 = new  AnnouncementAdapter(AoticeActivity01.this, mData);
        mInvestListView.setAdapter(myFinancialMarkAdapter1);
        announcement = new Announcement();
        mInvestListView.setOnItemClickListener(this);
        // One queue per activity; it must exist before setRequest adds the first request.
        requen = Volley.newRequestQueue(this);
        // The first load uses the refresh listener, so page 1 fills the empty list and sets
        // currPage to 1.
        setRequest(1, refreshListen);
    }

    /**
     * The currPage parameter shadows the field; callers pass 1 for refresh and the field plus one
     * for load-more.
     */
    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        paraMap = DataHandler.getNewParameters("201");
        paraMap.put("currPage", "" + currPage);
        paraMap.put("pageSize", 20 + "");
        // With a null body Volley sends this as a GET to the URL that DataHandler.getBuildUrl
        // builds from the map.
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, errListen);
        // 50000 ms timeout, one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        requen.add(request);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setRequest(1, refreshListen);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after currPage; the field moves only when that page comes back with
        // items.
        setRequest(currPage + 1, loadMoreListen);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mData directly; the id becomes the "usrid" extra that the detail screen
        // appends to its address.
        String id1 = mData.get(position).getId();
        String  id2= mData.get(position).getTitle();
        Intent intent = new Intent(this, AnnouncementWebViewActivity.class);
        intent.putExtra("usrid", id1);
        intent.putExtra("title", id2);
        startActivity(intent);
    }
}
