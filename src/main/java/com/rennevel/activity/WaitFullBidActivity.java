/*
 * Lists bids that are waiting to fill, fetched page by page from the server with Volley into a
 * pull-to-refresh list. Refresh and load-more both go through setRequest, which reuses one
 * parameter map. Each has its own listener that updates the page counter before handing the JSON
 * to dataHandler. dataHandler sorts a reply into expired login, server error or data. It appends
 * parsed rows to the list shared with the adapter and decides whether load-more is offered.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.WaitFullBidAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.WaitFullBidData;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待满标
 */
public class WaitFullBidActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private String TAG = "WaitFullBidActivity";
    //数据源
    private List<WaitFullBidData> mData;
    //适配器
    private WaitFullBidAdapter mAdapter;
    //ListView
    private XListView mListView;
    private RequestQueue requen;
    private Map<String,String> paraMap;
    /**
     * The last page loaded successfully; load-more asks for currPage + 1.
     */
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_waitfullbid);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this,null, R.string.waitFull_bid_title,true,0,R.string.tv_back,0);
    }

    @Override
    protected void init() {
        super.init();
        paraMap = DataHandler.getNewParameters("41");
        requen = Volley.newRequestQueue(this);
        mData = new ArrayList<>();
        mAdapter = new WaitFullBidAdapter(this,mData);
        mListView = (XListView)findViewById(R.id.lv_waitfullbid_list);
        mListView.setAdapter(mAdapter);
        // Load-more stays off until a reply reports at least 18 items.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        setRequest(1,refreshListen);
    }

    /**
     * On success the old rows are cleared and the page reset to 1 before dataHandler appends the
     * new ones. A refresh therefore replaces the list rather than adding to it.
     */
    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            Log.i(TAG, jobj.toString());
            if (JSONManager.getError(jobj) == -1){
                //成功
                mData.clear();
                currPage = 1;
                mListView.setRefreshTime("最近更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            }
            dataHandler(jobj);
            mListView.stopRefresh();
        }
    };

    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // The page only advances when the server reports items. For example, with currPage 1 a
            // load asks for page 2, and a reply with totalNum above 0 sets currPage to 2. An error
            // or empty reply leaves currPage at 1, so the next load asks for page 2 again.
            if (JSONManager.getError(jobj) == -1){
                //成功
                if (JSONManager.getInt(jobj,"totalNum")>0){
                    currPage++;
                }
            }
            dataHandler(jobj);
            mListView.stopLoadMore();
        }
    };

    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        // The shared map is overwritten on each call, so only the latest page number and user id
        // are sent.
        paraMap.put("currPage",""+currPage);
        paraMap.put("id",((BaseApplication)getApplication()).getUser_2().getId());
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap),null,
                listener, DataHandler.getEor(this, mListView));
        requen.add(request);
    }

    private void dataHandler(JSONObject jobj) {
        // Code -2 opens the expired-login dialog, and any code other than -1 shows the server
        // message. A toast duration of 1 equals LENGTH_LONG.
        if (JSONManager.getError(jobj) == -2) {
            UIManager.getLoginDialog(this, R.string.please_login_expired);
        } else if (JSONManager.getError(jobj) != -1) {
            Toast.makeText(this, JSONManager.getMsg(jobj), 1).show();
        } else {
            int totalNum = JSONManager.getInt(jobj, "totalNum");
            if (JSONManager.getError(jobj) == -1 && totalNum > 0) {
                try {
                    jobj.getJSONArray("list").length();
                    JSONArray jArr = jobj.getJSONArray("list");
                    for (int i = 0; i < jArr.length(); i++) {
                        // Each array element is parsed with fastjson into a WaitFullBidData and
                        // appended to the list the adapter already holds.
                        mData.add(JSON.parseObject(jArr.get(i).toString(), WaitFullBidData.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mAdapter.notifyDataSetChanged();
            // A total of 0 shows an empty notice. A total of 18 or more turns load-more on.
            if (totalNum == 0) {
                Toast.makeText(this, getString(R.string.tv_empty_info), 1).show();
            }
            if (totalNum >= 18) {
                mListView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void onRefresh() {
        setRequest(1,refreshListen);
    }

    @Override
    public void onLoadMore() {
        setRequest(currPage+1,loadMoreListen);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String,Object> p = new HashMap<>();
        // Uses the row id as the index into mData and passes that bid's id on as borrowId.
        p.put("borrowId",mData.get((int)id).getBid_id());
        UIManager.switcher(this,InvestDetailsActivity.class,p);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down, so no further queued
        // requests are sent.
        if (requen != null) {
            requen.stop();
        }
        super.onDestroy();
    }
}
