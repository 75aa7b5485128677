/*
 * Screen with a list view and back and finish buttons that requests the same list 213 for the
 * logged-in user when it is created. The response is only checked for errors: -3 shows a
 * login-timeout toast and opens LoginActivity, and other non-success codes toast the server
 * message. A success reply only stores the parsed map in mData and changes nothing on screen.
 */
package com.rennevel.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.rennevel.entity.HaoYiJieIdCardBean;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IdCardChangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ImageView back_left;
    private TextView finish_tv;
    private Context context;

    private Map<String, Object> mData;

    public List<HaoYiJieIdCardBean> mLata;

    private RequestQueue requen;

    private HaoYiJieIdCardBean idCardBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.hyj_blue));
        }
        setContentView(R.layout.hyj_idcard_change_activity);
        requen = BaseApplication.getInstance().getRequestQueue();

        // Only the view is looked up here; no adapter or item listener is attached in this class.
        listView = (ListView) findViewById(R.id.list_view);
        back_left = (ImageView) findViewById(R.id.back_left);
        finish_tv = (TextView) findViewById(R.id.finish_tv);
        back_left.setOnClickListener(this);
        finish_tv.setOnClickListener(this);

        mLata = new ArrayList<>();

        initData();
    }

    /**
     * Back and finish taps are sent here and do nothing, so the screen stays open.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Queues the request only when the user is logged in, after logging the built URL, which
     * includes the id, at error level.
     */
    private void initData() {
        Map<String, String> map = DataHandler.getNewParameters("213");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("id", ba.getUser_2().getId());

            Log.e("请求个人中心url", DataHandler.getBuildUrl(map));
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
            // Same retry policy as IdCardActivity: 50000 ms initial timeout and one retry.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    1, 1));
            requen.add(request);
        }
    }

    private Response.Listener<org.json.JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {

            mData = JSONManager.getMapForJson(jobj);
            Log.e("打印213接口", jobj.toString() + "");
            // -1 is success and needs no handling here, since nothing is displayed from the list.
            if (JSONManager.getError(jobj) != -1) {
                if (JSONManager.getError(jobj) == -3) {
                    Toast.makeText(fa, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                    // Opens LoginActivity through UIManager.switcher; this activity is not
                    // finished by this code.
                    UIManager.switcher(fa, LoginActivity.class);
                } else {
                    Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Network and HTTP failures go to DataHandler.errorHandler with fa.
     */
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DataHandler.errorHandler(fa, error);
        }
    };

}
