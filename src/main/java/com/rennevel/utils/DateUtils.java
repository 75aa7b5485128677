package com.rennevel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date labels for times the server sends as milliseconds.
 */
public class DateUtils {

	private static final Pattern MILLIS = Pattern.compile("-?\\d+");

	/**
	 * A time given as text holding milliseconds, bare ("1481184000000") or in the JSON date form
	 * "/Date(1481184000000)/", as "yyyy-MM-dd HH:mm".
	 */
	public static String parseMicroDateStr(String text) {
		Matcher m = MILLIS.matcher(text);
		m.find();
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(m.group())));
	}

	/**
	 * The day of a time in milliseconds, e.g. "2016-12-08".
	 */
	public static String getDateStr(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
