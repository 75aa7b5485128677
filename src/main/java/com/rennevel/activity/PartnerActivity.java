/*
 * Shows a list of partners fetched from the server and opens a partner's page when its row is
 * tapped. initData builds request 126 and sends it on a new Volley queue if the network is up. The
 * success listener fills listPartner and only then attaches the adapter. The click listener reads
 * the URL from that same list by row position.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.PartnerAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.Partner;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合作伙伴
 *
 */
public class PartnerActivity extends BaseActivity {

    ListView mListView;
    List<Map<String, Object>> mData;
    PartnerAdapter mAdapter;
    private RequestQueue requen;
    private Map<String,String> paraMap;
    private String DOMAIN;
    /**
     * Shared by the adapter and the click handler; row positions index straight into it.
     */
    private LinkedList<Partner> listPartner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews reads lv_partner from this layout, so the layout must be set before findViews
        // runs.
        setContentView(R.layout.layout_partner);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this,null, Integer.valueOf(R.string.artner_title), true, 0, R.string.tv_back,0);
        initData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView=(ListView)findViewById(R.id.lv_partner);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it=new Intent(PartnerActivity.this,HomeWebActivity.class);
                // The position is used as-is as the list index, and the tapped partner's url goes
                // to HomeWebActivity as the "url" extra.
                it.putExtra("url", listPartner.get(position).getUrl());
                startActivity(it);

            }
        });
    }

    void initData() {
        listPartner = new LinkedList<Partner>();
        mAdapter = new PartnerAdapter(this, listPartner);
        requen = Volley.newRequestQueue(this);
        //这是封装好的参数集合,方便获取url
        paraMap = DataHandler.getNewParameters("126");
        DOMAIN = DataHandler.DOMAIN;

        // With no network only a toast is shown and no request is made, so the list stays empty.
        if (!DataHandler.isNetworkConnected(this)) {
            ToastManager.show(this, "无法连接到网络");
        } else {
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, successLisen, errListen);
            requen.add(request);
        }

    }

    private Response.Listener<JSONObject> successLisen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            L.v("合作伙伴---" + response.toString());
            try {
                // Error code -1 marks success; "totle" gives how many entries of "list" the loop
                // reads.
                if (response.getInt("error") == -1) {
                    int size = response.getInt("totle");
                    if (size > 0) {
                        JSONArray jary = response.getJSONArray("list");
                        for (int i = 0; i < size; i++) {
                                JSONObject obj = jary.getJSONObject(i);
                                // fastjson maps the entry onto Partner, then the pa_ fields are
                                // filled by hand from the same entry. The image path gets DOMAIN
                                // as a prefix, so "/a.png" becomes DOMAIN + "/a.png".
                                Partner pa = (Partner) JSON.parseObject(jary.getJSONObject(i).toString(), Partner.class);
                                String pa_name = obj.getString("name");
                                String pa_description = obj.getString("description");
                                String pa_image_filename = obj.getString("image_filename");
                                pa.setPa_name(pa_name);
                                pa.setPa_description(pa_description);
                                pa.setPa_image_filename(DOMAIN + pa_image_filename);
                                listPartner.add(pa);
                        }
                        // The adapter is attached only after every entry is added, so the list
                        // appears once, complete.
                        mListView.setAdapter(mAdapter);
                    } else {
                        // An empty result is logged through errListen and the user is told there
                        // is no content; a code other than -1 is only logged.
                        errListen.onErrorResponse(new VolleyError("0数据"));
                        ToastManager.show(PartnerActivity.this, "暂无内容");
                    }
                } else {
                    errListen.onErrorResponse(new VolleyError("请求出现错误"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Only logs the message; nothing is shown to the user.
     */
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            L.d("activityHHH", "error: " + error.getMessage());
        }
    };
}
