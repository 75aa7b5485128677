/*
 * Shows one investment plan's details and lets a logged-in user invest in it. onCreate looks up
 * the views and then queues two Volley requests: one for the plan detail and one for the account
 * balance. The detail listener hands the response to initData, which fills the screen and then
 * asks for the user's red packets. Typing an amount asks for an income estimate and an
 * instant-cashback figure. The invest button checks the amount and the balance, then opens a
 * confirmation popup whose confirm button sends the investment request; handBid handles the reply.
 * The steps share state through fields: mData, rList, isUserRed/redId, earnings, cashback1 and
 * yuemoney.
 */
package com.rennevel.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.rennevel.adapter.AuditSubjectAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.BidDetail;
import com.rennevel.entity.User;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.popupw.SureInvestmentPopuwindow;
import com.rennevel.view.CusAlert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for both popups built in findViews. Buttons
 * inside those popups (sure_text, sure_bn) therefore come back through this class's onClick
 * switch.
 */
public class BidDetailsOptimization extends BaseActivity2 implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private String TAG = "InvestDetailsActivity";
    /**
     * Has no grouping and no forced decimals, so trailing zeros are dropped: 64999.5 prints as
     * "64999.5" and 2000.0 prints as "2000". Up to eleven fraction digits are kept.
     */
    DecimalFormat df = new DecimalFormat("############.###########");
    private DecimalFormat df01 = new DecimalFormat("##0.0");
    private long days, hours, minutes, sec, diff;
    private long daterange;
    private SimpleDateFormat dateFormat;
    private Date remainDate;
    private Date currentDate;
    private String remainTime;
    private String currentTime;
    private AuditSubjectAdapter heheda;
    private TextView annualRate_tv, deadline_tv, repaymenttime_tv, annualRate_tv02;
    private TextView unit_tv;
    private TextView vip_01;
    private TextView allow_invest_tv;
    private LinearLayout explain_ll;
    private LinearLayout can_invest_ly;
    private ProgressBar progressbar;

    private TextView borrowAmount_tv, paymentMode_tv, worktime_tv;
    private TextView explain_tv;
    private TextView number_tender2;
    private TextView earnings_namey, remainder_money;
    private TextView optimization_details, investment_scope, join_condition, optimalplan_tv;
    private TextView user_text, financial_text;
    private TextView text_state;
    TextView no_user_redpack;
    private TextView packet_text, persent_text;
    private TextView packet_persent_text, cancel_text, financial_persent_text, arrow_text;
    private TextView schedules_tv;
    private View sublvWrapper;
    private EditText money_edt;
    private EditText deal_pass_word_edt;

    private ImageView count_num;
    /**
     * Holds the plan title taken from the detail response in initData. It is reused in the
     * activity title and in the confirmation popup text.
     */
    public String coinbat;
    private static final int msgKey1 = 100;
    private int progress = 0;

    private ImageView style_title;
    private ImageView car_icon;
    private ImageView borrow_status_img;

    private LinearLayout red_ll;
    private LinearLayout add_ll;
    private LinearLayout av_ll;
    private LinearLayout fv_ll;

    private LinearLayout button_tender;
    private LinearLayout ll_optimization_plan;
    private Button investing_bt;

    /**
     * planBidId comes from the launching intent's extras and is sent with both the detail request
     * and the invest request; isNewBid picks the header artwork in initData.
     */
    private Object isNewBid, planBidId;

    private ArrayList<HashMap<String, String>> rList;
    private ArrayList<TextView> rTextList;
    private float width;
    private Dialog mDialog;
    private boolean isInitOk = false;
    private boolean isData = false;
    private boolean isRunning = false;
    /**
     * Id of the red packet currently applied to the amount, copied from rList when the user
     * applies it; doInvest sends it as redbagId.
     */
    private String redId = "";
    private String redPersent = "";
    /**
     * "1" means a red packet is applied and the amount field is locked; "2" means none is applied.
     * onClick and doInvest compare against these string values.
     */
    private String isUserRed = "2";
    /**
     * Index of the last tapped packet row. It indexes rList and rTextList alike, because addView
     * fills both in the same order.
     */
    private int redPosition = 0;
    private SureInvestmentPopuwindow sureInvestmentPopuwindow;
    /**
     * paymentType, bid_period and annualRate are overwritten from the detail response in initData
     * and then sent by loadData for the income estimate; bid_periodUnit is not read.
     */
    private String paymentType = "1";
    private String bid_period = "1";
    private String bid_periodUnit = "0";
    private String annualRate = "";

    private UserAccount user;
    private BidDetail data;

    /**
     * Decides which way the red-packet list animates in setCurrentCount. It starts true, so the
     * first tap on see_rl sets it false and grows the list from 0 to full height.
     */
    private boolean isSHow = true;
    private RequestQueue requen;
    /**
     * Set once the confirmation popup has been shown; onResume clears it again when
     * DataHandler.update is set.
     */
    private boolean isUpdate;

    private String str01 = "";
    /**
     * Last totalIncome string from the income-estimate response. It stays empty until the first
     * reply, and each reader parses an empty value as 0.
     */
    private String earnings = "";
    private int cashPoint = 0;
    private RelativeLayout user_rl, financial_rl, packet_rl;
    private RelativeLayout detailsRl;
    private float height;
    private RelativeLayout see_rl;
    /**
     * Both are copied from the detail response before initQuan runs, because the packet request
     * and the cashback request send them as parameters.
     */
    private String periodUnit = "";
    private String period = "";
    /**
     * Layout params of add_ll, captured once in findViews. setCurrentCount changes only their
     * height on every animation frame and sets them back on the view.
     */
    private LinearLayout.LayoutParams lp;
    private RelativeLayout borrower_records_bill;

    private String titleUrl = ServerConfig.getServerRoot() + "/public/images/wechat/plan_bid_dtImg.png";
    private RealAuthenticationPopupwindow realAuthenticationPopupwindow;
    /**
     * Detail response turned into a map, with planBidId added in initData. Most views are filled
     * from it, and the borrower-records screen receives it as is.
     */
    private Map<String, Object> mData;
    /**
     * Account balance from the balance response. It stays 0 until that reply arrives, or for good
     * when the user isn't logged in, so the balance check in onClick compares against 0 in that
     * case.
     */
    private double yuemoney;

    /**
     * Remaining room in the plan: amount minus hasInvestedAmount, worked out in initData.
     */
    private double allowInvestMoney;
    /**
     * loanSchedule string from the detail response. It drives the percentage label and the
     * progress animation, and it is compared to "100" to detect a full plan.
     */
    private String progressBar;

    /**
     * Instant cashback for the typed amount, written by successCashback. It falls back to 0
     * whenever the reply has no usable value.
     */
    private double cashback1;
    /**
     * Activation tiers from activationAmountList, kept in server order, each with
     * minActivationAmount and redbagAmount; the no-packet branch of the invest click walks them in
     * that order.
     */
    private  ArrayList<HashMap<String, String>> cashBonus;
    /*-----------------------------------------请求------------------------------------------*/
    //账户余额
    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {

            if (JSONManager.getError(jobj) == -1) {//-1代表执行成功
                user = JSON.parseObject(jobj.toString(), UserAccount.class);
                yuemoney = user.getUserBalance();
                remainder_money.setText("" + user.getUserBalance());
            } else if (JSONManager.getError(jobj) != -3) {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Shared failure listener for the balance, real-name, cashback and packet requests. The detail
     * and income requests use DataHandler.getEor instead.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }
    };
    //实名认证提交
    private Response.Listener<JSONObject> succeedResponReal = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                Toast.makeText(BidDetailsOptimization.this, "验证成功", Toast.LENGTH_SHORT).show();
                realAuthenticationPopupwindow.dismiss();
            } else if (JSONManager.getError(jobj) == -3) {
                Toast.makeText(BidDetailsOptimization.this, "输入姓名或身份证不对", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                realAuthenticationPopupwindow.dismiss();
            }

        }
    };

    //用于计算投资立返
    private Response.Listener<JSONObject> successCashback = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jos) {

            if (JSONManager.getError(jos) == 1) {
                // optString returns "" for a missing key, not null, so the empty check is what
                // sends a missing cashback to 0. {"cashback":"12.5"} gives 12.5.
                if (jos.optString("cashback") != null && !"".equals(jos.optString("cashback").toString())) {
                    String cashback = jos.optString("cashback").toString();
                    cashback1 = Double.valueOf(cashback.isEmpty() ? "0" : cashback);
                } else {
                    cashback1 = Double.valueOf("0");
                }
            } else {
                cashback1 = Double.valueOf("0");
            }
        }
    };
    //初始化计划详情
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {

            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(BidDetailsOptimization.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                initData(jobj);
            } else {
                Toast.makeText(BidDetailsOptimization.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    //获取红包
    private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            try {
                Log.e("旧版e计划的红包", jobj.toString());
                if (JSONManager.getError(jobj) == -1) {
                    JSONArray redbagList = jobj.getJSONArray("redbagList");
                    JSONArray avList = jobj.getJSONArray("avList");
                    JSONArray fvList = jobj.getJSONArray("fvList");

                    if (redbagList.length() == 0) {
                        no_user_redpack.setText("你没有可使用的投资红包");
                    } else {
                        no_user_redpack.setText("你还有" + redbagList.length() + "个投资红包没有使用");
                    }
                    cancel_text.setText(JSONManager.getString(jobj, "promptMsg"));
                    if (redbagList.length() > 0) {
                        // Each packet becomes a map of id, balance and min_expense, with "" for a
                        // missing field. Entries are appended to rList, which is created in
                        // findViews and not cleared here.
                        for (int i = 0; i < redbagList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject object = redbagList.optJSONObject(i);
                            map.put("id", object.optString("id", ""));
                            map.put("balance", object.optString("balance", ""));
                            map.put("min_expense", object.optString("min_expense", ""));
                            rList.add(map);
                        }
                    }
                    // Runs even when no packets came back; addView then adds nothing, because it
                    // inflates one row per rList entry.
                    addView();
                } else if (JSONManager.getError(jobj) != -3) {
                    Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Income-estimate reply: stores totalIncome in earnings for the confirmation popup and shows
     * it. A reply without that key is caught and leaves the old value in place.
     */
    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {

            if (JSONManager.getError(jobj) == -1) {
                try {
                    earnings = jobj.getString("totalIncome");
                    earnings_namey.setText(jobj.getString("totalIncome"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BidDetailsOptimization.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * findViews has to run before init and initDate, because their response listeners write into
     * the views and lists it sets up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invest_details_optimization);
        super.onCreate(savedInstanceState);
        context = this;
        findViews();
        init();
        initDate();
    }


    @Override
    protected void onPreActionBar() {
        setRightMenuMode(1);
    }

    /**
     * Besides looking up views, this creates both popups with this activity as their listener,
     * creates the red-packet lists, captures add_ll's layout params and starts loading the header
     * image from titleUrl.
     */
    private void findViews() {

        car_icon = (ImageView) findViewById(R.id.car_icon);
        style_title = (ImageView) findViewById(R.id.style_title);
        borrow_status_img = (ImageView) findViewById(R.id.borrow_status_img);

        borrowAmount_tv = (TextView) findViewById(R.id.borrowAmount_tv);
        paymentMode_tv = (TextView) findViewById(R.id.paymentMode_tv);
        allow_invest_tv = (TextView) findViewById(R.id.allow_invest_tv);
        schedules_tv = (TextView) findViewById(R.id.schedules_tv);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        explain_tv = (TextView) findViewById(R.id.explain_tv);
        explain_ll = (LinearLayout) findViewById(R.id.explain_ll);
        can_invest_ly = (LinearLayout) findViewById(R.id.can_invest_ly);

        annualRate_tv = (TextView) findViewById(R.id.annualRate_tv);
        deadline_tv = (TextView) findViewById(R.id.deadline_tv);
        earnings_namey = (TextView) findViewById(R.id.earnings_namey);
        remainder_money = (TextView) findViewById(R.id.remainder_money);
        money_edt = (EditText) findViewById(R.id.money_edt);
        unit_tv = (TextView) findViewById(R.id.unit_tv);
        vip_01 = (TextView) findViewById(R.id.vip_01);
        borrower_records_bill = (RelativeLayout) findViewById(R.id.borrower_records_bill);
        button_tender = (LinearLayout) findViewById(R.id.button_tender);
        count_num = (ImageView) findViewById(R.id.count_num);
        investing_bt = (Button) findViewById(R.id.investing_bt);
        deal_pass_word_edt = (EditText) findViewById(R.id.deal_pass_word_edt);
        number_tender2 = (TextView) findViewById(R.id.number_tender2);
        ll_optimization_plan = (LinearLayout) findViewById(R.id.ll_optimization_plan);
        optimization_details = (TextView) findViewById(R.id.optimization_details);
        investment_scope = (TextView) findViewById(R.id.investment_scope);
        join_condition = (TextView) findViewById(R.id.join_condition);
        optimalplan_tv = (TextView) findViewById(R.id.optimalplan_tv);
        worktime_tv = (TextView) findViewById(R.id.worktime_tv);
        repaymenttime_tv = (TextView) findViewById(R.id.repaymenttime_tv);
        text_state = (TextView) findViewById(R.id.text_state);
        no_user_redpack = (TextView) findViewById(R.id.no_user_redpack);

        // Passing this as the listener is what sends the popup's sure_text button to the matching
        // case in onClick.
        realAuthenticationPopupwindow = new RealAuthenticationPopupwindow(this, this);

        cancel_text = (TextView) findViewById(R.id.cancel_text);
        see_rl = (RelativeLayout) findViewById(R.id.see_rl);
        add_ll = (LinearLayout) findViewById(R.id.add_ll);
        av_ll = (LinearLayout) findViewById(R.id.av_ll);
        fv_ll = (LinearLayout) findViewById(R.id.fv_ll);
        red_ll = (LinearLayout) findViewById(R.id.red_ll);
        // The lists are created here, before any request is queued, so the packet listener and
        // addView always find them.
        rList = new ArrayList<HashMap<String, String>>();
        rTextList = new ArrayList<TextView>();
        arrow_text = (TextView) findViewById(R.id.arrow_text);
        // The cast assumes add_ll sits inside a LinearLayout; setCurrentCount then changes these
        // params in place.
        lp = (LinearLayout.LayoutParams) add_ll.getLayoutParams();
        see_rl.setOnClickListener(this);
        investing_bt.setOnClickListener(this);
        // From now on every edit of the amount, including the programmatic ones in onClick, fires
        // loadData and cashback.
        money_edt.addTextChangedListener(new mTextWatcher());
        findViewById(R.id.borrower_records_bill).setOnClickListener(this);
        findViewById(R.id.count_num).setOnClickListener(this);

        sureInvestmentPopuwindow = new SureInvestmentPopuwindow(this, this);
        cashBonus = new ArrayList<HashMap<String, String>>();
        annualRate_tv02 = (TextView) findViewById(R.id.annualRate_tv02);
        ImageLoader.getInstance().displayImage(titleUrl, car_icon,ImageManager.getNewsHeadOptions());
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        // The queue must exist before setRequest adds the detail request to it. Every later
        // request on this screen goes through the same queue, and onDestroy stops it.
        requen = Volley.newRequestQueue(this);
        setRequest();
    }


    /**
     * Asks for the balance only for a logged-in user. For a guest, yuemoney stays 0 and the
     * balance label keeps its layout text.
     */
    private void initDate() {
        Map<String, String> map = DataHandler.getNewParameters("175");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            map.put("type", "0");
            map.put("id", BaseApplication.getInstance().getUser_2().getId());//接口传参
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
            // Volley DefaultRetryPolicy arguments: 50000 ms initial timeout, one retry, backoff
            // multiplier 1.0. The other requests here use the same values.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    /**
     * Sends the name and ID number typed into the real-name popup; onClick's sure_text case checks
     * that neither is blank first.
     */
    private void realSubmit() {
        Map<String, String> map = DataHandler.getNewParameters("178");
        map.put("id", "" + BaseApplication.getInstance().getUser_2().getId());//接口传参
        map.put("realityName", realAuthenticationPopupwindow.getName());//接口传参
        map.put("idNumber", realAuthenticationPopupwindow.getNum());//接口传参
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedResponReal, error);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }
    /**
     * Sends the amount as typed together with period. The reply lands in cashback1 later, so the
     * confirmation popup uses whatever value arrived last.
     */
    private void cashback() {
        Map<String, String> map = DataHandler.getNewParameters("202");
        map.put("amount", money_edt.getText().toString().trim());//接口传参
        map.put("period", period);//接口传参

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, successCashback, error);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }

    /**
     * Called from initData only after periodUnit and period are set, so the packet query carries
     * the plan's term.
     */
    private void initQuan() {
        Map<String, String> map = DataHandler.getNewParameters("179");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            map.put("id", BaseApplication.getInstance().getUser_2().getId());
            Log.e("旧e计划类型+期限", periodUnit + "+++++++" + period);
            map.put("periodUnit", periodUnit);
            map.put("period", period);
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, successQuanRespon, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    //触摸edittext以外位置键盘隐藏的方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: a field at left 40, top 300, 600 wide and 100 tall; a touch at (100, 350)
     * keeps the keyboard and (100, 450) hides it. Because the bounds are strict, a touch exactly
     * on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean res = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                res = false;
            } else {
                res = true;
            }
        }
        return res;
    }

    /**
     * The only effect is resetting isUpdate when the shared DataHandler.update flag is set; no
     * data is reloaded.
     */
    @Override
    protected void onResume() {

        if (DataHandler.update && isUpdate) {
            isUpdate = false;

        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity goes away.
        if (requen != null) {
            requen.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the parameters with DataHandler.getParameters, not getNewParameters as the other
     * requests do. When the extras lack planBidId, the string "null" is sent as its value.
     */
    public void setRequest() {

        Map<String, String> p = DataHandler.getParameters("181");
        Bundle bundle = getIntent().getExtras();

        planBidId = null;
        if (bundle != null) {
            planBidId = bundle.get("planBidId");
        }
        p.put("planBidId", "" + planBidId);

        p.put("id", "" + BaseApplication.getInstance().getUser_2().getId());//接口传参
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen, DataHandler.getEor(this));
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);

    }

    /**
     * Fills every detail view from the response. It needs the launching intent to carry extras
     * with planBidId: without them, bundle.get(...).toString() throws. The same goes for each
     * mData key read with toString() below.
     */
    protected void initData(JSONObject jobj) {
        isInitOk = true;
        data = JSON.parseObject(jobj.toString(), BidDetail.class);
        Bundle bundle = getIntent().getExtras();
        mData = JSONManager.getMapForJson(jobj);

        Log.e("优选计划打印相关参数", ""+mData.toString());



        // planBidId is added to mData so the borrower-records screen, which receives mData, gets
        // it too.
        mData.put("planBidId",bundle.get("planBidId").toString());
        setContent(mData.get("planBidId").toString(), "&type=1", "e计划" + mData.get("title").toString());
        paymentType = mData.get("repaymentTypeId").toString();
        annualRate = mData.get("apr").toString();
        bid_period = mData.get("period").toString();
        borrowAmount_tv.setText(mData.get("amount").toString() + "元");
        paymentMode_tv.setText(mData.get("repaymentType").toString());
        deadline_tv.setText(mData.get("period").toString() + "个月");
        int status = data.getBorrowStatus();

        // When addInterests has isAddRates true and an array keyed by the period, element 0 is
        // shown as the base rate and element 1 as the extra rate. Example for period "3":
        // {"isAddRates":true,"3":["8","1.5"]} shows "8%" and "+1.5%". A missing array throws and
        // is caught, which leaves both rate views as the layout set them.
        if(mData.get("addInterests")!=null){
            JSONObject jsonObject=  (JSONObject)mData.get("addInterests");

            try {
                if(("" + jsonObject.optBoolean("isAddRates")).equals("true")&&jsonObject.getJSONArray(mData.get("period").toString())!=null){

                    JSONArray jsonArray1 = jsonObject.getJSONArray(mData.get("period").toString());
                    for(int i=0;i<jsonArray1.length();i++){
                        jsonArray1.get(i).toString();
                    }

                    annualRate_tv02.setVisibility(View.VISIBLE);
                    annualRate_tv.setText(jsonArray1.get(0).toString() + "%");
                    annualRate_tv02.setText("+" + jsonArray1.get(1).toString() + "%");



                }else {
                    annualRate_tv02.setVisibility(View.GONE);
                    annualRate_tv.setText(mData.get("apr").toString() + "%");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }else {
            annualRate_tv02.setVisibility(View.GONE);
            annualRate_tv.setText(mData.get("apr").toString() + "%");
        }

        // These must be set before initQuan on the next line, because that request reads both
        // fields.
        periodUnit = mData.get("periodUnit").toString();
        period = mData.get("period").toString();
        initQuan();
        optimization_details.setText("计划 " + mData.get("title").toString());
        optimalplan_tv.setText(mData.get("optimalPlan").toString());
        investment_scope.setText(mData.get("investmentRange").toString());
        join_condition.setText(mData.get("joinCondition").toString());
        worktime_tv.setText(mData.get("workTime").toString());
        repaymenttime_tv.setText(mData.get("repaymentTime").toString());
        // The remarks label appears only when the key exists; otherwise it keeps its layout
        // visibility.
        if(mData.get("remarks")!=null){
            vip_01.setVisibility(View.VISIBLE);
            vip_01.setText(mData.get("remarks").toString());
        }

        // The percentage label rounds loanSchedule half-up to two places, so "66.666" shows as
        // 66.67%. The bar animation gets the unrounded value.
        progressBar = mData.get("loanSchedule").toString();
        double progressBar2=Double.valueOf(progressBar);
        double percent1 = progressBar2;
        BigDecimal percent2 = new BigDecimal(percent1);
        percent2= percent2.setScale(2, BigDecimal.ROUND_HALF_UP);
        int i =(int)progressBar2;
        schedules_tv.setText(percent2 + "%");
        money_edt.setHint("请输入投标金额（" + mData.get("minInvestAmount").toString()+"元起投）");
        coinbat = mData.get("title").toString();
        setActivityTitle("e计划" + coinbat );

        // A missing activationAmountList throws and is caught, leaving cashBonus without new
        // tiers; items come back as strings via optString and are parsed only when the invest
        // button is pressed.
        try {
            JSONArray activationAmountList= jobj.getJSONArray("activationAmountList");

            if (activationAmountList.length() > 0) {
                for (int i1 = 0; i1 < activationAmountList.length(); i1++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject object = activationAmountList.optJSONObject(i1);
                    map.put("minActivationAmount", object.optString("minActivationAmount"));
                    map.put("redbagAmount", object.optString("redbagAmount"));
                    cashBonus.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Read with getString, so a value stored as another type comes back null and leaves the
        // header image unchanged. "1" picks the experience artwork, and any other string picks the
        // regular one.
        isNewBid = bundle.getString("isNewBid");
        if (isNewBid != null) {
            if (isNewBid.toString().equals("1")) {
                style_title.setBackgroundResource(R.drawable.tiyanbiao);
                car_icon.setImageResource(R.drawable.experience_of_car);
            } else {
                style_title.setBackgroundResource(R.drawable.car_bet);
            }
        }
        setCurrentProgress(Float.parseFloat(progressBar));


        // The trade-password row appears only when the detail says a deal password is required.
        findViewById(R.id.pass_word_ly).setVisibility(data.getIsDealPassword() ? View.VISIBLE : View.GONE);

        // Example: amount "100000" and hasInvestedAmount "35000.5" give 64999.5, shown as
        // "64999.5元". A result of zero or less shows "0元". The label is set only when
        // minInvestAmount is above 0.
        String numz = mData.get("amount").toString();
        String numf = mData.get("hasInvestedAmount").toString();
        allowInvestMoney = Double.valueOf(numz) - Double.valueOf(numf);
        if (data.getMinInvestAmount() > 0) {
            unit_tv.setText("元");
            allow_invest_tv.setText((allowInvestMoney > 0 ? df.format(allowInvestMoney) + "元" : "0元"));
        }


        // Status 4 shows the repaying badge with a 1.5 s scale-in from the centre and disables the
        // button. Status 5 or 14 does the same with the repaid badge. Any other status hides the
        // badge. Status 1 or 2 then re-enables the invest area below.
        if (status == 4) {
            borrow_status_img.setImageDrawable(getResources().getDrawable(R.drawable.invest_details_repaying_img));
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1500);
            animationSet.addAnimation(scaleAnimation);
            borrow_status_img.setAnimation(animationSet);

            isRunning = true;
            investing_bt.setEnabled(false);
            investing_bt.setVisibility(View.VISIBLE);
            investing_bt.setText("还款中");
            findViewById(R.id.can_invest_ly).setVisibility(View.GONE);
            can_invest_ly.setVisibility(View.GONE);
        } else if(status == 5 || status == 14) {
            borrow_status_img.setImageDrawable(getResources().getDrawable(R.drawable.invest_details_repayed_img));
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1500);
            animationSet.addAnimation(scaleAnimation);
            borrow_status_img.setAnimation(animationSet);

            investing_bt.setEnabled(false);
            investing_bt.setText("已还款");
            investing_bt.setVisibility(View.VISIBLE);
            findViewById(R.id.can_invest_ly).setVisibility(View.GONE);
            can_invest_ly.setVisibility(View.GONE);
        } else {
            borrow_status_img.setVisibility(View.GONE);
        }
        if (status == 1 || status == 2) {
            investing_bt.setOnClickListener(this);
            investing_bt.setVisibility(View.VISIBLE);
            findViewById(R.id.can_invest_ly).setVisibility(View.VISIBLE);
            can_invest_ly.setVisibility(View.VISIBLE);
        }

        // This is a plain string match, so only a loanSchedule of exactly "100" marks the plan
        // full and locks the button; "100.0" would not match.
        if("100".equals(progressBar)){
            investing_bt.setText("已满标");
            investing_bt.setEnabled(false);
            can_invest_ly.setVisibility(View.GONE);
        }

    }


    /**
     * Asks for the projected income on the typed amount, using the rate, repayment type and period
     * stored by initData; bid_periodUnit is always sent as "0".
     */
    private void loadData() {
        Map<String, String> p = DataHandler.getParameters("180");
        p.put("amount", money_edt.getText().toString().trim());
        p.put("annualRate", annualRate);
        p.put("bid_periodUnit", "0");
        p.put("paymentType", paymentType);
        p.put("bid_period", bid_period);

        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen, DataHandler.getEor(this));
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requen.add(request);
    }

    /*进度更新*/
    private void progressUpdate() {
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= 50) {
                }
                progress++;
                progressbar.setProgress(progress);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Animates the bar from 0 to the given percentage over one second with deceleration. The int
     * cast truncates, so 66.67 ends at 66.
     */
    public void setCurrentProgress(float current) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, current).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curVal = (float) animation.getAnimatedValue();
                progressbar.setProgress((int) curVal);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    /**
     * Inflates one row per rList entry into red_ll. Each row's button gets its list index as a tag
     * and is added to rTextList, so onClick can map a tap back to both lists.
     */
    private void addView() {
        for (int i = 0; i < rList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_add_red, null);
            TextView packet_persent_text = (TextView) view.findViewById(R.id.packet_persent_text);
            TextView packet_text = (TextView) view.findViewById(R.id.packet_text);

            rTextList.add(packet_text);
            packet_text.setTag(i);
            packet_text.setOnClickListener(this);
            packet_persent_text.setText(rList.get(i).get("balance"));
            red_ll.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        User user = BaseApplication.getInstance().getUser_2();
        boolean isLogged = user.isLogged();
        switch (view.getId()) {
            // With no packet applied, tapping a row checks the typed amount against the packet's
            // min_expense; if it is enough, the balance is added and the field is locked. Example:
            // 1000 plus a 50 packet gives 1050. With a packet applied, only the row whose label
            // reads "取消使用" reacts: it takes the balance back off (1050 becomes 1000) and unlocks
            // the field. The int cast drops fractions, and each setText fires the text watcher
            // again.
            case R.id.packet_text:
                redPosition = (Integer) view.getTag();
                if (isUserRed.equals("1")) {
                    String money = money_edt.getText().toString().trim();

                    if (rTextList.get(redPosition).getText().toString().equals("取消使用")) {
                        money_edt.setEnabled(true);
                        isUserRed = "2";
                        cancel_text.setVisibility(View.GONE);
                        rTextList.get(redPosition).setText("使用投资红包");
                        rTextList.get(redPosition).setBackgroundResource(R.drawable.invest_detail_shape);
                        money_edt.setText("" + (int) (Double.valueOf(money) - Double.valueOf(rList.get(redPosition).get("balance"))));
                    }
                } else {
                    String money = money_edt.getText().toString().trim();
                    if (TextUtils.isEmpty(money)) {
                        Toast.makeText(BidDetailsOptimization.this, "请输入投标金额", Toast.LENGTH_SHORT).show();
                        cancel_text.setVisibility(View.VISIBLE);
                        cancel_text.setText("注意：使用红包投资最少投标" + rList.get(redPosition).get("min_expense") + "元");
                    } else if (Double.valueOf(money) < Double.valueOf(rList.get(redPosition).get("min_expense"))) {
                        cancel_text.setVisibility(View.VISIBLE);
                        cancel_text.setText("注意：使用红包投资最少投标" + rList.get(redPosition).get("min_expense") + "元");
                    } else {
                        money_edt.setText("" + (int) (Double.valueOf(rList.get(redPosition).get("balance")) + Double.valueOf(money)));
                        money_edt.setEnabled(false);
                        isUserRed = "1";
                        redId = rList.get(redPosition).get("id");
                        cancel_text.setVisibility(View.VISIBLE);
                        rTextList.get(redPosition).setText("取消使用");
                        rTextList.get(redPosition).setBackgroundResource(R.drawable.invest_detail_shape2);
                        cancel_text.setVisibility(View.GONE);
                    }
                }
                break;

            // Opens the borrower-records screen with mData once the detail has loaded.
            case R.id.borrower_records_bill:
                if (data != null && !data.equals("")) {
                    UIManager.switcher(this, BorrowerRecorBidActivity01.class, mData);
                }
                break;

            case R.id.invest_audit_subjects:
                if (data != null && !data.equals("")) {
                    boolean subVisible = sublvWrapper.getVisibility() == View.VISIBLE;
                    sublvWrapper.setVisibility(subVisible ? View.GONE : View.VISIBLE);
                    ImageView iv = (ImageView) findViewById(R.id.subjectIndicator);
                    iv.setImageResource(subVisible ? R.drawable.area_down : R.drawable.area_up);
                }
                break;
            // Both branches animate add_ll over the full height of the list: packet count times
            // the user_quan_height dimension. Each frame reads isSHow, and that flag is flipped
            // right after the call. Going to true shrinks the list toward 0, and going to false
            // grows it from 0 to full.
            case R.id.see_rl:
                if (rList.size() == 0) {
                    Toast.makeText(this, "你没有可使用的投资红包", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isSHow) {
                        setCurrentCount((rList.size()) * (int) (getResources().getDimension(R.dimen.user_quan_height)));
                        isSHow = true;
                        cancel_text.setVisibility(View.GONE);
                        arrow_text.setBackgroundResource(R.drawable.down_shangjiao);
                        text_state.setVisibility(View.GONE);
                        no_user_redpack.setVisibility(View.VISIBLE);
                    } else {
                        setCurrentCount((rList.size()) * (int) (getResources().getDimension(R.dimen.user_quan_height)));
                        isSHow = false;
                        cancel_text.setVisibility(View.GONE);
                        arrow_text.setBackgroundResource(R.drawable.up_shangjiao);
                        text_state.setVisibility(View.VISIBLE);
                        no_user_redpack.setVisibility(View.GONE);
                    }
                }
                break;
            // Order of checks: logged in, detail loaded, trade password set when one is required,
            // amount entered and at least minInvestAmount, balance enough. Only after all of them
            // pass is the confirmation popup filled and shown. A guest gets the login dialog
            // instead.
            case R.id.investing_bt://投标
                if (!isLogged) {
                    UIManager.getLoginDialog(BidDetailsOptimization.this, R.string.please_login);
                    break;
                } else if (data != null && !data.equals("")) {
                    Intent it = new Intent(this, TenderBidSeekActivity.class);
                    it.putExtra("X_X", 1);
                    if (isInitOk) {
                        if (data.getUserPayPassword() == false && data.getIsDealPassword()) {
                            Toast.makeText(BidDetailsOptimization.this, "你还没有设置交易，请设置交易密码", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String money = money_edt.getText().toString().trim();
                        if (TextUtils.isEmpty(money)) {
                            Toast.makeText(BidDetailsOptimization.this, "请输入投标金额", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (Double.parseDouble(money) < Double.parseDouble(mData.get("minInvestAmount").toString())) {
                            Toast.makeText(BidDetailsOptimization.this, "最低投标金额为" + mData.get("minInvestAmount").toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // With a packet applied, the packet's balance is taken off before
                        // comparing with yuemoney. Example: amount 1050, packet 50, balance 900
                        // gives 1000 > 900, so the recharge alert opens. Without a packet, the
                        // amount itself is compared.
                        if (!TextUtils.isEmpty(money)) {
                            if (isUserRed.equals("1")) {
                                for (int i = 0; i < rList.size(); i++) {
                                    if (rList.get(i).get("id").equals(redId)) {
                                        double d2 = Double.valueOf(rList.get(i).get("balance"));
                                        double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                        if (Double.parseDouble(money) - d2 > yuemoney) {
                                            Log.e("投标判断不使用红包","333333333333333333");
                                            new CusAlert.Builder(context)
                                                    .setTitle("余额不足")
                                                    .setMessage("去充值页面充值！")
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            UIManager.switch2Recharge(context);
                                                        }
                                                    }).setNegativeButton("取消", null).show();
                                            return;
                                        }
                                    }
                                }
                            } else {
                                if (Double.parseDouble(money) > yuemoney) {
                                    new CusAlert.Builder(context)
                                            .setTitle("余额不足")
                                            .setMessage("去充值页面充值！")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    UIManager.switch2Recharge(context);
                                                }
                                            }).setNegativeButton("取消", null).show();
                                    return;
                                }
                            }
                        }

                        // With a packet applied, the popup lists the packet and adds its balance
                        // to the expected income. Example: 50 + 12.34 gives a total of 62.34,
                        // formatted by StringManager.parseDouble.
                        if (isUserRed.equals("1")) {
                            for (int i = 0; i < rList.size(); i++) {
                                if (rList.get(i).get("id").equals(redId)) {
                                    String rM = rList.get(i).get("balance");
                                    double d2 = Double.valueOf(rM);
                                    double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                    String total =StringManager.parseDouble(d2 + d3);
                                    sureInvestmentPopuwindow.setContent("计划" + coinbat, money + "元", rM + "元" + "投资红包", d3 + "元", "使用福利：", total + "元");
                                    break;
                                }
                            }

                        } else {
                            // Walks the tiers in server order and stops at the first one whose
                            // minActivationAmount the amount reaches; the larger of that tier's
                            // packet and cashback1 is shown. Example: tiers [5000→50, 1000→10],
                            // amount 2000, cashback1 8. The first tier is unmet, so the popup is
                            // filled from cashback1; the second tier matches and 10 beats 8, so it
                            // is refilled with a 10 cash packet. If no tier matches, the content
                            // from the last unmet tier stays.
                            double invMoney = Double.parseDouble(money);
                            if (cashBonus.size() > 0) {


                                for (int i = 0; i < cashBonus.size(); i++) {
                                    double minActivationAmount = Double.parseDouble(cashBonus.get(i).get("minActivationAmount"));

                                    if (invMoney >= minActivationAmount) {
                                        String rM = cashBonus.get(i).get("redbagAmount");
                                        double d2 = Double.valueOf(rM);
                                        double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                        String total =StringManager.parseDouble(d2 + d3);
                                        if (d2 >= cashback1) {
                                            sureInvestmentPopuwindow.setContent("e计划" + coinbat, money + "元", rM + "元现金红包", d3 + "元", "使用福利：", total + "元");
                                            break;
                                        } else {
                                            double total1 = cashback1 + d3;
                                            sureInvestmentPopuwindow.setContent("e计划" + coinbat, money + "元", cashback1 + "元" + "投资立返", earnings + "元", "使用福利：", total1 + "元");
                                            break;
                                        }
                                    } else {
                                        if (cashback1 <= 0) {
                                            sureInvestmentPopuwindow.setContent("e计划" + coinbat, money + "元", "  — — — — ", earnings + "元", "使用福利：", earnings+ "元");

                                        } else {
                                            double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                            double total1 = cashback1 + d3;
                                            sureInvestmentPopuwindow.setContent("e计划" + coinbat, money + "元", cashback1 + "元" + "投资立返", earnings + "元", "使用福利：", total1 + "元");

                                        }

                                    }

                                }

                            } else if (cashback1 <= 0) {
                                sureInvestmentPopuwindow.setContent("e计划", money + "元", " — — — — ", earnings + "元", "使用福利：", earnings + "元");

                            } else {
                                double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                double total1 = cashback1 + d3;
                                sureInvestmentPopuwindow.setContent("e计划", money + "元", cashback1 + "元" + "投资立返", earnings + "元", "使用福利：", total1 + "元");

                            }

                        }
                        // A failure to show the popup is only logged; isUpdate is set either way.
                        try {
                            sureInvestmentPopuwindow.showAtLocation(investing_bt, Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isUpdate = true;
                    }
                }
                break;
            case R.id.count_num:
                Intent intent = new Intent(this, CalcRateActivity.class);
                startActivity(intent);
                break;

            // Comes from the real-name popup's button; both fields must be non-blank before
            // realSubmit sends them.
            case R.id.sure_text:
                if (TextUtils.isEmpty(realAuthenticationPopupwindow.getName().toString().trim()) || TextUtils.isEmpty(realAuthenticationPopupwindow.getNum().toString().trim())) {
                    Toast.makeText(BidDetailsOptimization.this, "姓名和身份证不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    realSubmit();
                }
                break;
            // Comes from the confirmation popup's button, so doInvest runs only after the
            // invest-button checks have passed.
            case R.id.sure_bn:
                doInvest();

                break;


            default:
                break;
        }
    }

    /**
     * The amount comes from the field, which already includes the packet's balance when one is
     * applied. redbagId is added only in that case, and planBidId is sent as stored by setRequest.
     */
    private void doInvest() {
             String money = money_edt.getText().toString().trim();
             DataHandler.getNewParameters("182");
             Map<String, String> map = DataHandler.getNewParameters("182");
             if (isUserRed.equals("1")) {
                 map.put("redbagId", redId);

             }
             map.put("planBidId", ""+planBidId);
             map.put("id", "" + BaseApplication.getInstance().getUser_2().getId());//接口传参
             map.put("amount", "" + money);//接口传参
             DataHandler.sendTrueRequest(requen, map, this, handBid, true);
         }

         /**
          * Receives the invest reply as a JSONObject in msg.obj. -1 sets RESULT_OK, raises the
          * shared DataHandler.update flag and closes the screen. -333 opens the real-name popup,
          * and -233 opens the account-opening web page. Other codes produce no visible reaction.
          */
         private Handler handBid = new Handler() {
             public void handleMessage(Message msg) {
                 JSONObject js = (JSONObject) msg.obj;
                 try {
                     if (js.getInt("error") == -1) {
                         setResult(RESULT_OK);
                         ToastManager.showShort(BidDetailsOptimization.this, "投标成功");
                         DataHandler.update = true;
                         finish();
                     } else if(js.getInt("error") == -333){
                         realAuthenticationPopupwindow.showAtLocation(investing_bt, Gravity.CENTER, 0, 0);
                     }else if(js.getInt("error")==-233){
                         Intent intent=new Intent(BidDetailsOptimization.this,OpenAccountWebViewActivity.class);
                         startActivity(intent);

                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         };

    /**
     * Runs over 500 ms with deceleration and only changes add_ll's height; the direction depends
     * on isSHow as read on each frame.
     */
    public void setCurrentCount(int current) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, current).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curVal = (int) ((float) animation.getAnimatedValue());
                if (isSHow) {
                    // Example: 3 packets at 60 px each make 180. Collapsing goes 180 − curVal,
                    // from 180 down to 0; expanding sets the height to curVal, from 0 up to 180.
                    lp.height = rList.size() * (int) (getResources().getDimension(R.dimen.user_quan_height)) - curVal;
                    add_ll.setLayoutParams(lp);
                } else {
                    lp.height = curVal;
                    add_ll.setLayoutParams(lp);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (heheda.isVisible(position)) {
            Class<CertificatePreviewActivity> c = CertificatePreviewActivity.class;
            Map<String, Object> mData = heheda.getItem(position);
            UIManager.switcher(this, c, mData);
        }
    }

    /**
     * Each edit that leaves text in the field sends its own income and cashback pair, so typing
     * "1000" sends four of each. earnings and cashback1 keep whichever reply was handled last.
     */
    private class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String current = s.toString();
            // Clearing the field sends nothing, so earnings and cashback1 keep their last values.
            if (!TextUtils.isEmpty(current)) {
                loadData();
                cashback();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
}
