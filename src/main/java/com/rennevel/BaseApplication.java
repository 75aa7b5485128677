package com.rennevel;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennevel.entity.User;
import com.rennevel.utils.LockPatternUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: holds the logged-in user, the request queue, the open activities and the
 * gesture-password utility.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/** The activities that are open, oldest first. */
	public List<Activity> activitys = new LinkedList<Activity>();

	private User user = new User();
	private RequestQueue requestQueue;
	private LockPatternUtils lockPatternUtils;
	private boolean lockScreen;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		lockPatternUtils = new LockPatternUtils(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public User getUser_2() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public LockPatternUtils getLockPatternUtils() {
		return lockPatternUtils;
	}

	public void setLockScreen(boolean lockScreen) {
		this.lockScreen = lockScreen;
	}

	/** Logs out: forgets the user here and in the stored login. */
	public void clearUserInfo() {
		user = new User();
		SharedPreferences.Editor editor = getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.remove("user_info");
		editor.commit();
	}

	/** Finishes every open activity. */
	public void exit(int code) {
		for (Activity activity : new LinkedList<Activity>(activitys)) {
			activity.finish();
		}
		activitys.clear();
	}
}
