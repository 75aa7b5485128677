/*
 * Shows the detail screen for one investment plan as two fragments stacked in a DragLayout.
 * onCreate tints the status bar on API 21 and later, inflates the layout and wires the back arrow
 * and the calculator icon. When init runs, it sends request "181" with the plan id from the intent
 * extras and the current user id on the application's shared Volley queue. A successful response
 * builds the front and tail fragments from the raw JSON string and sets the title from the period
 * and title fields. dispatchTouchEvent hides the soft keyboard when a press lands outside the
 * focused EditText.
 */
package com.rennevel.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidDetail;
import com.rennevel.fragment.InvestPalnTailFragment;
import com.rennevel.fragment.InvestPlanFrontFragment;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.DragLayout;

import java.util.Map;

import org.json.JSONObject;

public class BidDetailsPlanActivity extends BaseActivity implements View.OnClickListener {

    private RequestQueue requen;

    /**
     * The server's error field picks the branch: -2 means the session expired and shows the login
     * dialog, -1 means success, and any other value shows the server message as a toast.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(BidDetailsPlanActivity.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                // The fragments are added before the title is read, so if a missing title or
                // period field throws here, the page content is still shown.
                initData(jobj);
                data = JSON.parseObject(jobj.toString(), BidDetail.class);
                mData = JSONManager.getMapForJson(jobj);
                // A period of "1" gets the fixed novice title. Otherwise a title longer than two
                // characters keeps only its first character, so "ABCD" gives "e计划A", while "AB"
                // stays whole as "e计划AB".
                if (mData.get("period").toString().equals("1")) {
                    top_title_tv.setText("新手e计划");
                } else {
                    top_title_tv.setText(mData.get("title").toString().length() > 2 ? "e计划"
                            + mData.get("title").toString().substring(0, 1) : "e计划" + mData.get("title").toString());
                }
            } else {
                Toast.makeText(BidDetailsPlanActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    JSONObject jobj;
    private BidDetail data;
    private ImageView left_arrow;
    private TextView top_title_tv;
    private ImageView counter_icon;

    private DragLayout dragLayout;
    private InvestPlanFrontFragment fragmentFront;
    private InvestPalnTailFragment fragmentTail;
    private Map<String, Object> mData;
    private String bidId;
    private Object planBidId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }
        setContentView(R.layout.bid_details_plan_activity);
        left_arrow = (ImageView) findViewById(R.id.left_arrow);
        top_title_tv = (TextView) findViewById(R.id.top_title_tv);
        counter_icon = (ImageView) findViewById(R.id.counter_icon);
        left_arrow.setOnClickListener(this);
        counter_icon.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        requen = BaseApplication.getInstance().getRequestQueue();
        setRequest();
    }

    public void setRequest() {
        Map<String, String> p = DataHandler.getParameters("181");
        Bundle bundle = getIntent().getExtras();
        // The field is reset on every call, so a request never reuses the id from an earlier
        // intent.
        planBidId = null;
        if (bundle != null) {
            planBidId = bundle.get("planBidId");
        }
        // The cast throws ClassCastException if the extra is not a String. With no extras both ids
        // are null, and string concatenation sends the literal text "null" as planBidId.
        bidId = (String) planBidId;
        p.put("planBidId", "" + planBidId);
        p.put("id", "" + BaseApplication.getInstance().getUser_2().getId());
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen,
                DataHandler.getEor(this));
        // Gives each attempt a 50-second timeout and keeps Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    protected void initData(JSONObject jobj) {
        initView(jobj.toString(),bidId);
    }

    /**
     * The response can arrive after the activity is gone, and committing a fragment transaction
     * then would fail, so nothing is built in that case. isDestroyed needs API 17, which is why
     * the method carries the TargetApi annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView(String jobj,String bidId) {
        if (!isDestroyed()) {
            // Both fragments get the same JSON string and bid id, so each one parses its own part
            // of the response.
            fragmentFront = fragmentFront.newInstance(jobj,bidId);
            fragmentTail = fragmentTail.newInstance(jobj,bidId);
            getSupportFragmentManager().beginTransaction().add(R.id.first, fragmentFront).add(R.id.second, fragmentTail)
                    .commit();
            DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
                @Override
                public void onDragNext() {
                    Bundle bundle = new Bundle();
                }
            };
            dragLayout = (DragLayout) findViewById(R.id.draglayout);
            // Registers a callback that DragLayout invokes when the user drags through to the next
            // page.
            dragLayout.setNextPageListener(nextIntf);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_arrow:
            finish();
            break;
        case R.id.counter_icon:
            Intent intent = new Intent(BidDetailsPlanActivity.this, CalcRateActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press first hides the keyboard if needed and then takes the normal dispatch path.
        // Every other action skips the check and goes straight to the window.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch point lies outside its on-screen box.
     * For example, an EditText at (100,200) that is 300x50 covers x from 100 to 400 and y from 200
     * to 250. A touch at (50,220) returns true, and so does a touch exactly on an edge, because
     * the bounds checks are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {

        if ((v != null) && (v instanceof EditText)) {

            int l, r, t, b;
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            l = leftTop[0];
            t = leftTop[1];
            b = t + v.getHeight();
            r = l + v.getWidth();

            if (event.getX() > l
                    && event.getX() < r && event.getY() > t && event.getY() < b) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
