/*
 * Shows the user's loans under repayment as a paged list with pull-to-refresh and load-more. The
 * page field is the shared cursor: onRefresh resets it to 1, onLoadMore advances it, and the
 * handlers step it back when a page is empty or fails. Every request carries page as currPage in
 * payBidMap. One success listener serves all requests: it clears the list when page is 1 and
 * appends otherwise. Tapping a row opens that loan's details.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.PayBidAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.PayBid;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;
import com.rennevel.view.XListView;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 还款中的借款
 */
public class PayBidActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView mListView;
    private RequestQueue requen;
    private LinkedList<PayBid> listpayBid;
    private PayBidAdapter mAdapter;
    private Map<String, String> payBidMap;
    private String DOMAIN;
    /**
     * Page requested next. It starts at 1 and can fall to 0 when the first page comes back empty.
     */
    private int page=1;
    protected static final int REFRESH_LIST =0;
    private static final int SERVICE_ERR = 1;
    List<Map<String, Object>> data;
    /**
     * Only its postDelayed is used here, which runs the posted work on the main thread a second
     * later. handleMessage takes no action for either code.
     */
    Handler hd= new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SERVICE_ERR: {
                    break;
                }

                case REFRESH_LIST: {
                    break;
                }

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bid);
        TitleManager.showTitle(this, null, Integer.valueOf(R.string.pay_bid_title), true, 0, R.string.tv_back, 0);
        initView();
        initData();
    }

    void initView() {
        mListView = (XListView) findViewById(R.id.lv_pay_bid);
        mListView.setOnItemClickListener(this);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
    }

    void initData() {
        DOMAIN = DataHandler.DOMAIN;
        listpayBid = new LinkedList<PayBid>();
        mAdapter = new PayBidAdapter(this, listpayBid);
        mListView.setAdapter(mAdapter);
        requen = Volley.newRequestQueue(this);
        //这是封装好的参数集合,方便获取url
        payBidMap = DataHandler.getNewParameters("92");
        // The logged-in user's id is put once; later requests reuse this map and change only
        // currPage.
        payBidMap.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
        payBidMap.put("currPage", page + "");
        if (!DataHandler.isNetworkConnected(this)) {
            ToastManager.show(this, "无法连接到网络");
        } else {
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen, errListen);
            requen.add(request);
        }

    }

    private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            L.v("还款中的借款---92" + response.toString());

            try {
                if (response.getInt("error") == -1) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        listpayBid.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    JSONArray jary = response.getJSONArray("page");
                    if (jary.length() > 0) {
                        for (int i = 0; i < jary.length(); i++) {
                            JSONObject obj = jary.getJSONObject(i);
                            PayBid paydit = (PayBid) JSON.parseObject(jary.getJSONObject(i).toString(), PayBid.class);
                            String title = obj.getString("title");
                            String small_image_filename = obj.getString("small_image_filename");
                            Double amount = obj.getDouble("amount");
                            String period = obj.getString("period");
                            String period_unit = obj.getString("period_unit");
                            String id = obj.getString("id");
                            long ment_time=0;
                            // A null repayment_time leaves ment_time at 0; otherwise the time
                            // field of that nested object is used.
                            if(!jary.getJSONObject(i).isNull("repayment_time")){
                                ment_time =  jary.getJSONObject(i).getJSONObject("repayment_time").getLong("time");
                            }
                            paydit.setTitle(title);
                            paydit.setId(id);
                            paydit.setSmall_image_filename(Utils.getImageUrl(small_image_filename));
                            paydit.setMent_time(ment_time);
                            // The period is stored with 期 appended, e.g. "12" becomes "12期".
                            paydit.setPeriod(period + "期");
                            paydit.setAmount(amount);
                            paydit.setPeriod_unit(period_unit);
                            listpayBid.add(paydit);

                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        errListen.onErrorResponse(new VolleyError("0数据"));
                        ToastManager.show(PayBidActivity.this, "暂无内容");
                        // An empty page steps page back and turns off load-more. An empty first
                        // page leaves page at 0 until onRefresh sets it to 1 and turns load-more
                        // back on.
                        page--;
                        mListView.setPullLoadEnable(false);
                    }
                } else if (response.getInt("error") == -2) {
                    // Error -2 opens the login dialog with the expired-login message and leaves
                    // page unchanged.
                    UIManager.getLoginDialog(PayBidActivity.this, R.string.please_login_expired);
                } else {
                    errListen.onErrorResponse(new VolleyError("请求出现错误"));
                    // Other codes undo the page step, never going below 1, then show the server's
                    // msg.
                    if (page > 1) {
                        page--;
                    }
                    ToastManager.show(PayBidActivity.this, response.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            L.d("activityHHH", "error: " + error.getMessage());
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The row position is shifted down by one before indexing, so position 1 maps to the first
        // loan.
        String id=	listpayBid.get((int) (position-1)).getId();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("borrowId", id + "");
        // The loan id and page_type 3 go to InvestDetailsActivity through UIManager.switcher.
        map.put("page_type", 3);
        UIManager.switcher(this, InvestDetailsActivity.class, map);

    }

    @Override
    public void onRefresh() {
        page = 1;
        payBidMap.put("currPage", page + "");
        // The refresh request goes out at once. refreshXlistView stops the indicator a second
        // later, whether or not the response has arrived.
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen, errListen);
        requen.add(request);
        refreshXlistView();
        // This notifies before the response arrives; the list is actually refreshed when the
        // response handler calls notifyDataSetChanged.
        mAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);

    }

    @Override
    public void onLoadMore() {
        // page moves forward before the request is built, and the request itself is sent after a
        // one-second delay.
        page++;
        payBidMap.put("currPage", page + "");
        hd.postDelayed(new Runnable() {

            @Override
            public void run() {
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(payBidMap), null, successLisen, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures undo the advance. From page 2, a failed load of page 3
                        // sets page back to 2, so the next load-more asks for page 3 again.
                        if (page > 1) {
                            page--;
                        }
                        errListen.onErrorResponse(error);
                    }
                });
                requen.add(request);
                mAdapter.notifyDataSetChanged();
                // The load-more indicator stops as soon as the request is queued, before any
                // response.
                mListView.stopLoadMore();
            }

        }, 1000);

    }

    /**
     * After one second, stops both indicators and stamps the refresh time.
     */
    private void refreshXlistView() {
        hd.postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                mListView.setRefreshTime("最近更新于：" + new Date().toLocaleString());

            }

        }, 1000);

    }
}
