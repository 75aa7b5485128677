/*
 * Formats person and loan data for display: a time-of-day greeting, masked names and identity
 * numbers, drawable ids for rank, VIP and collect icons, full image URLs, unit and status strings,
 * and HTML fragments with fixed colours. Most methods are static; getCollectIconId and getString
 * need an instance.
 */
package com.rennevel.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.rennevel.R;
import com.rennevel.engine.DataHandler;

import java.util.Calendar;


public class PersonUtils {
    /**
     * Hours 6 to 11 give the morning greeting and 12 to 18 the afternoon one. Every other hour, 19
     * through 5, keeps the evening default; for example, 5 gives evening and 12 gives afternoon.
     */
    public static String getGreeting(){  
        Calendar cal = Calendar.getInstance();  
       int x = cal.get(Calendar.HOUR_OF_DAY);
       Log.v("hhhhhhhhhhhhh", x+"");
       String title="晚上好";
       if(x<12&&x>5){
           title="上午好";
       } else if(x>11&&x<19){
           title="下午好";
       }
       return title;
    }
	
	public static String getName(String username) {
		// Keeps only the first character followed by ***. An empty string throws.
		String name = username.charAt(0) + "***";
		return name;
	}

	public static String getIdentity(String identity) {
		// Takes the eight characters at indices 6 to 13 and replaces every occurrence of them with
		// six asterisks, so an 18-character number shrinks to 16. Input shorter than 14 characters
		// throws.
		String str = identity.substring(6, 14);
		return identity.replace(str, "******");
	}

	/**
	 * Unknown ratings fall back to invest_style_a, and a null rating throws.
	 */
	public static int getRankIcon(String v) {
		int i = R.drawable.invest_style_a;
		if (v.equals("a")) {
			i = R.drawable.invest_style_a;
		} else if (v.equals("aa")) {
			i = R.drawable.invest_style_aa;
		} else if (v.equals("aaa")) {
			i = R.drawable.invest_style_aaa;
		} else if (v.equals("b")) {
			i = R.drawable.invest_style_b;
		} else if (v.equals("bb")) {
			i = R.drawable.invest_style_bb;
		} else if (v.equals("bbb")) {
			i = R.drawable.invest_style_bbb;
		} else if (v.equals("c")) {
			i = R.drawable.invest_style_c;
		} else if (v.equals("hr")) {
			i = R.drawable.invest_style_hr;
		}
		return i;
	}

	public static String getImgPath(String path) {
		String headPathStr = "";
		if (path == null) {
			headPathStr = "";
		} else if (!path.toLowerCase().startsWith("http")) {
			headPathStr = DataHandler.DOMAIN + path;
		} else {
			headPathStr = path;
		}
		return headPathStr;
	}

	public static int getIsVipIcon(boolean status) {
		int ve = R.drawable.icon_nokaitong;
		if (status) {
			ve = R.drawable.icon_kaitong;
		} else {
			ve = R.drawable.icon_nokaitong;
		}
		return ve;
	}

	public static int getIsCollectIcon(boolean v) {
		int id = R.drawable.icon_wodeshoucangjia;
		if (v) {
			id = R.drawable.icon_xing;
		} else {
			id = R.drawable.icon_wodeshoucangjia;
		}
		return id;
	}

	public static String getTimeUnit(int period_unit, Context res) {
		String s = "";
		// 0 gives the_month, 1 gives day, and any other value gives year.
		if (period_unit == 0) {
			s = res.getString(R.string.the_month);
		} else if (period_unit == 1) {
			s = res.getString(R.string.day);
		} else {
			s = res.getString(R.string.year);
		}
		return s;
	}

	public static int getSchedule(String v) {
		int schedule = 0;
		double number = StringManager.parseDouble(v);
		// Values strictly between 0 and 1 become 1, so small nonzero progress never shows as 0;
		// for example, "0.3" gives 1. All other values go through StringManager.parseInt.
		if (number > 0 && number < 1) {
			schedule = 1;
		} else {
			schedule = StringManager.parseInt(v);
		}
		return schedule;
	}

	public static String getRecord(String t1, int n1, String t2, int n2,
			String t3) {
		// Alternates dark grey text pieces with green numbers.
		return "<font color=\"#333333\">" + t1 + "</font>"
				+ "<font color=\"#18b15f\">" + n1 + "</font>"
				+ "<font color=\"#333333\">" + t2 + "</font>"
				+ "<font color=\"#18b15f\">" + n2 + "</font>"
				+ "<font color=\"#333333\">" + t3 + "</font>" + "</font>";
	}

	public static String getSuccessInfo(String t1, String name, String t2,
			String title, String t3, String amount, String t4) {
		return "<font color=\"#333333\">" + t1 + "</font>"
				+ "<font color=\"#666666\">" + name + "</font>"
				+ "<font color=\"#333333\">" + t2 + "</font>"
				+ "<font color=\"#FF0000\">" + title + "</font>"
				+ "<font color=\"#333333\">" + t3 + "<font color=\"#666666\">"
				+ amount + "</font>" + "<font color=\"#333333\">" + t4
				+ "</font>";
	}

	public static String gethtmlText(String keyColor, String key,
			String valueColor, String value) {
		StringBuilder builder = new StringBuilder();
		// Colours are written unquoted after color=, so a keyColor of #333333 gives <font
		// color=#333333>.
		builder.append("<span>");
		builder.append("<font color=").append(keyColor).append(">")
				.append(key).append("</font>");
		builder.append("<font color=").append(valueColor).append(">")
				.append(value).append("</font>");
		builder.append("</span>");

		return builder.toString();
	}

	public static String getborrowStatus(Resources res, int v) {
		String state = "";
		// Codes 1, 2 and 3 share the borrowing text, and 4 and 5 each have their own. Any other
		// value, including 0 or a negative, shows flowbid.
		switch (v) {
		case 5:
			state = res.getString(R.string.borrow_state_finished);
			break;
		case 4:
			state = res.getString(R.string.borrow_state_payment);
			break;
		case 1:
			state = res.getString(R.string.borrow_state_borrowing);
			break;
		case 2:
			state = res.getString(R.string.borrow_state_borrowing);
			break;
		case 3:
			state = res.getString(R.string.borrow_state_borrowing);
			break;
		default:
			state = res.getString(R.string.borrow_state_flowbid);
			break;
		}
		return state;
	}

	public static String getCreditorStatus(Resources res, int v) {
		String state = null;
		// Values outside 1 to 4 return null, which callers must handle; case 2 reuses a
		// borrow_state string.
		switch (v) {
		case 1:
			state = res.getString(R.string.creditor_state_auctioning);
			break;
		case 2:
			state = res.getString(R.string.borrow_state_wait);
			break;
		case 3:
			state = res.getString(R.string.creditor_state_succeed);
			break;
		case 4:
			state = res.getString(R.string.creditor_state_confirmed);
			break;
		default:
			break;
		}
		return state;
	}
	
	public int getCollectIconId(int v){
		// An int-keyed instance counterpart of getIsCollectIcon; only 1 gives icon_xing.
		return v == 1 ? R.drawable.icon_xing : R.drawable.icon_wodeshoucangjia;
	}
	
	public String getString(Resources res, int id) {
	    return res.getString(id);
	}
}
