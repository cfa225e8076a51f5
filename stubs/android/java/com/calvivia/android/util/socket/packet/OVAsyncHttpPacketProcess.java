// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: a persistent HTTP/1.1 packet channel.
package com.calvivia.android.util.socket.packet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvivia.android.util.socket.OVSocket;
import com.calvivia.android.util.socket.util.HttpInfo;
import com.calvivia.android.util.socket.util.HttpInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps an HTTP/1.1 connection to host:port and POSTs each packet to path with the packet-num,
 * packet-seq, ss-id and app-type headers, one request at a time on its own thread. Each reply goes
 * to OVPacketListener.onDataRead with the reply's packet-num and packet-seq headers.
 *
 * The polling packet runs on a second connection and thread, because the server holds a poll
 * until it has something to push (long poll) and that must not hold up the sends. A poll is sent
 * again at once after a reply with a body, otherwise when its period has passed since it was sent.
 * Poll replies with an empty body carry nothing and are dropped.
 *
 * When a connection fails: onSendFail for the packet in flight, then onSocketException; with
 * isAlive the connection is opened again (onConnectFinish again on the send side), otherwise the
 * channel stops. After disconected() no callback is called.
 */
public class OVAsyncHttpPacketProcess {

	private static final int CONNECT_TIME_OUT = 5000;
	/** Read timeout used when the caller passes none (-1), so a dead server is noticed. */
	private static final int DEFAULT_READ_TIME_OUT = 60000;
	private static final long RECONNECT_DELAY = 3000L;

	private final String host;
	private final int port;
	private final String path;
	private final int readTimeOut;
	private final boolean isAlive;
	private final OVPacketListener listener;

	private final LinkedBlockingQueue<Packet> sendQueue = new LinkedBlockingQueue<Packet>();
	private final Channel sendChannel = new Channel();
	private final Channel pollChannel = new Channel();
	private final Thread sendThread;
	private Thread pollThread = null;

	private volatile boolean closed = false;
	private volatile boolean stopped = false;
	private volatile Packet pollingPacket = null;
	private volatile long pollingPeriod = 0L;

	public OVAsyncHttpPacketProcess(Context context, String host, int port, String path, int timeOut,
			boolean isAlive, boolean isOtog, OVPacketListener listener) {
		this.host = host;
		this.port = port;
		this.path = (path == null || path.length() == 0) ? "/" : path;
		this.readTimeOut = timeOut > 0 ? timeOut : DEFAULT_READ_TIME_OUT;
		this.isAlive = isAlive;
		this.listener = listener;

		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				runSend();
			}
		}, "OVAsyncHttp-send-" + host + ":" + port);
		sendThread.setDaemon(true);
		// The send connection opens once the creating thread's current task is done (on its looper,
		// when it has one), so onConnectFinish finds the caller already holding this object.
		Looper looper = Looper.myLooper();
		if (looper != null) {
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					sendThread.start();
				}
			});
		} else {
			sendThread.start();
		}
	}

	public boolean isConnect() {
		return !closed && (sendChannel.isConnected() || pollChannel.isConnected());
	}

	/** Closes both connections and ends both threads. Queued packets are dropped silently. */
	public void disconected() {
		closed = true;
		sendQueue.clear();
		sendChannel.close();
		pollChannel.close();
		sendThread.interrupt();
		synchronized (this) {
			if (pollThread != null) {
				pollThread.interrupt();
			}
		}
	}

	public void sendPacket(String packetNum, int packetSeq, String ssId, byte[] bodyData, String appType) {
		if (closed) {
			return;
		}
		Packet packet = new Packet(packetNum, packetSeq, ssId, bodyData, appType);
		if (stopped) {
			fireSendFail(packet);
			return;
		}
		sendQueue.offer(packet);
	}

	/** Sets (or replaces) the packet polled every periodMs on the polling connection. */
	public void setPollingData(String packetNum, int packetSeq, String ssId, byte[] bodyData, long periodMs,
			String appType) {
		if (closed) {
			return;
		}
		pollingPacket = new Packet(packetNum, packetSeq, ssId, bodyData, appType);
		pollingPeriod = Math.max(periodMs, 0L);
		synchronized (this) {
			if (pollThread == null) {
				pollThread = new Thread(new Runnable() {
					@Override
					public void run() {
						runPoll();
					}
				}, "OVAsyncHttp-poll-" + host + ":" + port);
				pollThread.setDaemon(true);
				pollThread.start();
			}
		}
	}

	private void runSend() {
		try {
			while (!closed) {
				if (!sendChannel.isConnected()) {
					if (sendChannel.connect()) {
						if (!closed && listener != null) {
							listener.onConnectFinish();
						}
					} else {
						if (closed) {
							break;
						}
						failQueued();
						fireSocketException();
						if (!isAlive) {
							break;
						}
						Thread.sleep(RECONNECT_DELAY);
						continue;
					}
				}

				Packet packet = sendQueue.poll(1, TimeUnit.SECONDS);
				if (packet == null) {
					continue;
				}
				try {
					OVHttpResponse response = sendChannel.exchange(packet);
					deliver(packet, response, false);
				} catch (IOException e) {
					if (closed) {
						break;
					}
					sendChannel.close();
					fireSendFail(packet);
					fireSocketException();
					if (!isAlive) {
						break;
					}
					Thread.sleep(RECONNECT_DELAY);
				}
			}
		} catch (InterruptedException e) {
		} finally {
			sendChannel.close();
			if (!closed) {
				stopped = true;
				failQueued();
			}
		}
	}

	private void runPoll() {
		try {
			while (!closed) {
				Packet packet = pollingPacket;
				long sentAt = System.currentTimeMillis();
				boolean gotData = false;
				try {
					OVHttpResponse response = pollChannel.exchange(packet);
					gotData = deliver(packet, response, true);
				} catch (IOException e) {
					if (closed) {
						break;
					}
					pollChannel.close();
					fireSendFail(packet);
					fireSocketException();
					if (!isAlive) {
						break;
					}
					Thread.sleep(Math.max(pollingPeriod, RECONNECT_DELAY));
					continue;
				}
				if (!gotData) {
					long wait = pollingPeriod - (System.currentTimeMillis() - sentAt);
					if (wait > 0) {
						Thread.sleep(wait);
					}
				}
			}
		} catch (InterruptedException e) {
		} finally {
			pollChannel.close();
		}
	}

	/** Hands a reply to the listener; returns whether it carried a body. */
	private boolean deliver(Packet packet, OVHttpResponse response, boolean isPoll) {
		if (closed) {
			return false;
		}
		if (response.statusCode != 200) {
			fireSendFail(packet);
			return false;
		}
		String body = response.getBody();
		if (body == null) {
			body = "";
		}
		if (isPoll && body.trim().length() == 0) {
			return false;
		}
		String packetNum = response.getHeaderData("packet-num");
		if (packetNum == null || packetNum.length() == 0) {
			packetNum = packet.packetNum;
		}
		int packetSeq = packet.packetSeq;
		String seq = response.getHeaderData("packet-seq");
		if (seq != null) {
			try {
				packetSeq = Integer.parseInt(seq.trim());
			} catch (NumberFormatException e) {
			}
		}
		if (listener != null) {
			listener.onDataRead(packetNum, packetSeq, body);
		}
		return true;
	}

	private void failQueued() {
		Packet packet;
		while ((packet = sendQueue.poll()) != null) {
			fireSendFail(packet);
		}
	}

	private void fireSendFail(Packet packet) {
		if (!closed && listener != null && packet != null) {
			listener.onSendFail(packet.packetNum, packet.packetSeq);
		}
	}

	private void fireSocketException() {
		if (!closed && listener != null) {
			listener.onSocketException();
		}
	}

	/** The text of one request: headers as in HttpInfoUtil, then the raw body bytes. */
	static byte[] makeRequest(String host, int port, String path, String packetNum, int packetSeq, String ssId,
			byte[] bodyData, String appType) {
		if (bodyData == null) {
			bodyData = new byte[0];
		}
		HttpInfo info = new HttpInfo();
		info.setHttpVersion("HTTP/1.1");
		info.putHeaderData("Host", host + ":" + port);
		info.putHeaderData("Content-Length", bodyData.length + "");
		info.putHeaderData("packet-num", packetNum);
		info.putHeaderData("packet-seq", packetSeq + "");
		if (ssId != null) {
			info.putHeaderData("ss-id", ssId);
		}
		info.putHeaderData("app-type", appType == null ? "otog" : appType);
		info.setBody("");
		byte[] head;
		try {
			head = HttpInfoUtil.makeHttpURL("POST", path, info).getBytes("UTF-8");
		} catch (IOException e) {
			head = HttpInfoUtil.makeHttpURL("POST", path, info).getBytes();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(head.length + bodyData.length);
		out.write(head, 0, head.length);
		out.write(bodyData, 0, bodyData.length);
		return out.toByteArray();
	}

	private static class Packet {
		final String packetNum;
		final int packetSeq;
		final String ssId;
		final byte[] bodyData;
		final String appType;

		Packet(String packetNum, int packetSeq, String ssId, byte[] bodyData, String appType) {
			this.packetNum = packetNum;
			this.packetSeq = packetSeq;
			this.ssId = ssId;
			this.bodyData = bodyData;
			this.appType = appType;
		}
	}

	/** One keep-alive connection, opened on demand. */
	private class Channel {
		private volatile OVSocket socket = null;

		boolean isConnected() {
			OVSocket s = socket;
			return s != null && s.isConnected();
		}

		synchronized boolean connect() {
			close();
			OVSocket s = new OVSocket();
			if (!s.connect(host, port, CONNECT_TIME_OUT, readTimeOut)) {
				return false;
			}
			socket = s;
			if (closed) {
				close();
				return false;
			}
			return true;
		}

		void close() {
			OVSocket s = socket;
			socket = null;
			if (s != null) {
				s.disconnect();
			}
		}

		/**
		 * Writes the request and reads its reply. A connection that was already open may have been
		 * closed by the server while idle: then it is opened again and the request sent once more.
		 */
		OVHttpResponse exchange(Packet packet) throws IOException {
			byte[] request = makeRequest(host, port, path, packet.packetNum, packet.packetSeq, packet.ssId,
					packet.bodyData, packet.appType);
			boolean reused = isConnected();
			for (int attempt = 0; attempt < 2; attempt++) {
				if (!isConnected() && !connect()) {
					throw new IOException("cannot connect to " + host + ":" + port);
				}
				OVSocket s = socket;
				OVHttpResponse response = null;
				try {
					s.writeToServer(request);
					response = OVHttpResponse.read(s.getSocket().getInputStream());
				} catch (SocketTimeoutException e) {
					throw e;
				} catch (IOException e) {
					if (!reused || attempt > 0 || closed) {
						throw e;
					}
				} catch (NullPointerException e) {
					throw new IOException("connection closed");
				}
				if (response != null) {
					if (!response.isKeepAlive()) {
						close();
					}
					return response;
				}
				close();
				if (!reused || closed) {
					throw new IOException("connection closed before the reply");
				}
			}
			throw new IOException("connection closed before the reply");
		}
	}
}
