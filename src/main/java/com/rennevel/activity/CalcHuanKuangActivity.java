/*
 * Works out a loan's repayment schedule from the amount, yearly rate, term, term unit and
 * repayment method the user enters. Repayment methods are fetched from the server one time and
 * added after the "请选择" entry at position 0 of the repayment spinner. onClick checks the inputs,
 * turns the term into months or days and sends the request; resultListen passes a good reply to
 * dataHandler, which fills the summary text views and the schedule list. The term-unit spinner and
 * the repayment spinner depend on each other through hasOnepay and onepayIndex: choosing the day
 * unit locks the repayment spinner on the one-time method.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.CalcHuanKuangAdapter;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CalcHuanKuanEntity;
import com.rennevel.entity.Repayment;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.view.DismissableSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalcHuanKuangActivity extends BaseActivity implements View.OnClickListener {

    private CusSpinAdapter cus;
    private ListView tv_calc_listView;
    private CalcHuanKuanEntity mData;

    /**
     * Shows at most two decimal places, with no fixed digits.
     */
    private DecimalFormat df = new DecimalFormat("############.## ");


    /**
     * Methods in server order; spinner position p maps to repayments.get(p - 1) because position 0
     * holds the placeholder.
     */
    private List<Repayment> repayments;
    /**
     * Set after the method list is loaded, so later touches and replies do not add it again.
     */
    private boolean hasRepayments = false;
    private RequestQueue requen;
    private LinkedList<CalcHuanKuanEntity.ChildHuanKuan> childList;
    private CalcHuanKuangAdapter mAdapter;
    private Spinner lendPeriod;

    private boolean hasOnepay = false;
    /**
     * Spinner position of the one-time method, already shifted by one for the placeholder; e.g.
     * list index 2 gives position 3.
     */
    private int onepayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calc_huankuang);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.tv_calc_haikuang, true, 0, R.string.tv_back, 0);
        requen = Volley.newRequestQueue(this);
        askRepayTpte();
    }

    /**
     * Asks for the repayment methods only until they load, and may be called on every touch of the
     * repayment spinner.
     */
    private void askRepayTpte() {
        if (!hasRepayments) {
            Map<String, String> mp = DataHandler.getNewParameters("163");
            DataHandler.sendTrueRequest(requen, mp, CalcHuanKuangActivity.this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Several touches can send several requests; only the first reply fills the
                    // spinner and later ones return here, so no name is added twice.
                    if (hasRepayments) {
                        return;
                    }
                    JSONObject job = (JSONObject) msg.obj;
                    try {
                        repayments = JSON.parseArray(job.getJSONArray("repayments").toString(), Repayment.class);
                        for (int i = 0; i < repayments.size(); i++) {
                            String name = repayments.get(i).getName();
                            cus.add(name);
                            if (getResources().getString(R.string.onepayoff).equals(name)) {
                                hasOnepay = true;
                                onepayIndex = i + 1;
                            }
                        }
                        cus.notifyDataSetChanged();
                        // Removes the touch hook, so touches no longer start new requests.
                        lv_cal_repayWay.setOnTouchListener(null);
                        hasRepayments = true;

                        // The day unit may have been chosen before the methods arrived, so the
                        // lock is applied here as well.
                        if (lendPeriod.getSelectedItemPosition() == 2 && hasOnepay) {
                            lv_cal_repayWay.setSelection(onepayIndex);
                            lv_cal_repayWay.setEnabled(false);
                            lv_cal_repayWay.onDetachedFromWindow();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        }
    }

    private DismissableSpinner lv_cal_repayWay;
    private TextView lv_cal_borrowSum;
    private TextView lv_cal_yearRate;
    private TextView lv_cal_borrowTime;

    @Override
    protected void findViews() {
        super.findViews();
        lv_cal_repayWay = (DismissableSpinner) findViewById(R.id.lv_cal_repayWay);
        lv_cal_borrowSum = (TextView) findViewById(R.id.lv_cal_borrowSum);
        lv_cal_yearRate = (TextView) findViewById(R.id.lv_cal_yearRate);
        lv_cal_borrowTime = (TextView) findViewById(R.id.lv_cal_borrowTime);
        tv_calc_listView = (ListView) findViewById(R.id.tv_calc_listView);
        lendPeriod = (Spinner) findViewById(R.id.lend_period);
        findViewById(R.id.lv_cal_commit).setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        cus = new CusSpinAdapter(this, new ArrayList<String>());
        cus.add("请选择");
        lv_cal_repayWay.setAdapter(cus);
        // Returns false so the spinner still handles the touch and opens as usual.
        lv_cal_repayWay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    askRepayTpte();
                return false;
            }
        });

        CusSpinAdapter lendCusSpinAdapter = new CusSpinAdapter(this, R.array.date_field);
        lendPeriod.setAdapter(lendCusSpinAdapter);

        lendPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 2 of the period spinner is the day unit (onClick sends isDay=1 for it),
                // and it allows only the one-time method.
                if (position == 2 && hasOnepay) {
                    lv_cal_repayWay.setSelection(onepayIndex);
                    lv_cal_repayWay.setEnabled(false);
                } else {
                    // Resets to the placeholder only when leaving the locked state, so a choice
                    // made under another unit is kept.
                    if (!lv_cal_repayWay.isEnabled()) {
                        lv_cal_repayWay.setEnabled(true);
                        lv_cal_repayWay.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        childList = new LinkedList<>();
        mAdapter = new CalcHuanKuangAdapter(this, childList);
        tv_calc_listView.setAdapter(mAdapter);
    }


    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                dataHandler(jobj);
            } else {
                Toast.makeText(CalcHuanKuangActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * The total is the amount the user typed, not a server value.
     */
    private void dataHandler(JSONObject jobj) {
        mData = JSON.parseObject(jobj.toString(), CalcHuanKuanEntity.class);
        ((TextView) findViewById(R.id.lv_cal_borrowTotal)).setText(lv_cal_borrowSum.getText().toString() + "元");
        ((TextView) findViewById(R.id.tv_calc_monRate)).setText(mData.getMonRate() + "%");
        ((TextView) findViewById(R.id.tv_calc_monPay)).setText(df.format(StringManager.parseDouble(mData.getMonPay())) + "元");
        ((TextView) findViewById(R.id.tv_calc_allPay)).setText(mData.getAllPay() + "元");

        childList.clear();

        for (int i = 0; i < mData.getList().size(); i++) {
            childList.add(mData.getList().get(i));
            // Stops after index 98, so at most 99 schedule rows are shown.
            if (i == 98) {
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Checks the inputs in order and shows a toast only for the first problem; the request is
        // sent only when all checks pass.
        if (view.getId() == R.id.lv_cal_commit) {
            String please = getString(R.string.please_input);
            if (TextUtils.isEmpty(lv_cal_borrowSum.getText())) {
                Toast.makeText(this, please + getString(R.string.invest_money_title1), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(lv_cal_yearRate.getText())) {
                Toast.makeText(this, please + getString(R.string.invest_rate_title1), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(lv_cal_borrowTime.getText())) {
                Toast.makeText(this, please + getString(R.string.invest_date_title1), Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(lv_cal_borrowTime.getText().toString()) == 0) {
                Toast.makeText(this, getString(R.string.invest_date_title1) + "不能为0", Toast.LENGTH_SHORT).show();
            } else if (lv_cal_repayWay.getSelectedItemPosition() == 0) {
                ToastManager.showShort(this, "请选择还款方式");
            } else {
                Map<String, String> p = DataHandler.getParameters("9");
                p.put("borrowSum", lv_cal_borrowSum.getText().toString());
                p.put("yearRate", lv_cal_yearRate.getText().toString());
                int lendMonth = Integer.parseInt(lv_cal_borrowTime.getText().toString());
                // Position 0 means years, which are changed to months; e.g. 3 becomes 36.
                if (lendPeriod.getSelectedItemPosition() == 0) {
                    lendMonth = lendMonth * 12;
                }
                p.put("borrowTime", lendMonth + "");
                // Subtracts one to skip the placeholder at position 0.
                p.put("repayWay", repayments.get(lv_cal_repayWay.getSelectedItemPosition() - 1).getId() + "");
                if (lendPeriod.getSelectedItemPosition() == 2) {
                    p.put("isDay", "1");
                } else {
                    p.put("isDay", "0");
                }

                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen,
                        DataHandler.getEor(CalcHuanKuangActivity.this));

                requen.add(request);
            }
        }
    }
}
