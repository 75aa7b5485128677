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

import com.rennevel.R;
import com.rennevel.activity.AcctWebViewActivity;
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

	/** Opens the withdraw page. */
	public static void swith2Withdraw(Context context) {
		context.startActivity(new Intent(context, AcctWebViewActivity.class));
	}

	/** Opens the recharge page with the opening transition. */
	public static void switch2Recharge1(Activity activity) {
		startActivity(activity, new Intent(activity, WebViewActivityText01.class));
	}

	/** Tells the user the action succeeded and closes the screen it was done on. */
	public static void showSuccess(Activity activity, String msg) {
		ToastManager.show(activity, msg);
		activity.finish();
	}

	/** Opens the screen for a result, the request code being type. */
	public static void switcherFor(Activity activity, Class<?> cls, int type) {
		activity.startActivityForResult(new Intent(activity, cls), type);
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

	/**
	 * A warning dialog in the given layout (alertdialog_common): the title, the text, an ok button
	 * and a second button with their labels and listeners, and a close mark that dismisses it. The
	 * caller shows it.
	 */
	public static Dialog getCommWarnDialog(Context context, int layout, int title, CharSequence content, int ok,
			int other, View.OnClickListener okListener, View.OnClickListener otherListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((android.widget.TextView) dialog.findViewById(R.id.alertdialog_title)).setText(title);
		((android.widget.TextView) dialog.findViewById(R.id.alertdialog_content)).setText(content);
		((android.widget.TextView) dialog.findViewById(R.id.alertdialog_ok)).setText(ok);
		((android.widget.TextView) dialog.findViewById(R.id.alertdialog_other)).setText(other);
		dialog.findViewById(R.id.alertdialog_ok).setOnClickListener(okListener);
		dialog.findViewById(R.id.alertdialog_other).setOnClickListener(otherListener);
		dialog.findViewById(R.id.alertdialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** A dialog of the layout at the bottom of the screen, full width; the caller wires and shows it. */
	public static Dialog getDownDialog(Activity activity, int layout) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	/**
	 * The repay dialog (layout_paybill_dialog): the amount text, an ok button with its label and
	 * listener, and a cancel button that dismisses it. The caller shows it.
	 */
	public static Dialog gethuankuanDialog(Activity activity, int layout, String content, int ok, int cancel,
			View.OnClickListener okListener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		((android.widget.TextView) dialog.findViewById(R.id.paybill_content)).setText(content);
		((android.widget.TextView) dialog.findViewById(R.id.paybill_ok)).setText(ok);
		((android.widget.TextView) dialog.findViewById(R.id.paybill_cancel)).setText(cancel);
		dialog.findViewById(R.id.paybill_ok).setOnClickListener(okListener);
		dialog.findViewById(R.id.paybill_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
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

	/** A loading dialog with the text of the string resource; the caller shows it. */
	public static Dialog getLoadingDialog(Context context, int resId) {
		return getLoadingDialog(context, context.getString(resId));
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
