package com.calvivia.android.otog.utils.view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers for ImageViewEx sources.
 */
public class Converters {

	/**
	 * Reads the stream to its end in chunks of bufferSize bytes and closes it.
	 */
	public static byte[] inputStreamToByteArray(InputStream is, int bufferSize) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[bufferSize > 0 ? bufferSize : 1024];
		try {
			int n;
			while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
