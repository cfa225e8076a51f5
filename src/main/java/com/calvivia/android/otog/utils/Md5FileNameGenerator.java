/*
 * Turns a key into a file name made of the base-36 digits of its MD5 digest, or its decimal
 * hashCode if hashing fails.
 */
package com.calvivia.android.otog.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names cache files by the MD5 of the key, in base 36.
 */
public final class Md5FileNameGenerator {

	private static final int RADIX = 10 + 26;

	public static String generate(String imageUri) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(imageUri.getBytes("UTF-8"));
			// Signum 1 reads the 16 digest bytes as a non-negative number, so the name never has a
			// minus sign.
			BigInteger bi = new BigInteger(1, digest.digest());
			return bi.toString(RADIX);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return String.valueOf(imageUri.hashCode());
		}
	}
}
