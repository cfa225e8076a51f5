/*
 * Pads a byte array up to a multiple of the block size, and strips padding from a padded array;
 * both return null for null input.
 */
package com.calvivia.android.otog.utils;

/**
 * 암호화에 필요한 PKCS5Padding 처리
 */
public final class PKCS5Padding {

	static public byte[] pad(byte[] in, int blockSize) {
		byte[] out;
		if (in == null) {
			out = null;
		} else {
			int sz = in.length;
			// Always adds 1..blockSize bytes: 10 bytes with block 16 gets 6, and 16 bytes gets a
			// full 16.
			int pad = blockSize - sz % blockSize;

			out = new byte[sz + pad];
			System.arraycopy(in, 0, out, 0, in.length);

			for (int i = sz; i < out.length; i++) {
				out[i] = (byte) 32;
			}
		}

		return out;
	} // pad

	static public byte[] unpad(byte[] in, int blockSize) {
		byte[] out = null;

		if (in != null) {
			int sz = in.length;
			byte lastByte = in[sz - 1];
			int pad = lastByte & 0xff;

			// Strips only when the last byte's value n is 1..blockSize and the last n bytes all
			// equal n; otherwise returns null.
			if (pad >= 1 && pad <= blockSize) {
				boolean hasPad = true;
				int ix = sz - pad;
				while (ix < sz) {
					if (in[ix] != pad) {
						hasPad = false;

						break;
					}
					ix++;
				}

				if (hasPad) {
					out = new byte[sz - pad];
					System.arraycopy(in, 0, out, 0, out.length);
				}
			}
		}

		return out;
	} // unpad

}
