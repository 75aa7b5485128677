/*
 * Runs a credit calculator: the user ticks the items that apply and gets a credit score and the
 * amount it allows them to borrow. init requests the item list with code "124" and the current
 * user's id. On success dataHandler builds one checkbox per item, two to a row, and only then
 * wires the compute button. A click adds up the creditScore of every ticked item and multiplies
 * the total by amountKey, then shows both figures as HTML.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.CalcXinYongEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CalcXinYongActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private Button btn_xinyongjisuan;
    private TextView tv_xinyongjisuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calc_xinyong);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null,R.string.tv_calc_xinyong,true, 0, R.string.tv_back, 0);
        initView();
    }

    void initView() {
        btn_xinyongjisuan = (Button) findViewById(R.id.btn_xinyongjisuan);
        tv_xinyongjisuan = (TextView) findViewById(R.id.tv_xinyongjisuan);
        calc_group = (LinearLayout) findViewById(R.id.calc_group);
    }

    @Override
    protected void init() {
        super.init();
        Map<String, String> p = DataHandler.getParameters("124");
        p.put("id", ((BaseApplication) getApplication()).getUser_2().getId());
        RequestQueue requen = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p),
                null, initListen, DataHandler.getEor(this));
        requen.add(request);
    }

    private List<CalcXinYongEntity.Child> list;

    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // An error code of -2 opens the login dialog, -1 builds the checkboxes, and any other
            // code shows the server's message.
            if (JSONManager.getError(response) == -2) {// 登录过期的处理
                UIManager.getLoginDialog(CalcXinYongActivity.this, R.string.please_login_expired);
            } else if (JSONManager.getError(response) == -1) {
                dataHandler(response);
            } else {
                Toast.makeText(CalcXinYongActivity.this, JSONManager.getMsg(response), Toast.LENGTH_LONG).show();
            }
        }
    };

    private CalcXinYongEntity mData;
    private LinearLayout calc_group;
    private LinkedList<CheckBox> checkBoxList;

    private void dataHandler(JSONObject jobj) {

        mData = JSON.parseObject(jobj.toString(), CalcXinYongEntity.class);
        list = mData.getList();
        // checkBoxList is kept in the same order as list, with item i on the left and item i+1 on
        // the right, so checkbox k always belongs to list.get(k). onClick depends on this.
        checkBoxList = new LinkedList<>();

        // two check boxes per inflated row
        for (int i = 0; i < list.size(); i += 2) {
            View child = LayoutInflater.from(this).inflate(R.layout.layout_checkbox, null);
            calc_group.addView(child);
            CheckBox left = (CheckBox) child.findViewById(R.id.layout_checkbox_left);
            CheckBox right = (CheckBox) child.findViewById(R.id.layout_checkbox_right);
            left.setText(list.get(i).getName());
            checkBoxList.add(left);
            // With an odd number of items, the last row's right box is hidden and left out of
            // checkBoxList, which keeps the indices aligned. For example, 5 items give 3 rows.
            if (i + 1 < list.size()) {
                right.setText(list.get(i + 1).getName());
                checkBoxList.add(right);
            } else {
                right.setVisibility(View.GONE);
            }

        }
        // The button gets its listener only after the data has loaded, so onClick never runs while
        // checkBoxList or mData is null.
        findViewById(R.id.btn_xinyongjisuan).setOnClickListener(this);

    }

    private String getResuleHtml(int score, int amount){
        String keyC = "#333333";
        String valueC = "#e34f4f";
        String result = "<div style=\"color:#333333\">"
                +PersonUtils.gethtmlText(keyC, "您可以获得 ", valueC, score+"")
                +PersonUtils.gethtmlText(keyC, " 的信用积分<br/>您一共可以借 ", valueC, amount+"")
                +PersonUtils.gethtmlText(keyC, " 元的借款", valueC,"")
                ;
        return result;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        int score = 0;
        // For example, if the ticked items score 10 and 20 and amountKey is 100, score is 30 and
        // the amount shown is 3000.
        if (viewId == R.id.btn_xinyongjisuan) {
            for (int i = 0; i < checkBoxList.size(); i++) {
                if (checkBoxList.get(i).isChecked()) {
                    score = score + list.get(i).getCreditScore();
                }
            }
        }
        // The amount is int arithmetic on the summed score, and with nothing ticked both figures
        // are 0.
        int amount = score * mData.getAmountKey();
        ((TextView) findViewById(R.id.tv_xinyongjisuan)).setText(Html.fromHtml(getResuleHtml(score, amount)));
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
    }


}
