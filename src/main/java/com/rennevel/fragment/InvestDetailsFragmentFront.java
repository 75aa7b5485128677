/*
 * Shows one loan bid's details from a JSON string passed in the fragment arguments and lets a
 * logged-in user enter an amount, pick a coupon and confirm an investment. onViewCreated parses
 * that string into a BidDetail and a map, fills the views, and sends two requests, one for coupons
 * and one for the account balance; their listeners fill the coupon lists, the coupon label and the
 * balance. Each edit of the amount asks the server for a cashback quote and relabels the coupon
 * line. Pressing invest checks the amount against the bid's limits and the balance, then requests
 * projected income, and that listener opens the confirmation popup; a click on sure_bn then sends
 * the investment. The coupon picked in the picker screen comes back through onActivityResult into
 * flag, rMoney, minExpense and the id fields, which loadData, editListening, invest_bt and
 * doInvest all read.
 */
package com.rennevel.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.activity.OpenAccountWebViewActivity;
import com.rennevel.activity.RedPacks;
import com.rennevel.activity.TenderBidSeekActivity;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidDetail;
import com.rennevel.entity.User;
import com.rennevel.entity.UserAccount;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.popupw.SureInvestmentPopuwindow;
import com.rennevel.view.CusAlert;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 散标投资
 */
public class InvestDetailsFragmentFront extends BaseFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * No grouping separators, and fraction digits appear only when non-zero, so 50000.0 prints as
     * "50000" and 1234.5 as "1234.5".
     */
    DecimalFormat df = new DecimalFormat("############.###########");
    private TextView apr_tv;// 预期年化利率
    private TextView time_limit;// 项目期限
    private TextView financing_amount;// 项目总额
    private TextView residue_account;// 当前可投金额
    private TextView start_interest;// 利息起算日

    private TextView repay_way;// 还款方式
    private TextView repay_instructions;// 标的描述
    private ProgressBar progressbar;
    private TextView progress_tv;// 进度
    private EditText money_edt;// 输入投资金额
    private Button investing_bt;// 立即投资
    private LinearLayout data_ll;
    private RelativeLayout rool_rl;
    private RelativeLayout apr_rl;
    private RelativeLayout pro_rl;
    /**
     * These three defaults are replaced in onViewCreated with values from the bid JSON; the last
     * two are used only for the "bid_period" parameter and in the map reads.
     */
    private String paymentType = "1";
    private String bid_period = "1";
    private String bid_periodUnit = "0";
    private TextView apr_01;
    private String annualRate = "";

    private String earnings = "";
    private String period = "";
    private String periodUnit = "";
    private TextView icon_next;
    private RelativeLayout discount_coupon_rl;// 优惠券优惠
    private TextView enable_balance;// 可用余额
    private TextView expect_earnings;// 预期收益
    private TextView discount_coupon;// 优惠券

    /**
     * Id of the chosen coupon of each kind, set together in onActivityResult so that at most one
     * of the three is non-empty after a pick; doInvest sends whichever one matches flag.
     */
    private String fvId = "";
    private String avId = "";
    private String redId = "";
    private String isUserFv = "2";
    private String isUserAv = "2";
    private String isUserRed = "2";
    /**
     * Coupon selection state: flag is "" for none, "1" red packet, "2" rate voucher, "3" financial
     * voucher; rMoney is a money value for 1 and 3 but a rate in percent for 2; minExpense is the
     * smallest amount that keeps the coupon.
     */
    private String id = "";
    private String rMoney = "0";
    private String flag = "";
    private String minExpense = "0";
    /**
     * Parsed from minExpense on every editListening call; it is compared with the typed amount to
     * decide whether the coupon stays.
     */
    private double mimExp = 0.00;

    private View view;
    private BidDetail data;
    private Activity mActivity;
    /**
     * Shared with the background thread started in progressUpdate, which is the only code that
     * increments it.
     */
    private int progress = 0;
    private SureInvestmentPopuwindow sureInvestmentPopuwindow;
    /**
     * Key/value view of jobj; onViewCreated calls toString on several entries, so each of those
     * keys must be present or a NullPointerException is thrown.
     */
    private Map<String, Object> mData;
    /**
     * Available balance from the account response; it stays 0 until that response arrives, so
     * until then any typed amount above 0 opens the insufficient-balance dialog in onClick.
     */
    private double yuemoney;
    private UserAccount user;
    /**
     * Always two decimals, e.g. 3.456 becomes "3.46" and 5 becomes "5.00"; also used to round the
     * cashback quote.
     */
    private DecimalFormat df2 = new DecimalFormat("##0.00");
    private String welfareNumber;
    private RequestQueue requen;
    /**
     * Remaining investable money, borrowAmount minus loanAmount, e.g. 100000 - 60000 = 40000;
     * onClick uses it to choose between the normal checks and the exact-remainder rule.
     */
    private double allowInvestMoney;
    private String bidName;
    JSONObject jobj;

    /**
     * Set in onViewCreated after the views are bound; onClick returns early without it, so an
     * invest click that arrives too early does nothing.
     */
    private boolean isInitOk = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the root element are not applied against
        // the container.
        view = inflater.inflate(R.layout.invest_details_fragment_front, null);
        apr_tv = (TextView) view.findViewById(R.id.apr_tv);
        time_limit = (TextView) view.findViewById(R.id.time_limit);
        financing_amount = (TextView) view.findViewById(R.id.financing_amount);
        residue_account = (TextView) view.findViewById(R.id.residue_account);
        apr_01 = (TextView) view.findViewById(R.id.apr_01);
        start_interest = (TextView) view.findViewById(R.id.start_interest);

        repay_way = (TextView) view.findViewById(R.id.repay_way);
        repay_instructions = (TextView) view
                .findViewById(R.id.repay_instructions);
        progress_tv = (TextView) view.findViewById(R.id.progress_tv);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        money_edt = (EditText) view.findViewById(R.id.money_edt);
        // The watcher fires cashback requests, which use requen; requen is assigned in
        // onViewCreated, before the user can type.
        money_edt.addTextChangedListener(new mTextWatcher());

        rool_rl = (RelativeLayout) view.findViewById(R.id.rool_rl);
        pro_rl = (RelativeLayout) view.findViewById(R.id.pro_rl);
        apr_rl = (RelativeLayout) view.findViewById(R.id.apr_rl);
        data_ll = (LinearLayout) view.findViewById(R.id.data_ll);
        enable_balance = (TextView) view.findViewById(R.id.enable_balance);
        expect_earnings = (TextView) view.findViewById(R.id.expect_earnings);
        discount_coupon_rl = (RelativeLayout) view.findViewById(R.id.discount_coupon_rl);
        discount_coupon = (TextView) view.findViewById(R.id.discount_coupon);
        investing_bt = (Button) view.findViewById(R.id.investing_bt);
        icon_next = (TextView) view.findViewById(R.id.icon_next);
        discount_coupon_rl.setOnClickListener(this);
        investing_bt.setOnClickListener(this);


        // The four lists are created here, before onViewCreated runs, because onViewCreated fills
        // cashBonus and the coupon response fills the other three.
        aList = new ArrayList<>();
        fList = new ArrayList<>();
        rList = new ArrayList<>();

        cashBonus = new ArrayList<>();


        // The popup gets this fragment as a listener argument; onClick handles its sure_bn click
        // by calling doInvest.
        sureInvestmentPopuwindow = new SureInvestmentPopuwindow(getActivity(), this);
        return view;
    }


    /**
     * Stores the bid JSON text under "jobj"; onViewCreated reads it back under the same key, so a
     * fragment built without this factory has no arguments to read.
     */
    public static InvestDetailsFragmentFront newInstance(String obj) {
        InvestDetailsFragmentFront fragment = new InvestDetailsFragmentFront();

        Bundle args = new Bundle();
        args.putString("jobj",obj);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requen = BaseApplication.getInstance().getRequestQueue();

        isInitOk = true;
        // The same JSON text is parsed twice: once into a JSONObject for map and array access, and
        // once by fastjson into BidDetail for typed getters.
        String str = getArguments().getString("jobj");
        jobj = JSONManager.getJSONObject(str);
        data = JSON.parseObject(jobj.toString(), BidDetail.class);

        mData = JSONManager.getMapForJson(jobj);
        // Each of these keys must exist in the bid JSON; a missing key makes get return null and
        // toString throw.
        paymentType = mData.get("paymentType").toString();
        annualRate = "" + data.getAnnualRate();
        bid_period = mData.get("bid_period").toString();
        bid_periodUnit = mData.get("bid_periodUnit").toString();

        period = mData.get("period").toString();
        periodUnit = mData.get("periodUnit").toString();

        bidName = mData.get("borrowTitle").toString();
        icon_next.setText(">");
        // The hint embeds the server's minimum amount, e.g. minInvestAmount 100 gives
        // "请输入投标金额（100元起投）".
        money_edt.setHint("请输入投标金额（"
                + mData.get("minInvestAmount").toString() + "元起投）");


        apr_tv.setText(data.getAnnualRate() + "%");
        progress_tv.setText(data.getSchedules() + "%");
        // Starts a thread that animates the progress bar up to the schedule percentage.
        progressUpdate();
        time_limit.setText(data.getDeadline());
        financing_amount.setText(df.format(data.getBorrowAmount()) + "元");
        // Reused by onClick; it can be zero or negative when the bid is fully taken, in which case
        // the remaining-amount label shows "0元".
        allowInvestMoney = (data.getBorrowAmount() - data.getLoanAmount());
        // The remaining-amount label is filled only in amount mode (minInvestAmount above 0); in
        // share mode it keeps its layout text.
        if (data.getMinInvestAmount() > 0) {
            residue_account.setText(allowInvestMoney > 0 ? df.format(allowInvestMoney) + "元" : "0元");
        }
        repay_way.setText(data.getPaymentMode());
        repay_instructions.setText("("
                + mData.get("paymentDescription").toString() + ")");


        // Both requests go out only for a logged-in user and answer asynchronously; inStatus then
        // sets the button and input state from the bid status.
        initQuan();
        initDate();
        inStatus();
        try {
            // getJSONArray throws when "activationAmountList" is absent; the catch below then
            // leaves cashBonus empty, so editListening and invest_bt use only the cashback quote.
            JSONArray cashBonusObject = jobj.getJSONArray("activationAmountList");
            if (cashBonusObject.length() > 0) {
                for (int i = 0; i < cashBonusObject.length(); i++) {
                    // Each entry keeps its threshold and red-packet amount as strings;
                    // editListening and invest_bt scan them in server order and stop at the first
                    // threshold the amount reaches.
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject object = cashBonusObject.optJSONObject(i);
                    map.put("minActivationAmount", object.optString("minActivationAmount"));
                    map.put("redbagAmount", object.optString("redbagAmount"));
                    cashBonus.add(map);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bid types "2" and "3" never show the extra rate, whatever addInterests holds.
        if (mData.get("bidType").toString().equals("2") || mData.get("bidType").toString().equals("3")) {
            apr_01.setVisibility(View.GONE);
            apr_tv.setText(data.getAnnualRate() + "%");
        } else {

            if (mData.get("addInterests") == null) {
                apr_01.setVisibility(View.GONE);
                apr_tv.setText(data.getAnnualRate() + "%");

            } else {

                // addInterests is cast to JSONObject, so the map must store nested objects as
                // JSONObject for this cast to hold.
                JSONObject jsonObject = (JSONObject) mData.get("addInterests");
                try {

                    // Extra rates apply only when isAddRates is true and the period is known.
                    if ((jsonObject.optBoolean("isAddRates") + "").equals("true") && (mData.get("period") != null)) {

                        if (mData.get("period") != null) {
                            double periodNum = Double.parseDouble(mData.get("period").toString());

                            // For periods up to 12 only the base rate shows; longer periods look
                            // up an array keyed by the period text, e.g. period "18" with
                            // addInterests["18"] = ["9", "1"] shows "9%" and "+1%".
                            if (12 >= periodNum) {
                                apr_tv.setText(data.getAnnualRate() + "%");

                            } else {
                                // getJSONArray throws JSONException when no array exists for this
                                // period; the catch below then leaves apr_tv with the base rate
                                // set earlier.
                                JSONArray jsonArray1 = jsonObject.getJSONArray(mData.get("period").toString());
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    jsonArray1.get(i).toString();
                                }
                                apr_01.setVisibility(View.VISIBLE);
                                apr_tv.setText(jsonArray1.get(0).toString() + "%");
                                apr_01.setText("+" + jsonArray1.get(1).toString() + "%");
                            }
                        } else {
                            apr_tv.setText(data.getAnnualRate() + "%");
                        }

                    } else {
                        apr_01.setVisibility(View.GONE);
                        apr_tv.setText(data.getAnnualRate() + "%");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    private void initDate() {
        // Account request (code "175"); succeedRespon fills the balance.
        Map<String, String> mm = DataHandler.getNewParameters("175");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            mm.put("type", "0");
            mm.put("id", BaseApplication.getInstance().getUser_2().getId());
            JsonObjectRequest jor = new JsonObjectRequest(
                    DataHandler.getBuildUrl(mm), null, succeedRespon,
                    DataHandler.getEor(getActivity()));
            // Volley policy: 50 s timeout, one retry, backoff multiplier 1.0, so the retry also
            // waits 50 s.
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    50 * 1000, 1, 1.0f));
            requen.add(jor);
        }
    }

    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {

            // Error code -1 means success here; failures show the server message except for code
            // -3, which stays silent.
            if (JSONManager.getError(jobj) == -1) {
                user = JSON.parseObject(jobj.toString(), UserAccount.class);
                yuemoney = user.getUserBalance();
                enable_balance.setText("可用余额:" + df2.format(user.getUserBalance()) + "元");
                welfareNumber = jobj.optString("welfareNumberSum").toString();

            } else {
                if (JSONManager.getError(jobj) != -3) {
                    Toast.makeText(fa, JSONManager.getMsg(jobj),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Asks the server (code "180") for projected income on the typed amount; resultListen stores
     * it in earnings and opens the confirmation popup.
     */
    private void loadData() {
        Map<String, String> mp = DataHandler.getParameters("180");
        String money = money_edt.getText().toString().trim();
        mp.put("bid_periodUnit", periodUnit);
        mp.put("paymentType", paymentType);
        mp.put("bid_period", bid_period);

        // A red packet adds its value to the principal sent for the estimate, e.g. 1000 + 50 gives
        // "1050.0"; money must parse as a number here.
        if (flag.equals("1")) {
            String amount = String.valueOf(Double.parseDouble(money) + Double.parseDouble(rMoney));
            mp.put("amount", amount);
        } else {
            mp.put("amount", money_edt.getText().toString().trim());
        }

        // A rate voucher raises the rate sent for the estimate, e.g. annualRate 8.5 plus rMoney
        // 1.0 gives "9.5".
        if (flag.equals("2")) {
            double d1 = Double.parseDouble(annualRate);
            double d3 = d1 + Double.parseDouble(rMoney);
            mp.put("annualRate", d3 + "");

        } else {
            mp.put("annualRate", annualRate);

        }
        JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(mp), null, resultListen, DataHandler
                .getEor(getActivity()));
        jor.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
        requen.add(jor);
    }

    /**
     * Asks for the cashback on the current amount and period (code "202"); sent on every non-empty
     * edit, so several replies can be in flight and the last to arrive sets cashback1.
     */
    private void cashback() {
        Map<String, String> map = DataHandler.getNewParameters("202");
        map.put("amount", money_edt.getText().toString().trim());
        map.put("period", period);
        JsonObjectRequest jor = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, successCashback, error);
        jor.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
        requen.add(jor);
    }

    /**
     * Coupon request (code "179") for this period; successQuanRespon fills rList, aList and fList
     * and the coupon label.
     */
    private void initQuan() {
        Map<String, String> mm = DataHandler.getNewParameters("179");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            mm.put("id", BaseApplication.getInstance().getUser_2().getId());
            mm.put("periodUnit", periodUnit);
            mm.put("period", period);
            JsonObjectRequest jor = new JsonObjectRequest(
                    DataHandler.getBuildUrl(mm), null, successQuanRespon,
                    DataHandler.getEor(getActivity()));
            jor.setRetryPolicy(new DefaultRetryPolicy(
                    50 * 1000, 1, 1.0f));
            requen.add(jor);
        }
    }

    /**
     * Used only by the cashback request; the other requests use DataHandler.getEor.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(getActivity(), error);
        }
    };
    /**
     * totalIncome is rounded to two decimals into earnings before invest_bt reads it; any parse
     * failure is caught and the popup is not shown.
     */
    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -1) {
                try {
                    String shou_xi = jobj.getString("totalIncome");
                    double shou_xi_num = Double.parseDouble(shou_xi);
                    earnings = df2.format(shou_xi_num);

                    invest_bt();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getActivity(), JSONManager.getMsg(jobj),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Unlike the other listeners, this endpoint reports success with error code 1.
     */
    private Response.Listener<JSONObject> successCashback = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jos) {
            if (JSONManager.getError(jos) == 1) {
                if (jos.optString("cashback") != null && !"".equals(jos.optString("cashback").toString())) {
                    String cashback = jos.optString("cashback").toString();

                    if (cashback.isEmpty()) {
                        cashback = "0";
                    }

                    // The quote is rounded through df2 and parsed back, so cashback1 holds at most
                    // two decimals, e.g. 12.346 becomes 12.35.
                    double cashback2 = Double.valueOf(cashback);
                    String format = df2.format(cashback2);
                    cashback1 = Double.valueOf(format);

                } else {
                    cashback1 = Double.valueOf("0");

                }
                // Relabels with the new quote; on failure cashback1 drops to 0 but the label is
                // left as it was until the next edit.
                editListening();
            } else {
                cashback1 = Double.valueOf("0");

            }
        }
    };
    /**
     * aList holds rate vouchers (id, apr), fList financial vouchers (id, balance), rList red
     * packets (id, balance, min_expense); cashBonus holds amount thresholds with their red-packet
     * values.
     */
    private ArrayList<HashMap<String, String>> aList;
    private ArrayList<HashMap<String, String>> fList;
    private ArrayList<HashMap<String, String>> rList;
    private ArrayList<HashMap<String, String>> cashBonus;
    /**
     * Latest cashback quote, 0 until a reply arrives; editListening and invest_bt compare it with
     * the threshold red packet and show the larger.
     */
    private double cashback1;

    private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {

            try {
                if (JSONManager.getError(jobj) == -1) {
                    // All three arrays must be present; a missing one throws JSONException, caught
                    // below, before any list or the expense text is set.
                    JSONArray redbagList = jobj.getJSONArray("redbagList");
                    JSONArray avList = jobj.getJSONArray("avList");
                    JSONArray fvList = jobj.getJSONArray("fvList");
                    // The total count across all three kinds becomes both the label and expense,
                    // the fallback text editListening restores when no coupon or cashback applies.
                    if (redbagList.length() + avList.length() + fvList.length() == 0) {
                        discount_coupon.setText("你没有可使用的券");
                        expense = "你没有可用的优惠券";

                    } else {
                        discount_coupon.setText("你还有"
                                + (redbagList.length() + avList.length() + fvList
                                .length()) + "张优惠券没有使用");
                        expense = "你还有"
                                + (redbagList.length() + avList.length() + fvList
                                .length()) + "张优惠券没有使用";
                    }
                    // Entries are appended without clearing, so the lists hold one copy per coupon
                    // response received.
                    if (redbagList.length() > 0) {
                        for (int i = 0; i < redbagList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject object = redbagList.optJSONObject(i);
                            map.put("id", object.optString("id", ""));
                            map.put("balance", object.optString("balance", ""));
                            map.put("min_expense", object.optString("min_expense", ""));
                            rList.add(map);
                        }

                    }
                    if (avList.length() > 0) {
                        for (int i = 0; i < avList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject object = avList.optJSONObject(i);
                            map.put("id", object.optString("id", ""));
                            map.put("apr", object.optString("apr", ""));
                            aList.add(map);

                        }
                    }
                    if (fvList.length() > 0) {
                        for (int i = 0; i < fvList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject object = fvList.optJSONObject(i);
                            map.put("id", object.optString("id", ""));
                            map.put("balance", object.optString("balance", ""));
                            fList.add(map);
                        }
                    }
                } else {
                    if (JSONManager.getError(jobj) != -3) {
                        Toast.makeText(fa, JSONManager.getMsg(jobj),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void inStatus() {
        // Status codes map to button states: 4 repaying, 5 and 14 repaid, 1 and 2 open for
        // investment, 3 full; any other value also disables input and shows the repaying label.
        status = data.getBorrowStatus();
        if (status == 4) {
            investing_bt.setBackgroundResource(R.drawable.bt_bg_gray_nor);
            investing_bt.setEnabled(false);
            investing_bt.setVisibility(View.VISIBLE);
            investing_bt.setText("还款中");
            money_edt.setEnabled(false);
        } else if (status == 5 || status == 14) {

            investing_bt.setBackgroundResource(R.drawable.bt_bg_gray_nor);
            investing_bt.setEnabled(false);
            investing_bt.setText("已还款");
            investing_bt.setVisibility(View.VISIBLE);
            money_edt.setEnabled(false);
        } else if (status == 1 || status == 2) {
            // Only the open states keep the amount field enabled; every other branch disables both
            // the field and the button.
            investing_bt.setOnClickListener(this);
            investing_bt.setVisibility(View.VISIBLE);
            money_edt.setEnabled(true);
        } else if (status == 3) {

            investing_bt.setBackgroundResource(R.drawable.bt_bg_gray_nor);
            investing_bt.setEnabled(false);
            investing_bt.setVisibility(View.VISIBLE);
            investing_bt.setText("已满标");
            money_edt.setEnabled(false);
        } else {

            investing_bt.setEnabled(false);
            money_edt.setEnabled(false);
            investing_bt.setText("还款中");
            investing_bt.setBackgroundResource(R.drawable.bt_bg_gray_nor);
            investing_bt.setVisibility(View.VISIBLE);
        }
    }

    private int status;

    @Override
    public void onGlobalLayout() {
        // The first call records the visible bottom edge of rool_rl; later calls hide the header
        // blocks while that edge sits higher, as when the visible area shrinks, and show them
        // again once it returns.
        Rect r = new Rect();
        rool_rl.getGlobalVisibleRect(r);
        if (rootBottom == Integer.MIN_VALUE) {
            rootBottom = r.bottom;
        } else {
            System.out.println("========>>" + r.bottom + "=======>>" + rootBottom + "=========>>" + rool_rl.getHeight());
            if (r.bottom < rootBottom) {

                apr_rl.setVisibility(View.GONE);
                pro_rl.setVisibility(View.GONE);
                data_ll.setVisibility(View.GONE);

            } else {

                apr_rl.setVisibility(View.VISIBLE);
                pro_rl.setVisibility(View.VISIBLE);
                data_ll.setVisibility(View.VISIBLE);
                // On restore it sets the window to pan with the keyboard hidden and unregisters
                // itself, so the hide and show happens at most once per registration.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                rool_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        }
    }

    /**
     * Integer.MIN_VALUE marks that no bottom edge has been recorded yet.
     */
    private int rootBottom = Integer.MIN_VALUE;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the view is built, so rool_rl is set; removing a listener that is not
        // registered has no effect.
        rool_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        User user = BaseApplication.getInstance().getUser_2();
        boolean isLogged = user.isLogged();
        switch (v.getId()) {
            case R.id.investing_bt:
                if (!isLogged) {
                    UIManager.getLoginDialog(getActivity(), R.string.please_login);
                } else {

                    // Builds an intent that is never started; the checks below decide whether
                    // loadData runs.
                    if (data != null && !data.equals("")) {
                        Intent intent = new Intent(getActivity(), TenderBidSeekActivity.class);
                        intent.putExtra("X_X", 1);

                        if (!isInitOk) {
                            return;
                        }
                        // A user without a trading password is stopped when the bid requires one.
                        if (!data.getUserPayPassword() && data.getIsDealPassword()) {
                            Toast.makeText(getActivity(), "你还没有设置交易，请设置交易密码", Toast.LENGTH_SHORT).show();
                        } else {
                            String money = money_edt.getText().toString().trim();
                            // Amount checks are skipped only when the chosen financial voucher's
                            // id is exactly "1".
                            if (!fvId.equals("1")) {
                                // With more than 100 left, the minimum and maximum rules apply;
                                // with 100 or less the remainder must be bought exactly, e.g. 80
                                // left accepts only 80.
                                if (allowInvestMoney > 100) {
                                    // A positive minimum means the field holds money; otherwise it
                                    // holds a share count.
                                    if (data.getMinInvestAmount() > 0) {
                                        if (money.length() == 0) {
                                            Toast.makeText(getActivity(),
                                                    "请输入投标金额", Toast.LENGTH_SHORT)
                                                    .show();
                                            return;
                                        }

                                        if (Double.valueOf(money) < data
                                                .getMinInvestAmount()) {
                                            Toast.makeText(
                                                    getActivity(),
                                                    "最少投标"
                                                            + data.getMinInvestAmount()
                                                            + "元",
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        if (Double.valueOf(money) > (data
                                                .getBorrowAmount() - data
                                                .getLoanAmount())) {
                                            Toast.makeText(
                                                    getActivity(),
                                                    "超出剩余可投金额"
                                                            + (data.getBorrowAmount() - data
                                                            .getLoanAmount())
                                                            + "元",
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        if (money.length() == 0) {
                                            Toast.makeText(getActivity(),
                                                    "请输入投标份数", Toast.LENGTH_SHORT)
                                                    .show();
                                            return;
                                        }

                                        if (Double.valueOf(money) < 1) {
                                            Toast.makeText(getActivity(),
                                                    "最低起投1份", Toast.LENGTH_SHORT)
                                                    .show();
                                            return;
                                        }

                                        // The share ceiling is the truncated remainder divided by
                                        // the per-share amount, e.g. 40000 at 100 each allows 400
                                        // shares.
                                        if (Double.valueOf(money) > (int) allowInvestMoney / data.getAverageInvestAmount()) {
                                            Toast.makeText(getActivity(), "超出剩余可投份数", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                } else {
                                    if (money.length() == 0) {
                                        Toast.makeText(getActivity(), "请输入投标金额", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (Double.valueOf(money) > allowInvestMoney) {
                                        Toast.makeText(getActivity(),
                                                "超出剩余可投金额"
                                                        + (data.getBorrowAmount() - data.getLoanAmount()) + "元", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (Double.valueOf(money) < allowInvestMoney) {
                                        Toast.makeText(
                                                getActivity(),
                                                "最少投标"
                                                        + allowInvestMoney
                                                        + "元", Toast.LENGTH_SHORT)
                                                .show();
                                        return;
                                    }
                                }
                            }
                            // The typed figure is compared directly with the balance; if it is
                            // larger, a dialog offers the recharge screen instead of the estimate.
                            if (!TextUtils.isEmpty(money)
                                    && Double.parseDouble(money) > yuemoney) {
                                new CusAlert.Builder(getActivity())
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
                                                                .switch2Recharge(getActivity());
                                                    }
                                                }).setNegativeButton("取消", null)
                                        .show();
                            } else {
                                loadData();
                            }
                        }
                    }
                }
                break;
            case R.id.sure_bn:
                //确认投资
                doInvest();
                break;

            // Opens the coupon picker with request code 1, passing the current selection and
            // amount; onActivityResult reads the reply.
            case R.id.discount_coupon_rl:
                if (!isLogged) {
                    UIManager.getLoginDialog(getActivity(), R.string.please_login);
                } else {
                    Intent intent1 = new Intent(getActivity(), RedPacks.class);
                    intent1.putExtra("periodUnit", periodUnit);
                    intent1.putExtra("period", period);
                    intent1.putExtra("id", id);
                    intent1.putExtra("flag", flag);
                    intent1.putExtra("rMoney", rMoney);
                    intent1.putExtra("amount", money_edt.getText().toString().trim());
                    startActivityForResult(intent1, 1);
                }
                break;
        }
    }


    /**
     * Handles the investment reply: -1 marks success, sets DataHandler.update and closes the host
     * activity; -233 opens the account-opening web page; other codes are ignored without a
     * message.
     */
    private Handler handBid = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            try {
                if (js.getInt("error") == -1) {
                    ToastManager.showShort(getActivity(), "投标成功");
                    DataHandler.update = true;
                    getActivity().finish();

                } else if (js.getInt("error") == -233) {
                    Intent intent = new Intent(getActivity(),
                            OpenAccountWebViewActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void doInvest() {
        String money = money_edt.getText().toString().trim();

        DataHandler.getNewParameters("16");
        Map<String, String> mp = DataHandler.getNewParameters("16");


        // Only the id key for the current flag is sent, each with amountOfAccountId "0"; with flag
        // "" no coupon id goes out.
        if (flag.equals("1")) {
            mp.put("redbagId", redId);
            mp.put("amountOfAccountId", "0");
        }
        if (flag.equals("3")) {
            mp.put("tfvId", fvId);
            mp.put("amountOfAccountId", "0");
        }
        if (flag.equals("2")) {
            mp.put("aprVouchersId", avId);
            mp.put("amountOfAccountId", "0");
        }


        if (flag.equals("3")) {
            mp.put("amount", "" + money);
        } else if (flag.equals("1")) {

            // For a red packet the amount must be whole: Integer.valueOf throws
            // NumberFormatException on text like "1000.5"; the sum is truncated to int, e.g. 1000
            // + 50.0 sends "1050".
            double money1 = Double.parseDouble("" + Integer.valueOf(money));

            double money2 = Double.parseDouble(rMoney);
            Integer total = (int) (money1 + money2);
            mp.put("amount", "" + total);

        } else {
            mp.put("amount", "" + money);
        }


        mp.put("borrowId", "" + mData.get("borrowid").toString());
        mp.put("userId", "" + BaseApplication.getInstance().getUser_2().getId());
        mp.put("dealPwd", DataHandler.encrypt3DES(""));
        // handBid is passed to DataHandler.sendTrueRequest along with the parameters; the popup is
        // dismissed right after the request is queued.
        DataHandler.sendTrueRequest(requen, mp, getActivity(), handBid, true);
        sureInvestmentPopuwindow.dismiss();
    }

    private boolean isUpdate;

    @Override
    public void onResume() {
        // isUpdate is set when the popup opens and cleared here once DataHandler.update is true.
        if (DataHandler.update && isUpdate) {
            isUpdate = false;
        }
        super.onResume();
    }

    private void progressUpdate() {
        progress = 0;
        // The loop runs until progress exceeds the truncated schedule, sleeping 30 ms per step, so
        // 60% takes about 1.8 s; it reads data, which must already be parsed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress <= (int) data.getSchedules()) {
                    progress++;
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

    private class mTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clearing the field triggers nothing; any non-empty text requests a new quote and
            // relabels at once with the previous cashback1, then again when the reply arrives.
            String current = s.toString();
            if (!TextUtils.isEmpty(current)) {
                cashback();
                editListening();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Coupon-count text from successQuanRespon, null until that reply arrives.
     */
    private String expense;

    private void editListening() {

        // Empty input counts as 0, so a picked coupon with a positive minimum is dropped when the
        // field is cleared.
        String money = money_edt.getText().toString().trim();
        if (money.equals("")) {
            money = "0";
        } else {
            money = money_edt.getText().toString().trim();
        }
        double invMoney = Double.parseDouble(money);
        mimExp = Double.parseDouble(minExpense);
        // With no coupon, thresholds are scanned in order and the first one the amount reaches
        // wins; a non-matching entry still sets the label, which a later match overwrites. E.g.
        // thresholds [5000:50, 1000:10] and 2000 typed: the second entry matches and shows the 10
        // red packet if 10 is at least cashback1.
        if (flag.equals("")) {
            if (cashBonus.size() > 0) {
                for (int i = 0; i < cashBonus.size(); i++) {
                    double minActivationAmount = Double.parseDouble(cashBonus.get(i).get("minActivationAmount"));
                    if (invMoney >= minActivationAmount) {
                        String rM = cashBonus.get(i).get("redbagAmount");


                        double d2 = Double.valueOf(rM);
                        double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                        StringManager.parseDouble(d2 + d3);

                        if (d2 >= cashback1) {
                            discount_coupon.setText("你使用了" + rM + "元现金红包");

                        } else {
                            double d = d3 + cashback1;
                            discount_coupon.setText("你使用了" + cashback1 + "元投资立返");

                        }
                        break;

                    } else {
                        if (cashback1 <= 0) {
                            discount_coupon.setText(expense);
                        } else {
                            double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                            double d = d3 + cashback1;
                            discount_coupon.setText("你使用了" + cashback1 + "元投资立返");
                        }
                    }
                }

            } else {
                if (cashback1 <= 0) {
                    discount_coupon.setText(expense);
                } else {
                    double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                    double d = d3 + cashback1;
                    discount_coupon.setText("你使用了" + cashback1 + "元投资立返");
                }
            }

        } else if (flag.equals("1")) {// 红包
            // Each kind keeps its coupon only while the amount is at least mimExp; otherwise flag,
            // id and rMoney are reset and doInvest sends no coupon id, while the per-kind id
            // fields keep their values.
            if (invMoney >= mimExp) {
                String rMoney1 = df2.format(Double.parseDouble(rMoney));
                discount_coupon.setText("你使用了" + rMoney1 + "元投资红包");
            } else {
                flag = "";
                id = "";
                rMoney = "0";
                discount_coupon.setText(expense);
            }
        } else if (flag.equals("2")) {// 加息卷
            if (invMoney >= mimExp) {
                discount_coupon.setText("你使用了" + rMoney + "%加息券");
            } else {
                flag = "";
                id = "";
                rMoney = "0";
                discount_coupon.setText(expense);
            }
        } else if (flag.equals("3")) {// 理财券
            if (invMoney >= mimExp) {
                discount_coupon.setText("你使用了" + rMoney + "元理财券");
            } else {
                flag = "";
                id = "";
                rMoney = "";
                discount_coupon.setText(expense);
            }
        }
    }

    //弹窗展示
    private void invest_bt() {
        // Fills the popup as bid name, amount, benefit text, expected earnings, label and total,
        // then shows it centered; for a red packet the total is its value plus earnings, e.g. 50 +
        // 12.30.
        String money = money_edt.getText().toString().trim();
        if (flag.equals("1")) {// 红包
            double d2 = Double.parseDouble(rMoney);
            double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
            String total = StringManager.parseDouble(d2 + d3);
            sureInvestmentPopuwindow.setContent(bidName, money + "元", df2.format(d2) + "元投资红包 ", earnings + "元", "使用福利：", total + "元");
        } else if (flag.equals("3")) {// 理财券
            // For a financial voucher the amount shown is the voucher value rmoney, not the typed
            // amount, and the total is earnings alone.
            sureInvestmentPopuwindow.setContent(bidName, rMoney + "元", " 未使用 ", earnings + "元", "使用福利：", earnings + "元");
        } else if (flag.equals("2")) {// 加息卷
            sureInvestmentPopuwindow.setContent(bidName, money + "元", rMoney + "%加息券", earnings + "元", "使用福利：", earnings + "元");
        } else {
            // The no-coupon case mirrors editListening, so the popup names the same benefit the
            // coupon line shows: the first threshold red packet or the cashback, whichever is
            // larger.
            double invMoney = Double.parseDouble(money);
            if (cashBonus.size() > 0) {
                for (int i = 0; i < cashBonus.size(); i++) {
                    double minActivationAmount = Double.parseDouble(cashBonus.get(i).get("minActivationAmount"));
                    if (invMoney >= minActivationAmount) {
                        String rM = cashBonus.get(i).get("redbagAmount");

                        double d2 = Double.valueOf(rM);
                        double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                        String total = StringManager.parseDouble(d2 + d3);
                        if (d2 >= cashback1) {
                            sureInvestmentPopuwindow.setContent(bidName, money + "元", rM + "元现金红包", earnings + "元", "使用福利：", total + "元");
                        } else {
                            double d = d3 + cashback1;
                            sureInvestmentPopuwindow.setContent(bidName, money + "元", cashback1 + "元投资立返", earnings + "元", "使用福利：", d + "元");
                        }
                        break;
                    } else {
                        if (cashback1 <= 0) {
                            sureInvestmentPopuwindow.setContent(bidName, money + "元", " 未使用 ", earnings + "元", "使用福利：", earnings + "元");
                        } else {
                            double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                            double d = d3 + cashback1;
                            sureInvestmentPopuwindow.setContent(bidName, money + "元", cashback1 + "元投资立返", earnings + "元", "使用福利：", d + "元");
                        }
                    }
                }

            } else {
                if (cashback1 <= 0) {
                    sureInvestmentPopuwindow.setContent(bidName, money + "元", " 未使用 ", earnings + "元", "使用福利：", earnings + "元");
                } else {
                    double d3 = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                    double d = d3 + cashback1;
                    sureInvestmentPopuwindow.setContent(bidName, money + "元", cashback1 + "元投资立返", earnings + "元", "使用福利：", d + "元");
                }
            }

        }
        try {
            // Any exception while showing the popup is only printed; isUpdate is still set to
            // true.
            sureInvestmentPopuwindow.showAtLocation(investing_bt,
                    Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isUpdate = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection; if
            // the support library in use has no field by that name, a RuntimeException is thrown
            // from here.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inside this method data is the result Intent, which hides the BidDetail field of the
        // same name.
        super.onActivityResult(requestCode, resultCode, data);
        if (!"".equals(money_edt.getText().toString().trim())) {
            money_edt.getText().toString().trim();
        }
        // Only a reply to request 1 with result code 1 changes the selection; an empty "money"
        // extra becomes "0".
        if (requestCode == 1 && resultCode == 1) {
            id = data.getStringExtra("id");
            if ("".equals(data.getStringExtra("money"))) {
                rMoney = "0";
            } else {
                rMoney = data.getStringExtra("money");
            }
            flag = data.getStringExtra("flag");
            minExpense = data.getStringExtra("minExpense");
            // Exactly one of redId, avId or fvId takes the returned id, matching flag; an unknown
            // non-empty flag clears all three.
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("1")) {
                    redId = id;
                    avId = "";
                    fvId = "";

                } else if (flag.equals("2")) {
                    avId = id;
                    fvId = "";
                    redId = "";
                } else if (flag.equals("3")) {
                    fvId = id;
                    avId = "";
                    redId = "";
                } else {
                    fvId = "";
                    avId = "";
                    redId = "";
                }
            }
        }
        // Runs for every result, so the coupon line is recomputed against the current amount and
        // any new minimum.
        editListening();
    }
}
