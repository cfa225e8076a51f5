// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: one server reply.
package com.calvivia.android.util.socket.packet;

public class OVPacketResult {
	public String packetNum = null;
	public int packetSeq = 0;
	public int retCode = 0;
	public String bodyData = null;
	public String ariaKey = null;

	public OVPacketResult() {
	}
}
