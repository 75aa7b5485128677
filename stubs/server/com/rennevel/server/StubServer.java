// A stand-in for the lending platform's server, for tests and local runs; it is not the real server.
package com.rennevel.server;

import com.alibaba.fastjson.JSONObject;
import com.rennevel.engine.DataHandler;
import com.rennevel.engine.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's /app/services endpoint, served in-process by the JDK's HTTP server on the port of
 * ServerConfig.getServerRoot(). A request is a GET (or a form POST) of signed parameters; "OPT" picks
 * the answer. Pictures are uploaded apart, to /app/uploadUserPhoto and /app/uploadImg ({@link UploadHandler}),
 * and served back by a GET of the path the upload's reply named, as is the promotion QR code (28).
 * The state lives in {@link #store()}.
 */
public final class StubServer {

	/** Answers one OPT code from the request's parameters. */
	interface Action {
		JSONObject answer(Params params);
	}

	private static StubServer instance;

	/** While set, the server answers every request with 503, as a server that is down. */
	public volatile boolean down;

	private final Store store = new Store();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final UploadHandler uploads = new UploadHandler(store);
	private final HttpServer http;

	private StubServer(int port) throws IOException {
		ToolsHandler tools = new ToolsHandler(store);

		on("124", tools::creditItems);
		on("163", tools::repaymentMethods);
		on("9", tools::repaymentSchedule);
		on("139", tools::netValueLimit);
		on("22", tools::investmentReturn);

		LoanHandler loan = new LoanHandler(store);
		on("206", loan::purposes);
		on("207", loan::loans);
		on("209", loan::terms);
		on("210", loan::confirm);
		on("211", loan::instalments);
		on("214", loan::abandon);
		on("226", loan::pageVisit);
		on("230", loan::instalmentStatus);
		on("231", loan::applyInstalment);
		on("232", loan::creditInquiry);
		on("233", loan::creditReportBill);
		on("234", loan::payCreditReport);
		on("235", loan::nextStep);
		on("236", loan::applySmallLoan);
		on("18", loan::products);
		on("19", loan::productDetails);
		on("20", loan::publishOptions);
		on("21", loan::publish);
		on("94", loan::materials);
		on("95", loan::materialDetails);
		on("157", loan::uploadMaterial);
		on("159", loan::submitMaterial);
		on("160", loan::cancelUploads);
		on("109", loan::emailStatus);
		on("25", loan::sendActivationMail);

		LoanExtrasHandler loanExtras = new LoanExtrasHandler(store);
		on("213", loanExtras::idCardItems);
		on("123", loanExtras::overLimitItems);
		on("120", loanExtras::applyOverLimit);
		on("121", loanExtras::overLimitRecords);
		on("143", loanExtras::overLimitItemsSent);
		on("140", loanExtras::loanQuestions);
		on("141", loanExtras::bidQuestions);
		on("142", loanExtras::askQuestion);
		on("167", loanExtras::bankChoices);
		on("171", loanExtras::bankCodes);
		on("177", loanExtras::realNameStatus);
		on("99", loanExtras::addBankCard);
		on("100", loanExtras::editBankCard);
		on("223", loanExtras::loanPartner);
		on("221", loanExtras::partnerOffers);
		on("38", loanExtras::currentBorrowDetail);

		AuthHandler auth = new AuthHandler(store);
		on("1", auth::login);
		on("4", auth::sendSmsCode);
		on("5", auth::checkSmsCode);
		on("6", auth::resetPassword);
		on("166", auth::register);
		on("197", auth::logout);
		on("229", auth::riskToken);

		RepayHandler repay = new RepayHandler(store);
		on("204", repay::owed);
		on("87", repay::bills);
		on("205", repay::repayment);
		on("208", repay::repay);
		on("97", repay::funds);
		on("195", repay::balances);
		on("98", repay::bankCards);

		TransferHandler transfer = new TransferHandler(store);
		on("30", transfer::list);
		on("31", transfer::detail);
		on("32", transfer::offers);
		on("52", transfer::offersBySign);
		on("33", transfer::bidInfo);
		on("34", transfer::bid);
		on("73", transfer::collect);
		on("154", transfer::uncollect);
		on("71", transfer::follow);
		on("150", transfer::unfollow);
		on("13", transfer::borrowerInfo);
		on("162", transfer::products);
		on("196", transfer::investments);
		on("193", transfer::planInvestments);
		on("35", transfer::collections);

		CreditorHandler creditor = new CreditorHandler(store);
		on("42", creditor::collecting);
		on("43", creditor::offer);
		on("44", creditor::completed);
		on("45", creditor::sold);
		on("53", creditor::bought);
		on("46", creditor::soldDetail);
		on("47", creditor::auctionState);
		on("48", creditor::refusal);
		on("49", creditor::terms);
		on("56", creditor::terms);
		on("50", creditor::loanOf);
		on("57", creditor::loanOf);
		on("54", creditor::boughtDetail);
		on("55", creditor::auctionForBuyer);
		on("58", creditor::raise);
		on("158", creditor::closeDeal);
		on("51", creditor::confirmDeal);
		on("59", creditor::accept);
		on("60", creditor::refuse);
		on("36", creditor::collectionBill);
		on("37", creditor::collectionBillDetail);
		on("61", creditor::statistics);

		BillHandler bill = new BillHandler(store);
		on("88", bill::borrowBill);
		on("89", bill::repayBill);
		on("164", bill::capital);
		on("145", bill::withdrawInfo);
		on("144", bill::withdraw);
		on("146", bill::withdrawals);

		AccountHandler account = new AccountHandler(store);
		on("175", account::summary);
		on("199", account::custodyBalance);
		on("216", account::update);
		on("138", account::securityInfo);
		on("111", account::phoneStatus);
		on("105", account::changeLoginPassword);
		on("104", account::changeTradePassword);
		on("103", account::resetTradePassword);
		on("7", account::bindPhone);
		on("110", account::bindEmail);
		on("106", account::questionStatus);
		on("107", account::questionBank);
		on("101", account::questions);
		on("102", account::checkAnswers);
		on("108", account::setQuestions);
		on("178", account::verifyRealName);
		on("81", account::sysMessages);
		on("85", account::markRead);
		on("86", account::markUnread);
		on("82", account::deleteSysMessages);
		on("3", account::personalInfo);
		on("24", account::savePersonalInfo);
		on("28", account::promotion);
		on("29", account::promotedMembers);
		on("96", account::promotionIncome);
		on("80", account::sendMail);
		on("69", account::report);
		on("185", account::redPackets);
		on("186", account::coupons);
		on("187", account::spentWelfare);
		on("200", account::welfareTickets);

		SocialHandler social = new SocialHandler(store);
		on("83", social::inbox);
		on("134", social::outbox);
		on("84", social::deleteReceived);
		on("148", social::deleteSent);
		on("67", social::follows);
		on("68", social::blacklist);
		on("70", social::addBlacklist);
		on("152", social::removeBlacklist);
		on("66", social::collectedBids);
		on("65", social::collectedDebts);
		on("153", social::uncollectBid);
		on("115", social::integrals);
		on("116", social::integrals);
		on("117", social::integrals);
		on("118", social::integrals);
		on("119", social::integrals);
		on("198", social::rewards);
		on("203", social::share);
		on("156", social::pushSettings);
		on("155", social::savePushSettings);

		InvestHandler invest = new InvestHandler(store);
		on("11", invest::detail);
		on("12", invest::records);
		on("16", invest::invest);
		on("179", invest::coupons);
		on("180", invest::income);
		on("202", invest::cashback);
		on("181", invest::planDetail);
		on("182", invest::planInvest);
		on("183", invest::planInvestors);
		on("122", invest::home);
		on("10", invest::list);
		on("15", invest::bidInfo);
		on("72", invest::collect);
		on("40", invest::investRecords);
		on("41", invest::waitingBids);
		on("90", invest::borrowerBids);
		on("91", invest::borrowerBids);
		on("92", invest::borrowerBids);
		on("93", invest::borrowerBids);
		on("63", invest::robot);
		on("62", invest::saveRobot);
		on("64", invest::stopRobot);

		InfoHandler info = new InfoHandler(store);
		on("77", info::page);
		on("78", info::page);
		on("79", info::page);
		on("125", info::page);
		on("176", info::page);
		on("126", info::partners);
		on("74", info::helpCategories);
		on("75", info::helpArticles);
		on("76", info::helpArticle);
		on("130", info::newsTypes);
		on("131", info::newsList);
		on("129", info::newsDetail);
		on("149", info::events);
		on("201", info::announcements);
		on("113", info::creditRanks);
		on("114", info::integralRules);
		on("174", info::platform);
		on("194", info::contact);
		on("127", account::update);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server once (per class loader) and returns it; later calls return the same one. */
	public static synchronized StubServer start() {
		if (instance == null) {
			int port = URI.create(ServerConfig.getServerRoot()).getPort();
			try {
				instance = new StubServer(port == -1 ? 80 : port);
			} catch (IOException e) {
				throw new IllegalStateException("The server stand-in cannot listen on port " + port, e);
			}
		}
		return instance;
	}

	/** Stops the server started here, freeing its port. */
	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance = null;
		}
	}

	/** The state the server holds, for tests to look at. */
	public Store store() {
		return store;
	}

	private void on(String opt, Action action) {
		actions.put(opt, action);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (down) {
				send(exchange, 503, "text/plain; charset=utf-8", "Service unavailable");
				return;
			}
			String path = exchange.getRequestURI().getPath();
			if (("/app/uploadUserPhoto".equals(path) || "/app/uploadImg".equals(path))
					&& "POST".equals(exchange.getRequestMethod())) {
				byte[] body = readAll(exchange.getRequestBody());
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				send(exchange, 200, "application/json; charset=utf-8", upload(path, type, body).toJSONString());
				return;
			}
			byte[] picture = "GET".equals(exchange.getRequestMethod()) ? uploaded(path) : null;
			if (picture != null) {
				String type = URLConnection.guessContentTypeFromName(path);
				send(exchange, 200, type == null ? "application/octet-stream" : type, picture);
				return;
			}
			if (!DataHandler.PATH.equals(path)) {
				send(exchange, 404, "text/plain; charset=utf-8", "Not found");
				return;
			}
			String method = exchange.getRequestMethod();
			if (!"GET".equals(method) && !"POST".equals(method)) {
				send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed");
				return;
			}
			Map<String, String> values = parse(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(method)) {
				values.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			}
			send(exchange, 200, "application/json; charset=utf-8", answer(values).toJSONString());
		} finally {
			exchange.close();
		}
	}

	/** A picture upload (UploadHandler): a multipart POST, unsigned, as engine/UploadAsynTask sends it. */
	private synchronized JSONObject upload(String path, String contentType, byte[] body) {
		Map<String, UploadHandler.Part> parts = UploadHandler.parse(contentType, body);
		return "/app/uploadUserPhoto".equals(path) ? uploads.userPhoto(parts) : uploads.image(parts);
	}

	/** The picture uploaded (or drawn, 28) under this path (the name the reply gave it), or null. */
	private synchronized byte[] uploaded(String path) {
		return store.uploads.get(path);
	}

	/** Checks the signature, then lets the OPT's action answer; bad input becomes an error reply. */
	private synchronized JSONObject answer(Map<String, String> values) {
		String signature = values.remove("_s");
		if (signature == null || !signature.equalsIgnoreCase(sign(values))) {
			return Reply.error(Reply.BAD_SIGNATURE, "签名错误");
		}
		Action action = actions.get(values.get("OPT"));
		if (action == null) {
			return Reply.error(Reply.UNKNOWN_OPT, "未知的请求(OPT=" + values.get("OPT") + ")");
		}
		try {
			return action.answer(new Params(values));
		} catch (Params.BadRequest e) {
			return Reply.error(Reply.BAD_PARAMETER, e.getMessage());
		} catch (Params.LoginExpired e) {
			return Reply.error(Reply.LOGIN_EXPIRED, "登录已过期，请重新登录");
		}
	}

	/** MD5 of the parameters sorted by name, joined as name=value with "&", followed by the key. */
	static String sign(Map<String, String> values) {
		List<String> names = new ArrayList<String>(values.keySet());
		Collections.sort(names);
		StringBuilder text = new StringBuilder();
		for (String name : names) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(name).append('=').append(values.get(name));
		}
		text.append(ServerConfig.KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return values;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
