/*
 * Shows the logged-in user's current repayment and lets the user repay it at once. Loading is a
 * chain of requests. initData asks service 204 for a summary. succeedRespon either shows the empty
 * layout when amount is 0 or asks service 87 for the first page of bills. refreshListen keeps the
 * first bill's id in bidId and asks service 205 for its details, and handBidView fills the total,
 * the item list and the values the repayment popup shows. A click on confirm_btn_now sends bidId
 * to service 208, and handBid and handler then reset the screen and rerun the chain, which also
 * reruns whenever the fragment becomes visible again.
 */
package com.rennevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.rennevel.activity.HeYiJieOverdueActivity;
import com.rennevel.activity.WebViewActivityText01;
import com.rennevel.adapter.HeYiJieItemConfirmAdapter;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.rennevel.entity.HaoYiJieRefundBean;
import com.rennevel.entity.RepaymentNext;
import com.rennevel.manager.JSONManager;
import com.rennevel.popupwindow.RepaymentPopupwindow;
import com.rennevel.popupwindow.RepaymentSuccessPopuwindow;
import com.rennevel.webview.ContractWebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeYiJieReimbursementFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Formats with at least one integer digit and exactly two decimals and no grouping, so 5
     * becomes 5.00 and 1234.5 becomes 1234.50.
     */
    private DecimalFormat df = new DecimalFormat("##0.00");
    private TextView bid_class, account_num, account_total, advance_text, overdue_text, borrow_money_tv;
    private LinearLayout advance_ll, overdue_ll, record_ll, no_record_ll;
    private Button confirm_btn;
    private ListView list_view;
    /**
     * Backing list of the item adapter; the same instance is handed to the adapter in
     * onActivityCreated, so handBidView refills it in place and notifies the adapter instead of
     * replacing it.
     */
    public List<RepaymentNext> mLata;
    private HeYiJieItemConfirmAdapter itemConfirmAdapter;
    /**
     * Guards the first visible notification in setUserVisibleHint, because onActivityCreated
     * already loads the data once.
     */
    private boolean isFirst = true;
    /**
     * Written by both succeedRespon and handBidView, so it holds the map of whichever of those
     * responses arrived last.
     */
    private Map<String, Object> mData;//参数
    private RepaymentPopupwindow repaymentPopupwindow;
    private RepaymentSuccessPopuwindow successPopuwindow;
    private RequestQueue requen;
    private RepaymentNext repaymentNext;
    /**
     * repaymentType, total and bank are set only by a successful 205 reply in handBidView and are
     * passed to the repayment popup when confirm_btn is clicked; until then they are null.
     */
    private String repaymentType;
    private String total;
    private String bank;
    /**
     * Id of the first entry of the service 87 page, used as billId for both the 205 and 208
     * requests; it changes only when that page has at least one entry.
     */
    private String bidId;

    /*错误信息监听*/
    private Response.ErrorListener errListen = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Error listener of the service 87 request; the error goes to DataHandler.errorHandler
            // together with fa.
            DataHandler.errorHandler(fa, error);
        }
    };

    /*逾期刷新监听*/
    private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jobj) {

            // Any code other than -1 ends the chain here without a message, leaving the screen
            // unchanged.
            if (JSONManager.getError(jobj) == -1) {

                try {
                    // The bills sit in an array named page inside an object also named page; each
                    // element is turned back into text and mapped onto HaoYiJieRefundBean by
                    // fastjson.
                    JSONArray jArr = jobj.getJSONObject("page").getJSONArray("page");
                    List<HaoYiJieRefundBean> data = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        data.add(JSON.parseObject(jArr.get(i).toString(), HaoYiJieRefundBean.class));
                    }
                    // Only the first bill is followed up; an empty page stops the chain, so the
                    // summary and list keep their previous contents.
                    if (data.size() > 0) {

                        bidId = data.get(0).getId();
                        BaseApplication ba = (BaseApplication) fa.getApplication();
                        // Service 205 takes the user id and the chosen bill id; its reply arrives
                        // as a Message on handBidView rather than through a Volley listener.
                        Map<String, String> map = DataHandler.getNewParameters("205");
                        map.put("id", ba.getUser_2().getId());
                        map.put("billId", "" + bidId);
                        /*请求接口*/
                        DataHandler.sendTrueRequest(requen, map, getContext(), handBidView, true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /*主界面*/
    private Handler handBidView = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            mData = JSONManager.getMapForJson(js);
            try {
                // A reply without an error key throws JSONException, which the outer catch only
                // prints.
                if (js.getInt("error") == -1) {
                    try {
                        // If any of the three keys is absent, toString on null throws and the
                        // catch for Exception ends the handler before the list is touched.
                        account_total.setText(mData.get("repaymentAmountSum").toString());
                        // total carries the unit for the popup: a sum whose text is 1200.50 shows
                        // as 1200.50 in account_total and as 1200.50元 in the popup.
                        total = mData.get("repaymentAmountSum").toString() + "元";
                        bank = mData.get("bank").toString();
                        repaymentType = mData.get("repaymentType").toString();
                        // The list is emptied and the adapter told before parsing, so a parse
                        // failure below leaves no rows rather than stale ones.
                        mLata.clear();
                        itemConfirmAdapter.notifyDataSetChanged();
                        int len = js.getJSONArray("list").length();
                        // When the returned list is empty, the visibility of the record and
                        // no-record layouts is left as it was.
                        if (len > 0) {
                            for (int i = 0; i < len; i++) {
                                // Each row is parsed from its own array element; the last one
                                // parsed also stays in the repaymentNext field.
                                repaymentNext = JSON.parseObject(js.getJSONArray("list").get(i).toString(), RepaymentNext.class);
                                mLata.add(repaymentNext);
                            }
                            itemConfirmAdapter.notifyDataSetChanged();
                            // Only this line shows the record layout; succeedRespon, initData and
                            // handler are the places that hide it.
                            record_ll.setVisibility(View.VISIBLE);
                            no_record_ll.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jobj) {
            mData = JSONManager.getMapForJson(jobj);
            if (JSONManager.getError(jobj) == -1) {

                // amount is compared as text, so only the exact text 0 counts as nothing due; any
                // other text, 0.00 included, starts the service 87 request.
                if (mData.get("amount").toString().equals("0")) {
                    //说明没有待还款
                    record_ll.setVisibility(View.GONE);
                    no_record_ll.setVisibility(View.VISIBLE);
                } else {
                    //说明有待还款
                    /*逾期*/
                    Map<String, String> map1 = DataHandler.getNewParameters("87");
                    // Page 1 is asked for with isOverType and payType 1 and keyType 0, the same
                    // type pair advance_ll passes to HeYiJieOverdueActivity.
                    map1.put("id",""+BaseApplication.getInstance().getUser_2().getId());
                    map1.put("isOverType", "1");
                    map1.put("payType", "1");
                    map1.put("keyType", "0");
                    map1.put("currPage", "1");
                    JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map1), null, refreshListen, errListen);
                    // Volley waits 50000 ms per attempt, and the backoff multiplier of 1.0 keeps
                    // that timeout the same across the default number of retries.
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                    requen.add(request);
                }
            } else if (JSONManager.getError(jobj) == -3) {
                // -3 and every other code besides -1 are handled alike, by a toast of the server
                // message.
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fa, JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Error listener of the service 204 request in initData; it does the same as
            // errListen.
            DataHandler.errorHandler(fa, error);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, but the adapter, popups and request queue are created only in
        // onActivityCreated, so initData must not run before that.
        View view = inflater.inflate(R.layout.fragment_repayment, container, false);
        bid_class = (TextView) view.findViewById(R.id.bid_class);
        record_ll = (LinearLayout) view.findViewById(R.id.record_ll);
        borrow_money_tv = (TextView) view.findViewById(R.id.borrow_money_tv);
        account_num = (TextView) view.findViewById(R.id.account_num);
        advance_ll = (LinearLayout) view.findViewById(R.id.advance_ll);
        advance_text = (TextView) view.findViewById(R.id.advance_text);
        overdue_ll = (LinearLayout) view.findViewById(R.id.overdue_ll);
        overdue_text = (TextView) view.findViewById(R.id.overdue_text);
        bid_class = (TextView) view.findViewById(R.id.bid_class);
        no_record_ll = (LinearLayout) view.findViewById(R.id.no_record_ll);
        account_total = (TextView) view.findViewById(R.id.account_total);
        confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        advance_ll.setOnClickListener(this);
        overdue_ll.setOnClickListener(this);
        bid_class.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        // Created here so it already exists when onActivityCreated builds the adapter over it.
        mLata = new ArrayList<>();
        list_view = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both popups are constructed with this fragment; the ids confirm_btn_now, ll_all and
        // ll_pop handled in onClick are not among the views bound in onCreateView.
        repaymentPopupwindow = new RepaymentPopupwindow(getContext(), this);
        successPopuwindow = new RepaymentSuccessPopuwindow(getContext(), this);
        requen = BaseApplication.getInstance().getRequestQueue();
        /*取消分割线*/
        list_view.setDividerHeight(0);
        itemConfirmAdapter = new HeYiJieItemConfirmAdapter(getActivity(), mLata);
        list_view.setAdapter(itemConfirmAdapter);
        // First load of the chain; this is why setUserVisibleHint skips its first visible call.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Example: visible, hidden, visible again; the first true only clears isFirst, the
            // false closes an open repayment popup, and the second true reloads through initData.
            if (isFirst) {
                isFirst = false;
            } else {
                initData();
            }
        } else {
            if (repaymentPopupwindow != null && repaymentPopupwindow.isShowing()) {
                repaymentPopupwindow.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is null before onCreateView returns and after the view is destroyed, so the key
        // listener is installed only when a view exists.
        if (getView() != null) {
            // The root view has to be focusable and focused to receive key events at all.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only to close an open repayment popup; otherwise false lets
                    // the activity handle it as usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (repaymentPopupwindow != null && repaymentPopupwindow.isShowing()) {
                            repaymentPopupwindow.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void initData() {

        /* 有借款的主界面 */
        Map<String, String> map = DataHandler.getNewParameters("204");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        // A logged-out user gets no request; the no-record layout replaces the record layout if
        // that was showing.
        if (ba.getUser_2().isLogged()) {
            // First step of the chain: the reply goes to succeedRespon, failures to error, with
            // the same retry policy as the service 87 request.
            map.put("type", "0");
            map.put("id", ba.getUser_2().getId());
            JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(map), null, succeedRespon, error);
            request.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
            requen.add(request);
        } else {
            if (record_ll.getVisibility() == View.VISIBLE) {
                record_ll.setVisibility(View.GONE);
                no_record_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                try {
                    // Shows the values from the last successful 205 reply; any exception while
                    // filling or showing the popup is only printed.
                    repaymentPopupwindow.setContent(total, repaymentType, bank);
                    repaymentPopupwindow.showAtLocation(confirm_btn, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Starts the service 208 request for bidId; its reply comes back to handBid.
            case R.id.confirm_btn_now:
                /*立即还款*/
                initNext();
                break;
            // Both close the success popup and reload at once, as handler would after its 1500 ms
            // delay.
            case R.id.ll_all:
                successPopuwindow.dismiss();
                initData();
                break;
            case R.id.ll_pop:
                successPopuwindow.dismiss();
                initData();
                break;
            case R.id.bid_class:
                //跳转协议
                Intent borrow = new Intent(getActivity(), ContractWebViewActivity.class);
                // The agreement page address is the server root plus a fixed path, passed to
                // ContractWebViewActivity in the mUrl extra.
                String root = ServerConfig.getServerRoot();
                String url = "/activity/wx2017041001/";
                borrow.putExtra("mUrl", root + url);
                startActivity(borrow);
                break;
            case R.id.advance_ll:
                // advance_ll opens HeYiJieOverdueActivity with isOverType and payType 1,
                // overdue_ll with both set to 2.
                Intent advance = new Intent(getActivity(), HeYiJieOverdueActivity.class);
                advance.putExtra("isOverType", "1");
                advance.putExtra("payType", "1");
                startActivity(advance);
                break;
            case R.id.overdue_ll:
                Intent overdue = new Intent(getActivity(), HeYiJieOverdueActivity.class);
                overdue.putExtra("isOverType", "2");
                overdue.putExtra("payType", "2");
                startActivity(overdue);
                break;
        }
    }

    /*快速还款*/
    private void initNext() {
        // billId is added only for a logged-in user, but the request is sent in either case, using
        // whatever bidId the last service 87 page supplied.
        Map<String, String> map = DataHandler.getNewParameters("208");
        BaseApplication ba = (BaseApplication) fa.getApplication();
        if (ba.getUser_2().isLogged()) {
            map.put("id", "" + ba.getUser_2().getId());
            map.put("billId", bidId);
        }
        /*请求接口*/
        DataHandler.sendTrueRequest(requen, map, getContext(), handBid, true);
    }

    /*快速还款回调*/
    private Handler handBid = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            try {
                if (js.getInt("error") == -1) {
                    // The success popup shows the server message; after 1500 ms handler closes it,
                    // hides the list and reloads.
                    successPopuwindow.setSuccess(js.getString("msg"));
                    successPopuwindow.showAtLocation(confirm_btn, Gravity.CENTER, 0, 0);
                    handler.sendEmptyMessageDelayed(-1, 1500);
                } else {
                    // Only -233 and -333 get here (DataHandler shows the message of any other
                    // failure). handler ignores the code and resets the screen as on success.
                    Toast.makeText(fa, JSONManager.getMsg(js), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(js.getInt("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Resets after a repayment result: it closes whichever popups are open, shows the no-record
     * layout and reruns initData, so the record layout returns only if the chain again finds a
     * bill with rows.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (successPopuwindow.isShowing()) {
                successPopuwindow.dismiss();
            }
            if (repaymentPopupwindow.isShowing()) {
                repaymentPopupwindow.dismiss();
            }
            if (record_ll.getVisibility() == View.VISIBLE) {
                record_ll.setVisibility(View.GONE);
                no_record_ll.setVisibility(View.VISIBLE);
            }
            initData();
        }
    };

    /**
     * 跳转充值页面
     */
    private Handler handlacr = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Opens WebViewActivityText01 with no extras and closes the repayment popup; the
            // message content is not read.
            Intent recharge = new Intent(getContext(), WebViewActivityText01.class);
            startActivity(recharge);
            repaymentPopupwindow.dismiss();
        }
    };


}
