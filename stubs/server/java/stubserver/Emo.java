// Stand-in backend for the app's server, which can't be had: the emoticon catalogue (placeholder pictures made here).
package stubserver;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import stubserver.Store.User;
import stubserver.StubServer.Req;

@SuppressWarnings("unchecked")
final class Emo {

	static final String VERSION = "1";
	/** Packs: id, type, price, name, item count. The first 6 are the default tabs 1020 hands out. */
	private static final String[][] PACKS = { { "101", "1", "0", "Smiles", "8" }, { "102", "1", "0", "Animals", "8" },
			{ "103", "1", "0", "Hearts", "8" }, { "104", "1", "0", "Food", "8" }, { "105", "2", "0", "Moves", "6" },
			{ "106", "1", "0", "Words", "8" }, { "201", "1", "0", "Travel", "8" }, { "202", "2", "0", "Party", "6" } };

	private Emo() {
	}

	static JSONObject pack(String[] p) {
		JSONArray items = new JSONArray();
		for (int i = 1; i <= Integer.parseInt(p[4]); i++) {
			items.add(Talk.o("emo_id", p[0] + String.format("%02d", i), "emo_frame", "2".equals(p[1]) ? "4" : "1", "emo_width",
					"120", "emo_height", "120"));
		}
		return Talk.o("emo_main_id", p[0], "emo_type", p[1], "emo_price", p[2], "emo_start_date", "0", "emo_end_date",
				"4102444800000", "emo_name", p[3], "emo_items", items);
	}

	static JSONArray defaults() {
		JSONArray l = new JSONArray();
		for (int i = 0; i < 6; i++) {
			l.add(pack(PACKS[i]));
		}
		return l;
	}

	static String[] find(String id) {
		for (String[] p : PACKS) {
			if (p[0].equals(id) || id.startsWith(p[0]) && id.length() == p[0].length() + 2) {
				return p;
			}
		}
		return null;
	}

	/** A placeholder picture for a tab (t=6/8/9) or an item (t=7/10), or null if the id is unknown. */
	static byte[] image(String t, String id, boolean thumb) {
		if (find(id) == null) {
			return null;
		}
		int size = thumb ? 60 : 120;
		return Crypto.png(size, size, t + id);
	}

	static JSONObject handle(Req r, User me) {
		if (r.pnum.equals("1900")) {
			JSONArray l = new JSONArray();
			int limit = 20, page = 1;
			try {
				limit = Integer.parseInt(r.s("limit"));
				page = Integer.parseInt(r.s("page"));
			} catch (NumberFormatException e) {
			}
			for (int i = Math.max(0, (page - 1) * limit); i < PACKS.length && l.size() < limit; i++) {
				l.add(pack(PACKS[i]));
			}
			return Talk.o("ret_code", 1L, "emo_list", l);
		}
		String[] p = find(r.s("emo_main_id"));
		if (p == null) {
			return Talk.err(-530);
		}
		if (r.pnum.equals("1910")) {
			JSONObject j = pack(p);
			j.put("ret_code", 1L);
			return j;
		}
		if ("2".equals(r.s("event_type"))) {
			me.emoticons.add(p[0]);
		} else {
			me.emoticons.remove(p[0]);
		}
		return Talk.ok();
	}
}
