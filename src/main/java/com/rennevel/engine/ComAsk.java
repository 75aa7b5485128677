/*
 * Static helpers that send account and mail requests through DataHandler, each on a fresh Volley
 * queue, and most of them add the signed-in user's id from BaseApplication. In the listeners built
 * here, an "error" field of -1 counts as success. Success is reported to the caller's Handler, or
 * with a dialog for the activation mail. Any other error value shows the server's "msg" as a
 * toast, and JSON parse failures are only printed.
 */
package com.rennevel.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.rennevel.BaseApplication;
import com.rennevel.entity.User;
import com.rennevel.manager.L;
import com.rennevel.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComAsk {
	/**
	 * Bundle key under which getPMStatus stores the phone number or the email address.
	 */
	public static final String PhoMailVal = "PhoMail";
	/**
	 * Compared with msg.what in getVerifyCode's handler.
	 */
	public static final int Success = 200;
	public static final int Error = 400;

	/**
	 * Shared by the phone and email status queries: when bool is true it adds the OPT parameter
	 * and reads "phoneNum"; when false it reads "emailaddress".
	 */
	private static void getPMStatus(final Context context,
			final Handler handler, final boolean bool) {
		RequestQueue requen = Volley.newRequestQueue(context);
		Map<String, String> mp = DataHandler.getNewParameters("109");
		if (bool) {
			mp.put("OPT", "111");
		}
		BaseApplication ba = (BaseApplication) context.getApplicationContext();
		// The user cached in BaseApplication must already be set, since its id is read here before
		// the request is built.
		mp.put("id", (ba.getUser_2().getId()) + "");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				L.d("手机状态" + response.toString());
				try {
					if (response.getInt("error") == -1) {
						// With a null handler the result is dropped, though the request was still
						// sent.
						if (handler != null) {
							Message m = new Message();
							Bundle b = new Bundle();
							// The message carries a Bundle holding "status" and, under PhoMailVal,
							// the phone number or email address.
							b.putBoolean("status",
									response.getBoolean("status"));
							if (bool) {
								b.putString(PhoMailVal,
										response.getString("phoneNum"));
							} else {
								b.putString(PhoMailVal,
										response.getString("emailaddress"));
							}
							m.setData(b);
							handler.sendMessage(m);
						}
					} else {
						ToastManager.showShort(context,
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener,
				context);
	}

	public static void getPhoneStatus(Context context, Handler handler) {
		ComAsk.getPMStatus(context, handler, true);
	}

	public static void getEmailStatus(Context context, Handler handler) {
		ComAsk.getPMStatus(context, handler, false);
	}

	/**
	 * Disables the button while the code is requested. On a Success message, a 60-second countdown
	 * with one-second ticks takes over the button; any other result restores its label and enables
	 * it.
	 */
	public static void getVerifyCode(final String cellPhone,
			final Context context, final Button bn) {
		bn.setEnabled(false);
		bn.setText("获取中...");
		RequestQueue requen = Volley.newRequestQueue(context);
		// Unlike the other requests, this one carries no user id, only the phone number.
		Map<String, String> mp = DataHandler.getNewParameters("4");
		mp.put("cellPhone", cellPhone);
		// Handler's no-argument constructor binds to the calling thread's Looper, so this method
		// must be called from a thread that has one, such as the UI thread.
		Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Success) {
					ToastManager.showShort(context, "短信验证码发送成功");
					ButtonsCd cds = new ButtonsCd(60000, 1000, bn);
					cds.start();
				} else {
					bn.setText("短信验证码");
					bn.setEnabled(true);
				}
			};
		};
		DataHandler.sendRequest(requen, mp, context, hand, false, true, true);
	}

	public static void getSecurityQues(final Context context,
			final Handler handler) {
		RequestQueue requen = Volley.newRequestQueue(context);
		Map<String, String> mp = DataHandler.getNewParameters("106");
		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				L.d("安全问题状态" + response.toString());
				try {
					if (response.getInt("error") == -1) {
						Message m = new Message();
						// The handler receives the "questionStatus" boolean as the message object,
						// with what left at 0.
						m.obj = response.getBoolean("questionStatus");
						handler.sendMessage(m);
					} else {
						ToastManager.showShort(context,
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener,
				context);
	}

	/**
	 * On success, shows a dialog saying the activation mail was sent; nothing is passed back to
	 * the caller.
	 */
	public static void getSendActEmail(final Context context) {
		RequestQueue requen = Volley.newRequestQueue(context);
		Map<String, String> mp = DataHandler.getNewParameters("25");
		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getInt("error") == -1) {
						AlertDialog.Builder b = new AlertDialog.Builder(context);
						b.setMessage("激活邮件已发送至您的邮箱，请点击邮件中的链接进行激活。");
						b.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
					} else {
						ToastManager.showShort(context,
								response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener,
				context);
	}

	/*
	 * 返回缓存的User，并不查询数据库
	 */
	public static User getUser(Context context) {
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		return app.getUser_2();
	}
	/*
	 * 邮件操作:
	 */
	public static void emailOperation(final Context context,final Handler handler, String opt, String ids){
		// Common path for the mail actions below: opt selects the server operation and ids is sent
		// as given. On success, an empty message with what 0 goes to the handler if it is not
		// null.
		RequestQueue requen = Volley.newRequestQueue(context);
		Map<String, String> mp = DataHandler.getNewParameters(opt);
		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");
		mp.put("ids", ids);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if (response.getInt("error") == -1) {
						if(handler != null){
							handler.sendEmptyMessage(0);
						}
					} else {
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(mp), listener, context);
	}
	/*
	 * 标记邮件为已读
	 */
	public static void setMailReaded(Context context,final Handler handler,String ids){
		emailOperation(context, handler, "85", ids);
	}
	/*
	 * 标记邮件为未读
	 */
	public static void setMailUnRead(Context context,final Handler handler,String ids){
		emailOperation(context, handler, "86", ids);
	}
	/*
	 * 删除邮件
	 */
	public static void deleteMail(Context context,final Handler handler,String ids){
		emailOperation(context, handler, "84", ids);
	}
	/*
	 * 删除系统信息
	 */
	public static void deleteSysMail(Context context,final Handler handler,String ids){
		emailOperation(context, handler, "82", ids);
	}
	/*
	 * 删除已发送邮件
	 */
	public static void deleteSentMail(Context context,final Handler handler,String ids){
		emailOperation(context, handler, "148", ids);
	}
	/*
	 * 发送内部邮件
	 * 0 接收者
	 * 1 标题
	 * 2 内容
	 */
	public static void sendInnerMail(RequestQueue requen,String[] param,final Context context, final Handler handler){
		RequestQueue queue = Volley.newRequestQueue(context);
		Map<String, String> mp = DataHandler.getNewParameters("80");
		BaseApplication ab = (BaseApplication) context.getApplicationContext();
		mp.put("id", ab.getUser_2().getId() + "");
		// An array with fewer than three entries throws ArrayIndexOutOfBoundsException here,
		// before any request is sent.
		mp.put("receiverName", param[0]);
		mp.put("title", param[1]);
		mp.put("content", param[2]);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					// Success sends an empty message with what 0, as in emailOperation.
					if (response.getInt("error") == -1) {
						if(handler != null){
							handler.sendEmptyMessage(0);
						}
					} else {
						ToastManager.showShort(context, response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(queue, DataHandler.getBuildUrl2(mp), listener, context);
	}
}
