package com.calvivia.android.otog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.calvivia.android.otog.db.talk.ChatRoomInfo;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.generator.TalkMakeFilePacket;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

/**
 * Another user of the chat (one Robolectric test is one device), signed up with AppHost.register and
 * chatting through the server with the app's own packet builders, the way a second phone would.
 */
public class Peer {

	public final String id;
	public final String session;

	public Peer(AppHost host, String phone, String nick) {
		String[] user = host.register(phone, nick);
		id = user[0];
		session = user[1];
	}

	public JSONObject post(String pnum, String json) {
		return AppHost.post(pnum, json, session);
	}

	/** Sends a text (type 1) to a user (is_group "2") or a group ("1"); the 1300 answer. */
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

	/** A message's file as the file server hands it (t=3, by message id). */
	public static byte[] download(String msgId) throws Exception {
		return download(msgId, false);
	}

	/** The file of a media message, or the thumbnail uploaded with it. */
	public static byte[] download(String msgId, boolean thumb) throws Exception {
		try (InputStream in = new URL("http://api1.talk-service.example:9000/data?t=3" + (thumb ? "&ist=1" : "") + "&fid=" + msgId).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** The messages waiting for this user (1331), each marked received (1310) or read (1315). */
	public ArrayList<JSONObject> take(boolean read) {
		JSONArray list = (JSONArray) post("1331", TalkMakePacket.make1331(session, null, null, "LT0001", null, null)).get("message_list");
		ArrayList<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list) {
			JSONObject m = (JSONObject) o;
			String msgId = (String) m.get("msg_id");
			post(read ? "1315" : "1310", read ? TalkMakePacket.make1315(session, msgId) : TalkMakePacket.make1310(session, msgId));
			out.add(m);
		}
		return out;
	}

	/** Uploads a file for a message of this type to the file server (3400/3401) as the app does; its file id. */
	public String upload(AppHost host, byte[] data, String type) throws Exception {
		String key = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		try (Socket s = new Socket("api1.talk-service.example", 9100)) {
			s.getOutputStream().write(TalkMakeFilePacket.makeTcp3400(host.app.getSharedPreferences("TALK", 0), key, session,
					String.valueOf(data.length), "0", type, null, 0));
			DataInputStream in = new DataInputStream(s.getInputStream());
			String fileId = (String) reply(in, key).get("file_id");
			s.getOutputStream().write(ByteBuffer.allocate(16).putLong(data.length).putInt(3401).putInt(0).array());
			s.getOutputStream().write(data);
			reply(in, key);
			return fileId;
		}
	}

	private static JSONObject reply(DataInputStream in, String key) throws Exception {
		byte[] body = new byte[(int) in.readLong()];
		in.readLong(); // proto, seq
		in.readFully(body);
		return (JSONObject) new JSONParser().parse(new ARIACipher(key.getBytes()).decryptString(new String(body, "UTF-8")));
	}
}
