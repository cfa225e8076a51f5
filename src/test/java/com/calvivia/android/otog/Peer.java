package com.calvivia.android.otog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import stubserver.StubServer;

/**
 * Another user of the service (one Robolectric test is one device): signs up and chats through the
 * server with the app's own packet builders, the way a second phone would.
 */
public class Peer {

	static final String URL = "http://api1.messenger.example:8080/message";

	public final String phone;
	public final String id;
	public final String session;
	private final String device;

	/** Signs up a Korean number (1010, the SMS code, 1015, 1000) and takes a session (1020). */
	public Peer(String phone, String nick) {
		this.phone = phone;
		device = "peer-" + phone;
		String pre = (String) post("1010", null, TalkMakePacket.make1010(device, phone, "KOR", "LT0001", "1")).get("session_id");
		post("1015", pre, TalkMakePacket.make1015(device, phone, "KOR", StubServer.lastCode(phone)));
		JSONObject made = post("1000", pre, TalkMakePacket.make1000(device, phone, "peer", "14", "", "1", "KOR", "KOR", "LT0001", nick, null,
				phone, false));
		id = (String) made.get("user_id");
		session = (String) post("1020", id, TalkMakePacket.make1020(id, device, null, phone, "peer", "14", "", "1", "KOR", "KOR",
				"LT0001", "0", null, null, "USD", null)).get("session_id");
	}

	/** One packet on the client-to-server port, plain JSON; the answer's JSON. */
	public static JSONObject post(String pnum, String ssId, String json) {
		OVPacketResult r = HttpUtil.sendHttp(URL, pnum, "1", json, "POST", ssId);
		try {
			return (JSONObject) new JSONParser().parse(r.bodyData.trim());
		} catch (Exception e) {
			throw new IllegalStateException(pnum + " answered " + (r == null ? null : r.bodyData), e);
		}
	}

	public JSONObject post(String pnum, String json) {
		return post(pnum, session, json);
	}

	/** Sends a text (type 1) to a user (is_group "2") or group ("1"); the 1300 answer. */
	public JSONObject say(String to, String isGroup, String text) {
		return post("1300", TalkMakePacket.make1300(session, text, "1", to, isGroup, null, null, null, null, null, null, null, null,
				null, null, null, "c" + System.nanoTime()));
	}

	/** Creates a group with these users (1340); its id. */
	public String group(String name, String... users) {
		return (String) post("1340", TalkMakePacket.make1340(session, new ArrayList<String>(Arrays.asList(users)), name)).get("group_id");
	}

	/** Leaves a group (1337). */
	public void leave(String groupId) {
		ChatRoomInfo room = new ChatRoomInfo();
		room.setFriendId(groupId);
		room.setIsGroup(1);
		post("1337", TalkMakePacket.make1337(session, Collections.singletonList(room)));
	}

	/** The messages waiting for this user (1331), each marked received (1310) and, if read, read (1315). */
	public ArrayList<JSONObject> take(boolean read) {
		JSONArray list = (JSONArray) post("1331", TalkMakePacket.make1331(session, null, null, "LT0001", null, null)).get("message_list");
		ArrayList<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list) {
			JSONObject m = (JSONObject) o;
			post(read ? "1315" : "1310", read ? TalkMakePacket.make1315(session, (String) m.get("msg_id"))
					: TalkMakePacket.make1310(session, (String) m.get("msg_id")));
			out.add(m);
		}
		return out;
	}
}
