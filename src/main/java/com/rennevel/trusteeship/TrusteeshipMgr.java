/*
 * Holds static settings for fund custody: a fixed enable flag, the chosen payment platform and its
 * display name. It also has four wrappers that forward a prepared parameter map to
 * PayManager.sendProcessToPay, each with its own label; only bidInvest passes true as the last
 * flag.
 */
package com.rennevel.trusteeship;

import android.app.Activity;

import com.android.volley.RequestQueue;

import java.util.Map;

public class TrusteeshipMgr {
	
	//是否启用资金托管
	private static final boolean ENABLE = false;
	
	public static boolean isEnable() {
		return ENABLE;
	}
	
	/**
	 * This field is public and can be changed at runtime. getPlatformName reads it on every call,
	 * and a null value gets the generic "资金托管" label.
	 */
	public static PayPlatform platform = PayPlatform.CHINA_PNR;
	
	public static String getPlatformName() {
		String name = "资金托管";
		if (platform == PayPlatform.CHINA_PNR) {
			name = "汇付资金";
		} else if (platform == PayPlatform.YEE_PAY) {
			name = "易宝支付";
		}
		
		return name;
	}
	
	public static void repayment(Activity activity, RequestQueue requen, Map<String, String> mp) {
		PayManager.sendProcessToPay(activity, requen, mp, "还款", false);
	}
	
	public static void bidInvest(Activity activity, RequestQueue requen, Map<String, String> mp) {
		PayManager.sendProcessToPay(activity, requen, mp, "投标", true);
	}
	
	public static void debtTradeForAuction(Activity activity, RequestQueue requen, Map<String, String> mp) {
		PayManager.sendProcessToPay(activity, requen, mp, "债权竞拍", false);
	}
	
	public static void debtTradeForDirect(Activity activity, RequestQueue requen, Map<String, String> mp) {
		PayManager.sendProcessToPay(activity, requen, mp, "债权成交", false);
	}
	
	public enum PayPlatform {
		CHINA_PNR,
		YEE_PAY,
	}
	
}
