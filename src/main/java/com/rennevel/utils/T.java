/*
 * Formats money amounts with one shared DecimalFormat, and maps Chinese bank names to drawable
 * icons through a map filled once in a static block and read by getBankIcon.
 */
package com.rennevel.utils;

import com.rennevel.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责对现金进行处理的工具类
 * 
 */
public class T {
	/**样式###,###,##0.00*/
	private static DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
	
	/**
	 * 实例化银行、icon集合
	 */
	private static Map<String, Integer> bankIconMap = new HashMap<String, Integer>();
	static {
		// banks and ids are paired by index, so both arrays must stay the same length (20 now); a
		// shorter ids array makes class loading fail.
		String[] banks = new String[] {
				"中国农业发展银行", "中信银行", "交通银行", "华夏银行", "中国光大银行",
				"农村商业银行", "中国民生银行", "招商银行", "平安银行", "长安银行",
				"上海浦发银行", "兴业银行", "中国人民银行", "信用合作社","中国建设银行",
				"中国邮政储蓄银行", "中国银行", "中国农业银行",

				"农村信用合作社", "中国工商银行" };
		// A null entry stores a null icon, which getBankIcon turns into bank_default, the same
		// result as an unknown name.
		Integer[] ids = new Integer[] { null, R.drawable.bank_zxyh,
				R.drawable.bank_jt, R.drawable.bank_hx, R.drawable.bank_gd,
				null, R.drawable.bank_zgms, R.drawable.bank_zs,
				R.drawable.bank_pa, null, R.drawable.bank_shpf,
				R.drawable.bank_xy, null, null, R.drawable.bank_js,
				R.drawable.bank_yzcx, R.drawable.bank_zgyh, R.drawable.bank_ny,

				R.drawable.bank_ncxyhcs, R.drawable.bank_icbc };
		for (int i = 0; i < banks.length; i++) {
			bankIconMap.put(banks[i], ids[i]);
		}
	}
	

	/**
	 * 格式化long类型的money
	 * @return ###,###,##0.00
	 */
	public static String parseLong(String money){
		// Example: "1234567" formats as "1,234,567.00"; non-numeric text throws
		// NumberFormatException.
		return parseLong(Long.parseLong(money));
	}
	
	public static String parseLong(long money) {
		return decimalFormat.format(money);
	}

	/**
	 * 格式化double类型的money
	 * 先将字符串转换成double；然后将double格式化
	 */
	public static String parseDouble(String money){
		return parseDouble(Double.parseDouble(money));
	}
	/**
	 * Rounds to two decimals and groups by thousands, e.g. 1234.5 gives "1,234.50".
	 */
	public static String parseDouble(double money) {
		return decimalFormat.format(money);
	}
	
	/**
	 * 获取银行图标，未找到时返回默认图标
	 */
	public static Integer getBankIcon(String bank){
		Integer ins = bankIconMap.get(bank);
		return ins==null?R.drawable.bank_default:ins;
	}
}
