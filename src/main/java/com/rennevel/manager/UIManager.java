package com.rennevel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rennevel.activity.LoginActivity;
import com.rennevel.activity.WebViewActivityText01;
import com.rennevel.trusteeship.DialogUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens screens and makes the app's common dialogs.
 */
public class UIManager {

	public static void switcher(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** Opens the screen with the map's values as its extras, each under its own type. */
	public static void switcher(Context context, Class<?> cls, Map<String, Object> extras) {
		Intent intent = new Intent(context, cls);
		for (Map.Entry<String, Object> e : extras.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Integer) {
				intent.putExtra(e.getKey(), (Integer) v);
			} else if (v instanceof Long) {
				intent.putExtra(e.getKey(), (Long) v);
			} else if (v instanceof Double) {
				intent.putExtra(e.getKey(), (Double) v);
			} else if (v instanceof Boolean) {
				intent.putExtra(e.getKey(), (Boolean) v);
			} else if (v instanceof String) {
				intent.putExtra(e.getKey(), (String) v);
			} else if (v instanceof Serializable) {
				intent.putExtra(e.getKey(), (Serializable) v);
			} else if (v != null) {
				intent.putExtra(e.getKey(), v.toString());
			}
		}
		context.startActivity(intent);
	}

	public static void startActivity(Activity activity, Intent intent) {
		startActivity(activity, intent, 1);
	}

	/** Opens the screen with the transition of the given type (see performAnimation). */
	public static void startActivity(Activity activity, Intent intent, int type) {
		activity.startActivity(intent);
		performAnimation(activity, type);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		performAnimation(activity, 1);
	}

	/** Opens the recharge page. */
	public static void switch2Recharge(Context context) {
		context.startActivity(new Intent(context, WebViewActivityText01.class));
	}

	/** Opens the recharge page with the opening transition. */
	public static void switch2Recharge1(Activity activity) {
		startActivity(activity, new Intent(activity, WebViewActivityText01.class));
	}

	/** A dialog showing the view at the bottom of the screen, across its width; the caller shows it. */
	public static Dialog getBottomShowDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * A bottom dialog of actions: a tap on one of the view's clickable children goes to the
	 * context's own onClick (when it listens), and closes the dialog.
	 */
	public static Dialog getActionSheet(final Context context, View view) {
		final Dialog dialog = getBottomShowDialog(context, view);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (context instanceof View.OnClickListener) {
					((View.OnClickListener) context).onClick(v);
				}
			}
		};
		for (View child : view.getTouchables()) {
			child.setOnClickListener(click);
		}
		return dialog;
	}

	public static Dialog getCommonDialog(Context context, String msg, View.OnClickListener listener) {
		return DialogUtils.getCommonDialog(context, msg, listener);
	}

	public static Dialog getCommonDialog(Context context, String msg, View.OnClickListener cancel,
			View.OnClickListener ok) {
		return DialogUtils.getCommDialog(context, null, msg, cancel, ok);
	}

	/** Tells that a login is needed and offers the login screen; the dialog shows itself. */
	public static Dialog getLoginDialog(final Context context, int resId) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(resId)
				.setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/** A loading dialog with the text; the caller shows it. */
	public static Dialog getLoadingDialog(Context context, String text) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setCancelable(true);
		return dialog;
	}

	/** The transition of a screen that opens (odd type) or closes (even type). */
	public static void performAnimation(Activity activity, int type) {
		if (type % 2 == 0) {
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
