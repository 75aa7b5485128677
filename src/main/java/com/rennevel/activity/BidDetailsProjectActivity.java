/*
 * Shows the borrower and vehicle profile for one loan project. onCreate tints the status bar,
 * inflates the layout, sets the "项目简介" title and binds the text views. init creates a Volley queue
 * for this activity and sends request "11" with borrowId from the intent extras and the current
 * user id. On success, initData1 copies fields from the response map into the text views and adds
 * one image view to the flow layout for each audit image path. Other results show a login dialog
 * or a toast, depending on the error code.
 */
package com.rennevel.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BidDetail;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.FlowLayout;
import com.rennevel.view.NonScrollGridview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidDetailsProjectActivity extends BaseActivity {

    private String TAG = "InvestDetailsActivity";
    private Context context;
    private RequestQueue requen;
    private boolean isInitOk = false;
    private TextView user_id;
    private TextView capital_uses;
    private TextView monthly_income;
    private TextView sex_person;
    private TextView location;
    private TextView job;
    private TextView success_count;
    private TextView repay_count;
    private TextView out_repay_count;
    private TextView car_brand;
    private TextView car_number;
    private TextView vin_number;
    private TextView car_what;
    private TextView mileage;
    private TextView buy_car_price;
    private TextView car_assess_price;
    private TextView borrow_money;
    private TextView phone_person;
    private TextView review_person;
    private TextView interview_person;
    private LinearLayout ll_add_mark;
    private LinearLayout ll_mark;
    private ImageView mark_iv;

    private FlowLayout flow_layout;
    private NonScrollGridview grid_view1;

    private BidDetail data;
    private Map<String, Object> mData;
    /**
     * An error code of -2 means the session expired, -1 means success and fills the screen, and
     * any other code shows the server message.
     */
    private Response.Listener<JSONObject> initListen = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            if (JSONManager.getError(jobj) == -2) {
                UIManager.getLoginDialog(BidDetailsProjectActivity.this, R.string.please_login_expired);
            } else if (JSONManager.getError(jobj) == -1) {
                initData1(jobj);
            } else {
                Toast.makeText(BidDetailsProjectActivity.this, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Object borrowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_blue02));
        }
        setContentView(R.layout.contents_of_project);
        TitleManager.setVisable(this, TitleManager.leftIds[0], 0, "项目简介", true);
        findViews();
    }

    /**
     * mark_iv is bound from the activity layout here. The images added in initData1 use a separate
     * mark_iv inside each inflated item.
     */
    @Override
    protected void findViews() {
        user_id = (TextView) findViewById(R.id.user_id);
        capital_uses = (TextView) findViewById(R.id.capital_uses);
        monthly_income = (TextView) findViewById(R.id.monthly_income);
        sex_person = (TextView) findViewById(R.id.sex_person);
        location = (TextView) findViewById(R.id.location);
        job = (TextView) findViewById(R.id.job);
        success_count = (TextView) findViewById(R.id.success_count);
        repay_count = (TextView) findViewById(R.id.repay_count);
        out_repay_count = (TextView) findViewById(R.id.out_repay_count);
        car_brand = (TextView) findViewById(R.id.car_brand);
        car_number = (TextView) findViewById(R.id.car_number);
        vin_number = (TextView) findViewById(R.id.vin_number);
        car_what = (TextView) findViewById(R.id.car_what);
        mileage = (TextView) findViewById(R.id.mileage);
        buy_car_price = (TextView) findViewById(R.id.buy_car_price);
        car_assess_price = (TextView) findViewById(R.id.car_assess_price);
        borrow_money = (TextView) findViewById(R.id.borrow_money);
        phone_person = (TextView) findViewById(R.id.phone_person);
        review_person = (TextView) findViewById(R.id.review_person);
        interview_person = (TextView) findViewById(R.id.interview_person);
        flow_layout = (FlowLayout) findViewById(R.id.flow_layout);
        mark_iv = (ImageView) findViewById(R.id.mark_iv);
    }

    @Override
    protected void init() {
        super.init();
        Bundle bundle = getIntent().getExtras();

        // Unlike the plan screen, this activity makes its own queue instead of using the
        // application's shared one.
        requen = Volley.newRequestQueue(this);

        setRequest();

    }

    public void setRequest() {
        Log.e("setRequest", "setRequest");
        Map<String, String> p = DataHandler.getParameters("11");
        Bundle bundle = getIntent().getExtras();
        borrowId = null;
        if (bundle != null) {
            borrowId = bundle.get("borrowId");
        }
        // If there are no extras, borrowId stays null and concatenation sends the text "null".
        p.put("borrowId", "" + borrowId);
        p.put("userId", "" + BaseApplication.getInstance().getUser_2().getId());
        JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(p), null, initListen,
                DataHandler.getEor(this));
        // Each attempt gets a 50-second timeout, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requen.add(request);
    }

    /**
     * Every field read here calls toString on the map value, so the response must contain each
     * key. A missing key throws NullPointerException, which stops the remaining text fields and
     * the image list from being filled.
     */
    protected void initData1(JSONObject jobj) {
        isInitOk = true;
        Log.e("initData1", "initData1");
        Log.i(TAG, jobj.toString());
        // Parses the same JSON twice: once into a typed BidDetail and once into a generic map,
        // which is what the views are filled from.
        data = JSON.parseObject(jobj.toString(), BidDetail.class);
        mData = JSONManager.getMapForJson(jobj);
        // Stores the string form of the lowercase "borrowid" value under "borrowId", so the map
        // holds both spellings.
        mData.put("borrowId", mData.get("borrowid").toString());

        user_id.setText(mData.get("realityName").toString());
        capital_uses.setText(mData.get("purpose").toString());
        monthly_income.setText(mData.get("income").toString() + "元");
        sex_person.setText(mData.get("sex").toString());
        location.setText(mData.get("local").toString());
        job.setText(mData.get("job").toString());
        success_count.setText(mData.get("borrowSuccessNum").toString() + "次");
        repay_count.setText(mData.get("repaymentNormalNum").toString() + "次");
        out_repay_count.setText(mData.get("overdueFrequency").toString() + "次");
        car_brand.setText(mData.get("brand").toString());
        car_number.setText(mData.get("carNum").toString());
        vin_number.setText(mData.get("VIN").toString());
        car_what.setText(mData.get("style").toString());
        mileage.setText(mData.get("Mileage").toString());
        buy_car_price.setText(mData.get("price").toString());
        car_assess_price.setText(mData.get("Valuation").toString());
        // The amount is shown in units of ten thousand. "150000" becomes 15.0 and displays as
        // "15.0万", because concatenating a double always prints at least one decimal place. A
        // value that is not numeric throws NumberFormatException.
        String num1 = mData.get("borrowAmount").toString();
        double num4 = Double.valueOf(num1) / 10000;
        borrow_money.setText(num4 + "万");
        phone_person.setText(mData.get("phoneCheck").toString());
        review_person.setText(mData.get("appraiser").toString());
        interview_person.setText(mData.get("faceCheck").toString());

        ArrayList<String> list = new ArrayList<String>();
        JSONArray jsonArray;
        try {
            // The list value is turned back into text and re-parsed as a JSON array. If that text
            // is not a valid array, the catch below skips all images, but the text fields set
            // above stay filled.
            jsonArray = new JSONArray(mData.get("dataAuditImgList").toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
            if (list == null) {

            } else {
                for (int i = 0; i < list.size(); i++) {
                    // Each path gets its own inflated car_picture_mark item. Items are appended
                    // and never cleared, so a second successful response would add the images
                    // again.
                    View view = View.inflate(this, R.layout.car_picture_mark, null);
                    ImageView mark_iv = (ImageView) view.findViewById(R.id.mark_iv);
                    // Paths are relative, so DataHandler.DOMAIN is prefixed to build the URL.
                    // Universal Image Loader fetches each image asynchronously into its item.
                    ImageLoader.getInstance().displayImage(DataHandler.DOMAIN + list.get(i).toString(), mark_iv,
                            ImageManager.getNewsHeadOptions());
                    flow_layout.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
