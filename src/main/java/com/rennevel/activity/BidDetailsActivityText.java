/*
 * Shows one loan listing and walks a logged-in user through investing in it, optionally with one
 * voucher. onCreate binds the views, then setRequest loads the listing; initListen passes the
 * reply to initData, which fills the screen and calls initQuan to load vouchers, while initDate
 * loads the account balance. Each non-empty edit of the amount field calls loadData and cashback,
 * whose listeners store earnings and cashback1. The invest button checks the amount against these
 * values and the balance, then fills SureInvestmentPopuwindow; that popup's confirm button calls
 * doInvest, and handBid handles the reply.
 */
package com.rennevel.activity;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles every click by view id. That includes sure_text and sure_bn, which
 * findViews never looks up; both popups are built with this activity as their second constructor
 * argument.
 */
public class BidDetailsActivityText extends BaseActivity2 implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int msgKey1 = 100;
    private String TAG = "InvestDetailsActivity";
    /**
     * Uses only optional '#' digits and no grouping, so whole amounts print without a decimal part
     * and fractions print without trailing zeros. For example, 5000.0 prints as "5000" and 1234.50
     * as "1234.5".
     */
    DecimalFormat df = new DecimalFormat("############.###########");
    /**
     * The trailing "0.0" forces exactly one fraction digit. For example, 7 prints as "7.0" and
     * 7.25 rounds to one place.
     */
    private DecimalFormat df01 = new DecimalFormat("##0.0");
    private AuditSubjectAdapter heheda;
    /**
     * data and mData both hold the same listing reply, set together in initData. data is the typed
     * entity; mData is the raw key/value map that is also handed to other screens.
     */
    private BidDetail data;
    private TextView borrowAmount_tv, paymentMode_tv, allow_invest_tv,
            annualRate_tv, deadline_tv, unit_tv, review_money,
            number_tender, number_tender2, earnings_namey, remainder_money,
            text_state, schedules_tv;
    private EditText money_edt, deal_pass_word_edt;
    private Button investing_bt;
    private RelativeLayout project_introduction_ry, auditSubjects_ry,
            borrower_records_bill, detailsRl, user_rl, vip_rl, see_rl,
            packet_rl, financial_rl;// 项目简介,审核资料
    private ImageView style_title;
    private boolean isUpdate;
    /**
     * Both come from the launching intent's extras. When isNewBid is "1", initData switches the
     * screen to the experience-bid layout and onClick uses the experience-bid texts.
     */
    private Object borrowId, isNewBid;
    private Map<String, Object> mData;
    private ProgressBar progressbar;
    private int progress = 0;
    /**
     * Set to true once initData has run. The invest button skips all of its checks and shows no
     * popup while this is still false.
     */
    private boolean isInitOk = false;
    private boolean isData = false;// 有无数据
    /**
     * The listing's status code. initData reads it to pick the repaying or repaid badge and to
     * decide whether the invest button is wired up (only codes 1 and 2 are).
     */
    private int status;
    private boolean isRunning = false;
    /**
     * The amount still open on the listing, computed in initData as borrow amount minus loaned
     * amount. The invest button uses it as the upper bound and to choose between its amount rules.
     */
    private double allowInvestMoney;
    /**
     * Listing title, filled in by initData. It is used as the activity title and as the first
     * field of the confirmation popup.
     */
    public String naem01 = "";
    private float width, height;
    private SimpleDateFormat dateFormat;
    private Date currentDate;
    private Date remainDate;
    private String currentTime;
    private String remainTime;
    private long diff, daterange;
    private long days;
    private long hours;
    private long minutes;
    private long sec;
    private SureInvestmentPopuwindow sureInvestmentPopuwindow;
    private RealAuthenticationPopupwindow realAuthenticationPopupwindow;
    /**
     * Created in init before any request is built. Every request method in this class adds to this
     * queue, so it must exist before setRequest or initDate runs.
     */
    private RequestQueue requen;
    private Dialog mDialog;
    private UserAccount user;
    private TextView annualRate_tv02;
    /**
     * Each id is set when its voucher is put into use and is not cleared on cancel. doInvest sends
     * an id only while the matching isUser flag is "1".
     */
    private String fvId = "";// 体验金ID
    private String avId = "";// 加息券ID
    private String redId = "";// 红包ID
    private String fvPersent = "";// 体验金面值
    private String avPersent = "";// 加息券面值
    private String redPersent = "";// 红包面值
    /**
     * "1" means this voucher kind is in use and "2" means it is not. onClick lets a voucher be
     * used only while the other two flags are "2", so at most one flag is "1" at a time.
     */
    private String isUserFv = "2";// 是否使用体验金
    private String isUserAv = "2";// 是否使用加息券
    private String isUserRed = "2";// 是否使用红包
    private LinearLayout av_ll, fv_ll, red_ll;
    /**
     * Index of the last clicked row in its list. It is read from the clicked button's tag, which
     * addView sets to the row's index in both the data list and the button list.
     */
    private int redPosition = 0;// 红包position
    private int avPosition = 0;// 加息券position
    private int fvPosition = 0;// 体验金position
    private LinearLayout button_tender, explain_ll, can_invest_ly;
    /**
     * paymentType, bid_period and annualRate are overwritten by initData and then sent by loadData
     * for the projected-income request.
     */
    private String paymentType = "1";
    private String bid_period = "1";// 期限
    private String bid_periodUnit = "0";
    private String annualRate = "";// 利率
    /**
     * Voucher rows as string maps, appended by successQuanRespon: aList holds id and apr, fList
     * holds id and balance, and rList holds id, balance and min_expense. The matching TextView
     * lists are filled in the same order by addView.
     */
    private ArrayList<HashMap<String, String>> aList;
    private ArrayList<HashMap<String, String>> fList;
    private ArrayList<HashMap<String, String>> rList;
    private ArrayList<TextView> aTextList;
    private ArrayList<TextView> fTextList;
    private ArrayList<TextView> rTextList;
    private TextView explain_tv, cancel_text;
    private ImageView borrow_status_img, car_icon;
    /**
     * Direction flag for the voucher panel animation. It starts as true and is flipped by each
     * see_rl click; setCurrentCount's frame listener reads it to decide between expanding and
     * collapsing.
     */
    private boolean isSHow = true;
    private ImageView count_num;
    private String str01 = "";
    /**
     * Text of totalIncome from the last projected-income reply. It stays empty until the first
     * reply arrives, which is why every numeric use falls back to "0" when it is empty.
     */
    private String earnings = "";
    private int cashPoint = 0;
    private TextView vip_text;
    /**
     * Cash-bonus tiers from activationAmountList, each holding minActivationAmount and
     * redbagAmount. With no voucher in use, the invest button walks these tiers in list order.
     */
    private ArrayList<HashMap<String, String>> cashBonus;
    /**
     * Set from the listing in initData. Both are sent by initQuan, and period is also sent by
     * cashback; before initData runs they are empty strings.
     */
    private String periodUnit = "";
    private String period = "";
    /**
     * Instant-return amount set by successCashback. It is 0 whenever the reply has no value or
     * carries any error code other than 1.
     */
    private double cashback1;
    private Context context;
    /**
     * Account balance from succeedRespon. It stays 0 until that reply arrives, so an earlier
     * invest attempt with any positive amount gets the insufficient-balance dialog.
     */
    private double yuemoney;
    private View vi_line1;
    private View sublvWrapper;
    private ImageView iv_03;
    private LinearLayout remaintiem_ll;
    private String bid_type;
    private String specialBidIntroduce;
    private String newBidIntroduce;
    /**
     * Badge images for type 2 and type 3 listings. Both are built from the server root when the
     * field is initialised.
     */
    private String newBidUrl = ServerConfig.getServerRoot()
            + "/public/images/wechat/new_bid.png";
    private String salBidUrl = ServerConfig.getServerRoot()
            + "/public/images/wechat/sale_bid.png";
    private TextView new_bat_peple;

    /**
     * Shows either "no usable vouchers" or the count of unused vouchers, written by
     * successQuanRespon. The see_rl toggle hides and shows it.
     */
    TextView no_user_redpack;

    /**
     * Balance reply: error -1 parses the whole object as UserAccount, stores the balance and shows
     * it. Error -3 is ignored silently, and any other code shows the server message.
     */
    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                user = JSON.parseObject(jobj.toString(),
                        UserAccount.class);
                yuemoney = user.getUserBalance();
                remainder_money.setText("" + user.getUserBalance());
            } else if (JSONManager.getError(jobj) != -3) {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
    /**
     * Used only by cashback(). Every other request in this class passes DataHandler.getEor(this)
     * as its error listener.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }

    };
    /**
     * Real-name reply: -1 confirms success and closes the popup. -3 reports a name/ID mismatch and
     * keeps the popup open for correction; any other code shows the server message and closes it.
     */
    private Response.Listener<JSONObject> succeedResponReal = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                Toast.makeText(BidDetailsActivityText.this, "验证成功",
                        Toast.LENGTH_SHORT).show();
                realAuthenticationPopupwindow.dismiss();
            } else if (JSONManager.getError(jobj) == -3) {
                Toast.makeText(BidDetailsActivityText.this, "输入姓名和身份证不对",
                        Toast.LENGTH_SHORT).show();
            } else {

                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
                        .show();
                realAuthenticationPopupwindow.dismiss();
            }
        }
    };
    /*
     * 计算投资返现金额
     */
    private Response.Listener<JSONObject> successCashback = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jos) {
            // Here the success code is 1, and any other code, including -1, resets cashback1 to 0.
            // For example, {error:1, cashback:"12.5"} gives 12.5, and {error:1, cashback:""} gives
            // 0.
            if (JSONManager.getError(jos) == 1) {
                if (jos.optString("cashback") == null
                        || "".equals(jos.optString("cashback").toString())) {
                    cashback1 = Double.valueOf("0");
                } else {
                    String cashback = jos.optString("cashback").toString();
                    cashback1 = Double.valueOf(cashback.isEmpty() ? "0"
                            : cashback);
                }
            } else {

                cashback1 = Double.valueOf("0");
            }
        }
    };
    /*
     * 获取用户可用优惠券
     */
    private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // On -1 the reply must contain all three arrays. A missing one makes getJSONArray
            // throw, and the catch then skips the summary text, the list fill and addView.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    JSONArray redbagList = jobj.getJSONArray("redbagList");// 红包
                    JSONArray avList = jobj.getJSONArray("avList");// 加息券
                    JSONArray fvList = jobj.getJSONArray("fvList");// 体验金
                    // Counts all three kinds together. For example, 2 red packets, 1 rate voucher
                    // and 0 experience vouchers give the text saying 3 usable vouchers are unused.
                    if (redbagList.length() + avList.length() + fvList.length() == 0) {
                        no_user_redpack.setText("你没有可使用的券");
                    } else {
                        no_user_redpack.setText("你还有"
                                + (redbagList.length() + avList.length() + fvList
                                .length())
                                + "个可用券没有使用");
                    }
                    // Server-supplied prompt shown in the same view that later shows the "cannot
                    // combine vouchers" and minimum-amount notes.
                    cancel_text.setText(JSONManager
                            .getString(jobj, "promptMsg"));
                    // Entries are appended without clearing the lists first. Missing fields are
                    // stored as empty strings through optString's default.
                    if (redbagList.length() > 0) {
                        for (int i = 0; i < redbagList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jo = redbagList.optJSONObject(i);
                            map.put("id", jo.optString("id", ""));
                            map.put("balance", jo.optString("balance", ""));
                            map.put("min_expense",
                                    jo.optString("min_expense", ""));
                            rList.add(map);
                        }
                    }
                    if (avList.length() > 0) {
                        for (int i = 0; i < avList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jo = avList.optJSONObject(i);
                            map.put("id", jo.optString("id", ""));
                            map.put("apr", jo.optString("apr", ""));
                            aList.add(map);
                        }
                    }
                    if (fvList.length() > 0) {
                        for (int i = 0; i < fvList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject jo = fvList.optJSONObject(i);
                            map.put("id", jo.optString("id", ""));
                            map.put("balance", jo.optString("balance", ""));
                            fList.add(map);
                        }
                    }
                    // Called only after all three lists are filled, so each inflated row's tag
                    // matches its index in the data list.
                    addView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JSONManager.getError(jobj) != -3) {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
    /**
     * Listing reply: -2 opens the login dialog for an expired session, -1 fills the screen through
     * initData, and any other code shows the server message.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(BidDetailsActivityText.this,
                        R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                initData(jobj);
            } else {
                Toast.makeText(BidDetailsActivityText.this,
                        JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*
     * 计算可得收益
     */
    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {
            // On -1, keeps totalIncome both in earnings and in the income view. An exception
            // leaves the previous value in place.
            if (JSONManager.getError(jobj) == -1) {
                try {
                    earnings = jobj.getString("totalIncome");
                    earnings_namey.setText(jobj.getString("totalIncome"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BidDetailsActivityText.this,
                        JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Must run after setContentView and before init, because the request listeners write into
     * these views. It also builds both popups and takes add_ll's own layout params into lp for
     * setCurrentCount to resize.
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
        review_money = (TextView) findViewById(R.id.review_money);
        number_tender = (TextView) findViewById(R.id.number_tender);
        earnings_namey = (TextView) findViewById(R.id.earnings_namey);
        remainder_money = (TextView) findViewById(R.id.remainder_money);
        money_edt = (EditText) findViewById(R.id.money_edt);
        unit_tv = (TextView) findViewById(R.id.unit_tv);
        text_state = (TextView) findViewById(R.id.text_state);
        project_introduction_ry = (RelativeLayout) findViewById(R.id.project_introduction_ry);
        auditSubjects_ry = (RelativeLayout) findViewById(R.id.auditSubjects_ry);
        borrower_records_bill = (RelativeLayout) findViewById(R.id.borrower_records_bill);
        button_tender = (LinearLayout) findViewById(R.id.button_tender);
        count_num = (ImageView) findViewById(R.id.count_num);
        investing_bt = (Button) findViewById(R.id.investing_bt);
        deal_pass_word_edt = (EditText) findViewById(R.id.deal_pass_word_edt);
        number_tender2 = (TextView) findViewById(R.id.number_tender2);
        vip_rl = (RelativeLayout) findViewById(R.id.vip_rl);
        vip_rl.setOnClickListener(this);
        vip_text = (TextView) findViewById(R.id.vip_text);
        vi_line1 = findViewById(R.id.vi_line1);
        remaintiem_ll = (LinearLayout) findViewById(R.id.remaintiem_ll);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        new_bat_peple = (TextView) findViewById(R.id.new_bat_peple);
        no_user_redpack = (TextView) findViewById(R.id.no_user_redpack);
        realAuthenticationPopupwindow = new RealAuthenticationPopupwindow(this, this);
        cancel_text = (TextView) findViewById(R.id.cancel_text);
        see_rl = (RelativeLayout) findViewById(R.id.see_rl);
        ll_save_root = (LinearLayout) findViewById(R.id.ll_save_root);
        add_ll = (LinearLayout) findViewById(R.id.add_ll);
        arrow_text = (TextView) findViewById(R.id.arrow_text);
        lp = (LinearLayout.LayoutParams) add_ll.getLayoutParams();
        av_ll = (LinearLayout) findViewById(R.id.av_ll);
        fv_ll = (LinearLayout) findViewById(R.id.fv_ll);
        red_ll = (LinearLayout) findViewById(R.id.red_ll);

        aList = new ArrayList<HashMap<String, String>>();
        fList = new ArrayList<HashMap<String, String>>();
        rList = new ArrayList<HashMap<String, String>>();
        aTextList = new ArrayList<TextView>();
        fTextList = new ArrayList<TextView>();
        rTextList = new ArrayList<TextView>();
        cashBonus = new ArrayList<HashMap<String, String>>();

        see_rl.setOnClickListener(this);
        // Attached once here; from now on every programmatic setText on money_edt also fires the
        // watcher.
        money_edt.addTextChangedListener(new mTextWatcher());
        findViewById(R.id.project_introduction_ry).setOnClickListener(this);
        findViewById(R.id.auditSubjects_ry).setOnClickListener(this);
        findViewById(R.id.borrower_records_bill).setOnClickListener(this);
        findViewById(R.id.count_num).setOnClickListener(this);

        sureInvestmentPopuwindow = new SureInvestmentPopuwindow(this, this);
        annualRate_tv02 = (TextView) findViewById(R.id.annualRate_tv02);
    }

    /**
     * Every non-empty change fires both the projected-income and the cashback request, including
     * the amounts that voucher buttons write. Clearing the field fires nothing, so earnings and
     * cashback1 keep their last values.
     */
    private class mTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String current = s.toString();
            if (!TextUtils.isEmpty(current)) {
                loadData();
                cashback();

            }
        }

        public void afterTextChanged(Editable s) {

        }
    }

    private void init() {

        Bundle bundle = getIntent().getExtras();
        // The queue is created before setRequest so the listing request has somewhere to go.
        // initDate, called next from onCreate, relies on the same queue.
        requen = Volley.newRequestQueue(this);

        setRequest();
    }

    /**
     * Fetches the balance only for a logged-in user. The retry policy gives a 50 s timeout and one
     * retry; with a backoff multiplier of 1.0, Volley raises the retry's timeout by 50 s, to 100
     * s.
     */
    private void initDate() {
        Map<String, String> p = DataHandler
                .getNewParameters("175");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            p.put("type", "0");
            p.put("id", BaseApplication.getInstance().getUser_2().getId());
            JsonObjectRequest jor = new JsonObjectRequest(
                    DataHandler.getBuildUrl(p), null, succeedRespon,
                    DataHandler.getEor(this));
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    50000, 1, 1.0f));
            requen.add(jor);
        }
    }

    /****
     * 实名认证提交
     */
    private void realSubmit() {
        // Sends the user id with the name and ID number typed into the real-name popup. It is
        // reached only from the sure_text click after both fields are checked as non-empty.
        Map<String, String> p = DataHandler
                .getNewParameters("178");
        p.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        p.put("realityName", realAuthenticationPopupwindow.getName());
        p.put("idNumber", realAuthenticationPopupwindow.getNum());
        JsonObjectRequest jor = new JsonObjectRequest(
                DataHandler.getBuildUrl(p), null, succeedResponReal,
                DataHandler.getEor(this));
        jor.setRetryPolicy(new DefaultRetryPolicy(
                50000, 1, 1.0f));
        requen.add(jor);
    }

    /*
     * 计算返现
     */
    private void cashback() {
        // Sends the trimmed amount text and the listing period; successCashback turns the reply
        // into cashback1. Because period is set in initData, an edit made before the listing loads
        // sends an empty period.
        Map<String, String> p = DataHandler
                .getNewParameters("202");
        p.put("amount", money_edt.getText().toString().trim());
        p.put("period", period);
        JsonObjectRequest jor = new JsonObjectRequest(
                DataHandler.getBuildUrl(p), null, successCashback, error);
        jor.setRetryPolicy(new DefaultRetryPolicy(
                50000, 1, 1.0f));
        requen.add(jor);
    }

    /*
     * 获取用户可用优惠券
     */
    private void initQuan() {
        // Sends period and periodUnit, so it must run after initData has set them; initData calls
        // it right after assigning both. Logged-out users send nothing, and the voucher lists stay
        // empty.
        Map<String, String> p = DataHandler
                .getNewParameters("179");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            p.put("id", BaseApplication.getInstance().getUser_2().getId());
            p.put("periodUnit", periodUnit);
            p.put("period", period);
            JsonObjectRequest jor = new JsonObjectRequest(
                    DataHandler.getBuildUrl(p), null, successQuanRespon,
                    DataHandler.getEor(this));
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    50000, 1, 1.0f));
            requen.add(jor);
        }
    }

    /**
     * 点击除文本输入框外的其他地方隐藏软键盘
     */
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Returning the normal dispatch result here keeps the touch working for whatever view
            // was tapped, even after the keyboard is hidden.
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /***
     * 判断焦点是否是EditText且点击落在其区域之外
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor and the system-bar flag exist only from API 21, so older devices keep
        // their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(
                    R.color.btn_blue02));
        }
        // Order matters: views are bound before init starts the listing request whose reply writes
        // into them, and initDate needs the queue that init creates.
        setContentView(R.layout.activity_invest_details2);
        context = this;
        findViews();
        init();
        initDate();
    }

    @Override
    protected void onPreActionBar() {
        // naem01 is still empty when the action bar is first built; initData sets the real title
        // later.
        setActivityTitle(naem01);
        setRightMenuMode(1);
    }

    @Override
    protected void onResume() {
        // isUpdate is set when the confirmation popup is shown, and DataHandler.update is set by a
        // successful bid. Only when both are true is the local flag cleared again.
        if (DataHandler.update && isUpdate) {
            isUpdate = false;
        }
        super.onResume();
    }

    public void setRequest() {
        Map<String, String> p = DataHandler
                .getParameters("11");
        Bundle bundle = getIntent().getExtras();
        // Reset first so a missing extras bundle sends the text "null" as borrowId, since a null
        // object concatenated to a string becomes "null".
        borrowId = null;
        if (bundle != null) {
            borrowId = bundle.get("borrowId");
        }
        Log.d("way", "**** invest ID " + borrowId + " ***** pageType: " + " *****");
        p.put("borrowId", "" + borrowId);
        p.put("userId", ""
                + BaseApplication.getInstance().getUser_2().getId());
        JsonObjectRequest jor = new JsonObjectRequest(
                DataHandler.getBuildUrl(p), null, initListen,
                DataHandler.getEor(this));
        jor.setRetryPolicy(new DefaultRetryPolicy(
                50000, 1, 1.0f));
        requen.add(jor);
    }

    protected void initData(JSONObject jobj) {
        isInitOk = true;
        data = JSON.parseObject(jobj.toString(), BidDetail.class);
        mData = JSONManager.getMapForJson(jobj);
        // Copies the lowercase borrowid value to a camel-case key as well, so the map handed to
        // BidDetailsProjectActivity and BorrowerRecordBidActivity carries both spellings.
        mData.put("borrowId", mData.get("borrowid").toString());
        Log.e("标的的详细细内容00呵呵", " =22=== " + mData.toString());
        if (mData.get("isData").toString().equals("true")) {
            setContent(mData.get("borrowid").toString(), "", mData.get(
                            "borrowTitle").toString());
        } else {
            setContent(mData.get("borrowid").toString(), "", mData.get(
                            "borrowTitle").toString());
        }

        try {
            // A reply without activationAmountList throws here; the catch leaves cashBonus empty
            // and the rest of initData continues.
            JSONArray activationAmountList = jobj
                    .getJSONArray("activationAmountList");
            if (activationAmountList.length() > 0) {
                for (int i = 0; i < activationAmountList.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject jo = activationAmountList.optJSONObject(i);
                    map.put("minActivationAmount",
                            jo.optString("minActivationAmount"));
                    map.put("redbagAmount", jo.optString("redbagAmount"));
                    cashBonus.add(map);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        naem01 = mData.get("borrowTitle").toString();
        setActivityTitle(naem01);
        paymentType = mData.get("paymentType").toString();
        annualRate = "" + data.getAnnualRate();// 年化利率
        bid_period = mData.get("bid_period").toString();// 项目期限

        // df drops a zero fraction, so an amount of 100000.0 shows as "100000元".
        borrowAmount_tv.setText(df.format(data.getBorrowAmount()) + "元");
        paymentMode_tv.setText(data.getPaymentMode());
        schedules_tv.setText(data.getSchedules() + "%");
        /**
         * 标种类型：2-新手标 3-特权标，缺省为0
         */
        if (mData.get("bidType") != null) {
            bid_type = mData.get("bidType").toString();
        } else {
            bid_type = "0";
        }
        if (bid_type.equals("2")) {
            vip_rl.setVisibility(View.VISIBLE);
            vi_line1.setVisibility(View.VISIBLE);
            vip_text.setText("新手专区介绍");
            style_title.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(newBidUrl, style_title,
                    ImageManager.getNewsHeadOptions());
        } else if (bid_type.equals("3")) {
            vip_rl.setVisibility(View.VISIBLE);
            vip_text.setText("特权专区介绍");
            vi_line1.setVisibility(View.VISIBLE);
            style_title.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(salBidUrl, style_title,
                    ImageManager.getNewsHeadOptions());
        } else {
            vip_rl.setVisibility(View.GONE);
        }
        // These intro texts are kept only for the vip_rl click, which forwards one of them
        // according to bid_type.
        if (mData.get("specialBidIntroduce") != null) {
            specialBidIntroduce = mData.get("specialBidIntroduce").toString();
        }
        if (mData.get("newBidIntroduce") != null) {
            newBidIntroduce = mData.get("newBidIntroduce").toString();
        }
        // The description is shown wrapped in parentheses; without the key the whole explanation
        // row is hidden.
        if (mData.get("paymentDescription") != null) {
            explain_ll.setVisibility(View.VISIBLE);
            explain_tv.setText("("
                    + mData.get("paymentDescription").toString() + ")");
        } else {
            explain_ll.setVisibility(View.GONE);
        }

        status = data.getBorrowStatus();
        // When isAddRates is true, the array stored under the listing's period value holds the
        // base rate at index 0 and the added rate at index 1. For example, ["8","2"] shows "8%"
        // and "+2%". If that key is absent, getJSONArray throws and the catch leaves both rate
        // views as they were.
        if (mData.get("addInterests") != null) {
            JSONObject jsonObject = (JSONObject) mData
                    .get("addInterests");
            try {

                if (("" + jsonObject.optBoolean("isAddRates"))
                        .equals("true")) {
                    if (jsonObject.getJSONArray(mData.get(
                            "period").toString()) != null) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray(mData
                                .get("period").toString());
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            jsonArray1.get(i).toString();
                        }
                        annualRate_tv02.setVisibility(View.VISIBLE);
                        annualRate_tv
                                .setText(jsonArray1.get(0).toString() + "%");
                        annualRate_tv02.setText("+" + jsonArray1.get(1).toString()
                                + "%");
                    } else {
                        annualRate_tv02.setVisibility(View.GONE);
                        annualRate_tv.setText(data.getAnnualRate() + "%");
                    }
                } else {
                    annualRate_tv02.setVisibility(View.GONE);
                    annualRate_tv.setText(data.getAnnualRate() + "%");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            annualRate_tv02.setVisibility(View.GONE);
            annualRate_tv.setText(data.getAnnualRate() + "%");
        }

        // Assigned before initQuan is called on the next lines, because the voucher request sends
        // both values.
        periodUnit = mData.get("periodUnit")
                .toString();

        period = mData.get("period")
                .toString();
        initQuan();// 刷新可用优惠券
        deadline_tv.setText(data.getDeadline());
        // The hint quotes the listing's minimum amount, for example "please enter bid amount (100
        // yuan minimum)".
        money_edt.setHint("请输入投标金额（"
                + mData.get("minInvestAmount").toString() + "元起投）");
        // getExtras() is not checked for null here, unlike in setRequest.
        isNewBid = getIntent().getExtras().getString("isNewBid");
        if (mData.get("isData").toString().equals("true")) {
            review_money.setText(mData.get("Valuation").toString());
        }
        number_tender.setText(mData.get("NumberOfBidders").toString() + "人");
        number_tender2.setText(mData.get("NumberOfBidders").toString() + "个投标");
        // When isNewBid is "1", shows the experience-bid layout: no audit row or remaining-time
        // row, the bidder count in place of the valuation, and a fixed title. Any other value
        // loads the car image from DataHandler.DOMAIN plus imageFilename.
        if (isNewBid != null) {
            if (isNewBid.toString().equals("1")) {
                auditSubjects_ry.setVisibility(View.GONE);
                style_title.setImageResource(R.drawable.tiyanbiao);
                car_icon.setImageResource(R.drawable.experience_of_car);

                remaintiem_ll.setVisibility(View.GONE);
                iv_03.setImageResource(R.drawable.new_bat_icon);
                new_bat_peple.setText("投标人数");
                review_money.setText(mData.get("NumberOfBidders").toString()
                        + "人");
                setActivityTitle("体验标");
            } else {
                auditSubjects_ry.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        DataHandler.DOMAIN
                        + mData.get(
                                "imageFilename").toString(),
                        car_icon, ImageManager.getNewsHeadOptions());
            }
        } else {
            ImageLoader.getInstance().displayImage(
                    DataHandler.DOMAIN
                    + mData.get(
                            "imageFilename").toString(),
                    car_icon, ImageManager.getNewsHeadOptions());
        }
        // Started only after data is set, because the worker thread reads data.getSchedules() as
        // its target.
        progressUpdate();
        // The trade-password row appears only when the listing needs one; the invest button checks
        // the same flag before asking for the password.
        findViewById(R.id.pass_word_ly).setVisibility(
                data.getIsDealPassword() ? View.VISIBLE : View.GONE);
        // For example, a borrow amount of 100000 with 60000 already loaned leaves 40000, shown as
        // "40000元". A negative result shows "0元", and the text is set only when the minimum amount
        // is positive.
        allowInvestMoney = data.getBorrowAmount() - data.getLoanAmount();
        if (data.getMinInvestAmount() > 0) {
            unit_tv.setText("元");
            allow_invest_tv.setText((allowInvestMoney > 0) ? df
                    .format(allowInvestMoney) + "元" : "0元");
        }
        status = data.getBorrowStatus();
        // Status 4 and statuses 5/14 each show a badge that grows from zero to full size around
        // its centre over 1.5 s, and both disable the button. Every other status hides the badge.
        if (status == 4) {// 还款中
            borrow_status_img.setImageDrawable(getResources().getDrawable(
                    R.drawable.invest_details_repaying_img));
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1500);
            animationSet.addAnimation(scaleAnimation);
            borrow_status_img.setAnimation(animationSet);
            isRunning = true;
            investing_bt.setEnabled(false);
            investing_bt.setVisibility(View.VISIBLE);
            investing_bt.setText("还款中");
            findViewById(R.id.can_invest_ly).setVisibility(View.GONE);
            can_invest_ly.setVisibility(View.GONE);

        } else if (status == 5
                || status == 14) {// 已还款
            borrow_status_img.setImageDrawable(getResources().getDrawable(
                    R.drawable.invest_details_repayed_img));
            AnimationSet animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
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
        // Only statuses 1 and 2 attach the click listener and show the investable-amount row.
        // Every other status leaves the button disabled, so a click cannot start investing.
        if (status == 1
                || status == 2) {
            investing_bt.setOnClickListener(this);
            investing_bt.setVisibility(View.VISIBLE);
            findViewById(R.id.can_invest_ly).setVisibility(View.VISIBLE);
            can_invest_ly.setVisibility(View.VISIBLE);
        } else {
            investing_bt.setEnabled(false);
        }
    }

    // 预估收益
    private void loadData() {
        Map<String, String> p = DataHandler
                .getParameters("180");
        p.put("amount", money_edt.getText().toString().trim());
        p.put("bid_periodUnit", "0");
        p.put("paymentType", paymentType);
        p.put("bid_period", bid_period);
        if (isUserAv.equals("1")) {
            double d1 = Double.parseDouble(annualRate);
            for (int i = 0; i < aList.size(); i++) {
                if (aList.get(i).get("id").equals(avId)) {
                    String rM = aList.get(i).get("apr");
                    double d2 = Double.valueOf(rM);
                    double d3 = d1 + d2;
                    p.put("annualRate", "" + d3);
                    break;
                }
            }
        } else {
            p.put("annualRate", annualRate);
        }
        JsonObjectRequest jor = new JsonObjectRequest(
                DataHandler.getBuildUrl(p), null, resultListen,
                DataHandler.getEor(this));
        jor.setRetryPolicy(new DefaultRetryPolicy(
                50000, 1, 1.0f));
        requen.add(jor);

    }

    /**
     * A background thread raises progress by 1 every 30 ms up to the integer part of the schedule
     * percentage. For example, 65.8 stops at 65 after about 1.95 s, and 0 never enters the loop.
     */
    private void progressUpdate() {
        progress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < (int) (data.getSchedules())) {
                    progress += 1;
                    progressbar.setProgress(progress);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 动态加载view
     */
    private LinearLayout ll_save_root;
    /**
     * lp is add_ll's own layout params object, so setCurrentCount resizes the voucher panel by
     * changing lp.height and reapplying it.
     */
    private LinearLayout add_ll;
    private TextView arrow_text;
    private LinearLayout.LayoutParams lp;

    /**
     * Inflates one row per voucher into its section and tags each button with its index. Each
     * button is also added to the matching TextView list at that same index, which lets onClick
     * turn a tag back into both the data row and the button to restyle.
     */
    private void addView() {
        for (int i = 0; i < aList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_add_quan, null);
            TextView persent_text = (TextView) view
                    .findViewById(R.id.persent_text);
            TextView user_text = (TextView) view.findViewById(R.id.user_text);
            aTextList.add(user_text);
            user_text.setTag(i);
            user_text.setOnClickListener(this);
            persent_text.setText(aList.get(i).get("apr") + "%");
            av_ll.addView(view);
        }
        for (int i = 0; i < fList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_add_fv, null);
            TextView financial_persent_text = (TextView) view
                    .findViewById(R.id.financial_persent_text);
            TextView financial_text = (TextView) view
                    .findViewById(R.id.financial_text);
            fTextList.add(financial_text);
            financial_text.setTag(i);
            financial_text.setOnClickListener(this);
            financial_persent_text.setText(fList.get(i).get("balance"));
            fv_ll.addView(view);
        }
        for (int i = 0; i < rList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_add_red, null);
            TextView packet_persent_text = (TextView) view
                    .findViewById(R.id.packet_persent_text);
            TextView packet_text = (TextView) view
                    .findViewById(R.id.packet_text);
            rTextList.add(packet_text);
            packet_text.setTag(i);
            packet_text.setOnClickListener(this);
            packet_persent_text.setText(rList.get(i).get("balance"));
            red_ll.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        User user = BaseApplication.getInstance().getUser_2();
        boolean isLogged = user.isLogged();
        switch (v.getId()) {
            // Using an experience voucher adds its balance to the amount, truncated to an int, and
            // locks the field; cancelling subtracts it again. For example, 1000 + 500 gives 1500
            // and cancelling gives 1000, while an empty field becomes the voucher balance itself.
            // The click does nothing while a red packet or rate voucher is in use.
            case R.id.financial_text:// 体验券
                fvPosition = (Integer) v.getTag();
                if (isUserFv.equals("1")) {// 如果使用体验券
                    String money = money_edt.getText().toString().trim();
                    if (fTextList.get(fvPosition).getText().toString()
                            .equals("取消使用")) {// 按钮状态
                        money_edt.setEnabled(true);
                        isUserFv = "2";
                        // This setText fires the watcher, so projected income and cashback are
                        // requested again for the reduced amount.
                        money_edt.setText(""
                                + ((int) (Double.valueOf(money)
                                - Double.valueOf(fList.get(fvPosition)
                                .get("balance")))));
                        cancel_text.setVisibility(View.GONE);
                        fTextList.get(fvPosition).setText("使用理财券");
                        fTextList.get(fvPosition).setBackgroundResource(
                                R.drawable.invest_detail_shape);
                        cancel_text.setVisibility(View.GONE);
                    }
                } else {// 使用体验券
                    if (isUserRed.equals("2") && isUserAv.equals("2")) {
                        isUserFv = "1";
                        fvId = fList.get(fvPosition).get("id");
                        String money = money_edt.getText().toString().trim();
                        if (TextUtils.isEmpty(money)) {
                            money_edt.setText(fList.get(fvPosition).get("balance").toString()
                                    .trim());
                        } else {
                            money_edt
                                    .setText(""
                                            + ((int) (Double.valueOf(money)
                                            + Double.valueOf(fList.get(
                                            fvPosition).get(
                                            "balance")))));
                        }

                        cancel_text.setVisibility(View.VISIBLE);
                        money_edt.setEnabled(false);
                        fTextList.get(fvPosition).setText("取消使用");
                        fTextList.get(fvPosition).setBackgroundResource(
                                R.drawable.invest_detail_shape2);

                        cancel_text.setVisibility(View.VISIBLE);
                        cancel_text.setText("注意：体验券不能和其它券一起使用");
                    }
                }
                break;
            // A rate voucher leaves the amount unchanged but locks the field and asks for income
            // again through loadData, which adds the voucher apr to the rate. An empty amount only
            // shows a toast, and nothing happens while another voucher is in use.
            case R.id.user_text:// 加息券
                avPosition = (Integer) v.getTag();
                if (isUserAv.equals("1")) {// 如果使用加息券
                    if (aTextList.get(avPosition).getText().toString()
                            .equals("取消使用")) {
                        money_edt.setEnabled(true);
                        isUserAv = "2";
                        cancel_text.setVisibility(View.GONE);
                        aTextList.get(avPosition).setText("使用加息券");
                        aTextList.get(avPosition).setBackgroundResource(
                                R.drawable.invest_detail_shape);
                        loadData();// 年化利率更新
                    }
                } else {// 使用加息券
                    if (TextUtils.isEmpty(money_edt.getText().toString().trim())) {
                        Toast.makeText(this, "请输入投标金额", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isUserFv.equals("2") && isUserRed.equals("2")) {
                            money_edt.setEnabled(false);
                            isUserAv = "1";
                            avId = aList.get(avPosition).get("id");
                            cancel_text.setVisibility(View.VISIBLE);
                            cancel_text.setText("注意：加息券不能和其它券一起使用！");
                            aTextList.get(avPosition).setText("取消使用");
                            aTextList.get(avPosition).setBackgroundResource(
                                    R.drawable.invest_detail_shape2);
                            loadData();// 加息券使用，年化利率更新
                        }
                    }
                }
                break;
            // A red packet needs an amount of at least its min_expense. For example, with a
            // minimum of 500 and a balance of 20, an amount of 1000 becomes 1020 and locks, while
            // 300 shows the minimum note. Cancelling subtracts the balance again.
            case R.id.packet_text:
                redPosition = (Integer) v.getTag();
                if (isUserRed.equals("1")) {// 如果使用了红包 状态修改为可使用
                    String money = money_edt.getText().toString().trim();
                    if (rTextList.get(redPosition).getText().toString()
                            .equals("取消使用")) {
                        money_edt.setEnabled(true);
                        isUserRed = "2";
                        cancel_text.setVisibility(View.GONE);
                        rTextList.get(redPosition).setText("使用投资红包");
                        rTextList.get(redPosition).setBackgroundResource(
                                R.drawable.invest_detail_shape);
                        money_edt
                                .setText(""
                                        + ((int) (Double.valueOf(money) - Double
                                        .valueOf(rList.get(redPosition)
                                                .get("balance")))));
                    }
                } else {// 使用红包
                    if (isUserFv.equals("2") && isUserAv.equals("2")) {
                        String money = money_edt.getText().toString().trim();
                        if (TextUtils.isEmpty(money)) {
                            Toast.makeText(this, "请输入投标金额", Toast.LENGTH_SHORT)
                                    .show();
                            cancel_text.setVisibility(View.VISIBLE);
                            cancel_text.setText("注意：使用红包投资最少投标"
                                    + rList.get(redPosition).get("min_expense") + "元");
                        } else {
                            if (Double.valueOf(money) < Double.valueOf(rList.get(
                                    redPosition).get("min_expense"))) {
                                cancel_text.setVisibility(View.VISIBLE);
                                cancel_text.setText("注意：使用红包投资最少投标"
                                        + rList.get(redPosition).get("min_expense")
                                        + "元");
                            } else {
                                money_edt
                                        .setText(""
                                                + ((int) (Double
                                                .valueOf(rList.get(
                                                        redPosition)
                                                        .get("balance")) + Double
                                                .valueOf(money))));
                                money_edt.setEnabled(false);
                                isUserRed = "1";
                                redId = rList.get(redPosition).get("id");
                                cancel_text.setVisibility(View.VISIBLE);
                                rTextList.get(redPosition).setText("取消使用");
                                rTextList.get(redPosition).setBackgroundResource(
                                        R.drawable.invest_detail_shape2);
                                cancel_text.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            // The panel height is the voucher count times the user_quan_height dimension in
            // pixels. For example, 3 vouchers at 60 px give 180. The animator's frame listener
            // reads isSHow, so the flag written just after the call decides the direction: false
            // expands and true collapses.
            case R.id.see_rl:
                if (fList.size() + rList.size() + aList.size() == 0) {

                    Toast.makeText(this, "你没有可使用的券", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isSHow) {
                        setCurrentCount((fList.size() + rList.size() + aList
                                .size())
                                * (int) getResources().getDimension(
                                R.dimen.user_quan_height));
                        isSHow = true;
                        arrow_text.setBackgroundResource(R.drawable.down_shangjiao);
                        no_user_redpack.setVisibility(View.VISIBLE);
                        text_state.setVisibility(View.GONE);
                    } else {
                        setCurrentCount((fList.size() + rList.size() + aList
                                .size())
                                * (int) getResources().getDimension(
                                R.dimen.user_quan_height));
                        isSHow = false;
                        cancel_text.setVisibility(View.GONE);
                        arrow_text.setBackgroundResource(R.drawable.up_shangjiao);
                        no_user_redpack.setVisibility(View.GONE);
                        text_state.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Three destinations: an ordinary listing whose isData is "false" gets a text built
            // from details, purpose, amount, rate and term; an experience bid gets its
            // borrowDetails text; any other listing opens BidDetailsProjectActivity with the whole
            // mData map.
            case R.id.project_introduction_ry:// 项目简介
                if (data == null || data.equals("")) {
                    return;
                }
                if (mData.get("isData").toString().equals("false")
                        && !isNewBid.toString().equals("1")) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    String contentStr = "1.融资项目简介:\n" + data.getBorrowDetails()
                            + "\n\n2.借款用途:\n" + data.getPurpose() + "\n\n3.收益说明:\n"
                            + "融资金额" + data.getBorrowAmount() + "元,年化收益"
                            + data.getAnnualRate() + "%,融资期限"
                            + data.getDeadline() + "。";
                    map.put("data", contentStr);
                    UIManager.switcher(this,
                            ProjectIntroductionActivity.class, map);
                } else {
                    if (isNewBid.toString().equals("1")) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        String contentStr = mData.get("borrowDetails")
                                .toString();
                        map.put("data", contentStr);
                        UIManager.switcher(this,
                                ProjectIntroductionActivity.class, map);
                    } else {
                        UIManager.switcher(this,
                                BidDetailsProjectActivity.class, mData);
                    }
                }
                break;
            case R.id.auditSubjects_ry:// 审核资料
                if (data == null || data.equals("")) {
                    return;
                }
                // Keeps only entries whose imgpath is non-empty and not the text "null", adding
                // each name at the same index. ImageActivity then opens at the first image.
                List<Map<String, Object>> auditData = JSONManager
                        .getlistForJson(mData.get("list").toString());
                ArrayList<String> selectList = new ArrayList<String>();
                ArrayList<String> nameList = new ArrayList<String>();
                for (int i = 0; i < auditData.size(); i++) {
                    if (!TextUtils.isEmpty(auditData.get(i).get("imgpath")
                            .toString())
                            && !auditData.get(i).get("imgpath").toString()
                            .equals("null")) {
                        selectList.add(auditData.get(i).get("imgpath")
                                .toString());
                        nameList.add(auditData.get(i).get("AuditSubjectName")
                                .toString());
                    }
                }
                Intent intent = new Intent(this, ImageActivity.class);
                intent.putStringArrayListExtra("list", selectList);
                intent.putStringArrayListExtra("nameList", nameList);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.borrower_records_bill:// 借款记录
                if (data == null || data.equals("")) {
                    return;
                }
                UIManager.switcher(this, BorrowerRecordBidActivity.class, mData);
                break;
            case R.id.invest_audit_subjects:// 查看审核资料
                if (data == null || data.equals("")) {
                    return;
                }
                boolean subVisible = sublvWrapper.getVisibility() == View.VISIBLE;
                sublvWrapper.setVisibility(subVisible ? View.GONE : View.VISIBLE);
                ImageView iv = (ImageView) findViewById(R.id.subjectIndicator);
                iv.setImageResource(subVisible ? R.drawable.area_down
                        : R.drawable.area_up);
                break;
            // Checks run in this order: login, loaded data, pay-password setup, amount rules
            // (skipped while an experience voucher is in use), trade password, then balance. Each
            // failure shows a message and returns before the popup is filled.
            case R.id.investing_bt:
                if (!isLogged) {
                    UIManager.getLoginDialog(this, R.string.please_login);
                    return;
                }
                if (data == null || data.equals("")) {
                    return;
                }
                Intent it = new Intent(this, TenderBidSeekActivity.class);
                it.putExtra("X_X", 1);
                if (isInitOk) {
                    if (!data.getUserPayPassword() && data.getIsDealPassword()) {// 未设置支付密码
                        Toast.makeText(this, "你还没有设置交易，请设置交易密码", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    String money = money_edt.getText().toString().trim();
                    if (!isUserFv.equals("1")) {
                        // With more than 100 left and a positive minimum, the amount must lie
                        // between the minimum and the remaining total; for example, with a minimum
                        // of 100 and 40000 left, 50 and 50000 are both refused. A minimum of 0 or
                        // less treats the input as a share count limited by the remaining total
                        // divided by the average share amount.
                        if (allowInvestMoney > 100) {
                            if (data.getMinInvestAmount() > 0) {// 最小投资金额
                                if (money.length() == 0) {
                                    Toast.makeText(this, "请输入投标金额",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Double.valueOf(money) < data
                                        .getMinInvestAmount()) {
                                    Toast.makeText(
                                            this,
                                            "最少投标"
                                                    + data.getMinInvestAmount()
                                                    + "元", Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                if (Double.valueOf(money) > (data
                                        .getBorrowAmount() - data
                                        .getLoanAmount())) {
                                    Toast.makeText(
                                            this,
                                            "超出剩余可投金额"
                                                    + (data.getBorrowAmount() - data
                                                    .getLoanAmount())
                                                    + "元", Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                            } else {
                                if (money.length() == 0) {
                                    Toast.makeText(this, "请输入投标份数",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Double.valueOf(money) < 1) {
                                    Toast.makeText(this, "最低起投1份",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Double.valueOf(money) > ((int) allowInvestMoney / data
                                        .getAverageInvestAmount())) {
                                    Toast.makeText(this, "超出剩余可投份数",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else {
                            // With 100 or less remaining, only the exact remaining amount passes;
                            // for example, with 80 left, 70 and 90 are both refused.
                            if (money.length() == 0) {
                                Toast.makeText(this, "请输入投标金额",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (Double.valueOf(money) > allowInvestMoney) {
                                Toast.makeText(
                                        this,
                                        "超出剩余可投金额"
                                                + (data.getBorrowAmount() - data
                                                .getLoanAmount())
                                                + "元", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            if (Double.valueOf(money) < allowInvestMoney) {
                                Toast.makeText(this,
                                        "最少投标" + allowInvestMoney + "元",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    String deal_pass_word = deal_pass_word_edt.getText()
                            .toString();
                    if (data.getIsDealPassword()
                            && deal_pass_word.length() == 0) {
                        Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!TextUtils.isEmpty(money)) {
                        // With a red packet in use, the packet's balance is taken off before
                        // comparing with the account balance. For example, 1020 − 20 = 1000
                        // against a balance of 900 opens the recharge dialog.
                        if (isUserRed.equals("1")) {
                            for (int i = 0; i < rList.size(); i++) {
                                if (rList.get(i).get("id").equals(redId)) {
                                    double d2 = Double.valueOf((rList.get(i).get("balance")));
                                    double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                    if (Double.parseDouble(money) - d2 > yuemoney) {
                                        new CusAlert.Builder(context)
                                                .setTitle("余额不足")
                                                .setMessage("去充值页面充值！")
                                                .setPositiveButton(
                                                        "确定",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                UIManager
                                                                        .switch2Recharge(context);
                                                            }
                                                        })
                                                .setNegativeButton("取消", null).show();
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (Double.parseDouble(money) > yuemoney) {
                                new CusAlert.Builder(context)
                                        .setTitle("余额不足")
                                        .setMessage("去充值页面充值！")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {

                                                        UIManager
                                                                .switch2Recharge(context);
                                                    }
                                                }).setNegativeButton("取消", null)
                                        .show();
                                return;
                            }
                        }
                    }

                    // Popup content is chosen in this order: experience bid, red packet,
                    // experience voucher, rate voucher, then cash-bonus tiers and instant return.
                    // The total shown is projected income plus the packet, bonus or cashback
                    // amount.
                    if (isNewBid.toString().equals("1")) {
                        sureInvestmentPopuwindow.setContent("体验标", money + "元", " — — — — ",
                                earnings + "元", "使用福利：", earnings + "元");
                    } else if (isUserRed.equals("1")) {
                        for (int i = 0; i < rList.size(); i++) {
                            if (rList.get(i).get("id").equals(redId)) {
                                String rM = rList.get(i).get("balance");
                                double d2 = Double.valueOf(rM);
                                double d3 = Double.valueOf(earnings.isEmpty() ? "0"
                                        : earnings);
                                String total = StringManager
                                        .parseDouble(d2 + d3);
                                sureInvestmentPopuwindow.setContent(
                                        naem01,
                                        money + "元",
                                        rM + "元投资红包",
                                        d3 + "元",
                                        "使用福利：",
                                        total + "元"

                                );
                                break;
                            }
                        }
                    } else if (isUserFv.equals("1")) {
                        for (int i = 0; i < fList.size(); i++) {
                            if (fList.get(i).get("id").equals(fvId)) {
                                String s1 = fList.get(i).get("balance");
                                sureInvestmentPopuwindow.setContent(naem01,
                                        money + "元", " — — — — ", earnings + "元",
                                        "使用福利：", earnings + "元");
                                break;
                            }
                        }
                    } else if (isUserAv.equals("1")) {
                        for (int i = 0; i < aList.size(); i++) {
                            if (aList.get(i).get("id").equals(avId)) {
                                String s1 = aList.get(i).get("apr");
                                sureInvestmentPopuwindow.setContent(naem01,
                                        money + "元", " — — — — ", earnings + "元",
                                        "使用福利：", earnings + "元");
                                break;
                            }
                        }
                    } else {
                        double d1 = Double.parseDouble(money);
                        // Walks the tiers in list order and stops at the first one the amount
                        // reaches, showing whichever of its bonus and cashback1 is larger. A tier
                        // the amount misses writes cashback-only content and the loop goes on. For
                        // example, tiers [5000→50, 1000→10], an amount of 2000 and a cashback of 5
                        // end on "10元现金红包".
                        if (cashBonus.size() > 0) {
                            for (int i = 0; i < cashBonus.size(); i++) {
                                double d4 = Double.parseDouble(cashBonus.get(i)
                                        .get("minActivationAmount"));
                                if (d1 >= d4) {
                                    String rM = cashBonus.get(i).get(
                                            "redbagAmount");
                                    double d2 = Double.valueOf(rM);
                                    double d3 = Double
                                            .valueOf(earnings.isEmpty() ? "0"
                                                    : earnings);
                                    String total = StringManager
                                            .parseDouble(d2 + d3);
                                    if (d2 >= cashback1) {
                                        sureInvestmentPopuwindow.setContent(
                                                naem01,
                                                money + "元",
                                                rM + "元现金红包",
                                                earnings + "元",
                                                "使用福利：",
                                                total + "元"

                                        );
                                    } else {
                                        double total1 = cashback1 + d3;
                                        sureInvestmentPopuwindow.setContent(
                                                naem01,
                                                money + "元",
                                                cashback1 + "元投资立返",
                                                earnings + "元",
                                                "使用福利：",
                                                total1 + "元"

                                        );
                                    }
                                    break;
                                } else {
                                    if (cashback1 <= 0) {
                                        sureInvestmentPopuwindow.setContent(
                                                naem01,
                                                money + "元",
                                                " — — — — ",
                                                earnings + "元",
                                                "使用福利：",
                                                earnings + "元"

                                        );
                                    } else {
                                        double d3 = Double
                                                .valueOf(earnings.isEmpty() ? "0"
                                                        : earnings);
                                        double total1 = d3 + cashback1;
                                        sureInvestmentPopuwindow.setContent(
                                                naem01,
                                                money + "元",
                                                cashback1 + "元投资立返",
                                                earnings + "元",
                                                "使用福利：",
                                                total1 + "元"
                                        );
                                    }
                                }
                            }
                        } else {
                            if (cashback1 <= 0) {
                                sureInvestmentPopuwindow.setContent(naem01,
                                        money + "元", " — — — — ", earnings + "元",
                                        "使用福利：", earnings + "元"

                                );
                            } else {
                                double d3 = Double.valueOf(earnings.isEmpty() ? "0"
                                        : earnings);
                                double total1 = d3 + cashback1;
                                sureInvestmentPopuwindow.setContent(naem01,
                                        money + "元", cashback1 + "元投资立返",
                                        earnings + "元", "使用福利：", total1 + "元"
                                );
                            }
                        }
                    }

                    // isUpdate is set even if showing the popup throws, because the catch only
                    // logs the exception.
                    try {
                        sureInvestmentPopuwindow.showAtLocation(investing_bt,
                                Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    isUpdate = true;

                }
                break;
            case R.id.vip_rl:
                Intent it2 = new Intent(this, VipBidExplainActipty.class);
                // Only bid types 2 and 3 add extras; vip_rl is hidden for every other type.
                if (bid_type.equals("2")) {
                    it2.putExtra("new_bid", "新手专区介绍");
                    it2.putExtra("newBidIntroduce", newBidIntroduce);
                } else if (bid_type.equals("3")) {
                    it2.putExtra("new_bid", "特权专区介绍");
                    it2.putExtra("newBidIntroduce", specialBidIntroduce);
                }
                startActivity(it2);
                break;
            case R.id.count_num:// 计算器
                Intent intent1 = new Intent(this, CalcRateActivity.class);
                startActivity(intent1);
                break;
            case R.id.sure_text:
                if (TextUtils.isEmpty(realAuthenticationPopupwindow.getName()
                        .toString().trim())
                        || TextUtils.isEmpty(realAuthenticationPopupwindow
                        .getNum().toString().trim())) {
                    Toast.makeText(this, "姓名和身份证不能为空",
                            Toast.LENGTH_SHORT).show();
                } else {
                    realSubmit();
                }

                break;
            case R.id.sure_bn:// 确认投资按钮
                doInvest();
                break;
        }
    }

    /**
     * Each voucher in use adds its id with amountOfAccountId "0". With a red packet, the amount is
     * passed through Integer.valueOf, which needs whole-number text; the red-packet click writes
     * exactly that through its int cast. The trade password goes through DataHandler.encrypt3DES,
     * and handBid is the handler given to the send call.
     */
    private void doInvest() {
        String str = "";
        String deal_pass_word = deal_pass_word_edt.getText().toString();
        String money = money_edt.getText().toString().trim();
        Map<String, String> p = DataHandler
                .getNewParameters("16");
        p = DataHandler
                .getNewParameters("16");

        if (isUserRed.equals("1")) {
            p.put("redbagId", redId);
            p.put("amountOfAccountId", "" + 0);
        }
        if (isUserFv.equals("1")) {
            p.put("tfvId", fvId);
            p.put("amountOfAccountId", "" + 0);
        }
        if (isUserAv.equals("1")) {
            p.put("aprVouchersId", avId);
            p.put("amountOfAccountId", "" + 0);
        }
        if (!isUserFv.equals("1")) {
            if (isUserRed.equals("1")) {
                money = "" + Integer.valueOf(money);
                p.put("amount", "" + money);
            } else {
                p.put("amount", "" + money);
            }
        } else {
            p.put("amount", "" + money);
        }
        p.put("borrowId", "" + borrowId);
        p
                .put("userId", ""
                        + BaseApplication.getInstance()
                        .getUser_2().getId());
        p
                .put("dealPwd",
                        str + DataHandler.encrypt3DES(deal_pass_word));
        DataHandler.sendTrueRequest(requen, p, this, handBid, true);
    }

    /**
     * Error -1 sets RESULT_OK, raises DataHandler.update and closes the screen; -333 opens the
     * real-name popup; -233 opens the account-opening web page. Any other code is ignored without
     * a message.
     */
    private Handler handBid = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            try {
                if (js.getInt("error") == -1) {
                    setResult(RESULT_OK);
                    ToastManager.showShort(BidDetailsActivityText.this, "投标成功");
                    DataHandler.update = true;
                    finish();
                } else if (js.getInt("error") == -333) {// 未实名认证
                    realAuthenticationPopupwindow.showAtLocation(investing_bt,
                            Gravity.CENTER, 0, 0);
                } else if (js.getInt("error") == -233) {// 未开资金托管
                    Intent intent = new Intent(BidDetailsActivityText.this,
                            OpenAccountWebViewActivity.class);// 去到开户界面
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Animates a value from 0 to current over 500 ms with deceleration. Collapsing sets the height
     * to the full panel height minus that value, so it goes from full to 0; expanding uses the
     * value itself, so it goes from 0 to full. The full height is recomputed from the list sizes
     * on every frame.
     */
    public void setCurrentCount(final int current) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, current)
                .setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curVal = (int) (float) ((Float) animation.getAnimatedValue());
                if (isSHow) {
                    lp.height = (fList.size() + rList.size() + aList.size())
                            * (int) getResources().getDimension(
                            R.dimen.user_quan_height)
                            - curVal;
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

    private TextView financial_persent_text;
    private TextView financial_text;
    private TextView packet_persent_text;
    private TextView packet_text;
    private TextView persent_text;
    private TextView user_text;

    /**
     * When the adapter reports the row at this position as visible, opens
     * CertificatePreviewActivity with that row's map.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (heheda.isVisible(position)) {

            @SuppressWarnings("rawtypes")
            Class c = CertificatePreviewActivity.class;
            Map<String, Object> mData = heheda.getItem(position);
            UIManager.switcher(this, c, mData);
        }
    }

}
