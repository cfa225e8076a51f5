// Shared by the GCM and MiPush stand-ins: the client side of the backend replacement's push feed (GET .../push/register?device=D gives a token, .../push/poll?token=T&wait=MS the pushes queued for it, one JSON object a line).
package pushfeed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class PushFeed {

	private static final int POLL_WAIT = 10000;

	private PushFeed() {
	}

	/** This device's token from the feed at the given address (ending in "/push/"). */
	public static String register(String feed, String device) throws Exception {
		return get(feed + "register?device=" + URLEncoder.encode(device, "UTF-8"), 5000).trim();
	}

	/** The pushes the feed holds for the token, waiting up to ten seconds for the first: each one's extras (MI, S, M, V...). */
	public static List<Map<String, String>> poll(String feed, String token) throws Exception {
		String lines = get(feed + "poll?token=" + URLEncoder.encode(token, "UTF-8") + "&wait=" + POLL_WAIT, POLL_WAIT + 5000);
		List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
		for (String line : lines.split("\n")) {
			if (line.trim().length() > 0) {
				JSONObject json = new JSONObject(line);
				Map<String, String> extras = new HashMap<String, String>();
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					extras.put(key, json.optString(key));
				}
				pushes.add(extras);
			}
		}
		return pushes;
	}

	private static String get(String url, int timeout) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(timeout);
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}
