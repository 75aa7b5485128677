/*
 * Shows the user's bound bank card and opens the screens for adding or editing one. On launch it
 * reads a cached flag that decides whether the card layout is visible, then requests the user's
 * cards; handData fills the bank, account and name fields from the first card. After a successful
 * add or edit the cards are requested again, and a successful add also hides the add button and
 * saves the flag so later launches show the card layout.
 */
package com.rennevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CreditCard;
import com.rennevel.utils.CacheConfigUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *我的账户-绑定银行卡
 */
public class MyCreditSetActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout setCreditRl;
    private TextView creditAccount;
    private TextView creditBank;
    private TextView nameTv;
    private CreditCard creditCard;
    /**
     * Request codes that let onActivityResult tell an add result from an edit result.
     */
    public static final int addAskCode = 2185;
    public static final int editAskCode = 2456;
    private List<CreditCard> data;
    /**
     * Cache key for a flag saved once a card is added here; when true, onCreate makes the card
     * layout visible.
     */
    private static final String IS_FIRST_CARD = "is_first_card";
    private Boolean isFirstCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_set_credit);
        isFirstCard = CacheConfigUtils.getBoolean(getApplicationContext(), IS_FIRST_CARD);
        if(isFirstCard){
            findViewById(R.id.set_credit_rl).setVisibility(View.VISIBLE);
        }
        initView();
        requestData();
    }

    @Override
    protected void onPreActionBar() {
        setActivityTitle(R.string.set_credit);
        setRightMenuMode(9);
    }

    private void requestData() {
        Map<String, String> mp = DataHandler.getNewParameters("98");
        Log.e("aaaaaaaa",mp.toString());
        BaseApplication ba = (BaseApplication) getApplication();
        // The request sends the user's id from the application object; the reply goes to handData.
        mp.put("id", "" + ba.getUser_2().getId());
        DataHandler.sendTrueRequest(requen, mp, this, handData, true);
    }

    private Handler handData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject obj = (JSONObject) msg.obj;
            try {
                // Only the first entry of userBanks is shown and kept in creditCard for the edit
                // screen.
                List<CreditCard> temp = JSON.parseArray(obj.getJSONArray("userBanks").toString(),CreditCard.class);
                // no bound card yet
                if (temp.isEmpty()) {
                    return;
                }
                creditCard = temp.get(0);
                creditBank.setText(temp.get(0).getBankName());
                creditAccount.setText(temp.get(0).getAccount());
                nameTv.setText(temp.get(0).getAccountName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private void initView() {
        creditBank = (TextView) findViewById(R.id.credit_bank);
        nameTv = (TextView) findViewById(R.id.name_tv);
        creditAccount = (TextView) findViewById(R.id.credit_account);
        setCreditRl = (RelativeLayout) findViewById(R.id.set_credit_rl);
        findViewById(R.id.add_bank_tv).setOnClickListener(this);
        findViewById(R.id.edit_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_bank_tv:
                Intent it = new Intent(this, AlterCreditActivity.class);
                startActivityForResult(it, addAskCode);
                break;
            case R.id.edit_card:
                Intent intent = new Intent(this, EditCreditCardActivity.class);
                // creditCard stays null until a reply with at least one card arrives, so the edit
                // screen can receive a null "data" extra.
                intent.putExtra("data", creditCard);
                startActivityForResult(intent, editAskCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent it) {
        if (reqCode == addAskCode && resultCode == Activity.RESULT_OK) {
            // Neither form returns the card, so the cards are requested again.
            requestData();
            // Hides the add button and saves the flag, so later launches show the card layout from
            // the start.
            findViewById(R.id.add_bank_tv).setVisibility(View.GONE);

            CacheConfigUtils.putBoolean(getApplicationContext(),IS_FIRST_CARD, true);
        }else if(reqCode == editAskCode&& resultCode == Activity.RESULT_OK ){
            // A successful edit requests the cards again, so the fields show the changed details.
            requestData();
        }
    }
}
