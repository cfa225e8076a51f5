// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: a blocking TCP client.
package com.calvivia.android.util.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Blocking TCP client: connects to one host, or to the first of several that answers, then
 * writes and reads raw bytes with the given connect and read timeouts (milliseconds).
 */
public class OVSocket {

	private Socket socket = null;

	public OVSocket() {
	}

	public boolean connect(String host, int port, int connectTimeOut, int readTimeOut) {
		disconnect();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), Math.max(connectTimeOut, 0));
			s.setSoTimeout(Math.max(readTimeOut, 0));
			s.setTcpNoDelay(true);
			socket = s;
			return true;
		} catch (Exception e) {
			try {
				s.close();
			} catch (IOException ignore) {
			}
			return false;
		}
	}

	/** Tries hosts[i]:ports[i] in turn (the last port is reused when there are fewer ports). */
	public boolean connect(String[] hosts, int[] ports, int connectTimeOut, int readTimeOut) {
		if (hosts == null || ports == null || ports.length == 0) {
			return false;
		}
		for (int i = 0; i < hosts.length; i++) {
			if (connect(hosts[i], ports[Math.min(i, ports.length - 1)], connectTimeOut, readTimeOut)) {
				return true;
			}
		}
		return false;
	}

	public void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	public Socket getSocket() {
		return socket;
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void writeToServer(byte[] data) throws IOException {
		writeToServer(data, 0, data.length);
	}

	public void writeToServer(byte[] data, int offset, int length) throws IOException {
		if (!isConnected()) {
			throw new IOException("not connected");
		}
		OutputStream out = socket.getOutputStream();
		out.write(data, offset, length);
		out.flush();
	}

	/**
	 * Blocks until exactly length bytes are read into data at offset. Returns maxReadSize when they
	 * all arrived, or -1 when the stream ended first. A read timeout throws SocketTimeoutException.
	 */
	public int readFromServer(byte[] data, int offset, int length, int maxReadSize) throws IOException {
		if (!isConnected()) {
			return -1;
		}
		InputStream in = socket.getInputStream();
		int read = 0;
		while (read < length) {
			int n = in.read(data, offset + read, length - read);
			if (n == -1) {
				return -1;
			}
			read += n;
		}
		return maxReadSize;
	}
}
