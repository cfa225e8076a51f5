// Stand-in backend for the app's server, which can't be had: registration, session, account, friends, chat, emoticons and backups.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import stubserver.Store.Group;
import stubserver.Store.Msg;
import stubserver.Store.Rel;
import stubserver.Store.User;
import stubserver.StubServer.Req;

/** Answers each packet from the state and the request. ret_code is a JSON integer, other values strings. */
@SuppressWarnings("unchecked")
final class Talk {

	/** Packets that need no session. */
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("1010", "1011", "1013", "1061", "1062", "1060",
			"1000", "1020", "1055", "1098", "2000", "2005", "1066", "1071", "3300", "3310", "3320", "3400", "5000"));
	/** Packets a session made by 1010 (before sign-up) may send. */
	private static final Set<String> PRE = new HashSet<>(Arrays.asList("1015", "1099", "1001"));

	private Talk() {
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			j.put(kv[i], kv[i + 1] instanceof Integer ? Long.valueOf((Integer) kv[i + 1]) : kv[i + 1]);
		}
		return j;
	}

	static JSONObject ok() {
		return o("ret_code", 1L);
	}

	static JSONObject err(long code) {
		return o("ret_code", code);
	}

	static JSONObject handle(Req r) {
		synchronized (Store.class) {
			if (!OPEN.contains(r.pnum)) {
				String sid = r.json.get("session_id") instanceof String ? r.s("session_id") : r.ssId;
				String uid = sid == null ? null : Store.sessions.get(sid);
				if (uid == null || uid.isEmpty() && !PRE.contains(r.pnum)) {
					return err(-504);
				}
				if (!uid.isEmpty()) {
					User u = Store.users.get(uid);
					if (u == null || u.removed) {
						return err(-502);
					}
				}
				r.session = sid;
				r.user = uid;
			}
			JSONObject out = dispatch(r);
			return out != null ? out : Calls.handle(r);
		}
	}

	private static JSONObject dispatch(Req r) {
		User me = r.user == null ? null : Store.users.get(r.user);
		switch (r.pnum) {
		case "1010": case "1011": case "1013": case "1061": case "1062": case "1060":
			return p1010(r);
		case "1015": case "1017":
			return p1015(r, me);
		case "1000":
			return p1000(r);
		case "1020":
			return p1020(r);
		case "2000": case "2005":
			return p2000(r);
		case "1005":
			Store.chatSeen.put(me.id, System.currentTimeMillis());
			return ok();
		case "1025":
			if (taken(r.s("auth_id"), me)) {
				return err(-505);
			}
			me.authId = r.s("auth_id");
			me.authPwd = r.s("auth_pwd");
			return o("ret_code", 1L, "i_s_e", "1");
		case "1030": case "1033":
			return p1030(r, me);
		case "1040":
			if (!me.authId.equalsIgnoreCase(r.s("auth_id")) || !me.authPwd.equals(r.s("old_auth_pwd"))) {
				return err(-506);
			}
			me.authPwd = r.s("new_auth_pwd");
			return ok();
		case "1055": {
			User u = byAuthId(r.s("auth_id"));
			if (u == null) {
				return err(-507);
			}
			// No mail goes out here: the reminder is only printed to the console.
			System.out.println("[Mail to " + (u.email.isEmpty() ? u.authId : u.email) + "] password reminder sent");
			return ok();
		}
		case "1075":
			return me.authId.equalsIgnoreCase(r.s("auth_id")) && me.authPwd.equals(r.s("auth_pwd")) ? ok() : err(-517);
		case "1035": case "1038":
			if (r.pnum.equals("1035") && !me.authPwd.isEmpty() && !me.authPwd.equals(r.s("auth_pwd"))) {
				return err(-517);
			}
			withdraw(me);
			return ok();
		case "1037": {
			JSONArray l = new JSONArray();
			String[] names = { "Not using the app", "Privacy", "Too many messages", "Other" };
			for (int i = 0; i < names.length; i++) {
				l.add(o("key", String.valueOf(i + 1), "name", names[i]));
			}
			return o("ret_code", 1L, "reason_list", l);
		}
		case "1100":
			if (r.json.containsKey("nick_name")) {
				me.nick = r.s("nick_name");
			}
			if (r.json.containsKey("state_name")) {
				me.state = r.s("state_name");
			}
			if ("1".equals(r.s("img_delete"))) {
				Store.photos.remove("0:" + me.id);
				me.imgCheck = "0";
			}
			return ok();
		case "1110":
			setToken(me, r.s("push_token"));
			for (String[] k : new String[][] { { "push_sound", "s" }, { "call_sound", "c" }, { "message", "m" }, { "invite", "i" } }) {
				if (r.json.containsKey(k[0])) {
					String v = r.s(k[0]);
					switch (k[1]) {
					case "s": me.pushSound = v; break;
					case "c": me.callSound = v; break;
					case "m": me.alertMessage = v; break;
					default: me.alertInvite = v;
					}
				}
			}
			return ok();
		case "1200": {
			Object l = r.json.get("friend_list");
			if (l instanceof JSONArray) {
				for (Object e : (JSONArray) l) {
					String n = Store.norm((String) ((JSONObject) e).get("phone_num"));
					if (!n.isEmpty()) {
						me.contacts.add(n);
					}
				}
			}
			autoFriends(me);
			return ok();
		}
		case "1201":
			return p1201(me);
		case "1202": case "1327":
			return ok();
		case "1205": {
			User u = live(r.s("user_id"));
			if (u == null) {
				return err(-507);
			}
			Store.relMake(me.id, u.id).block = "1".equals(r.s("is_block")) ? "1" : "2";
			return ok();
		}
		case "1210": case "1225": case "1230":
			return p1210(r, me);
		case "1235":
			if ("1".equals(r.s("is_group"))) {
				Group g = Store.groups.get(r.s("receiver_id"));
				if (g == null) {
					return err(-509);
				}
				gflags(g, me.id)[1] = r.s("is_favorites");
			} else {
				Store.relMake(me.id, r.s("receiver_id")).fav = r.s("is_favorites");
			}
			return ok();
		case "1252": case "1257":
			return p1252(r, me);
		case "1260":
			if (me.serial == null) {
				me.serial = Store.hex(20).toUpperCase();
			}
			return o("ret_code", 1L, "serial_number", me.serial);
		case "1265":
			for (User u : Store.users.values()) {
				if (!u.removed && r.s("serial_number").equalsIgnoreCase(u.serial) && u != me) {
					me.contacts.addAll(u.contacts);
					autoFriends(me);
					return ok();
				}
			}
			return err(-507);
		case "1099": {
			User u = Store.userByPhone(r.s("phone_num"), r.s("location"));
			return u != null && r.s("check_sum").equals(u.backupSum) ? ok() : err(0);
		}
		case "1095": case "1096": case "1097":
			return backup(r, me);
		case "1098":
			return p1098(r);
		case "1900": case "1910": case "1920":
			return Emo.handle(r, me);
		default:
			return Chat.handle(r, me);
		}
	}

	// ---------------------------------------------------------------- registration

	private static final Map<String, String> DIAL = Map.of("KOR", "82", "USA", "1", "JPN", "81", "CHN", "86", "CAN", "1",
			"GBR", "44", "VNM", "84", "PHL", "63", "THA", "66", "UZB", "998");

	private static JSONObject p1010(Req r) {
		String phone = Store.norm(r.s("phone_num"));
		if (phone.isEmpty()) {
			return err(-501);
		}
		User owner = Store.userByPhone(phone, r.s("location"));
		if (owner != null && !owner.deviceId.equals(r.s("device_id")) && (r.pnum.equals("1011") || r.pnum.equals("1061"))) {
			return err(4);
		}
		if (r.pnum.equals("1013")) { // an old version's user: 1 = the number has an account (no code step), 2 = none
			if (owner == null) {
				return o("ret_code", 2L);
			}
			Store.verified.add(r.s("device_id") + "|" + phone);
		} else {
			// The code is only printed to the console, not sent by SMS or voice call; tests read
			// it back with StubServer.lastCode, which looks it up by the normalised number.
			String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
			Store.codes.put(phone, code);
			String dial = DIAL.getOrDefault(r.s("location"), r.s("location"));
			System.out.println((r.pnum.equals("1060") ? "[Voice call to +" : "[SMS to +") + dial + phone + "] code " + code);
		}
		String sid = Store.hex(32);
		Store.sessions.put(sid, "");
		Store.preSessions.put(sid, new String[] { r.s("device_id"), phone, r.s("location") });
		return o("ret_code", 1L, "session_id", sid, "modulus", Crypto.modulus(), "exponent", Crypto.exponent());
	}

	private static JSONObject p1015(Req r, User me) {
		String phone = Store.norm(r.s("phone_num"));
		String code = Store.codes.get(phone);
		if (code == null || !code.equals(r.s("auth_number").trim())) {
			return err(-501);
		}
		Store.codes.remove(phone);
		Store.verified.add(r.s("device_id") + "|" + phone);
		if (me != null && r.pnum.equals("1017")) {
			me.phone = phone;
			me.deviceId = r.s("device_id");
			if (!r.s("sub_location").isEmpty()) {
				me.country = r.s("sub_location");
			}
		}
		return ok();
	}

	private static JSONObject p1000(Req r) {
		String phone = Store.norm(r.s("phone_num"));
		String country = r.s("sub_location");
		if (!Store.verified.contains(r.s("device_id") + "|" + phone)) {
			return err(-511);
		}
		User u = Store.userByPhone(phone, country);
		if (u == null) {
			u = new User();
			u.id = String.valueOf(1000000000L + Store.users.size() * 7919L + new java.util.Random().nextInt(7000));
			u.dbenKey = Store.hex(24);
			Store.users.put(u.id, u);
		} else {
			Store.sessions.values().removeIf(u.id::equals);
		}
		u.phone = phone;
		u.country = country;
		u.deviceId = r.s("device_id");
		u.nick = r.s("nick_name");
		u.language = r.s("language");
		setToken(u, r.s("push_token"));
		for (User other : Store.users.values()) {
			if (other != u && !other.removed && other.contacts.contains(phone)) {
				autoFriends(other);
				Store.pushService(other.id, o("M", "50", "S", u.id));
			}
		}
		return o("ret_code", 1L, "user_id", u.id, "modulus", Crypto.modulus(), "exponent", Crypto.exponent(),
				"dben_key", u.dbenKey, "auth_id", u.authId, "alert_invite", u.alertInvite, "alert_message", u.alertMessage,
				"push_sound", u.pushSound, "call_sound", u.callSound);
	}

	private static JSONObject p1020(Req r) {
		String uid = r.json.containsKey("user_id") ? r.s("user_id") : r.ssId;
		User u = Store.users.get(uid == null ? "" : uid);
		if (u == null || u.removed) {
			return err(-502);
		}
		if (!u.deviceId.equals(r.s("device_id"))) {
			return err(-503);
		}
		setToken(u, r.s("push_token"));
		String sid = Store.hex(32);
		Store.sessions.put(sid, u.id);
		return o("ret_code", 1L, "session_id", sid, "modulus", Crypto.modulus(), "exponent", Crypto.exponent(),
				"emo_version", Emo.VERSION, "emo_list", Emo.defaults(), "i_s_e", r.s("i_s_e"),
				"is_sms_auth", "0"); // nobody's name is checked: the KR identity service (KCP) isn't here
	}

	/** The name-check (KCP) path; the identity service itself is out of reach, phone_key is taken as the number. */
	private static JSONObject p2000(Req r) {
		String phone = Store.norm(r.s("phone_key"));
		if (r.pnum.equals("2005")) {
			return o("ret_code", 1L, "phone_num", phone);
		}
		String sid = Store.hex(32);
		Store.sessions.put(sid, "");
		Store.verified.add(r.s("device_id") + "|" + phone);
		User u = Store.userByPhone(phone, null);
		if (u != null && u.deviceId.equals(r.s("device_id"))) {
			JSONObject j = userFields(u, 2);
			j.put("session_id", sid);
			return j;
		}
		return o("ret_code", 1L, "session_id", sid, "modulus", Crypto.modulus(), "exponent", Crypto.exponent(), "phone_num", phone);
	}

	static JSONObject userFields(User u, long ret) {
		return o("ret_code", ret, "modulus", Crypto.modulus(), "exponent", Crypto.exponent(), "user_id", u.id,
				"nick_name", u.nick, "state_name", u.state, "img_check", u.imgCheck, "dben_key", u.dbenKey, "auth_id", u.authId,
				"auth_type", u.authType, "auth_email", u.email, "alert_invite", u.alertInvite, "alert_message", u.alertMessage,
				"push_sound", u.pushSound, "call_sound", u.callSound, "phone_num", u.phone);
	}

	private static void setToken(User u, String token) {
		if (token != null && !token.isEmpty()) {
			u.pushToken = token;
			Store.tokenOwner.put(token, u.id);
		}
	}

	private static boolean taken(String authId, User me) {
		for (User u : Store.users.values()) {
			if (u != me && !u.removed && authId.equalsIgnoreCase(u.authId)) {
				return true;
			}
		}
		return authId.isEmpty();
	}

	private static JSONObject p1030(Req r, User me) {
		if (r.pnum.equals("1030")) {
			User u = byAuthId(r.s("auth_id"));
			if (u == null) {
				return err(-507);
			}
			if (!u.authPwd.equals(r.s("auth_pwd"))) {
				return err(-517);
			}
			if (u != me) { // an account made before (another phone) moves to this user, with its name
				me.authId = u.authId;
				me.authPwd = u.authPwd;
				me.authType = u.authType;
				me.email = u.email;
				me.nick = u.nick;
				me.state = u.state;
				u.authId = "";
			}
		} else {
			if (!r.s("auth_id").equalsIgnoreCase(me.authId) && taken(r.s("auth_id"), me)) {
				return err(-506);
			}
			me.authId = r.s("auth_id");
			me.authType = r.s("auth_type");
			me.email = r.s("email");
		}
		return o("ret_code", 1L, "nick_name", me.nick, "state_name", me.state, "img_check", me.imgCheck, "i_s_e", "1");
	}

	private static void withdraw(User me) {
		me.removed = true;
		Store.sessions.values().removeIf(me.id::equals);
		for (Group g : new ArrayList<>(Store.groups.values())) {
			if (g.members.contains(me.id)) {
				Chat.leave(g, me.id);
			}
		}
	}

	// ---------------------------------------------------------------- friends

	/** The live user with this e-mail ID (IDs compare without case), or null. */
	static User byAuthId(String authId) {
		for (User u : Store.users.values()) {
			if (!u.removed && !u.authId.isEmpty() && u.authId.equalsIgnoreCase(authId)) {
				return u;
			}
		}
		return null;
	}

	static User live(String id) {
		User u = id == null ? null : Store.users.get(id);
		return u == null || u.removed ? null : u;
	}

	/** Registered users whose numbers the user uploaded become friends. */
	static void autoFriends(User me) {
		for (User u : Store.users.values()) {
			if (u != me && !u.removed && me.contacts.contains(Store.norm(u.phone)) && Store.rel(me.id, u.id) == null) {
				Store.relMake(me.id, u.id).relation = "3";
			}
		}
	}

	static JSONObject friend(String me, User u) {
		Rel r = Store.rel(me, u.id);
		Rel back = Store.rel(u.id, me);
		JSONObject loc = o("unique_id", u.country, "language_list", new JSONArray());
		return o("user_id", u.id, "phone_num", u.phone, "country", u.country, "nick_name", u.nick, "state_name", u.state,
				"img_check", u.imgCheck, "home_town", loc, "cur_loc", o("unique_id", u.country, "language_list", new JSONArray()),
				"birthday", "", "sex", "0", "is_new", u.removed ? "2" : "1", "is_block", r == null ? "2" : r.block,
				"relation_state", r == null ? "0" : r.relation, "invite_state", r == null ? "" : r.invite,
				"is_be_friend", back != null && "3".equals(back.relation) ? "1" : "2", "is_favorites", r == null ? "2" : r.fav,
				"is_alarm_off", r == null ? "2" : r.alarmOff);
	}

	static String[] gflags(Group g, String user) {
		return g.flags.computeIfAbsent(user, k -> new String[] { "2", "2", "2" });
	}

	static JSONObject groupJson(Group g, String viewer) {
		JSONArray us = new JSONArray();
		for (String m : g.members) {
			String[] f = gflags(g, viewer.equals(m) ? m : viewer + ">" + m);
			us.add(o("user_id", m, "is_block", f[0], "is_favorites", f[1], "is_alarm_off", f[2]));
		}
		return o("group_id", g.id, "master", g.master, "img_check", g.imgCheck, "state_name", "", "name", g.name,
				"notice", g.notice, "notice_sender", g.noticeSender, "notice_time", g.noticeTime,
				"is_new", g.members.contains(viewer) ? "1" : "2", "group_user", us);
	}

	private static JSONObject p1201(User me) {
		autoFriends(me);
		JSONArray fl = new JSONArray();
		Map<String, Rel> mine = Store.rels.get(me.id);
		if (mine != null) {
			for (String id : mine.keySet()) {
				User u = Store.users.get(id);
				if (u != null) {
					fl.add(friend(me.id, u));
				}
			}
		}
		for (Map.Entry<String, Map<String, Rel>> e : Store.rels.entrySet()) { // who has me as a friend: recommended
			Rel back = e.getValue().get(me.id);
			User u = Store.users.get(e.getKey());
			if (back != null && "3".equals(back.relation) && u != null && (mine == null || !mine.containsKey(u.id))) {
				fl.add(friend(me.id, u));
			}
		}
		JSONArray gl = new JSONArray();
		for (Group g : Store.groups.values()) {
			if (g.members.contains(me.id)) {
				gl.add(groupJson(g, me.id));
			}
		}
		return o("ret_code", 1L, "update_date", String.valueOf(Store.nano()), "friend_list", fl, "group_list", gl);
	}

	private static JSONObject p1210(Req r, User me) {
		User u = null;
		if (r.pnum.equals("1225")) {
			u = byAuthId(r.s("search_id"));
			String p = r.s("phone_num");
			if (u == null && !p.isEmpty()) {
				int h = p.indexOf('#');
				u = Store.userByPhone(h >= 0 ? p.substring(h + 1) : p, h > 0 ? p.substring(0, h) : null);
			}
		} else {
			u = live(r.s("user_id"));
		}
		if (u == null && r.pnum.equals("1225")) {
			return err(-515);
		}
		if (u == null || u == me && r.pnum.equals("1210")) {
			return err(-507);
		}
		if (r.pnum.equals("1210")) {
			Rel rel = Store.relMake(me.id, u.id);
			rel.relation = "3";
			rel.isNew = "1";
		}
		JSONObject j = friend(me.id, u);
		j.put("ret_code", 1L);
		return j;
	}

	private static JSONObject p1252(Req r, User me) {
		User u = live(r.s("user_id"));
		if (u == null) {
			return err(-507);
		}
		// relation_state (1252): 1 request, 2 cancel, 3 block, 4 unblock; invite_state (1257): 1 accept, 2 decline.
		// What one sees of the other: relation 3 friends, 1 requested, 2 none; invite 4 a request came in.
		Rel mine = Store.relMake(me.id, u.id);
		Rel theirs = Store.relMake(u.id, me.id);
		if (r.pnum.equals("1252")) {
			String state = r.s("relation_state");
			if (state.equals("3") || state.equals("4")) {
				mine.block = state.equals("3") ? "1" : "2";
				return ok();
			}
			if (state.equals("1") && theirs.relation.equals("1")) {
				mine.relation = theirs.relation = "3";
				mine.invite = theirs.invite = "";
				Store.pushService(u.id, o("M", "51", "S", me.id, "U", me.nick));
				return o("ret_code", 2L);
			}
			mine.relation = state.equals("1") ? "1" : "2";
			theirs.invite = state.equals("1") ? "4" : "";
		} else {
			boolean yes = "1".equals(r.s("invite_state"));
			mine.invite = "";
			mine.relation = yes ? "3" : mine.relation;
			theirs.relation = yes ? "3" : "2";
		}
		Store.pushService(u.id, o("M", "51", "S", me.id, "U", me.nick));
		return ok();
	}

	// ---------------------------------------------------------------- backups

	private static JSONObject backup(Req r, User me) {
		String pwd = r.s("password");
		if (r.pnum.equals("1096")) {
			me.backupPwd = pwd;
			me.backupSum = r.s("check_sum");
			me.backupEnKey = me.backupEnKey == null ? Store.hex(24) : me.backupEnKey;
			me.backupRetry = 5;
			return ok();
		}
		if (me.backupPwd == null) { // first backup: the password is set by 1096 next; nothing to restore (1097)
			return r.pnum.equals("1097") ? err(-555) : o("ret_code", 1L, "en_key", me.backupEnKey == null ? me.backupEnKey = Store.hex(24) : me.backupEnKey, "re_count", "5");
		}
		if (r.pnum.equals("1097") && !r.s("check_sum").equals(me.backupSum)) {
			return err(-560);
		}
		if (me.backupRetry <= 0) {
			return o("ret_code", -558L, "re_count", "0");
		}
		if (!pwd.equals(me.backupPwd)) {
			me.backupRetry--;
			return o("ret_code", -557L, "re_count", String.valueOf(me.backupRetry));
		}
		me.backupRetry = 5;
		return o("ret_code", 1L, "en_key", me.backupEnKey, "re_count", "5");
	}

	private static JSONObject p1098(Req r) {
		User u = Store.userByPhone(r.s("phone_num"), r.s("location"));
		if (u == null || u.backupPwd == null) {
			return err(-555);
		}
		if (!r.s("check_sum").equals(u.backupSum)) {
			return err(-560);
		}
		if (!Store.verified.contains(r.s("device_id") + "|" + Store.norm(r.s("phone_num")))) {
			return err(-511);
		}
		if (u.backupRetry <= 0) {
			return o("ret_code", -558L, "re_count", "0");
		}
		if (!u.backupPwd.equals(r.s("password"))) {
			u.backupRetry--;
			return o("ret_code", -557L, "re_count", String.valueOf(u.backupRetry));
		}
		u.deviceId = r.s("device_id");
		Store.sessions.values().removeIf(u.id::equals);
		String sid = Store.hex(32);
		Store.sessions.put(sid, "");
		JSONObject j = userFields(u, 1);
		j.put("session_id", sid);
		j.put("en_key", u.backupEnKey);
		j.put("re_count", "5");
		return j;
	}

	static List<String> ids(Object arr, String key) {
		List<String> l = new ArrayList<>();
		if (arr instanceof JSONArray) {
			for (Object e : (JSONArray) arr) {
				if (e instanceof JSONObject && ((JSONObject) e).get(key) != null) {
					l.add(((JSONObject) e).get(key).toString());
				}
			}
		}
		return l;
	}
}
