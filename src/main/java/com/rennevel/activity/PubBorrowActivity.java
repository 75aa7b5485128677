/*
 * Builds the screen where a user publishes a loan request for one product. On launch it fetches
 * the product's allowed options, filling the placeholder-led spinner lists and hint texts once the
 * reply arrives. Every spinner list starts with a "请选择" placeholder, so a selected position p maps
 * to index p-1 in the matching list of `release`. Picking a term unit refills the term spinner and
 * constrains the repayment spinner, and tapping the interest field gives a local interest
 * estimate. A picked photo is uploaded first, and the returned server filename is later sent with
 * the validated publish request, which opens the success screen.
 */
package com.rennevel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.R;
import com.rennevel.adapter.CusSpinAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.BorrowPurpose;
import com.rennevel.entity.ReleaseBorrow;
import com.rennevel.entity.Repayment;
import com.rennevel.manager.ImageManager;
import com.rennevel.manager.MediaManager;
import com.rennevel.manager.TitleManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubBorrowActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * One Volley queue, shared by the options request in onCreate and the publish request in
     * publishBorrow.
     */
    private RequestQueue requen;
    /**
     * Product options parsed from the first response; null until baseHandler runs, so the
     * term-unit listener checks it before touching the lists.
     */
    private ReleaseBorrow release;
    private TextView interest;
    private TextView portion;

    /**
     * Backing lists of the spinner adapters; each keeps "请选择" at index 0, and updateView appends
     * the server values after it.
     */
    private List<String> list_limit_unit;
    private List<String> list_usage;
    private List<String> list_boro_limit;
    private List<String> list_full_limit;
    private List<String> list_repayway;

    /**
     * Repayment name compared against the server's repayment names to detect whether one-off
     * repayment is offered.
     */
    private final String ONEOFF = "一次性还款";

    /**
     * Set in updateView when ONEOFF appears among the usable repayment ways; only then does a
     * day-based term force that repayment way.
     */
    private boolean oneOffPay = false;
    /*
     * 借款金额
     */
    private EditText loanAmount;
    /*
     * 平均标金
     */
    private EditText avgAmount;

    /**
     * Action sheet created by the tv_upload click; the action_take and action_pick branches
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * Server-side filename returned by a successful upload; publishBorrow requires it when the
     * product has loanImageType 0.
     */
    private String imagePar;

    /**
     * Local path of the picked photo, kept so the preview can be decoded from disk after the
     * upload succeeds.
     */
    private String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_borrow);
        super.onCreate(savedInstanceState);
        TitleManager.showTitle(this, null, R.string.tv_pub_borrow, true, 0,
                R.string.tv_back, 0);

        requen = Volley.newRequestQueue(this);
        // The request carries the productId from the launching intent; the `+ ""` turns a missing
        // extra into the text "null". The reply is handled by baseHandler.
        Map<String, String> mp = DataHandler.getNewParameters("20");
        mp.put("productId", getIntent().getStringExtra("productId") + "");
        DataHandler.sendTrueRequest(requen, mp, this, baseHandler, false);

        /* begin initView */
        initView();
    }

    /*
     * 初始化用户界面
     */
    void initView() {
        // Usage, full-term and repayment lists hold only the placeholder here; updateView fills
        // them after the options arrive.
        Spinner sp_use = (Spinner) findViewById(R.id.spi_use);
        list_usage = new ArrayList<String>();
        list_usage.add("请选择");
        sp_use.setAdapter(new CusSpinAdapter(this, list_usage));

        Spinner sp_limit_unit = (Spinner) findViewById(R.id.limit_unit);
        // Positions 1, 2 and 3 (year, month, day) are relied on by the term-unit listener, the
        // interest estimate and the periodUnit sent on publish.
        list_limit_unit = new ArrayList<String>();
        list_limit_unit.add("请选择");
        list_limit_unit.add("年");
        list_limit_unit.add("月");
        list_limit_unit.add("日");
        sp_limit_unit.setAdapter(new CusSpinAdapter(this, list_limit_unit));

        /* 还款方式 */
        final Spinner repay = (Spinner) findViewById(R.id.spi_repay);
        list_repayway = new ArrayList<String>();
        list_repayway.add("请选择");
        repay.setAdapter(new CusSpinAdapter(this, list_repayway));

        final Spinner sp_boro_limit = (Spinner) findViewById(R.id.boro_limit);
        list_boro_limit = new ArrayList<String>();
        list_boro_limit.add("请选择");
        final CusSpinAdapter adapter = new CusSpinAdapter(this, list_boro_limit);
        sp_boro_limit.setAdapter(adapter);

        sp_limit_unit
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    // With no unit chosen, repayment is reset and locked. Otherwise it is unlocked
                    // and the term spinner is rebuilt from the product's year, month or day terms.
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int position, long id) {
                        if (position == 0) {
                            repay.setSelection(0);
                            repay.setEnabled(false);
                        } else {
                            repay.setEnabled(true);
                        }

                        if (release != null) {

                            // Day terms (position 3) select the one-off repayment way and lock the
                            // spinner. Year or month terms reset repayment to the placeholder
                            // without animating, because the earlier choice may no longer fit.
                            if (oneOffPay) {/*
                                             * 如果开放一次性还款
                                             */
                                /* 以日为单位的借款期限必选一次性还款方式 */
                                if (position < 3) {
                                    repay.setSelection(0, false);
                                } else {
                                    repay.setSelection(
                                            list_repayway.indexOf(ONEOFF),
                                            true);
                                    repay.setEnabled(false);
                                }
                            }

                            release.getPeriodDayArray();
                            // The placeholder is re-added after clearing so index 0 stays "请选择"
                            // and term position p still maps to entry p-1.
                            list_boro_limit.clear();
                            list_boro_limit.add("请选择");

                            if (position == 1) {
                                // 年
                                list_boro_limit.addAll(release
                                        .getPeriodYearArray());
                            } else if (position == 2) {
                                // 月
                                list_boro_limit.addAll(release
                                        .getPeriodMonthArray());
                            } else if (position == 3) {
                                list_boro_limit.addAll(release
                                        .getPeriodDayArray());
                            }

                            // Only the term adapter changes here; the repayment adapter's data is
                            // untouched, only its selection.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        Spinner sp_full_limit = (Spinner) findViewById(R.id.full_limit);
        list_full_limit = new ArrayList<String>();
        list_full_limit.add("请选择");
        sp_full_limit.setAdapter(new CusSpinAdapter(this, list_full_limit));

        // Both buttons route to onClick, which also handles the pay_rate field and the action
        // sheet's take/pick items.
        findViewById(R.id.tv_upload).setOnClickListener(this);
        findViewById(R.id.pub_borrow_bt).setOnClickListener(this);

        // Both radio groups share onCheckedChanged, which tells them apart by group id.
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_zb);
        rg.setOnCheckedChangeListener(this);

        RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg_bonus);
        rg1.setOnCheckedChangeListener(this);

        interest = (TextView) findViewById(R.id.pay_rate);
        interest.setOnClickListener(this);

        portion = (TextView) findViewById(R.id.portion);

        loanAmount = (EditText) findViewById(R.id.borrow_num);
        avgAmount = (EditText) findViewById(R.id.zhaobiao2);

        // One watcher serves both fields because the share count depends on both values.
        loanAmount.addTextChangedListener(watchAmount);
        avgAmount.addTextChangedListener(watchAmount);
    }

    /**
     * Appends the server options after each placeholder, then notifies three adapters. The term
     * adapter is left alone because the term-unit listener fills it. Nothing clears the lists
     * first, so the method relies on being called once per response.
     */
    private void updateView() {
        if (release != null) {

            for (BorrowPurpose bop : release.getPurpose()) {
                list_usage.add(bop.getName());
            }

            for (String s : release.getTenderTimeArray()) {
                list_full_limit.add(s + "天");
            }

            // Order follows release.getRepayWay(), which baseHandler has already filtered, so
            // repayment position p matches getRepayWay().get(p-1) in onClick and publishBorrow.
            for (Repayment repayment : release.getRepayWay()) {
                list_repayway.add(repayment.getName());
                if (ONEOFF.equals(repayment.getName())) {
                    oneOffPay = true;
                }
            }

            Spinner sp = (Spinner) findViewById(R.id.spi_use);
            CusSpinAdapter adapter = (CusSpinAdapter) sp.getAdapter();
            adapter.notifyDataSetChanged();

            sp = (Spinner) findViewById(R.id.full_limit);
            adapter = (CusSpinAdapter) sp.getAdapter();
            adapter.notifyDataSetChanged();

            sp = (Spinner) findViewById(R.id.spi_repay);
            adapter = (CusSpinAdapter) sp.getAdapter();
            adapter.notifyDataSetChanged();

            TextView tv = (TextView) findViewById(R.id.jkbcf);
            // Limits from the server are formatted into HTML string resources, so markup in those
            // resources is rendered.
            tv.setText(Html.fromHtml(String.format(
                    getString(R.string.jkbcf), release.getMaxCopies())));
            tv = (TextView) findViewById(R.id.rate_range);
            tv.setText(Html.fromHtml(String.format(
                    getString(R.string.rate_range),
                    release.getMinInterestRate(),
                    release.getMaxInterestRate())));
            tv = (TextView) findViewById(R.id.zdje);
            tv.setText(Html.fromHtml(String.format(
                    getString(R.string.zdbsy), release.getMinInvestAmount())));

            // Type 0 means the user must upload an image (publishBorrow then demands imagePar).
            // Any other type shows the product's own image instead.
            if (release.getLoanImageType() == 0) {
                findViewById(R.id.upload_bn_wrapper).setVisibility(
                        View.VISIBLE);
            } else { //show image
                ImageView mage = (ImageView) findViewById(R.id.img_head);
                ImageManager.getInstance().displayImage(
                        Utils.getImageUrl(release.getLoanImageFilename()), mage,
                        ImageManager.getViewsHeadOptions());
            }
        }
    }

    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject response = (JSONObject) msg.obj;
            // The whole reply is mapped onto ReleaseBorrow with fastjson.
            release = JSON
                    .parseObject(response.toString(), ReleaseBorrow.class);

            /*  移除不使用的还款方式  */
            List<Repayment> list = release.getRepayWay();
            // Repayment ways flagged as unused are removed before updateView builds the spinner,
            // so spinner indexes and the list stay aligned.
            if(list != null && list.size() > 0)
            {
                ListIterator<Repayment> litor = list.listIterator();
                while(litor.hasNext())
                {
                    Repayment r = litor.next();
                    if(!r.getIsUse())
                    {
                        litor.remove();
                    }
                }
            }
            updateView();
        }
    };

    /**
     * Shows how many equal shares the loan splits into when the average bid amount is used.
     */
    private TextWatcher watchAmount = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String s1 = loanAmount.getText().toString();
            String s2 = avgAmount.getText().toString();

            Spanned res = Html.fromHtml("");
            // Text appears only when both fields are filled and the divider is positive; otherwise
            // the label is cleared. Example: 9000 / 300 shows 30 shares, while 10000 / 300 leaves
            // remainder 100 and shows the fraction warning.
            if (s1.length() > 0 && s2.length() > 0) {
                long sum = Long.parseLong(s1);
                long divider = Long.parseLong(s2);

                if (divider > 0) {
                    if (sum % divider > 0) {
                        res = Html.fromHtml("<font color=\"red\">份数不能为小数</font>");
                    } else {
                        res = Html.fromHtml("合计<font color=\"red\">" + sum
                                / divider + "</font>份");
                    }
                }
            }

            portion.setText(res);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_borrow_bt:
                /* 发布借款 */
                publishBorrow();
            // Estimates interest only when amount, annual rate, term and repayment way are all
            // set; otherwise the shown value is left unchanged.
            case R.id.pay_rate:

                TextView tvNum = (TextView) findViewById(R.id.borrow_num);
                TextView tvApr = (TextView) findViewById(R.id.year_interest);
                if (TextUtils.isEmpty(tvNum.getText())
                        || TextUtils.isEmpty(tvApr.getText())) {
                    break;
                }

                Spinner spUnit = (Spinner) findViewById(R.id.limit_unit);
                Spinner spLimit = (Spinner) findViewById(R.id.boro_limit);
                Spinner spType = (Spinner) findViewById(R.id.spi_repay);
                if (spLimit.getSelectedItemPosition() == 0
                        || spType.getSelectedItemPosition() == 0) {
                    break;
                }

                /* 利息计算 */
                double apr = Double.parseDouble(tvApr.getText().toString());
                /*  借款月利率 */
                double monthApr = apr/12/100;
                int period = 0;
                // Number of monthly instalments used by the amortizing formula below; day terms
                // count as a single period.
                int rperiod = 0; //以月为单位
                double total = 0.00;
                long amount = Long.parseLong(tvNum.getText().toString());

                period = Integer.parseInt(spLimit.getSelectedItem().toString());

                // Unit position minus 2 gives -1 for years, 0 for months and 1 for days. Simple
                // interest on 12000 at 12%: 1 year gives 1440, 3 months give 360, and 30 days give
                // 12/360/100*30*12000 = 120.
                switch (spUnit.getSelectedItemPosition() - 2) {
                    case -1: //year
                        total = (apr / 100.0)*period*amount;
                        rperiod = period*12;
                        break;
                    case 0: //month
                        total = (apr/12/100.0)*period*amount;
                        rperiod = period;
                        break;
                    case 1: //day
                        total = (apr/360/100.0)*period*amount;
                        rperiod = 1;
                        break;
                }

                // Repayment id 1 replaces the simple interest with the equal-instalment total. Any
                // other id keeps the value from the unit switch.
                switch (release.getRepayWay().get(spType.getSelectedItemPosition()-1).getId()) {
                    case 1://按月等额本息还款
                        // Standard annuity payment. Example: 12000 at monthApr 0.01 over 12 months
                        // gives 1.01^12 ≈ 1.1268, so the payment is ≈ 1066.19, and total interest
                        // is 1066.19*12 - 12000 ≈ 794.2.
                        double monthSum = amount * monthApr * Math.pow(1+monthApr,rperiod) / (Math.pow(1+monthApr,rperiod) - 1);
                        total = monthSum * rperiod - amount;
                        break;
                }
                // Groups thousands and keeps at most two decimals, e.g. 12345.678 shows as
                // 12,345.68.
                DecimalFormat df = new DecimalFormat("###,###,###.##");
                interest.setText( df.format(total));
                break;

            case R.id.tv_upload:
                // The sheet's take/pick items come back to onClick through the action_take and
                // action_pick ids.
                View view = View.inflate(this, R.layout.layout_actionsheet, null);
                dialog = UIManager.getActionSheet(this, view);
                dialog.show();
                break;
            case R.id.action_take:
                MediaManager.getPhotoFromCamera(this);
                dialog.dismiss();
                break;
            case R.id.action_pick:
                MediaManager.getPhotoFromAlbum(this);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Checks each field in form order, stopping at the first missing one with a toast; the request
     * is sent only after all checks pass. List-backed values use spinner position minus one to
     * index the server lists in `release`.
     */
    private void publishBorrow() {
        Spinner sp = (Spinner) findViewById(R.id.spi_use);
        int pos = sp.getSelectedItemPosition();
        if (pos == 0) {
            ToastManager.showShort(this, "请选择借款用途");
        } else {
            Map<String, String> mp = DataHandler.getNewParameters("21");
            mp.put("productId", getIntent().getStringExtra("productId"));

            BaseApplication app = (BaseApplication) getApplication();
            mp.put("userId", app.getUser_2().getId() + "");
            mp.put("purposeId", release.getPurpose().get(pos - 1).getId() + "");

            EditText tv = (EditText) findViewById(R.id.borrow_title);
            if (TextUtils.isEmpty(tv.getText())
                    || tv.getText().toString().trim().equals("")) {
                ToastManager.showShort(this, "借款标题不能为空");
            } else {
                final String borrowTitle = tv.getText().toString();
                mp.put("title", borrowTitle);

                EditText tv1 = (EditText) findViewById(R.id.borrow_num);
                if (TextUtils.isEmpty(tv1.getText())) {
                    ToastManager.showShort(this, "借款金额不能为空");
                } else {
                    final String borrowAmount = tv1.getText().toString();
                    mp.put("amount", borrowAmount);

                    Spinner sp1 = (Spinner) findViewById(R.id.boro_limit);
                    if (sp1.getSelectedItemPosition() == 0) {
                        ToastManager.showShort(this, "请选择借款期限");
                    } else {
                        mp.put("period", sp1.getSelectedItem() + "");

                        Spinner sp2 = (Spinner) findViewById(R.id.limit_unit);
                        // Same unit mapping as the estimate: -1 year, 0 month, 1 day.
                        mp.put("periodUnit",
                                (sp2.getSelectedItemPosition() - 2) + "");

                        Spinner sp3 = (Spinner) findViewById(R.id.spi_repay);
                        if (sp3.getSelectedItemPosition() == 0) {
                            ToastManager.showShort(this, "请选择还款方式");
                        } else {
                            mp.put(
                                    "repaymentTypeId",
                                    release.getRepayWay()
                                            .get(sp3.getSelectedItemPosition() - 1).getId()
                                            + "");

                            // The bid mode decides which amount is sent: "1" with minInvestAmount
                            // or "2" with averageInvestAmount. No mode checked stops the publish.
                            RadioGroup rg = (RadioGroup) findViewById(R.id.rg_zb);
                            switch (rg.getCheckedRadioButtonId()) {
                                case -1:
                                    ToastManager.showShort(this, "请设置招标金额");
                                    return;
                                case R.id.rb11:
                                    tv1 = (EditText) findViewById(R.id.zhaobiao1);
                                    if (TextUtils.isEmpty(tv1.getText())) {
                                        ToastManager.showShort(this, "最低投标金额不能为空");
                                        return;
                                    }
                                    mp.put("repaymentId", "1");
                                    mp.put("minInvestAmount", tv1.getText()
                                            .toString());
                                    break;
                                case R.id.rb12:
                                    tv1 = (EditText) findViewById(R.id.zhaobiao2);
                                    if (TextUtils.isEmpty(tv1.getText())) {
                                        ToastManager.showShort(this, "平均招标金额不能为空");
                                        return;
                                    }
                                    mp.put("repaymentId", "2");
                                    mp.put("averageInvestAmount", tv1.getText()
                                            .toString());
                                    break;
                            }

                            sp = (Spinner) findViewById(R.id.full_limit);
                            pos = sp.getSelectedItemPosition();
                            if (pos == 0) {
                                ToastManager.showShort(this, "请选择满标期限");
                            } else {
                                // The full-term spinner shows "N天", so the raw value comes from
                                // getTenderTimeArray rather than from the spinner text.
                                mp.put("investPeriod", release.getTenderTimeArray().get(pos - 1) + "");

                                EditText tv2 = (EditText) findViewById(R.id.year_interest);
                                if (TextUtils.isEmpty(tv2.getText())) {
                                    ToastManager.showShort(this, "年利率不能为空");
                                } else {
                                    mp.put("apr", tv2.getText().toString());
                                    // Only products requiring an upload check imagePar, which is
                                    // set after a successful upload in the upload handler.
                                    if(release.getLoanImageType() == 0) {
                                        if (TextUtils.isEmpty(imagePar)) {
                                            ToastManager.showShort(this, "请上传借款图片");
                                            return;
                                        } else {
                                            mp.put("imageFilename", imagePar);
                                        }
                                    }

                                    EditText tv3 = (EditText) findViewById(R.id.et_borrow_detail);
                                    if (TextUtils.isEmpty(tv3.getText())) {
                                        ToastManager.showShort(this, "借款详情不能为空");
                                    } else {
                                        mp.put("description",tv3.getText().toString());
                                        RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg_bonus);
                                        // pos is reused here as the bonus type sent below: 0 none,
                                        // 1 fixed bonus (bonus field), 2 scale (awardScale field).
                                        switch (rg1.getCheckedRadioButtonId()) {
                                            case -1:
                                                ToastManager.showShort(this, "请选择投标奖励");
                                                return;
                                            case R.id.tbjl_1:
                                                pos = 0;
                                                break;
                                            case R.id.tbjl_2:
                                                pos = 1;
                                                tv2 = (EditText) findViewById(R.id.et_bonus);
                                                if (TextUtils.isEmpty(tv2.getText())) {
                                                    ToastManager.showShort(this, "固定奖励不能为空");
                                                    return;
                                                } else {
                                                    mp.put("bonus", tv2.getText().toString());
                                                }
                                                break;
                                            case R.id.tbjl_3:
                                                pos = 2;
                                                tv2 = (EditText) findViewById(R.id.et_scale);
                                                if (TextUtils.isEmpty(tv2.getText())) {
                                                    ToastManager.showShort(this, "奖励不能为空");
                                                    return;
                                                } else {
                                                    mp.put("awardScale", tv2.getText().toString());
                                                }
                                                break;
                                        }

                                        mp.put("bonusType", pos + "");
                                        // On reply, lists the required audit items as "1.name
                                        // 2.name ", then opens the success screen with bid number,
                                        // title and amount, and closes this screen.
                                        DataHandler.sendTrueRequest(requen, mp, this, new Handler() {
                                                public void handleMessage(Message msg) {
                                                    JSONObject job = (JSONObject) msg.obj;
                                                    Intent it = new Intent(
                                                            PubBorrowActivity.this,
                                                            PubSuccessActivity.class);
                                                    StringBuilder sb = new StringBuilder("");
                                                    try {
                                                        JSONArray jary = job
                                                                .getJSONArray("requiredAuditItem");
                                                        JSONObject temp;
                                                        for (int i = 0; i < jary.length(); i++) {
                                                            temp = jary.getJSONObject(i);
                                                            sb.append(i + 1 + ".");
                                                            sb.append(temp.getJSONObject("auditItem").getString("name"));
                                                            sb.append(" ");
                                                        }
                                                        it.putExtra("bidNo",
                                                                job.getString("bidNo"));
                                                    } catch (JSONException e) {
                                                        it.putExtra("bidNo", "----");
                                                        e.printStackTrace();
                                                    }
                                                    it.putExtra("auditItem", sb.toString());
                                                    it.putExtra("title", borrowTitle);
                                                    it.putExtra("amount", borrowAmount);
                                                    startActivity(it);
                                                    finish();
                                                }
                                            },true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the picked photo from MediaManager.onActivityResult; what 3 carries the local file
     * path, which is uploaded with results going to `upload`.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                image = (String) msg.obj;
                BaseApplication application = (BaseApplication) getApplication();
                DataHandler.sendUploadRequest(PubBorrowActivity.this, false, upload, image,
                        "1", "");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MediaManager.onActivityResult(this, handler, requestCode, resultCode, data);
    }

    /**
     * Status 200 shows the local file as a preview and stores the server filename for publishing.
     * Every result, success or not, shows msg.obj as a toast.
     */
    private Handler upload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                ImageView iv = (ImageView) findViewById(R.id.img_head);
                Bitmap bp = BitmapFactory.decodeFile(image);
                iv.setImageBitmap(bp);
                imagePar = msg.getData().getString("filename");
            }
            ToastManager.showShort(PubBorrowActivity.this, msg.obj.toString());
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Enables the amount field of the checked bid mode and disables and clears the other one,
        // so only one amount can be filled.
        if (group.getId() == R.id.rg_zb) {
            findViewById(
                    checkedId == R.id.rb11 ? R.id.zhaobiao1 : R.id.zhaobiao2)
                    .setEnabled(true);

            TextView v = (TextView) findViewById(checkedId == R.id.rb12 ? R.id.zhaobiao1
                    : R.id.zhaobiao2);
            v.setEnabled(false);
            v.setText("");
        } else if (group.getId() == R.id.rg_bonus) {
            // Each bonus field is enabled only for its own option, and both are cleared on every
            // change so a value from a previous option is not sent.
            TextView v = (TextView) findViewById(R.id.et_bonus);
            v.setEnabled(checkedId == R.id.tbjl_2);
            v.setText("");

            v = (TextView) findViewById(R.id.et_scale);
            v.setEnabled(checkedId == R.id.tbjl_3);
            v.setText("");
        }
    }
}
