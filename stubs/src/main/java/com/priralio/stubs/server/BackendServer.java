package com.priralio.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priralio.tools.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the back-end server (the "qcms-android" service that net/HttpUtil talks to), which
 * can't be had here. A small JDK HTTP server that keeps business users, fixers, sale users,
 * stations, work orders (service sheets), diagnosis records with their files, parts sellers, news,
 * sale companies, sales records, hex files and flash records in memory, seeded from seed.json
 * beside this class (stubs/src/main/resources/com/priralio/stubs/server/seed.json), and answers
 * every endpoint from that state. Replies are {"status":"ok",...} or {"status":"<reason>"}.
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=com.priralio.stubs.server.BackendServer
 * -Dexec.args=8088
 */
public class BackendServer {
	static final String SEED = "com/priralio/stubs/server/seed.json";
	static final int PAGE_SIZE = 5;
	static final String COOKIE = "qcms_session";
	static final String[] USER_TABLES = {"ywy_users", "wxry_users", "sale_users"};
	static final String[] SALE_USER_TYPES = {"管理员", "销售员", "产品经理", "服务经理"};
	static final String[] COMPANY_FIELDS = {"name", "address", "phone", "email", "comment",
			"sale_product_type", "sale_product_brand", "contact_person", "mobile_phone"};
	static final String[] SALE_USER_FIELDS = {"full_name", "name", "password", "phone_number", "email", "comment"};
	static final String[] SHEET_FIELDS = {"customer_name", "customer_phone", "customer_address", "trouble_info",
			"comment", "buy_time"};
	static final String[] SALE_FIELDS = {"machine_id", "brand", "supply_number", "customer_name", "customer_phone",
			"customer_address", "comment"};
	static final String[] DIAG_FIELDS = {"after_service_station_id", "maintainer_id", "machine_id", "longitude",
			"latitude", "service_sheet_id", "vci_id", "distance", "maintain_time", "diag_code_info", "maitain_county",
			"maitain_province", "ecu_code", "engine_running_time"};
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

	private static BackendServer running;
	private final JsonObject db;
	private final Map<String, int[]> sessions = new HashMap<>();
	private HttpServer http;

	public BackendServer(JsonObject seed) {
		db = seed;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		start(port);
		System.out.println("back-end replacement listening on http://127.0.0.1:" + port + "/qcms-android/");
	}

	/** Starts the one server of this class loader on the loopback port, seeded from seed.json. */
	public static synchronized void start(int port) throws IOException {
		if (running != null) {
			return;
		}
		BackendServer s = new BackendServer(loadSeed());
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		running = s;
	}

	/** One table of the running server's state as JSON text (a String, so any class loader can read it). */
	public static String table(String name) {
		synchronized (running) {
			return GSON.toJson(running.t(name));
		}
	}

	/** What the admin side does and the app has no call for: a fixer takes on a dispatched order (2 to 3). */
	public static String acceptSheet(int sheetId, int maintainerId) {
		synchronized (running) {
			JsonObject sheet = running.byId("service_sheets", sheetId);
			if (sheet == null || i(s(sheet, "status")) != 2) {
				return "工单不是待承接状态";
			}
			sheet.addProperty("maintainer_id", maintainerId);
			sheet.addProperty("status", 3);
			return "ok";
		}
	}

	static JsonObject loadSeed() throws IOException {
		InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(SEED);
		if (in == null) {
			in = new FileInputStream("stubs/src/main/resources/" + SEED);
		}
		try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(rd).getAsJsonObject();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=utf-8";
		byte[] out;
		try {
			Req r = new Req(ex);
			Object reply;
			synchronized (this) {
				try {
					reply = answer(r, ex);
				} catch (Fail f) {
					reply = status(f.getMessage());
				}
			}
			if (reply == null) {
				code = 404;
				type = "text/plain;charset=utf-8";
				reply = "no such page: " + r.path;
			} else if (reply instanceof String) {
				type = "text/html;charset=utf-8";
			}
			out = (reply instanceof String ? (String) reply : GSON.toJson((JsonElement) reply)).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			code = 500;
			type = "text/plain;charset=utf-8";
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object answer(Req r, HttpExchange ex) {
		if (!r.path.startsWith("/qcms-android/")) {
			return null;
		}
		switch (r.path.substring("/qcms-android".length())) {
		case "/login": return login(r, ex);
		case "/logout":
			need(sessions.remove(r.session) != null, "未登录");
			return status("ok");
		case "/changepass": return changePassword(r, ex);
		case "/ywy/my/service/sheet": {
			int ywy = i(r.p("ywy_id"));
			return page(r, newest(filter("service_sheets", o -> (i(s(o, "ywy_id")) == ywy
					|| i(s(byId("stations", i(s(o, "station_id"))), "ywy_id")) == ywy)
					&& inRange(r, s(o, "apply_date"))), "apply_date"));
		}
		case "/wxry/my/service/sheet":
			return page(r, newest(filter("service_sheets", o -> s(o, "station_id").equals(r.p("station_id"))
					&& s(o, "maintainer_id").equals(r.p("maintainer_id")) && inRange(r, s(o, "apply_date"))), "apply_date"));
		case "/service/sheet/search":
			return page(r, newest(filter("service_sheets", o -> has(o, "service_sheet_code", r.p("service_sheet_code"))), "apply_date"));
		case "/servicesheetdispatch": {
			JsonObject sheet = sheetToDecide(r);
			need(byId("stations", i(r.p("station_id"))) != null, "服务站不存在");
			sheet.addProperty("station_id", i(r.p("station_id")));
			sheet.addProperty("ywy_id", i(r.p("ywy_id")));
			sheet.addProperty("status", 2);
			return status("ok");
		}
		case "/servicesheetrefusedispatch": {
			JsonObject sheet = sheetToDecide(r);
			sheet.addProperty("refuse_code", r.p("refuse_code"));
			sheet.addProperty("refuse_comment", r.p("comment"));
			sheet.addProperty("ywy_id", i(r.p("ywy_id")));
			sheet.addProperty("status", 5);
			return status("ok");
		}
		case "/add/service/sheet": return addSheet(r);
		case "/commit/diag/record": return commitDiagRecord(r);
		case "/search/station/with/ywy/id":
			return page(r, filter("stations", o -> s(o, "ywy_id").equals(r.p("ywy_id"))));
		case "/after/service/station/search": {
			String q = r.p("name").isEmpty() ? r.p("address") : r.p("name");
			return page(r, filter("stations", o -> has(o, "name", q) || has(o, "address", q)));
		}
		case "/station/detail": return one(byId("stations", i(r.p("station_id"))), "服务站不存在");
		case "/user/detail": {
			int type = i(r.p("user_type"));
			need(type >= 0 && type < 2, "用户类型错误");
			JsonObject u = byId(USER_TABLES[type], i(r.p("user_id")));
			return one(u == null ? null : without(u, "password"), "用户不存在");
		}
		case "/spare/part/net/search": {
			String q = r.p("seller_name").isEmpty() ? r.p("address") : r.p("seller_name");
			return page(r, filter("parts_sellers", o -> has(o, "seller_name", q) || has(o, "address", q)));
		}
		case "/newslist": {
			JsonArray rows = new JsonArray();
			for (JsonObject n : newest(filter("news", o -> s(o, "type").equals(r.p("type"))), "created_at")) {
				rows.add(without(n, "html"));
			}
			JsonObject data = new JsonObject();
			data.add("data", rows);
			data.add("next_page_url", JsonNull.INSTANCE);
			return status("ok", data);
		}
		case "/news": {
			JsonObject n = byId("news", i(r.p("id")));
			return n == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + s(n, "title") + "</title></head><body>"
					+ s(n, "html") + "<p>" + s(n, "created_at") + "</p></body></html>";
		}
		case "/add/product/sale/record": return addSale(r);
		case "/my/product/sale/list":
			return page(r, newest(filter("sale_records", o -> s(o, "product_seller_id").equals(r.p("product_seller_id"))
					&& s(o, "product_seller_user_id").equals(r.p("product_seller_user_id")) && inRange(r, s(o, "sale_date"))), "sale_date"));
		case "/product/sale/list/search":
			return page(r, newest(filter("sale_records", o -> has(o, "machine_id", r.p("machine_id"))), "sale_date"));
		case "/ywy/my/product/sale/company/list":
			return page(r, filter("sale_companies", o -> s(o, "ywy_id").equals(r.p("ywy_id")) && has(o, "name", r.p("company_name"))));
		case "/ywy/my/product/sale/company/info": return one(byId("sale_companies", i(r.p("company_id"))), "销售公司不存在");
		case "/ywy/my/product/sale/company/add": {
			need(byId("ywy_users", i(r.p("ywy_id"))) != null, "业务员不存在");
			JsonObject c = add("sale_companies");
			c.addProperty("ywy_id", i(r.p("ywy_id")));
			c.addProperty("data", LocalDate.now().toString());
			return saveCompany(r, c);
		}
		case "/ywy/my/product/sale/company/update": {
			JsonObject c = byId("sale_companies", i(r.p("company_id")));
			need(c != null, "销售公司不存在");
			return saveCompany(r, c);
		}
		case "/ywy/my/product/sale/company/user/list":
			return page(r, filter("sale_users", o -> s(o, "product_sale_company_id").equals(r.p("company_id"))
					&& (has(o, "name", r.p("user_name")) || has(o, "full_name", r.p("user_name")))));
		case "/ywy/my/product/sale/company/user/info": return one(byId("sale_users", i(r.p("user_id"))), "用户不存在");
		case "/ywy/my/product/sale/company/user/add":
			need(byId("sale_companies", i(r.p("product_sale_company_id"))) != null, "销售公司不存在");
			return saveSaleUser(r, new JsonObject());
		case "/ywy/my/product/sale/company/user/update": {
			JsonObject u = byId("sale_users", i(r.p("user_id")));
			need(u != null, "用户不存在");
			return saveSaleUser(r, u);
		}
		case "/check_ecu_program_md5":
		case "/ecu_program": {
			JsonObject hex = first(filter("hex_files", o -> s(o, "supply_number").equalsIgnoreCase(r.p("supply_number"))));
			need(hex != null, "没有该供货号的程序");
			JsonObject data = r.path.endsWith("md5") ? without(hex, "hex_file_data") : hex.deepCopy();
			data.addProperty("md5", md5(s(hex, "hex_file_data")));
			return status("ok", data);
		}
		case "/ecu_flash_record_add": {
			need(!r.p("machine_id").isEmpty(), "机器编号不能为空");
			JsonObject f = add("flash_records");
			for (String k : new String[] {"supply_number", "ecu_type", "machine_id", "injector_code", "hex_file_name", "maintainer_name"}) {
				f.addProperty(k, r.p(k));
			}
			f.addProperty("date", now());
			return status("ok", f.get("id"));
		}
		default: return null;
		}
	}

	private JsonObject login(Req r, HttpExchange ex) {
		int type = i(r.p("type"));
		need(type >= 0 && type < 3, "用户类型错误");
		JsonObject u = first(filter(USER_TABLES[type], o -> s(o, "name").equalsIgnoreCase(r.p("name"))));
		need(u != null && s(u, "password").equals(Utils.AES_Decrypt(r.p("password"))), "用户名或密码错误");
		newSession(ex, type, u);
		JsonArray data = new JsonArray();
		data.add(without(u, "password"));
		return status("ok", data);
	}

	private JsonObject changePassword(Req r, HttpExchange ex) {
		int type = i(r.p("type"));
		need(type >= 0 && type < 3, "用户类型错误");
		JsonObject u = first(filter(USER_TABLES[type], o -> s(o, "name").equalsIgnoreCase(r.p("name"))));
		need(u != null && s(u, "password").equals(Utils.AES_Decrypt(r.p("old_password"))), "原密码错误");
		String pw = Utils.AES_Decrypt(r.p("new_password"));
		need(pw != null && !pw.isEmpty(), "新密码不能为空");
		u.addProperty("password", pw);
		sessions.remove(r.session);
		newSession(ex, type, u);
		return status("ok");
	}

	private void newSession(HttpExchange ex, int type, JsonObject user) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, new int[] {type, i(s(user, "id"))});
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/qcms-android; HttpOnly");
	}

	private JsonObject sheetToDecide(Req r) {
		JsonObject sheet = byId("service_sheets", i(r.p("service_sheet_id")));
		need(sheet != null, "工单不存在");
		need(i(s(sheet, "status")) == 1, "工单不是待调度状态");
		need(byId("ywy_users", i(r.p("ywy_id"))) != null, "业务员不存在");
		return sheet;
	}

	private JsonObject addSheet(Req r) {
		need(!r.p("customer_name").isEmpty(), "客户姓名不能为空");
		int userType = i(r.p("apply_user_type"));
		int userId = i(r.p("apply_user_id"));
		need(userType >= 0 && userType < 2 && byId(USER_TABLES[userType], userId) != null, "申请人不存在");
		int station = i(r.p("station_id"));
		need(station == 0 || byId("stations", station) != null, "服务站不存在");
		int ywy = userType == 0 ? userId : 0;
		JsonObject sheet = add("service_sheets");
		String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		int seq = filter("service_sheets", o -> s(o, "service_sheet_code").startsWith("fw" + day)).size() + 1;
		sheet.addProperty("service_sheet_code", String.format("fw%s%04d", day, seq));
		for (String k : SHEET_FIELDS) {
			sheet.addProperty(k, r.p(k));
		}
		sheet.addProperty("apply_date", now());
		sheet.addProperty("apply_user_type", userType);
		sheet.addProperty("apply_user_id", userId);
		sheet.addProperty("station_id", station);
		sheet.addProperty("maintainer_id", 0);
		sheet.addProperty("ywy_id", ywy);
		sheet.addProperty("status", "1".equals(r.p("pass_agree")) && station != 0 ? 2 : ywy != 0 ? 1 : 0);
		return status("ok", sheet.get("id"));
	}

	private JsonObject commitDiagRecord(Req r) {
		JsonObject sheet = byId("service_sheets", i(r.p("service_sheet_id")));
		need(sheet != null, "工单不存在");
		need(i(s(sheet, "status")) == 3, "工单不在维修中");
		need(s(sheet, "maintainer_id").equals(r.p("maintainer_id")), "不是该工单的维修人员");
		JsonObject rec = add("diag_records");
		for (String k : DIAG_FIELDS) {
			rec.addProperty(k, r.p(k));
		}
		for (String k : new String[] {"img", "img2", "diag_data"}) {
			if (r.files.containsKey(k)) {
				rec.addProperty(k + "_filename", r.fileNames.get(k));
				rec.addProperty(k + "_size", r.files.get(k).length);
				rec.addProperty(k, k.equals("diag_data") ? new String(r.files.get(k), StandardCharsets.UTF_8)
						: Base64.getEncoder().encodeToString(r.files.get(k)));
			}
		}
		rec.addProperty("date", now());
		sheet.addProperty("status", 4);
		return status("ok", rec.get("id"));
	}

	private JsonObject addSale(Req r) {
		need(!r.p("machine_id").isEmpty(), "机器编号不能为空");
		JsonObject seller = byId("sale_users", i(r.p("product_seller_user_id")));
		need(seller != null && s(seller, "product_sale_company_id").equals(r.p("product_seller_id")), "销售人员不存在");
		JsonObject sale = add("sale_records");
		sale.addProperty("product_seller_id", i(r.p("product_seller_id")));
		sale.addProperty("product_seller_user_id", i(r.p("product_seller_user_id")));
		for (String k : SALE_FIELDS) {
			sale.addProperty(k, r.p(k));
		}
		sale.addProperty("application_type", i(r.p("application_type")));
		sale.addProperty("sale_date", LocalDate.now().toString());
		return status("ok", sale.get("id"));
	}

	private JsonObject saveCompany(Req r, JsonObject c) {
		need(!r.p("name").isEmpty(), "公司名称不能为空");
		for (String k : COMPANY_FIELDS) {
			c.addProperty(k, r.p(k));
		}
		return status("ok", c.get("id"));
	}

	private JsonObject saveSaleUser(Req r, JsonObject user) {
		need(!r.p("name").isEmpty() && !r.p("password").isEmpty(), "用户名和密码不能为空");
		need(first(filter("sale_users", o -> o != user && s(o, "name").equalsIgnoreCase(r.p("name")))) == null, "用户名已存在");
		JsonObject u = user;
		int type = r.p("user_type").matches("[0-3]") ? i(r.p("user_type")) : List.of(SALE_USER_TYPES).indexOf(r.p("user_type"));
		need(type >= 0, "用户类型错误");
		if (!u.has("id")) {
			u = add("sale_users");
			u.addProperty("product_sale_company_id", i(r.p("product_sale_company_id")));
		} else if (!r.p("product_sale_company_id").isEmpty()) {
			need(byId("sale_companies", i(r.p("product_sale_company_id"))) != null, "销售公司不存在");
			u.addProperty("product_sale_company_id", i(r.p("product_sale_company_id")));
		}
		for (String k : SALE_USER_FIELDS) {
			u.addProperty(k, r.p(k));
		}
		u.addProperty("user_type", type);
		return status("ok", u.get("id"));
	}

	// ---- state helpers ----

	private JsonArray t(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	private List<JsonObject> filter(String table, Predicate<JsonObject> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : t(table)) {
			if (p.test(e.getAsJsonObject())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	private JsonObject byId(String table, int id) {
		return first(filter(table, o -> i(s(o, "id")) == id));
	}

	/** A new row with the next id, already in the table. */
	private JsonObject add(String table) {
		int id = 0;
		for (JsonElement e : t(table)) {
			id = Math.max(id, i(s(e.getAsJsonObject(), "id")));
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id + 1);
		t(table).add(o);
		return o;
	}

	private static JsonObject first(List<JsonObject> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static List<JsonObject> newest(List<JsonObject> rows, String dateKey) {
		rows.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).thenComparing(o -> i(s(o, "id"))).reversed());
		return rows;
	}

	private static JsonObject without(JsonObject o, String key) {
		JsonObject c = o.deepCopy();
		c.remove(key);
		return c;
	}

	static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	static int i(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean has(JsonObject o, String key, String text) {
		return s(o, key).toLowerCase().contains(text.toLowerCase());
	}

	/** The date part of value lies within start_time..end_time ("yyyy-M-d", both inclusive, either may be empty). */
	private static boolean inRange(Req r, String value) {
		try {
			LocalDate d = LocalDate.parse(value.substring(0, Math.min(10, value.length())), DAY);
			return (r.p("start_time").isEmpty() || !d.isBefore(LocalDate.parse(r.p("start_time"), DAY)))
					&& (r.p("end_time").isEmpty() || !d.isAfter(LocalDate.parse(r.p("end_time"), DAY)));
		} catch (RuntimeException e) {
			throw new Fail("日期格式错误");
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- replies ----

	private static JsonObject status(String status) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	private static JsonObject status(String status, JsonElement data) {
		JsonObject o = status(status);
		o.add("data", data);
		return o;
	}

	/** {status, data:[row]} or the reason when there is no such row. */
	private static JsonObject one(JsonObject row, String missing) {
		need(row != null, missing);
		JsonArray data = new JsonArray();
		data.add(row);
		return status("ok", data);
	}

	/** One page of rows: {status, data:{data:[...], next_page_url, current_page, total}}. */
	private static JsonObject page(Req r, List<JsonObject> rows) {
		int page = Math.max(1, i(r.p("page").isEmpty() ? "1" : r.p("page")));
		JsonArray list = new JsonArray();
		for (int k = (page - 1) * PAGE_SIZE; k < Math.min(rows.size(), page * PAGE_SIZE); k++) {
			list.add(rows.get(k));
		}
		JsonObject data = new JsonObject();
		data.add("data", list);
		data.addProperty("next_page_url", page * PAGE_SIZE < rows.size() ? "http://" + r.host + r.path + "?page=" + (page + 1) : null);
		data.addProperty("current_page", page);
		data.addProperty("total", rows.size());
		return status("ok", data);
	}

	private static boolean need(boolean ok, String reason) {
		if (!ok) {
			throw new Fail(reason);
		}
		return true;
	}

	private static class Fail extends RuntimeException {
		Fail(String reason) {
			super(reason);
		}
	}

	/**
	 * One request as the app sends it: query, then a form body (values percent-encoded) or a
	 * multipart body (lines end in CRLF); parameter names lower-cased, the first value kept.
	 */
	private static class Req {
		final String path;
		final String host;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		String session = "";

		Req(HttpExchange ex) throws IOException {
			// the whole target: "//qcms-android/..." (station search) would parse as a host name
			path = ex.getRequestURI().toString().split("\\?", 2)[0].replaceAll("/+", "/");
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
			split(ex.getRequestURI().getRawQuery(), true);
			for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
				for (String kv : c.split(";")) {
					String[] p = kv.trim().split("=", 2);
					if (p.length == 2 && p[0].equals(COOKIE)) {
						session = p[1];
					}
				}
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher b = Pattern.compile("boundary=([^;\\s]+)").matcher(type);
			if (type.startsWith("multipart/form-data") && b.find()) {
				multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
			} else if (body.length > 0) {
				split(new String(body, StandardCharsets.UTF_8), true);
			}
		}

		String p(String key) {
			return params.getOrDefault(key, "");
		}

		private void split(String query, boolean encoded) {
			if (query == null) {
				return;
			}
			for (String kv : query.split("&")) {
				String[] p = kv.split("=", 2);
				params.putIfAbsent(p[0].trim().toLowerCase(), p.length < 2 ? "" : encoded ? decode(p[1]) : p[1]);
			}
		}

		private static String decode(String v) {
			try {
				return URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				return v;
			}
		}

		private void multipart(byte[] body, byte[] delim) {
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length;
				int next = indexOf(body, delim, start);
				if (next < 0 || body[start] == '-') {
					return;
				}
				String raw = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
				// lines end in CRLF, as the multipart format asks; a part without that header end has no name
				int head = raw.indexOf("\r\n\r\n") + 4;
				int end = raw.endsWith("\r\n") ? raw.length() - 2 : raw.length();
				String headers = raw.substring(0, head);
				byte[] content = Arrays.copyOfRange(body, start + head, start + Math.max(head, end));
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (name.find()) {
					String key = name.group(1).toLowerCase();
					if (file.find()) {
						files.put(key, content);
						fileNames.put(key, file.group(1));
					} else {
						String v = new String(content, StandardCharsets.UTF_8);
						params.putIfAbsent(key, List.of(DIAG_FIELDS).subList(9, 14).contains(key) ? decode(v) : v);
					}
				}
				at = next;
			}
		}

		private static int indexOf(byte[] data, byte[] what, int from) {
			outer:
			for (int k = from; k <= data.length - what.length; k++) {
				for (int j = 0; j < what.length; j++) {
					if (data[k + j] != what[j]) {
						continue outer;
					}
				}
				return k;
			}
			return -1;
		}
	}
}
