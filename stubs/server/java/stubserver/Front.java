// Stand-in backend for the app's server, which can't be had: the public port front that adds a Host header the app's raw sockets leave out.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The JDK HTTP server refuses HTTP/1.1 requests without Host, which the app's raw-socket clients
 * (ContactSync, the chat and call sockets) send. This listener takes the public port, adds the
 * header where it is missing and passes each request of a kept-alive connection to the server behind.
 */
final class Front extends Acceptor {
	private final int inner;

	Front(int port, int inner, ExecutorService pool) throws IOException {
		super(port, pool, "stubserver-front-" + port);
		this.inner = inner;
		start();
	}

	@Override
	void serve(Socket client) {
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
