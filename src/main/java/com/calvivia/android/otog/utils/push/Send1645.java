/*
 * Asks the server about a pending free call from one sender and then either opens the call screen
 * or records the call in the call log. run first makes sure a session is open, then sends an
 * RSA-encrypted 1645 request. A reply with retCode 1 launches FreeCalling for the sender. Any
 * other code writes a call-log entry, taking the caller's name from the relation map or, if the
 * sender is not there, from a 1230 request. Each entry written is followed by a history-update
 * broadcast, and every exception is logged and dropped.
 */
package com.calvivia.android.otog.utils.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvivia.android.otog.activity.freecall.FreeCalling;
import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.SessionUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParseBase;
import com.calvivia.android.util.socket.packet.OVPacketResult;

public class Send1645 implements Runnable {
	private String serverIp;
	private String sessionId;
	private String msgId;
	private String senderId;
	private Context context;
	private RelationMap relationMap;
	private TalkSQLiteExecute talkSql;
	private GlobalSQLiteExecute globalSql;

	public Send1645(Context context, String serverIp, String sessionId,
			String msgId, String senderId, TalkSQLiteExecute tSql,
			GlobalSQLiteExecute gSql, RelationMap relationMap) {
		this.context = context;
		this.serverIp = serverIp;
		this.sessionId = sessionId;
		this.msgId = msgId;
		this.senderId = senderId;
		this.globalSql = gSql;
		this.relationMap = relationMap;
		this.talkSql = tSql;
	}

	@Override
	public void run() {
		// The 1645 request goes to port 8082 on the server address given to the constructor, while
		// the 1230 lookup further down uses a fixed host.
		String url = String.format("http://%s:8082/message", this.serverIp);
		try {

			// 만약 세션 꺼져 있다면 세션열기
			SessionUtil.makeSessionUnSynch(context, talkSql);
			String jObj = TalkMakePacket.make1645(this.sessionId,
					this.senderId);
			SharedPreferences spf = context.getSharedPreferences("TALK",
					Context.MODE_PRIVATE);
			// A null result, a null body or a parse failure all end run quietly: no activity is
			// started and no call log is written.
			OVPacketResult data = RSAUtil.sendRSAEncryptData(spf, jObj,
					this.sessionId, url, "1645", "1645", "POST");

			if (data != null) {
				if (data.bodyData != null) {
					TalkNewParseBase base1645 = new TalkNewParseBase();
					if (base1645.parse(data.bodyData)) {
						// Only retCode 1 opens the call screen; every other code falls through to
						// recording the call in the log.
						if (base1645.retCode == 1) {
							Intent messageIntent = new Intent(context,
									FreeCalling.class);
							messageIntent
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							// FreeCalling reads these keys; this path always sets IS_INCALL to
							// true and passes the server address on so the call screen can reach
							// the same server.
							messageIntent.putExtra("S", this.senderId);
							messageIntent.putExtra("IS_INCALL", true);
							messageIntent.putExtra("MI", this.msgId);
							messageIntent.putExtra("SI", this.serverIp);
							// The request code comes from the current time cast to int, so each
							// launch gets its own PendingIntent instead of reusing an earlier one
							// built from an equal intent.
							PendingIntent pendingMessageIntent = PendingIntent
									.getActivity(context,
											(int) System.currentTimeMillis(),
											messageIntent, 0);
							try {
								pendingMessageIntent.send();
							} catch (Exception e) {
								Log.e("OV_GLOBAL", e.toString(), e);
							}

						} else {
							CallLogInfo info = new CallLogInfo();
							info.callType = 3;
							info.callingType = 2;
							info.fId = this.senderId;
							// The entry is stamped with the time this reply was handled, converted
							// by TimeManager into the nanoTime unit the call log stores.
							info.nanoTime = TimeManager
									.milliTimeToNanoTime(System
											.currentTimeMillis());
							info.isReadCheck = 0;// 1이면 이미 읽음

							// The in-memory relation map is checked first, and the 1230 network
							// request is made only when the sender is absent from it.
							FRelationInfo fInfo = relationMap
									.getFRelationInfo(senderId);
							if (fInfo != null) {
								// The phone number and nation id are recorded only when the
								// relation is marked as in the address book (1); otherwise both
								// are stored as empty strings.
								if (fInfo.getIsInAddress() == 1) {
									info.phoneNumber = fInfo
											.getDisplayPhoneNumber();
									info.nationUniqueId = fInfo
											.getNationUniqueId();
								} else {
									info.phoneNumber = "";
									info.nationUniqueId = "";
								}

								info.userName = fInfo.getUserName();
								// Once committed, the broadcast below tells call-history screens
								// to reload.
								globalSql.commitCallLogInfo(info);
								if (this.context != null) {
									Intent intent = new Intent();
									intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
									this.context.sendBroadcast(intent);
								}
							} else {
								// The sender is unknown locally, so the 1230 request fetches the
								// user record from the server to supply a display name.
								String sendData = TalkMakePacket.make1230(
										sessionId, senderId);
								OVPacketResult data1230 = RSAUtil
										.sendRSAEncryptData(spf, sendData,
												sessionId,
												"http://api1.service.example:8080/message", "1230",
												"1230", "POST");
								// A null 1230 result means no log entry at all; a parse failure
								// still writes the entry, but without a userName.
								if (data1230 != null) {
									TalkNewParse1210_1225_1230 parseObj = new TalkNewParse1210_1225_1230();
									if (parseObj.parse(data1230.bodyData)) {
										info.phoneNumber = "";
										info.nationUniqueId = "";
										info.userName = parseObj.fRelationInfo
												.getUserName();
									}

									globalSql.commitCallLogInfo(info);
									if (this.context != null) {
										Intent intent = new Intent();
										intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
										this.context.sendBroadcast(intent);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the whole sequence is logged and swallowed, and nothing is retried.
			Log.e("OV_GLOBAL", "HttpSendTask error : " + e.toString());
		}
	}
}
