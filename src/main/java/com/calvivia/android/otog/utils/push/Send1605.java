/*
 * Sends a 1605 packet for one received message to the message server and then records a call-log
 * entry for the sender. The sender's name and number come from the local RelationMap when it has
 * the sender; otherwise a 1230 request asks the server for the name. After the entry is committed,
 * a broadcast tells listeners the call history changed. Every error is caught and logged, so run
 * never throws.
 */
package com.calvivia.android.otog.utils.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calvivia.android.otog.db.GlobalSQLiteExecute;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.db.talk.TalkSQLiteExecute;
import com.calvivia.android.otog.info.CallLogInfo;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.Log;
import com.calvivia.android.otog.utils.RelationMap;
import com.calvivia.android.otog.utils.TimeManager;
import com.calvivia.android.otog.utils.rsa.RSAUtil;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.calvivia.android.otog.utils.socket.parse.talk.TalkNewParse1210_1225_1230;
import com.calvivia.android.util.socket.packet.OVPacketResult;

public class Send1605 implements Runnable {

	private String serverIp;
	private String sessionId;

	private String msgId;

	private String senderId;

	private GlobalSQLiteExecute globalSql;

	private Context context;

	private RelationMap relationMap;

	public Send1605(Context context, String serverIp, String sessionId, String msgId, String senderId, TalkSQLiteExecute talkSql, GlobalSQLiteExecute globalSql, RelationMap relationMap) {
		this.serverIp = serverIp;
		this.sessionId = sessionId;
		this.msgId = msgId;
		this.senderId = senderId;
		this.globalSql = globalSql;

		this.context = context;

		this.relationMap = relationMap;
	}

	@Override
	public void run() {
		// Each message server is reached over HTTP on port 8082 at the IP that came with the push.
		String url = String.format("http://%s:8082/message", serverIp);

		try {
			String manufacturer = Build.MANUFACTURER;
			if (manufacturer != null) {
				manufacturer = manufacturer.toLowerCase();
			} else {
				manufacturer = "";
			}

			SharedPreferences globalspf = context.getSharedPreferences("GLOBAL", 0);

			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String subCtr = DeviceInfoUtil.getSubCtr(context, tManager);
			String subMno = DeviceInfoUtil.getSubMno(tManager);
			String locMno = DeviceInfoUtil.getLocMno(tManager);

			if (TextUtils.isEmpty(subCtr)) {
				// When the device reports no subscriber country, the value saved under SUB_CTR in
				// the GLOBAL preferences is used, with US as the default.
				subCtr = globalspf.getString("SUB_CTR", "US");
			}

			// 1605 make
			String sendData = TalkMakePacket.make1605(sessionId, msgId, "2", "", manufacturer, DeviceInfoUtil.getNetWorkState(context), subCtr, subMno, locMno, DeviceInfoUtil.getAppVersion(context));
			SharedPreferences spf = context.getSharedPreferences("TALK", 0);
			// The response is ignored; the call log is written even when this send fails without
			// throwing.
			RSAUtil.sendRSAEncryptData(spf, sendData, sessionId, url, "1605", "1605", "POST");

			// The entry is stamped with the current time in nanoseconds and left unread.
			CallLogInfo callLog = new CallLogInfo();
			callLog.callType = 3;
			callLog.callingType = 2;

			callLog.fId = senderId;

			callLog.nanoTime = TimeManager.milliTimeToNanoTime(System.currentTimeMillis());
			callLog.isReadCheck = 0;

			FRelationInfo fRelationInfo = relationMap.getFRelationInfo(senderId);

			if (fRelationInfo != null)
			{

				// The phone number and national ID are stored only for contacts in the address
				// book; other known senders get empty strings.
				if (fRelationInfo.getIsInAddress() == 1)
				{
					callLog.phoneNumber = fRelationInfo.getDisplayPhoneNumber();
					callLog.nationUniqueId = fRelationInfo.getNationUniqueId();
				}
				else
				{
					callLog.phoneNumber = "";
					callLog.nationUniqueId = "";
				}

				callLog.userName = fRelationInfo.getUserName();

				globalSql.commitCallLogInfo(callLog);

				if (context != null) {
					Intent intent = new Intent();
					intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
					context.sendBroadcast(intent);
				}
			}
			else
			{
				// For an unknown sender, the name is requested from the server with a 1230 packet.
				String sendData1 = TalkMakePacket.make1230(sessionId, senderId);
				OVPacketResult result1 = RSAUtil.sendRSAEncryptData(spf, sendData1, sessionId, "http://api1.example:8080/message", "1230", "1230", "POST");

				// When the server gives no response, no call-log entry is written; when parsing
				// fails, the entry is written without a user name.
				if (result1 != null)
				{
					TalkNewParse1210_1225_1230 parse = new TalkNewParse1210_1225_1230();

					// 이 패킷은 서버로 부터 유저 정보를 가져올때 사용하는 패킷입니다.
					if (parse.parse(result1.bodyData))
					{
						callLog.phoneNumber = "";
						callLog.nationUniqueId = "";

						callLog.userName = parse.fRelationInfo.getUserName();
					}

					globalSql.commitCallLogInfo(callLog);

					if (context != null) {
						Intent intent = new Intent();
						intent.setAction("ACTION_OTOGLOBAL_UPDATE_CALL_HISTORY");
						context.sendBroadcast(intent);
					}
				}
			}

		} catch (Exception e) {
			Log.e("OV_GLOBAL", "HttpSendTask error : " + e.toString());
		}

	}

}
