/*
 * Checks ARIACipher against Bouncy Castle's ARIAEngine and an ARIA-192 test vector, and checks
 * that its string form round-trips Korean text on one line. The byte form adds a block of spaces
 * after a full 16-byte input, so each output block is checked separately.
 */
package com.calvivia.android.otog.utils.aria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

import com.calvivia.android.otog.define.DefineClientInfo;

public class ARIACipherTest {

	/**
	 * Formats each byte as two lowercase hex digits; %02x prints a negative byte as its unsigned
	 * value, so -1 becomes "ff".
	 */
	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	@Test
	public void firstBlockMatchesRfc5794Aria192Vector() {
		byte[] key = new byte[24];
		// Key bytes run 0x00 to 0x17: 24 bytes, or 192 bits.
		for (int i = 0; i < key.length; i++) key[i] = (byte) i;
		// 00112233445566778899aabbccddeeff is 16 bytes, so pad adds a second block of spaces;
		// the first cipher block is the RFC's.
		byte[] plain = new byte[16];
		// i * 0x11 gives 0x00, 0x11, ... 0xff, cast down to bytes.
		for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 0x11);

		byte[] enc = new ARIACipher(key).encrypt(plain);
		assertEquals(32, enc.length);
		// 32 hex digits are the first 16-byte block.
		assertEquals("26449c1805dbe7aa25a468ce263a9e79", hex(enc).substring(0, 32));

		// The pad block is ARIA of 16 spaces under the same key.
		byte[] spaces = new byte[16];
		java.util.Arrays.fill(spaces, (byte) 32);
		// Encrypting the 16 spaces on their own gives the second block, so that block carries
		// nothing over from the first.
		ARIAEngine engine = new ARIAEngine();
		engine.init(true, new KeyParameter(key));
		byte[] out = new byte[16];
		engine.processBlock(spaces, 0, out, 0);
		assertEquals(hex(out), hex(enc).substring(32));
	}

	@Test
	public void koreanTextRoundTripsOnOneLine() {
		ARIACipher cipher = new ARIACipher(new String(DefineClientInfo.ARIA_KEY));
		String text = "안녕하세요, 반갑습니다! {\"msg\":\"테스트\"}";

		String enc = cipher.encryptString(text);
		// The encrypted string holds no newline, and decryptString still accepts one appended at
		// the end.
		assertFalse(enc.contains("\n"));
		assertEquals(text, cipher.decryptString(enc + "\n"));
		// Ciphers built from the byte array and from the string of the same key interoperate.
		assertEquals(text, new ARIACipher(DefineClientInfo.ARIA_KEY).decryptString(enc));
	}
}
