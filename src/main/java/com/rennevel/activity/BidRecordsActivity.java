/*
 * Lists the user's bid records in an XListView with pull-to-refresh and load-more. initView builds
 * request "40", fills page 1 through the refresh listener and keeps load-more off until the server
 * reports at least 18 records. The refresh listener clears the list and resets the page, while the
 * load-more listener advances the page. Both then hand the response to dataHandler, which appends
 * parsed rows and updates the adapter. Tapping a row opens InvestDetailsActivity for that record's
 * bid id.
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
import com.rennevel.adapter.RecordBidAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidRecordsData;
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

public class BidRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private String TAG = "BidRecordsActivity";
    private XListView mListView;
    private RequestQueue requen;
    /**
     * One parameter map is reused for every request, and currPage and id are overwritten before
     * each send.
     */
    private Map<String, String> paraMap;
    /**
     * Holds the last page loaded. onLoadMore asks for the next page.
     */
    private int currPage = 1;
    private RecordBidAdapter mAdapter;
    private List<BidRecordsData> mData;

    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            Log.i(TAG, jobj.toString());
            if (JSONManager.getError(jobj) == -1) {
                // The list is cleared only on success and before dataHandler appends, so a refresh
                // replaces the rows, and a failed refresh leaves the old rows in place.
                mData.clear();
                currPage = 1;
                mListView.setRefreshTime("最近更新于："
                        + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
            }
            dataHandler(jobj);
            mListView.stopRefresh();
        }
    };
    private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                // The page moves forward only on success with a positive totalNum. For example,
                // currPage 1 requests page 2, and a response with totalNum 25 sets currPage to 2.
                // A response with totalNum 0 leaves it at 1, so the next load-more asks for page 2
                // again.
                if (JSONManager.getInt(jobj, "totalNum") > 0)
                    currPage = currPage + 1;
            }
            dataHandler(jobj);
            mListView.stopLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records_bill);
        TitleManager.showTitle(this, null, Integer.valueOf(R.string.records_bill_title), true, 0,
                R.string.tv_back, 0);
        initView();
    }

    void initView() {
        mListView = (XListView) findViewById(R.id.lv_records_bill);
        paraMap = DataHandler.getNewParameters("40");
        requen = Volley.newRequestQueue(this);
        mData = new ArrayList<BidRecordsData>();
        mAdapter = new RecordBidAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        setRequest(1, refreshListen);
    }

    private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
        paraMap.put("currPage", "" + currPage);
        paraMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener,
                DataHandler.getEor(this));
        requen.add(request);
    }

    /**
     * Appends the response's list items to mData without clearing it, so clearing is left to the
     * refresh listener.
     */
    private void dataHandler(JSONObject jobj) {
        if (JSONManager.getError(jobj) == -2) {
            UIManager.getLoginDialog(this, R.string.please_login_expired);
        } else if (JSONManager.getError(jobj) == -1) {
            int totalNum = JSONManager.getInt(jobj, "totalNum");
            if (JSONManager.getError(jobj) == -1 && totalNum > 0) {
                try {
                    // A missing or malformed "list" array is logged, and the adapter is still
                    // notified with whatever rows were already parsed.
                    JSONArray jArr = jobj.getJSONArray("list");
                    for (int i = 0; i < jArr.length(); i++) {
                        mData.add(JSON.parseObject(jArr.get(i).toString(), BidRecordsData.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mAdapter.notifyDataSetChanged();
            if (totalNum == 0) {
                Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
            }
            // Load-more is turned on once totalNum reaches 18 and is never turned off again here.
            // A totalNum of 12 keeps it off, and 18 turns it on.
            if (totalNum >= 18) {
                mListView.setPullLoadEnable(true);
            }
        } else {
            Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
        setRequest(1, refreshListen);
    }

    @Override
    public void onLoadMore() {
        setRequest(currPage + 1, loadMoreListen);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
        Map<String, Object> p = new HashMap<String, Object>();
        // The item id is used directly as an index into mData, so RecordBidAdapter must return
        // each row's list index as its id.
        p.put("borrowId", mData.get((int)id).getBid_id());
        UIManager.switcher(this, InvestDetailsActivity.class,p);
    }

}
