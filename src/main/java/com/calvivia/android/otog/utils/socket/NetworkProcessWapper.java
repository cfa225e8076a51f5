/*
 * Wraps two packet channels, one for client-to-server requests and replies and one for
 * server-to-client traffic, and encrypts what goes out on them. Each outgoing body is
 * ARIA-encrypted with ariaKey, and that key is RSA-encrypted with a public key read from the
 * "TALK" preferences; the Base64 result is placed in front of the body. Every request sent this
 * way is kept by sequence number in asyncPacketMap until its reply or failure arrives. A -504 or
 * -413 return code on either channel starts a new 1020 session login, and isRequestSession holds
 * back normal sends until that login finishes. When the login succeeds, the new session and keys
 * are saved, the pending requests are resent with the new session id, and a 1005 packet may
 * follow. setReceiverInfo has to run before sending, because it creates ariaKey, and a connect
 * method has to run first for the matching channel.
 */
package com.calvivia.android.otog.utils.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.define.DefineClientInfo;
import com.calvivia.android.otog.define.DefineSocketInfo;
import com.calvivia.android.otog.info.CountryItem;
import com.calvivia.android.otog.utils.CountryUtil;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.StringUtil;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1020;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVAsyncHttpPacketProcess;
import com.calvivia.android.util.socket.packet.OVPacketListener;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Owns at most one client-to-server channel and one server-to-client channel at a time, and routes
 * their callbacks to the listeners that callers supply.
 */
public class NetworkProcessWapper {

	/**
	 * Callbacks that this class forwards after its own handling. onRequestMsgState is raised only
	 * from the client-to-server path, when a successful 1327 reply arrives after repeated
	 * message-state calls.
	 */
	public interface NetworkProcessListener {
		public void onConnectFinish();

		public void onSocketException();

		public void onSendFail(final String Packet_Number, final int Packet_Seq);

		public void onDataRead(final String Packet_Number, final int Packet_Seq, final String Packet_Data);

		public void onRequestMsgState();
	}

	/**
	 * A pending request: its packet number and its unencrypted JSON body. The body is kept so the
	 * request can be rebuilt with a new session id.
	 */
	public class SendCheckErrorMap {
		public String packetNum, bodyData;

		public SendCheckErrorMap(String packetNum, String bodyData) {
			this.packetNum = packetNum;
			this.bodyData = bodyData;
		}
	}

	private Context mContext = null;
	private OVAsyncHttpPacketProcess httpSocketCtoS = null;
	private OVAsyncHttpPacketProcess httpSocketStoC = null;
	/**
	 * Keyed by packet sequence number. An entry is added on each encrypted client-to-server send
	 * that finds RSA keys. It is removed on a successful reply or on a client-to-server send
	 * failure. Error replies leave their entry in place, so those requests are resent after a
	 * session refresh.
	 */
	private Hashtable<Integer, SendCheckErrorMap> asyncPacketMap = new Hashtable<Integer, SendCheckErrorMap>();
	private NetworkProcessListener resultCtoSListener = null;
	private NetworkProcessListener resultStoCListener = null;
	/**
	 * True while a session re-login is in flight. sendPacket still records the request in the map
	 * but skips the wire send, so requests made meanwhile go out later from processChangeSession.
	 */
	private boolean isRequestSession = false;
	/**
	 * Set when the server-to-client channel started the re-login, so that a 1005 packet is sent on
	 * that channel once the new session is in place.
	 */
	private boolean isSessionForStoC = false;

	/**
	 * Counts message-state requests that arrived without full parameters. The first one is sent
	 * and later ones only increment the count. A successful 1327 reply with a count above 1 asks
	 * the listener to request again.
	 */
	private int requestMsgStateCount = 0;
	private String receiverId = null;
	/**
	 * Sent as a string in the 1328 body and reset to 1 on disconnect.
	 */
	private int isGroup = 1;

	/**
	 * Symmetric key for outgoing bodies, for client-to-server replies, and for server-to-client
	 * 1005 and 1020 replies. It is replaced on every setReceiverInfo call.
	 */
	public String ariaKey = "";

	@SuppressLint("UseSparseArrays")
	public NetworkProcessWapper(Context context, TalkSQLiteExecute talkSql) {
		mContext = context;
		this.talkSql = talkSql;
	}

	/**
	 * Reflects only the server-to-client channel; the client-to-server channel is not checked.
	 */
	public boolean isConnect() {
		if (httpSocketStoC == null) {
			return false;
		} else {
			return httpSocketStoC.isConnect();
		}

	}

	public void setReceiverInfo(String receiverId, int isGroup) {

		UUID uuid = UUID.randomUUID();
		// Takes the 32 hex digits of a random UUID and keeps the first 24. For example,
		// 550e8400-e29b-41d4-a716-446655440000 gives "550e8400e29b41d4a7164466".
		ariaKey = uuid.toString().replace("-", "").substring(0, 24);

		this.receiverId = receiverId;
		this.isGroup = isGroup;
	}

	public void connectSocketCtoS(String macAddress, boolean isAlive, boolean isOtog,
			NetworkProcessListener resultCtoSListener) {
		this.resultCtoSListener = resultCtoSListener;
		// Disconnects any existing channel before replacing it. The listener field is overwritten
		// first, so callbacks from the old channel also reach the new listener.
		if (httpSocketCtoS != null) {
			httpSocketCtoS.disconected();
		}

		// Uses the first configured address and port, and passes -1 where most server-to-client
		// overloads pass 15000.
		httpSocketCtoS = new OVAsyncHttpPacketProcess(mContext, DefineSocketInfo.SERVER_ADDRESS[0],
				DefineSocketInfo.SERVER_PORT[0], macAddress, -1, isAlive, isOtog, packetCtoSListener);
	}

	/**
	 * The server-to-client overloads differ only in address and port and in the -1 or 15000 value
	 * passed. This one uses a fixed port of 8081.
	 */
	public void connectSocketStoC(String macAddress, boolean isAlive, boolean isOtog,
			NetworkProcessListener resultStoCListener) {
		this.resultStoCListener = resultStoCListener;
		if (httpSocketStoC != null) {
			httpSocketStoC.disconected();
		}

		httpSocketStoC = new OVAsyncHttpPacketProcess(mContext, DefineSocketInfo.SERVER_ADDRESS[0], 8081, macAddress,
				-1, isAlive, isOtog, packetStoCListener);
	}

	public void connectSocketStoC(int port, String macAddress, boolean isAlive, boolean isOtog,
			NetworkProcessListener resultStoCListener) {
		this.resultStoCListener = resultStoCListener;
		if (httpSocketStoC != null) {
			httpSocketStoC.disconected();
		}

		httpSocketStoC = new OVAsyncHttpPacketProcess(mContext, DefineSocketInfo.SERVER_ADDRESS[0], port, macAddress,
				15000, isAlive, isOtog, packetStoCListener);
	}

	public void connectSocketStoC(String address, String macAddress, boolean isAlive, boolean isOtog,
			NetworkProcessListener resultStoCListener) {
		this.resultStoCListener = resultStoCListener;
		if (httpSocketStoC != null) {
			httpSocketStoC.disconected();
		}

		httpSocketStoC = new OVAsyncHttpPacketProcess(mContext, address, 8081, macAddress, 15000, isAlive, isOtog,
				packetStoCListener);
	}

	public void connectSocketStoC(String address, int port, String macAddress, boolean isAlive, boolean isOtog,
			NetworkProcessListener resultStoCListener) {
		this.resultStoCListener = resultStoCListener;
		if (httpSocketStoC != null) {
			httpSocketStoC.disconected();
		}

		httpSocketStoC = new OVAsyncHttpPacketProcess(mContext, address, port, macAddress, 15000, isAlive, isOtog,
				packetStoCListener);
	}

	/**
	 * Also clears the receiver and the message-state counter, but only when a channel existed.
	 * asyncPacketMap and ariaKey are left as they are.
	 */
	public void disconnectSocketCtoS() {
		if (httpSocketCtoS != null) {
			httpSocketCtoS.disconected();
			httpSocketCtoS = null;

			requestMsgStateCount = 0;
			receiverId = null;
			isGroup = 1;
		}
	}

	public void disconnectSocketStoC() {
		if (httpSocketStoC != null) {
			httpSocketStoC.disconected();
			httpSocketStoC = null;
		}
	}

	/**
	 * @param packetNumber
	 *            : 패킷 넘버
	 * @param packetSeq
	 *            : 패킷 일련번호
	 * @param bodyData
	 *            : 내용
	 */
	public void setPollingDataCtoS(String packetNumber, int packetSeq, String macAddress, byte[] bodyData,
			long seqNumber) {
		// Polling data goes through as raw bytes, without the RSA and ARIA wrapping that
		// sendPacket applies.
		if (httpSocketCtoS != null) {
			httpSocketCtoS.setPollingData(packetNumber, packetSeq, macAddress, bodyData, seqNumber, "otog");
		}
	}

	/**
	 * @param packetNumber
	 *            : 패킷 넘버
	 * @param packetSeq
	 *            : 패킷 일련번호
	 * @param bodyData
	 *            : 내용
	 */
	public void setPollingDataStoC(String packetNumber, int packetSeq, String macAddress, byte[] bodyData,
			long seqNumber) {
		if (httpSocketStoC != null) {
			httpSocketStoC.setPollingData(packetNumber, packetSeq, macAddress, bodyData, seqNumber, "otog");
		}
	}

	public void getMessageStateFromServer(String msgId, String fromTime, String toTime, String mac) {
		if (receiverId != null) {
			// Of a run of calls missing msgId or a time bound, only the first one sends. Later
			// calls only raise the count until a reply or failure resets it.
			if (msgId == null || fromTime == null || toTime == null) {
				// 값이 넘어오지 않은 케이스!
				if (requestMsgStateCount != 0) {
					requestMsgStateCount++;
					return;
				} else {
					requestMsgStateCount++;
				}
			}

			// The modulo keeps the sequence number within int range. For example, 2000000005 ms
			// gives 2000000005 - 1999999998 = 7.
			int packetSeq = (int) (System.currentTimeMillis() % 999999999L);
			SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			String sessionId = spf.getString("SESSION_ID", "");
			String bodyData = TalkMakePacket.make1328(sessionId, receiverId, isGroup + "", msgId, fromTime, toTime);
			// The mac argument is passed through to the channel send as its macAddress value.
			sendPacket("1328", packetSeq, mac, bodyData);
		}
	}

	/**
	 * Returns the sequence number, or -1 when there is no channel or an exception is thrown. It
	 * still returns the number when RSA keys are missing and nothing was sent, or when
	 * isRequestSession held the send back.
	 */
	public int sendPacket(String packetNumber, String macAddress, String bodyData) {
		if (httpSocketCtoS == null) {
			return -1;
		} else {
			int packetSeq;
			try {
				Log.i("OV_GLOBAL_C_TO_S", "PACKET_Number >> " + packetNumber);
				packetSeq = (int) (System.currentTimeMillis() % 999999999L);
				Log.i("OV_GLOBAL_C_TO_S", "PACKET_Seq >> " + packetSeq);

				SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
				String strModulus = spf.getString("RSA_MODULUS", null);
				String strExponent = spf.getString("RSA_EXPONENT", null);

				if (strModulus != null && strExponent != null) {
					// Cuts a stored modulus such as "12345.0" to "12345" so BigInteger can parse
					// it. A string that starts with a dot is left unchanged, so BigInteger throws
					// and the catch returns -1.
					if (strModulus.indexOf(".") > 0) {
						strModulus = strModulus.substring(0, strModulus.indexOf("."));
					}

					PublicKey pubKey = RSA.generateRsaPublicKey(new BigInteger(strModulus), new BigInteger(strExponent));
					byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubKey);
					String encBase64Data = com.calvivia.android.otog.utils.Base64.encode(encdata);

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					// The wire text is the Base64 of the RSA-encrypted key followed directly by
					// the ARIA ciphertext, with no separator between them.
					String retSendData = encBase64Data + cipher.encryptString(bodyData);

					// The entry is stored before the send, so a failure callback or a session
					// refresh can find it, even when the send itself is held back.
					asyncPacketMap.put(packetSeq, new SendCheckErrorMap(packetNumber, bodyData));

					if (!isRequestSession) {
						httpSocketCtoS.sendPacket(packetNumber, packetSeq, macAddress, retSendData.getBytes("UTF-8"),
								"otog");
					}
				}
			} catch (Exception e) {
				packetSeq = -1;
			}

			return packetSeq;
		}
	}

	/**
	 * SESSION_RSA 키로 암호화하여 세션 요청 패킷을 전송한다.
	 */
	public void sendSessionPacket(String packetNumber, int packetSeq, String macAddress, String bodyData) {
		// Any exception is swallowed, and no sequence number is returned to the caller.
		if (httpSocketCtoS != null) {
			try {
				Log.i("OV_GLOBAL_C_TO_S", "PACKET_Number >> " + packetNumber);
				Log.i("OV_GLOBAL_C_TO_S", "PACKET_Seq >> " + packetSeq);

				SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
				String strModulus = spf.getString("SESSION_RSA_MODULUS", null);
				String strExponent = spf.getString("SESSION_RSA_EXPONENT", null);

				if (strModulus != null && strExponent != null) {
					if (strModulus.indexOf(".") > 0) {
						strModulus = strModulus.substring(0, strModulus.indexOf("."));
					}

					PublicKey pubKey = RSA.generateRsaPublicKey(new BigInteger(strModulus), new BigInteger(strExponent));
					byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubKey);
					String encBase64Data = com.calvivia.android.otog.utils.Base64.encode(encdata);

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String retSendData = encBase64Data + cipher.encryptString(bodyData);

					// sendSessionLogIn always uses sequence 0, so repeated logins share one map
					// entry. A successful 1020 reply removes that entry before
					// processChangeSession runs, so the login itself is not resent along with the
					// pending requests.
					asyncPacketMap.put(packetSeq, new SendCheckErrorMap(packetNumber, bodyData));

					// 세션 재요청 중에도 세션 패킷은 전송해야 한다.
					httpSocketCtoS.sendPacket(packetNumber, packetSeq, macAddress, retSendData.getBytes("UTF-8"),
							"otog");
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Works like the int-returning sendPacket, but the caller chooses the sequence number and
	 * exceptions are swallowed silently.
	 */
	public void sendPacket(String packetNumber, int packetSeq, String macAddress, String bodyData) {
		if (httpSocketCtoS != null) {
			try {
				Log.i("OV_GLOBAL_C_TO_S", "PACKET_Number >> " + packetNumber);
				Log.i("OV_GLOBAL_C_TO_S", "PACKET_Seq >> " + packetSeq);

				SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
				String strModulus = spf.getString("RSA_MODULUS", null);
				String strExponent = spf.getString("RSA_EXPONENT", null);

				if (strModulus != null && strExponent != null) {
					if (strModulus.indexOf(".") > 0) {
						strModulus = strModulus.substring(0, strModulus.indexOf("."));
					}

					PublicKey pubKey = RSA.generateRsaPublicKey(new BigInteger(strModulus), new BigInteger(strExponent));
					byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubKey);
					String encBase64Data = com.calvivia.android.otog.utils.Base64.encode(encdata);

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String retSendData = encBase64Data + cipher.encryptString(bodyData);

					asyncPacketMap.put(packetSeq, new SendCheckErrorMap(packetNumber, bodyData));

					if (!isRequestSession) {
						httpSocketCtoS.sendPacket(packetNumber, packetSeq, macAddress, retSendData.getBytes("UTF-8"),
								"otog");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Forwards client-to-server events. A failed send also drops its pending entry, so it is not
	 * resent later, and a failed 1327 or 1328 resets the message-state counter.
	 */
	private OVPacketListener packetCtoSListener = new OVPacketListener() {

		@Override
		public void onSocketException() {
			if (resultCtoSListener != null) {
				resultCtoSListener.onSocketException();
			}
		}

		@Override
		public void onSendFail(String packetNum, int packetSeq) {
			if (resultCtoSListener != null) {
				resultCtoSListener.onSendFail(packetNum, packetSeq);
			}

			if ("1327".equals(packetNum) || "1328".equals(packetNum)) {
				requestMsgStateCount = 0;
			}

			asyncPacketMap.remove(packetSeq);
		}

		@Override
		public void onDataRead(String packetNum, int packetSeq, String packetBody) {
			processNetworkResultDataCtoS(packetNum, packetSeq, packetBody);
		}

		@Override
		public void onConnectFinish() {
			if (resultCtoSListener != null) {
				resultCtoSListener.onConnectFinish();
			}
		}
	};

	/**
	 * Forwards server-to-client events only; asyncPacketMap is not touched here.
	 */
	private OVPacketListener packetStoCListener = new OVPacketListener() {

		@Override
		public void onSocketException() {
			if (resultStoCListener != null) {
				resultStoCListener.onSocketException();
			}
		}

		@Override
		public void onSendFail(String packetNum, int packetSeq) {
			if (resultStoCListener != null) {
				resultStoCListener.onSendFail(packetNum, packetSeq);
			}
		}

		@Override
		public void onDataRead(String packetNum, int packetSeq, String packetBody) {
			processNetworkResultDataStoC(packetNum, packetSeq, packetBody);
		}

		@Override
		public void onConnectFinish() {
			if (resultStoCListener != null) {
				resultStoCListener.onConnectFinish();
			}
		}
	};

	private void processNetworkResultDataCtoS(String Packet_Number, int Packet_Seq, String Packet_Data) {

		// Decrypts with the current ariaKey. If decryption throws, the text is parsed as it
		// arrived.
		if (Packet_Data != null) {
			try {
				ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
				Packet_Data = cipher.decryptString(Packet_Data.trim());
			} catch (Exception e) {
			}
		}

		TalkNewParseBase baseParse = new TalkNewParseBase();
		baseParse.parse(Packet_Data);
		int retCode = (int) baseParse.retCode;

		// Replies with a return code of 0 or below count as errors, except 1328, which counts as
		// an error only at -2 or below. So a 1328 reply with -1 takes the success branch, while a
		// 1327 reply with 0 takes the error branch.
		if (retCode <= 0 && (!"1328".equals(Packet_Number) || retCode <= -2)) {
			Log.e("OV_GLOBAL_C_TO_S", "PACKET_Number << " + Packet_Number);
			Log.e("OV_GLOBAL_C_TO_S", "PACKET_Seq << " + Packet_Seq);
			Log.e("OV_GLOBAL_C_TO_S", "RET_CODE << " + retCode);

			// A failed login is handed to the listener rather than starting another login.
			if ("1020".equals(Packet_Number)) {
				// 패킷에러 리턴
				if (resultCtoSListener != null) {
					resultCtoSListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
				}
			} else {
				// -504, -413 수신 시 세션을 다시 요청한 후 대기중인 메시지를 재전송
				switch (retCode) {
				// No listener callback happens here. The request stays in asyncPacketMap and is
				// resent once the new session arrives.
				case -504:
				case -413:
					// 세션을 다시 받아야 한다.
					isRequestSession = true;
					sendSessionLogIn(true);
					break;
				default:
					if (resultCtoSListener != null) {
						resultCtoSListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
					}
					break;
				}
			}
		} else {
			Log.d("OV_GLOBAL_C_TO_S", "PACKET_Number << " + Packet_Number);
			Log.d("OV_GLOBAL_C_TO_S", "PACKET_Seq << " + Packet_Seq);
			// A successful 1020 reply is acted on only during a re-login; otherwise it is just
			// removed from the map and not forwarded.
			if ("1020".equals(Packet_Number)) {
				asyncPacketMap.remove(Packet_Seq);
				if (isRequestSession) {
					// 세션 처리를 해줘야 한다.
					TalkNewParse1020 sessionParse = new TalkNewParse1020(mContext);
					sessionParse.parse(Packet_Data);

					if (!TextUtils.isEmpty(sessionParse.sessionId)) {
						SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
						// The new RSA keys saved here are the ones processChangeSession reads next
						// to re-encrypt the pending requests.
						spf.edit().putString("SESSION_ID", sessionParse.sessionId).commit();
						spf.edit().putString("RSA_MODULUS", sessionParse.modulus).commit();
						spf.edit().putString("RSA_EXPONENT", sessionParse.exponent).commit();

						if (sessionParse.emoticonVersion != null) {
							spf.edit().putString("EMOTICON_VERSION", sessionParse.emoticonVersion).commit();
						}

						// Emoticon data is saved only when the list has exactly 6 entries.
						if (sessionParse.emoticonList.size() == 6) {
							talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true, sessionParse.emoticonList);
						}

						// Cleared before processChangeSession, because that method and
						// send1005Packet skip the wire send while the flag is true.
						isRequestSession = false;
						processChangeSession(sessionParse.sessionId);
						if (isSessionForStoC) {
							isSessionForStoC = false;
							send1005Packet();
						}
					} else {
						// 에러가 발생되었습니다.
						if (resultCtoSListener != null) {
							resultCtoSListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
						}
					}
				}
			} else {
				// Worked case: three incomplete state requests leave the count at 3, and a
				// positive 1327 reply resets it to 0 and calls onRequestMsgState. With a count of
				// 1 the counter is only reset.
				if ("1327".equals(Packet_Number)) {
					if (retCode > 0) {
						if (requestMsgStateCount > 1) {
							// 1회 이상 늘어났을 경우 다시 요청!
							requestMsgStateCount = 0;
							if (resultCtoSListener != null) {
								resultCtoSListener.onRequestMsgState();
							}
						} else if (requestMsgStateCount == 1) {
							requestMsgStateCount = 0;
						}
					}
				}

				asyncPacketMap.remove(Packet_Seq);

				if (resultCtoSListener != null) {
					resultCtoSListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
				}
			}
		}
	}

	/**
	 * Sends the stored session id, both as the macAddress value and inside the 1005 body, on the
	 * server-to-client channel. The packet is not stored in asyncPacketMap, so a re-login does not
	 * resend it; the session handlers call this method directly instead.
	 */
	public int send1005Packet() {
		if (httpSocketStoC == null) {
			return -1;
		} else {
			int packetSeq;
			try {
				SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
				String macAddress = spf.getString("SESSION_ID", "");
				packetSeq = (int) (System.currentTimeMillis() % 999999999L);
				String strModulus = spf.getString("RSA_MODULUS", null);
				String strExponent = spf.getString("RSA_EXPONENT", null);

				if (strModulus != null && strExponent != null) {
					if (strModulus.indexOf(".") > 0) {
						strModulus = strModulus.substring(0, strModulus.indexOf("."));
					}

					PublicKey pubKey = RSA.generateRsaPublicKey(new BigInteger(strModulus), new BigInteger(strExponent));
					byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubKey);
					String encBase64Data = com.calvivia.android.otog.utils.Base64.encode(encdata);

					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					String retSendData = encBase64Data + cipher.encryptString(TalkMakePacket.make1005(macAddress));

					if (!isRequestSession) {
						httpSocketStoC.sendPacket("1005", packetSeq, macAddress, retSendData.getBytes("UTF-8"),
								"otog");
					}
				}
			} catch (Exception e) {
				packetSeq = -1;
			}

			return packetSeq;
		}
	}

	/**
	 * Used here only to save emoticon download information from a 1020 reply.
	 */
	protected TalkSQLiteExecute talkSql = null;

	private void processNetworkResultDataStoC(String Packet_Number, int Packet_Seq, String Packet_Data) {

		if (Packet_Data != null) {
			try {
				// Replies to 1005 and 1020 are decrypted with the session ariaKey. All other
				// server-to-client packets use the fixed DefineClientInfo.ARIA_KEY.
				if (!Packet_Number.equals("1005") && !Packet_Number.equals("1020")) {
					ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
					Packet_Data = cipher.decryptString(Packet_Data.trim());
				} else {
					ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
					Packet_Data = cipher.decryptString(Packet_Data.trim());
				}
			} catch (Exception e) {
			}
		}

		// These three packet numbers are forwarded without checking a return code.
		if (Packet_Number.equals("1320") || Packet_Number.equals("1322") || Packet_Number.equals("1323")) {
			Log.v("OV_GLOBAL_S_TO_C", "PACKET_Number << " + Packet_Number);
			Log.v("OV_GLOBAL_S_TO_C", "PACKET_Seq << " + Packet_Seq);

			if (resultStoCListener != null) {
				resultStoCListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
			}
		} else {
			TalkNewParseBase baseParse = new TalkNewParseBase();
			baseParse.parse(Packet_Data);
			int retCode = (int) baseParse.retCode;

			// The flags are set only when a client-to-server channel exists, because the login
			// reply and the later 1005 send depend on it.
			if (retCode == -413 || retCode == -504) {
				if (httpSocketCtoS != null) {
					isRequestSession = true;
					isSessionForStoC = true;
				}
				sendSessionLogIn(false);
			} else {
				// Return codes of 0 or below, other than the session codes, are forwarded as they
				// are.
				if (retCode > 0) {
					Log.v("OV_GLOBAL_S_TO_C", "PACKET_Number << " + Packet_Number);
					Log.v("OV_GLOBAL_S_TO_C", "PACKET_Seq << " + Packet_Seq);

					// A 1020 arriving on this channel saves the session and sends 1005 directly.
					// It does not touch isRequestSession or the pending client-to-server requests.
					if ("1020".equals(Packet_Number)) {
						TalkNewParse1020 sessionParse = new TalkNewParse1020(mContext);

						sessionParse.parse(Packet_Data);

						if (!TextUtils.isEmpty(sessionParse.sessionId)) {
							SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
							spf.edit().putString("SESSION_ID", sessionParse.sessionId).commit();
							spf.edit().putString("RSA_MODULUS", sessionParse.modulus).commit();
							spf.edit().putString("RSA_EXPONENT", sessionParse.exponent).commit();

							if (sessionParse.emoticonVersion != null) {
								spf.edit().putString("EMOTICON_VERSION", sessionParse.emoticonVersion).commit();
							}

							if (sessionParse.emoticonList.size() == 6) {
								// 이모티콘 정보가 있다면 디비 처리 한다.
								talkSql.getExecuteEmoticon().commintEmoticonDownLoadInfo(true,
										sessionParse.emoticonList);
							}

							send1005Packet();
						} else {
							// 에러가 발생되었습니다.
							if (resultStoCListener != null) {
								resultStoCListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
							}
						}
					} else {
						if (resultStoCListener != null) {
							resultStoCListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
						}
					}
				} else {
					if (resultStoCListener != null) {
						resultStoCListener.onDataRead(Packet_Number, Packet_Seq, Packet_Data);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds each pending request with session_id replaced, re-encrypts it under the current
	 * keys, and stores it back under the same key. An exception on any entry ends the loop,
	 * leaving the remaining entries unsent.
	 */
	private void processChangeSession(String session) {
		try {
			Iterator<Integer> iter = asyncPacketMap.keySet().iterator();
			while (iter.hasNext()) {
				Integer key = iter.next();
				if (asyncPacketMap.containsKey(key)) {
					SendCheckErrorMap map = asyncPacketMap.get(key);
					JSONParser jParser = new JSONParser();
					// Pending bodies must parse as JSON objects for the session id to be replaced.
					JSONObject jobj = (JSONObject) jParser.parse(map.bodyData.trim());

					jobj.put("session_id", session);
					SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
					String strModulus = spf.getString("RSA_MODULUS", null);
					String strExponent = spf.getString("RSA_EXPONENT", null);

					if (strModulus != null && strExponent != null) {
						if (strModulus.indexOf(".") > 0) {
							strModulus = strModulus.substring(0, strModulus.indexOf("."));
						}

						PublicKey pubKey = RSA.generateRsaPublicKey(new BigInteger(strModulus),
								new BigInteger(strExponent));
						byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubKey);
						String encBase64Data = com.calvivia.android.otog.utils.Base64.encode(encdata);

						ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
						String retSendData = encBase64Data + cipher.encryptString(jobj.toJSONString());

						asyncPacketMap.put(key, new SendCheckErrorMap(map.packetNum, jobj.toJSONString()));

						if (!isRequestSession) {
							// The new session id is passed as the macAddress argument when the
							// request is resent.
							httpSocketCtoS.sendPacket(map.packetNum, key, session, retSendData.getBytes("UTF-8"),
									"otog");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}

	/**
	 * Collects profile, device and preference values into a 1020 login body and sends it through
	 * sendSessionPacket, which ignores isRequestSession.
	 */
	private void sendSessionLogIn(boolean isCtoS) {
		try {
			CountryUtil cUtil = new CountryUtil(mContext);
			SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
			SharedPreferences spfGlobal = mContext.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);

			String userId = spf.getString("MY_PROFILE_MY_ID", null);
			String mac = DeviceInfoUtil.getDeviceId(mContext);
			String pushCode = spf.getString("PUSH_TOKEN", null);
			String line1Number = DeviceInfoUtil.getPhoneNumber(mContext);
			String model = DeviceInfoUtil.getDeviceModel();
			String version = DeviceInfoUtil.getOSVersioin();
			String mnoCode = DeviceInfoUtil.getSubMno(mContext);
			String appVersion = DeviceInfoUtil.getAppVersion(mContext);
			String sctrCode = "";
			// Each country lookup falls back to an empty string when the table has no entry.
			CountryItem cItem = cUtil.countryISOTable.get(DeviceInfoUtil.getSubCtr(mContext));

			if (cItem == null) {
				sctrCode = "";
			} else {
				sctrCode = cItem.strUniqueId;
			}

			String locCtrCode = "";
			// Tries getRealCurCtr first and falls back to getLocCtr.
			cItem = cUtil.countryISOTable.get(DeviceInfoUtil.getRealCurCtr(mContext));

			if (cItem == null) {
				cItem = cUtil.countryISOTable.get(DeviceInfoUtil.getLocCtr(mContext));
				if (cItem == null) {
					locCtrCode = "";
				} else {
					locCtrCode = cItem.strUniqueId;
				}
			} else {
				if (cItem == null) {
					locCtrCode = "";
				} else {
					locCtrCode = cItem.strUniqueId;
				}
			}

			String syncPhone = StringUtil.zeroLeftTrim(line1Number);
			String strLanguage = DeviceInfoUtil.getLanguage(mContext);
			// When the preferences are missing, these default to "0", "1" and "USD".
			String emoVer = spf.getString("EMOTICON_VERSION", "0");
			String ise = spf.getString("I_S_E", "1");
			String campaignCd = "MKT0001";
			String currencyCd = spfGlobal.getString("CURRENT_EXCHANGE_ID", "USD");
			String bodyData = TalkMakePacket.make1020(userId, mac, pushCode, syncPhone, model, version, mnoCode,
					appVersion, sctrCode, locCtrCode, strLanguage, emoVer, ise, campaignCd, currencyCd,
					DeviceInfoUtil.getRooting(mContext));
			// Uses sequence 0 and the user id as the macAddress argument.
			sendSessionPacket("1020", 0, userId, bodyData);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}
}
