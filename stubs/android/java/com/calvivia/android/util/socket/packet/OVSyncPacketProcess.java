// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: one request and its reply.
package com.calvivia.android.util.socket.packet;

import com.calvivia.android.util.socket.OVSocket;

/**
 * Sends one packet as an HTTP/1.1 POST /message over an OVSocket (first of the hosts that answers)
 * and reads the reply into an OVPacketResult. Returns null when no reply could be had.
 */
public class OVSyncPacketProcess {

	private final String[] hosts;
	private final int[] ports;
	private final int connectTimeOut;
	private final int readTimeOut;

	public OVSyncPacketProcess(String[] hosts, int[] ports, int connectTimeOut, int readTimeOut) {
		this.hosts = hosts;
		this.ports = ports;
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;
	}

	/** The HTTP framing used here has no field for the client version, so it is not sent. */
	public void setClientVersionInfo(byte checkHash, byte versionMajor, byte versionMinor) {
	}

	public OVPacketResult processPacket(String packetNum, byte[] bodyData, boolean isOtog) {
		if (hosts == null || ports == null || ports.length == 0) {
			return null;
		}
		int packetSeq = 0;
		try {
			packetSeq = Integer.parseInt(packetNum);
		} catch (NumberFormatException e) {
		}
		for (int i = 0; i < hosts.length; i++) {
			int port = ports[Math.min(i, ports.length - 1)];
			OVSocket socket = new OVSocket();
			if (!socket.connect(hosts[i], port, connectTimeOut, readTimeOut)) {
				continue;
			}
			try {
				socket.writeToServer(OVAsyncHttpPacketProcess.makeRequest(hosts[i], port, "/message", packetNum,
						packetSeq, null, bodyData, "otog"));
				OVHttpResponse response = OVHttpResponse.read(socket.getSocket().getInputStream());
				if (response == null) {
					return null;
				}
				OVPacketResult result = new OVPacketResult();
				result.packetNum = response.getHeaderData("packet-num");
				if (result.packetNum == null) {
					result.packetNum = packetNum;
				}
				result.packetSeq = packetSeq;
				try {
					result.packetSeq = Integer.parseInt(response.getHeaderData("packet-seq").trim());
				} catch (Exception e) {
				}
				try {
					result.retCode = Integer.parseInt(response.getHeaderData("r-code").trim());
				} catch (Exception e) {
				}
				if (response.statusCode == 200) {
					result.bodyData = response.getBody();
				}
				return result;
			} catch (Exception e) {
				return null;
			} finally {
				socket.disconnect();
			}
		}
		return null;
	}
}
