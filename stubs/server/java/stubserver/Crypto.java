// Stand-in backend for the app's server, which can't be had: the wire ciphers (ARIA/ECB, RSA-1024, Base64) and placeholder images.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** The same wire formats the app uses; no class of the app is used. */
final class Crypto {

	/**
	 * The shared fixed key (the app's DefineClientInfo.ARIA_KEY, 24 ASCII bytes). The one place it
	 * is written in the server; -Dstubserver.ariaKey=... overrides it.
	 */
	static final String ARIA_KEY = System.getProperty("stubserver.ariaKey", "0T0G-L0CAL-ARIA-KEY-2024");

	private static final KeyPair RSA_KEYS;
	static {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			RSA_KEYS = g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Crypto() {
	}

	static String modulus() {
		return ((RSAPublicKey) RSA_KEYS.getPublic()).getModulus().toString();
	}

	static String exponent() {
		return ((RSAPublicKey) RSA_KEYS.getPublic()).getPublicExponent().toString();
	}

	/** Base64 of the RSA/PKCS1 wrapped key (172 chars) to the ASCII key, or null. */
	static String rsaUnwrap(String b64) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, RSA_KEYS.getPrivate());
			return new String(c.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.US_ASCII);
		} catch (Exception e) {
			return null;
		}
	}

	/** Client side of the wrap, for the server's own checks and tests. */
	static String rsaWrap(String key) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, RSA_KEYS.getPublic());
			return Base64.getEncoder().encodeToString(c.doFinal(key.getBytes(StandardCharsets.US_ASCII)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] aria(byte[] key, byte[] data, boolean enc) {
		ARIAEngine e = new ARIAEngine();
		e.init(enc, new KeyParameter(key));
		byte[] out = new byte[data.length];
		for (int i = 0; i + 16 <= data.length; i += 16) {
			e.processBlock(data, i, out, i);
		}
		return out;
	}

	/** ARIA/ECB; padding as the app's PKCS5Padding.pad (1..16 bytes of 0x20); Base64 on one line. */
	static String encrypt(String key, String text) {
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		int pad = 16 - in.length % 16;
		byte[] p = Arrays.copyOf(in, in.length + pad);
		Arrays.fill(p, in.length, p.length, (byte) 32);
		return Base64.getEncoder().encodeToString(aria(key.getBytes(StandardCharsets.US_ASCII), p, true));
	}

	/** Inverse of encrypt; also takes standard PKCS#5 padding. Null when it is not ARIA text. */
	static String decrypt(String key, String b64) {
		try {
			byte[] c = Base64.getDecoder().decode(b64.trim());
			if (c.length == 0 || c.length % 16 != 0) {
				return null;
			}
			byte[] p = aria(key.getBytes(StandardCharsets.US_ASCII), c, false);
			int n = p.length;
			int last = p[n - 1] & 0xff;
			if (last >= 1 && last <= 16) {
				boolean ok = true;
				for (int i = n - last; i < n; i++) {
					ok &= (p[i] & 0xff) == last;
				}
				if (ok) {
					n -= last;
				}
			}
			while (n > 0 && (p[n - 1] == 32 || p[n - 1] == 0)) {
				n--;
			}
			return new String(p, 0, n, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** A one-colour PNG (placeholder picture), colour taken from the seed text. */
	static byte[] png(int w, int h, String seed) {
		try {
			int rgb = seed.hashCode() & 0xffffff | 0x404040;
			byte[] raw = new byte[h * (1 + w * 3)];
			for (int y = 0, o = 0; y < h; y++) {
				raw[o++] = 0;
				for (int x = 0; x < w; x++) {
					raw[o++] = (byte) (rgb >> 16);
					raw[o++] = (byte) (rgb >> 8);
					raw[o++] = (byte) rgb;
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw);
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished()) {
				z.write(buf, 0, d.deflate(buf));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			byte[] ihdr = new byte[13];
			putInt(ihdr, 0, w);
			putInt(ihdr, 4, h);
			ihdr[8] = 8;
			ihdr[9] = 2;
			chunk(out, "IHDR", ihdr);
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void putInt(byte[] b, int o, int v) {
		b[o] = (byte) (v >> 24);
		b[o + 1] = (byte) (v >> 16);
		b[o + 2] = (byte) (v >> 8);
		b[o + 3] = (byte) v;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c);
	}
}
