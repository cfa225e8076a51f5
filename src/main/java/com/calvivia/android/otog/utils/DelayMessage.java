/*
 * Fetches pending chat messages from the server on a background thread, stores them, and reports
 * them to a listener. processDelayStart starts one worker under writeLock; calls made while it
 * runs only add to readyQueue, and the worker's finally block starts one more run if any were
 * added. The worker pages through 1331 requests, and each page goes to
 * nothingGroupAndFriendGetting. That method commits the messages, fetches group (1350) and friend
 * (1230) details, then acknowledges the page with 1313. Each request goes through
 * sendRSAEncryptData, which wraps a fresh ARIA key in the stored RSA public key.
 */
package com.calvivia.android.otog.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.MsgInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.info.talk.ExistsCheckMap;
import com.calvivia.android.otog.utils.aria.ARIACipher;
import com.calvivia.android.otog.utils.noti.NotiUtil;
import com.calvivia.android.otog.utils.rsa.RSA;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.HttpUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1330;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1350;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVPacketResult;
import com.calvivia.android.util.socket.util.HttpInfo;
import com.calvivia.android.util.socket.util.HttpInfoUtil;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DelayMessage {
	private OnDelayMessageListener onDelayMessageListener = null;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the dialogs
	 * posted from the worker run on that thread; construct this class on a thread with a Looper.
	 */
	private Handler handler = new Handler();

	private long syncStartTime = 0;

	/**
	 * Read and written only under writeLock in processDelayStart and processDelayEnd, so at most
	 * one worker thread is started per cleared flag.
	 */
	private boolean isRun = false;

	/**
	 * Only its size matters: each call during a run adds a 0, and a non-empty queue after the run
	 * triggers exactly one restart, which clears it.
	 */
	private List<Integer> readyQueue = new ArrayList<Integer>();

	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private Lock writeLock = readWriteLock.writeLock();

	private SharedPreferences spf = null;
	private String myAuthId = null;
	private RelationMap relationMap = null;

	/**
	 * Sorts ascending by message time; equal times return 0, and because Collections.sort is
	 * stable, such messages keep their server order.
	 */
	private static final Comparator<MsgInfo> myComparator = new Comparator<MsgInfo>() {

		public int compare(MsgInfo msg1, MsgInfo msg2) {
			return msg1.getMsgTime() < msg2.getMsgTime() ? -1
					: msg1.getMsgTime() > msg2.getMsgTime() ? 1 : 0;
		}
	};

	public DelayMessage(Context ctx, TalkSQLiteExecute talkSql,
			GlobalSQLiteExecute globalSql, RelationMap relationMap) {
		// The "TALK" preferences hold the registration flag, session id, RSA modulus and exponent,
		// and DB encryption key read later.
		spf = ctx.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		this.relationMap = relationMap;

		this.ctx = ctx;
		this.talkSql = talkSql;
		this.globalSql = globalSql;
	}

	public void setOnDelayMessageListener(
			OnDelayMessageListener onDelayMessageListener) {
		this.onDelayMessageListener = onDelayMessageListener;
	}

	/**
	 * A second call while a run is active does not start a second thread; it records a pending
	 * restart instead.
	 */
	public void processDelayStart() {
		writeLock.lock();
		try {
			if (isRun == true) {
				readyQueue.add(0);
				return;
			}

			syncStartTime = System.currentTimeMillis();
			readyQueue.clear();

			isRun = true;

			Thread t = new Thread(thread);
			// Runs the worker two steps below normal priority, so it yields to UI work.
			t.setPriority(Thread.NORM_PRIORITY - 2);
			t.start();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Called from the worker's finally block; after this a new processDelayStart can spawn a fresh
	 * thread.
	 */
	private void processDelayEnd() {
		writeLock.lock();
		try {
			isRun = false;
		} finally {
			writeLock.unlock();
		}
	}

	private Context ctx;
	private TalkSQLiteExecute talkSql;
	private GlobalSQLiteExecute globalSql;
	private int delayMsgCount;

	private Runnable thread = new Runnable() {

		public void run() {
			// Reset per run; nothingGroupAndFriendGetting adds each page's message count to it.
			delayMsgCount = 0;

			boolean isRegist = spf.getBoolean("IS_REGIST", false);
			// Null for the first request; each later request carries the acceptTime returned by
			// the previous page.
			String acceptTime = null;
			String sessionId = spf.getString("SESSION_ID", "");
			String adVer = spf.getString("AD_VERSION", "0");
			String quVer = spf.getString("QU_VERSION", "0");
			myAuthId = spf.getString("MY_PROFILE_MY_ID", "");

			String lan = DeviceInfoUtil.getLanguage(ctx);
			String ver = DeviceInfoUtil.getAppVersion(ctx);
			OVPacketResult data = null;
			try {
				// Returning here still runs the finally block, which reports a count of 0 and
				// clears isRun.
				if (isRegist == false || TextUtils.isEmpty(sessionId)) {
					return;
				}

				String sendData = null;

				sendData = TalkMakePacket.make1331(sessionId, acceptTime,
						adVer, lan, ver, quVer);
				// Only the first request sends the ad and question versions; follow-up requests
				// pass null for both.
				data = RSAUtil.sendRSAEncryptData(spf, sendData, sessionId,
						"http://api1.messaging.example:8080/message", "1331",
						"1331", "POST");

				TalkNewParse1330 parse = null;
				while (data != null) {
					// The codes -502/-503, -504 and -999 each end the run after their listener or
					// session call; the finally block still runs.
					if (data.retCode == -502 || data.retCode == -503) {
						if (onDelayMessageListener != null) {
							onDelayMessageListener.onUserKill();
						}
						return;
					}

					// Server Sessionid is not synch
					if (data.retCode == -504) {
						SessionUtil.makeSessionUnSynch(ctx, talkSql);
						return;
					}

					// Update enviroment;
					else if (data.retCode == -999) {
						if (onDelayMessageListener != null) {
							onDelayMessageListener.onUpdateMarket();
						}
						return;
					}

					// A missing body or a failed parse ends paging without an error.
					if (data.bodyData != null) {
						parse = new TalkNewParse1330(ctx);
						if (parse.parse(data.bodyData)) {
							nothingGroupAndFriendGetting(parse,
									parse.isLast, thread);
						} else {
							return;
						}
					} else {
						return;
					}

					// isLast "1" or "3" stops paging. Any other value requests the next page, for
					// example acceptTime 100 sends the next 1331 with acceptTime "100".
					if (parse.isLast.equals("1")
							|| parse.isLast.equals("3")) {
						break;
					} else {
						acceptTime = String.valueOf(parse.acceptTime);
					}

					sendData = TalkMakePacket.make1331(sessionId,
							acceptTime, null, lan, ver, null);
					data = RSAUtil.sendRSAEncryptData(spf, sendData,
							sessionId,
							"http://api1.messaging.example:8080/message",
							"1331", "1331", "POST");
				}
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			} finally {
				{ // for view message update
					// The listener receives the total for all pages of this run; the badge is
					// reset only when at least one message arrived.
					if (onDelayMessageListener != null) {
						onDelayMessageListener.onUpdateMessage(delayMsgCount);
					}
					if (delayMsgCount > 0) {
						NotiUtil.resetBadgeCount(ctx, talkSql, globalSql);
					}
				}
				delayMsgCount = 0;

				processDelayEnd();
				// Checked after isRun is cleared, so a request that arrived during the run starts
				// a new run rather than being dropped.
				if (readyQueue.size() > 0) {
					processDelayStart();
				}
			}
		}
	};

	/**
	 * Grows with every received message across all runs; nothing in this class clears it.
	 */
	public ArrayList<MsgInfo> resultList = new ArrayList<MsgInfo>();

	/**
	 * Handles one 1331 page in order: commit messages, resolve groups, resolve friends, notify,
	 * then acknowledge with 1313.
	 */
	private void nothingGroupAndFriendGetting(TalkNewParse1330 parse,
			String isLast, Runnable thread) {

		SharedPreferences spf = ctx.getSharedPreferences("TALK",
				Context.MODE_PRIVATE);

		ArrayList<MsgInfo> sortList = null;
		// sortList is sorted so messages are committed oldest first, while resultList keeps the
		// server's order.
		if (parse.msgList != null && parse.msgList.size() > 0) {
			sortList = new ArrayList<MsgInfo>();
			for (int i = 0; i < parse.msgList.size(); i++) {
				sortList.add(parse.msgList.get(i));
				resultList.add(parse.msgList.get(i));
			}

			if (sortList.size() > 1) {
				Collections.sort(sortList, myComparator);
			}
		}

		String enKey = spf.getString("DBEN_KEY", "");
		// With no DBEN_KEY nothing is committed, no group or friend is fetched, the count is
		// unchanged and the page is not acknowledged.
		if (!TextUtils.isEmpty(enKey)) {
			try {
				ARIACipher cipher = new ARIACipher(enKey);
				// Passed to every receiveMessageCommit call; its existsGroup and existsFriend
				// values then decide which groups and friends are fetched below.
				ExistsCheckMap existsCheckMap = new ExistsCheckMap();
				int i;

				if (sortList != null) {
					for (i = 0; i < sortList.size(); i++) {
						talkSql.getExecuteChatRoom().receiveMessageCommit(ctx,
								true, sortList.get(i), "", "", cipher,
								existsCheckMap);

						// Sleeps 5 ms between commits while holding the worker Runnable's monitor.
						synchronized (thread) {
							Thread.sleep(5);
						}
					}
				}

				ArrayList<String> groupList = new ArrayList<String>(
						existsCheckMap.existsGroup.values());
				String group = null;
				OVPacketResult result = null;

				String sendData = null;
				String sessionId = spf.getString("SESSION_ID", "");
				// Each group gets a 1350 request. A positive retCode commits the group relation,
				// which fills notExistFriendMap with members then fetched one by one via 1230.
				for (i = 0; i < groupList.size(); i++) {
					group = groupList.get(i);
					sendData = TalkMakePacket.make1350(sessionId, group);
					result = sendRSAEncryptData(spf, sendData, sessionId,
							"http://api1.messaging.example:8080/message",
							"1350", "1350", "POST");
					if (result != null && result.bodyData != null) {
						TalkNewParse1350 parse1350 = new TalkNewParse1350(
								myAuthId);
						parse1350.parse(result.bodyData);
						if (parse1350.retCode > 0) {
							Map<String, String> notExistFriendMap = new HashMap<String, String>();
							talkSql.getExecuteGRelation().commitGRelationInfo(
									ctx, parse1350.gRelationInfo, true,
									notExistFriendMap, true);

							List<String> notExistFriend = new ArrayList<String>(
									notExistFriendMap.values());
							for (int j = 0; notExistFriend != null
									&& j < notExistFriend.size(); j++) {
								sendData = TalkMakePacket.make1230(sessionId,
										notExistFriend.get(j));
								result = sendRSAEncryptData(spf, sendData,
										sessionId,
										"http://api1.messaging.example:8080/message",
										"1230", "1230", "POST");

								if (result != null && result.bodyData != null) {
									TalkNewParse1210_1225_1230 parse1230 = new TalkNewParse1210_1225_1230();
									parse1230.parse(result.bodyData);

									if (parse1230.retCode > 0) {
										if (parse1230.fRelationInfo != null) {
											talkSql.getExecuteFRelation()
													.commitFRelationInfo(ctx,
															parse1230.fRelationInfo,
															true, true);
										}
									} else if (parse1230.retCode == -507) {
										// For retCode -507 the member id is passed to updateDelete
										// with 2 and 1.
										talkSql.updateDelete(
												ctx,
												true,
												notExistFriend.get(j),
												2,
												1);
									} else {
										// Any other code shows a network-check dialog on the
										// handler's thread with the code appended, for example
										// retCode -1 gives the message followed by "(-1)".
										final long ret = parse1230.retCode;

										handler.post(new Runnable() {

											public void run() {
												LayoutUtil
														.showDefaultDialog(
																ctx,
																ctx.getString(R.string.cm_cmt_check_network)
																		+ "("
																		+ ret
																		+ ")",
																ctx.getString(R.string.cm_ok_btn),
																null, true,
																null, null);
											}
										});
									}
								}
							}

							// Runs after all of the group's missing members have been requested.
							talkSql.getExecuteGRelation().updateRelationMap(
									parse1350.gRelationInfo.getGroupId());
						} else {
							final long ret = parse1350.retCode;

							handler.post(new Runnable() {

								public void run() {
									LayoutUtil.showDefaultDialog(
											ctx,
											ctx.getString(R.string.cm_cmt_check_network)
													+ "(" + ret + ")",
											ctx.getString(R.string.cm_ok_btn),
											null, true, null, null);
								}
							});
						}
					}
				}

				// Each friend from the map gets a 1230 request, handled the same way as group
				// members above.
				ArrayList<String> friendList = new ArrayList<String>(
						existsCheckMap.existsFriend.values());
				String friend = null;
				for (i = 0; i < friendList.size(); i++) {
					friend = friendList.get(i);

					sendData = TalkMakePacket.make1230(sessionId, friend);

					result = sendRSAEncryptData(spf, sendData, sessionId,
							"http://api1.messaging.example:8080/message",
							"1230", "1230", "POST");

					if (result != null) {
						if (result.bodyData != null) {
							TalkNewParse1210_1225_1230 parse1230 = new TalkNewParse1210_1225_1230();
							parse1230.parse(result.bodyData);

							if (parse1230.retCode > 0) {
								if (parse1230.fRelationInfo != null) {
									talkSql.getExecuteFRelation()
											.commitFRelationInfo(ctx,
													parse1230.fRelationInfo,
													true, true);
								}
							} else if (parse1230.retCode == -507) {
								talkSql.updateDelete(ctx, true, friend, 2, 1);
							} else {
								final long ret = parse1230.retCode;

								handler.post(new Runnable() {

									public void run() {
										LayoutUtil
												.showDefaultDialog(
														ctx,
														ctx.getString(R.string.cm_cmt_check_network)
																+ "(" + ret
																+ ")",
														ctx.getString(R.string.cm_ok_btn),
														null, true, null, null);
									}
								});
							}
						}
					}
				}

				// Adds this page's message count to the total reported in the worker's finally
				// block.
				delayMsgCount += parse.msgList.size();

				if (onDelayMessageListener != null) {
					onDelayMessageListener.onUpdateMessage(parse.msgList);
				}

				// The page's message ids, its acceptTime and the isLast value go into the 1313
				// acknowledgement.
				ArrayList<String> msgIdList = new ArrayList<String>();
				for (i = 0; i < parse.msgList.size(); i++) {
					msgIdList.add(parse.msgList.get(i).getMsgId());
				}

				sendData = TalkMakePacket.make1313(sessionId, msgIdList,
						String.valueOf(parse.acceptTime), isLast);
				// 1313 만들어서 서버전송
				result = sendRSAEncryptData(spf, sendData, sessionId,
						"http://api1.messaging.example:8080/message", "1313",
						"1313", "POST");
				if (result != null && result.bodyData != null) {
					TalkNewParseBase baseParse = new TalkNewParseBase();
					baseParse.parse(result.bodyData);
				}
			} catch (Exception e) {
				Log.e("OV_GLOBAL", e.toString(), e);
			}
		}
	}

	/**
	 * Every callback is invoked directly on the worker thread, not through the handler, so
	 * implementations must switch threads before touching views.
	 */
	public interface OnDelayMessageListener {
		public void onUpdateMarket();

		public void onUpdateMessage(int messageCount);

		public void onUpdateMessage(List<MsgInfo> msgInfoList);

		public void onUserKill();
	}

	/**
	 * Returns null when the RSA modulus or exponent is missing or any step throws. Otherwise it
	 * returns the HTTP result with its body decrypted by the same ARIA key.
	 */
	public OVPacketResult sendRSAEncryptData(
			SharedPreferences sharedPreferences, String sendData,
			String sessionId, String reqURL, String packetNum, String packetSeq, String httpType) {
		OVPacketResult obj = null;

		try {
			String modulus = sharedPreferences.getString("RSA_MODULUS", null);
			String exponent = sharedPreferences.getString("RSA_EXPONENT", null);
			if (modulus == null || exponent == null) {
				return null;
			}

			// Drops a fractional part so BigInteger can parse the value, for example "12345.0"
			// becomes "12345"; a dot at index 0 is left alone.
			if (modulus.indexOf(".") > 0) {
				modulus = modulus.substring(0, modulus.indexOf("."));
			}

			UUID uuid = UUID.randomUUID();
			// A UUID string has 36 characters, so removing its 4 hyphens leaves 32 hex characters,
			// of which the first 24 form the key.
			String ariaKey = uuid.toString().replace("-", "").substring(0, 24);

			PublicKey pubkey = RSA.generateRsaPublicKey(
					new BigInteger(modulus), new BigInteger(exponent));
			byte[] encdata = RSA.Encrypt(ariaKey.getBytes(), pubkey);
			// the payload carries the session id, so only the packet number is logged
			Log.d("OV_GLOBAL", packetNum + " send");
			// The request body is the Base64 RSA-encrypted key followed directly by the
			// ARIA-encrypted payload.
			String encBase64Data = Base64.encode(encdata);
			ARIACipher cipher = new ARIACipher(ariaKey.getBytes());
			obj = HttpUtil.sendHttp(reqURL, packetNum, packetSeq,
					encBase64Data + cipher.encryptString(sendData), httpType,
					sessionId);
			// The key is kept on the result object.
			obj.ariaKey = ariaKey;
			if (obj != null && obj.bodyData != null) {
				obj.bodyData = cipher.decryptString(obj.bodyData.trim());
				Log.i("OV_GLOBAL", packetNum + " receive");
			}
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			obj = null;
		}

		return obj;
	}

	/**
	 * Recursively fills the buffer until length bytes are read. Example: length 10 with a first
	 * read of 4 recurses with offset+4 and length 6. Returns -1 on end of stream or null input,
	 * otherwise the maxReadSize passed in.
	 */
	public int readFromServer(InputStream input, byte[] readData, int offset,
			int length, int maxReadSize) throws Exception {
		int readSize = 0;
		if (input != null) {
			readSize = input.read(readData, offset, length);
			if (readSize == -1) {
				maxReadSize = -1;
			} else {
				if (readSize < length) {
					maxReadSize = readFromServer(input, readData, offset
							+ readSize, length - readSize, maxReadSize);
				}
			}
		} else {
			maxReadSize = -1;
		}

		return maxReadSize;
	}

	/**
	 * Builds a raw HTTP/1.1 POST to /message with Content-Length from the byte array, packet
	 * headers, ss-id only when sessionId is non-null, and app-type. The body goes through a String
	 * in the platform default charset and back.
	 */
	public byte[] getHttpSendData(String packetNum, int packetSeq,
			String sessionId, byte[] bodyData) {
		HttpInfo info = new HttpInfo();

		info.setHttpVersion("HTTP/1.1");

		info.putHeaderData("Content-Length", bodyData.length + "");
		info.putHeaderData("packet-num", packetNum);
		info.putHeaderData("packet-seq", packetSeq + "");
		if (sessionId != null) {
			info.putHeaderData("ss-id", sessionId);
		}
		info.putHeaderData("app-type", "otog");
		info.setBody(new String(bodyData));

		String strSendData = HttpInfoUtil.makeHttpURL("POST", "/message", info);
		byte[] sendData = strSendData.getBytes();

		return sendData;
	}

}
