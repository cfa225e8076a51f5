package com.calvivia.android.otog.utils;

/**
 * Base64 text of byte data: standard alphabet with padding and no line breaks
 * (a 128-byte RSA block gives 172 characters).
 */
public final class Base64 {

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
