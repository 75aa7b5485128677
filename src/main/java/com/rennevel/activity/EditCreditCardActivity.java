/*
 * Lets the user edit a saved bank card and submits the change through a chain of requests. The
 * card arrives under the "data" extra. onCreate fills the form from the card and loads bank,
 * province and city lists into data. When request 177 reports the user as verified, it also fills
 * and locks the holder name and ID number. Submitting runs editCredit, whose reply resolves the
 * chosen city to province and city codes; then getTheBankCode, whose reply resolves the bank name
 * to a bank code; then putTheMessage, which validates the form and sends request 100. Each step
 * starts only from the previous step's reply handler, and handEdit receives the final reply.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.dialog.LoginDialog;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BankCreateInfo;
import com.rennevel.entity.BankProvice;
import com.rennevel.entity.CityInBank;
import com.rennevel.entity.CreditCard;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCreditCardActivity extends BaseActivity2 implements View.OnClickListener {

    private EditText cardOwner;
    private EditText idNo;
    private EditText cardNo;
    private EditText bankSite;
    /**
     * Card being edited, read from the launching intent; initView and the bankId parameter both
     * dereference it, so the extra must be present.
     */
    private CreditCard card;
    private Button location;
    private Button bankName;
    private Button editBtn;
    private Context context;
    /**
     * Null until the request-167 reply is parsed; onClick, onActivityResult and showLocationDialog
     * all read it.
     */
    private BankCreateInfo data;
    private BankProvice bankProvice;
    private WheelView proWheel;
    private WheelView cityWheel;
    /**
     * Adapter of the city wheel for the selected province; replaced on each province change and
     * read by the sure button to get the selected city's name.
     */
    private MyCityAdapter localAdp;
    /**
     * Location picker, built on first use and reused afterwards, so wheel positions persist
     * between openings.
     */
    private Dialog dialog;
    private int bankPosition;
    /**
     * checks, tips and params are parallel arrays: putTheMessage validates checks[i], shows
     * tips[i] when it is empty, and otherwise sends its text under params[i].
     */
    private View[] checks;
    private String[] tips;
    private String[] params;
    /**
     * Province code and city code that editCredit finds for the selected city name; putTheMessage
     * reads them back through getPro and getCod.
     */
    public String pro ;
    public  String  cod ;

    public String getIsVertify() {
        return isVertify;
    }

    public void setIsVertify(String isVertify) {
        this.isVertify = isVertify;
    }

    private String  isVertify;
    /**
     * Bank code that getTheBankCode finds for the selected bank name, sent as bankCode.
     */
    public String bankcode;
    public String  getCod() {
        return cod;
    }
    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }
    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_credit);
        context = this;
        cardOwner = (EditText) findViewById(R.id.cardOwner);
        idNo = (EditText) findViewById(R.id.idNo);
        cardNo = (EditText) findViewById(R.id.cardNo);
        bankSite = (EditText) findViewById(R.id.bankSite);
        bankName = (Button) findViewById(R.id.bankName);
        location = (Button) findViewById(R.id.location);
        editBtn = (Button) findViewById(R.id.edit_credit_ok);
        // Must be present: initView below dereferences it immediately.
        card = getIntent().getParcelableExtra("data");
        Log.e("银行卡设置", "银行卡设置");
        initView();
        editBtn.setText("提交编辑");
        checks = new View[]{cardOwner, idNo, cardNo, location, bankName, bankSite};
        tips = new String[]{"请填写持卡人", "请填写身份证号", "请填写银行卡号", "请选择地址", "请选择开户银行", "请填写支行"};
        params = new String[]{"editAccountName", "idNum", "editAccount", "editBankCode", "token", "editBranchBankName"};
        Map<String, String> map = DataHandler.getNewParameters("167");//获得银行、省份和城市信息
        DataHandler.sendTrueRequest(requen, map, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                data = JSON.parseObject(msg.obj.toString(), BankCreateInfo.class);
                // Listeners are attached only after the lists arrive, so tapping bank or location
                // before then does nothing and onClick never reads a null data.
                bankName.setOnClickListener(EditCreditCardActivity.this);
                location.setOnClickListener(EditCreditCardActivity.this);
            }
        }, true);
        Map<String, String> map1 = DataHandler.getNewParameters("177");//获得认证姓名和身份证号
        map1.put("id", BaseApplication.getInstance().getUser_2().getId());
        DataHandler.sendTrueRequest(requen, map1, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject js = (JSONObject) msg.obj;
                Log.e("js", String.valueOf(js.optInt("error")));
                try {
                    if (js.getInt("error") == -1) {  //获取是否认证成功
                        boolean isVerification = js.getBoolean("isVerification");
                        if (isVerification) {    //认证成功,填入认证姓名和身份证号,不可修改
                            cardOwner.setText(js.getString("userRealityName"));
                            idNo.setText(js.getString("IdNumber"));
                            cardOwner.setEnabled(false);
                            idNo.setEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
        // Same view as editBtn; a tap reaches editCredit through onClick.
        findViewById(R.id.edit_credit_ok).setOnClickListener(this);
    }

    private void initView() {
        Log.e("aaaaaa", card.toString());
        // Written as province-city joined by a single dash; editCredit later splits this text on
        // "-" to recover the city name, and the sure button writes it in the same form.
        location.setText(card.getProvince() + "-" + card.getCity());
        bankSite.setText(card.getBranchBankName());
        cardNo.setText(card.getAccount());
        bankName.setText(card.getBankName());
    }

    @Override
    protected void onPreActionBar() {
        setActivityTitle(R.string.edit_credit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 172 is the request code used when onClick starts ChooseBankActivity; the returned index
        // selects from the same bank name list that was passed to it, and defaults to 0 when the
        // extra is absent.
        if (resultCode == RESULT_OK && requestCode == 172) {
            bankPosition = intent.getIntExtra("bankPosition", 0);
            bankName.setText(data.getBankCodeNames().get(bankPosition));
        }
    }

    private String cityCode;
    private String provinceCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankName:
                Intent it = new Intent(this, ChooseBankActivity.class);
                it.putStringArrayListExtra("banks", (ArrayList<String>) data.getBankCodeNames());
                startActivityForResult(it, 172);
                break;
            case R.id.location:
                showLocationDialog();
                break;
            case R.id.edit_credit_ok:
                editCredit();
                break;
            // cancel and sure are buttons of the location dialog, which registers this activity as
            // their listener.
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.sure:
                dialog.dismiss();
                // Province name comes from the province wheel's index into getProvinceNames, city
                // name from the filtered list held by the current city adapter.
                String local = data.getProvinceNames()[proWheel.getCurrentItem()] + "-" + localAdp.getItem(cityWheel.getCurrentItem()).getName();
                location.setText(local);
                break;
        }

    }

    private String oneBankName;//银行名称
    private String oneProvinceCode;
    private String oneCityCode;

    /**
     * Requests the city list again and matches the city part of the location text by name. For
     * example, "ProvinceA-CityB" splits into "ProvinceA" and "CityB", and the first citylist entry
     * named "CityB" supplies province_code and code. If no entry matches, the chain stops here and
     * nothing is submitted or shown.
     */
    private void editCredit() {
        Log.e("editCredit1", "editCredit1");
        Map<String, String> map2 = DataHandler.getNewParameters("167");//获得城市列表,查出所选城市的编码
        map2.put("id", BaseApplication.getInstance().getUser_2().getId());
        DataHandler.sendTrueRequest(requen, map2, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String locationAll = location.getText().toString();//获得银行卡的所有地址
                oneBankName = bankName.getText().toString();//获得银行名称
                String str = locationAll;
                // Relies on the location text being in province-city form, as initView and the
                // sure button write it; the city is the second segment.
                String[] parts = str.split("-");
                oneProvinceCode = parts[0];
                oneCityCode = parts[1];
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    JSONArray cityNames = obj.getJSONArray("citylist");//获得银行城市列表
                    for (int i = 0; i < cityNames.length(); i++) {
                        String name = new JSONObject(cityNames.get(i).toString()).getString("name");
                        if (name.equals(oneCityCode)) {
                            pro = new JSONObject(cityNames.get(i).toString()).getString("province_code");
                            cod = new JSONObject(cityNames.get(i).toString()).getString("code");
                            setPro(pro);
                            setCod(cod);
                            getTheBankCode();
                            // break keeps only the first matching city, so the bank code request
                            // is sent once.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, false);

    }

    /**
     * Fetches bank names and bank ids, which are parallel by index. For each name equal to the
     * button's text, it stores the id at that index as bankcode and calls putTheMessage; for
     * example, a match at index 4 takes bankCodeIds[4]. With no match nothing is sent, and each
     * matching name triggers its own putTheMessage.
     */
    private void getTheBankCode() {     //将类中所选择银行的数字码得到
        Map<String,String> bankmap = DataHandler.getNewParameters("171");//获得银行识别码
        bankmap.put("id",BaseApplication.getInstance().getUser_2().getId());
        DataHandler.sendTrueRequest(requen, bankmap, this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                oneBankName = bankName.getText().toString();//获得银行名称
                JSONObject js = (JSONObject) msg.obj;
                try {
                    JSONArray bankCodeNames = js.getJSONArray("bankCodeNames");
                    JSONArray bankCodeIds = js.getJSONArray("bankCodeIds");
                    for(int i = 0 ;i <bankCodeNames.length();i++){
                        String bankname = bankCodeNames.get(i).toString();
                        if (oneBankName.equals(bankname)){
                            bankcode =bankCodeIds.get(i).toString();
                            setBankcode(bankcode);
                            putTheMessage();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, false);
        // Runs right after the request is queued, before its reply is handled.
        Log.e("editCredit2", "editCredit2");
    }

    /**
     * Builds the request-100 parameters, stopping at the first empty field in checks order with
     * that field's tip and focus. For example, an empty card number stops at index 2 with tips[2].
     * Holder name and branch must then pass the Chinese check; the codes resolved by the earlier
     * requests and the card's id are added last.
     */
    private void putTheMessage() {
        Map<String, String> mpthis = DataHandler.getNewParameters("100");
        for (int i = 0; i < checks.length; i++) {
            // EditText and Button are both TextViews, so all six entries are checked.
            if (checks[i] instanceof TextView) {
                String value = ((TextView) checks[i]).getText().toString();
                if (value.equals("")) {
                    ToastManager.showShort(this, tips[i]);
                    checks[i].requestFocus();
                    return;
                }
                mpthis.put(params[i], value);
            }
        }
        // Only the first failing check shows a toast; the request goes out only when both pass.
        if (!StringManager.isChinese(cardOwner.getText().toString())) {
            ToastManager.showShort(this, "持卡人必须是中文");
        } else if (!StringManager.isChinese(bankSite.getText().toString())) {
            ToastManager.showShort(this, "支行地址必须是中文");
        } else {
            mpthis.put("bankCardNum", cardNo.getText().toString());
            mpthis.put("bankName", bankName.getText().toString());
            mpthis.put("cardUserName", cardOwner.getText().toString());
            mpthis.put("branchBankName", bankSite.getText().toString());
            mpthis.put("provinceCode", getPro());
            mpthis.put("cityCode", getCod());
            mpthis.put("bankCode",getBankcode());
            mpthis.put("bankId", card.getId() + "");
            mpthis.put("id", BaseApplication.getInstance().getUser_2().getId());
            DataHandler.sendTrueRequest(requen, mpthis, this, handEdit, true);
        }
    }
    /**
     * RESULT_OK is set whenever any reply arrives, even one with an error code. The verification
     * dialog is built and shown only for verificationStatus 2 or 3.
     */
    private Handler handEdit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("editCredit3", "editCredit3");
            Intent it = new Intent();
            // Set before parsing, so the caller also receives RESULT_OK when the reply cannot be
            // parsed; it is delivered when this activity finishes.
            setResult(RESULT_OK, it);
            try {
                JSONObject jor = (JSONObject) msg.obj;
                Log.e("jor1", jor.toString());
                String message = jor.getString("msg").toString();
                Log.e("editCredit4", "editCredit4");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                if (jor.getInt("error") == -1) {
                    String verificationStatus = jor.getString("verificationStatus").toString();
                    // verificationStatus arrives as a string and is parsed to int; a non-numeric
                    // value throws and is caught below.
                    if (Integer.parseInt(verificationStatus) == 3 || Integer.parseInt(verificationStatus) == 2) {
                        final LoginDialog loginDialog = new LoginDialog(EditCreditCardActivity.this);
                        loginDialog.setMessageTv(message);
                        loginDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(fa, WebViewVerificationActivity.class));
                                loginDialog.dismiss();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Builds the picker once: the province wheel lists getProvinceNames, and the city wheel starts
     * with an empty adapter that the province change listener replaces. Later calls just reshow
     * the same dialog.
     */
    private void showLocationDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            View dialogView = View.inflate(this, R.layout.select_city, null);
            proWheel = (WheelView) dialogView.findViewById(R.id.province);
            proWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, data.getProvinceNames()));
            cityWheel = (WheelView) dialogView.findViewById(R.id.city);
            localAdp = new MyCityAdapter(this, new ArrayList<CityInBank>());
            cityWheel.setViewAdapter(localAdp);
            proWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Province ids are read at the same index as the province names shown, so the
                    // two lists must stay aligned; a city is kept when its province_code equals
                    // that id.
                    int provinceId = data.getProvinceIds().get(newValue);
                    List<CityInBank> cblist = new ArrayList<CityInBank>();
                    for (CityInBank bank : data.getCitylist()) {
                        if (bank.getProvince_code() == provinceId) {
                            cblist.add(bank);
                        }
                    }
                    localAdp = new MyCityAdapter(EditCreditCardActivity.this, cblist);
                    cityWheel.setViewAdapter(localAdp);
                    // Resets the city selection to the first entry, so a position from the
                    // previous province's list is not carried over.
                    cityWheel.setCurrentItem(0);
                }
            });
            // Moving from the initial item 0 to item 1 fires the changing listener, which fills
            // the city wheel; otherwise the city adapter would stay empty.
            proWheel.setCurrentItem(1);
            dialogView.findViewById(R.id.sure).setOnClickListener(this);
            dialogView.findViewById(R.id.cancel).setOnClickListener(this);
            // Sure and cancel are wired before the dialog wraps the view; both route to onClick.
            dialog = UIManager.getBottomShowDialog(this, dialogView);
            dialog.show();
        }
    }

    /**
     * Wheel adapter over one province's cities; its data field shadows the activity's data.
     */
    private class MyCityAdapter extends AbstractWheelTextAdapter {

        private List<CityInBank> data;

        protected MyCityAdapter(Context context, List<CityInBank> cities) {
            super(context, R.layout.city_holo_layout, NO_RESOURCE);
            setItemTextResource(R.id.city_name);
            data = cities;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        /**
         * Overload that returns the city itself; the sure button uses it to read the name.
         */
        public CityInBank getItem(int pos) {
            return data.get(pos);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index).getName();
        }

        /**
         * The item id is the city's numeric code.
         */
        @Override
        public int getItemId(int postion) {
            return data.get(postion).getCode();
        }
    }
}
