// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: writes an HTTP request's text.
package com.calvivia.android.util.socket.util;

import java.util.Map;

public class HttpInfoUtil {

	/** "METHOD path VERSION\r\n", one "name: value\r\n" per header, "\r\n", then the body. */
	public static String makeHttpURL(String method, String path, HttpInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append(method).append(' ').append(path).append(' ').append(info.httpVersion).append("\r\n");
		for (Map.Entry<String, String> e : info.headers.entrySet()) {
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		sb.append("\r\n");
		sb.append(info.body);
		return sb.toString();
	}
}
