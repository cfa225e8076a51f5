// Stand-in backend for the app's server, which can't be had: listeners, the /message envelope and start/stop.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working replacement of the app's backend, all on 127.0.0.1:
 * <ul>
 * <li>8080 POST /message (all packets; chat client-to-server; raw-socket 1201), 8081 chat server-to-client
 * (1005 registers, each 1001 poll is held up to 9 s until a push 1305/1320/1322/1323 is queued),
 * 8082 free-call control (/message, 1001 polls held up to 4 s for 1610/1620/1635/1640)</li>
 * <li>9100 TCP upload, 9000 GET /data download, 8099 /call, 59313 /update, 59308 /quality,
 * 8888 /app/check, /bbs/qna, pages, 8805 and 8008 billing/reward stand-ins, 8000 and 8091 logs</li>
 * <li>Push-service stand-in feed on 8000: {@code GET /push/register?device=D} returns a token (text);
 * {@code GET /push/poll?token=T&wait=MS} answers 200 with one JSON object of push extras per line
 * (M, MI, I, S, SI, CI, C, V, U, B, CS, GU, AB, all strings), holding up to wait ms (default 10000)
 * while none is queued (empty body then).</li>
 * </ul>
 * The SMS/voice codes are printed to the console ("[SMS to +821012345678] code 1234"); tests read them
 * with {@link #lastCode(String)}. Billing stays unpaid: the server never gives credit; {@link #CREDIT}
 * is the table of credit per user id that only test code may fill.
 */
public final class StubServer {

	/** Calling/SMS credit per user id, in US cents (the PIN shows it in dollars). The server only ever takes from it. */
	public static final Map<String, Long> CREDIT = new ConcurrentHashMap<>();
	/** User ids that bought the second PIN (a cheaper rate plan); like CREDIT, only test code may fill it. */
	public static final Set<String> SAVER_PIN = ConcurrentHashMap.newKeySet();

	/** The newest app version the update check (5000) names and whether updating is compulsory; tests may change them. */
	public static final String[] APP_UPDATE = { "1.0.0", "N" };
	/** The emergency notice the update check (5000) sends while its seq_no is set: seq_no, link_url, r_expired_dt (yyyyMMdd, "" = none); tests may set it. */
	public static final String[] EMERGENCY = { "", "", "" };

	/** The log posts the server took (8000, 8091, *.php), each as "path?form body", oldest first. */
	public static final List<String> LOGS = new java.util.concurrent.CopyOnWriteArrayList<>();

	static final int[] HTTP_PORTS = { 8080, 8081, 8082, 9000, 8888, 8099, 8805, 8008, 59313, 59308, 8000, 8091 };
	private static final List<HttpServer> servers = new ArrayList<>();
	private static ExecutorService pool;
	private static Files.Upload upload;
	private static final List<Front> fronts = new ArrayList<>();

	private StubServer() {
	}

	/** Starts every listener once (later calls do nothing). Threads are daemon threads. */
	public static synchronized void start() {
		if (pool != null) {
			return;
		}
		Thread t = new Thread(() -> {
			try {
				pool = Executors.newCachedThreadPool(r -> {
					Thread d = new Thread(r, "stubserver");
					d.setDaemon(true);
					return d;
				});
				for (int port : HTTP_PORTS) {
					HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
					s.createContext("/", ex -> route(port, ex));
					s.setExecutor(pool);
					s.start();
					servers.add(s);
					fronts.add(new Front(port, s.getAddress().getPort(), pool));
				}
				upload = new Files.Upload(9100, pool);
			} catch (IOException e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
		}, "stubserver-start");
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (servers.size() != HTTP_PORTS.length || upload == null) {
			stop();
			throw new IllegalStateException("stub server did not start");
		}
	}

	/** Stops all listeners and forgets all state. */
	public static synchronized void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		for (Front f : fronts) {
			f.close();
		}
		fronts.clear();
		if (upload != null) {
			upload.close();
			upload = null;
		}
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		Store.clear();
		CREDIT.clear();
		SAVER_PIN.clear();
		Calls.numbers.values().forEach(v -> { v[2] = ""; v[3] = "N"; }); // numbers given by tests are free again
		Calls.pinOrdered.clear();
		LOGS.clear();
		APP_UPDATE[0] = "1.0.0";
		APP_UPDATE[1] = "N";
		EMERGENCY[0] = EMERGENCY[1] = EMERGENCY[2] = "";
	}

	/** The last code the server "sent" to this number (any form: +82 10..., 010..., 10...), or null. */
	public static String lastCode(String phone) {
		String n = Store.norm(phone);
		String c = Store.codes.get(n);
		if (c == null) {
			for (Map.Entry<String, String> e : Store.codes.entrySet()) {
				if (!e.getKey().isEmpty() && n.endsWith(e.getKey())) {
					c = e.getValue();
				}
			}
		}
		return c;
	}

	/**
	 * The phone network's stand-in: a call from {@code from} (the app's caller form "country code@number", as
	 * "1@4155550100") to an OTO number rings its owner by push (M=21).
	 * Returns the call id, or null when nobody owns the number or its owner turned answering off.
	 */
	public static String inboundCall(String otoNumber, String from) {
		return Calls.inbound(otoNumber, from);
	}

	/** Test code only, as {@link #CREDIT}: the user has paid for this free OTO number (billing here never does); false if it isn't free. */
	public static boolean giveNumber(String otoNumber, String userId) {
		synchronized (Store.class) {
			return Calls.give(otoNumber, userId);
		}
	}

	/** The caller hangs up an inbound call (from {@link #inboundCall}) before it is answered; false if it had ended. */
	public static boolean inboundHangUp(String callId) {
		synchronized (Store.class) {
			return Calls.inboundEnd(callId);
		}
	}

	/** The last call-quality score (1073) the user gave, or null. */
	public static Long callQuality(String userId) {
		return Calls.quality.get(userId);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server running on 127.0.0.1; push feed http://127.0.0.1:8000/push/poll?token=...");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- routing

	private static void route(int port, HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/message") && (port == 8080 || port == 8081 || port == 8082)
					|| path.startsWith("/call") && !path.endsWith(".php") || path.startsWith("/update") || path.startsWith("/quality") && !path.endsWith(".php")) {
				message(port, ex);
			} else if (port == 9000 && path.startsWith("/data")) {
				Files.download(ex);
			} else if (path.startsWith("/push/")) {
				Calls.push(ex);
			} else {
				Calls.web(port, ex);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			reply(ex, 500, null, new byte[0]);
		} finally {
			ex.close();
		}
	}

	static String readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream o = ex.getResponseBody();
			o.write(body);
			o.flush();
		}
	}

	// ---------------------------------------------------------------- /message envelope

	/** One decoded request. key: null = plain JSON, else the ARIA key the reply is encrypted with. */
	static final class Req {
		String pnum, seq, ssId, key, session, user;
		int port;
		JSONObject json = new JSONObject();

		String s(String k) {
			Object v = json.get(k);
			return v == null ? "" : v.toString();
		}
	}

	/** Decodes a body as plain, ARIA_KEY or RSA-wrapped-key text; null if none fits. */
	static Req decode(String raw, Req r) {
		String body = raw.trim();
		String text;
		if (body.isEmpty()) {
			return r;
		} else if (body.startsWith("{")) {
			text = body;
		} else {
			String k = body.length() > 172 ? Crypto.rsaUnwrap(body.substring(0, 172)) : null;
			if (k != null) {
				r.key = k;
				text = Crypto.decrypt(k, body.substring(172));
			} else {
				r.key = Crypto.ARIA_KEY;
				text = Crypto.decrypt(Crypto.ARIA_KEY, body);
			}
		}
		try {
			r.json = (JSONObject) new JSONParser().parse(text);
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	private static void message(int port, HttpExchange ex) throws IOException {
		Req r = new Req();
		r.port = port;
		r.pnum = ex.getRequestHeaders().getFirst("packet-num");
		r.seq = ex.getRequestHeaders().getFirst("packet-seq");
		r.ssId = ex.getRequestHeaders().getFirst("ss-id");
		if (r.pnum == null) {
			r.pnum = "";
		}
		String raw = readBody(ex);
		if (decode(raw, r) == null) {
			answer(ex, r, r.pnum, null, "{\"ret_code\":-1}");
			return;
		}
		if (r.pnum.equals("1001") && raw.trim().isEmpty()) {
			poll(ex, r);
			return;
		}
		JSONObject out = Talk.handle(r);
		if (out == null) {
			out = Talk.err(-1);
		}
		Object rc = out.get("ret_code");
		String rcode = rc instanceof Long && (Long) rc <= -502 && (Long) rc >= -504 ? rc.toString() : null;
		answer(ex, r, r.pnum, rcode, out.toJSONString());
	}

	/** Keep-alive polls: on 8081 and 8082 held until a push for the user is queued. */
	private static void poll(HttpExchange ex, Req r) throws IOException {
		String user = r.ssId == null ? null : Store.sessions.get(r.ssId);
		if (r.port == 8080 || user == null || user.isEmpty()) {
			if (r.port == 8081 && (user == null || user.isEmpty())) {
				answer(ex, r, "1001", null, Crypto.encrypt(Crypto.ARIA_KEY, "{\"ret_code\":-504}"));
			} else {
				answer(ex, r, "1001", null, "");
			}
			return;
		}
		Map<String, LinkedBlockingDeque<String[]>> queues = r.port == 8081 ? Store.chatPush : Store.callPush;
		LinkedBlockingDeque<String[]> q = queues.computeIfAbsent(user, k -> new LinkedBlockingDeque<>());
		long end = System.currentTimeMillis() + (r.port == 8081 ? 9000 : 4000);
		String[] push = null;
		try {
			while (push == null && System.currentTimeMillis() < end) {
				if (r.port == 8081) {
					Store.chatSeen.put(user, System.currentTimeMillis());
				}
				push = q.poll(500, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (push == null) {
			answer(ex, r, "1001", null, "");
			return;
		}
		try {
			answer(ex, r, push[0], null, Crypto.encrypt(Crypto.ARIA_KEY, push[1]));
		} catch (IOException e) {
			q.offerFirst(push);
			throw e;
		}
	}

	/** Writes a reply: echoed packet-seq, the given packet-num, body encrypted as the request was. */
	static void answer(HttpExchange ex, Req r, String pnum, String rcode, String text) throws IOException {
		ex.getResponseHeaders().set("packet-num", pnum);
		if (r.seq != null) {
			ex.getResponseHeaders().set("packet-seq", r.seq);
		}
		if (rcode != null) {
			ex.getResponseHeaders().set("r-code", rcode);
		}
		String body = text;
		if (r.key != null && !text.isEmpty() && text.startsWith("{")) {
			body = Crypto.encrypt(r.key, text);
		}
		reply(ex, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
