// Stand-in for the maker's socket library (com.calvivia.android.util.socket), which can't be had here: callbacks of OVAsyncHttpPacketProcess.
package com.calvivia.android.util.socket.packet;

/** Called on the connection's own threads, not on the main thread. */
public interface OVPacketListener {
	void onSocketException();

	void onSendFail(String packetNum, int packetSeq);

	void onDataRead(String packetNum, int packetSeq, String body);

	void onConnectFinish();
}
