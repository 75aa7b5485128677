// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rennevel.server.Store.InfoItem;
import com.rennevel.server.Store.Member;
import com.rennevel.server.Store.SysMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The information section: pages about the company, partners, help, news and events,
 * announcements, the credit and points rules, and the platform's contact details.
 */
final class InfoHandler {

	/** News items per page (131). */
	static final int NEWS_PAGE_SIZE = 10;
	/** Events per page (149). */
	static final int EVENTS_PAGE_SIZE = 18;
	/** Points of the points rules (114): a repaid instalment, a full bid, an investment, an overdue one. */
	static final int NORMAL_PAY_POINTS = 2;
	static final int FULL_BID_POINTS = 5;
	static final int INVEST_POINTS = 1;
	static final int OVERDUE_POINTS = -10;

	private final Store store;

	InfoHandler(Store store) {
		this.store = store;
	}

	/** 77, 78, 79, 125 and 176: the page about the company that the OPT names (78 and 79 as a one-item array). */
	JSONObject page(Params p) {
		String opt = p.optional("OPT");
		String html = store.infoPages.get(opt);
		JSONObject reply = Reply.ok();
		if ("78".equals(opt) || "79".equals(opt)) {
			JSONArray content = new JSONArray();
			content.add(html);
			reply.put("content", content);
		} else {
			reply.put("content", html);
		}
		return reply;
	}

	/** 126: the partners, with their count under "totle". */
	JSONObject partners(Params p) {
		JSONArray list = new JSONArray();
		for (InfoItem partner : store.partners) {
			JSONObject row = new JSONObject(true);
			row.put("name", partner.title);
			row.put("description", partner.text);
			row.put("image_filename", partner.image);
			row.put("url", partner.url);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("totle", list.size());
		reply.put("list", list);
		return reply;
	}

	/** 74: the help categories. */
	JSONObject helpCategories(Params p) {
		JSONObject reply = Reply.ok();
		reply.put("list", names(store.helpCategories));
		return reply;
	}

	/** 75 {id}: the articles of a help category. */
	JSONObject helpArticles(Params p) {
		InfoItem category = find(store.helpCategories, p.integer("id", "分类"));
		List<InfoItem> articles = new ArrayList<InfoItem>();
		for (InfoItem article : store.helpArticles) {
			if (article.parent == category.id) {
				articles.add(article);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("list", names(articles));
		return reply;
	}

	/** 76 {id}: one help article's HTML. */
	JSONObject helpArticle(Params p) {
		JSONObject reply = Reply.ok();
		reply.put("content", find(store.helpArticles, p.integer("id", "文章")).text);
		return reply;
	}

	/** 130: the news types and the banner ads (each ad is a news item or event). */
	JSONObject newsTypes(Params p) {
		JSONArray ads = new JSONArray();
		for (int id : store.newsAds) {
			InfoItem item = find(store.news, id);
			JSONObject ad = new JSONObject(true);
			ad.put("id", String.valueOf(item.id));
			ad.put("title", item.title);
			ad.put("url", item.url);
			ad.put("image_filename", item.image);
			ad.put("read_count", String.valueOf(item.readCount));
			ads.add(ad);
		}
		JSONObject reply = Reply.ok();
		reply.put("types", names(store.newsTypes));
		reply.put("ads", ads);
		return reply;
	}

	/** 131 {id, currPage}: one page of a news type's items, newest first, and how many it has. */
	JSONObject newsList(Params p) {
		InfoItem type = find(store.newsTypes, p.integer("id", "新闻分类"));
		List<InfoItem> items = new ArrayList<InfoItem>();
		for (InfoItem item : store.news) {
			if (item.parent == type.id) {
				items.add(item);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("totleNum", items.size());
		reply.put("list", newsRows(page(items, page(p, "currPage"), NEWS_PAGE_SIZE)));
		return reply;
	}

	/** 129 {id}: a news item or event, read once more. */
	JSONObject newsDetail(Params p) {
		InfoItem item = find(store.news, p.integer("id", "新闻"));
		item.readCount++;
		JSONObject reply = newsRow(item);
		reply.putAll(Reply.ok());
		reply.put("author", store.platformName);
		return reply;
	}

	/** 149 {currPageStr}: one page of the events, under "records". */
	JSONObject events(Params p) {
		List<InfoItem> events = new ArrayList<InfoItem>();
		for (InfoItem item : store.news) {
			if (item.parent == 0) {
				events.add(item);
			}
		}
		JSONObject reply = Reply.ok();
		reply.put("records", newsRows(page(events, page(p, "currPageStr"), EVENTS_PAGE_SIZE)));
		return reply;
	}

	/** 201 {currPage, pageSize}: one page of the announcements, under list.page. */
	JSONObject announcements(Params p) {
		int size = p.integer("pageSize", "每页条数");
		if (size <= 0) {
			throw new Params.BadRequest("每页条数格式不正确");
		}
		JSONArray rows = new JSONArray();
		for (InfoItem item : page(store.announcements, page(p, "currPage"), size)) {
			JSONObject row = new JSONObject(true);
			row.put("id", String.valueOf(item.id));
			row.put("title", item.title);
			row.put("time", item.time);
			rows.add(row);
		}
		JSONObject list = new JSONObject(true);
		list.put("page", rows);
		list.put("totalNum", store.announcements.size());
		JSONObject reply = Reply.ok();
		reply.put("list", list);
		return reply;
	}

	/** 113: the credit ranks, each with what it takes. */
	JSONObject creditRanks(Params p) {
		JSONArray list = new JSONArray();
		for (InfoItem rank : store.creditRanks) {
			JSONObject row = new JSONObject(true);
			row.put("id", rank.id);
			row.put("name", rank.title);
			row.put("image_filename", rank.image);
			row.put("min_credit_score", rank.text);
			row.put("min_audit_items", store.auditItems.size() - rank.id + 1);
			row.put("is_allow_overdue", rank.id == 1 ? "否" : "是");
			row.put("must_items", rank.url);
			row.put("is_enable", true);
			list.add(row);
		}
		JSONObject reply = Reply.ok();
		reply.put("list", list);
		return reply;
	}

	/** 114: the points rules: audit items, points per event and yuan of credit per point. */
	JSONObject integralRules(Params p) {
		JSONObject reply = Reply.ok();
		reply.put("auditItemCount", store.auditItems.size());
		reply.put("normalPayPoints", NORMAL_PAY_POINTS);
		reply.put("fullBidPoints", FULL_BID_POINTS);
		reply.put("investpoints", INVEST_POINTS);
		reply.put("overDuePoints", OVERDUE_POINTS);
		reply.put("creditLimit", store.creditAmountKey);
		return reply;
	}

	/**
	 * 174 {deviceType[, id]}: the platform's name, hotline, service hours and app version, and with
	 * a user's id that user's unread system messages (an unknown id is an expired login).
	 */
	JSONObject platform(Params p) {
		if (!"1".equals(p.text("deviceType", "设备类型"))) {
			throw new Params.BadRequest("暂不支持该设备");
		}
		JSONObject reply = Reply.ok();
		reply.put("platformName", store.platformName);
		reply.put("platformTelephone", store.customerPhone);
		reply.put("workStatrTime", store.workStartTime);
		reply.put("workEndTime", store.workEndTime);
		reply.put("version", String.valueOf(store.androidVersionCode));
		if (p.has("id")) {
			Member member = p.member(store);
			int unread = 0;
			for (SysMessage message : store.sysMessages) {
				if (message.memberId.equals(member.id) && !message.read) {
					unread++;
				}
			}
			reply.put("unreadSystemMsgCount", unread);
		}
		return reply;
	}

	/** 194: how to reach the platform: hotline, hours, QQ group, WeChat account and its QR code, address. */
	JSONObject contact(Params p) {
		JSONObject reply = Reply.ok();
		reply.put("customerPhone", store.customerPhone);
		reply.put("workTime", store.workStartTime + "-" + store.workEndTime);
		reply.put("QQ", store.qq);
		reply.put("publicNumber", store.publicNumber);
		reply.put("weChatORCode", store.weChatQrCode);
		reply.put("address", store.companyAddress);
		return reply;
	}

	private static JSONArray names(List<InfoItem> items) {
		JSONArray list = new JSONArray();
		for (InfoItem item : items) {
			JSONObject row = new JSONObject(true);
			row.put("id", item.id);
			row.put("name", item.title);
			list.add(row);
		}
		return list;
	}

	private static JSONArray newsRows(List<InfoItem> items) {
		JSONArray list = new JSONArray();
		for (InfoItem item : items) {
			list.add(newsRow(item));
		}
		return list;
	}

	/** A news item with its HTML; time is an object holding the milliseconds, as the app reads it. */
	private static JSONObject newsRow(InfoItem item) {
		JSONObject row = new JSONObject(true);
		row.put("id", item.id);
		row.put("title", item.title);
		row.put("content", item.text);
		row.put("image_filename", item.image);
		row.put("read_count", String.valueOf(item.readCount));
		JSONObject time = new JSONObject(true);
		time.put("time", item.time);
		row.put("time", time);
		return row;
	}

	private static InfoItem find(List<InfoItem> items, int id) {
		for (InfoItem item : items) {
			if (item.id == id) {
				return item;
			}
		}
		throw new Params.BadRequest("内容不存在");
	}

	/** The page number in the parameter, from 1; a missing one is the first page. */
	private static int page(Params p, String name) {
		int page = p.has(name) ? p.integer(name, "页码") : 1;
		if (page < 1) {
			throw new Params.BadRequest("页码格式不正确");
		}
		return page;
	}

	private static List<InfoItem> page(List<InfoItem> items, int page, int size) {
		int from = Math.min(items.size(), (page - 1) * size);
		return items.subList(from, Math.min(items.size(), from + size));
	}
}
