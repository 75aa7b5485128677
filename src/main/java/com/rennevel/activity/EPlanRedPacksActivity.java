/*
 * Lets the user pick a coupon for an investment. It loads the logged-in user's coupons for the
 * period passed in and lists them, and on each tap it updates the check marks according to whether
 * the investment amount meets each coupon's minimum spend. The choice is held in rId, flag, rMoney
 * and minExpense. These start from the intent extras and are returned with result code 1 by the
 * overridden finish, so leaving by the title button or the back key hands back whatever is
 * selected at that moment.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.EPlanRedRackUserAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPlanRedPacksActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private LinearLayout top_left_ll;

    private String redId = "";
    private String isUserRed = "2";
    private String rId = "";

    public EPlanRedRackUserAdapter adapter;

    private ArrayList<HashMap<String, String>> rList; // 红包集合
    /**
     * Backing list shared with the adapter; each row is a string map whose "isCheck" holds "true"
     * or "false" for the chosen state.
     */
    private ArrayList<HashMap<String, String>> allList;

    /**
     * Coupon value returned as "money"; it is reset to "0" whenever the selection is cleared.
     */
    private String rMoney = "0";
    private String flag = "";

    private RequestQueue requen;

    /**
     * 投标金额
     */
    private String amount;
    private double numAmount;

    private String period;
    private String periodUnit;

    /**
     * Minimum spend of the chosen coupon, returned as "minExpense"; it is not read from the
     * intent, so it starts at "0".
     */
    private String minExpense = "0";


    private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            try {
                if (JSONManager.getError(jobj) == -1) {
                    Log.e("打印新版普通标理财券...全部", jobj.toString());
                    JSONArray redbagList = jobj.getJSONArray("redbagList");
                    // 仅校验字段存在, 缺失时抛出 JSONException
                    jobj.getJSONArray("avList");
                    jobj.getJSONArray("fvList");

                    if (redbagList.length() > 0) {
                        for (int i = 0; i < redbagList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject object = redbagList.optJSONObject(i);
                            // Each coupon becomes a string map: missing fields default to "",
                            // every row gets flag "1" and starts unchecked, and the investment
                            // amount is copied into it.
                            map.put("id", object.optString("id", ""));
                            map.put("balance", object.optString("balance", ""));
                            map.put("min_expense", object.optString("min_expense", ""));
                            map.put("flag", "1");
                            map.put("isCheck", "false");
                            // expire_time is read as text and handed to JSONManager.getJSONObject,
                            // and only the "time" value from the result is kept.
                            map.put("time", JSONManager.getJSONObject(object.optString("expire_time")).optString("time", ""));

                            map.put("amount", amount);
                            rList.add(map);
                        }
                    }

                    allList.addAll(rList);
                    // The coupon whose id matches the "id" extra starts checked, so an earlier
                    // choice reappears; a null id matches nothing.
                    for (int i = 0; i < allList.size(); i++) {

                        if (allList.get(i).get("id").equals(rId)) {
                            allList.get(i).put("isCheck", "true");
                        }

                    }
                    adapter.notifyDataSetChanged();
                } else if (JSONManager.getError(jobj) == -3) {

                } else {
                    // Code -3 ends silently above; every other failure code shows the server
                    // message.
                    Toast.makeText(EPlanRedPacksActivity.this.fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply missing redbagList, avList or fvList fails before the loop, so nothing
                // is added and only a stack trace is printed.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.btn_blue02));
        }

        setContentView(R.layout.red_packs);

        TitleManager.showTitle(this, null, "使用优惠券", true, 0, R.string.tv_back, 0);
        top_left_ll = (LinearLayout) findViewById(R.id.top_left_ll);

        listView = (ListView) findViewById(R.id.list_view);

        top_left_ll.setOnClickListener(this);

        allList = new ArrayList<HashMap<String, String>>();
        rList = new ArrayList<HashMap<String, String>>();

        // These extras seed the returned selection, so closing without a tap gives back the values
        // that came in.
        rMoney = getIntent().getStringExtra("rMoney");
        rId = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        periodUnit = getIntent().getStringExtra("periodUnit");

        // A missing or empty "amount" extra counts as 0, which meets no coupon whose minimum is
        // above 0.
        if (getIntent().getStringExtra("amount") != null && !getIntent().getStringExtra("amount").equals("")) {
            amount = getIntent().getStringExtra("amount");
            numAmount = Double.parseDouble("" + amount);
        } else {
            amount = "0";
            numAmount = 0;
        }

        requen = Volley.newRequestQueue(this);
        adapter = new EPlanRedRackUserAdapter(this, allList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        initView();
    }

    private void initView() {

        Map<String, String> map = DataHandler.getNewParameters("179");
        // Coupons are requested only for a logged-in user; otherwise the list stays empty.
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            map.put("id", BaseApplication.getInstance().getUser_2().getId());
            map.put("periodUnit", periodUnit);
            map.put("period", period);
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, successQuanRespon, DataHandler.getEor(this));
            // Allows 50000 ms per attempt, with one retry and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }

    }




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Every row is revisited on each tap. Rows whose minimum the amount meets: the tapped row
        // toggles and the others are unchecked. Rows whose minimum is above the amount are
        // unchecked, and tapping one clears the selection. Example: with amount 1500, tapping an
        // unchecked coupon with min_expense 1000 checks it and takes its balance as rMoney; with
        // amount 500 the same tap resets rMoney to "0" and rId to "".
        for (int i = 0; i < allList.size(); i++) {

            // A row with no minimum keeps its check state and only resets minExpense to "0".
            if (allList.get(i).get("min_expense") != null && !"".equals(allList.get(i).get("min_expense"))) {

                double minNum = Double.parseDouble(allList.get(i).get("min_expense"));
                if (numAmount >= minNum) {
                    if (position == i && allList.get(i).get("isCheck").equals("true")) {
                        allList.get(i).put("isCheck", "false");
                        rMoney = "0";
                        flag = "";
                        rId = "";
                        minExpense = "0";
                    } else if (position == i && allList.get(i).get("isCheck").equals("false")) {
                        allList.get(i).put("isCheck", "true");
                        rId = allList.get(position).get("id");
                        flag = allList.get(position).get("flag");
                        // Money and minimum are copied only for flag "1", which every loaded
                        // coupon carries.
                        if (allList.get(position).get("flag").equals("1")) {
                            rMoney = allList.get(position).get("balance");
                            minExpense = allList.get(position).get("min_expense");
                        }
                    } else {
                        allList.get(i).put("isCheck", "false");
                    }
                } else {
                    allList.get(i).put("isCheck", "false");
                    if (position == i) {
                        rMoney = "0";
                        flag = "";
                        rId = "";
                        minExpense = "0";
                    }
                }

            } else {
                minExpense = "0";
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key also goes through finish, so the current choice is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EPlanRedPacksActivity.this.finish();
        }

        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_left_ll:
                EPlanRedPacksActivity.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit sets result code 1 with id, money, flag and minExpense, whether they were
        // picked or left unchanged.
        Intent intent = new Intent();
        intent.putExtra("id", rId);
        intent.putExtra("money", rMoney);
        intent.putExtra("flag", flag);
        intent.putExtra("minExpense", minExpense);
        setResult(1, intent);

        super.finish();
    }
}
