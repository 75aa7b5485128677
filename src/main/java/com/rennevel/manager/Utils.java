package com.rennevel.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rennevel.engine.DataHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small shared helpers: image addresses, date and period labels, dialing and list sizing.
 */
public class Utils {

	/** Text of the last push message received, shown by PushActivity. */
	public static String logStringCache = "";

	/**
	 * The full address of a file the server names by a relative path; a full address stays as it is.
	 */
	public static String getImageUrl(String path) {
		if (path == null) {
			return "";
		}
		return path.toLowerCase().startsWith("http") ? path : DataHandler.DOMAIN + path;
	}

	/**
	 * The current time as a "last updated" label, e.g. "12-08 14:30".
	 */
	public static String getCurDate() {
		return getDate("MM-dd HH:mm", new Date());
	}

	public static String getDate(String pattern, long time) {
		return getDate(pattern, new Date(time));
	}

	public static String getDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Remaining time as "N天N小时N分", or the given text once it is over (zero or negative).
	 */
	public static String parseDate(long remain, String overText) {
		if (remain <= 0) {
			return overText;
		}
		long minutes = remain / 60000;
		return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
	}

	/**
	 * How long ago a time was: "刚刚", "N分钟前", "N小时前", then "N天前", or the date itself when
	 * showDate is true.
	 */
	public static String parseTimeApart(long time, boolean showDate) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 1440) {
			return minutes / 60 + "小时前";
		}
		return showDate ? getDate("yyyy-MM-dd", time) : minutes / 1440 + "天前";
	}

	/**
	 * A message's sending time: the clock time for today, otherwise the date.
	 */
	public static String parseSendTime(long time) {
		String day = getDate("yyyy-MM-dd", time);
		return day.equals(getDate("yyyy-MM-dd", new Date())) ? getDate("HH:mm", time) : day;
	}

	/**
	 * Unit label of a period: 0 month, 1 day, anything else (-1) year.
	 */
	public static String getPeriodUnit(int unit) {
		return unit == 0 ? "个月" : unit == 1 ? "天" : "年";
	}

	public static String getStrperiod_unit(int unit) {
		return getPeriodUnit(unit);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The whole part of the number in the text, e.g. "3600" or "3600.5" gives 3600.
	 */
	public static int getNumInt(String text) {
		return (int) Double.parseDouble(text.trim());
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void toCall(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static float dpToPx(Context context, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Sets a list's height to the sum of its rows and dividers, for a list inside a scroll view.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
