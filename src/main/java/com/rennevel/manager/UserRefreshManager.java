package com.rennevel.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rennevel.BaseApplication;
import com.rennevel.engine.DataHandler;
import com.rennevel.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tells the screens that show the user's data when that data changed (login, logout, new head
 * image), and can log the saved user in again to fetch fresh data.
 */
public class UserRefreshManager {

	/** A screen showing the user's data. error is -1 when the data is fresh, msg the server's text. */
	public interface Refresh {
		void refresh(int error, String msg);
	}

	private static final UserRefreshManager instance = new UserRefreshManager();

	private final List<WeakReference<Refresh>> views = new ArrayList<WeakReference<Refresh>>();

	public static UserRefreshManager getInstance() {
		return instance;
	}

	public void addView(Refresh view) {
		for (Iterator<WeakReference<Refresh>> it = views.iterator(); it.hasNext();) {
			Refresh old = it.next().get();
			if (old == null) {
				it.remove();
			} else if (old.equals(view)) {
				return;
			}
		}
		views.add(new WeakReference<Refresh>(view));
	}

	public void refresh(int error, String msg) {
		for (Iterator<WeakReference<Refresh>> it = views.iterator(); it.hasNext();) {
			Refresh view = it.next().get();
			if (view == null) {
				it.remove();
			} else {
				view.refresh(error, msg);
			}
		}
	}

	/**
	 * Logs in again with the saved name and (already encrypted) password, as the login screen does
	 * (OPT 1). A good reply replaces the user and its saved copy; every screen then gets the reply's
	 * error and msg, or 0 and the network error.
	 */
	public void loginVerify() {
		final BaseApplication app = BaseApplication.getInstance();
		final User user = app.getUser_2();
		Map<String, String> parameters = DataHandler.getParameters("1");
		parameters.put("name", user.getUsername());
		parameters.put("pwd", user.getPwd());
		parameters.put("deviceType", "1");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject reply) {
						int error = JSONManager.getError(reply);
						if (error == -1) {
							try {
								reply.put("pwd", user.getPwd());
							} catch (JSONException e) {
								throw new IllegalStateException(e);
							}
							app.setUser(JSON.parseObject(reply.toString(), User.class));
							app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
									.putString("user_info", reply.toString()).commit();
						}
						refresh(error, JSONManager.getMsg(reply));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						refresh(0, DataHandler.getErrorMsg(e));
					}
				});
		app.getRequestQueue().add(request);
	}
}
