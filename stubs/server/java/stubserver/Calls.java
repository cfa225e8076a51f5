// Stand-in backend for the app's server, which can't be had: credit, numbers, calls, SMS, update data, QnA, pages, logs and the push feed.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import stubserver.Store.User;
import stubserver.StubServer.Req;

/**
 * Answers the app's call-service requests (PINs, numbers, free and inbound calls, SMS, rate
 * updates) from in-memory maps filled at class load, and serves the plain HTTP pages, log uploads
 * and push feed; no phone network, payment or identity service is reached from this code.
 */
@SuppressWarnings("unchecked")
final class Calls {

	static final long SMS_COST = 10; // US cents, as CREDIT; the app reads prices in dollars (3300 sms_rate "0.10")
	/** Landline rate per minute in US cents by dialling zone (the dial code's first digit); mobile is twice it, 1.5 times on the saver plan. */
	private static final long[] ZONE_CENTS = { 0, 1, 12, 3, 3, 8, 6, 4, 2, 7 };
	/** The app's country list (assets/countries.csv): unique country id -> dial code. */
	static final Map<String, String> countries = new LinkedHashMap<>();
	/** When each PIN was ordered (epoch ms): the prepaid one at the user's first PIN list, the saver one when first seen bought. */
	static final Map<String, Long> pinOrdered = new ConcurrentHashMap<>();
	/** OTO numbers: number -> {country code, unique country, owner ("" = free), answer block Y/N}. */
	static final Map<String, String[]> numbers = new ConcurrentHashMap<>();
	/** Free calls (msg id -> {caller, callee, state}) and inbound calls (call id -> {owner, from}). */
	static final Map<String, String[]> calls = new ConcurrentHashMap<>();
	static final Map<String, Long> quality = new ConcurrentHashMap<>(); // user -> last score
	static final List<String[]> qna = new ArrayList<>(); // {seq, device, name, phone, title, contents, date, country}
	static {
		for (String[] c : new String[][] { { "1", "USA", "2025550" }, { "82", "KOR", "7050000" }, { "81", "JPN", "5030000" } }) {
			for (int i = 100; i < 103; i++) {
				numbers.put(c[2] + i, new String[] { c[0], c[1], "", "N" });
			}
		}
		try {
			for (String line : java.nio.file.Files.readAllLines(Paths.get("src/main/assets/countries.csv"))) {
				if (!line.startsWith("#")) {
					String[] f = line.split(",");
					countries.put(f[0], f[2]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Calls() {
	}

	/** {@link StubServer#giveNumber}: the user owns a free number once paid; false if it isn't free. */
	static boolean give(String number, String user) {
		String[] v = numbers.get(Store.norm(number));
		if (v == null || !v[2].isEmpty()) {
			return false;
		}
		v[2] = user;
		return true;
	}

	/** Starts an inbound PSTN call to an OTO number (the phone network's stand-in); the call id, or null. */
	static String inbound(String number, String from) {
		synchronized (Store.class) {
			String[] n = numbers.get(Store.norm(number));
			if (n == null || n[2].isEmpty() || "Y".equals(n[3])) {
				return null;
			}
			String id = Store.newId("c");
			calls.put(id, new String[] { n[2], from, "ring" });
			Store.pushService(n[2], Talk.o("M", "21", "CI", id, "S", from, "MI", id, "C", "1", "SI", "127.0.0.1", "V",
					String.valueOf(System.currentTimeMillis())));
			return id;
		}
	}

	/** The caller of an inbound call hangs up before it is answered: the call ends, its owner gets M=23; false if none. */
	static boolean inboundEnd(String id) {
		String[] c = calls.remove(id);
		return c != null && Store.pushService(c[0], Talk.o("M", "23", "CI", id, "MI", id, "S", c[1]));
	}

	private static JSONObject media(long ret, String type, String user) {
		return Talk.o("ret_code", ret, "call_type", type, "service_num", "CMT0001".equals(type) ? "+15550100" : "", "mv_ip",
				"127.0.0.1", "mv_port", 5060L, "mv_id", "sip" + user, "mv_pwd", Store.hex(8), "hd_codec", "opus", "sd_codec", "pcmu",
				"sample_rate", 16000L, "audio_driver", 0L, "audio_source", 0L, "audio_manager", 0L, "echo_cancel", 1L, "rx_gain", 0L,
				"tx_gain", 0L, "stunaddr", "127.0.0.1:3478", "is_tls", "N", "is_wss", "N");
	}

	private static JSONObject pins(User u) {
		JSONArray pl = new JSONArray();
		Long credit = StubServer.CREDIT.getOrDefault(u.id, 0L); // every user has a prepaid PIN, empty until paid
		{
			String dollars = BigDecimal.valueOf(credit, 2).toPlainString(); // the PIN's amounts are in dollars
			pl.add(Talk.o("pin_no", "P" + u.id, "pay_id", "PAY0001", "pro_id", "PRO0001", "pro_nm", "Prepaid", "limb_sec",
					credit * 6, "lime_sec", credit * 6, "limb_amt", dollars, "lime_amt", dollars,
					"start_dtm", "0", "end_dtm", "4102444800000", "rate_pay_id", "RATE0001", "pin_pay_cd", "PPT0001", "order", "1",
					"order_dtm", String.valueOf(pinOrdered.computeIfAbsent("P" + u.id, k -> System.currentTimeMillis()))));
		}
		if (StubServer.SAVER_PIN.contains(u.id)) { // a PIN bought later on a cheaper rate plan (no balance)
			pl.add(Talk.o("pin_no", "A" + u.id, "pay_id", "PAY0002", "pro_id", "PRO0002", "pro_nm", "Asia saver", "limb_sec", 0L,
					"lime_sec", 0L, "limb_amt", "0", "lime_amt", "0", "start_dtm", "0", "end_dtm", "4102444800000", "rate_pay_id",
					"RATE0002", "pin_pay_cd", "PPT0001", "order", "2",
					"order_dtm", String.valueOf(pinOrdered.computeIfAbsent("A" + u.id, k -> System.currentTimeMillis()))));
		}
		JSONArray nl = new JSONArray();
		for (Map.Entry<String, String[]> e : numbers.entrySet()) {
			if (e.getValue()[2].equals(u.id)) {
				nl.add(number(e.getKey(), e.getValue()));
			}
		}
		return Talk.o("ret_code", 1L, "pin_list", pl, "phone_list", nl);
	}

	private static JSONObject number(String n, String[] v) {
		return Talk.o("user_country_cd", v[0], "user_phone", n, "start_dtm", "0", "end_dtm", "4102444800000",
				"user_unique_country_cd", v[1], "pay_charge_type", "1", "receive_block_yn", v[3]);
	}

	private static boolean charge(String user, long amount) {
		Long c = StubServer.CREDIT.get(user);
		if (c == null || c < amount) {
			return false;
		}
		StubServer.CREDIT.put(user, c - amount);
		return true;
	}

	static JSONObject handle(Req r) {
		User me = r.user == null || r.user.isEmpty() ? null : Store.users.get(r.user);
		if (me == null && (r.pnum.equals("1066") || r.pnum.equals("1071"))) {
			me = Talk.live(r.s("user_id"));
			if (me == null) {
				return Talk.err(-502);
			}
		}
		switch (r.pnum) {
		case "1065": case "1066":
			return pins(me);
		case "1070": case "1071": case "3400": {
			String type = r.s("call_type").isEmpty() ? "CMT0004" : r.s("call_type");
			if (r.pnum.equals("3400")) {
				// 3400 returns call media for whatever user_id is sent, with no user lookup, PIN
				// check or credit check.
				return media(1, "CMT0004", r.s("user_id"));
			}
			Long c = StubServer.CREDIT.get(me.id);
			if (c == null || c <= 0 || !r.s("pin_no").equals("P" + me.id)) {
				return Talk.err(-711);
			}
			return media(1, type, me.id);
		}
		case "1072":
			if (!r.s("pin_no").equals("P" + me.id) || !charge(me.id, SMS_COST)) {
				return Talk.err(-711);
			}
			// The SMS goes no further than this console line; the sender's only loss is the
			// SMS_COST cents taken by charge.
			System.out.println("[SMS from " + me.phone + " to +" + r.s("called_nc") + r.s("called_id") + "] " + r.s("contents"));
			return Talk.ok();
		case "1073":
			try {
				quality.put(me.id, Long.parseLong(r.s("score")));
			} catch (NumberFormatException e) {
				return Talk.err(-1);
			}
			return Talk.ok();
		case "1076": case "1081": case "1077": {
			JSONArray l = new JSONArray();
			List<String> seen = new ArrayList<>(); // 1076: the countries with free numbers (one of each), 1081: the user's
			for (Map.Entry<String, String[]> e : numbers.entrySet()) {
				String[] v = e.getValue();
				if (r.pnum.equals("1077") ? v[2].isEmpty() && v[1].equals(r.s("user_unique_country_cd"))
						: r.pnum.equals("1076") ? v[2].isEmpty() && !seen.contains(v[1]) && seen.add(v[1]) : v[2].equals(me.id)) {
					l.add(number(e.getKey(), v));
				}
			}
			return Talk.o("ret_code", 1L, "phone_list", l);
		}
		case "1078": { // reserves a free number for the pay page: it is the user's only once paid, and nothing pays here
			String[] v = numbers.get(Store.norm(r.s("user_phone")));
			// The number is only looked up: its owner stays "", so it is still free to every user
			// afterwards.
			return v == null || !v[2].isEmpty() ? Talk.err(-540) : Talk.ok();
		}
		case "1082": case "1083":
			for (String[] v : numbers.values()) {
				if (v[2].equals(me.id) && (r.pnum.equals("1082") || v == numbers.get(Store.norm(r.s("user_phone"))))) {
					v[3] = "Y".equalsIgnoreCase(r.s("block")) ? "Y" : "N";
				}
			}
			return Talk.ok();
		case "1600": case "1605": case "1615": case "1625": case "1630": case "1645":
			return free(r, me);
		case "1820": case "1830": case "1840": {
			String[] c = calls.get(r.s("call_id"));
			if (c == null || !c[0].equals(me.id)) {
				return Talk.err(-529);
			}
			if (r.pnum.equals("1820")) {
				c[2] = "answer";
				JSONObject j = media(1, "CMT0004", me.id);
				j.put("session_id", r.session);
				return j;
			}
			if (r.pnum.equals("1840")) {
				calls.remove(r.s("call_id"));
				// call_time is always "0", and nothing is charged for the call: no call length is
				// measured here.
				return Talk.o("ret_code", 1L, "session_id", r.session, "call_rc", "2".equals(r.s("end_type")) ? "0" : "1",
						"call_time", "0");
			}
			c[2] = "talk";
			return Talk.ok();
		}
		case "3300":
		{
			JSONArray ri = new JSONArray(); // rates of the user's SIM/location countries for the PIN's rate plan
			if (!r.s("sub_ctr").isEmpty() && !r.s("loc_ctr").isEmpty()) {
				for (String pay : new String[] { "RATE0001", "RATE0002" }) {
					ri.add(Talk.o("sub_ctr", r.s("sub_ctr"), "loc_ctr", r.s("loc_ctr"), "pay_id", pay, "update_ver", 1L));
				}
			}
			return Talk.o("ret_code", 1L, "update_ver", 1L, "sni_ver", 30L, "spi_ver", 30L, "ei_ver", 1L, "app_ver", "1.0",
					"sub_ctr", r.s("sub_ctr"), "loc_ctr", r.s("loc_ctr"), "pay_id", "PAY0001", "sms_rate", "0.10", "ri_ver", ri);
		}
		case "3310": {
			String t = r.s("update_type");
			JSONArray l = new JSONArray();
			if (t.equals("UT0006")) {
				for (String[] c : new String[][] { { "KOR", "82", "KR" }, { "USA", "1", "US" }, { "JPN", "81", "JP" } }) {
					l.add(Talk.o("nui", c[0], "sni", c[2], "aci", c[1], "yn", "Y"));
				}
			} else if (t.equals("UT0007")) {
				for (String c : new String[] { "KR", "US", "JP" }) { // voice through the access number; in JP by callback
					l.add(Talk.o("sni", c, "spi", c + "0001", "ccd", c.equals("JP") ? "CMT0003" : "CMT0001", "ra", "+15550100", "rar",
							"+15550100", "yn", "Y"));
				}
			} else {
				l.add(Talk.o("eci", "USD", "ecr", "1", "nui", "USA", "sym", "$", "dp", 2L, "yn", "Y"));
				l.add(Talk.o("eci", "JPY", "ecr", "98.16500", "nui", "JPN", "sym", "\u00a5", "dp", 1L, "yn", "Y"));
			}
			return Talk.o("ret_code", 1L, "update_type", t, "update_ver", "1", "update_contents", l);
		}
		case "3320": {
			JSONArray l = new JSONArray();
			for (Map.Entry<String, String> c : countries.entrySet()) { // per minute, in dollars as the app reads them
				long cents = ZONE_CENTS[c.getValue().charAt(0) - '0'];
				l.add(Talk.o("uni", c.getKey(), "spi", r.s("loc_ctr").equals("JP") ? "JP0003" : "WD9999", // JP: the callback product
						"lr", BigDecimal.valueOf(cents, 2).toPlainString(), "mr",
						BigDecimal.valueOf(cents * (r.s("pay_id").equals("RATE0002") ? 15 : 20), 3).toPlainString(), "lfs", "N", "mfs", "N",
						"yn", "Y"));
			}
			return Talk.o("ret_code", 1L, "update_ver", "1", "sub_ctr", r.s("sub_ctr"), "loc_ctr", r.s("loc_ctr"), "pay_id",
					"PAY0001", "spi", "PAY0001", "update_contents", l);
		}
		default:
			return Talk.err(-1);
		}
	}

	/** App-to-app calls on :8082. Pushes to the peer go to its call socket, the ring by the push service (M=7). */
	private static JSONObject free(Req r, User me) {
		String id = r.s("msg_id");
		String[] c = calls.get(id);
		switch (r.pnum) {
		case "1600": {
			User to = Talk.live(r.s("receiver_id"));
			if (to == null) {
				return Talk.err(-507);
			}
			id = Store.newId("fc");
			calls.put(id, new String[] { me.id, to.id, "ring", "", "" });
			Store.pushService(to.id, Talk.o("M", "7", "MI", id, "S", me.id, "SI", "127.0.0.1", "U", me.nick));
			return Talk.o("ret_code", 1L, "msg_id", id, "receiver_id", to.id, "reg_date", String.valueOf(Store.nano()), "msg_type", "7");
		}
		case "1645": {
			for (String[] v : calls.values()) {
				if (v.length == 5 && v[0].equals(r.s("sender_id")) && v[1].equals(me.id) && !v[2].equals("talk")) { // still ringing, or answered
					return Talk.ok();
				}
			}
			return Talk.err(-529);
		}
		default:
			break;
		}
		if (c == null || c.length != 5 || !(c[0].equals(me.id) || c[1].equals(me.id))) {
			return Talk.err(-529);
		}
		String peer = c[0].equals(me.id) ? c[1] : c[0];
		switch (r.pnum) {
		case "1605":
			if ("2".equals(r.s("call_state"))) {
				calls.remove(id);
				Store.pushCall(c[0], "1635", Talk.o("ret_code", 1L, "msg_id", id, "end_type", "2"));
				return Talk.ok();
			}
			c[2] = "answer";
			JSONObject caller = media(1, "CMT0004", c[0]);
			caller.put("msg_id", id);
			caller.put("mv_port", "5060");
			Store.pushCall(c[0], "1610", caller);
			JSONObject callee = media(1, "CMT0004", c[1]);
			callee.put("msg_id", id);
			callee.put("mv_port", "5060");
			Store.pushCall(c[1], "1620", callee);
			return Talk.ok();
		case "1615": case "1625": {
			c[r.pnum.equals("1615") ? 3 : 4] = "ready";
			if ("ready".equals(c[3]) && "ready".equals(c[4])) {
				c[2] = "talk";
				Store.pushCall(c[0], "1640", Talk.o("ret_code", 1L, "msg_id", id, "mv_id", "sip" + c[1]));
			}
			JSONObject j = media(1, "CMT0004", me.id);
			j.put("msg_id", id);
			j.put("mv_port", "5060");
			return j;
		}
		default: // 1630 hang-up
			calls.remove(id);
			JSONObject end = Talk.o("ret_code", 1L, "msg_id", id); // the client reads an end_type as "busy", so only when given
			if (!r.s("end_type").isEmpty()) {
				end.put("end_type", r.s("end_type"));
			}
			Store.pushCall(peer, "1635", end);
			if ("ring".equals(c[2])) {
				Store.pushService(peer, Talk.o("M", "23", "CI", id, "MI", id, "S", me.id));
			}
			return Talk.ok();
		}
	}

	// ---------------------------------------------------------------- plain HTTP services

	static Map<String, String> form(String body) {
		return Files.query(body);
	}

	static void web(int port, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = StubServer.readBody(ex);
		JSONObject out = null;
		synchronized (Store.class) {
			if (path.startsWith("/app/check")) {
				out = Talk.o("result", Talk.o("ref_code", 1L), "data_app", Talk.o("app_version", StubServer.APP_UPDATE[0], "complusion_update_yn", StubServer.APP_UPDATE[1],
						"contents", "", "release", "0"), "data_noti", Talk.o("notice_seq", "0", "notice_key", "0"));
				if (!StubServer.EMERGENCY[0].isEmpty()) {
					out.put("data_emer", Talk.o("seq_no", StubServer.EMERGENCY[0], "link_url", StubServer.EMERGENCY[1], "r_expired_dt", StubServer.EMERGENCY[2]));
				}
			} else if (path.startsWith("/bbs/qna/")) {
				out = qna(path, form(body));
			} else if (path.startsWith("/monetize/check/reward")) {
				Map<String, String> f = form(body);
				// exchAmt and orgAmt are fixed at "0" whatever the form asks.
				out = Talk.o("result", 0L, "tmst", String.valueOf(System.currentTimeMillis()), "exchAmt", "0", "orgAmt", "0", "currency",
						f.getOrDefault("currency", ""), "unit", "p"); // no reward: nothing is given; the check's time is kept
			}
		}
		if (out != null) {
			ex.getResponseHeaders().set("packet-num", "5000");
			StubServer.reply(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.endsWith("smartcert_start.jsp")) { // the outside identity service isn't here: nobody is verified
			ex.getResponseHeaders().set("Location", "/namecheck/smart_enc/smartcert_end.jsp?res_code=9999");
			StubServer.reply(ex, 302, "text/plain", new byte[0]);
			return;
		}
		if (port == 8000 || port == 8091 || path.endsWith(".php")) {
			// Logs on ports 8000 and 8091 and any .php request are only printed and kept in
			// StubServer.LOGS; each one is answered "OK" whatever it contains.
			System.out.println("[log " + port + path + "] " + body.length() + " bytes");
			StubServer.LOGS.add(path + "?" + body);
			StubServer.reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String title = path.replaceAll("[^A-Za-z0-9/_-]", "");
		// Every other path gets this fixed page in place of real content; the title is the path
		// with other characters removed, e.g. "/pay/a.b" gives "/pay/ab", and the text is picked
		// by port 8805 or a "pay" or "charge" in the path.
		String text = port == 8805 || path.contains("pay") || path.contains("charge")
				? "Payment is not available here. Nothing was charged." : "This page is served by the local stand-in server.";
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ text + "</p></body></html>";
		StubServer.reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject qna(String path, Map<String, String> f) {
		String[] p = path.split("/");
		String device = f.getOrDefault("device_id", "");
		if (path.startsWith("/bbs/qna/write")) {
			qna.add(new String[] { String.valueOf(qna.size() + 1), device, f.getOrDefault("user_nm", ""), f.getOrDefault("phone", ""),
					f.getOrDefault("title", ""), f.getOrDefault("contents", ""), String.valueOf(System.currentTimeMillis()),
					f.getOrDefault("service_national_id", "") });
			return Talk.o("result", Talk.o("ref_code", 1L));
		}
		List<String[]> mine = new ArrayList<>();
		for (String[] q : qna) {
			if (device.isEmpty() || q[1].equals(device)) { // no device = the public board
				mine.add(0, q);
			}
		}
		if (path.startsWith("/bbs/qna/detail")) {
			String seq = p.length > 7 ? p[7] : "";
			for (int i = 0; i < mine.size(); i++) {
				String[] q = mine.get(i);
				if (q[0].equals(seq)) {
					return Talk.o("result", Talk.o("ref_code", 1L), "data", Talk.o("q_seq_next", i > 0 ? mine.get(i - 1)[0] : "",
							"q_seq_pre", i + 1 < mine.size() ? mine.get(i + 1)[0] : "", "q_seq_no", q[0], "q_service_national_id", q[7],
							"q_user_nm", q[2], "q_user_phone", q[3], "q_user_title", q[4], "q_user_contents", q[5], "q_r_cdate", q[6],
							"a_seq_no", "", "a_status", "N", "a_user_title", "", "a_user_contents", "", "a_r_cdate", ""));
				}
			}
			return Talk.o("result", Talk.o("ref_code", -1L));
		}
		int start = 0, max = 20;
		try {
			start = Integer.parseInt(p[7]);
			max = Integer.parseInt(p[8]);
		} catch (Exception e) {
		}
		JSONArray l = new JSONArray();
		for (int i = Math.max(0, start); i < mine.size() && l.size() < max; i++) {
			String[] q = mine.get(i);
			l.add(Talk.o("idx", String.valueOf(i + 1), "seq_no", q[0], "service_national_id", q[7], "user_nm", q[2], "user_phone", q[3],
					"user_title", q[4], "r_cdate", q[6]));
		}
		return Talk.o("result", Talk.o("ref_code", 1L, "count", (long) l.size(), "total", (long) mine.size()), "data", l);
	}

	/** The push-service stand-in's feed: /push/register?device=D gives a token, /push/poll?token=T&wait=MS the extras. */
	static void push(HttpExchange ex) throws IOException {
		Map<String, String> q = Files.query(ex.getRequestURI().getRawQuery());
		StubServer.readBody(ex);
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/push/register")) {
			// Tokens are made up here; without a device a new random one is issued on each
			// register call.
			String token = "tk" + Store.hex(30);
			String dev = q.getOrDefault("device", "");
			if (!dev.isEmpty()) {
				token = "tk" + Integer.toHexString(dev.hashCode()) + Store.hex(8);
				for (String t : Store.tokenPush.keySet()) {
					if (t.startsWith("tk" + Integer.toHexString(dev.hashCode()))) {
						token = t;
					}
				}
			}
			Store.tokenPush.computeIfAbsent(token, k -> new LinkedBlockingQueue<>());
			StubServer.reply(ex, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
			return;
		}
		LinkedBlockingQueue<JSONObject> queue = Store.tokenPush.get(q.getOrDefault("token", ""));
		if (queue == null) {
			StubServer.reply(ex, 404, null, new byte[0]);
			return;
		}
		long wait = 10000;
		try {
			wait = Long.parseLong(q.getOrDefault("wait", "10000"));
		} catch (NumberFormatException e) {
		}
		StringBuilder sb = new StringBuilder();
		try {
			// At most 30 seconds are waited, whatever wait asks; an empty answer means nothing was
			// queued in that time.
			JSONObject first = queue.poll(Math.min(wait, 30000), TimeUnit.MILLISECONDS);
			for (JSONObject j = first; j != null; j = queue.poll()) {
				sb.append(j.toJSONString()).append('\n');
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		StubServer.reply(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}
}
