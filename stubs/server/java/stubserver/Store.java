// Stand-in backend for the app's server, which can't be had: the in-memory state (users, sessions, friends, groups, messages, files, pushes).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.json.simple.JSONObject;

/** All server state. Every access goes through the one lock object {@code Store.class}. */
final class Store {

	static final class User {
		String id, deviceId, phone, country, nick = "", state = "", imgCheck = "0", dbenKey, language = "";
		String authId = "", authPwd = "", authType = "", email = "", alertInvite = "1", alertMessage = "1";
		String pushSound = "1", callSound = "1", pushToken, serial;
		boolean removed;
		final Set<String> contacts = new LinkedHashSet<>(); // normalised numbers the user uploaded (1200)
		String backupPwd, backupSum, backupEnKey;
		int backupRetry;
		final Set<String> emoticons = new LinkedHashSet<>();
	}

	/** One side of a relation: what {@code owner} sees of {@code other}. */
	static final class Rel {
		String relation = "2", invite = "", block = "2", fav = "2", alarmOff = "2", isNew = "1";
	}

	static final class Group {
		String id, name = "", master, notice = "", noticeSender = "", noticeTime = "", imgCheck = "0";
		final Set<String> members = new LinkedHashSet<>();
		final Map<String, String[]> flags = new ConcurrentHashMap<>(); // user -> {block, fav, alarmOff}
		long updateDate = nano();
	}

	static final class Msg {
		String id, sender, receiver, type, content = "", t1 = "", t2 = "", t3 = "", tw = "", th = "", ow = "", oh = "", fileId;
		boolean group, deleted;
		long reg;
		final Set<String> to = new LinkedHashSet<>();
		final Map<String, Long> recv = new ConcurrentHashMap<>(), read = new ConcurrentHashMap<>();
	}

	static final class FileRec {
		String id, owner, kind;
		long fileSize, thumbSize;
		java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream(), thumb = new java.io.ByteArrayOutputStream();
		boolean done;
	}

	static final Map<String, User> users = new ConcurrentHashMap<>();
	static final Map<String, String> sessions = new ConcurrentHashMap<>(); // session -> user id ("" = before sign-up)
	static final Map<String, String[]> preSessions = new ConcurrentHashMap<>(); // session -> {device, phone, country}
	static final Map<String, String> codes = new ConcurrentHashMap<>(); // normalised phone -> code sent
	static final Set<String> verified = ConcurrentHashMap.newKeySet(); // device|phone that passed 1015/1017
	static final Map<String, Map<String, Rel>> rels = new ConcurrentHashMap<>();
	static final Map<String, Group> groups = new ConcurrentHashMap<>();
	static final Map<String, Msg> msgs = new LinkedHashMap<>();
	static final Map<String, FileRec> files = new ConcurrentHashMap<>();
	static final Map<String, String> photos = new ConcurrentHashMap<>(); // "0:user" / "2:group" -> file id
	static final Map<String, long[]> roomState = new ConcurrentHashMap<>(); // user|room -> {lastRecv, lastRead}
	static final Map<String, Map<String, String>> roomFlags = new ConcurrentHashMap<>(); // user|room -> flags
	/** Pushes for an open chat socket (8081) and the call socket (8082): user -> {packet-num, json}. */
	static final Map<String, LinkedBlockingDeque<String[]>> chatPush = new ConcurrentHashMap<>(), callPush = new ConcurrentHashMap<>();
	static final Map<String, Long> chatSeen = new ConcurrentHashMap<>(); // user -> last StoC request time (ms)
	/** Pushes for the push-service stand-in: token -> extras. */
	static final Map<String, LinkedBlockingQueue<JSONObject>> tokenPush = new ConcurrentHashMap<>();
	static final Map<String, String> tokenOwner = new ConcurrentHashMap<>(); // token -> user id

	private static final AtomicLong lastNano = new AtomicLong(), seq = new AtomicLong(1000);

	private Store() {
	}

	static void clear() {
		synchronized (Store.class) {
			users.clear(); sessions.clear(); preSessions.clear(); codes.clear(); verified.clear(); rels.clear();
			groups.clear(); msgs.clear(); files.clear(); photos.clear(); roomState.clear(); roomFlags.clear();
			chatPush.clear(); callPush.clear(); chatSeen.clear(); tokenPush.clear(); tokenOwner.clear();
		}
	}

	/** Epoch ms x 1 000 000, strictly increasing. */
	static long nano() {
		long n = System.currentTimeMillis() * 1000000L;
		return lastNano.updateAndGet(p -> Math.max(p + 1, n));
	}

	static String newId(String prefix) {
		return prefix + seq.incrementAndGet();
	}

	static String hex(int n) {
		String s = "";
		while (s.length() < n) {
			s += UUID.randomUUID().toString().replace("-", "");
		}
		return s.substring(0, n);
	}

	/** Digits only, without leading zeros. */
	static String norm(String phone) {
		String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		return d.replaceFirst("^0+", "");
	}

	static User userByPhone(String phone, String country) {
		String n = norm(phone);
		for (User u : users.values()) {
			if (!u.removed && norm(u.phone).equals(n) && (country == null || country.isEmpty() || country.equals(u.country))) {
				return u;
			}
		}
		return null;
	}

	static Rel rel(String owner, String other) {
		return rels.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).get(other);
	}

	static Rel relMake(String owner, String other) {
		return rels.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).computeIfAbsent(other, k -> new Rel());
	}

	static String room(String me, String receiver, boolean group) {
		if (group) {
			return receiver;
		}
		return me.compareTo(receiver) < 0 ? me + "|" + receiver : receiver + "|" + me;
	}

	static long[] roomState(String user, String room) {
		return roomState.computeIfAbsent(user + "#" + room, k -> new long[2]);
	}

	static List<Msg> roomMsgs(String room) {
		List<Msg> l = new ArrayList<>();
		for (Msg m : msgs.values()) {
			if (!m.deleted && room.equals(m.group ? m.receiver : room(m.sender, m.receiver, false))) {
				l.add(m);
			}
		}
		return l;
	}

	/** True while the user has a chat socket polling (a StoC request in the last 15 s). */
	static boolean online(String user) {
		Long t = chatSeen.get(user);
		return t != null && System.currentTimeMillis() - t < 15000;
	}

	static void pushChat(String user, String pnum, JSONObject body) {
		chatPush.computeIfAbsent(user, k -> new LinkedBlockingDeque<>()).add(new String[] { pnum, body.toJSONString() });
	}

	static void pushCall(String user, String pnum, JSONObject body) {
		callPush.computeIfAbsent(user, k -> new LinkedBlockingDeque<>()).add(new String[] { pnum, body.toJSONString() });
	}

	/** Queues extras for the push-service stand-in of the user's device; false if it has no token. */
	static boolean pushService(String user, JSONObject extras) {
		User u = users.get(user);
		if (u == null || u.pushToken == null || u.pushToken.isEmpty()) {
			return false;
		}
		tokenPush.computeIfAbsent(u.pushToken, k -> new LinkedBlockingQueue<>()).add(extras);
		return true;
	}
}
