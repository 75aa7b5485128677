/*
 * Shows one e-plan bid from the JSON text in the fragment arguments, lets a logged-in user enter
 * an amount, and submits the investment. onViewCreated parses that JSON and fills the labels, then
 * starts balance and coupon requests whose Volley callbacks later fill shared fields such as
 * yuemoney, expense and rList. Each non-empty edit of the amount calls cashback() and
 * editListening(), which set cashback1 and the coupon label. The invest button validates the
 * amount and calls loadData(); its response stores earnings and builds the confirmation popup in
 * invest_btn(), and the popup's sure_bn click reaches doInvest(). The coupon screen's result sets
 * flag, rMoney, redId and minExpense, and those values change every later amount sum and label.
 */
package com.rennevel.fragment;

import android.animation.ValueAnimator;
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
import android.view.animation.DecelerateInterpolator;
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
import com.rennevel.activity.EPlanRedPacksActivity;
import com.rennevel.activity.OpenAccountWebViewActivity;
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
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 类描述：e计划投标入口
*/
public class InvestPlanFrontFragment extends BaseFragment implements View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener{
    private View view;
    private TextView time_limit;//期限
    private TextView financing_amount;//融资金额
    private TextView residue_account;//剩余可投
    private TextView start_interest;//开始计息日
    private TextView repay_way;//还款方式
    private TextView repay_instructions;//还款说明
    private EditText money_edt;//输入投标金额
    private TextView apr_tv;//年华利率(大的)
    private TextView apr_01;//年华利率（小的）
    private TextView progress_tv;//进度百分比
    private ProgressBar progressbar;//进度条
    /**
     * The pattern has no grouping and only optional digits, so the text has no thousands
     * separators and no trailing zeros: 65000.0 formats as "65000" and 1500.5 as "1500.5".
     */
    DecimalFormat df = new DecimalFormat("############.###########");
    /**
     * Always two decimals with at least one integer digit, e.g. 3.4567 formats as "3.46" and 0.5
     * as "0.50"; it is used for the balance, earnings and the cashback rounding.
     */
    private DecimalFormat df2 = new DecimalFormat("##0.00");
    private RelativeLayout rool_rl;
    private RelativeLayout pro_rl;
    private RelativeLayout apr_rl;
    private LinearLayout data_ll;
    private int progress = 0;
    private TextView enable_balance;//可用余额
    private TextView expect_earnings;//预期收益
    private TextView discount_coupon;//优惠卷
    private RelativeLayout discount_coupon_rl;
    private Button investing_bt;//立即投标
    /**
     * Set to true in onViewCreated; onClick reads data and mData only after this is true.
     */
    private boolean isInitOk = false;
    private UserAccount user;

    /**
     * These defaults are overwritten from mData in onViewCreated, before any request that sends
     * them.
     */
    private String paymentType="1";//还款方式
    private String bid_period="1";//借款期限
    private String bid_periodUnit="0";//借款期限时间单位
    private String annualRate="";//年化利率
    private String earnings="";//预期收益
    private String periodUnit="";//期限类型
    private String period="";//期限

    /**
     * Copied from id only when the coupon screen returns flag "1"; doInvest sends it as redbagId
     * only while flag is still "1".
     */
    private String redId="";//优惠券id
    private String redPersent="";//红包百分比
    private String isUserRed="2";
    private String bidId;//标信息
    private String id="";
    /**
     * Amount of the selected investment red packet as text, "0" when none. While flag is "1",
     * loadData and doInvest add it to the typed amount.
     */
    private String rMoney="0";
    /**
     * Instant rebate for the current amount, rounded to two decimals in successCashback. It is
     * reset to 0 when the server reports no cashback or a non-1 error code.
     */
    private double cashback1;
    /**
     * "1" means a red packet from the coupon screen is in use. editListening clears it to "" when
     * the amount falls below minExpense.
     */
    private String flag="";
    private String minExpense="0";
    private double mimExp=0;
    private String eTitle;
    /**
     * Available balance from the initDate response. It is 0 until that response arrives, so until
     * then any positive amount leads onClick to the recharge dialog.
     */
    private double yuemoney;
    private double allowInvestMoney;
    /**
     * Instant-subsidy tiers from activationAmountList, in server order, each with
     * minActivationAmount and redbagAmount. editListening and invest_btn stop at the first tier
     * whose minimum is met.
     */
    private ArrayList<HashMap<String, String>> cashBonus;
    private String welfareNumber;
    JSONObject jobj;
    /**
     * One shared Volley queue from the application; every request this fragment makes goes through
     * it.
     */
    private RequestQueue requen;
    private int status;
    private String progressBar;
    /**
     * Prompt that states how many coupons are available, set by successQuanRespon. editListening
     * shows it again whenever no packet or rebate applies.
     */
    private String expense;//优惠券提示文字

    private Map<String, Object> mData;
    /**
     * Coupon entries with id, balance and min_expense. They are appended on each successful coupon
     * response.
     */
    private ArrayList<HashMap<String, String>> rList;
    private Activity mActivity;

    private TextView icon_next;//右箭头

    private TextView no_user_redpack;
    private BidDetail data;

    private SureInvestmentPopuwindow sureInvestmentPopuwindow;
    /**
     * Set to true once the confirmation popup is shown. onResume clears it when DataHandler.update
     * is set.
     */
    private boolean isUpdate;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Finds every widget used later. The callbacks and handlers below assume these fields are
        // non-null, so this must run before onViewCreated.
        view=inflater.inflate(R.layout.invest_details_fragment_front,null);
        apr_tv=(TextView) view.findViewById(R.id.apr_tv);
        time_limit=(TextView) view.findViewById(R.id.time_limit);
        financing_amount=(TextView) view.findViewById(R.id.financing_amount);
        residue_account=(TextView) view.findViewById(R.id.residue_account);
        apr_01 =(TextView) view.findViewById(R.id.apr_01);
        start_interest=(TextView) view.findViewById(R.id.start_interest);
        repay_way=(TextView) view.findViewById(R.id.repay_way);
        repay_instructions=(TextView) view.findViewById(R.id.repay_instructions);
        progress_tv=(TextView) view.findViewById(R.id.progress_tv);
        progressbar=(ProgressBar) view.findViewById(R.id.progressbar);
        money_edt=(EditText) view.findViewById(R.id.money_edt);
        // The watcher runs cashback() and editListening() on every non-empty text change, so each
        // keystroke sends one cashback request.
        money_edt.addTextChangedListener(new mTextWatcher());
        rool_rl=(RelativeLayout) view.findViewById(R.id.rool_rl);
        pro_rl=(RelativeLayout) view.findViewById(R.id.pro_rl);
        apr_rl=(RelativeLayout) view.findViewById(R.id.apr_rl);
        data_ll=(LinearLayout) view.findViewById(R.id.data_ll);
        enable_balance=(TextView) view.findViewById(R.id.enable_balance);
        expect_earnings=(TextView) view.findViewById(R.id.expect_earnings);
        discount_coupon_rl=(RelativeLayout) view.findViewById(R.id.discount_coupon_rl);
        discount_coupon=(TextView) view.findViewById(R.id.discount_coupon);
        investing_bt=(Button) view.findViewById(R.id.investing_bt);
        discount_coupon_rl.setOnClickListener(this);
        // The coupon row and invest button report here. The popup below is also handed this
        // fragment, and onClick's sure_bn case is the only path to doInvest.
        investing_bt.setOnClickListener(this);
        icon_next=(TextView) view.findViewById(R.id.icon_next);
        rList = new ArrayList<HashMap<String, String>>();
        cashBonus= new ArrayList<HashMap<String, String>>();
        sureInvestmentPopuwindow = new SureInvestmentPopuwindow(getActivity(),this);
        return view;
    }

    /**
     * Stores the bid JSON as text plus the bid id in the arguments, so they survive recreation.
     * onViewCreated reads back the same "jobj" and "bidId" keys.
     */
    public static InvestPlanFrontFragment newInstance(String jobj,String bidId) {

        InvestPlanFrontFragment fragment = new InvestPlanFrontFragment();
        Bundle args = new Bundle();
        args.putString("jobj", jobj);
        args.putString("bidId", bidId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view,  @Nullable final Bundle savedInstanceState)  {
        super.onViewCreated(view, savedInstanceState);
        // Parses the same JSON three ways: jobj is the raw object, data is the typed BidDetail,
        // and mData is a map that most labels read by key. A key missing from mData makes its
        // toString() call throw.
        isInitOk=true;
        requen = BaseApplication.getInstance().getRequestQueue();
        String str = getArguments().getString("jobj");
        jobj = JSONManager.getJSONObject(str);
        data = JSON.parseObject(jobj.toString(), BidDetail.class);
        mData = JSONManager.getMapForJson(jobj);
        bidId =getArguments().getString("bidId");
        // Period "1" gives a fixed title. Otherwise a title longer than two characters keeps only
        // its first character, e.g. "ABC" becomes "e计划A", while a two-character title such as "AB"
        // stays whole.
        if (mData.get("period").toString().equals("1")) {
            eTitle = "新手e计划";
        }else {
            eTitle=mData.get("title").toString().length()>2?"e计划" + mData.get("title").toString().substring(0, 1):
                    "e计划"+mData.get("title").toString();
        }
        time_limit.setText(mData.get("period").toString()+"个月");//期限
        financing_amount.setText(mData.get("amount").toString());//融资金额
        String numz = mData.get("amount").toString();
        String numf = mData.get("hasInvestedAmount").toString();
        // Remaining amount is total minus invested, e.g. 100000 - 35000 = 65000, shown through df
        // as "65000元". A zero or negative result shows "0元". The label is set only when the
        // minimum investment is positive.
        allowInvestMoney = Double.valueOf(numz) - Double.valueOf(numf);
        if (data.getMinInvestAmount()> 0) {
            residue_account.setText(allowInvestMoney > 0 ? df.format(allowInvestMoney) + "元" : "0元");//剩余可投
        }
        start_interest.setText("融资次日计息");//开始计息日
        repay_way.setText(mData.get("repaymentType").toString());//还款方式
        // repaymentTypeId "1" and "2" have their own texts; any other id falls to the lump-sum
        // text.
        if (mData.get("repaymentTypeId").toString().equals("1")){
            repay_instructions.setText("每月偿还同等数额的本金和利息");//还款说明
        }else if (mData.get("repaymentTypeId").toString().equals("2")){
            repay_instructions.setText("每月偿还利息到期还本金");//还款说明
        }else {
            repay_instructions.setText("一次性还款");//还款说明
        }
        icon_next.setText(">");
        progressBar=mData.get("loanSchedule").toString();//进度百分比
        // Rounds the schedule to two places HALF_UP for the label, e.g. 66.666 becomes "66.67%".
        // new BigDecimal(double) takes the exact binary value, so the rounding works on that
        // value. The bar is animated from the unrounded float.
        double progressBar2 = Double.valueOf(progressBar);
        double percent1=progressBar2;
        BigDecimal percent2 = new BigDecimal(percent1);
        percent2 = percent2.setScale(2, BigDecimal.ROUND_HALF_UP);
        int i = (int) (progressBar2);//转换为整数
        progress_tv.setText(percent2+"%");//进度百分比
        setCurrentProgress(Float.parseFloat(progressBar));
        //以下是定义一些变量
        paymentType=mData.get("repaymentTypeId").toString();//还款方式
        bid_period=mData.get("period").toString();//借款期限
        annualRate=mData.get("apr").toString();//年化利率
        bid_periodUnit=mData.get("periodUnit").toString();//期限类型
        period=mData.get("period").toString();//期限
        periodUnit=mData.get("periodUnit").toString();//期限类型
        money_edt.setHint("请输入投标金额（" + mData.get("minInvestAmount").toString() + "元起投）");
        if (mData.get("addInterests")!=null){
            JSONObject jsonObject=(JSONObject)mData.get("addInterests");//加息
            try {
                // When isAddRates is true, the array keyed by the period text holds the base rate
                // at index 0 and the added rate at index 1. For example, period "3" with
                // ["8","1.5"] shows "8%" and "+1.5%". A missing array makes getJSONArray throw;
                // the catch only prints it, and both rate labels keep their layout text.
                if ((""+jsonObject.optBoolean("isAddRates")).equals("true")&&jsonObject.getJSONArray(
                        mData.get("period").toString())!=null){
                    JSONArray jsonArray1=jsonObject.getJSONArray(mData.get("period").toString());
                    for (int i1=0;i1<jsonArray1.length();i1++){
                        jsonArray1.get(i1).toString();
                    }
                    apr_01.setVisibility(View.VISIBLE);
                    apr_tv.setText(jsonArray1.get(0).toString() + "%");//年化利率
                    apr_01.setText("+" + jsonArray1.get(1).toString() + "%");//加息后利率
                }else {
                    apr_01.setVisibility(View.GONE);
                    apr_tv.setText(mData.get("apr").toString()+"%");//年化利率
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            apr_01.setVisibility(View.GONE);
            apr_tv.setText(mData.get("apr").toString() + "%");//年化利率
        }
        //可用余额以及用户福利券
        initDate();
        initQuan();
        //进度等于100等于已满标打开以下方法
        inStatus();
        //投标立即补贴
        try {
            // getJSONArray throws when the key is absent; the catch leaves cashBonus empty, and
            // every tier check then falls to the cashback1-only branch.
            JSONArray activationAmountList=jobj.getJSONArray("activationAmountList");
            if (activationAmountList.length()>0){
                for (int j = 0; j < activationAmountList.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject  object =activationAmountList.optJSONObject(j);
                    map.put("minActivationAmount", object.optString("minActivationAmount"));
                    map.put("redbagAmount", object.optString("redbagAmount"));
                    cashBonus.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /*
    * 初始化数据，得到可用余额
    *
    * */
    private void initDate(){
        // Does nothing for a logged-out user, so yuemoney stays 0 and welfareNumber stays null.
        Map<String,String> map = DataHandler.getNewParameters("175");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            map.put("type", "0");
            map.put("id", BaseApplication.getInstance().getUser_2().getId());
            JsonObjectRequest request =new JsonObjectRequest(DataHandler.getBuildUrl(map),
                    null, succeedRespon,DataHandler.getEor(getActivity()));
            // 50000 ms initial timeout, one retry, backoff multiplier 1.0, so the retry waits the
            // same 50000 ms; every request here uses this policy.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
            requen.add(request);
        }
    }
    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jo) {
            // -1 is success and fills the balance. -3 is dropped silently, and any other code
            // shows the server message.
            if (JSONManager.getError(jo) == -1) {
                user = JSON.parseObject(jo.toString(), UserAccount.class);
                yuemoney=user.getUserBalance();
                enable_balance.setText("可用余额:" + df2.format(user.getUserBalance()) + "元");//可用余额
                welfareNumber=jo.optString("welfareNumberSum").toString();
            } else if (JSONManager.getError(jo) != -3) {
                Toast.makeText(fa, JSONManager.getMsg(jo), Toast.LENGTH_SHORT).show();
            }
        }

    };

    /*
    * 获取预期收益
    * */
    private void loadData() {
        Map<String, String> p = DataHandler.getParameters("180");
        p.put("annualRate", annualRate);
        p.put("bid_periodUnit", periodUnit);
        p.put("paymentType",paymentType);
        p.put("bid_period",bid_period);
        // With a packet in use the amount sent is typed plus packet as a double string, e.g.
        // "1000" and "50" give "1050.0". onClick has already parsed the typed text, so it is
        // numeric here.
        if (flag.equals("1")) {//使用了红包时金额需加上红包
            String money = money_edt.getText().toString().trim();
            String amount = String.valueOf(Double.parseDouble(money) + Double.parseDouble(rMoney));
            p.put("amount", amount);
        }else {
            p.put("amount", money_edt.getText().toString().trim());
        }
        JsonObjectRequest request =new JsonObjectRequest(DataHandler.getBuildUrl(p),
                null, resultListen,DataHandler.getEor(getActivity()));
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        requen.add(request);
    }
    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // The parameter jobj shadows the bid JSON field of the same name. Success stores
            // totalIncome, two-decimal formatted, in earnings and builds and shows the popup. Any
            // exception, including a missing totalIncome, is only printed and no popup appears.
            if (JSONManager.getError(jobj)==-1)
            {
                try {
                    String shou_xi=jobj.getString("totalIncome");//预期收益（总收益）
                    double shou_xi_num=Double.parseDouble(shou_xi);
                    earnings=df2.format(shou_xi_num);
                    invest_btn();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                Toast.makeText(getActivity(), JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * cashback and initQuan report failures through this listener, while initDate and loadData use
     * DataHandler.getEor.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError ve) {
            DataHandler.errorHandler(getActivity(), ve);
        }
    };
    /*
    *
    *  获取返现
    * */
    private void cashback() {
        Map<String, String> map = DataHandler.getNewParameters("202");
        // Sends the raw typed text without the red packet; cashback1 therefore describes the typed
        // amount alone.
        map.put("amount", money_edt.getText().toString().trim());
        map.put("period",period);
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map),
                null, successCashback, error);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1,
                1.0F));
        requen.add(request);
    }
    private Response.Listener<JSONObject> successCashback = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jos) {
            // This endpoint signals success with error == 1, not the -1 the other handlers check.
            if (JSONManager.getError(jos) == 1) {
                if ((jos.optString("cashback")!=null&&!"".equals(jos.optString("cashback").toString()))){
                    String generalize =jos.optString("cashback").toString();
                    if (generalize.isEmpty()) {
                        generalize = "0";
                    }
                    // Rounds through df2 and parses back, e.g. "12.3456" becomes "12.35" and then
                    // 12.35.
                    double generalize1= Double.valueOf(generalize);
                    String generalize2=df2.format(generalize1);
                    cashback1=Double.valueOf(generalize2);
                }else {
                    cashback1=Double.valueOf("0");
                }
                // The label is refreshed only on success. A failure resets cashback1 but leaves
                // the earlier label in place until the next edit.
                editListening();
            }else {
                cashback1=Double.valueOf("0");
            }
        }

    };
    /*
    * 获取福利券
    * */
    private void initQuan(){
        Map<String,String> map = DataHandler.getNewParameters("179");
        if (BaseApplication.getInstance().getUser_2().isLogged()) {
            map.put("id", BaseApplication.getInstance().getUser_2().getId());
            // Sends the period fields set in onViewCreated, so this must not run before they are
            // filled.
            map.put("periodUnit",periodUnit);
            map.put("period",period);
            JsonObjectRequest request =new JsonObjectRequest(DataHandler.getBuildUrl(map),
                    null, successQuanRespon,error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
            requen.add(request);
        }
    }
    private Response.Listener<JSONObject> successQuanRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            try {
                if (JSONManager.getError(jobj) == -1) {
                    // All three arrays must be present. A missing one throws JSONException before
                    // the label is set, and expense then stays null.
                    JSONArray redbagList = jobj.getJSONArray("redbagList");//优惠券
                    JSONArray avList = jobj.getJSONArray("avList");//红包
                    JSONArray fvList = jobj.getJSONArray("fvList");//加息卷
                    if (redbagList.length()==0){
                        discount_coupon.setText("你没有可用的优惠券");
                        expense="你没有可用的优惠券";
                    }else {
                        discount_coupon.setText("你还有" + redbagList.length() + "张优惠券没有使用");
                        expense="你还有" + redbagList.length() + "张优惠券没有使用";
                    }

                    // Entries are appended in server order with empty strings for missing fields,
                    // and rList is not cleared first.
                    if (redbagList.length()>0) {
                        for (int i = 0; i < redbagList.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject  object =redbagList.optJSONObject(i);
                            map.put("id", object.optString("id",""));
                            map.put("balance", object.optString("balance",""));
                            map.put("min_expense", object.optString("min_expense",""));
                            rList.add(map);
                        }
                    }
                } else if (JSONManager.getError(jobj)!= -3) {
                    Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };
    public void setCurrentProgress(float current) {
        // Animates from 0 to the given percent over 1000 ms with deceleration. Each frame is cast
        // to int, so 66.67 ends on 66.
        ValueAnimator animator = ValueAnimator.ofFloat(0, current).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curVal = (Float) animation.getAnimatedValue();
                progressbar.setProgress((int) curVal);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
    @Override
    public void onClick(View v) {
        // Read on every click. The invest and coupon cases need a logged-in user, and sure_bn does
        // not check.
        User user = BaseApplication.getInstance().getUser_2();
        boolean isLogged = user.isLogged();
        switch (v.getId()){
            case R.id.investing_bt://立即投标
                if (!isLogged) {
                    UIManager.getLoginDialog(getActivity(), R.string.please_login);
                    return;
                }
                new Intent(getActivity(), TenderBidSeekActivity.class).putExtra("X_X", 1);
                if (isInitOk) {
                    // Checks run in this order: trade password, empty amount, below minimum, above
                    // balance. With a minimum of 100 and a balance of 500, "50" shows the minimum
                    // toast, "800" opens the recharge dialog and "300" calls loadData. The typed
                    // text must parse as a number, or parseDouble throws.
                    if (!data.getUserPayPassword() && data.getIsDealPassword()) {
                        Toast.makeText(getActivity(), "你还没有设置交易，请设置交易密码", Toast.LENGTH_SHORT).show();
                    }else {
                        String money = money_edt.getText().toString().trim();
                        if (TextUtils.isEmpty(money)) {
                            Toast.makeText(getActivity(), "请输入投标金额", Toast.LENGTH_SHORT).show();
                        }else if (Double.parseDouble(money) < Double.parseDouble(mData.get("minInvestAmount").toString())) {
                            Toast.makeText(getActivity(), "最低投标金额为" + mData.get("minInvestAmount").toString() + "元", Toast.LENGTH_SHORT).show();
                        } else {
                            //输入金额大于可用余额时提示充值
                            if (!TextUtils.isEmpty(money) && Double.parseDouble(money) > yuemoney) {
                                new CusAlert.Builder(getActivity()).setTitle("余额不足").setMessage("去充值页面充值！")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UIManager.switch2Recharge(getActivity());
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
            case R.id.sure_bn://确定按钮
                doInvest();
                break;
            case R.id.discount_coupon_rl://优惠券
                if (!isLogged) {
                    UIManager.getLoginDialog(getActivity(), R.string.please_login);
                    return;
                }
                // Passes the current selection and amount so the coupon screen can start from
                // them. Request code 1 is the one onActivityResult handles.
                Intent intent1 = new Intent(getActivity(), EPlanRedPacksActivity.class);
                intent1.putExtra("periodUnit",periodUnit);
                intent1.putExtra("period",period);
                intent1.putExtra("id",id);
                intent1.putExtra("flag",flag);
                intent1.putExtra("rMoney",rMoney);
                intent1.putExtra("amount",money_edt.getText().toString().trim());
                startActivityForResult(intent1,1);
                break;

        }
    }
    /*
    *
    * 弹框确定后提交投标
    * */
    private void doInvest() {
        String money = money_edt.getText().toString().trim();
        DataHandler.getNewParameters("16");
        Map<String,String> map = DataHandler.getNewParameters("182");
        // redbagId is sent only while a packet is in use; redId alone does not add it.
        if (flag.equals("1")) {
            map.put("redbagId",redId);
        }
        if (flag.equals("1")) {
            // With a red packet in use the typed amount and the packet are added; without one the
            // text is sent unchanged.
            double money1 = Double.parseDouble(money);
            double money2 = Double.parseDouble(rMoney);
            // The int cast truncates the sum, e.g. 1000.5 + 50 = 1050.5 is sent as "1050".
            Integer total = (int) (money1 + money2);//添加红包后的金额
            map.put("amount", "" + total);
        }else {
            map.put("amount", "" + money);
        }
        map.put("planBidId", "" + bidId);
        map.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        // The reply reaches handBid. The popup is dismissed as soon as the request is queued, not
        // when the reply comes.
        DataHandler.sendTrueRequest(requen, map, getActivity(), handBid,true);
        sureInvestmentPopuwindow.dismiss();
    }
    private Handler handBid=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to JSONObject. Success sets DataHandler.update and finishes the host
            // activity. -233 opens OpenAccountWebViewActivity, and any other code gives no
            // feedback here.
            JSONObject js = (JSONObject)msg.obj;
            try {
                if (js.getInt("error") == -1) {
                    ToastManager.showShort(getActivity(), "投标成功");
                    DataHandler.update = true;
                    getActivity().finish();
                }else if (js.getInt("error") == -233) {
                    Intent intent=new Intent(getActivity(),OpenAccountWebViewActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };
    //根据输入金额更新优惠券提示
    private void editListening() {
        // Empty text counts as 0, so an empty field drops any selected packet whose minimum is
        // above 0.
        String money =money_edt.getText().toString().trim();
        if (money.equals("")){
            money="0";
        }else {
            money =money_edt.getText().toString().trim();
        }
        double invMoney =Double.parseDouble(money);
        /** 输入金额低于红包最低使用金额时，红包不起作用。*/
        mimExp =Double.parseDouble(minExpense);
        // A packet stays in use only while the amount reaches its minimum. Falling below clears
        // flag, id and rMoney, so loadData and doInvest then send the typed amount only; redId
        // keeps its value but is no longer sent.
        if (flag.equals("1")) {
            if (invMoney >= mimExp) {
                discount_coupon.setText("你使用了" + rMoney + "元投资红包");
            } else {
                flag = "";
                id = "";
                rMoney = "0";
                discount_coupon.setText(expense);
            }
        } else {
            // The first tier in list order whose minimum is met decides the label and returns;
            // between that tier's packet and cashback1, the larger is shown, and a tie goes to the
            // packet. With tiers {500:10},{1000:30}, an amount of 1200 and cashback1 of 20, the
            // first tier matches and "20 rebate" is shown. Each unmet tier writes its own label
            // and the loop goes on.
            if (cashBonus.size() > 0) {
                for (int i = 0; i < cashBonus.size(); i++) {
                    double minActivationAmount = Double.parseDouble(cashBonus.get(i).get("minActivationAmount"));
                    if (invMoney >= minActivationAmount) {
                            String rM = cashBonus.get(i).get("redbagAmount");
                            double redAmount = Double.valueOf(rM);
                            double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                            double paymentAmount = redAmount + earningsValue;
                            String totalAmount = StringManager.parseDouble(paymentAmount);
                            if (redAmount >= cashback1) {
                                discount_coupon.setText("你使用了" + rM + "元现金红包");
                            } else {
                                double totalValue = cashback1 + earningsValue;
                                discount_coupon.setText("你激活了" + cashback1 + "元投资立返");
                            }
                            return;
                    } else {
                        if (cashback1 <= 0) {
                            discount_coupon.setText(expense);
                        } else {
                                double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                double totalValue = earningsValue + cashback1;
                                discount_coupon.setText("你激活了" + cashback1 + "元投资立返");
                           }
                    }
                }
            }else {
                if (cashback1 <= 0) {
                    discount_coupon.setText(expense);
                } else {
                    double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                    double totalValue = earningsValue + cashback1;
                    discount_coupon.setText("你激活了" + cashback1 + "元投资立返");
                }
            }

        }


    }

    private class mTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field skips both calls, so clearing the text keeps the previous label and
            // cashback1. editListening runs at once with the old cashback1, and successCashback
            // runs it again with the new value.
            String account = s.toString();
            if (!TextUtils.isEmpty(account)) {
                cashback();
                editListening();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
    @Override
    public void onResume() {
        // Clears isUpdate only after the investment response has set DataHandler.update.
        if (DataHandler.update && isUpdate) {
            isUpdate = false;
        }
        super.onResume();
    }
    /*
    * 进度等于100的按钮变化
    *
    * */
    private void inStatus() {
        // Only the exact text "100" counts as full. It disables both the button and the amount
        // field, which also stops the watcher's requests.
        if ("100".equals(progressBar)) {
            investing_bt.setText("已满标");
            investing_bt.setEnabled(false);
            investing_bt.setBackgroundResource(R.drawable.bt_bg_gray_nor);
            money_edt.setEnabled(false);
        }
    }
    /*
    * 立即投标弹框内容
    * */
    private void invest_btn(){
        String money = money_edt.getText().toString().trim();
        // Mirrors editListening's choice of benefit for the popup. With a packet, the benefit
        // total is packet plus earnings, e.g. 50 + 12.5 gives 62.5 through
        // StringManager.parseDouble.
        if (flag.equals("1")) {
            double redAmount = Double.parseDouble(rMoney);
            double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
            double paymentAmount = redAmount + earningsValue;
            String totalAmount = StringManager.parseDouble(paymentAmount);
            sureInvestmentPopuwindow.setContent(eTitle, money + "元",df2.format(redAmount) + "元投资红包 ", earnings + "元"
                    , "使用福利：", totalAmount + "元");
        }else {
            double invMoney =Double.parseDouble(money);
            // The first tier met wins and breaks the loop, while unmet tiers set content and
            // continue. In the rebate branches the total is appended as a raw double, e.g. 20 +
            // 12.5 gives "32.5元", not df2 text.
            if (cashBonus.size()>0) {
                for (int i = 0; i < cashBonus.size(); i++) {
                    double minActivationAmount = Double.parseDouble(cashBonus.get(i).get("minActivationAmount"));
                    if (invMoney >= minActivationAmount) {
                            String rM = cashBonus.get(i).get("redbagAmount");
                            double redAmount = Double.valueOf(rM);
                            double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                            double paymentAmount = redAmount + earningsValue;
                            String totalAmount = StringManager.parseDouble(paymentAmount);
                            if (redAmount >= cashback1) {
                                sureInvestmentPopuwindow.setContent(eTitle, money + "元",rM + "元现金红包", earnings + "元",
                                        "使用福利：", totalAmount + "元");
                            } else {
                                double totalValue = cashback1 + earningsValue;
                                sureInvestmentPopuwindow.setContent(eTitle, money + "元",cashback1 + "元投资立返", earnings + "元", "使用福利：", totalValue + "元");
                            }
                            break;
                        } else {
                            if (cashback1<=0) {
                                sureInvestmentPopuwindow.setContent(eTitle, money + "元", " 未使用 ", earnings + "元", "使用福利：", earnings + "元");
                            } else {
                                    double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                                    double totalValue = earningsValue + cashback1;
                                    sureInvestmentPopuwindow.setContent(eTitle, money + "元", cashback1 + "元投资立返", earnings + "元", "使用福利：", totalValue + "元");
                                }
                            }
                        }
            }else {
                if (cashback1<=0) {
                    sureInvestmentPopuwindow.setContent(eTitle, money + "元", " 未使用 ", earnings + "元", "使用福利：", earnings + "元");
                } else {
                    double earningsValue = Double.valueOf(earnings.isEmpty() ? "0" : earnings);
                    double totalValue = earningsValue + cashback1;
                    sureInvestmentPopuwindow.setContent(eTitle, money + "元", cashback1 + "元投资立返", earnings + "元", "使用福利：", totalValue + "元");
                }
            }

        }
        try {
            // A failure to show the popup is printed only, and isUpdate is still set.
            sureInvestmentPopuwindow.showAtLocation(investing_bt, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isUpdate = true;

    }
    /**
     * Bottom of rool_rl's visible rect from the first layout pass, kept as the baseline. MIN_VALUE
     * marks that no pass has been seen yet.
     */
    private int rootBottom = Integer.MIN_VALUE;

    @Override
    public void onGlobalLayout() {
        //判断窗口区域可视区域大小
        Rect r = new Rect();
        //获取当前界面可视部分
        rool_rl.getGlobalVisibleRect(r);
        // The first call only records the baseline. A later smaller bottom, e.g. 1800 then 1100,
        // is taken as the keyboard showing and hides the panels. Returning to 1800 restores them,
        // switches the window to adjust-pan with the keyboard hidden, and unregisters, so hiding
        // works only until the first restore.
        if (rootBottom == Integer.MIN_VALUE) {
            rootBottom = r.bottom;
        } else if (r.bottom < rootBottom) {
            //若小于原始被底部高度则认为有输入法弹出
            apr_rl.setVisibility(View.GONE);
            pro_rl.setVisibility(View.GONE);
            data_ll.setVisibility(View.GONE);
        } else {
            apr_rl.setVisibility(View.VISIBLE);
            pro_rl.setVisibility(View.VISIBLE);
            data_ll.setVisibility(View.VISIBLE);
            //防止布局上移
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            //只需要回调一次
            rool_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the layout listener again; this call also runs if the listener was never added
        // or was already removed.
        rool_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager to null
            // after the view is gone. If the field is missing or cannot be set, a RuntimeException
            // is thrown and the app crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        super.onActivityResult(requestCode, resultCode, data);
        String number =null;//获取输入的数字转换值
        String account = money_edt.getText().toString().trim();
        if (!"".equals(account)) {
            number=money_edt.getText().toString().trim();
        }
        // Only request 1 with result 1 updates the selection. The result must carry minExpense,
        // because parseDouble on a null value throws.
        if (requestCode == 1) {
            if (resultCode == 1) {
                id = data.getStringExtra("id");
                rMoney = data.getStringExtra("money");
                flag = data.getStringExtra("flag");
                minExpense = data.getStringExtra("minExpense");
                mimExp=Double.parseDouble(minExpense);
                // Copies the returned id into redId only when the returned flag is "1"; any other
                // flag keeps the old redId.
                if (!TextUtils.isEmpty(flag)) {
                    if (flag.equals("1")) {
                        redId=id;
                    }
                }
            }
        }
        // Runs for every result, including a cancel, so the current amount is checked again
        // against the packet minimum and the label is rebuilt.
        editListening();
    }
}
