/*
 * Shows a breakdown of the logged-in user's account balances. onCreate tints the status bar on
 * newer systems, sets the layout and title, keeps the accumu_earnings extra and binds the text
 * views. It then calls initData, which queues one Volley JSON request built from the DataHandler
 * parameters for 195 plus the user id. The initListen callback either writes each returned amount
 * into its view, formatted to two decimals and mostly suffixed with 元, or shows the server's
 * message as a toast. The question text and the ll_what row both open a QuestPopupwindow that is
 * created once in initView.
 */
package com.rennevel.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.activity.QuestPopupwindow;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class QueryDetailedActivity extends BaseActivity implements View.OnClickListener {


    private TextView available_balance; // 可用余额
    private TextView freeze_balance; // 冻结金额
    private TextView waiting_balance; // 待收金额
    private TextView waiting_interest; // 待收利息
    private TextView get_interest; // 实得利息
    private TextView management_money; // 实得利息里面的管理费
    private TextView withdrawal_balance; // 可提现金额
    private TextView withdrawal_freeze; // 提现冻结
    private TextView no_withdrawal_balance; // 不可提现金额
    private TextView money_actual; // 实得金额
    private TextView reward; // 奖励金额
    private TextView difference; // 差额
    private TextView penalty_money; // 罚金
    private TextView my_now_assets; // 我当前总资产
    private TextView assets_question; // 总资产包括
    private LinearLayout ll_what;
    private ImageView advertising_iv;
    /**
     * Built once in initView and reused for every tap, so the same popup instance is shown again
     * rather than recreated.
     */
    private QuestPopupwindow assetsIncludingPopupwindow;// 总资产包括

    private String ernes;// 累计收益

    private String TAG = "QueryDetailedActivity";

    private Map<String, Object> mData;
    private Map<String, String> paraMap;
    private RequestQueue requen;
    private Context context;

    /**
     * Pattern with at least one integer digit and exactly two decimals, so 1234.5 prints as
     * 1234.50 and 0 as 0.00; DecimalFormat rounds half-even by default when more decimals arrive.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and the draws-system-bar-backgrounds flag
        // must be set for the window to paint that color.
        if (Build.VERSION.SDK_INT >= 21) {
            // 只有在 android5.0才会生效
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));

        }

        setContentView(R.layout.activity_query_detailed);

        TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "详细", true);

        // ernes stays null when the extra is absent, and the response listener then leaves that
        // field unset.
        if(getIntent().getStringExtra("accumu_earnings")!= null){
            ernes = getIntent().getStringExtra("accumu_earnings");
        }
        Bundle b = getIntent().getExtras();
        // Requests go into the application's shared Volley queue rather than one owned by this
        // screen.
        requen = BaseApplication.getInstance().getRequestQueue();

        initView();
        initData();
    }

    /**
     * Looks up every amount view that the response listener fills, so it must have run before the
     * reply arrives.
     */
    private void initView() {
        assetsIncludingPopupwindow = new QuestPopupwindow(this,this);
        assets_question = (TextView)findViewById(R.id.assets_question);
        assets_question.setOnClickListener(this);
        my_now_assets = (TextView)findViewById(R.id.my_now_assets);
        available_balance = (TextView)findViewById(R.id.available_balance);
        withdrawal_balance = (TextView)findViewById(R.id.withdrawal_balance);
        freeze_balance = (TextView)findViewById(R.id.freeze_balance);
        waiting_balance = (TextView)findViewById(R.id.waiting_balance);
        withdrawal_freeze = (TextView)findViewById(R.id.withdrawal_freeze);
        no_withdrawal_balance = (TextView)findViewById(R.id.no_withdrawal_balance);
        waiting_interest = (TextView)findViewById(R.id.waiting_interest);
        get_interest = (TextView)findViewById(R.id.get_interest);
        management_money = (TextView)findViewById(R.id.management_money);
        money_actual = (TextView)findViewById(R.id.money_actual);
        reward = (TextView)findViewById(R.id.reward);
        difference = (TextView)findViewById(R.id.difference);
        penalty_money = (TextView)findViewById(R.id.penalty_money);
        ll_what = (LinearLayout)findViewById(R.id.ll_what);
        ll_what.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    /**
     * Starts the screen's only network call: DataHandler turns the parameter map into a URL for a
     * GET request with no body. The reply goes to initListen on success or to DataHandler's error
     * listener otherwise.
     */
    private void initData() {
        Map<String, String> paraMap = DataHandler.getParameters("195");
        BaseApplication ba = (BaseApplication) getApplication();

        // When no user is logged in, nothing is sent and the amount views keep whatever text the
        // layout gives them.
        if (ba.getUser_2().isLogged()) {
            paraMap.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
            Bundle b = getIntent().getExtras();

            JsonObjectRequest jor = new JsonObjectRequest(
                    DataHandler.getBuildUrl(paraMap), null, initListen,
                    DataHandler.getEor(this));
            // Allows up to 50 seconds per attempt and one retry before the error listener is
            // called.
            jor.setRetryPolicy(new DefaultRetryPolicy(50000, 1,
                    1f));
            requen.add(jor);

        }
    }

    /**
     * Field initializers run when the activity object is built, before onCreate, so this listener
     * already exists when initData hands it to the request.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        public void onResponse(JSONObject jobj) {
            // Only an error code of -1 takes the display path; any other code shows JSONManager's
            // message instead.
            if (JSONManager.getError(jobj) == -1) {
                mData = JSONManager.getMapForJson(jobj);

                // Every key read below must be present with a numeric value: a missing key makes
                // toString throw on the null the map returns, and non-numeric text makes
                // parseDouble throw. Total assets is the only amount written without the 元 suffix.
                my_now_assets.setText(df.format(Double
                        .parseDouble(mData.get("balanceSum").toString()))); //总资产
                available_balance
                        .setText(df.format(Double
                                .parseDouble(mData.get("balance").toString()))
                                + "元");//可用余额
                withdrawal_balance
                        .setText(df.format(Double
                                .parseDouble(mData.get("canWithdrawals")
                                        .toString())) + "元");//可提现金额
                freeze_balance.setText(df.format(Double
                        .parseDouble(mData.get("freeze").toString())) + "元");//冻结金额
                waiting_balance.setText(df.format(Double
                        .parseDouble(mData.get("collectTotal").toString()))
                        + "元");//待收金额
                withdrawal_freeze.setText(df.format(Double
                        .parseDouble(mData.get("withdrawalsFreeze").toString()))
                        + "元");//提现冻结
                no_withdrawal_balance
                        .setText(df.format(Double
                                .parseDouble(mData.get("noCanWithdrawals")
                                        .toString())) + "元");//不可提现金额
                waiting_interest.setText(df.format(Double
                        .parseDouble(mData.get("collectInterest").toString())) + "元");//待收利息
                get_interest.setText(df.format(Double
                        .parseDouble(mData.get("receivedInterest").toString()))
                        + "元");//实得利息
                // The fee is wrapped as a note in parentheses, so a fee of 12 becomes (管理费12.00元).
                management_money.setText("(管理费"
                        + df.format(Double
                        .parseDouble(mData.get("managementFee").toString()))
                        + "元)");//管理费
                // This figure comes from the launching intent rather than the reply, and its text
                // must parse as a number.
                if (ernes != null) {
                    money_actual.setText(df.format(Double.parseDouble(ernes))
                            + "元");//实得金额
                }

                reward.setText(df.format(Double
                        .parseDouble(mData.get("rewardAmount").toString()))
                        + "元");//奖励金额
                difference.setText(df.format(Double.parseDouble(mData.get(
                        "bondSpreads").toString()))
                        + "元");//差额
                penalty_money.setText(df.format(Double.parseDouble(mData.get(
                        "penalty").toString()))
                        + "元");//罚金


            } else {
                // The toast shows the message returned with the failing reply.
                Toast.makeText(QueryDetailedActivity.this, JSONManager.getMsg(jobj),
                        Toast.LENGTH_SHORT).show();
            }
        }

    };


    /**
     * Both the question text and the ll_what row open the shared popup, centred with no offset in
     * the window that holds assets_question.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assets_question:
                //显示窗口
                assetsIncludingPopupwindow.showAtLocation(assets_question, Gravity.CENTER, 0, 0);
            case R.id.ll_what:
                //显示窗口
                assetsIncludingPopupwindow.showAtLocation(assets_question, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }


}
