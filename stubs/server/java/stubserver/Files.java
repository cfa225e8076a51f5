// Stand-in backend for the app's server, which can't be had: the TCP upload server (:9100) and the download server (:9000/data).
package stubserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.sun.net.httpserver.HttpExchange;

import stubserver.Store.FileRec;
import stubserver.Store.Group;
import stubserver.Store.Msg;
import stubserver.Store.User;

final class Files {

	private Files() {
	}

	/**
	 * Packets: [8 len][4 proto][4 seq] then 32 bytes session id, 172 bytes B64 RSA(key), ARIA(key, json).
	 * Reply 1 gives the offsets already held; then [8 remaining][4 dataProto][4 seq], the thumbnail rest, the
	 * file rest; reply 2 is the result. A broken stream keeps what arrived, so the next try resumes.
	 */
	static final class Upload extends Acceptor {
		Upload(int port, ExecutorService pool) throws IOException {
			super(port, pool, "stubserver-upload");
			start();
		}

		@Override
		void serve(Socket s) {
			Files.serve(s);
		}
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			sock.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			long len = in.readLong();
			int proto = in.readInt();
			int seq = in.readInt();
			if (len < 204 || len > 1 << 20) {
				return;
			}
			byte[] body = new byte[(int) len];
			in.readFully(body);
			String key = Crypto.rsaUnwrap(new String(body, 32, 172, StandardCharsets.US_ASCII));
			if (key == null) {
				return;
			}
			JSONObject req = (JSONObject) new JSONParser().parse(Crypto.decrypt(key, new String(body, 204, body.length - 204, StandardCharsets.UTF_8)));
			String sid = req.get("session_id") != null ? req.get("session_id").toString() : new String(body, 0, 32, StandardCharsets.US_ASCII);
			FileRec f;
			JSONObject r1;
			synchronized (Store.class) {
				String uid = Store.sessions.get(sid);
				User u = uid == null ? null : Store.users.get(uid);
				if (u == null || u.removed) {
					send(out, proto, seq, key, Talk.o("ret_code", u == null ? -504L : -502L));
					return;
				}
				String fid = str(req, "file_id");
				f = Store.files.get(fid);
				if (proto == 3402 || proto == 3403) {
					if (f != null && f.owner.equals(u.id) && proto == 3403 && !f.done) {
						Store.files.remove(fid);
					}
					send(out, proto, seq, key, Talk.o("ret_code", f == null ? -516L : 1L, "file_id", fid));
					return;
				}
				if (f == null || f.done || !f.owner.equals(u.id)) {
					f = new FileRec();
					f.id = Store.newId("f");
					f.owner = u.id;
					f.kind = String.valueOf(proto);
					f.fileSize = num(req, "file_size");
					f.thumbSize = num(req, "thumb_size");
					Store.files.put(f.id, f);
				}
				if ((proto == 3370 || proto == 2370) && !str(req, "group_id").isEmpty()) {
					Group g = Store.groups.get(str(req, "group_id"));
					if (g == null || !g.members.contains(u.id)) {
						send(out, proto, seq, key, Talk.err(-509));
						return;
					}
				}
				r1 = reply(f, req);
			}
			send(out, proto, seq, key, r1);
			long remaining = in.readLong();
			int dataProto = in.readInt();
			int seq2 = in.readInt();
			byte[] buf = new byte[65536];
			while (remaining > 0) {
				boolean thumb = f.thumb.size() < f.thumbSize;
				long want = thumb ? f.thumbSize - f.thumb.size() : f.fileSize - f.file.size();
				if (want <= 0) {
					break;
				}
				int n = in.read(buf, 0, (int) Math.min(buf.length, Math.min(want, remaining)));
				if (n < 0) {
					throw new EOFException();
				}
				synchronized (Store.class) {
					(thumb ? f.thumb : f.file).write(buf, 0, n);
				}
				remaining -= n;
			}
			JSONObject r2;
			synchronized (Store.class) {
				if (f.thumb.size() < f.thumbSize || f.file.size() < f.fileSize) {
					r2 = Talk.err(-517);
				} else {
					f.done = true;
					finish(f, proto, req);
					r2 = reply(f, req);
				}
			}
			send(out, dataProto, seq2, key, r2);
		} catch (Exception e) {
			// the client went away; what arrived stays for a resumed upload
		}
	}

	private static JSONObject reply(FileRec f, JSONObject req) {
		return Talk.o("ret_code", 1L, "file_id", f.id, "file_offset", String.valueOf(f.file.size()), "thumb_offset",
				String.valueOf(f.thumb.size()), "file_path", "/data/" + f.id, "thumb_path", "/data/" + f.id + "_t", "group_id",
				str(req, "group_id"), "res_id", f.id);
	}

	/** A complete upload takes effect: profile photo (3100) or group photo (3370). */
	private static void finish(FileRec f, int proto, JSONObject req) {
		User u = Store.users.get(f.owner);
		if (proto == 3100) {
			Store.photos.put("0:" + u.id, f.id);
			u.imgCheck = String.valueOf(Integer.parseInt(u.imgCheck) + 1);
			if (req.get("nick_name") != null) {
				u.nick = req.get("nick_name").toString();
			}
			if (req.get("state_name") != null) {
				u.state = req.get("state_name").toString();
			}
		} else if (proto == 3370) {
			Group g = Store.groups.get(str(req, "group_id"));
			if (g != null) {
				Store.photos.put("2:" + g.id, f.id);
				g.imgCheck = String.valueOf(Integer.parseInt(g.imgCheck) + 1);
				if (req.get("name") != null) {
					g.name = req.get("name").toString();
				}
				g.updateDate = Store.nano();
			}
		}
	}

	private static void send(OutputStream out, int proto, int seq, String key, JSONObject j) throws IOException {
		byte[] body = Crypto.encrypt(key, j.toJSONString()).getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = ByteBuffer.allocate(16 + body.length);
		b.putLong(body.length).putInt(proto).putInt(seq).put(body);
		out.write(b.array());
		out.flush();
	}

	private static String str(JSONObject j, String k) {
		return j.get(k) == null ? "" : j.get(k).toString();
	}

	private static long num(JSONObject j, String k) {
		try {
			return Long.parseLong(str(j, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** GET :9000/data?t=&fid=&uid=&ist=: 0 profile, 2 group photo, 3 chat media by msg id, 6-10 emoticons. */
	static void download(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String t = q.getOrDefault("t", ""), fid = q.getOrDefault("fid", "");
		boolean thumb = "1".equals(q.get("ist"));
		StubServer.readBody(ex);
		byte[] data = null;
		synchronized (Store.class) {
			FileRec f = null;
			if (t.equals("0") || t.equals("2")) {
				f = Store.files.get(Store.photos.getOrDefault(t + ":" + fid, ""));
			} else if (t.equals("3")) {
				Msg m = Store.msgs.get(fid);
				f = m == null || m.fileId == null || m.deleted ? null : Store.files.get(m.fileId);
			} else {
				data = Emo.image(t, fid, thumb);
			}
			if (f != null && f.done) {
				data = thumb && f.thumb.size() > 0 ? f.thumb.toByteArray() : f.file.toByteArray();
			}
		}
		if (data == null || data.length == 0) {
			StubServer.reply(ex, 404, null, new byte[0]);
		} else {
			StubServer.reply(ex, 200, "application/octet-stream", data);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}
}
