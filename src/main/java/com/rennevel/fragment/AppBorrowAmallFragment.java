/*
 * Builds the home screen of a small-loan product: amount and term pickers, a borrowing-reason
 * picker, a status bar for the latest loan, and buttons that either open other screens or call the
 * server through Volley. Most actions first check the logged-in user from BaseApplication; when
 * nobody is logged in, they open LoginActivity and finish the host activity. onCreateView binds
 * the views, and onActivityCreated then reads the device identifiers before saveNode sends them
 * with the "in" direction, while onDestroy sends the same record with "out". The latest loan
 * record is fetched each time the page becomes visible, and its status decides whether the status
 * bar and the apply button are shown. Request results come back on Volley listeners or DataHandler
 * Handlers, which update shared fields such as list, borrowRecordBean and dg that the click
 * handlers read later.
 */
package com.rennevel.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.CreditReportPayActivity;
import com.rennevel.activity.FillBaseInformationActivity;
import com.rennevel.activity.HaoYiJieBorrowingDetailsActivity;
import com.rennevel.activity.HaoYiJieBorrowingSureActivity;
import com.rennevel.activity.HeYiJieBorrowingRecordActivity;
import com.rennevel.activity.LoginActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.ApplyBorrow;
import com.rennevel.entity.HaoYiJieBorrowRecordBean;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.popupwindow.MapWindow;
import com.rennevel.popupwindow.OnRecyclerItemListener;
import com.rennevel.update.UpdateManager;
import com.rennevel.utils.BaseUrlKey;
import com.rennevel.webview.ContractWebViewActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every fixed view, so onClick dispatches on the view id; the
 * amount and term views get separate anonymous listeners in initSelect.
 */
public class AppBorrowAmallFragment extends BaseFragment implements View.OnClickListener {
    private ImageView back_left, advertising;
    private TextView sbent_in_Paris;
    private Button apply_for;
    private ScrollView scroller;
    private RelativeLayout borrow_reason_rl;    //借款理由排版
    private TextView reason_text;               //借款理由内容
    private TextView borrowing_record;          //借款记录
    private RequestQueue requen;
    private RelativeLayout borrow_status_rl;    //借款状态排版
    private TextView status_text;
    private ImageView status_arrow;
    private FrameLayout fl_apply;

    /**
     * Position of the last reason picked in the popup; it is passed back to window.setList so the
     * popup can mark that entry. It starts at 0.
     */
    private int index = 0;
    private ArrayList<TextView> moneyList = new ArrayList<>();
    private ArrayList<TextView> dateList = new ArrayList<>();
    /**
     * These defaults match index 0 of selectMoneyText and selectDateText, which is the entry
     * initSelect marks as selected.
     */
    private String howMoney = "600";
    private String howDay = "7";

    private ImageView fenqi;

    /**
     * The popup reports a pick through choseListener, which is attached in onCreateView before any
     * show call.
     */
    private MapWindow window;               //借款理由列表
    /**
     * Starts empty and is refilled only by handBidchange; an empty list makes the reason row load
     * data instead of opening the popup.
     */
    public ArrayList<ApplyBorrow> list;     //借款理由数据
    private HaoYiJieBorrowRecordBean borrowRecordBean;
    private String id;
    private String name;
    private String purposeId;
    private ApplyBorrow data;
    private Dialog dg;

    /**
     * Both lists are filled from string arrays in onActivityCreated and are compared against the
     * record's status string in refreshListen, so those array entries must match the status values
     * exactly.
     */
    private List<String> showBorrowStatusList, hideApplyBtnList;    //设置借款状态条显示隐藏,提交借款按钮显示隐藏

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haoyidai_home_content, container, false);
        // Shared application queue, used by most requests here; initUpdate builds its own local
        // queue instead.
        requen = BaseApplication.getInstance().getRequestQueue();
        back_left = (ImageView) view.findViewById(R.id.back_left);
        sbent_in_Paris = (TextView) view.findViewById(R.id.sbent_in_Paris);
        apply_for = (Button) view.findViewById(R.id.apply_for);
        borrow_reason_rl = (RelativeLayout) view.findViewById(R.id.borrow_reason_rl);
        reason_text = (TextView) view.findViewById(R.id.reason_text);
        borrowing_record = (TextView) view.findViewById(R.id.borrowing_record);
        borrow_status_rl = (RelativeLayout) view.findViewById(R.id.borrow_status_rl);
        status_text = (TextView) view.findViewById(R.id.status_text);
        status_arrow = (ImageView) view.findViewById(R.id.status_arrow);
        fl_apply = (FrameLayout) view.findViewById(R.id.fl_apply);
        scroller = (ScrollView) view.findViewById(R.id.scroller);
        fenqi = (ImageView) view.findViewById(R.id.fenqi);
        advertising = (ImageView) view.findViewById(R.id.advertising);
        // Only two amount views and two term views are bound, so the tags set in initSelect are 0
        // and 1.
        moneyList.add((TextView) view.findViewById(R.id.num_money1));
        moneyList.add((TextView) view.findViewById(R.id.num_money2));
        dateList.add((TextView) view.findViewById(R.id.num_date1));
        dateList.add((TextView) view.findViewById(R.id.num_date3));
        // Created before the popup is set up so that choseListener and handBidchange always find a
        // list.
        list = new ArrayList<>();
        window = new MapWindow(getContext());
        window.setOnRecyclerItemListener(choseListener);
        advertising.setOnClickListener(this);
        apply_for.setOnClickListener(this);
        back_left.setOnClickListener(this);
        sbent_in_Paris.setOnClickListener(this);
        borrow_reason_rl.setOnClickListener(this);
        borrowing_record.setOnClickListener(this);
        borrow_status_rl.setOnClickListener(this);
        fenqi.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化显示隐藏集合
        showBorrowStatusList = Arrays.asList(getResources().getStringArray(R.array.showBorrowStatusArray));
        hideApplyBtnList = Arrays.asList(getResources().getStringArray(R.array.hideApplyBtnArray));

        // initSelect needs moneyList and dateList, which are filled in onCreateView, and
        // inTelephone must run before saveNode so that imei and mtype are set when the request is
        // built.
        initSelect();
        inTelephone();      //获取手机信息
        // saveNode sends moduld_id as module_id, so the module name must be assigned before the
        // call.
        moduld_id = "小额信用贷";
        saveNode();         //保存手机信息

        //只显示一次广告图
        SharedPreferences userSP = getContext().getSharedPreferences("user_info", 0);
        // Defaults to true, so a fresh install shows the ad once; the flag is then stored as
        // false. Tapping the ad while logged out stores true again, so it is shown once more after
        // login.
        boolean isShowAdvertise = userSP.getBoolean("show_advertise", true);
        if (isShowAdvertise) {
            showAdvertise();
            userSP.edit().putBoolean("show_advertise", false).apply();
        }

        //app更新
        initUpdate();
    }

    /**
     * Shows a full-width image dialog with a close button; tapping the image either goes to login
     * or runs toContentView.
     */
    private void showAdvertise() {
        View view = View.inflate(getContext(), R.layout.dialog_adspictures, null);
        ImageView closed = (ImageView) view.findViewById(R.id.iv_advertise_closed);
        ImageView advertise = (ImageView) view.findViewById(R.id.iv_advertise);

        final Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        // The dialog is shown before its window attributes are changed. Its width is set to
        // MATCH_PARENT and its height to WRAP_CONTENT.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_adsAnimation);    //添加动画
        window.setAttributes(lp);
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input-method focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        advertise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the user is logged in, toContentView shows its own loading dialog and its
                // response decides the next screen; this ad dialog is dismissed straight after.
                if (!BaseApplication.getInstance().getUser_2().isLogged()) {
                    SharedPreferences userSP = getContext().getSharedPreferences("user_info", 0);
                    userSP.edit().putBoolean("show_advertise", true).apply();
                    Intent intent = new Intent(fa, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                    getActivity().finish();
                }else {
                    toContentView();
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Runs the version check only if external storage write permission is already granted.
     * Otherwise it asks for the permission with request code My_WRITE_EXTERNAL_STORAGE and skips
     * the check on this pass.
     */
    protected void initUpdate() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    My_WRITE_EXTERNAL_STORAGE);
        } else {
            // The request goes on a fresh queue built here, not on the shared requen field, which
            // this local variable hides.
            final RequestQueue requen = Volley.newRequestQueue(getActivity());
            Map<String, String> mp = DataHandler.getNewParameters("216");
            mp.put("deviceType", "1");
            DataHandler.sendTrueRequest(requen, mp, getActivity(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        JSONObject job = (JSONObject) msg.obj;
                        UpdateManager manager = new UpdateManager(getActivity(), job.optString("path"));
                        // The response must carry "path", read with optString so a missing value
                        // gives an empty string, and an integer "code". A missing "code" throws
                        // JSONException, which is caught and only printed.
                        manager.checkUpdate(job.getInt("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, false);
        }
    }

    /**
     * Tags each amount and term view with its list position and routes clicks to selectMoneyText
     * or selectDateText. Index 0 of each list starts selected.
     */
    private void initSelect() {
        for (int i = 0; i < moneyList.size(); i++) {
            moneyList.get(0).setSelected(true);
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            // The tag is read back as an int in the click listener, so it has to stay an Integer.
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
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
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
     * Marks only the tapped amount view as selected and maps its index to howMoney; for example
     * index 1 selects the second view and sets "1200".
     */
    private void selectMoneyText(int index) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < moneyList.size(); i++) {
            if (i == index) {
                moneyList.get(i).setSelected(true);
            } else {
                moneyList.get(i).setSelected(false);
            }
        }
        // Any index other than 0 or 1 falls to the last branch.
        if (index == 0) {
            howMoney = "600";
        } else if (index == 1) {
            howMoney = "1200";
        } else {
            howMoney = "2000";
        }
    }

    /**
     * Works like selectMoneyText for the term: index 0 gives "7" and index 1 gives "14".
     */
    private void selectDateText(int index) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < dateList.size(); i++) {
            if (i == index) {
                dateList.get(i).setSelected(true);
            } else {
                dateList.get(i).setSelected(false);
            }
        }
        if (index == 0) {
            howDay = "7";
        } else if (index == 1) {
            howDay = "14";
        } else {
            howDay = "28";
        }
    }

    @Override
    public void onClick(View v) {
        // Cases whose actions need a user send logged-out users to LoginActivity and finish the
        // host activity. The advertising case starts login from the activity, and the others start
        // it from the fragment, which changes where the result is delivered.
        switch (v.getId()) {
            case R.id.sbent_in_Paris:
                Intent sbent = new Intent(getContext(), ContractWebViewActivity.class);
                String root = ServerConfig.getServerRoot();
                String url = "/activity/wx2017041002/";
                // Gives the web view the server root from ServerConfig joined to a fixed page
                // path.
                sbent.putExtra("mUrl", root + url );
                startActivity(sbent);
                break;

            case R.id.advertising:    // 好意贷广告
                if (!BaseApplication.getInstance().getUser_2().isLogged()){
                    Intent intent = new Intent(fa, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                    getActivity().finish();
                }else{
                    toContentView();
                }
                break;

            // A logged-in user only sees a toast here, and no request is sent; howMoney and howDay
            // are not read in this handler.
            case R.id.apply_for:
                if (!BaseApplication.getInstance().getUser_2().isLogged()){
                    Intent intent = new Intent(fa, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    getActivity().finish();
                }else{
                    Toast.makeText(getContext(),"产品升级中，敬请期待！",Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.borrowing_record:         // 借款记录
                if (!BaseApplication.getInstance().getUser_2().isLogged()){
                    Intent intent = new Intent(fa, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    getActivity().finish();
                }else{
                    Intent borrowing = new Intent(getActivity(), HeYiJieBorrowingRecordActivity.class);
                    startActivity(borrowing);
                }
                break;

            case R.id.borrow_status_rl:         //借款详情,去确认
                // Uses borrowRecordBean set by refreshListen, which also makes this row visible.
                // The row is made unclickable for statuses "0" and "-5".
                String bidId = borrowRecordBean.getId();
                String accoumt = borrowRecordBean.getAmount();

                // Status "-11" opens the confirmation screen, and every other status opens the
                // details screen; both get the same bidId and amount extras.
                if (borrowRecordBean.getStatus().equals("-11")){
                    Intent item = new Intent(getContext(), HaoYiJieBorrowingSureActivity.class);
                    item.putExtra("bidId", bidId);
                    item.putExtra("accoumt", accoumt);
                    startActivity(item);
                }else {
                    Intent item = new Intent(getContext(), HaoYiJieBorrowingDetailsActivity.class);
                    item.putExtra("bidId", bidId);
                    item.putExtra("accoumt", accoumt);
                    startActivity(item);
                }
                break;

            case R.id.borrow_reason_rl:         //借款理由
                if (!BaseApplication.getInstance().getUser_2().isLogged()){
                    Intent intent = new Intent(fa, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    getActivity().finish();
                    return;
                }
                // The first tap with no reasons loaded only starts initReasonData, and the popup
                // opens on a later tap once handBidchange has filled list. Each opening also logs
                // a "选择理由" node through saveNode.
                if (list.size() == 0){
                    initReasonData();
                }else {
                    moduld_id = "选择理由";
                    saveNode();
                    final int[] location = new int[2];
                    borrow_reason_rl.getLocationOnScreen(location);
                    window.show();
                    // The location array is filled but not used by the popup calls here.
                    window.setList(list, index);
                }
                break;

            case R.id.fenqi:                    // 去分期
                if (!BaseApplication.getInstance().getUser_2().isLogged()){
                    Intent intent = new Intent(fa, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    getActivity().finish();
                    return;
                }
                Map<String, String> map = DataHandler.getNewParameters("230");
                final BaseApplication ba = (BaseApplication) fa.getApplication();
                // Always true at this point because the logged-out case returned above, so the
                // user_id is always present.
                if (ba.getUser_2().isLogged()) {
                    map.put("user_id", ba.getUser_2().getId());
                    // The reply is handled in two steps: with error -1, status 0 shows the server
                    // message in a cancelable dialog, status 1 opens an amount dialog, and any
                    // other status does nothing. Any other error code shows the message as a
                    // toast.
                    JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (JSONManager.getError(jsonObject) == -1){
                                    int status = JSONManager.getInt(jsonObject, "status");
                                    if (status == 0){
                                        Dialog tipDg = UIManager.getLoadingDialog(getContext(), JSONManager.getMsg(jsonObject));
                                        tipDg.setCancelable(true);
                                        tipDg.show();
                                    }else if (status == 1){
                                        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_amount_choose, null);
                                        TextView confirmTv = (TextView) view.findViewById(R.id.tv_confirm);
                                        final EditText amountEt = (EditText) view.findViewById(R.id.et_amount);

                                        // The confirm handler dismisses the dialog before
                                        // validating, so a rejected amount closes the dialog and
                                        // the user has to tap the entry again.
                                        final Dialog amountDg = new AlertDialog.Builder(getContext()).setView(view).create();
                                        confirmTv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                amountDg.dismiss();
                                                if (StringUtils.isEmpty(amountEt.getText().toString())){
                                                    Toast.makeText(getContext(), "请输入正确的额度", Toast.LENGTH_SHORT).show();
                                                }else {
                                                    // An empty field is caught above. The field takes
                                                    // digits only (inputType number), so the text parses.
                                                    double amount = Double.parseDouble(amountEt.getText().toString());
                                                    // Allows 3000 to 30000 in steps of 100; for example
                                                    // 3050 gives 3050 % 100 = 50 and is rejected, while
                                                    // 5000 passes.
                                                    if (amount < 3000 || amount > 30000 || amount % 100 != 0){
                                                        Toast.makeText(getContext(), "请输入正确的额度", Toast.LENGTH_SHORT).show();
                                                    }else {
                                                        Map<String, String> map = DataHandler.getNewParameters("231");
                                                        map.put("user_id", ba.getUser_2().getId());
                                                        // String.valueOf on a double adds a decimal part, so
                                                        // an entry of 5000 is sent as "5000.0".
                                                        map.put("amount", String.valueOf(amount));
                                                        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject jsonObject) {
                                                                try {
                                                                    if (JSONManager.getError(jsonObject) == -1){
                                                                        Dialog tipDg = UIManager.getLoadingDialog(getContext(), JSONManager.getMsg(jsonObject));
                                                                        tipDg.setCancelable(true);
                                                                        tipDg.show();
                                                                    }else {
                                                                        Toast.makeText(fa, JSONManager.getMsg(jsonObject), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }, error);
                                                        // In Volley this means a 50000 ms timeout and one
                                                        // retry; with multiplier 1 the retry's timeout
                                                        // doubles to 100000 ms.
                                                        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
                                                        requen.add(request);
                                                    }
                                                }
                                            }
                                        });
                                        amountDg.show();
                                    }

                                }else{
                                    Toast.makeText(fa, JSONManager.getMsg(jsonObject), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, error);
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
                    requen.add(request);
                }

                break;
        }
    }

    /**
     * Converts scale-independent pixels to pixels with the display's scaledDensity and rounds to
     * the nearest whole number. For example 14 sp at 2.75 gives 38.5 + 0.5 = 39.0, which becomes
     * 39.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 权限判断
     */
    private static final int My_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Both fields are filled by inTelephone; imei is later sent by saveNode and saveNodeOut as the
     * text form of the list.
     */
    TelephonyManager telephonyManager;
    ArrayList<String> imei;

    /**
     * Collects the device id of every SIM slot on API 23 and up, or the single device id on older
     * versions, then the model name and a serial number read through reflection.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void inTelephone() {
        imei = new ArrayList<>();
        String imeiId = null;
        try {
            telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // Android's getPhoneCount returns the number of slots on the device; each slot's id is
            // added, so a slot can add a null entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                    imeiId = telephonyManager.getDeviceId(slot);
                    imei.add(imeiId);
                }
            } else {
                imeiId = telephonyManager.getDeviceId();
                imei.add(imeiId);
            }
            mtype = android.os.Build.MODEL; // 手机型号

            // SystemProperties is reached through reflection, and get(key, default) returns
            // "unknown" when "ro.serialno" has no value. The invoke target is ignored because the
            // method is static.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String serialnum = "";             //设备序列号
    private boolean isLoadReasonData = true;
    /**
     * Stores the picked reason and shows its name. id and purposeId both take the entry's id, and
     * index takes the position passed back to window.setList.
     */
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
     * Handles the reason-list reply from initReasonData. With error -1 it rebuilds list from the
     * "purpose" array with fastjson, and any other error code leaves list as it was.
     */
    private Handler handBidchange = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            Log.e("-----------------", "打印206接口参数" + js.toString());
            try {
                if (js.getInt("error") == -1) {
                    int len = js.getJSONArray("purpose").length();
                    // Clearing before adding keeps the list free of duplicates when the data is
                    // loaded again; an empty "purpose" array leaves list empty, so the next tap
                    // loads again.
                    list.clear();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            data = JSON.parseObject(js
                                    .getJSONArray("purpose").get(i)
                                    .toString(), ApplyBorrow.class);
                            list.add(data);
                        }
                    }
                    // This flag is written here, and no shown code reads it.
                    isLoadReasonData = false;
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    };

    /**
     * 获取借款理由
     */
    private void initReasonData() {
        // The user id goes in only when someone is logged in; the true flag is passed on to
        // DataHandler.sendTrueRequest together with handBidchange as the reply handler.
        Map<String, String> map = DataHandler.getNewParameters("206");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("id", ba.getUser_2().getId());
        }
        DataHandler.sendTrueRequest(requen, map, getContext(), handBidchange, true);
    }

    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }
    };

    /**
     * 获取借款记录数据
     */
    private void initBorrowRecordData() {
        // Asks for page 1 of the user's loan records when logged in. When logged out it hides the
        // status bar and shows the apply button, the same state as having no records.
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            Map<String, String> paraMap = DataHandler.getNewParameters("207");
            paraMap.put("id", BaseApplication.getInstance().getUser_2().getId() + "");
            paraMap.put("currPage", "1");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, refreshListen, errListen);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
            requen.add(request);
        }else {
            borrow_status_rl.setVisibility(View.GONE);
            fl_apply.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the records reply. The first record in "list" decides what the status bar and apply
     * button show, and a missing "list" throws JSONException, which is caught and only printed.
     */
    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            int error = JSONManager.getError(jobj);
            try {
                // Any error code of -1 or higher reaches the parsing below.
                if (error >= -1) {// 如果error=-1,加载成功
                    final List<HaoYiJieBorrowRecordBean> data = new ArrayList<>();
                    int len = jobj.getJSONArray("list").length();

                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            // borrowRecordBean is overwritten for each entry while parsing, then
                            // set back to the first entry, so the click handler always sees record
                            // 0.
                            borrowRecordBean = JSON.parseObject(jobj.getJSONArray("list").get(i).toString(), HaoYiJieBorrowRecordBean.class);
                            data.add(borrowRecordBean);
                        }
                        borrowRecordBean = data.get(0);

                        // 如果借款状态返回数据符合规定状态，则显示状态栏
                        if (showBorrowStatusList != null){
                            // Shows the bar only for statuses in the configured array. Statuses
                            // "4" and "-11" get fixed text, and the rest keep the server's
                            // description.
                            if (showBorrowStatusList.contains(borrowRecordBean.getStatus())){
                                borrow_status_rl.setVisibility(View.VISIBLE);
                                if (borrowRecordBean.getStatus().equals("4")){
                                    borrowRecordBean.setDes("放款成功");
                                }else if (borrowRecordBean.getStatus().equals("-11")){
                                    borrowRecordBean.setDes("通过审核,请确认");
                                }
                                status_text.setText(borrowRecordBean.getDes());
                                if (borrowRecordBean.getStatus().equals("-11") || borrowRecordBean.getStatus().equals("0")
                                        || borrowRecordBean.getStatus().equals("6")){
                                    status_text.setTextColor(status_text.getContext().getResources().getColor(R.color.borrow_status_orange));
                                }else {
                                    status_text.setTextColor(status_text.getContext().getResources().getColor(R.color.text_gray_light));
                                }

                                // 状态为0或-5时,设置不可点击
                                if (borrowRecordBean.getStatus().equals("0") || borrowRecordBean.getStatus().equals("-5")){
                                    status_arrow.setVisibility(View.INVISIBLE);
                                    borrow_status_rl.setClickable(false);
                                }else {
                                    status_arrow.setVisibility(View.VISIBLE);
                                    borrow_status_rl.setClickable(true);
                                }
                            }else {
                                borrow_status_rl.setVisibility(View.GONE);
                            }
                        }

                        // 如果借款状态返回数据符合规定状态，则隐藏申请借款按钮
                        if (hideApplyBtnList != null){
                            // Runs on its own, apart from the status-bar check: a status can both
                            // show the bar and hide the apply button, depending on the two arrays.
                            if (hideApplyBtnList.contains(borrowRecordBean.getStatus()))
                                fl_apply.setVisibility(View.GONE);
                            else
                                fl_apply.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // With no records, the screen falls back to the same state as being logged
                        // out.
                        borrow_status_rl.setVisibility(View.GONE);
                        fl_apply.setVisibility(View.VISIBLE);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 页面可见时刷新借款记录
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes only when the page is visible and its view exists; a hint that arrives before
        // onCreateView does not trigger a refresh.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            initDataChang();
        }
    }
    /**
     * Only forwards to initBorrowRecordData after a console print.
     */
    private void initDataChang(){
        System.out.println("执行initDataChang");
        initBorrowRecordData();
    }

    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }
    };

    /**
     * Reply to the node-logging request; on success nothing is shown, and any other error code
     * shows the server message as a toast.
     */
    private Response.Listener<JSONObject> succeedSaveNode = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            try {
                if (JSONManager.getError(jobj) != -1) {
                    if (JSONManager.getError(jobj) == -3) {
                        Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the user id, device ids, model, module name, a fixed source type and direction "in",
     * and only for a logged-in user. The module name is whatever moduld_id holds at call time.
     */
    private void saveNode() {
        Map<String, String> map = DataHandler.getNewParameters("226");
        final BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id", ba.getUser_2().getId());
            // Concatenating with "" turns the list and a possibly null model into text; a null
            // mtype is sent as "null".
            map.put("device_id", imei + "");
            map.put("product_name", "好易借");
            map.put("device_brands", mtype + "");
            map.put("module_id", moduld_id + "");
            map.put("src_type", "2");
            map.put("direction", "in");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
            requen.add(request);
        }

    }

    /**
     * Same request as saveNode except for direction "out"; onDestroy sets moduld_id first.
     */
    private void saveNodeOut() {
        Map<String, String> map = DataHandler.getNewParameters("226");
        final BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id", ba.getUser_2().getId());
            map.put("device_id", imei + "");
            map.put("product_name", "好易借");
            map.put("device_brands", mtype + "");
            map.put("module_id", moduld_id + "");
            map.put("src_type", "2");
            map.put("direction", "out");
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedSaveNode, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
            requen.add(request);
        }

    }

    /**
     * moduld_id is the shared value both node requests read, so callers set it just before calling
     * them.
     */
    private String moduld_id, mtype;
    /**
     * Reply to toContentView; it closes the loading dialog first, then uses "step" to choose the
     * screen: 1 for base information, 2 for credit report payment, 3 for a risk-report web page.
     */
    private Response.Listener<JSONObject> successJumpResponse = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // dg is null until toContentView has run, hence the null check.
            if (dg != null && dg.isShowing()) {
                dg.dismiss();
            }
            try {
                if (JSONManager.getError(jobj) == -1) {
                    // Any step other than 1 to 3 shows a toast instead of opening a screen.
                    int step = JSONManager.getInt(jobj, "step");

                    //跳转到填写信息页面
                    if (step == 1) {
                        UIManager.startActivity(getActivity(),new Intent(getContext(), FillBaseInformationActivity.class));
                    } else if (step == 2) { //跳转到征信报告支付页面
                        UIManager.startActivity(getActivity(), new Intent(getContext(), CreditReportPayActivity.class));
                    } else if (step == 3) {   //跳转到个人风险报告页面
                        Intent intent = new Intent(getContext(), ContractWebViewActivity.class);
                        String netUrl = "/api/inlet/renderPersonRiskReport?showin=app";
                        String url = DataHandler.DOMAIN + netUrl + BaseUrlKey.baseUrl();
                        intent.putExtra("mUrl", url);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), " 未知页面", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Both callers check login first, so user_id is sent in practice. The loading dialog is kept
     * in dg so successJumpResponse can close it.
     */
    private void toContentView() {
        Map<String, String> map = DataHandler.getNewParameters("235");
        final BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("user_id", ba.getUser_2().getId());
        }
        dg = UIManager.getLoadingDialog(getContext(), "加载中...");
        dg.setCancelable(true);
        dg.show();
        // Back can cancel the dialog, but a touch outside it cannot.
        dg.setCanceledOnTouchOutside(false);
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, successJumpResponse, error);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1f));
        requen.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the module name before saveNodeOut, because the reason popup may have changed it
        // to "选择理由".
        moduld_id = "小额信用贷";
        saveNodeOut();
    }
}
