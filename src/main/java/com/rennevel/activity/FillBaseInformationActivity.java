/*
 * Collects the user's real name, ID card number and phone number for a credit report query,
 * validates them, and sends them as request 232 through the app's Volley queue. A success reply
 * closes this screen and opens CreditReportPayActivity. An error reply shows the server message,
 * and a network failure goes to DataHandler.errorHandler. Both listeners dismiss the loading
 * dialog shown while the request runs.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.StringManager;
import com.rennevel.manager.UIManager;
import com.rennevel.utils.IDCardValidate;
import com.rennevel.webview.ContractWebViewActivity;

import java.util.Map;

import org.json.JSONObject;

public class FillBaseInformationActivity extends BaseActivity implements View.OnClickListener {

    private EditText realityName;
    private EditText idCardNumber;
    private EditText phone;
    private Button submit;
    private TextView tvTip;
    private Dialog loadingDialog;
    private CheckBox cbTip;
    private RequestQueue requen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the status bar is made translucent so the layout draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        requen = BaseApplication.getInstance().getRequestQueue();
        setContentView(R.layout.activity_fill_information);
        initView();
    }

    private void initView() {
        realityName = (EditText) findViewById(R.id.realityName);
        idCardNumber = (EditText) findViewById(R.id.id_card_number);
        phone = (EditText) findViewById(R.id.phone);
        submit = (Button) findViewById(R.id.pay);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        cbTip = (CheckBox) findViewById(R.id.cb_tip);
        BaseApplication ba = (BaseApplication) fa.getApplication();
        // A logged-in user's username is used as the phone number and locked against editing.
        if (ba.getUser_2().isLogged()) {
            phone.setText(ba.getUser_2().getUsername());
            phone.setEnabled(false);
        } else {
            phone.setEnabled(true);
        }
        String text = tvTip.getText().toString();
        SpannableString span = new SpannableString(text);
        // Colours the last 14 characters of the tip text, so the text must be at least 14
        // characters long or setSpan throws.
        span.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.lebo_blue))
                , text.length() - 14, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTip.setText(span);
        submit.setOnClickListener(this);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FillBaseInformationActivity.this, ContractWebViewActivity.class);
                // Opens the authorization terms page, server root plus a fixed path, passed under
                // "mUrl".
                String http_root = ServerConfig.getServerRoot();
                String creditUrl = "/activity/credit_auth.html";
                intent.putExtra("mUrl", http_root + creditUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                String name = realityName.getText().toString();
                // An empty name also fails the Chinese check, so the error text tells the empty
                // case apart.
                if (!StringManager.isChinese(name)) {
                    realityName.requestFocus();
                    realityName.setError("".equals(name) ? "姓名为空" : "姓名必须为中文");
                    break;
                }
                String cardNo = idCardNumber.getText().toString();
                // chekIdCard returns an empty string for a valid number; any other return is
                // treated as invalid.
                if (!"".equals(IDCardValidate.chekIdCard(0, cardNo))) {
                    idCardNumber.requestFocus();
                    idCardNumber.setError("请输入正确的身份证号码");
                    break;
                }
                boolean checked = cbTip.isChecked();
                if (!checked) {
                    Toast.makeText(this, "请勾选上方的《查询协议》，即可提交", Toast.LENGTH_SHORT).show();
                    break;
                }
                Map<String,String> map= DataHandler.getNewParameters("232");//发送征信数据
                BaseApplication ba = (BaseApplication) fa.getApplication();
                // The user fields are added only for a logged-in user; otherwise the request
                // carries only the base parameters from getNewParameters.
                if (ba.getUser_2().isLogged()){
                    map.put("user_id",ba.getUser_2().getId());
                    map.put("user_name",name);
                    map.put("id_card",cardNo);
                    map.put("user_phone",phone.getText().toString());
                }

                loadingDialog = UIManager.getLoadingDialog(this, "处理中...");
                // Back can cancel the dialog but touching outside cannot; cancelling only hides
                // it, and the request still completes.
                loadingDialog.setCancelable(true);
                loadingDialog.show();
                loadingDialog.setCanceledOnTouchOutside(false);
                // With a null body this JsonObjectRequest is a GET, so every parameter travels in
                // the URL built from map.
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map),null,succeedResponChange, error);
                // Allows 50000 ms per attempt and one retry, so a slow server can receive the
                // request twice.
                request.setRetryPolicy(new DefaultRetryPolicy(50000,1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requen.add(request);
                break;
        }
    }
    /**
     * 征信信息提交成功时返回
     */
    private Response.Listener<JSONObject> succeedResponChange = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                // Error -1 means success; finish runs before the next screen starts, so this form
                // does not stay on the back stack.
                if (JSONManager.getError(jobj) == -1) {
                    finish();
                    UIManager.startActivity(FillBaseInformationActivity.this, new Intent(FillBaseInformationActivity.this, CreditReportPayActivity.class));
                } else {
                    Toast.makeText(FillBaseInformationActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Failure reporting is delegated to DataHandler with the activity fa.
            DataHandler.errorHandler(fa, error);
        }
    };
}
