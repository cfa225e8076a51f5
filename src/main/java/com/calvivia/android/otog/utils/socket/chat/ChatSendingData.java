/*
 * Records one outgoing packet (number, body, check id and sequence) so ChatSocket can match its
 * reply or resend it.
 */
package com.calvivia.android.otog.utils.socket.chat;

public class ChatSendingData {
	public String packetNum;
	public String bodyData;
	public String checkMsgId;
	public int packetSeq;
	
	public ChatSendingData(String packetNum, String data, String checkMsgId, int seq) {
		this.packetNum = packetNum;
		this.bodyData = data;
		this.checkMsgId = checkMsgId;
		this.packetSeq = seq;
	}
}
