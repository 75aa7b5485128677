/*
 * Lets the user bind a mobile number. One tap sends the typed number to ask for a verification
 * code and shows the server's message. The bind button sends the number plus the typed code, and
 * opens UnlockGesturePasswordActivity when the reply's error value is -1. Both requests go through
 * the one Volley queue made in initView, with URLs built by DataHandler from parameter maps, and
 * failures go to the listener from DataHandler.getEor. The title's right-hand area opens the same
 * screen without any request.
 */
package com.rennevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

public class BindeMoblieActivity extends BaseActivity {
    private RequestQueue requen;
    private TextView binde_callphone;
    private TextView  binde_code;
    private  LinearLayout ll;
    private Button mButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binde_phone);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null,
                R.string.tv_binde_mobile, true, 0, 0, R.string.tv_binde_next);
        // initView must run after setContentView, because every findViewById in it reads this
        // layout; a missing view would fail at its setOnClickListener.
        initView();
    }

    @Override
    protected void init() {
        super.init();
    }
    void initView(){
        // The queue exists before any listener is attached, so every click has a queue to add its
        // request to.
        requen = Volley.newRequestQueue(this);
         binde_callphone= (TextView) findViewById(R.id.binde_cellphone);
         binde_code= (TextView) findViewById(R.id.binde_code);
         ll= (LinearLayout) findViewById(R.id.top_right_ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              UIManager.switcher(BindeMoblieActivity.this,UnlockGesturePasswordActivity.class);
            }
        });
        TextView binde_security_code= (TextView) findViewById(R.id.binde_security_code);
        binde_security_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The phone field is read at tap time with no check, so an empty field is sent as
                // an empty cellPhone value.
                Map<String, String> p = DataHandler.getParameters("4");
                p.put("cellPhone",binde_callphone.getText().toString());
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, securityListsen, DataHandler.getEor(BindeMoblieActivity.this));
                requen.add(request);
            }
        });
        mButton= (Button) findViewById(R.id.binde_mobile_bt);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // Phone and code are sent exactly as typed; whether they are valid is decided only
               // by the server's reply.
               Map<String,String> p= DataHandler.getParameters("5");
               p.put("cellPhone",binde_callphone.getText().toString());
               p.put("randomCode",binde_code.getText().toString());
                JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, nextReqLisen, DataHandler.getEor(BindeMoblieActivity.this));
                requen.add(request);
            }
        });
    }
    /**
     * 获取验证
    * */
private Response.Listener<JSONObject> securityListsen=new  Response.Listener<JSONObject>() {

    // These listener fields are set when the activity object is built, before onCreate, so
    // initView never passes a null listener.
    @Override
    public void onResponse(JSONObject arg0) {
       Toast.makeText(BindeMoblieActivity.this, JSONManager.getMsg(arg0), Toast.LENGTH_SHORT).show();
    }
};
 /**
   * 链接成功后下一步请求数据
   * */
private Response.Listener<JSONObject> nextReqLisen=new  Response.Listener<JSONObject> (){

    @Override
    public void onResponse(JSONObject arg0) {
        // Only an error value of -1 moves on; any other value keeps the user here and shows the
        // server's message.
        if(JSONManager.getError(arg0)==-1){
        	/*滑动手势解锁界面*/
            UIManager.switcher(BindeMoblieActivity.this,UnlockGesturePasswordActivity.class);
        }else
        Toast.makeText(BindeMoblieActivity.this, JSONManager.getMsg(arg0), Toast.LENGTH_SHORT).show();

    }
};

}
