// Stand-in backend for the app's server, which can't be had: the public port front that adds a Host header the app's raw sockets leave out.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * The JDK HTTP server refuses HTTP/1.1 requests without Host, which the app's raw-socket clients
 * (ContactSync, the chat and call sockets) send. This listener takes the public port, adds the
 * header where it is missing and passes each request of a kept-alive connection to the server behind.
 */
final class Front implements Runnable {
	private final ServerSocket server;
	private final int inner;
	private final ExecutorService pool;
	private final Thread thread;
	private volatile boolean closed;

	Front(int port, int inner, ExecutorService pool) throws IOException {
		this.inner = inner;
		this.pool = pool;
		server = listener(port);
		thread = new Thread(this, "stubserver-front-" + port);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * One listener per port for the whole JVM, kept open when the server stops: a restart (the next test
	 * class, maybe in another class loader) takes it over, so that no client's ephemeral port (59308 and
	 * 59313 lie in that range) can take the port in between.
	 */
	static ServerSocket listener(int port) throws IOException {
		@SuppressWarnings("unchecked")
		Map<Integer, ServerSocket> all = (Map<Integer, ServerSocket>) System.getProperties()
				.computeIfAbsent("stubserver.listeners", k -> new ConcurrentHashMap<Integer, ServerSocket>());
		ServerSocket s = all.get(port);
		if (s == null || s.isClosed()) {
			s = new ServerSocket();
			s.setReuseAddress(true);
			s.bind(new InetSocketAddress("127.0.0.1", port), 50);
			s.setSoTimeout(100);
			all.put(port, s);
		}
		return s;
	}

	void close() {
		closed = true;
		try {
			thread.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		while (!closed && !server.isClosed()) {
			try {
				Socket c = server.accept();
				pool.execute(() -> serve(c));
			} catch (Exception e) {
				// no client within the timeout, or closed
			}
		}
	}

	private void serve(Socket client) {
		try (Socket c = client; Socket b = new Socket(InetAddress.getByName("127.0.0.1"), inner)) {
			pool.execute(() -> pipe(b, c));
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = b.getOutputStream();
			while (true) {
				ByteArrayOutputStream head = new ByteArrayOutputStream();
				String line = line(in);
				if (line == null) {
					break;
				}
				if (line.isEmpty()) {
					continue;
				}
				head.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				boolean host = false;
				long len = 0;
				for (String h; (h = line(in)) != null && !h.isEmpty();) {
					String l = h.toLowerCase();
					host |= l.startsWith("host:");
					if (l.startsWith("content-length:")) {
						len = Long.parseLong(h.substring(15).trim());
					}
					head.write((h + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				if (!host) {
					head.write("Host: 127.0.0.1\r\n".getBytes(StandardCharsets.ISO_8859_1));
				}
				head.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.write(head.toByteArray());
				byte[] buf = new byte[8192];
				while (len > 0) {
					int n = in.read(buf, 0, (int) Math.min(buf.length, len));
					if (n < 0) {
						return;
					}
					out.write(buf, 0, n);
					len -= n;
				}
				out.flush();
			}
		} catch (IOException e) {
			// connection ended
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			try {
				to.shutdownOutput();
			} catch (IOException e) {
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch; (ch = in.read()) >= 0;) {
			if (ch == '\n') {
				String s = b.toString(StandardCharsets.ISO_8859_1);
				return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
			}
			b.write(ch);
		}
		return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}
}
