/*
 * Repayment schedule screen for one bid. It shows the total passed in the accoumt extra and lists
 * the RepaymentNext entries the server returns for the bidId extra. initData sends a Volley
 * JsonObjectRequest for a logged-in user. succeedRespon refills mLata, the list handed to the
 * adapter, and notifies it, while error passes failures to DataHandler.errorHandler.
 */
package com.rennevel.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.rennevel.adapter.HeYiJieItemDetailsAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.RepaymentNext;
import com.rennevel.manager.JSONManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HaoYiJieBorrowingDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RepaymentNext repaymentNext;
    private ListView list_view;
    private HeYiJieItemDetailsAdapter itemConfirmAdapter;
    private ImageView back_left;
    private RequestQueue requen;
    private String bidId;
    private TextView total_acount;
    private String accoumt;
    private Map<String, Object> mData;
    public List<RepaymentNext> mLata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Both branches make the status bar translucent and paint the gradient drawable behind it
        // through SystemBarTintManager; below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0及以上,使用window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);设置沉浸式模式
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.bg_main_gradient));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4至5.0之间使用SystemBarTintManager设置透明模式
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.bg_main_gradient));
        }
        setContentView(R.layout.activity_borrow_detail);
        back_left = (ImageView) findViewById(R.id.back_left);
        back_left.setOnClickListener(this);
        requen = BaseApplication.getInstance().getRequestQueue();
        // Must exist before the adapter is built, because this list object is handed to it and
        // refilled later.
        mLata = new ArrayList<RepaymentNext>();
        total_acount = (TextView) findViewById(R.id.total_acount);
        bidId = getIntent().getStringExtra("bidId");
        // Shown at once in initData and again on a successful reply.
        accoumt = getIntent().getStringExtra("accoumt");
        list_view = (ListView) findViewById(R.id.list_view);
        // A divider height of 0 removes the gap between rows.
        list_view.setDividerHeight(0);
        itemConfirmAdapter = new HeYiJieItemDetailsAdapter(HaoYiJieBorrowingDetailsActivity.this, mLata);
        list_view.setAdapter(itemConfirmAdapter);
        initData();

    }

    //初始化数据
    private void initData() {
        total_acount.setText(accoumt);
        Map<String, String> map = DataHandler.getNewParameters("211");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        // Without a logged-in user only the total is shown, and no request is made.
        if(ba.getUser_2().isLogged()){
            map.put("id", ba.getUser_2().getId());
            map.put("bidId",bidId);
            // With a null body Volley sends a GET to the URL that DataHandler.getBuildUrl builds
            // from the parameter map.
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon,
                    error);
            // 50 000 ms timeout and one retry. A backoff multiplier of 1.0 adds the current
            // timeout to itself, so the retry waits 100 000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            requen.add(request);
        }
    }

    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            mData = JSONManager.getMapForJson(jobj);
            // Any error code of -1 or above takes the list path; -3 and every other value only
            // show the server's message as a toast.
            if (JSONManager.getError(jobj) >= -1) {
                total_acount.setText(accoumt);
                try {
                    // Cleared before refilling so a repeated reply doesn't duplicate rows; the
                    // adapter is notified only when len > 0.
                    mLata.clear();
                    int len = jobj.getJSONArray("list").length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            // Each array element is turned back into a string and parsed by
                            // fastjson into a RepaymentNext.
                            repaymentNext = JSON.parseObject(jobj.getJSONArray("list").get(i)
                                    .toString(), RepaymentNext.class);
                            mLata.add(repaymentNext);
                        }
                        itemConfirmAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JSONManager.getError(jobj) == -3) {
                Toast.makeText(fa, JSONManager.getMsg(jobj),
                        Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(fa, JSONManager.getMsg(jobj),
                        Toast.LENGTH_SHORT).show();

            }


        }

    };
    private Response.ErrorListener error = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network and HTTP failures go to DataHandler.errorHandler with the activity context
            // fa.
            DataHandler.errorHandler(fa, error);
        }

    };

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.back_left:
                finish();
                break;
            default:
                break;
        }
    }
}
