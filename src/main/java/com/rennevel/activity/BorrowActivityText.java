/*
 * Lists loan types from request "18" in a sliding-expandable list and opens BorrowInfoActivity
 * with the tapped type's id and name. The handler appends parsed LoanType items to mData, the same
 * list BorrowAdapter was built on, then refreshes the list.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.BorrowAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.LoanType;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标类型的选择界面
 */
public class BorrowActivityText extends BaseActivity implements View.OnClickListener {

    private BorrowAdapter mBorrowAdapter;

    private List<LoanType> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.borrow_activty_text);
        TitleManager.setVisable(BorrowActivityText.this, TitleManager.leftIds[0], 0, "借款",
                true);

        requen = Volley.newRequestQueue(this);
        // requestData runs before mData and the adapter are assigned; the handler uses both, so
        // this relies on the reply being handled after onCreate returns.
        requestData();

        ActionSlideExpandableListView exlist = (ActionSlideExpandableListView) findViewById(R.id.list);
        mData = new ArrayList<>();

        // The adapter keeps this list instance, so later addAll calls show up after
        // notifyDataSetChanged.
        mBorrowAdapter = new BorrowAdapter(this, mData);
        exlist.setAdapter(mBorrowAdapter);
        exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent it = new Intent(BorrowActivityText.this, BorrowInfoActivity.class);
                it.putExtra("id", mData.get(arg2).getId());
                // Concatenating with "" makes a null name arrive as the text "null".
                it.putExtra("title", ""+mData.get(arg2).getName());
                L.d("pos " + arg2 + " " + mData.get(arg2).getId() + " ");
                startActivity(it);
            }
        });
    }

    private RequestQueue requen;

    private void requestData() {
        Map<String, String> param = DataHandler.getNewParameters("18");
        DataHandler.sendListRequest(requen, param, this, hand);
    }

    @Override
    public void onClick(View v) {
        // Each reply is appended to mData without clearing it, so a second request adds the list
        // again.
        requestData();
    }

    private Handler hand = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // A reply with any what other than 200 is ignored here.
            if (msg.what == 200) {
                JSONObject job = (JSONObject) msg.obj;
                try {
                    // A totalNum of 0 or less shows a toast and leaves the list unchanged; a
                    // malformed reply shows a different toast.
                    if (job.getInt("totalNum") > 0) {
                        mData.addAll(JSON.parseArray(job.getJSONArray("list").toString(),
                                LoanType.class));
                        mBorrowAdapter.notifyDataSetChanged();
                    } else
                        Toast.makeText(BorrowActivityText.this, "数据不够", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(BorrowActivityText.this, "数据异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }
    };
}
