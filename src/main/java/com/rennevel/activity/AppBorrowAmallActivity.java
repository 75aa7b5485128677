/*
 * Lets a user pick a loan amount and a term from two rows of text views, choose a loan purpose
 * from a popup list, and then open HeYiJieApplyActivity with those three values. The purpose list
 * is fetched with request "206" on every resume, and handBidchange fills it in. choseListener
 * copies the chosen entry into purposeId, which must be set before the apply button will proceed.
 * inTelephone reads device identifiers once in onCreate, before saveNode sends an "in" event with
 * request "226". onDestroy sends the matching "out" event.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.ApplyBorrow;
import com.rennevel.manager.JSONManager;
import com.rennevel.popupwindow.MapWindow;
import com.rennevel.popupwindow.OnRecyclerItemListener;
import com.rennevel.webview.ContractWebViewActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBorrowAmallActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back_left;
    private TextView sbent_in_Paris;
    private Button apply_for;
    private RelativeLayout borrow_reason_rl;
    private TextView reason_text;
    /**
     * Purpose entries from request "206"; handBidchange replaces them on each response with error
     * -1, and the popup receives them together with index.
     */
    public ArrayList<ApplyBorrow> list;
    /**
     * Position in list of the last chosen purpose, passed back to the popup; it stays 0 until a
     * choice is made.
     */
    private int index = 0;
    private TextView borrowing_record;
    private RequestQueue requen;
    private ApplyBorrow data;
    private MapWindow window;
    private String id, name;
    /**
     * Amount and term views, indexed by position; each view's tag holds its index, so one click
     * handler can map the view back to a value.
     */
    private ArrayList<TextView> moneyList = new ArrayList <TextView>();
    private ArrayList<TextView> dateList = new ArrayList <TextView>();
    /**
     * These defaults match index 0 of each row, so applying without touching either row sends 500
     * and 7.
     */
    private String howMoney = "500";
    private String howDay = "7";
    /**
     * Null until a purpose is chosen; the apply button refuses to go on while it is null.
     */
    private String purposeId;

    TelephonyManager telephonyManager;
    /**
     * One entry per SIM slot on API 23 and above, otherwise one entry; it may hold nulls, or stay
     * empty if reading fails.
     */
    ArrayList<String> imei;
    private String mtype;
    String serialnum = "";
    /**
     * Module name reported by saveNode and saveNodeOut; it is set before each event so the server
     * sees which part of the screen was entered.
     */
    private String moduld_id;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//状态栏透明
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.haoyidai_home_content);
        // Shared application queue used by saveNode, saveNodeOut and initDataChang.
        requen = BaseApplication.getInstance().getRequestQueue();
        back_left = (ImageView) findViewById(R.id.back_left);
        sbent_in_Paris = (TextView) findViewById(R.id.sbent_in_Paris);
        apply_for = (Button) findViewById(R.id.apply_for);
        borrow_reason_rl = (RelativeLayout) findViewById(R.id.borrow_reason_rl);
        reason_text = (TextView) findViewById(R.id.reason_text);
        borrowing_record = (TextView) findViewById(R.id.borrowing_record);

        // These row views are looked up through fa, not through this activity's own findViewById.
        moneyList.add((TextView) fa.findViewById(R.id.num_money1));
        moneyList.add((TextView) fa.findViewById(R.id.num_money2));

        dateList.add((TextView) fa.findViewById(R.id.num_date1));
        dateList.add((TextView) fa.findViewById(R.id.num_date3));

        list = new ArrayList <ApplyBorrow>();
        window = new MapWindow(this);
        window.setOnRecyclerItemListener(choseListener);
        apply_for.setOnClickListener(this);
        back_left.setOnClickListener(this);
        sbent_in_Paris.setOnClickListener(this);
        borrow_reason_rl.setOnClickListener(this);
        borrowing_record.setOnClickListener(this);
        // initSelect must run after both lists are filled. inTelephone must run before saveNode so
        // that the first event carries the device ids and the model.
        initSelect();
        inTelephone();
        moduld_id = "小额信用贷";
        saveNode();
    }


    /**
     * Sets up both rows: index 0 starts selected at 22sp in lebo_blue, and every other view gets
     * 20sp. Each view receives its index as a tag and a click handler. The money labels are
     * rewritten to 500 and 1000 so the shown text matches what selectMoneyText stores in howMoney.
     */
    private void initSelect(){
        for (int i = 0; i < moneyList.size(); i++) {
            moneyList.get(0).setSelected(true);
            moneyList.get(0).setTextColor(getResources().getColor(R.color.lebo_blue));
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            moneyList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);//默认大小
            moneyList.get(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            moneyList.get(i).setText(i == 0 ? "500" : "1000");// the layout's 600/1200 are AppBorrowAmallFragment's
            moneyList.get(i).setTag(i);
            moneyList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectMoneyText(index);
                }
            });
        }

        for (int i = 0; i < dateList.size(); i++) {
            dateList.get(0).setSelected(true);
            dateList.get(0).setTextColor(getResources().getColor(R.color.lebo_blue));
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            dateList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);//默认大小
            dateList.get(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            dateList.get(i).setTag(i);
            dateList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    selectDateText(index);
                }
            });
        }
    }

    /**
     * Highlights the view at index in orange at 22sp and greys the rest at 20sp. It then maps the
     * index to howMoney: 0 gives "500", 1 gives "1000", and any other index gives "2000".
     */
    private void selectMoneyText(int index){
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        for(int i = 0; i < moneyList.size(); i++){
            if(i == index){
                moneyList.get(i).setSelected(true);
                moneyList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                moneyList.get(i).setTextColor(getResources().getColor(R.color.orange));
            }else {
                moneyList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//默认大小
                moneyList.get(i).setSelected(false);
                moneyList.get(i).setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        if(index == 0){
            howMoney = "500";
        }else if(index == 1){
            howMoney = "1000";
        }else {
            howMoney = "2000";
        }
    }

    /**
     * Same highlighting as selectMoneyText, in lebo_blue. The index maps to howDay: 0 gives "7", 1
     * gives "14", and any other index gives "28". dateList holds num_date1 and then num_date3, so
     * those views are indices 0 and 1.
     */
    private void selectDateText(int index){
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        for(int i = 0; i < dateList.size(); i++){
            if(i == index){
                dateList.get(i).setSelected(true);
                dateList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                dateList.get(i).setTextColor(getResources().getColor(R.color.lebo_blue) );
            }else {
                dateList.get(i).setSelected(false);
                dateList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//默认大小
                dateList.get(i).setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        if(index == 0){
            howDay = "7";
        }else if(index == 1){
            howDay = "14";
        }else {
            howDay = "28";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_left:{
                finish();
                break;
            }
            // Opens the page under the configured server root in ContractWebViewActivity, passing
            // the full address as the extra "mUrl".
            case R.id.sbent_in_Paris:
            {
                Intent sbent = new Intent(this,ContractWebViewActivity.class);
                String root = ServerConfig.getServerRoot();
                String url = "/activity/wx2017041002/";
                sbent.putExtra("mUrl", root+url);
                startActivity(sbent);
                break;
            }
            case R.id.borrowing_record:{//借款记录
                // Guests are sent to LoginActivity and this screen finishes; logged-in users open
                // their borrowing record list.
                if (!BaseApplication.getInstance().getUser_2().isLogged()){
                    Intent intent = new Intent(fa, LoginActivity.class);
                    startActivityForResult(intent,1);
                    finish();
                }else {
                    Intent borrowing = new Intent(this,HeYiJieBorrowingRecordActivity.class);
                    startActivity(borrowing);
                }

                break;
            }
            // Reports a "选择理由" event, then shows the popup with the current list and the last
            // chosen index. The list is empty if request "206" has not answered yet.
            case R.id.borrow_reason_rl: {
                moduld_id = "选择理由";
                saveNode();
                int[] location = new int[2];
                borrow_reason_rl.getLocationOnScreen(location);
                window.show();
                window.setList(list, index);
                break;
            }
            case R.id.apply_for: {//申请借钱
                // Blocks the apply step until a purpose is chosen; the amount, term and purpose id
                // travel as string extras.
                if (purposeId == null) {
                    Toast.makeText(this,"请选择借款用途",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent_btn = new Intent(this,HeYiJieApplyActivity.class);
                    intent_btn.putExtra("howMoney",howMoney);
                    intent_btn.putExtra("howDay",howDay);
                    intent_btn.putExtra("purposeId",purposeId);
                    startActivity(intent_btn);
                }
                break;
            }
        }
    }

    private OnRecyclerItemListener choseListener = new OnRecyclerItemListener() {

        @Override
        public void onItemClick(View view, int position) {
            window.dismiss();
            index = position;
            id = list.get(position).getId();
            name = list.get(position).getName();
            purposeId = list.get(position).getId();
            reason_text.setText(name);
        }

    };

    /**
     * On API 23 and above it reads the device id of every SIM slot; below that it reads the single
     * id. It also reads the model and, by reflection on SystemProperties, the serial number, with
     * "unknown" as the default. Any exception, such as a missing phone permission, is printed and
     * ends the reads early, leaving the later fields unset.
     */
    @TargetApi(23)
    private void inTelephone(){
        imei = new ArrayList <String>();
        try {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                for (int slot=0;slot < telephonyManager.getPhoneCount();slot++ )
                {
                    String imeiId = telephonyManager.getDeviceId(slot);
                    imei.add(imeiId);
                }
            }else {
                String imeiId = telephonyManager.getDeviceId();
                imei.add(imeiId);
            }
            mtype = android.os.Build.MODEL; // 手机型号
            Class <?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown")); // 返回序列号
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends a "226" event with direction "in", but only for logged-in users. device_id is the
     * list's string form, so two slots give "[id1, id2]", and a null model is sent as "null".
     * Timeout is 50 seconds, with Volley's default retry count and backoff.
     */
    private void saveNode(){
        Map<String, String> map = DataHandler.getNewParameters("226");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id",ba.getUser_2().getId());
            map.put("device_id",""+imei);
            map.put("product_name","好易借");
            map.put("device_brands",""+mtype);
            map.put("module_id",""+moduld_id);
            map.put("src_type","2");
            map.put("direction", "in");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requen.add(request);
        }
    }

    /**
     * Sends the same event as saveNode but with direction "out"; onDestroy calls it.
     */
    private void saveNodeOut(){
        Map<String, String> map = DataHandler.getNewParameters("226");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id",ba.getUser_2().getId());
            map.put("device_id",""+imei);
            map.put("product_name","好易借");
            map.put("device_brands",""+mtype);
            map.put("module_id",""+moduld_id);
            map.put("src_type","2");
            map.put("direction", "out");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requen.add(request);
        }
    }

    /**
     * Any error code other than -1 shows the server's message as a toast; a code of -1 passes
     * silently.
     */
    private Response.Listener <JSONObject> succeedSaveNode = new Response.Listener <JSONObject>() {
        @Override
        public void onResponse ( JSONObject jobj ) {
            try {
                if (JSONManager.getError(jobj) != -1) {
                    if (JSONManager.getError(jobj) == -3) {
                        Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Network and HTTP failures of both the "in" and "out" events go to DataHandler.errorHandler.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse ( VolleyError error ) {
            DataHandler.errorHandler(fa, error);
        }
    };

    /**
     * Receives the "206" response as msg.obj. On error -1 it clears the list and parses each
     * "purpose" element into an ApplyBorrow with fastjson. Any other code leaves the list as it
     * was; a JSONException raised while parsing is printed.
     */
    private Handler handBidchange = new Handler() {
        @Override
        public void handleMessage ( Message msg ) {
            int lenth;
            JSONObject js = ( JSONObject ) msg.obj;
            Log.e("-----------------", "打印206接口参数" + js.toString());
            try {
                if (js.getInt("error") == -1) {
                    lenth = js.getJSONArray("purpose").length();
                    list.clear();
                    if (lenth > 0) {
                        for (int i = 0; i < lenth; i++) {
                            data = JSON.parseObject(js.getJSONArray("purpose").get(i).toString(), ApplyBorrow.class);
                            list.add(data);
                        }
                    }
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Refetches the purposes on each resume, so the list picks up server changes after the user
     * returns from other screens.
     */
    @Override
    protected void onResume () {
        super.onResume();
        initDataChang();
    }

    /**
     * Request "206" carries the user id only when someone is logged in; the reply goes to
     * handBidchange.
     */
    private void initDataChang () {
        System.out.println("执行initDataChang");
        Map<String, String> map = DataHandler.getNewParameters("206");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if(ba.getUser_2().isLogged()){
            map.put("id",ba.getUser_2().getId());
        }
        DataHandler.sendTrueRequest(requen, map, this, handBidchange, true);
    }

    @Override
    protected void onDestroy () {
        // Resets module_id so the "out" event names the same module as the first "in" event from
        // onCreate.
        super.onDestroy();
        moduld_id = "小额信用贷";
        saveNodeOut();
    }

    /**
     * Converts sp to pixels, rounding to the nearest whole pixel: 14sp at a scaledDensity of 2.0
     * gives 28.0 + 0.5 = 28.5, which truncates to 28.
     */
    public static int sp2px ( Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

}
