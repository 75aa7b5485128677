/*
 * Runs an investment return calculator whose repayment types and results both come from the
 * server. On start, askRepayTpte loads the repayment types (code "163") once into a spinner whose
 * position 0 is a prompt, so adapter position i+1 maps to repayments.get(i). When the activity is
 * started with a "repayType" extra, init fills in amount, rate, deadline, period and bonus, and
 * the repayment-type response then selects the matching type and submits without a click. The
 * period spinner drives the other controls: position 2 locks repayment to the one-time payoff
 * entry, and position 0 makes setRequest multiply the deadline by 12. setRequest sends a code "22"
 * request, and dataHandler fills the result views and reveals computation_result.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CalcRateEntity;
import com.rennevel.entity.Repayment;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.view.DismissableSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalcRateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{

    private TextView invest_tender_money,tv_calc_apr,tv_calc_deadline, tv_calc_bonus, tv_calc_unit;
    private Spinner tv_cal_repayType, tv_calc_awardScale_type, lendPeriod;
    private LinearLayout computation_result;

    private CusSpinAdapter cus;
    private List<Repayment> repayments;
    /**
     * One queue is created in onCreate and shared by the repayment-type load and every calculation
     * request.
     */
    private RequestQueue requen;
    private String TAG = "CalcRateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calc_rate);
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }

        TitleManager.showTitle(this, null, R.string.tv_calc_rate,true, 0, R.string.tv_back, 0);
        requen = Volley.newRequestQueue(this);
        // askRepayTpte needs cus and the spinners, which init and findViews create, so it must run
        // after both.
        askRepayTpte();
    }

    /**
     * periodUnit is read from the extras in init. hasRepayments makes the type list load only
     * once, and onepayIndex holds the adapter position of the one-time payoff entry, already
     * shifted by one for the prompt.
     */
    private int periodUnit = 0;
    private boolean hasRepayments = false;
    private boolean hasOnepay = false;
    private int onepayIndex = 0;

    private void askRepayTpte() {

        // A tap on the repayment spinner also calls this method until a load succeeds, so a failed
        // first load is retried on the next tap.
        if(!hasRepayments){
            Map<String, String> mp = DataHandler.getNewParameters("163");
            DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Repeated taps can put several requests in flight. Only the first response to
                    // arrive fills the adapter, so names are never added twice.
                    if (hasRepayments) {
                        return;
                    }
                    JSONObject job = (JSONObject) msg.obj;
                    try {
                        repayments = JSON.parseArray(job.getJSONArray("repayments").toString(), Repayment.class);
                        Bundle bundle = getIntent().getExtras();

                        int repayType = 0;
                        if (bundle != null && bundle.containsKey("repayType")) {
                            // The repayType extra must hold an integer string, or parseInt throws.
                            repayType = Integer.parseInt(bundle.get("repayType").toString());
                            // The period selection from the extras (periodUnit+1) is applied again
                            // here, in step with the selection made in init.
                            lendPeriod.setSelection(periodUnit+1);
                            ((DismissableSpinner) tv_cal_repayType).onDetachedFromWindow();
                        }

                        // Each name is added after the prompt. For example, if repayments is [A,
                        // B] and B's id equals repayType, the spinner selects position 2.
                        for (int i = 0; i < repayments.size(); i++) {
                            String name = repayments.get(i).getName();
                            cus.add(name);
                            // The one-time payoff type is found by matching its display name to
                            // the onepayoff string resource, not by id.
                            if(getResources().getString(R.string.onepayoff).equals(name)){
                                hasOnepay = true;
                                onepayIndex = i+1;
                            }
                            if (bundle != null && repayments.get(i).getId() == repayType) {
                                tv_cal_repayType.setSelection(i+1);
                            }
                        }

                        cus.notifyDataSetChanged();
                        hasRepayments = true;
                        // Once the list is loaded the retry touch listener is removed, so later
                        // taps just open the spinner.
                        tv_cal_repayType.setOnTouchListener(null);

                        // This covers a period that was already at position 2 before the list
                        // existed, such as one set from the extras, which the period listener
                        // could not lock at that time.
                        if(lendPeriod.getSelectedItemPosition() == 2 && hasOnepay){
                            tv_cal_repayType.setSelection(onepayIndex);
                            tv_cal_repayType.setEnabled(false);
                            ((DismissableSpinner) tv_cal_repayType).onDetachedFromWindow();
                        }

                        // When the activity is opened with extras, the calculation is submitted as
                        // soon as the types arrive.
                        if (bundle != null) {
                            setRequest();
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. hasRepayments stays false, so the next
                        // tap on the spinner tries again.
                        e.printStackTrace();
                    }
                }
            }, false);
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        invest_tender_money = (TextView) findViewById(R.id.invest_tender_money);
        tv_calc_apr = (TextView) findViewById(R.id.tv_calc_apr);
        lendPeriod = (Spinner) findViewById(R.id.tv_calc_periodUnit);
        tv_calc_deadline = (TextView) findViewById(R.id.tv_calc_deadline);
        tv_calc_bonus = (TextView) findViewById(R.id.tv_calc_bonus);
        tv_calc_unit = (TextView) findViewById(R.id.tv_calc_unit);
        tv_cal_repayType = (Spinner) findViewById(R.id.tv_cal_repayType);
        tv_calc_awardScale_type = (Spinner) findViewById(R.id.tv_calc_awardScale_type);
        findViewById(R.id.tv_calc_commit).setOnClickListener(this);

        computation_result = (LinearLayout) findViewById(R.id.computation_result);
    }

    @Override
    protected void init() {
        super.init();
        // Position 0 of this adapter is always the prompt entry. onClick rejects it, and
        // setRequest subtracts one from the position to index repayments.
        cus = new CusSpinAdapter(this, new ArrayList<String>());
        cus.add("请选择还款方式");
        tv_cal_repayType.setAdapter(cus);
        tv_cal_repayType.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        askRepayTpte();
                        break;
                    default:
                        break;
                }
                // Returning false lets the spinner still handle the touch and open its list.
                return false;
            }
        });

        CusSpinAdapter lendCusSpinAdapter = new CusSpinAdapter(this, R.array.date_field);
        lendPeriod.setAdapter(lendCusSpinAdapter);
        lendPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // While the period is at position 2 and a one-time payoff type exists, repayment
                // is forced to that type and disabled. Moving away resets it to the prompt only if
                // it had been disabled, which forces a new choice.
                if(i == 2 && hasOnepay){
                    tv_cal_repayType.setSelection(onepayIndex);
                    tv_cal_repayType.setEnabled(false);
                }else{
                    if(!tv_cal_repayType.isEnabled()){
                        tv_cal_repayType.setEnabled(true);
                        tv_cal_repayType.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        CusSpinAdapter bAda = new CusSpinAdapter(this, new ArrayList<String>());
        // Position 0 of the bonus-type spinner means a yuan amount and any other position means a
        // percentage, as used by onItemSelected and setRequest.
        String[] bound = getResources().getStringArray(R.array.tv_cal_bound);
        bAda.addAll(bound);
        tv_calc_awardScale_type.setAdapter(bAda);
        tv_calc_awardScale_type.setOnItemSelectedListener(this);

        Bundle bundle = getIntent().getExtras();
        // Every extra read here (amount, apr, deadline, periodUnit, bonus_type) must be present
        // whenever repayType is, because toString is called on each value.
        if (bundle != null && bundle.containsKey("repayType")) {
            invest_tender_money.setText(bundle.get("amount").toString());
            tv_calc_apr.setText(bundle.get("apr").toString());
            int deadline = Integer.parseInt(bundle.get("deadline").toString());
            periodUnit = Integer.parseInt(bundle.get("periodUnit").toString());
            // A periodUnit value of p maps to spinner position p+1. For example, 1 maps to
            // position 2, which locks the one-time payoff type and sends loadType 1.
            lendPeriod.setSelection(periodUnit + 1);
            tv_calc_deadline.setText(deadline + "");
            int bonus_type = Integer.parseInt(bundle.get("bonus_type").toString());
            // A bonus_type of 1 fills the field from "bonus" and 2 fills it from "award_scale".
            // Any other value leaves the field empty.
            if (bonus_type == 1) {
                tv_calc_bonus.setText(bundle.get("bonus").toString());
            } else if (bonus_type == 2) {
                tv_calc_bonus.setText(bundle.get("award_scale").toString());
            }
            // This shifts bonus_type to a zero-based spinner position (1 becomes 0, 2 becomes 1, 0
            // stays 0) and then clamps it to the last item. For example, 5 with two items becomes
            // 1.
            if (bonus_type >= 1) {
                bonus_type = bonus_type - 1;
            }
            if (bonus_type >= tv_calc_awardScale_type.getCount())
                bonus_type = tv_calc_awardScale_type.getCount() - 1;
            tv_calc_awardScale_type.setSelection(bonus_type);
        }
    }

    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                dataHandler(jobj);
            } else {
                Toast.makeText(CalcRateActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void dataHandler(JSONObject jobj) {

        Log.i(TAG, jobj.toString());
        // Each amount in the response is passed through StringManager.parseDouble and shown with
        // its unit suffix.
        CalcRateEntity mData = JSON.parseObject(jobj.toString(),
                CalcRateEntity.class);
        ((TextView) findViewById(R.id.tv_calc_amount)).setText(StringManager.parseDouble(mData.getAmount()) + " 元");
        ((TextView) findViewById(R.id.tv_calc_rateSum)).setText(StringManager.parseDouble(mData.getEarning()) + " %");
        ((TextView) findViewById(R.id.tv_calc_interest)).setText(StringManager.parseDouble(mData.getInterest()) + " 元");
        ((TextView) findViewById(R.id.tv_calc_award)).setText(StringManager.parseDouble(mData.getAward()) + " 元");

        TextView tv_calc_monPay_type = (TextView) findViewById(R.id.tv_calc_monPay_type);

        // The monthly-payment label depends on the spinner position, not on the type id. Position
        // 1 is the first type the server returned, and positions above 2 keep whatever label was
        // there before.
        if(tv_cal_repayType.getSelectedItemPosition() == 0){
            tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay0));
        }else if(tv_cal_repayType.getSelectedItemPosition() == 1){
            tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay1));
        }else if(tv_cal_repayType.getSelectedItemPosition() == 2){
            tv_calc_monPay_type.setText(getString(R.string.tv_calc_monPay2));
        }
        ((TextView) findViewById(R.id.tv_calc_monPay)).setText(StringManager.parseDouble(mData.getMonPay()) + " 元");
        ((TextView) findViewById(R.id.tv_calc_sum)).setText(StringManager.parseDouble(mData.getSum()) + " 元");
        ((TextView) findViewById(R.id.tv_calc_serviceFee)).setText("(扣除" + StringManager.parseDouble(mData.getServiceFee()) + "元管理费)");
        // The result block becomes visible only after a successful response has filled it.
        computation_result.setVisibility(View.VISIBLE);
    }

    /**
     * Precondition: the repayment spinner must be past the prompt, since its position minus one
     * indexes repayments. onClick checks this, and the automatic path relies on a matching
     * repayType.
     */
    private void setRequest() {
        Map<String, String> p = DataHandler.getParameters("22");
        p.put("amount", invest_tender_money.getText().toString());
        p.put("apr", tv_calc_apr.getText().toString());

        // The deadline must parse as an int, or a NumberFormatException is thrown.
        int lendMonth = Integer.parseInt(tv_calc_deadline.getText().toString());

        // At period position 0 the deadline is converted by multiplying it by 12, so 2 becomes 24.
        if(lendPeriod.getSelectedItemPosition() == 0){
            lendMonth = lendMonth * 12;
        }

        p.put("deadline", lendMonth+"");
        p.put("repayType", repayments.get(tv_cal_repayType.getSelectedItemPosition() - 1).getId() + "");

        String bstr = tv_calc_bonus.getText().toString();

        // An empty bonus field is sent as 0 instead of failing to parse.
        if (bstr.equals("")){
            bstr = "0";
        }

        double bound = Double.valueOf(bstr);

        // A yuan bonus is sent unchanged as "bonus". A percentage is converted to a fraction and
        // sent as "awardScale", so 5 becomes 0.05.
        if (tv_calc_awardScale_type.getSelectedItemPosition() == 0) {
            p.put("bonus", bound+"");
        } else {
            bound = bound * 0.01;
            p.put("awardScale", bound+"");
        }

        // loadType is 1 only at period position 2, the same position that locks the one-time
        // payoff type. Every other position sends 2.
        if(lendPeriod.getSelectedItemPosition() == 2){
            p.put("loadType", "1");
        }else{
            p.put("loadType", "2");
        }

        Log.e("打印诸器", DataHandler.getBuildUrl(p)+"");

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p),
                null, resultListen, DataHandler.getEor(this));
        requen.add(request);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.tv_calc_commit) {
            String please = getString(R.string.please_input);
            // The checks run in order and only the first failure is reported. A deadline of zero
            // is rejected separately, and so is the prompt entry in the repayment spinner.
            if (TextUtils.isEmpty(invest_tender_money.getText())) {
                Toast.makeText(this, please+getString(R.string.invest_tender_money), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_calc_apr.getText())){
                Toast.makeText(this, please+getString(R.string.invest_rate_title1), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_calc_deadline.getText())){
                Toast.makeText(this, please+getString(R.string.tv_calc_deadline), Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(tv_calc_deadline.getText().toString()) == 0){
                Toast.makeText(this, getString(R.string.tv_calc_deadline)+"不能为0", Toast.LENGTH_SHORT).show();
            } else if (tv_cal_repayType.getSelectedItemPosition()==0){
                Toast.makeText(this, "请选择还款方式", Toast.LENGTH_SHORT).show();
            } else {
                setRequest();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the bonus-type spinner registers this listener, and it switches the unit label
        // between yuan and %.
        if (tv_calc_awardScale_type.getSelectedItemPosition() == 0) {
            tv_calc_unit.setText(getString(R.string.YUAN));
        } else {
            tv_calc_unit.setText("%");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    //控制软键盘使他点击其他地方之后就可以隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText,
        // and the event is still passed on so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds in the window.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. With
            // left 100 and width 200, only an x strictly between 100 and 300 keeps the keyboard
            // open.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When nothing is focused, or the focused view is not an EditText, the keyboard is left
        // alone.
        return false;
    }
}
