// Stand-in backend for the app's server, which can't be had: messages, rooms, groups and their pushes.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import stubserver.Store.Group;
import stubserver.Store.Msg;
import stubserver.Store.Rel;
import stubserver.Store.User;
import stubserver.StubServer.Req;

@SuppressWarnings("unchecked")
final class Chat {

	private Chat() {
	}

	static JSONObject handle(Req r, User me) {
		switch (r.pnum) {
		case "1300":
			return send(r, me);
		case "1310": case "1315": {
			Msg m = Store.msgs.get(r.s("msg_id"));
			if (m == null || !m.to.contains(me.id)) {
				return Talk.err(-516);
			}
			mark(m, me.id, r.pnum.equals("1315"));
			JSONObject j = counts(m);
			j.put("ret_code", 1L);
			return j;
		}
		case "1313":
			for (String id : Talk.ids(r.json.get("message_list"), "msg_id")) {
				Msg m = Store.msgs.get(id);
				if (m != null && m.to.contains(me.id)) {
					mark(m, me.id, false);
				}
			}
			return Talk.ok();
		case "1317": {
			boolean g = "1".equals(r.s("is_group"));
			String room = Store.room(me.id, r.s("receiver_id"), g);
			Msg end = Store.msgs.get(r.s("end_msg_id"));
			long upto = end == null ? Long.MAX_VALUE : end.reg;
			for (Msg m : Store.roomMsgs(room)) {
				if (m.to.contains(me.id) && m.reg <= upto && !m.read.containsKey(me.id)) {
					m.recv.putIfAbsent(me.id, Store.nano());
					m.read.put(me.id, Store.nano());
				}
			}
			long[] st = Store.roomState(me.id, room);
			st[1] = Math.max(st[1], Store.nano());
			st[0] = Math.max(st[0], st[1]);
			for (String other : members(room, g, me.id)) {
				Store.pushChat(other, "1322", Talk.o("ret_code", 1L, "receiver_id", g ? room : me.id, "is_group", g ? "1" : "2",
						"user_id", me.id, "last_read_time", String.valueOf(st[1]), "last_receive_time", String.valueOf(st[0])));
			}
			return Talk.ok();
		}
		case "1319": {
			JSONArray read = new JSONArray();
			for (String id : Talk.ids(r.json.get("msg_ids"), "msg_id")) {
				Msg m = Store.msgs.get(id);
				if (m != null && m.read.containsKey(me.id)) {
					read.add(Talk.o("msg_id", id));
				}
			}
			return Talk.o("ret_code", 0L, "msg_ids", read);
		}
		case "1328": case "1329":
			return states(r, me);
		case "1331": case "1330":
			return waiting(r, me);
		case "1333": {
			Msg m = Store.msgs.get(r.s("msg_id"));
			if (m == null) {
				return Talk.err(-516);
			}
			JSONArray ul = new JSONArray();
			for (String u : m.to) {
				Long rc = m.recv.get(u), rd = m.read.get(u);
				ul.add(Talk.o("user_id", u, "state", rd != null ? "1" : rc != null ? "3" : "2", "receive_time", // as DialogMessageState* read them
						rc == null ? "0" : rc.toString(), "read_time", rd == null ? "0" : rd.toString()));
			}
			return Talk.o("ret_code", 1L, "msg_id", m.id, "user_list", ul);
		}
		case "1335": {
			boolean g = "1".equals(r.s("is_group"));
			if (g) {
				Group gr = Store.groups.get(r.s("receiver_id"));
				if (gr == null) {
					return Talk.err(-509);
				}
				Talk.gflags(gr, me.id)[2] = r.s("is_block");
			} else {
				Store.relMake(me.id, r.s("receiver_id")).alarmOff = r.s("is_block");
			}
			return Talk.ok();
		}
		case "1337":
			for (Object e : r.json.get("room_list") instanceof JSONArray ? (JSONArray) r.json.get("room_list") : new JSONArray()) {
				JSONObject room = (JSONObject) e;
				Group g = "1".equals(room.get("is_group")) ? Store.groups.get(room.get("receiver_id")) : null;
				if (g != null && g.members.contains(me.id)) {
					leave(g, me.id);
				}
			}
			return Talk.ok();
		case "1338": {
			Msg m = Store.msgs.get(r.s("msg_id"));
			if (m == null) {
				return Talk.err(-516);
			}
			if (m.sender.equals(me.id)) {
				m.deleted = true;
			}
			return Talk.ok();
		}
		case "1303": {
			Group g = Store.groups.get(r.s("group_id"));
			if (g == null || !g.members.contains(me.id)) {
				return Talk.o("ret_code", -509L, "msg_id", "", "reg_date", "0", "send_count", "0", "msg_type", "0");
			}
			Msg m = post(me.id, g.id, true, "33", r.s("notice"), null);
			g.notice = r.s("notice");
			g.noticeSender = me.id;
			g.noticeTime = String.valueOf(m.reg);
			return Talk.o("ret_code", 1L, "msg_id", m.id, "reg_date", String.valueOf(m.reg), "send_count",
					String.valueOf(m.to.size()), "msg_type", m.type);
		}
		case "1340": {
			Group g = new Group();
			g.id = Store.newId("g");
			g.master = me.id;
			g.name = r.s("name");
			g.members.add(me.id);
			Store.groups.put(g.id, g);
			List<String> added = invite(g, me, Talk.ids(r.json.get("group_user"), "user_id"));
			return Talk.o("ret_code", 1L, "group_id", g.id, "reg_date", String.valueOf(g.updateDate), "added", String.join(",", added));
		}
		case "1345": case "1350": {
			Group g = Store.groups.get(r.s("group_id"));
			if (g == null) {
				return Talk.err(-509);
			}
			JSONObject j = Talk.groupJson(g, me.id);
			j.put("ret_code", 1L);
			return j;
		}
		case "1355": {
			Group g = Store.groups.get(r.s("group_id"));
			if (g == null || !g.members.contains(me.id)) {
				return Talk.err(-509);
			}
			invite(g, me, Talk.ids(r.json.get("group_user"), "user_id"));
			return Talk.o("ret_code", 1L, "reg_date", String.valueOf(g.updateDate));
		}
		case "1360": {
			Group g = Store.groups.get(r.s("group_id"));
			if (g == null) {
				return Talk.err(-509);
			}
			Talk.gflags(g, me.id)[0] = r.s("is_block");
			return Talk.ok();
		}
		case "1370": {
			Group g = Store.groups.get(r.s("group_id"));
			if (g == null || !g.members.contains(me.id)) {
				return Talk.err(-509);
			}
			if (r.json.containsKey("name")) {
				g.name = r.s("name");
			}
			if ("1".equals(r.s("img_delete"))) {
				Store.photos.remove("2:" + g.id);
				g.imgCheck = "0";
			}
			g.updateDate = Store.nano();
			return Talk.ok();
		}
		default:
			return null;
		}
	}

	private static List<String> members(String room, boolean group, String me) {
		List<String> l = new ArrayList<>();
		if (group) {
			Group g = Store.groups.get(room);
			if (g != null) {
				l.addAll(g.members);
			}
		} else {
			for (String p : room.split("\\|")) {
				l.add(p);
			}
		}
		l.remove(me);
		return l;
	}

	private static JSONObject send(Req r, User me) {
		boolean g = "1".equals(r.s("is_group"));
		String to = r.s("receiver_id");
		if (g) {
			Group gr = Store.groups.get(to);
			if (gr == null || !gr.members.contains(me.id)) {
				return Talk.err(-509);
			}
		} else if (Talk.live(to) == null) {
			return Talk.err(-507);
		}
		Msg m = post(me.id, to, g, r.s("msg_type"), r.s("msg_contents"), r.json);
		return Talk.o("ret_code", 1L, "msg_id", m.id, "msg_type", m.type, "reg_date", String.valueOf(m.reg), "send_count",
				String.valueOf(m.to.size()), "check_msg_id", r.s("check_msg_id"));
	}

	/** Stores a message and delivers it: a 1305 push on an open chat socket, else the push service. */
	static Msg post(String sender, String to, boolean group, String type, String content, JSONObject req) {
		Msg m = new Msg();
		m.id = Store.newId("m");
		m.sender = sender;
		m.receiver = to;
		m.group = group;
		m.type = type;
		m.content = content == null ? "" : content;
		m.reg = Store.nano();
		if (req != null) {
			String[] k = { "temp_1", "temp_2", "temp_3", "thumb_width", "thumb_height", "ori_width", "ori_height" };
			String[] v = new String[k.length];
			for (int i = 0; i < k.length; i++) {
				v[i] = req.get(k[i]) == null ? "" : req.get(k[i]).toString();
			}
			m.t1 = v[0]; m.t2 = v[1]; m.t3 = v[2]; m.tw = v[3]; m.th = v[4]; m.ow = v[5]; m.oh = v[6];
			if (Store.files.containsKey(m.content)) {
				m.fileId = m.content;
			}
		}
		if (group) {
			m.to.addAll(Store.groups.get(to).members);
			m.to.remove(sender);
			Store.groups.get(to).updateDate = m.reg;
		} else {
			m.to.add(to);
		}
		Store.msgs.put(m.id, m);
		User s = Store.users.get(sender);
		for (String u : m.to) {
			Rel rel = Store.rel(u, sender);
			if (!group && rel != null && "1".equals(rel.block)) {
				continue;
			}
			if (Store.online(u)) {
				Store.pushChat(u, "1305", json(m));
			} else {
				boolean quiet = group ? "1".equals(Talk.gflags(Store.groups.get(to), u)[2]) : rel != null && "1".equals(rel.alarmOff);
				JSONObject push = Talk.o("M", m.type, "MI", m.id, "I", group ? "1" : "2", "S", group ? to : sender, "GU", group ? sender : "",
						"U", s == null ? "" : s.nick, "B", String.valueOf(unread(u)), "AB", quiet ? "y" : "n");
				if ("1".equals(m.type)) {
					push.put("V", m.content);
				}
				Store.pushService(u, push);
			}
		}
		return m;
	}

	private static int unread(String user) {
		int n = 0;
		for (Msg m : Store.msgs.values()) {
			if (m.to.contains(user) && !m.read.containsKey(user) && !m.deleted) {
				n++;
			}
		}
		return n;
	}

	static JSONObject json(Msg m) {
		JSONObject j = counts(m);
		j.putAll(Talk.o("ret_code", 1L, "msg_type", m.type, "sender_id", m.sender, "msg_content", m.content, "reg_date",
				String.valueOf(m.reg), "temp_1", m.t1, "temp_2", m.t2, "temp_3", m.t3, "thumb_width", m.tw, "thumb_height", m.th,
				"ori_width", m.ow, "ori_height", m.oh));
		if (m.group) {
			j.put("group_id", m.receiver);
		}
		return j;
	}

	/** The recipients split as the client counts them: not yet received, received but unread, read. */
	static JSONObject counts(Msg m) {
		return Talk.o("msg_id", m.id, "send_count", String.valueOf(m.to.size() - m.recv.size()), "receive_count",
				String.valueOf(m.recv.size() - m.read.size()), "read_count", String.valueOf(m.read.size()));
	}

	/** A recipient got (or read) a message: counts go back to the sender as 1320. */
	static void mark(Msg m, String user, boolean read) {
		long now = Store.nano();
		boolean changed = m.recv.putIfAbsent(user, now) == null;
		if (read) {
			changed |= m.read.putIfAbsent(user, now) == null;
		}
		long[] st = Store.roomState(user, m.group ? m.receiver : Store.room(m.sender, m.receiver, false));
		st[0] = Math.max(st[0], now);
		if (read) {
			st[1] = Math.max(st[1], now);
		}
		if (changed) {
			JSONObject j = counts(m);
			j.putAll(Talk.o("ret_code", 1L, "user_id", user, "last_read_time", String.valueOf(st[1]), "last_receive_time",
					String.valueOf(st[0])));
			Store.pushChat(m.sender, "1320", j);
		}
	}

	private static JSONObject states(Req r, User me) {
		boolean g = "1".equals(r.s("is_group"));
		String room = Store.room(me.id, r.s("receiver_id"), g);
		JSONArray ml = new JSONArray();
		for (Msg m : Store.roomMsgs(room)) {
			if (m.sender.equals(me.id)) {
				ml.add(counts(m));
			}
		}
		JSONArray ul = new JSONArray();
		for (String u : members(room, g, me.id)) {
			long[] st = Store.roomState(u, room);
			ul.add(Talk.o("user_id", u, "last_read_time", String.valueOf(st[1]), "last_receive_time", String.valueOf(st[0])));
		}
		return Talk.o("ret_code", 1L, "update_date", String.valueOf(Store.nano()), "receiver_id", r.s("receiver_id"),
				"is_group", g ? "1" : "2", "message_list", ml, "user_list", ul);
	}

	/** 1331: messages not yet received since accept_time, 50 at a time. */
	private static JSONObject waiting(Req r, User me) {
		long since = 0;
		try {
			since = Long.parseLong(r.s("accept_time"));
		} catch (NumberFormatException e) {
		}
		JSONArray l = new JSONArray();
		long last = since;
		boolean more = false;
		for (Msg m : Store.msgs.values()) {
			Rel rel = m.group ? null : Store.rel(me.id, m.sender);
			if (rel != null && "1".equals(rel.block)) {
				continue; // a 1:1 message from a user I blocked reaches me neither by push nor here
			}
			if (m.to.contains(me.id) && !m.recv.containsKey(me.id) && !m.deleted && m.reg > since) {
				if (l.size() == 50) {
					more = true;
					break;
				}
				l.add(json(m));
				last = m.reg;
			}
		}
		JSONObject out = Talk.o("ret_code", 1L, "accept_time", String.valueOf(last), "is_last", more ? "2" : "1", "message_list", l);
		out.putAll(Talk.o("qu_version", "1", "qu_th", "0", "qu_dcu", "1", "qu_vcu", "1")); // quality survey on each new country pair
		return out;
	}

	private static List<String> invite(Group g, User me, List<String> ids) {
		List<String> added = new ArrayList<>();
		for (String id : ids) {
			if (Talk.live(id) != null && g.members.add(id)) {
				added.add(id);
			}
		}
		g.updateDate = Store.nano();
		if (!added.isEmpty()) {
			post(me.id, g.id, true, "11", String.join(",", added), null);
		}
		return added;
	}

	/** A member leaves: message 12 to the others, and 20 when the master changes. */
	static void leave(Group g, String user) {
		g.members.remove(user);
		g.updateDate = Store.nano();
		if (g.members.isEmpty()) {
			return;
		}
		String newMaster = g.members.iterator().next();
		Msg m = post(user, g.id, true, "12", user, null);
		m.to.remove(user);
		if (user.equals(g.master)) {
			g.master = newMaster;
			post(user, g.id, true, "20", newMaster, null);
		}
	}
}
