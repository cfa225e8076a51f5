/*
 * Builds a hybrid envelope. The ARIA key is RSA-encrypted with the public key stored in
 * SharedPreferences under RSA_MODULUS and RSA_EXPONENT, Base64-encoded, and prefixed to the
 * ARIA-encrypted payload. getRSAEncryptData only builds that string from a key the caller passes
 * in. sendRSAEncryptData makes a fresh key, posts the envelope through HttpUtil.sendHttp and
 * decrypts the reply body with the same key. Both return null when either preference is missing or
 * any step throws.
 */
package com.calvivia.android.otog.utils.rsa;

import android.content.SharedPreferences;

import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.util.socket.packet.OVPacketResult;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.UUID;

public class RSAUtil {

	public static String getRSAEncryptData(SharedPreferences spf, String ariaKey, String sendData) {
		String retSendData = null;
		try {
			String modulus = spf.getString("RSA_MODULUS", null);
			String exponent = spf.getString("RSA_EXPONENT", null);
			if (modulus != null && exponent != null) {
				// Drops a fractional part stored with the modulus, e.g. "12345.0" becomes "12345",
				// because BigInteger rejects a decimal point; a dot at index 0 is left in place.
				if (modulus.indexOf(".") > 0) {
					modulus = modulus.substring(0, modulus.indexOf("."));
				}
				PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(modulus), new BigInteger(exponent));
				byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
				String encBase64Data = Base64.encode(encdata);
				ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
				retSendData = encBase64Data + cipher.encryptString(sendData);
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL",  e.toString(), e);
		}
		return retSendData;
	}

	public static OVPacketResult sendRSAEncryptData(SharedPreferences spf, String sendData, String sessionId, String url, String packetNumber, String packetSeq, String method) {
		OVPacketResult result = null;
		try {
			String modulus = spf.getString("RSA_MODULUS", null);
			String exponent = spf.getString("RSA_EXPONENT", null);
			if (modulus != null && exponent != null) {

				if (modulus.indexOf(".") > 0) {
					modulus = modulus.substring(0, modulus.indexOf("."));
				}

				UUID uuid = UUID.randomUUID();
				// A random UUID without hyphens is 32 hex characters. The first 24 form the ARIA
				// key, so its ASCII bytes give a 24-byte key.
				String ariaKey = uuid.toString().replace("-", "").substring(0, 24);
				PublicKey pubkey = RSA.generateRsaPublicKey(new BigInteger(modulus), new BigInteger(exponent));
				byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
				String encBase64Data = Base64.encode(encdata);
				ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
				result = HttpUtil.sendHttp(url, packetNumber, packetSeq, encBase64Data + cipher.encryptString(sendData), method, sessionId);
				// The generated key is handed back on the result, since nothing else keeps it
				// after this call.
				result.ariaKey = ariaKey;

				if (result != null && result.bodyData != null) {
					// The reply is decrypted with the same ARIA cipher that encrypted the request
					// body.
					result.bodyData = cipher.decryptString(result.bodyData.trim());
				}
			}

		} catch (Exception e) {
			Log.e("OV_GLOBAL",  e.toString(), e);
			result = null;
		}
		return result;
	}

}
