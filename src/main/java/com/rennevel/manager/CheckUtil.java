/*
 * Static checks for network availability, mobile number format and a password pair. The password
 * check shows its first failed rule as a toast through the static context field, so that field
 * must hold a usable Context before checkPwd runs.
 */
package com.rennevel.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CheckUtil{

	static Context context;


	/**
	 * Returns true at the first network that is CONNECTED. It returns false if neither the given
	 * context nor its application context yields a manager, or if the array is null.
	 */
	public static boolean checkNetAvabile(Context cxt) {
		ConnectivityManager manager = (ConnectivityManager) cxt
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager == null) {
			manager = (ConnectivityManager) cxt.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		if (manager == null) {
			return false;
		}

		NetworkInfo[] info = manager.getAllNetworkInfo();
		if (info != null) {
			for (NetworkInfo networkInfo : info) {
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
			return false;

		}
		return false;
	}
	
	
	
	public static boolean isMobileNO(String mobiles) {

			// Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0
			// or 5-9, then eight more digits. For example, 15812345678 matches, while 15412345678
			// and 18112345678 do not.
			String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(mobiles);
			return m.matches();
		}
	/**
	 * Checks run in order and stop at the first failure: empty pwd, empty rePwd, pwd under 6
	 * characters, then a mismatch. For example, "abc12"/"abc12" fails at the length step.
	 */
	public static boolean checkPwd(String pwd, String rePwd) {
		if(StringUtils.isEmpty(pwd)) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		} else if(StringUtils.isEmpty(rePwd)) {
			Toast.makeText(context, "请确认密码", Toast.LENGTH_SHORT).show();
			return false;
		}else if(pwd.length() <6){
			Toast.makeText(context, "密码长度少于6位", Toast.LENGTH_SHORT).show();
			return false;
		} else if(!pwd.equals(rePwd)) {
			Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
