package com.calvivia.android.otog.define;

/**
 * Client constants shared with the server.
 */
public class DefineClientInfo {

	/**
	 * ARIA-192 key (24 ASCII bytes) of level-1 packets and of the /call and /update bodies; the
	 * server holds the same key.
	 */
	public static final byte[] ARIA_KEY = "0T0G-L0CAL-ARIA-KEY-2024".getBytes();
}
