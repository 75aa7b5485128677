/*
 * Shows a borrowing confirmation screen for the bid whose id arrives in the launching intent.
 * onCreate wires the views, asks endpoint 209 for the loan figures and the agreement path, reads
 * device identifiers, and logs an "in" device record to endpoint 226. Two consent flags, toggled
 * by their check boxes, gate the confirm button, which logs an "out" record and hands the bid id
 * to the next activity. Giving up goes through a popup whose confirm button calls endpoint 214 and
 * closes the screen when the server reports success. Each server call here is skipped when no user
 * is logged in.
 */
package com.rennevel.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.JSONManager;
import com.rennevel.popupw.CreditsEsamePopupwindow;
import com.rennevel.webview.ContractWebViewActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HaoYiJieBorrowingSureActivity extends BaseActivity implements View.OnClickListener {
    private TextView borrow_money_tv;
    private TextView date_tv;
    private TextView actual_money_tv;
    private TextView amount_money_tv;
    private CheckBox ensure_check, agreement_check;
    private Button confirm_btn, abandon_btn;
    private Map<String, Object> mData;
    /**
     * Both consent flags start true and flip on every click of their check box rather than being
     * read from the box, so they stay in step with the box only while both start in the same
     * state.
     */
    private boolean isIschckeGreement = true;
    private boolean isIschckeEnsure = true;
    private ImageView back_left;
    private RequestQueue requen;
    private String bidId;
    private String accoumt;
    private TextView relative_protocol;
    private CreditsEsamePopupwindow esamePopupwindow;
    private String agreementUrl;
    TelephonyManager telephonyManager;
    /**
     * Filled by inTelephone with one id per SIM slot on API 23 and up, or a single id below that;
     * entries can be null, and the list is sent in its toString form.
     */
    ArrayList<String> imei;
    /**
     * Sent as module_id in both device records; onCreate and the confirm step set it to the same
     * label.
     */
    private String moduld_id;
    private String mtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // Both branches apply the same translucent status bar and gradient tint, so every SDK from
        // 19 up looks the same, and below 19 nothing is tinted.
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.bg_main_gradient));
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.bg_main_gradient));
        }
        setContentView(R.layout.activity_confirm_borrow);
        requen = BaseApplication.getInstance().getRequestQueue();
        borrow_money_tv = (TextView) findViewById(R.id.borrow_money_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        actual_money_tv = (TextView) findViewById(R.id.actual_money_tv);
        amount_money_tv = (TextView) findViewById(R.id.amount_money_tv);
        ensure_check = (CheckBox) findViewById(R.id.ensure_check);
        agreement_check = (CheckBox) findViewById(R.id.agreement_check);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        abandon_btn = (Button) findViewById(R.id.abandon_btn);
        relative_protocol = (TextView) findViewById(R.id.relative_protocol);
        relative_protocol.setOnClickListener(this);
        ensure_check.setOnClickListener(this);
        agreement_check.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        abandon_btn.setOnClickListener(this);

        back_left = (ImageView) findViewById(R.id.back_left);
        back_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both extras are read before initData sends bidId; a missing extra leaves the field null.
        bidId = getIntent().getStringExtra("bidId");
        accoumt = getIntent().getStringExtra("accoumt");
        esamePopupwindow = new CreditsEsamePopupwindow(this, this);
        String text = relative_protocol.getText().toString();
        SpannableString span = new SpannableString(text);
        // Colors the six characters before the last one: for a 20-character label, indices 13 to
        // 18 turn blue and index 19 keeps its color. The label needs at least seven characters, or
        // setSpan throws.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lebo_blue)), text.length() - 7,
                text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        relative_protocol.setText(span);
        initData();
        // inTelephone must run before saveNode, which reads imei and mtype to build the entry
        // record.
        inTelephone();
        moduld_id = "确认借款";
        saveNode();
    }

    /**
     * Loads the loan figures for bidId from endpoint 209 with the logged-in user's id; with no
     * user logged in, no request is made and the text views are left unchanged.
     */
    private void initData() {
        Map<String, String> map = DataHandler.getNewParameters("209");
        BaseApplication ba = ((BaseApplication) fa.getApplication());
        if (ba.getUser_2().isLogged()) {

            map.put("id", ba.getUser_2().getId());
            map.put("bidId", bidId);
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
            // 50 second timeout with one retry; Volley's backoff multiplier of 1.0 doubles the
            // timeout to 100 seconds for that retry.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }

    }

    /**
     * Error code -1 marks success, and the views are then filled from the flat map, with 元
     * appended to the two money values. Each key read here must be present, since toString is
     * called on its value. Any other code, -3 included, only shows the server message.
     */
    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            mData = JSONManager.getMapForJson(jobj);
            if (JSONManager.getError(jobj) == -1) {
                borrow_money_tv.setText(mData.get("amount").toString());
                date_tv.setText(mData.get("periodStr").toString());
                actual_money_tv.setText(mData.get("realityIncome").toString() + "元");
                amount_money_tv.setText(mData.get("repayment").toString() + "元");
                // agreementUrl is set only here, so it stays null until this response succeeds;
                // the protocol link appends it to the server root.
                agreementUrl = mData.get("loanAgreement").toString();
            } else if (JSONManager.getError(jobj) == -3) {

                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Shared by the 209 request and both device-record requests; network failures are passed to
     * DataHandler.errorHandler.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ensure_check:
            if (isIschckeEnsure) {
                isIschckeEnsure = false;
            } else {
                isIschckeEnsure = true;
            }
            break;
        case R.id.agreement_check:
            if (isIschckeGreement) {
                isIschckeGreement = false;
            } else {
                isIschckeGreement = true;
            }
            break;
        case R.id.relative_protocol:
            // Opens the agreement in ContractWebViewActivity by joining the server root with the
            // relative path from the 209 response.
            String uri = ServerConfig.getServerRoot() + agreementUrl;
            Intent it = new Intent(this, ContractWebViewActivity.class);
            it.putExtra("mUrl", uri);
            startActivity(it);
            break;
        case R.id.abandon_btn:
            // Sets the popup's prompt before showing it centred; the abandon request is sent only
            // after the popup's confirm button is pressed.
            esamePopupwindow.giveUp("确定放弃借款？");
            esamePopupwindow.showAtLocation(abandon_btn, Gravity.CENTER, 0, 0);
            break;
        case R.id.confirm_btn:
            // Both consent flags must be true; otherwise the click only shows a prompt and nothing
            // is sent.
            if (!isIschckeEnsure || !isIschckeGreement) {
                Toast.makeText(fa, "请先勾选协议", Toast.LENGTH_SHORT).show();
                break;
            }
            moduld_id = "确认借款";
            // The out record is queued on the application-wide queue before this screen finishes.
            saveNodeOut();
            Intent login = new Intent(this, HaoYiJieBorrowSuressActivity.class);
            login.putExtra("bidId", bidId);
            startActivity(login);
            finish();
            break;
        // sure_bn is not wired in onCreate; the activity is handed to the popup's constructor, and
        // this case closes the popup before sending the abandon request. It falls through to
        // default, which only breaks.
        case R.id.sure_bn:
            esamePopupwindow.dismiss();
            initAbandon();
        default:
            break;
        }
    }

    /**
     * Sends endpoint 214 for bidId through DataHandler.sendTrueRequest, whose reply arrives in
     * handBid; like the other calls, it is skipped when no user is logged in.
     */
    private void initAbandon() {
        Map<String, String> map = DataHandler.getNewParameters("214");
        BaseApplication ba = ((BaseApplication) fa.getApplication());
        if (ba.getUser_2().isLogged()) {

            map.put("id", ba.getUser_2().getId());
            map.put("bidId", bidId);
            DataHandler.sendTrueRequest(requen, map, this, handBid, true);
        }

    }

    /**
     * Expects msg.obj to be the reply JSONObject. Only error -1 shows the message and closes the
     * screen; for any other code nothing more is done here.
     */
    private Handler handBid = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            try {
                if (js.getInt("error") == -1) {
                    Toast.makeText(fa, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        };
    };
    String serialnum = "";

    @TargetApi(23)
    private void inTelephone() {
        imei = new ArrayList<String>();

        try {
            telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            if (Build.VERSION.SDK_INT >= 23) {
                // getPhoneCount gives the number of slots, so a dual-SIM device yields two
                // entries; a null from getDeviceId is stored as is.
                for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                    String imeiId = telephonyManager.getDeviceId(slot);
                    imei.add(imeiId);
                }
            } else {
                String imeiId = telephonyManager.getDeviceId();
                imei.add(imeiId);
            }
            mtype = android.os.Build.MODEL; // 手机型号
            // SystemProperties is not public API, so it is reached by reflection; "unknown" is
            // returned when ro.serialno is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存设备进入记录
     */
    private void saveNode() {
        // Builds the entry record for endpoint 226. imei + "" uses ArrayList.toString, so two ids
        // are sent as "[id1, id2]" and an empty list as "[]"; a null mtype is sent as "null".
        Map<String, String> map = DataHandler.getNewParameters("226");
        BaseApplication ba = ((BaseApplication) fa.getApplication());
        if (ba.getUser_2().isLogged()) {
            map.put("user_id", ba.getUser_2().getId());
            map.put("device_id", imei + "");
            map.put("product_name", "好易借");
            map.put("device_brands", mtype + "");
            map.put("module_id", moduld_id + "");
            map.put("src_type", "2");
            map.put("direction", "in");

            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode,
                    error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    /**
     * 保存设备退出记录
     */
    private void saveNodeOut() {
        // Same record as saveNode except that direction is "out"; both share succeedSaveNode and
        // the error listener.
        Map<String, String> map = DataHandler.getNewParameters("226");
        BaseApplication ba = ((BaseApplication) fa.getApplication());
        if (ba.getUser_2().isLogged()) {

            map.put("user_id", ba.getUser_2().getId());
            map.put("device_id", imei + "");
            map.put("product_name", "好易借");
            map.put("device_brands", mtype + "");
            map.put("module_id", moduld_id + "");
            map.put("src_type", "2");
            map.put("direction", "out");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode,
                    error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    /**
     * Success (-1) is silent; any other code shows the server message, and exceptions from reading
     * the reply are only printed.
     */
    private Response.Listener<JSONObject> succeedSaveNode = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            try {
                if (JSONManager.getError(jobj) == -1) {

                } else if (JSONManager.getError(jobj) == -3) {

                    Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
