package com.rennevel.engine;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.R;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.ToastManager;
import com.rennevel.manager.UIManager;
import com.rennevel.pulltorefresh.PullToRefreshBase;
import com.rennevel.view.LoadStatusBox;
import com.rennevel.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Builds the signed requests to the platform's server and hands their replies on.
 * A request is a GET of DOMAIN + PATH with its parameters, signed by "_s": the MD5 of the
 * parameters sorted by name, joined as name=value with "&", followed by ServerConfig.KEY.
 * A reply is JSON whose "error" is -1 on success; "msg" says what went wrong otherwise.
 */
public class DataHandler {

	public static final String DOMAIN = ServerConfig.getServerRoot();
	public static final String PATH = "/app/services";
	/** The key of the 3DES cipher that passwords are sent with. */
	public static final String DES_KEY = "rennevel3des2016key!@#$%";

	/** Set when money has moved, so that the screens showing it reload on resume. */
	public static boolean update = false;

	public static Map<String, String> getNewParameters(String opt) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("OPT", opt);
		return map;
	}

	public static Map<String, String> getParameters(String opt) {
		return getNewParameters(opt);
	}

	public static String getBuildUrl(Map<String, String> parameters) {
		List<String> names = new ArrayList<String>(parameters.keySet());
		Collections.sort(names);
		StringBuilder sign = new StringBuilder();
		StringBuilder query = new StringBuilder();
		for (String name : names) {
			String value = parameters.get(name);
			if (sign.length() > 0) {
				sign.append('&');
			}
			sign.append(name).append('=').append(value);
			query.append(encode(name)).append('=').append(encode(String.valueOf(value))).append('&');
		}
		return DOMAIN + PATH + "?" + query + "_s=" + md5(sign + ServerConfig.KEY);
	}

	public static String getBuildUrl2(Map<String, String> parameters) {
		return getBuildUrl(parameters);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** DESede of the text under DES_KEY, in Base64. */
	public static String encrypt3DES(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DESede"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getErrorMsg(VolleyError error) {
		NetworkResponse response = error.networkResponse;
		if (response == null) {
			return "无法连接到网络";
		}
		return "服务器错误(" + response.statusCode + ")";
	}

	public static void errorHandler(Context context, VolleyError error) {
		ToastManager.showShort(context, context.getString(R.string.msg_bad_net));
	}

	public static Response.ErrorListener getEor(final Context context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				errorHandler(context, error);
			}
		};
	}

	/** Like getEor(Context), and the list stops refreshing and loading. */
	public static Response.ErrorListener getEor(final Context context, final XListView list) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				list.stopRefresh();
				list.stopLoadMore();
				errorHandler(context, error);
			}
		};
	}

	/** Like getEor(Context), and the pull-to-refresh view completes its pull. */
	public static Response.ErrorListener getEor(final Context context, final PullToRefreshBase<?> pull) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pull.onPullDownRefreshComplete();
				pull.onPullUpRefreshComplete();
				errorHandler(context, error);
			}
		};
	}

	/** Like getEor(Context), and the box shows the failure, from where a tap retries. */
	public static Response.ErrorListener getEor(final Context context, final LoadStatusBox box) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				box.failed();
				errorHandler(context, error);
			}
		};
	}

	/**
	 * Uploads the image at path with its type (and the user's id) as a multipart POST; the
	 * handler gets what 200 with the stored file's name in the data "filename", or 400.
	 */
	public static void sendUploadRequest(Context context, boolean loading, Handler handler, String path, String type,
			String userId) {
		upload(context, handler, DOMAIN + "/app/uploadImg", path, type, userId);
	}

	/** Like sendUploadRequest, for the user's head image. */
	public static void sendUploadheadRequest(Context context, boolean loading, Handler handler, String path,
			String type, String userId) {
		upload(context, handler, DOMAIN + "/app/uploadUserPhoto", path, type, userId);
	}

	private static void upload(Context context, Handler handler, String url, String path, String type, String userId) {
		UploadAsynTask task = new UploadAsynTask(context);
		task.setHandler(handler);
		task.execute(url, path, type, userId);
	}

	/** A plain GET whose reply goes to the listener as it is. */
	public static void sendRequest(RequestQueue queue, String url, Response.Listener<JSONObject> listener, Context context) {
		JsonObjectRequest request = new JsonObjectRequest(url, null, listener, getEor(context));
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
		queue.add(request);
	}

	/**
	 * The handler gets what 200 (ComAsk.Success) with the reply on success, and what 400
	 * (ComAsk.Error) with the message otherwise. loading shows a loading dialog meanwhile,
	 * toastMsg shows the server's message on a failure, and checkLogin answers an expired
	 * login (-2) with the login dialog.
	 */
	public static void sendRequest(RequestQueue queue, Map<String, String> parameters, final Context context,
			final Handler handler, boolean loading, final boolean toastMsg, final boolean checkLogin) {
		send(queue, getBuildUrl(parameters), context, handler, loading, toastMsg, checkLogin, true, false);
	}

	/** Like sendRequest, with the loading dialog, the message and the login check. */
	public static void sendListRequest(RequestQueue queue, Map<String, String> parameters, Context context, Handler handler) {
		send(queue, getBuildUrl(parameters), context, handler, false, true, true, true, false);
	}

	/** Like sendListRequest, but shows nothing: neither a message nor the login dialog. */
	public static void sendSilenceRequest(RequestQueue queue, Map<String, String> parameters, Context context, Handler handler) {
		send(queue, getBuildUrl(parameters), context, handler, false, false, false, false, false);
	}

	/**
	 * The handler (if any) gets the reply as msg.obj when it succeeded, or when it asks the user to
	 * act first (-233: open the custody account, -333: verify the real name), which the callers'
	 * handlers answer; another failure shows the server's message, or the login dialog when the
	 * login has expired.
	 */
	public static void sendTrueRequest(RequestQueue queue, Map<String, String> parameters, Context context,
			Handler handler, boolean loading) {
		send(queue, getBuildUrl(parameters), context, handler, loading, true, true, true, true);
	}

	/** A POST of the parameters; the handler gets every reply as msg.obj. */
	public static void sendPostRequest(RequestQueue queue, final Map<String, String> parameters, final Context context,
			final Handler handler, boolean loading, boolean toastMsg) {
		final Dialog dialog = loading ? UIManager.getLoadingDialog(context, "加载中...") : null;
		if (dialog != null) {
			dialog.show();
		}
		JsonObjectRequest request = new JsonObjectRequest(com.android.volley.Request.Method.POST, DOMAIN + PATH, (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismiss(dialog);
						Message msg = handler.obtainMessage(ComAsk.Success, response);
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						errorHandler(context, error);
					}
				}) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				Map<String, String> signed = new HashMap<String, String>(parameters);
				String url = getBuildUrl(signed);
				try {
					return url.substring(url.indexOf('?') + 1).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
		queue.add(request);
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static void send(RequestQueue queue, String url, final Context context, final Handler handler,
			boolean loading, final boolean toastMsg, final boolean checkLogin, final boolean toastNet,
			final boolean onlySuccess) {
		final Dialog dialog = loading ? UIManager.getLoadingDialog(context, "加载中...") : null;
		if (dialog != null) {
			dialog.show();
		}
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismiss(dialog);
				int error = JSONManager.getError(response);
				if (error == -1 || (onlySuccess && (error == -233 || error == -333))) {
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(ComAsk.Success, response));
					}
					return;
				}
				if (checkLogin && (error == -2 || error == -3)) {
					UIManager.getLoginDialog(context, R.string.please_login_expired);
				} else if (toastMsg) {
					ToastManager.showShort(context, JSONManager.getMsg(response));
				}
				if (handler != null && !onlySuccess) {
					handler.sendMessage(handler.obtainMessage(ComAsk.Error, JSONManager.getMsg(response)));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss(dialog);
				if (toastNet) {
					errorHandler(context, error);
				}
				if (handler != null && !onlySuccess) {
					handler.sendMessage(handler.obtainMessage(ComAsk.Error, getErrorMsg(error)));
				}
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
		queue.add(request);
	}
}
