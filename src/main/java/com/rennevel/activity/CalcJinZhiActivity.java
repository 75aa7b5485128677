/*
 * Asks the user for three amounts (balance, receive and pay), checks that none is empty and sends
 * them as a Volley GET request built by DataHandler with code "139". The JSON response's "amount"
 * value is then shown in the result view as a two-colour HTML sentence. Nothing is calculated on
 * the device: the commit click builds the request, and resultListen and dataHandler only turn the
 * server's answer into text.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.PersonUtils;
import com.rennevel.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalcJinZhiActivity extends BaseActivity implements View.OnClickListener{

    private EditText tv_calc_balance,tv_calc_receive,tv_calc_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calc_jinzhi);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.tv_calc_jinzhi,true, 0, R.string.tv_back, 0);
    }

    @Override
    protected void findViews() {
        super.findViews();
        tv_calc_balance = (EditText) findViewById(R.id.tv_calc_balance);
        tv_calc_receive = (EditText) findViewById(R.id.tv_calc_receive);
        tv_calc_pay = (EditText) findViewById(R.id.tv_calc_pay);
        findViewById(R.id.tv_calc_commit).setOnClickListener(this);
    }

    private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            // An error code of -1 counts as success. Any other code shows the server's message and
            // leaves the result view as it was.
            if (JSONManager.getError(jobj) == -1) {
                dataHandler(jobj);
            } else {
                Toast.makeText(CalcJinZhiActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void dataHandler(JSONObject jobj) {
        Object o = null;
        try {
            // get returns the raw JSON value, so a number or a string is joined into the text
            // without any formatting.
            o = jobj.get("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The label text uses keyC and the figure uses valueC. The second gethtmlText call passes
        // an empty value, so it adds only the trailing label.
        String keyC = "#333333";
        String valueC = "#e34f4f";
        String result = "<div>"
                +PersonUtils.gethtmlText(keyC, "您最多可以借 ", valueC, o+"")
                +PersonUtils.gethtmlText(keyC, " 元的借款", valueC,"")
                ;
        ((TextView) findViewById(R.id.tv_calc_result)).setText(Html.fromHtml(result));
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.tv_calc_commit) {
            String please = getString(R.string.please_input);
            // The fields are checked in screen order, and only the first empty one is reported.
            // Its message is the please_input prefix followed by that field's label.
            if (TextUtils.isEmpty(tv_calc_balance.getText())){
                Toast.makeText(this, please+getString(R.string.tv_calc_balance), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_calc_receive.getText())){
                Toast.makeText(this, please+getString(R.string.tv_calc_receive), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_calc_pay.getText())){
                Toast.makeText(this, please+getString(R.string.tv_calc_pay), Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> p = DataHandler.getParameters("139");
                // The field text is sent as typed, with no numeric parsing or range check on the
                // device.
                p.put("balance", tv_calc_balance.getText().toString());
                p.put("receive", tv_calc_receive.getText().toString());
                p.put("pay", tv_calc_pay.getText().toString());
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, resultListen, DataHandler.getEor(this));
                // Each valid click creates a new RequestQueue rather than reusing one.
                RequestQueue requen = Volley.newRequestQueue(this);
                requen.add(request);
            }
        }
    }
}
