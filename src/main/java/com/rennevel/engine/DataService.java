/*
 * Supplies the account menu tables and the row data that list, gallery and grid screens bind to,
 * where each row is a HashMap from String keys to display values. Three parallel static arrays lay
 * out the menu: group labels, then per-group rows of entry titles, icon resource ids and Activity
 * classes, so group i, entry j lines up across all of them. Most methods build a new list of
 * literal rows on every call, so a caller may change what it gets back without affecting later
 * results. The two methods that take a String parse it as JSON and turn each array element into a
 * row with the same keys the literal lists use, prefixing image paths with DataHandler.DOMAIN.
 * getGridItemData_2 walks children in order to pick the first three menu entries for a grid.
 */
package com.rennevel.engine;

import android.util.Log;

import com.rennevel.R;
import com.rennevel.activity.AccountInfoActivity;
import com.rennevel.activity.AccountSecurityActivity;
import com.rennevel.activity.BorrowBillActivity;
import com.rennevel.activity.CreditSetActivity;
import com.rennevel.activity.CreditorActivity;
import com.rennevel.activity.FinancialBillsActivity;
import com.rennevel.activity.FinancialStatisticalActivity;
import com.rennevel.activity.FundsActivity;
import com.rennevel.activity.MyCollectionlActivity;
import com.rennevel.activity.RobotBidActivity;
import com.rennevel.entity.GridEntity;
import com.rennevel.manager.JSONManager;
import com.rennevel.manager.L;
import com.rennevel.manager.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataService {
	
	/**
	 * Top-level labels of the account menu; the position in this array is the group index that
	 * children, icons and classes use for their rows.
	 */
	public final static String[] groups= new String[]{"借款子账户","理财子账户","账户管理"};
	/**
	 * Entry titles per group; children[i].length sets how many entries group i has (1, 4 and 5
	 * here), and getGridItemData_2 walks this array in row order. Adding or removing a title here
	 * needs the same change at the same position in icons and classes, or an entry pairs with the
	 * wrong icon or screen, or an index runs past a shorter row.
	 */
	public final static String[][] children = new String[][]{
		{"借款账单"},
		{"理财账单","债权管理","理财统计","投标机器人"},
		{"账户信息","资金记录","银行卡管理","账户安全","我的收藏"}
	};
	/**
	 * Drawable resource ids with the same row and column shape as children, so icons[i][j] is the
	 * picture for children[i][j].
	 */
	public final static int[][] icons = new int[][]{
		{R.drawable.icon_jiekuangzhangdan},
		{R.drawable.icon_licaizhangdan,R.drawable.icon_zhaiquanguanli,R.drawable.icon_licaitongzhi,R.drawable.icon_toubiaojiqiren},
		{R.drawable.icon_zhanghuxinxi,R.drawable.icon_zijinjilu,R.drawable.icon_yinhangkaguanli,R.drawable.icon_zhanghuanquan,R.drawable.icon_wodeshoucangjia}
	};
	/**
	 * Activity classes aligned with children, so classes[i][j] belongs to children[i][j]. It has a
	 * fourth, empty row after the three that match groups, so classes.length is 4 while
	 * groups.length and children.length are 3; a loop sized by this array sees one more group than
	 * the others.
	 */
	public final static Class<?>[][] classes = new Class<?>[][]{
		{BorrowBillActivity.class},
		{FinancialBillsActivity.class, CreditorActivity.class, FinancialStatisticalActivity.class, RobotBidActivity.class},
		{AccountInfoActivity.class, FundsActivity.class,CreditSetActivity.class, AccountSecurityActivity.class,MyCollectionlActivity.class},
		new Class<?>[]{}
	};
	
    
    /**
	 * 获取测试新闻数据
	 * @return
	 */
	public static List<Map<String, Object>> getTestData()
	{
		// Builds six news rows, each with the String keys news_title, news_info, news_head,
		// news_time and news_clicknum. news_clicknum already joins the label with the count, so
		// the row carries display text rather than a number to format.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("news_title", "习近平:防止极端势力在不同文明间制造断层线");
		map01.put("news_info", "当日上午，中国－阿拉伯国家合作论坛第六届部长级会议在人民大会堂开幕。习近平出席开幕式并发表了题为《弘扬丝路精神，深化中阿合作》的讲话。");
		map01.put("news_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		map01.put("news_time", "10分钟前");
		map01.put("news_clicknum", "阅读次数："+"24");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("news_title", "李克强:石化产业要做好选址避免乱上项目");
		map02.put("news_info", "会议讨论通过了《中华人民共和国广告法（修订草案）》。为规范广告活动，更好保护消费者权益，草案补充和完善了药品、保健食品等广告准则，加大对虚假广告等的惩处力度。草案经进一步修改后将提请全国人大常委会审议。");
		map02.put("news_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		map02.put("news_time", "10分钟前");
		map02.put("news_clicknum", "阅读次数："+"24");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("news_title", "今日头条值30亿元？广告变现难 版权成");
		map03.put("news_info", "你看到这篇文章的时候，我们正在讲述的这家公司——北京字节跳动科技有限公司，已经完成了红杉领投微博跟投的1亿美元C轮融资。");
		map03.put("news_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		map03.put("news_time", "10分钟前");
		map03.put("news_clicknum", "阅读次数："+"24");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("news_title", "美通缉中国5名军官雷声大雨点小");
		map04.put("news_info", "据美国侨报报道，两周前，联邦司法部长霍德尔（Eric Holder）誓言，定要把侵入美国私营企业电脑网络的5名中国军官绳之以法。FBI还大张旗鼓地公布了5人的通缉令。不过除此之外，联邦政府再无实质性行动。");
		map04.put("news_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		map04.put("news_time", "10分钟前");
		map04.put("news_clicknum", "阅读次数："+"24");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("news_title", "智联招聘会不会临时放弃IPO？");
		map05.put("news_info", "“智联招聘”本次上市之路可能十分崎岖，甚至可能出现与触控科技一样临阵暂缓上市的悲剧。即使勉强上市，其股价也会迅速跌破发行价，不被资本市场认可。我作此判断并非空口白话，当然有判断依据。");
		map05.put("news_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		map05.put("news_time", "10分钟前");
		map05.put("news_clicknum", "阅读次数："+"24");
		data.add(map05);
		Map<String, Object> map06 = new HashMap<String, Object>();
		map06.put("news_title", "外媒：中方罕见连续4个月未向朝鲜出口原油");
		map06.put("news_info", "据日本《读卖新闻》6月4日报道，朝鲜在今年3月底宣布不排除进行“新的核试验”，之后被认为与核试验相关的准备工作便趋于活跃。中国对此表现出了不满，越来越多的人趋向于认同韩国专家的观点，即中方希望通过施压让朝鲜放弃核试验。");
		map06.put("news_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		map06.put("news_time", "10分钟前");
		map06.put("news_clicknum", "阅读次数："+"24");
		data.add(map06);
		return data;
	}
	
	/**
	 * Gallery测试数据
	 * @return
	 */
	public static List<Map<String, Object>> getSceneryTestData()
	{
		// Ten rows holding only view_title and view_head, with the same two Strings in every row;
		// only the row count varies.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("view_title", "生意周转");
		map01.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("view_title", "生意周转");
		map02.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("view_title", "生意周转");
		map03.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("view_title", "生意周转");
		map04.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("view_title", "生意周转");
		map05.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map05);
		Map<String, Object> map06 = new HashMap<String, Object>();
		map06.put("view_title", "生意周转");
		map06.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map06);
		Map<String, Object> map07 = new HashMap<String, Object>();
		map07.put("view_title", "生意周转");
		map07.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map07);
		Map<String, Object> map08 = new HashMap<String, Object>();
		map08.put("view_title", "生意周转");
		map08.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map08);
		Map<String, Object> map09 = new HashMap<String, Object>();
		map09.put("view_title", "生意周转");
		map09.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map09);
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("view_title", "生意周转");
		map10.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map10);
		return data;
	}
	
	/**
	 * 借款列表
	 * @return
	 */
	public static List<Map<String, Object>> getBorrowItemData()
	{
		// Five rows sharing the same title, borrow_info and info text and differing only in resid,
		// a drawable id stored as a boxed Integer. The info String carries HTML tags (<br> line
		// breaks and a red <font> span), so shown as plain text the tags would appear literally.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "适合人群");
		map01.put("borrow_info", "学生，工薪族，个体工商及私企业主，创业梦想家");
		map01.put("info", "申请人条件<br>1.持中国中国居民身份证的中国大陆公民<br>2.年龄满18周岁<br>3.本站会员并激活账户<br><font color=\"red\">借款额度3000-5000</font>");
		map01.put("resid", R.drawable.icon_borrow_xin);
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "适合人群");
		map02.put("borrow_info", "学生，工薪族，个体工商及私企业主，创业梦想家");
		map02.put("info", "申请人条件<br>1.持中国中国居民身份证的中国大陆公民<br>2.年龄满18周岁<br>3.本站会员并激活账户<br><font color=\"red\">借款额度3000-5000</font>");
		map02.put("resid", R.drawable.icon_borrow_jing);
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "适合人群");
		map03.put("borrow_info", "学生，工薪族，个体工商及私企业主，创业梦想家");
		map03.put("info", "申请人条件<br>1.持中国中国居民身份证的中国大陆公民<br>2.年龄满18周岁<br>3.本站会员并激活账户<br><font color=\"red\">借款额度3000-5000</font>");
		map03.put("resid", R.drawable.icon_borrow_shi);
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "适合人群");
		map04.put("borrow_info", "学生，工薪族，个体工商及私企业主，创业梦想家");
		map04.put("info", "申请人条件<br>1.持中国中国居民身份证的中国大陆公民<br>2.年龄满18周岁<br>3.本站会员并激活账户<br><font color=\"red\">借款额度3000-5000</font>");
		map04.put("resid", R.drawable.icon_borrow_bao);
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "适合人群");
		map05.put("borrow_info", "学生，工薪族，个体工商及私企业主，创业梦想家");
		map05.put("info", "申请人条件<br>1.持中国中国居民身份证的中国大陆公民<br>2.年龄满18周岁<br>3.本站会员并激活账户<br><font color=\"red\">借款额度3000-5000</font>");
		map05.put("resid", R.drawable.icon_borrow_miao);
		data.add(map05);
		return data;
	}
	
	/**
	 * 投标中账单信息
	 * @return
	 */
	public static List<Map<String, Object>> getCollectingBillItemData()
	{
		// Four bill rows keyed title, type, state, number, total, already, progress and overdue.
		// type is an Integer (0 in every row) while the rest are Strings, including amounts with
		// the currency sign already in front, progress as a fraction string such as "5/12" and
		// overdue as a count in text, so arithmetic on them needs parsing first.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "广告商长期流动资金借贷1期");
		map01.put("type", 0);
		map01.put("state", "已完成");
		map01.put("number", "￥1000.000.00");
		map01.put("total", "￥3800.00");
		map01.put("already", "￥2000.00");
		map01.put("progress", "5/12");
		map01.put("overdue", "1");
		data.add(map01);
		
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "广告商长期流动资金借贷2期");
		map02.put("type", 0);
		map02.put("state", "还款中");
		map02.put("number", "￥3000.000.00");
		map02.put("total", "￥4800.00");
		map02.put("already", "￥5000.00");
		map02.put("progress", "6/12");
		map02.put("overdue", "6");
		data.add(map02);
		
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "广告商长期流动资金借贷3期");
		map03.put("type", 0);
		map03.put("state", "还款中");
		map03.put("number", "￥3000.000.00");
		map03.put("total", "￥5800.00");
		map03.put("already", "￥6000.00");
		map03.put("progress", "7/12");
		map03.put("overdue", "8");
		data.add(map03);
		
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "广告商长期流动资金借贷4期");
		map04.put("type", 0);
		map04.put("state", "还款中");
		map04.put("number", "￥4000.000.00");
		map04.put("total", "￥6800.00");
		map04.put("already", "￥7000.00");
		map04.put("progress", "8/12");
		map04.put("overdue", "9");
		data.add(map04);
		
		return data;
	}
	
	/**
	 * 已还完账单信息
	 * @return
	 */
	public static List<Map<String, Object>> getCompleteBillItemData()
	{
		// Same rows and keys as getCollectingBillItemData except that state is "已完成" in all four;
		// keep the key sets of the two methods in step if the same code reads both lists.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "广告商长期流动资金借贷1期");
		map01.put("type", 0);
		map01.put("state", "已完成");
		map01.put("number", "￥1000.000.00");
		map01.put("total", "￥3800.00");
		map01.put("already", "￥2000.00");
		map01.put("progress", "5/12");
		map01.put("overdue", "1");
		data.add(map01);
		
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "广告商长期流动资金借贷2期");
		map02.put("type", 0);
		map02.put("state", "已完成");
		map02.put("number", "￥3000.000.00");
		map02.put("total", "￥4800.00");
		map02.put("already", "￥5000.00");
		map02.put("progress", "6/12");
		map02.put("overdue", "6");
		data.add(map02);
		
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "广告商长期流动资金借贷3期");
		map03.put("type", 0);
		map03.put("state", "已完成");
		map03.put("number", "￥3000.000.00");
		map03.put("total", "￥5800.00");
		map03.put("already", "￥6000.00");
		map03.put("progress", "7/12");
		map03.put("overdue", "8");
		data.add(map03);
		
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "广告商长期流动资金借贷4期");
		map04.put("type", 0);
		map04.put("state", "已完成");
		map04.put("number", "￥4000.000.00");
		map04.put("total", "￥6800.00");
		map04.put("already", "￥7000.00");
		map04.put("progress", "8/12");
		map04.put("overdue", "9");
		data.add(map04);
		
		return data;
	}
	
	/**
	 * 你可转让投资列表信息
	 * @return
	 */
	public static List<Map<String, Object>> getCreditorItemTranferData()
	{
		// Four rows keyed title, pro_state, day, type_state, transfer and highest. type_state is
		// an Integer 0 or 1, and day uses the "N天" form that getDayArray produces, so
		// getDayArray(n) contains it whenever N ≤ n and it can be matched by string equality.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "20140201借款标理财账单1");
		map01.put("pro_state", "竞拍中");
		map01.put("day", "3天");
		map01.put("type_state", 0);
		map01.put("transfer", "300");
		map01.put("highest", "3000");
		data.add(map01);
		
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "20140202借款标理财账单2");
		map02.put("pro_state", "竞拍中");
		map02.put("day", "1天");
		map02.put("type_state", 1);
		map02.put("transfer", "3400");
		map02.put("highest", "3000");
		data.add(map02);
		
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "20140203借款标理财账单3");
		map03.put("pro_state", "转让中");
		map03.put("day", "1天");
		map03.put("type_state", 0);
		map03.put("transfer", "300");
		map03.put("highest", "3000");
		data.add(map03);
		
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "20140204借款标理财账单4");
		map04.put("pro_state", "竞拍中");
		map04.put("day", "1天");
		map04.put("type_state", 1);
		map04.put("transfer", "300");
		map04.put("highest", "4000");
		data.add(map04);
		
		return data;
	}
	
	/**
	 * 你可受让投资列表信息
	 * @return
	 */
	public static List<Map<String, Object>> getCreditorItemAssigneeData()
	{
		// Mirrors getCreditorItemTranferData in keys and value types; only the text and amounts
		// differ, with pro_state taking "竞拍中" or "受让中" here rather than "转让中".
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "20140201借款标受让账单1");
		map01.put("pro_state", "竞拍中");
		map01.put("day", "1天");
		map01.put("type_state", 0);
		map01.put("transfer", "300");
		map01.put("highest", "1000");
		data.add(map01);
		
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "20140202借款标受让账单2");
		map02.put("pro_state", "竞拍中");
		map02.put("day", "1天");
		map02.put("type_state", 1);
		map02.put("transfer", "300");
		map02.put("highest", "3000");
		data.add(map02);
		
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "20140203借款标受让账单3");
		map03.put("pro_state", "受让中");
		map03.put("day", "2天");
		map03.put("type_state", 0);
		map03.put("transfer", "300");
		map03.put("highest", "3400");
		data.add(map03);
		
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "20140204借款标受让账单4");
		map04.put("pro_state", "竞拍中");
		map04.put("day", "1天");
		map04.put("type_state", 1);
		map04.put("transfer", "320");
		map04.put("highest", "3300");
		data.add(map04);
		
		return data;
	}
	
	/**
	 * 理财统计数据
	 * @return
	 */
	public static List<Map<String, Object>> getFinacialStatisticalData()
	{
		// Four statistics rows whose values mix types under fixed keys: count, borrow_month and
		// sum are Integers, money is a Double, and date, borrow_money and repay are Strings. A
		// reader must cast per key, e.g. (Double) row.get("money") gives 300.0 for the first row,
		// while (Integer) row.get("money") throws ClassCastException.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("date", "2013-11-1");
		map01.put("count", 23);
		map01.put("borrow_money", "400000.000");
		map01.put("borrow_month", 8);
		map01.put("money", 300.00);
		map01.put("sum", 500);
		map01.put("repay", "10%");
		data.add(map01);
		
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("date", "2013-12-01");
		map02.put("count", 26);
		map02.put("borrow_money", "500000.000");
		map02.put("borrow_month", 2);
		map02.put("money", 800.00);
		map02.put("sum", 700);
		map02.put("repay", "25%");
		data.add(map02);
		
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("date", "2014-1-1");
		map03.put("count", 13);
		map03.put("borrow_money", "412000.000");
		map03.put("borrow_month", 8);
		map03.put("money", 500.00);
		map03.put("sum", 600);
		map03.put("repay", "60%");
		data.add(map03);
		
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("date", "2014-2-1");
		map04.put("count", 13);
		map04.put("borrow_money", "412400.000");
		map04.put("borrow_month", 1);
		map04.put("money", 200.00);
		map04.put("sum", 400);
		map04.put("repay", "10%");
		data.add(map04);
		return data;
	}
	
	/**
	 * 获取理财账单测试数据
	 * @return
	 */
	public static List<Map<String, Object>> getFinancialItemData()
	{
		// Five rows with a String title, an Integer type from {0, 1, 2} and a String number;
		// getBorrowBillItemData builds the same five rows.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "DemoUser");
		map01.put("type", 0);
		map01.put("number", "$100.000.00");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "DemoUser");
		map02.put("type", 1);
		map02.put("number", "$100.000.00");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "DemoUser");
		map03.put("type", 2);
		map03.put("number", "$100.000.00");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "DemoUser");
		map04.put("type", 1);
		map04.put("number", "$100.000.00");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "DemoUser");
		map05.put("type", 0);
		map05.put("number", "$100.000.00");
		data.add(map05);
		
		return data;
	}
	
	/**
	 * 投标机器人数据
	 * 
	 * @return
	 */
	public static Map<String, Object> getRobotBidData()
	{
		// Returns one settings map rather than a list; most keys come in left/right pairs bounding
		// a range, plus single amounts and flags.
		Map<String, Object> data = new HashMap<String, Object>();
		// state is an Integer, while balance and every_money are Strings, so the two kinds need
		// different casts.
		data.put("state", 0);
		data.put("balance", "5550000.00");
		data.put("every_money", "200");
		
		// The rate bounds are Integers (8 and 24), unlike the money values in this map, which are
		// Strings.
		data.put("rate_scope_left", 8);
		data.put("rate_scope_right", 24);
		
		// Deadline bounds use the "N月" form that getMonthArray builds, so "24月" is element 23 of
		// getMonthArray(n) for any n ≥ 24 and can be found with indexOf.
		data.put("deadline_left", "24月");
		data.put("deadline_right", "36月");
		
		// Both grades appear in getRobotBidDeadRateData, at indices 2 and 7, so a picker fed by
		// that list can locate them by value.
		data.put("rank_left", "B");
		data.put("rank_right", "AAA");
		
		data.put("retain_money", "200");
		
		// The three borrow_* values are Integers 0 or 1 rather than Booleans, so callers compare
		// them with 1 instead of casting to Boolean.
		data.put("borrow_worth", 1);
		data.put("borrow_inspect", 0);
		data.put("borrow_assurance", 1);
		
		return data;
	}
	
	/**
	 * Builds labels from "1月" up to len+"月" in order, so index k holds (k+1)+"月"; for len = 3 the
	 * result is ["1月", "2月", "3月"], and len ≤ 0 gives an empty list because the loop test fails at
	 * i = 1.
	 */
	public static ArrayList<String> getMonthArray(int len)
	{
		ArrayList<String> data = new ArrayList<String>();
		for (int i = 1;i <= len;i ++)
		{
			data.add(i+"月");
		}
		return data;
	}
	
	/**
	 * Same as getMonthArray with the "天" suffix: getDayArray(2) gives ["1天", "2天"], and a zero or
	 * negative len gives an empty list.
	 */
	public static ArrayList<String> getDayArray(int len)
	{
		ArrayList<String> data = new ArrayList<String>();
		for (int i = 1;i <= len;i ++)
		{
			data.add(i+"天");
		}
		return data;
	}
	
	/**
	 * 投标机器人可选的信用等级列表
	 * @return
	 */
	public static ArrayList<CharSequence> getRobotBidDeadRateData()
	{
		// The list keeps insertion order, so positions are fixed: indexOf("B") is 2 and
		// indexOf("AAA") is 7, the bounds getRobotBidData uses, and inserting a grade shifts every
		// later index. The initial capacity of 8 equals the number of grades added.
		ArrayList<CharSequence> data = new ArrayList<CharSequence>(8);
		
		data.add("HR");
		data.add("C");
		data.add("B");
		data.add("BB");
		data.add("BBB");
		data.add("A");
		data.add("AA");
		data.add("AAA");
		
		return data;
	}
	
	/**
	 * 推广会员列表数据
	 * @return
	 */
	public static List<Map<String, Object>> getPromoteMemberItemData() {
		// Five identical member rows; type is a String here ("有效"), not an Integer as in the bill
		// rows, so code sharing one reader for the "type" key across lists cannot cast it to
		// Integer. info holds <br> markup between its lines.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "DemoUser");
		map01.put("time", "2014-10-30");
		map01.put("type", "有效");
		map01.put("info", "注册时间:2014-05-30<br>借款交易额:$3000<br>理财交易额:$3000<br>CPS奖金:$100<br>");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "DemoUser");
		map02.put("time", "2014-10-30");
		map02.put("type", "有效");
		map02.put("info", "注册时间:2014-05-30<br>借款交易额:$3000<br>理财交易额:$3000<br>CPS奖金:$100<br>");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "DemoUser");
		map03.put("time", "2014-10-30");
		map03.put("type", "有效");
		map03.put("info", "注册时间:2014-05-30<br>借款交易额:$3000<br>理财交易额:$3000<br>CPS奖金:$100<br>");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "DemoUser");
		map04.put("time", "2014-10-30");
		map04.put("type", "有效");
		map04.put("info", "注册时间:2014-05-30<br>借款交易额:$3000<br>理财交易额:$3000<br>CPS奖金:$100<br>");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "DemoUser");
		map05.put("time", "2014-10-30");
		map05.put("type", "有效");
		map05.put("info", "注册时间:2014-05-30<br>借款交易额:$3000<br>理财交易额:$3000<br>CPS奖金:$100<br>");
		data.add(map05);
		return data;
	}

	/**
	 * 借入投标列表
	 * @return
	 */
	public static List<Map<String, Object>> getBorrowBillItemData() {
		// Same five rows as getFinancialItemData: String title, Integer type from {0, 1, 2},
		// String number.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "DemoUser");
		map01.put("type", 0);
		map01.put("number", "$100.000.00");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "DemoUser");
		map02.put("type", 1);
		map02.put("number", "$100.000.00");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "DemoUser");
		map03.put("type", 2);
		map03.put("number", "$100.000.00");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "DemoUser");
		map04.put("type", 1);
		map04.put("number", "$100.000.00");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "DemoUser");
		map05.put("type", 0);
		map05.put("number", "$100.000.00");
		data.add(map05);

		return data;
	}
	
	/**
	 * 竞标记录数据
	 * @return
	 */
	public static List<Map<String, Object>> getBidRecordsItemData()
	{
		// Five bid-record rows where title holds the amount text, type is an Integer 0 or 1, and
		// date (such as "01-11") and number are Strings.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "$100.000.00");
		map01.put("type", 0);
		map01.put("date", "01-11");
		map01.put("number", "20141012");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "$200.000.00");
		map02.put("type", 1);
		map02.put("date", "01-12");
		map02.put("number", "20141013");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "$300.000.00");
		map03.put("type", 0);
		map03.put("date", "01-11");
		map03.put("number", "20141012");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "$100.000.00");
		map04.put("type", 1);
		map04.put("date", "01-11");
		map04.put("number", "20141012");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "$100.000.00");
		map05.put("type", 0);
		map05.put("date", "01-11");
		map05.put("number", "20141012");
		data.add(map05);

		return data;
	}

	/**
	 * 审核投标
	 * @return
	 */
	public static List<Map<String, Object>> getAuditBidItemData() {
		// Five identical rows with a String title and two boxed Integers, number1 = 3 and number2
		// = 4, read back with (Integer) casts.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "DemoUser");
		map01.put("number1", 3);
		map01.put("number2", 4);
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "DemoUser");
		map02.put("number1", 3);
		map02.put("number2", 4);
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "DemoUser");
		map03.put("number1", 3);
		map03.put("number2", 4);
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "DemoUser");
		map04.put("number1", 3);
		map04.put("number2", 4);
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "DemoUser");
		map05.put("number1", 3);
		map05.put("number2", 4);
		data.add(map05);
		return data;
	}

	/**
	 * 还款投标列表测试数据
	 * @return
	 */
	public static List<Map<String, Object>> getPayBidItemData() {
		// Five identical rows: type is the String "借", money a Double (300.0), qishu an Integer
		// (10) and time a String ("28号"); since Double and Integer are mixed, each key needs its
		// own cast.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "DemoUser");
		map01.put("type", "借");
		map01.put("money", 300.0);
		map01.put("qishu", 10);
		map01.put("time", "28号");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "DemoUser");
		map02.put("type", "借");
		map02.put("money", 300.0);
		map02.put("qishu", 10);
		map02.put("time", "28号");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "DemoUser");
		map03.put("type", "借");
		map03.put("money", 300.0);
		map03.put("qishu", 10);
		map03.put("time", "28号");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "DemoUser");
		map04.put("type", "借");
		map04.put("money", 300.0);
		map04.put("qishu", 10);
		map04.put("time", "28号");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "DemoUser");
		map05.put("type", "借");
		map05.put("money", 300.0);
		map05.put("qishu", 10);
		map05.put("time", "28号");
		data.add(map05);
		return data;
	}

	/**
	 * 竞标账户中的投标列表 JASON 获取的数据
	 * @return
	 */
	public static  List<Map<String, Object>> getinvestTestData(String v){
		// Parses v and reads its "list" array. If that key is absent or not an array, getJSONArray
		// throws, the trace is printed and jArr stays null, so the loop test fails at once and an
		// empty list is returned instead of an error.
		JSONObject jobj = JSONManager.getJSONObject(v);
		JSONArray jArr = null;
		try {
			jArr = jobj.getJSONArray("list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// The null check sits in the loop condition, so a failed lookup above needs no separate
		// branch.
		for (int i = 0;jArr != null && i < jArr.length();i ++)
		{
			try {
				// jobj is reused for each element; from here on it no longer refers to the parsed
				// root object.
				jobj = (JSONObject)jArr.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// resid and creditRating get the same fixed values for every row; only the
				// remaining keys come from the JSON element.
				map.put("resid", R.drawable.invest_style_aaa);
				map.put("creditRating", "aa");
				// jobj.get throws JSONException for a missing key; the catch below then drops the
				// whole element, since data.add is never reached, and the loop goes on, so one bad
				// element shortens the list instead of ending it.
				map.put("title", jobj.get("borrowTitle"));
				map.put("money", jobj.get("borrowAmount"));
				map.put("date", jobj.get("deadline"));
				// annualRate is joined with "%" through its toString, so 12 gives "12%" and 12.5
				// gives "12.5%".
				map.put("rate", jobj.get("annualRate")+"%");
				// The head image path is appended to DataHandler.DOMAIN by plain concatenation, so
				// the path's leading separator has to fit the way DOMAIN ends.
				map.put("view_head", DataHandler.DOMAIN + jobj.get("borrowerHeadImg"));
				data.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		return data;
	}
	/**
	 * 首页投标列表JASON数据
	 * @param v
	 * @return
	 */
		public static  List<Map<String, Object>> getinvestmainData(String v){
			// The pattern has no grouping and up to 11 fraction digits with none forced, and its
			// trailing space becomes a literal suffix: 5000.0 formats as "5000 ", 1234.5 as
			// "1234.5 ", and 0.5 as ".5 " because no integer digit is required. A new instance per
			// call keeps the formatter out of shared state.
			DecimalFormat df = new DecimalFormat("############.########### ");
			JSONObject jobj = JSONManager.getJSONObject(v);
			JSONArray jArr = null;
			try {
				// Same handling as the "list" lookup in getinvestTestData: an absent or non-array
				// qualityBids key leaves jArr null and yields an empty list.
				jArr = jobj.getJSONArray("qualityBids");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int i = 0;jArr != null && i < jArr.length();i ++)
			{
				try {
					jobj = (JSONObject)jArr.get(i);
					// Logs each element's full JSON at verbose level under the tag "way" before
					// any field is read.
					Log.v("way", jobj.toString());
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("resid", R.drawable.invest_style_aaa);
					map.put("creditRating", "aa");
					// creditLevel must be a nested object; if it is missing or of another type
					// getJSONObject throws and this element is skipped, like a missing scalar
					// field.
					JSONObject jobjcredit= jobj.getJSONObject("creditLevel");
					// imageFilename comes from the nested creditLevel object and view_head from
					// bid_image_filename on the bid itself; both get the DataHandler.DOMAIN
					// prefix, whereas small_image_filename is stored as returned, without it.
					map.put("imageFilename", DataHandler.DOMAIN + jobjcredit.get("imageFilename"));
					map.put("title", jobj.get("title"));
					map.put("small_image_filename", jobj.get("small_image_filename"));
					map.put("id", jobj.get("id"));
					map.put("loan_schedule", jobj.get("loan_schedule"));
					// getDouble accepts a JSON number or a numeric string for amount and throws
					// otherwise; the result goes through df, so money is text such as "5000 ".
					map.put("money", df.format(jobj.getDouble("amount")));
					// date joins the raw period with the text Utils.getStrperiod_unit returns for
					// the integer period_unit; getInt throws if period_unit is absent or not
					// numeric, which skips the element.
					map.put("date", jobj.get("period")+Utils.getStrperiod_unit(jobj.getInt("period_unit")));
					// rate is apr followed by "%", so apr 10 gives "10%".
					map.put("rate", jobj.get("apr")+"%");
					map.put("view_head", DataHandler.DOMAIN + jobj.get("bid_image_filename"));
					map.put("repayment_type_name", jobj.get("repayment_type_name"));
					data.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			return data;
		}
	
	/**
	 * 竞标账户中的投标列表
	 * @return
	 */
	public static List<Map<String, Object>> getinvestTestData() {
		// Overload without arguments: ten literal rows with the keys of the JSON version except
		// creditRating, which is left out, so reading creditRating from these rows gives null. The
		// rate text places "年利率" before the figure in some rows and after it in others.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("resid", R.drawable.invest_style_bb);
		map01.put("title", "生意周转");
		map01.put("money", "500,000");
		map01.put("date", "一个月");
		map01.put("rate", "年利率12%");
		map01.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");

		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("resid", R.drawable.invest_style_a);
		map02.put("title", "生意周转");
		map02.put("money", "500,000");
		map02.put("date", "一个月");
		map02.put("rate", "12%年利率");
		map02.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("resid", R.drawable.invest_style_aaa);
		map03.put("title", "生意周转");
		map03.put("money", "500,000");
		map03.put("date", "一个月");
		map03.put("rate", "12%年利率");
		map03.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("resid", R.drawable.invest_style_bbb);
		map04.put("title", "生意周转");
		map04.put("money", "500,000,000");
		map04.put("date", "一个月");
		map04.put("rate", "12%年利率");
		map04.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("resid", R.drawable.invest_style_aaa);
		map05.put("title", "生意周转");
		map05.put("money", "500,000");
		map05.put("date", "一个月");
		map05.put("rate", "12%年利率");
		map05.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map05);
		Map<String, Object> map06 = new HashMap<String, Object>();
		map06.put("resid", R.drawable.invest_style_aaa);
		map06.put("title", "生意周转");
		map06.put("money", "500,000");
		map06.put("date", "一个月");
		map06.put("rate", "年利率12%");
		map06.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map06);
		Map<String, Object> map07 = new HashMap<String, Object>();
		map07.put("resid", R.drawable.invest_style_aaa);
		map07.put("title", "生意周转");
		map07.put("money", "500,000");
		map07.put("date", "一个月");
		map07.put("rate", "12%年利率");
		map07.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map07);
		Map<String, Object> map08 = new HashMap<String, Object>();
		map08.put("resid", R.drawable.invest_style_aaa);
		map08.put("title", "生意周转");
		map08.put("money", "500,000");
		map08.put("date", "一个月");
		map08.put("rate", "12%年利率");
		map08.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map08);
		Map<String, Object> map09 = new HashMap<String, Object>();
		map09.put("resid", R.drawable.invest_style_aaa);
		map09.put("title", "生意周转");
		map09.put("money", "500,000");
		map09.put("date", "一个月");
		map09.put("rate", "年利率12%");
		map09.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map09);
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("resid", R.drawable.invest_style_aaa);
		map10.put("title", "生意周转");
		map10.put("money", "500,000");
		map10.put("date", "一个月");
		map10.put("rate", "12%年利率");
		map10.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map10);
		return data;
	}

	
	/**
	 * 主页投标列表
	 * @return
	 */
	public static List<Map<String, Object>> getinvestTestData2() {
		// Three rows whose rate holds HTML (<font> and <big>), so it displays as styled text only
		// when parsed as HTML; resid picks a grade drawable per row.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("resid", R.drawable.invest_style_a);
		map01.put("title", "开一奶茶店");
		map01.put("money", "1,500,000");
		map01.put("date", "一个月");
		map01.put("rate", "<font color=\"red\"><big>12%</big></font>年利率");
		map01.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("resid", R.drawable.invest_style_bbb);
		map02.put("title", "开一奶茶店");
		map02.put("money", "1,500,000");
		map02.put("date", "一个月");
		map02.put("rate", "<font color=\"red\"><big>12%</big></font>年利率");
		map02.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("resid", R.drawable.invest_style_c);
		map03.put("title", "开一奶茶店");
		map03.put("money", "1,500,000");
		map03.put("date", "一个月");
		map03.put("rate", "<font color=\"red\"><big>12%</big></font>年利率");
		map03.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map03);
		return data;
	}
	
	/**
	 * 首页数值统计和平台分析
	 * @return
	 */
	public static List<Map<String, Object>> getinvestTestData3() {
		// Three summary rows keyed money, people, rate and view_head; people wraps the count in
		// HTML markup, so the number cannot be read back without stripping the tags.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("money", "1,30,000");
		map01.put("people", "<font color=\"red\"><big>24</big></font>人参加");
		map01.put("rate", "(年利率15%)");
		map01.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("money", "1,5,000");
		map02.put("people", "<font color=\"red\"><big>50</big></font>人参加");
		map02.put("rate", "(年利率16%)");
		map02.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("money", "1,900,000");
		map03.put("people", "<font color=\"red\"><big>60</big></font>人参加");
		map03.put("rate", "(年利率10%)");
		map03.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map03);
		return data;
	}
	
	
	/**
	 * Returns a single profile map rather than a list; every value is a String, age included, so
	 * numeric use needs parsing.
	 */
	public static Map<String, Object> getBorrowerInfo()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "张三");
		map.put("sex", "男");
		map.put("age", "30");
		map.put("proof", "44092xxx6019");
		map.put("address", "广东深圳");
		map.put("culture", "本科");
		map.put("marriage", "未婚");
		map.put("house", "无房");
		map.put("car", "无车");
		return map;
	}
	
	/**
	 * 转让标的数据列表
	 * @return
	 */
	public static List<Map<String, Object>> getTransferTestData() {
		// Eight identical transfer rows with title, info, time and three money Strings that
		// already include a currency sign and thousands separators.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "广告商长期流动资金");
		map01.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map01.put("time", "30天");
		map01.put("principal_money", "$500,000");
		map01.put("auction_money", "$1,500");
		map01.put("now_money", "$1,500");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "广告商长期流动资金");
		map02.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map02.put("time", "30天");
		map02.put("principal_money", "$500,000");
		map02.put("auction_money", "$1,500");
		map02.put("now_money", "$1,500");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "广告商长期流动资金");
		map03.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map03.put("time", "30天");
		map03.put("principal_money", "$500,000");
		map03.put("auction_money", "$1,500");
		map03.put("now_money", "$1,500");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("title", "广告商长期流动资金");
		map04.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map04.put("time", "30天");
		map04.put("principal_money", "$500,000");
		map04.put("auction_money", "$1,500");
		map04.put("now_money", "$1,500");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("title", "广告商长期流动资金");
		map05.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map05.put("time", "30天");
		map05.put("principal_money", "$500,000");
		map05.put("auction_money", "$1,500");
		map05.put("now_money", "$1,500");
		data.add(map05);
		Map<String, Object> map06 = new HashMap<String, Object>();
		map06.put("title", "广告商长期流动资金");
		map06.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map06.put("time", "30天");
		map06.put("principal_money", "$500,000");
		map06.put("auction_money", "$1,500");
		map06.put("now_money", "$1,500");
		data.add(map06);
		Map<String, Object> map07 = new HashMap<String, Object>();
		map07.put("title", "广告商长期流动资金");
		map07.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map07.put("time", "30天");
		map07.put("principal_money", "$500,000");
		map07.put("auction_money", "$1,500");
		map07.put("now_money", "$1,500");
		data.add(map07);
		Map<String, Object> map08 = new HashMap<String, Object>();
		map08.put("title", "广告商长期流动资金");
		map08.put("info", "挥泪大转让，只要998，现在打进电话的朋友，还有神秘大礼包哦，亲，你还在等什么，拿起你手中的电话，赶快拨打我们的热线电话吧，741741...");
		map08.put("time", "30天");
		map08.put("principal_money", "$500,000");
		map08.put("auction_money", "$1,500");
		map08.put("now_money", "$1,500");
		data.add(map08);
		return data;
	}
	
	/**
	 * 团队介绍
	 * @return
	 */
	public static List<Map<String, Object>> getTeamTestData()
	{
		// Five identical rows with name, info and view_head, all Strings.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("name", "科比·布莱恩特");
		map01.put("info", "科比·布莱恩特（1978年8月23日－），美国职业篮球运动员，自1996年起效力于NBA洛杉矶湖人队，是前NBA篮球运动员乔·布莱恩特的儿子。");
		map01.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("name", "科比·布莱恩特");
		map02.put("info", "科比·布莱恩特（1978年8月23日－），美国职业篮球运动员，自1996年起效力于NBA洛杉矶湖人队，是前NBA篮球运动员乔·布莱恩特的儿子。");
		map02.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("name", "科比·布莱恩特");
		map03.put("info", "科比·布莱恩特（1978年8月23日－），美国职业篮球运动员，自1996年起效力于NBA洛杉矶湖人队，是前NBA篮球运动员乔·布莱恩特的儿子。");
		map03.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map03);
		Map<String, Object> map04 = new HashMap<String, Object>();
		map04.put("name", "科比·布莱恩特");
		map04.put("info", "科比·布莱恩特（1978年8月23日－），美国职业篮球运动员，自1996年起效力于NBA洛杉矶湖人队，是前NBA篮球运动员乔·布莱恩特的儿子。");
		map04.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map04);
		Map<String, Object> map05 = new HashMap<String, Object>();
		map05.put("name", "科比·布莱恩特");
		map05.put("info", "科比·布莱恩特（1978年8月23日－），美国职业篮球运动员，自1996年起效力于NBA洛杉矶湖人队，是前NBA篮球运动员乔·布莱恩特的儿子。");
		map05.put("view_head", "http://p2p.example/images?uuid=95f64083-c249-421d-9e68-0c2e70a42db4");
		data.add(map05);
		
		return data;
	}
	
	/**
	 * 取账户菜单的前三项作为首页宫格数据
	 */
	public static ArrayList<GridEntity> getGridItemData_2()
	{
		// Collects menu entries in row-major order across children and returns from inside the
		// inner loop once three are held. With rows of 1, 4 and 5 entries the result is (group 0,
		// entry 0), (group 1, entry 0), (group 1, entry 1): the size check runs before each add,
		// so the fourth visit, (1, 2), finds size 3 and returns. If children held fewer than three
		// entries in total, both loops would finish and all of them would be returned.
		ArrayList<GridEntity> data = new ArrayList<GridEntity>();
		GridEntity ge = new GridEntity();
		for (int i = 0,max = 3;i < children.length;i ++)
		{
			for (int j = 0;j < children[i].length;j ++)
			{
				// max is declared in the outer for header alongside i and never changes, so it
				// stays 3 for the whole walk; raising it lets later entries, including the third
				// group's, in.
				if(data.size() >= max){
					L.d(  "###############-----data="+data.size());
					return data;
				}
				 ge = new GridEntity();
				 // group_id and title_id locate the entry as children[group_id][title_id]; cls_id
				 // and resid_id take the same column j, which fits because classes and icons share
				 // children's layout within each group.
				 ge.group_id = i;
				 ge.title_id = j;
				 ge.cls_id = j;
				 ge.resid_id = j;
				 data.add(ge);
				 
				
			}
		}
		L.d(  "###############data="+data);
		return data;
	}
	
	/**
	 * 审核认证的数据列表
	 * @return
	 */
	public static List<Map<String, Object>> getCheckInfoData()
	{
		// Three verification rows with title, state and an expiry text under time.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> map01 = new HashMap<String, Object>();
		map01.put("title", "身份证");
		map01.put("state", "已审核");
		map01.put("time", "2014-10-30到期");
		data.add(map01);
		Map<String, Object> map02 = new HashMap<String, Object>();
		map02.put("title", "视频认证");
		map02.put("state", "已审核");
		map02.put("time", "2014-10-30到期");
		data.add(map02);
		Map<String, Object> map03 = new HashMap<String, Object>();
		map03.put("title", "工作收入证明");
		map03.put("state", "已审核");
		map03.put("time", "2014-10-30到期");
		data.add(map03);
		return data;
	}
	
	/**
	 * 显示所关注用户的信息数据
	 * @return
	 */
	public static List<Map<String, Object>> getFocusedData()
	{
		// A fresh map is created on each of the ten passes, so the rows are separate objects even
		// though they hold the same two keys and values; adding one map ten times would make an
		// edit to one row show in all.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0;i < 10;i ++)
		{
			Map<String, Object> map01 = new HashMap<String, Object>();
			map01.put("name", "身份证");
			map01.put("state", "已审核");
			data.add(map01);
		}
		return data;
	}
}
