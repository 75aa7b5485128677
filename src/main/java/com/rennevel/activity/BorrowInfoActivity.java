/*
 * Shows a borrow product and controls the top-right "publish borrow" action. onCreate sends a
 * request with the product id from the intent and the current user id, and the handler receives
 * the reply string. It parses the string with fastjson into BorrowProductDetails and replaces each
 * material entry, a JSON string, with its audit item name. It then enables the description link
 * and the top-right button and fills the views. The button stays disabled until then, because its
 * listener reads borrow, which is null before the reply.
 */
package com.rennevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BorrowProductDetails;
import com.rennevel.manager.L;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.UIManager;
import com.rennevel.view.ExpandableTextView;

import java.text.DecimalFormat;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowInfoActivity extends BaseActivity implements OnClickListener {

    private LinearLayout ll;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                final String info = msg.obj.toString();
                borrow = JSON.parseObject(msg.obj.toString(), BorrowProductDetails.class);
                L.d(borrow.isLogin() + " hah login");
                // Each entry holds a JSON string with auditItem.name; ListIterator.set replaces it
                // in place so fill prints names, and a JSONException here skips the rest, leaving
                // the link and button disabled.
                ListIterator<String> it = borrow.getOptReviewMaterial().listIterator();
                while (it.hasNext()) {
                    JSONObject jObj = new JSONObject(it.next());
                    it.set(jObj.getJSONObject("auditItem").getString("name"));
                }
                it = borrow.getReviewMaterial().listIterator();
                while (it.hasNext()) {
                    JSONObject jObj = new JSONObject(it.next());
                    it.set(jObj.getJSONObject("auditItem").getString("name"));
                }

                TextView desc = (TextView) findViewById(R.id.cpms);
                desc.setEnabled(true);
                desc.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(BorrowInfoActivity.this, ProductDescripActivity.class);
                        // Concatenating with "" turns a missing "id" extra into the text "null".
                        it.putExtra("productId", "" + getIntent().getStringExtra("id"));
                        // The description screen gets the raw reply string, not the parsed object.
                        it.putExtra("info", info);
                        startActivity(it);
                    }
                });
                ll.setEnabled(true);
                fill(borrow);
            } catch (JSONException e) {
            }
        }
    };
    private BorrowProductDetails borrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_borrow_info);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, getIntent().getStringExtra("title"), true, 0, R.string.tv_back, R.string.publish_borrow);

        initView();

        Map<String, String> par = DataHandler.getNewParameters("19");
        par.put("productId", "" + getIntent().getStringExtra("id"));
        BaseApplication ba = ((BaseApplication) getApplication());
        par.put("id", "" + ba.getUser_2().getId());
        RequestQueue requen = Volley.newRequestQueue(this);
        DataHandler.sendTrueRequest(requen, par, this, handler, false);
    }

    void initView() {

        ((TextView) findViewById(R.id.sqtj).findViewById(
                R.id.expandable_title)).setText(getString(R.string.tv_borrow_tiaojian));
        ((TextView) findViewById(R.id.hklc).findViewById(R.id.expandable_title)).setText(getString(R.string.tv_borrow_liucheng));
        ExpandableTextView expTv2 = (ExpandableTextView) findViewById(R.id.sqtj)
                .findViewById(R.id.expand_text_view);

        ExpandableTextView expTv3 = (ExpandableTextView) findViewById(R.id.hklc)
                .findViewById(R.id.expand_text_view);
        expTv2.setText("……");
        // The repay steps from the string array are joined with a tab after each, including the
        // last.
        String[] strs = getResources().getStringArray(R.array.repay);
        StringBuilder sb = new StringBuilder();
        for (String s : strs) {
            sb.append(s + "\t");
        }
        expTv3.setText(sb.toString());

        ll = (LinearLayout) findViewById(R.id.top_right_ll);
        // Disabled until the handler has parsed a reply, since the listener needs borrow.
        ll.setEnabled(false);


        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                final BaseApplication application = (BaseApplication) getApplication();

                // Email verification is checked before base info, so a user missing both goes to
                // the email screen first; both of those branches close this screen, the login
                // branch does not.
                if (borrow.isLogin()) {
                    if (borrow.isEmailVerified()
                            && borrow.isAddBaseInfo()) {
                        Intent it = new Intent(BorrowInfoActivity.this, PubBorrowActivity.class);
                        it.putExtra("productId", "" + getIntent().getStringExtra("id"));
                        startActivity(it);

                    } else if (!borrow.isEmailVerified()) {

                        UIManager.switcher(BorrowInfoActivity.this, EnAbleUserActivity.class);
                        finish();
                    } else if (!borrow.isAddBaseInfo()) {
                        UIManager.switcher(BorrowInfoActivity.this, AccountInfoActivity.class);
                        finish();
                    }
                } else {
                    UIManager.switcher(BorrowInfoActivity.this, LoginActivity.class);
                }

            }

        });
    }

    @Override
    public void onClick(View v) {

    }

    private void fill(BorrowProductDetails borrow) {
        final DecimalFormat df = new DecimalFormat("############.########### ");

        ExpandableTextView expTv2 = (ExpandableTextView) findViewById(R.id.sqtj)
                .findViewById(R.id.expand_text_view);
        expTv2.setText(borrow.getApplyconditons());

        TextView range = (TextView) findViewById(R.id.amount_range);
        TextView review = (TextView) findViewById(R.id.review_range);
        TextView opt = (TextView) findViewById(R.id.opt_range);
        // The layout's own label text stays as a prefix, with the amount range appended in red
        // through Html.
        range.setText(Html.fromHtml(range.getText() + "<font color=\"red\">￥" + borrow.getLimitRange() + "元</font>"));
        String ss = "";
        // Builds a numbered list, e.g. names ["A","B"] give "1.A  2.B  ".
        for (int i = 0; i < borrow.getReviewMaterial().size(); i++) {
            ss += (i + 1) + "." + borrow.getReviewMaterial().get(i) + "  ";
        }
        // The view's current text is the prefix, so each call appends another list to what is
        // already shown.
        review.setText(Html.fromHtml(review.getText() + ss));
        ss = "";
        for (int i = 0; i < borrow.getOptReviewMaterial().size(); i++) {
            ss += (i + 1) + "." + borrow.getOptReviewMaterial().get(i) + "  ";
        }
        opt.setText(Html.fromHtml(opt.getText() + ss));
    }
}
