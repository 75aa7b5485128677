/*
 * Handles the hand-off to third-party payment pages. sendProcessToPay sends the parameters through
 * Volley while a loading dialog shows. A reply with error -1 and htmlParam opens
 * WebViewPaymentActivity through toWebViewPay. Other codes with a message show a dialog whose
 * button leads to account opening or to a new authorization request. delayFinish closes the
 * calling screen half a second later, and showOpenDialog and showAuthDialog prompt the user and
 * finish the screen once dismissed.
 */
package com.rennevel.trusteeship;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.engine.DataHandler;
import com.rennevel.manager.L;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 跳转第三方网站的管理
 */
public class PayManager {

    //跳转入支付页面或开通页面的类型
    public static final String
            TYPE_RECHARGE = "充值",
            TYPE_REPAY = "还款",
            TYPE_WITHDRAW = "提现",
            TYPE_AUTHORIZATION = "授权",
            TYPE_INVEST = "投标",
            TYPE_DEBT_AUCTION = "债权竞拍",
            TYPE_DEBT_CONFIRM = "债权成交",
            TYPE_ADD_CARD = "绑定银行卡",
            TYPE_APPLY_VIP = "申请VIP",
            TYPE_REGISTER = "开户";

    /**
     * THREE_PAY is the request code used to start the payment page; of the negative error codes,
     * only ERROR_OPEN and ERROR_AUTHORIZATION change behavior below.
     */
    public static final int
            THREE_PAY = 333,
            PROCESSED = 100,
            ERROR_OPEN = -31,//未开户
            ERROR_AUTHORIZATION = -32,//未授权
            ERROR_BANDCARD = -320,//未绑定银行卡
            ERROR_RECHAGE = -999
            ;

    private static final String TAG = PayManager.class.getName();


    public static void sendProcessToPay(final Activity fa, RequestQueue requen, Map<String, String> params, final String operatorType, final boolean isFinish) {
        final Dialog dg = UIManager.getLoadingDialog(fa, "加载中...");
        // The dialog can be cancelled with back but not by touching outside; cancelling it does
        // not cancel the request, and each listener dismisses it when an answer arrives.
        dg.setCancelable(true);
        dg.setCanceledOnTouchOutside(false);
        dg.show();

        Response.Listener<JSONObject> succeedRespon = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jo) {
                L.d("sendProgceToYeepay.onResponse " + jo.toString());
                dg.dismiss();
                try {
                    // Only error -1 counts as success. If htmlParam is absent or JSON null, the
                    // message is just toasted; otherwise the HTML goes to the web page.
                    if (jo.optInt("error") == -1) {//请求成功
                        if (jo.isNull("htmlParam")) {
                            ToastManager.show(fa, jo.optString("msg"));
                        } else {
                            DataHandler.update = true;
                            toWebViewPay(fa, jo.getString("htmlParam"), operatorType, isFinish);
                        }
                    } else if (jo.has("msg")) {
                        // A failure reply without "msg" is ignored. The code is kept in a final
                        // local for the click listener: -31 opens OpenPayActivity, -32 starts an
                        // authorization request, and other codes run nothing there.
                        final int errorCode = jo.optInt("error");
                        View.OnClickListener _listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (errorCode == PayManager.ERROR_OPEN) {
                                    UIManager.switcher(fa, OpenPayActivity.class);
                                    if (isFinish) delayFinish(fa);
                                } else if (errorCode == PayManager.ERROR_AUTHORIZATION) {
                                    // Starts a new request on the same queue and passes isFinish
                                    // on, so this screen closes only once the authorization page
                                    // has opened.
                                    toAuthorizationWeb(fa, requen, isFinish);
                                }
                            }
                        };

                        // For ERROR_OPEN a fixed prompt and button label replace the server
                        // message; other codes show the server's msg.
                        if (errorCode == PayManager.ERROR_OPEN){
                            DialogUtils
                                    .getCommonDialog(fa, "您未开通资金托管账号", _listener, "马上开通").show();
                        } else {
                            DialogUtils.getCommonDialog(fa, jo.getString("msg"), _listener).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };

        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dg.dismiss();
                L.e("ErrorListener() " + error.getMessage());
                error.printStackTrace();
                // Network or parse failures only show a dialog with no click action.
                DialogUtils.getCommonDialog(fa, DataHandler.getErrorMsg(error), null).show();
            }
        };

        // The whole parameter map goes into the URL built by getBuildUrl; no JSON body is sent.
        JsonObjectRequest request = new JsonObjectRequest(
                DataHandler.getBuildUrl(params), null, succeedRespon, error);
        requen.add(request);

    }


    /**
     * 跳转到第三方支付网页
     */
    public static void toWebViewPay(Activity from, String html, String type, boolean isFinish) {
        Intent it = new Intent(from, WebViewPaymentActivity.class);
        it.putExtra("html", html);
        it.putExtra("type", type);
        from.startActivityForResult(it, THREE_PAY);
        // If the caller finishes here, it will not receive the page's result for THREE_PAY.
        if (isFinish) delayFinish(from);
    }

    /**
     * 授权web页面
     */
    private static void toAuthorizationWeb(Activity act, RequestQueue requen) {
        toAuthorizationWeb(act, requen, false);
    }

    /**
     * Request code "168" with the user id asks for the authorization page. Because it reuses
     * sendProcessToPay, an error reply can again show a dialog.
     */
    private static void toAuthorizationWeb(Activity act, RequestQueue requen, boolean isFinish) {
        Map<String, String> param = DataHandler.getParameters("168");
        param.put("userId", "" + BaseApplication.getInstance().getUser_2().getId());

        PayManager.sendProcessToPay(act, requen, param, PayManager.TYPE_AUTHORIZATION, isFinish);
    }


    /**
     * 延时finish
     */
    public static void delayFinish(final Activity from) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                from.finish();
            }
        }, 500);
    }


    /**
     * 显示跳转第三方开户对话框
     */
    public static void showOpenDialog(final Activity act){
        View.OnClickListener confirmlistener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UIManager.switcher(act, OpenPayActivity.class);
            }
        };
        View.OnClickListener canceListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                act.finish();
            }
        };

        // Closing the dialog in any way finishes the activity through the dismiss listener; cancel
        // also finishes it directly, and confirm opens OpenPayActivity first.
        Dialog dialog = DialogUtils.getCommDialog(act, null, "您还未开通托管账户，是否开通？", canceListener, confirmlistener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                act.finish();
            }
        });
        dialog.show();
    }

    /**
     * 显示授权对话框
     */
    public static void showAuthDialog(final Activity act, final RequestQueue queue){
        // The button uses the two-argument toAuthorizationWeb, so isFinish is false there, yet
        // closing the dialog still finishes the activity through its dismiss listener.
        Dialog dialog = DialogUtils.getCommonDialog(act, "您尚未签约授权", new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                PayManager.toAuthorizationWeb(act, queue);
            }
        }, "马上授权");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                act.finish();
            }
        });
        dialog.show();
    }
}
