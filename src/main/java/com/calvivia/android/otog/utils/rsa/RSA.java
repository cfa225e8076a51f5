/*
 * Wraps standard JCA RSA calls: making a key pair or a public key from a modulus and exponent,
 * PKCS#1 v1.5 encryption and decryption, and hex conversion helpers. Each crypto method logs any
 * exception and returns null instead of throwing, so callers must check for null.
 */
package com.calvivia.android.otog.utils.rsa;

import com.calvivia.android.otog.utils.Log;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSA {

	public static KeyPair generateRsaKeyPair(int size) {
		KeyPair keys = null;
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			keyGen.initialize(size);
			keys = keyGen.generateKeyPair();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		return keys;
	}

	public static PublicKey generateRsaPublicKey(BigInteger modulus, BigInteger publicExponent) {
		KeyFactory factory;
		PublicKey rPubKey = null;

		try {
			factory = KeyFactory.getInstance("RSA");
			RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, publicExponent);
			rPubKey = factory.generatePublic(spec);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		return rPubKey;
	}

	/**
	 * PKCS#1 padding limits the input to the key length in bytes minus 11, e.g. 245 bytes for a
	 * 2048-bit key; longer input fails in doFinal and yields null.
	 */
	public static byte[] Encrypt(byte[] pText, PublicKey pubKey) {
		byte[] retText = null;
		try {
			Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			pkCipher.init(Cipher.ENCRYPT_MODE, pubKey);
			retText = pkCipher.doFinal(pText);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		return retText;
	}
	
	public static byte[] Decrypt(byte[] editText, PrivateKey privKey) {
		byte[] retText = null;
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, privKey);
			retText = c.doFinal(editText);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
		return retText;
	}

	public static String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Bytes below 0x10 get a leading zero, so 0x0A becomes "0a" and every byte takes
			// exactly two digits.
			if ((b[i] & 0xff) < 0x10)
				sb.append("0");
			sb.append(Long.toString(b[i] & 0xff, 16));
		}
		return sb.toString();

	}

	public static final byte[] hexStringToByteArray(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; 2 * i < hexString.length(); i++) {
			// For "ff", 15 << 4 is 240, which casts to -16; adding 15 gives -1, which is the byte
			// 0xff.
			bytes[i] = (byte) (Character.digit(hexString.charAt(2 * i), 16) << 4);
			bytes[i] += (byte) Character.digit(hexString.charAt(2 * i + 1), 16);
		}
		return bytes;
	}

}
