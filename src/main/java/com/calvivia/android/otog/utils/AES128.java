package com.calvivia.android.otog.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 for web parameters: CBC, PKCS5 padding, the key's 16 bytes as key and IV, Base64 text.
 */
public class AES128 {

	/**
	 * text is the plain text, key a 16-character key.
	 */
	public String Encrypt(String text, String key) throws Exception {
		byte[] keyBytes = new byte[16];
		byte[] b = key.getBytes("UTF-8");
		System.arraycopy(b, 0, keyBytes, 0, Math.min(b.length, keyBytes.length));

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
		byte[] results = cipher.doFinal(text.getBytes("UTF-8"));

		return Base64.encode(results);
	}
}
