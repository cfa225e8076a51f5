package com.calvivia.android.otog.utils.aria;

import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.PKCS5Padding;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.UnsupportedEncodingException;

/**
 * ARIA block cipher (RFC 5794, BouncyCastle's ARIAEngine) in ECB mode over the caller's key of 16,
 * 24 or 32 bytes. Text is UTF-8, padded by PKCS5Padding.pad, and the cipher text is one line of
 * standard Base64. The server uses the same form.
 */
public class ARIACipher {
	private static final int BLOCK_SIZE = 16;

	private byte[] masterKey;

	public ARIACipher(byte[] masterKey) {
		this.masterKey = masterKey;
	}

	public ARIACipher(String masterKey) {
		this(masterKey == null ? null : masterKey.getBytes());
	}

	private byte[] process(boolean encrypt, byte[] data) {
		ARIAEngine engine = new ARIAEngine();
		engine.init(encrypt, new KeyParameter(masterKey));
		byte[] out = new byte[data.length];
		for (int i = 0; i + BLOCK_SIZE <= data.length; i += BLOCK_SIZE) {
			engine.processBlock(data, i, out, i);
		}
		return out;
	}

	public byte[] encrypt(byte[] data) {
		return process(true, PKCS5Padding.pad(data, BLOCK_SIZE));
	}

	/**
	 * Takes off the standard PKCS#5 padding if there is one, else the trailing spaces that
	 * PKCS5Padding.pad adds.
	 */
	public byte[] decrypt(byte[] data) {
		byte[] plain = process(false, data);
		byte[] out = PKCS5Padding.unpad(plain, BLOCK_SIZE);
		if (out != null) {
			return out;
		}
		int n = plain.length;
		while (n > 0 && (plain[n - 1] == 32 || plain[n - 1] == 0)) {
			n--;
		}
		out = new byte[n];
		System.arraycopy(plain, 0, out, 0, n);
		return out;
	}

	/**
	 * Returns null if the key does not fit.
	 */
	public String encryptString(String data) {
		if (data == null) {
			return null;
		}
		try {
			return Base64.encode(encrypt(data.getBytes("UTF-8")));
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return null;
		}
	}

	/**
	 * Returns null if data is not Base64 of whole blocks or the key does not fit.
	 */
	public String decryptString(String data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] enc = java.util.Base64.getDecoder().decode(data.trim());
			if (enc.length == 0 || enc.length % BLOCK_SIZE != 0) {
				return null;
			}
			return new String(decrypt(enc), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			return null;
		}
	}
}
