/*
 * Runs an encrypted chat connection over two polling HTTP channels: one carries client requests
 * and their replies, the other delivers server-pushed packets. Each outgoing body is
 * ARIA-encrypted with a random per-instance key, and that key, RSA-encrypted and Base64-encoded,
 * is prepended to the body. Replies are decrypted, checked for a return code, and forwarded to the
 * listener of the matching channel. Requests awaiting a reply are kept by sequence number so they
 * can be resent with a new session when the server reports an expired one, and unanswered chat
 * messages are handed to ChatDisconnectMsgSocket on disconnect. Nothing is sent until
 * connectSocket has created the channels.
 */
package com.calvivia.android.otog.utils.socket.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.utils.Base64;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVAsyncHttpPacketProcess;
import com.calvivia.android.util.socket.packet.OVPacketListener;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ChatSocket {
	/**
	 * Callbacks for one channel; connectSocket takes one instance for the request channel and one
	 * for the push channel, and onRequestMsgState and onSessionError are raised only on the
	 * request channel.
	 */
	public static interface ChatSocketListener {
		public void onDataRead(String packetNumber, int packetSeq, String packetBody);
		public void onConnectFinish();
		public void onSocketException();
		
		public void onSendFail(String packetNumber, int packetSeq);
		
		public void onSessionError();
		
		public void onRequestMsgState();
	}
	
	/**
	 * Polling interval in milliseconds given to both channels.
	 */
	private final int TALK_POLLING_DELEY = 10000;
	
	private Context mContext = null;
	
	private OVAsyncHttpPacketProcess socketCtoS = null;
	private OVAsyncHttpPacketProcess socketStoC = null;
	
	private ChatSocketListener socketCtoSListener = null;
	private ChatSocketListener socketStoCListener = null;
	
	/**
	 * Counts state requests made without a full start point; only the first is sent, and the count
	 * returns to zero on a positive 1327 reply, a failed 1327 or 1329 send, or disconnect.
	 */
	private int requestMsgStateCount = 0;
	private String receiverId = null;
	private int isGroup = 1;
	
	/**
	 * Per-instance symmetric key, the first 24 hex characters of a random UUID (24 ASCII bytes);
	 * it encrypts every outgoing body and decrypts request-channel replies and push packets 1005
	 * and 1020.
	 */
	public String ariaKey = "";
	
	protected TalkSQLiteExecute talkSql = null;
	
	/**
	 * Every packet sent with sending data, keyed by sequence, until its reply or send failure
	 * arrives; processChangeSession resends whatever is left here.
	 */
	private Hashtable<Integer, ChatSendingData> asyncPacketMap = null;
	/**
	 * Only chat messages (packet 1300) with their check id; entries leave only on a reply, so
	 * unanswered ones are handed to chatDisconnectMsgSocket on disconnect.
	 */
	private HashMap<Integer, ChatSendingData> sendMsgMap = null;
	
	private ChatDisconnectMsgSocket chatDisconnectMsgSocket = null;
	
	public ChatSocket(Context context, TalkSQLiteExecute talkSql, ChatDisconnectMsgSocket chatDisconnectMsgSocket) {
		this.mContext = context;
		this.talkSql = talkSql;
		this.chatDisconnectMsgSocket = chatDisconnectMsgSocket;
		
		UUID uuid = UUID.randomUUID();
		ariaKey = uuid.toString().replace("-", "").substring(0, 24);
		
		asyncPacketMap = new Hashtable<Integer, ChatSendingData>();
		sendMsgMap = new HashMap<Integer, ChatSendingData>();
	}
	
	public void setReceiverInfo(String socketId, int isGroup) {
		this.receiverId = socketId;
		this.isGroup = isGroup;
	}
	
	/**
	 * Closes any previous channels first; listener serves the request channel on the configured
	 * port and listener2 the push channel on port 8081, both polling with packet 1001.
	 */
	public void connectSocket(String sessionId, ChatSocketListener listener, ChatSocketListener listener2) {
		socketCtoSListener = listener;
		if(socketCtoS != null) {
			socketCtoS.disconected();
		}
		socketCtoS = new OVAsyncHttpPacketProcess(mContext, DefineSocketInfo.SERVER_ADDRESS[0], DefineSocketInfo.SERVER_PORT[0], "/message", -1
				, true, false, packetCtoSListener);
		socketCtoS.setPollingData("1001", 1001, sessionId, "".getBytes(), TALK_POLLING_DELEY, "otog");
		
		socketStoCListener = listener2;
		if(socketStoC != null) {
			socketStoC.disconected();
		}
		socketStoC = new OVAsyncHttpPacketProcess(mContext, DefineSocketInfo.SERVER_ADDRESS[0], 8081, "/message", -1
				, true, false, packetStoCListener);
		socketStoC.setPollingData("1001", 1001, sessionId, "".getBytes(), TALK_POLLING_DELEY, "otog");
	}
	
	public void disconnectSocket() {
		if(socketCtoS != null) {
			socketCtoS.disconected();
			socketCtoS = null;
		}
		
		if(socketStoC != null) {
			socketStoC.disconected();
			socketStoC = null;
		}
		
		// Pending messages are handed over before the maps are cleared below; clearing first would
		// pass an empty map.
		if(chatDisconnectMsgSocket != null) {
			chatDisconnectMsgSocket.moveSendMsgData(sendMsgMap);
		}
		
		asyncPacketMap.clear();
		sendMsgMap.clear();
		
		requestMsgStateCount = 0;
		
		// Receiver info returns to defaults, so getMessageStateFromServer sends nothing until
		// setReceiverInfo is called again.
		receiverId = null;
		isGroup = 1;
	}
	
	/**
	 * Does nothing without a receiver. When any start value is null, only the first such call is
	 * sent and later ones just raise the count; a later positive 1327 reply with a count above one
	 * then calls onRequestMsgState so the caller can ask again.
	 */
	public void getMessageStateFromServer(String startId, String startTime, String updateDate, String sessionId) {
		if(receiverId != null) {
			if(startId == null || startTime == null || updateDate == null) {
				if(requestMsgStateCount != 0) {
					requestMsgStateCount++;
					return;
				} else {
					requestMsgStateCount++;
				}
			}
			
			// Sequence lies in 0..999999998; e.g. 2000000005 ms gives 2000000005 - 1999999998 = 7.
			int packetSeq = (int)(System.currentTimeMillis() % 999999999);
			// The body embeds the session stored under SESSION_ID, while the packet header uses
			// the sessionId argument.
			String sendData  = TalkMakePacket.make1328(mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "")
					, receiverId, isGroup + "", startId, startTime, updateDate);
			
			sendPacket("1329", packetSeq, sessionId, sendData);
		}
	}
	
	/**
	 * Returns -1 without sending when not connected; otherwise the caller's packetSeq is both the
	 * result and the key in sendMsgMap and asyncPacketMap, so a reused value replaces the earlier
	 * entry.
	 */
	public int sendMsgPacket(int packetSeq, String sessionId, String data, String checkMsgId) {
		if(socketCtoS == null) {
			packetSeq = -1;
		} else {
			ChatSendingData sendingCheckData = new ChatSendingData("1300", data, checkMsgId, packetSeq);
			sendMsgMap.put(packetSeq, sendingCheckData);
			sendPacket(socketCtoS, "1300", packetSeq, sessionId, data, sendingCheckData);
		}
		return packetSeq;
	}
	
	/**
	 * Returns -1 when the request channel is closed, otherwise the generated sequence the reply
	 * will carry.
	 */
	public int sendPacket(String packetNumber, String sessionId, String data) {
		if(socketCtoS == null) {
			return -1;
		}
		
		int packetSeq = (int)(System.currentTimeMillis() % 999999999);
		sendPacket(packetNumber, packetSeq, sessionId, data);
		return packetSeq;
	}
	
	/**
	 * Always uses the request channel and records the packet with no check id.
	 */
	public void sendPacket(String packetNumber, int seq, String sessionId, String data) {
		sendPacket(socketCtoS, packetNumber, seq, sessionId, data, new ChatSendingData(packetNumber, data, null, seq));
	}
	
	/**
	 * Sends only when an RSA modulus and exponent are stored; otherwise it returns without sending
	 * or calling onSendFail, as it also does for a null process.
	 */
	public void sendPacket(OVAsyncHttpPacketProcess process, String packetNumber, int seq, String sessionId, String data, ChatSendingData sendingData) {
		if(process == null) {
			return;
		}
		
		try {
			Log.i("OV_GLOBAL_C_TO_S", "PACKET_Number >> " + packetNumber);
			Log.i("OV_GLOBAL_C_TO_S", "PACKET_Seq >> " + seq);
			Log.i("OV_GLOBAL_C_TO_S", "PACKET_Data >> " + data);
			
			SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			String modul = spf.getString("RSA_MODULUS", null);
			String expon = spf.getString("RSA_EXPONENT", null);
			
			if(modul != null && expon != null) {
				// A modulus with a fractional part is cut at the dot so BigInteger can parse it,
				// e.g. "12345.0" becomes "12345".
				if (modul.indexOf(".") > 0) {
					modul = modul.substring(0, modul.indexOf("."));
				}

				PublicKey pubkey = RSA.generateRsaPublicKey(
						new BigInteger(modul), new BigInteger(expon));

				// Wire format: Base64 of the RSA-encrypted ariaKey, immediately followed by the
				// ARIA-encrypted body.
				byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
				String encBase64Data = Base64.encode(encdata);

				ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
				String retSendData = encBase64Data + cipher.encryptString(data);

				// Null sending data, as from send1005Packet, is not recorded and so is never
				// resent by processChangeSession.
				if(sendingData != null) {
					asyncPacketMap.put(seq, sendingData);
				}
				
				process.sendPacket(packetNumber, seq, sessionId, retSendData.getBytes("UTF-8"), "otog");
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL_C_TO_S", e.toString(), e);
			// Failure goes to the listener of the channel used; the entry may already be in
			// asyncPacketMap if the network call threw.
			if(process == socketCtoS && socketCtoSListener != null) {
				socketCtoSListener.onSendFail(packetNumber, seq);
			} else if(process == socketStoC && socketStoCListener != null) {
				socketStoCListener.onSendFail(packetNumber, seq);
			}
		}
	}
	
	/**
	 * Push-channel events; each is passed on to socketStoCListener when one is set.
	 */
	private OVPacketListener packetStoCListener = new OVPacketListener() {
		@Override
		public void onDataRead(String packetNumber, final int seqNumber, String packetData) {
			processNetworkResultDataStoC(packetNumber, seqNumber, packetData);
		}

		@Override
		public void onConnectFinish() {
			if(socketStoCListener != null) {
				socketStoCListener.onConnectFinish();
			}
		}

		@Override
		public void onSocketException() {
			if(socketStoCListener != null) {
				socketStoCListener.onSocketException();
			}
		}

		@Override
		public void onSendFail(String packetNumber, int seqNumber) {
			if(socketStoCListener != null) {
				socketStoCListener.onSendFail(packetNumber, seqNumber);
			}
		}
	};
	/**
	 * Uses ariaKey for 1005 and 1020 and the shared client key otherwise; if decryption throws,
	 * the raw text is kept and processed as is.
	 */
	private void processNetworkResultDataStoC(String packetNumber, final int seqNumber, String packetData){
		if (packetData != null) {
			try {
				if(packetNumber.equals("1005") || packetNumber.equals("1020")){
					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					packetData = cipher.decryptString(packetData.trim());
				}else {
					ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
					packetData = cipher.decryptString(packetData.trim());
				}
			} catch (Exception e) {
			}
		}
		
		// These three push packets reach the listener without a return-code check.
		if (packetNumber.equals("1320") ||
				packetNumber.equals("1322") ||
				packetNumber.equals("1323")) {
			Log.v("OV_GLOBAL_S_TO_C", "PACKET_Number << " + packetNumber);
			Log.v("OV_GLOBAL_S_TO_C", "PACKET_Seq << " + seqNumber);
			Log.v("OV_GLOBAL_S_TO_C", "PACKET_Data << " + packetData);
			
			if(socketStoCListener != null) {
				socketStoCListener.onDataRead(packetNumber, seqNumber, packetData);
			}
		} else {
			TalkNewParseBase baseParse = new TalkNewParseBase();
			baseParse.parse(packetData);
			
			int retCode = (int)baseParse.retCode;
			// An expired session is renewed through SessionUtil and answered with packet 1005 on
			// the push channel; the packet itself is not passed on.
			if (retCode == -413 || retCode == -504) {
				SessionUtil.makeSessionUnSynch(mContext, talkSql);
				send1005Packet();
			} else {
				if(socketStoCListener != null) {
					socketStoCListener.onDataRead(packetNumber, seqNumber, packetData);
				}
			}
		}
	}
	
	/**
	 * Sent on the push channel with no sending data, so it is not tracked and a failure reaches
	 * only the push listener.
	 */
	public void send1005Packet() {
		String session = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE).getString("SESSION_ID", "");
		int packetSeq = (int)(System.currentTimeMillis() % 999999999);
		sendPacket(socketStoC, "1005", packetSeq, session, TalkMakePacket.make1005(session), null);
	}
	
	private OVPacketListener packetCtoSListener = new OVPacketListener() {
		@Override
		public void onDataRead(String packetNumber, final int seqNumber, String packetData) {
			processNetworkResultDataCtoS(packetNumber, seqNumber, packetData);
		}

		@Override
		public void onConnectFinish() {
			if(socketCtoSListener != null) {
				socketCtoSListener.onConnectFinish();
			}
		}

		@Override
		public void onSocketException() {
			if(socketCtoSListener != null) {
				socketCtoSListener.onSocketException();
			}
		}

		@Override
		public void onSendFail(String packetNumber, int seqNumber) {
			if(socketCtoSListener != null) {
				socketCtoSListener.onSendFail(packetNumber, seqNumber);
			}
			
			// Clearing the count lets the next incomplete state request be sent again.
			if("1327".equals(packetNumber) || "1329".equals(packetNumber)) {
				requestMsgStateCount = 0;
			}
			// Only the async entry is dropped; a failed 1300 message stays in sendMsgMap and is
			// handed over on disconnect.
			asyncPacketMap.remove(seqNumber);
		}
	};
	
	/**
	 * Clears the sequence from both maps, then passes the reply to the request listener.
	 */
	private void removeSendMap(String packetNumber, final int seqNumber, String packetData) {
		if(sendMsgMap.containsKey(seqNumber)) {
			sendMsgMap.remove(seqNumber);
		}
		if(asyncPacketMap.containsKey(seqNumber)) {
			asyncPacketMap.remove(seqNumber);
		}
		
		if(socketCtoSListener != null) {
			socketCtoSListener.onDataRead(packetNumber, seqNumber, packetData);
		}
	}
	
	private void processNetworkResultDataCtoS(String packetNumber, final int seqNumber, String packetData) {
		// Replies are decrypted with ariaKey only; if that throws, the raw text is parsed.
		if(packetData != null) {
			try {
				ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
				packetData = cipher.decryptString(packetData.trim());
			} catch(Exception e) {}
		}
		
		TalkNewParseBase baseParse = new TalkNewParseBase();
		baseParse.parse(packetData);
		int retCode = (int)baseParse.retCode;
		
		Log.e("OV_GLOBAL_C_TO_S", "PACKET_Number << " + packetNumber);
		Log.e("OV_GLOBAL_C_TO_S", "PACKET_Seq << " + seqNumber);
		Log.e("OV_GLOBAL_C_TO_S", "RET_CODE << " + retCode);
		
		if(packetData != null) {
			Log.e("OV_GLOBAL_C_TO_S", "PACKET_Data << " + packetData);
		}
		
		// Positive codes succeed, and for 1329 codes -1 and 0 also do. E.g. 1329 with -1 is
		// handled here, while 1300 with -1 goes to the default branch, which also clears it and
		// notifies.
		if(retCode > 0 || (retCode > -2 && "1329".equals(packetNumber))) {
			if("1327".equals(packetNumber) && retCode > 0) {
				if(requestMsgStateCount > 1) {
					requestMsgStateCount = 0;
					
					if(socketCtoSListener != null) {
						socketCtoSListener.onRequestMsgState();
					}
				} else if(requestMsgStateCount == 1) {
					requestMsgStateCount = 0;
				}
			}
			removeSendMap(packetNumber, seqNumber, packetData);
		} else {
			switch(retCode) {
			/*
			 * 세션 만료되었습니다. 
			 */
			case -504:
			case -413:
				// A non-null result is the new session, and pending packets are resent with it,
				// keeping their entries; null raises onSessionError and leaves the entries in
				// place.
				String session = SessionUtil.makeSessionUnSynch(mContext, talkSql);
				if(session != null) {
					processChangeSession(session);
				} else {
					if(socketCtoSListener != null) {
						socketCtoSListener.onSessionError();
					}
				}
				break;
			default:
				removeSendMap(packetNumber, seqNumber, packetData);
			}
		}
	}
	
	/**
	 * Resends each tracked packet with session_id replaced in its JSON body and header. Each
	 * resend goes through sendPacket(String, int, ...), so the asyncPacketMap entry is replaced by
	 * one without a check id while sendMsgMap keeps the original. A body that is not JSON ends the
	 * loop, leaving later entries unsent.
	 */
	private void processChangeSession(String newSession) {
		Iterator<Integer> firstIter = null;
		Integer tempInt = null;
		ChatSendingData temp = null;
		
		try {
			firstIter = asyncPacketMap.keySet().iterator();
			while(firstIter.hasNext()) {
				tempInt = firstIter.next();
				if(asyncPacketMap.containsKey(tempInt)) {
					temp = asyncPacketMap.get(tempInt);
					
					JSONParser jParse = new JSONParser();
					JSONObject jObj = (JSONObject) jParse.parse(temp.bodyData.trim());
					jObj.put("session_id", newSession);
					
					sendPacket(temp.packetNum, tempInt.intValue(), newSession, jObj.toJSONString());
				}
			}
		} catch(Exception ex) {
			Log.e("OV_GLOBAL", ex.toString(), ex);
		}
	}
}
