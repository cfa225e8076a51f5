// Stand-in backend for the app's server, which can't be had: the accept loop its raw TCP listeners share.
package stubserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/** A daemon thread that takes the connections of one port and serves each on the pool. */
abstract class Acceptor implements Runnable {
	private final ServerSocket server;
	final ExecutorService pool;
	private final Thread thread;
	private volatile boolean closed;

	Acceptor(int port, ExecutorService pool, String name) throws IOException {
		this.pool = pool;
		server = listener(port);
		thread = new Thread(this, name);
		thread.setDaemon(true);
	}

	/** Call at the end of the subclass's constructor, once what serve needs is set. */
	void start() {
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

	abstract void serve(Socket client);
}
