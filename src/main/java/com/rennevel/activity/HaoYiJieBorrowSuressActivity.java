/*
 * Borrowing result screen. On open it asks the server about the bid named by the bidId extra, then
 * shows the message, amount, repayment type and repayment date. initData sends the request only
 * for a logged-in user, and handBid fills the views from the reply. The back icon and the
 * sbent_in_Paris button both just close the screen.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.HaoYiJieSuccessBean;
import com.rennevel.manager.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HaoYiJieBorrowSuressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_left;
    private TextView suress_tv;
    private TextView borrow_money_tv;
    private TextView repay_way_tv;
    private TextView sbent_in_Paris;
    private TextView date_tv;
    private String bidId;
    private RequestQueue requen;
    private HaoYiJieSuccessBean successBean;
    private Map<String,Object> mData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // API 21 and later colour the status bar directly. API 19–20 make it translucent and let
        // SystemBarTintManager paint behind it, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.lebo_blue));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4至5.0之间使用SystemBarTintManager设置透明模式
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.lebo_blue);
        }

        setContentView(R.layout.activity_borrow_success);
        // Uses the application's shared request queue rather than creating a new one.
        requen = BaseApplication.getInstance().getRequestQueue();
        suress_tv = (TextView) findViewById(R.id.suress_tv);
        borrow_money_tv = (TextView) findViewById(R.id.borrow_money_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        repay_way_tv = (TextView) findViewById(R.id.repay_way_tv);
        back_left = (ImageView) findViewById(R.id.back_left);
        sbent_in_Paris = (TextView) findViewById(R.id.sbent_in_Paris);
        back_left.setOnClickListener(this);
        sbent_in_Paris.setOnClickListener(this);
        // bidId comes from the launching intent and must be read before initData sends it.
        bidId = getIntent().getStringExtra("bidId");
        initData();
    }

    //初始化数据
    private void initData() {
        Map<String, String> map = DataHandler.getNewParameters("210");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        // Without a logged-in user nothing is requested, and the views keep their layout text.
        // Otherwise the parameters from DataHandler.getNewParameters("210") plus id and bidId are
        // sent, with handBid as the reply Handler.
        if(ba.getUser_2().isLogged()){
            map.put("id", ba.getUser_2().getId());
            map.put("bidId",bidId);
            DataHandler.sendTrueRequest(requen, map, this, handBid, true);
        }
    }

    /**
     * 借款成功界面信息
     */
    private Handler handBid = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            try {
                // Only error == -1 fills the screen; any other value leaves it unchanged. A
                // missing key throws JSONException, which is caught and logged.
                if(js.getInt("error")==-1){
                    // The bean is parsed only for repaymentTime; the other fields are read
                    // straight from the JSON.
                    successBean = JSON.parseObject(js.toString(),HaoYiJieSuccessBean.class);
                    suress_tv.setText(js.getString("msg"));
                    borrow_money_tv.setText(js.getString("amount"));
                    repay_way_tv.setText(js.getString("repaymentType"));
                    // Repayment time is shown as yyyy-MM-dd, built from its millisecond value.
                    date_tv.setText(Utils.getDate("yyyy-MM-dd",successBean.getRepaymentTime()
                            .getTime()));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_left:
                finish();
                break;
            case R.id.sbent_in_Paris:
                finish();
                break;
            default:
                break;
        }
    }
}
