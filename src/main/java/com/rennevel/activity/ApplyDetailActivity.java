/*
 * Shows one finished borrow application, taken from the OverApplyRecord passed as "parcel", with
 * its amount, time and reason, and lists its audit items. The items come from request "143", keyed
 * by the "overBorrowId" extra. handData parses the reply and appends it to the list behind the
 * ApplyRecordStuff adapter.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.ApplyRecordStuff;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.OverApplyRecord;
import com.rennevel.entity.StuffInApplyRecord;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyDetailActivity extends BaseActivity{

    private List<Map<Long, String>> commit;
    private ArrayList<StuffInApplyRecord> list;
    private ApplyRecordStuff adp;
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_apply_detail);

        TitleManager.showTitle(this,null,R.string.detail,true,0,R.string.tv_back,0);

        list = new ArrayList <StuffInApplyRecord>();
        commit = new ArrayList <Map<Long, String>>();

        OverApplyRecord aor = getIntent().getParcelableExtra("parcel");
        // Without the parcel there is nothing to show, so the screen shows a toast and closes; the
        // return keeps the rest of onCreate from using null.
        if(aor == null){
            ToastManager.showShort(this,"传值错误！");
            finish();
            return;
        }
        TextView amount = (TextView) findViewById(R.id.amount);
        TextView date = (TextView) findViewById(R.id.date);
        TextView reson = (TextView) findViewById(R.id.reson);
        amount.setText(String.format(getString(R.string.s_yuan),aor.getAmount()));

        // The time is shown as year-month-day and hours:minutes:seconds on a 24-hour clock.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setText(sd.format(aor.getTime().getTime()));
        reson.setText(aor.getReason());

        ListView lv  = (ListView) findViewById(R.id.list);
        adp = new ApplyRecordStuff(this,list);
        lv.setAdapter(adp);
        // This screen builds a queue of its own instead of using the application's shared one.
        RequestQueue requen = Volley.newRequestQueue(this);
        Map<String,String> map = DataHandler.getNewParameters("143");
        // A missing overBorrowId extra defaults to 0 and is sent as "0".
        map.put("overBorrowId",""+getIntent().getLongExtra("overBorrowId",0));
        DataHandler.sendListRequest(requen,map,this,handData);
    }


    /**
     * Parses "auditItems" into StuffInApplyRecord objects with fastjson and appends them, so a
     * second response would add rows instead of replacing them. A missing array is printed and
     * leaves the list empty.
     */
    private Handler handData = new Handler(){
        @Override
        public void handleMessage ( Message msg ) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                JSONArray jar = obj.getJSONArray("auditItems");
                List<StuffInApplyRecord> temp = JSON.parseArray(jar.toString(),StuffInApplyRecord.class);
                list.addAll(temp);
                adp.notifyDataSetChanged();
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    };
}
