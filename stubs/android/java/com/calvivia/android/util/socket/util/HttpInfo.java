// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: an HTTP request's parts.
package com.calvivia.android.util.socket.util;

import java.util.LinkedHashMap;

/** Version, headers (in the order they were put) and body of an HTTP request. */
public class HttpInfo {

	String httpVersion = "HTTP/1.1";
	final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	String body = "";

	public HttpInfo() {
	}

	public void setHttpVersion(String httpVersion) {
		this.httpVersion = httpVersion;
	}

	public void putHeaderData(String name, String value) {
		headers.put(name, value);
	}

	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}
}
