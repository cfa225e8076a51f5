/*
 * Handles callbacks from the Xiaomi push SDK. Each incoming pass-through message has its extras
 * copied key by key into an Intent that starts OTOGlobalService. A successful register command
 * stores the push token and reports it to the messaging server. Both paths read the "TALK"
 * preferences file, and IS_REGIST there gates the work. Message handling is also skipped when the
 * version-specific COM_VER_ flag in the "COMMON" file is true.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.DeviceInfoUtil;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Only the two SDK callbacks below are overridden.
 */
public class MIMessageReceiver extends PushMessageReceiver{
	
	/**
	 * Runs once per pass-through message. Nothing happens unless the user is registered and the
	 * common-package flag for the current app version is false.
	 */
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
	
		SharedPreferences cmSpf = context.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		
		SharedPreferences spf = context.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		boolean isRegist  = spf.getBoolean("IS_REGIST", false);
		// The key includes the app version from DeviceInfoUtil, so a flag stored under one version
		// does not carry over to another.
		boolean isComUpdate = cmSpf.getBoolean("COM_VER_"+DeviceInfoUtil.getAppVersion(context), false);
		
		// A missing IS_REGIST reads as false and a missing COM_VER_ key reads as false. A fresh
		// install therefore stops here until registration is stored.
		if(isRegist == false || isComUpdate){	// 미 등록시 or 공통 패키지 미 다운로드시
			return ;
		}
		
		// 겟 메세지 (구분용)
		String EXTRA_PUSH_MESSAGE_ID = null;		// 메세지 ID
		String EXTRA_PUSH_IS_GROUP = null;			// 그룹 메세지
		String EXTRA_PUSH_SENDER_ID = null;			// 발신자
		String EXTRA_PUSH_MSG_TYPE = null;			// 메세지 타입
		String EXTRA_PUSH_SERVER_IP = null;			// IP
		String EXTRA_PUSH_CALL_ID = null;
		String EXTRA_PUSH_CHANNEL = null;			// 채널
		String EXTRA_PUSH_MSG_CONTENT = null;		// 메세지 내용
		String EXTRA_PUSH_USER_NAME = null;			// 사용자 닉네임
		String EXTRA_PUSH_BADGE = null;				// 뱃지 수
		String EXTRA_PUSH_CHANNEL_START = null;		// 채널시작시간
		String EXTRA_PUSH_GROUP_SENDER = null;		// 단체메시지시 보낸사람 정보
		String EXTRA_PUSH_ALARM_BLOCK = null;		// 알람 차단 여부

		
		// Each key is copied only if the push carried it; absent keys leave the local null. The
		// same short keys are reused unchanged as Intent extra names below, so the service reads
		// them under identical names.
		if (message.getExtra().containsKey("MI")) {
			EXTRA_PUSH_MESSAGE_ID = message.getExtra().get("MI");
		}
		
		if (message.getExtra().containsKey("I")) {
			EXTRA_PUSH_IS_GROUP = message.getExtra().get("I");
		}
		
		if (message.getExtra().containsKey("S")) {
			EXTRA_PUSH_SENDER_ID = message.getExtra().get("S");
		}
		
		if (message.getExtra().containsKey("M")) {
			EXTRA_PUSH_MSG_TYPE = message.getExtra().get("M");
		}
		
		if (message.getExtra().containsKey("SI")) {
			EXTRA_PUSH_SERVER_IP = message.getExtra().get("SI");
		}
		
		if (message.getExtra().containsKey("CI")){
			EXTRA_PUSH_CALL_ID = message.getExtra().get("CI");
		}
		
		if (message.getExtra().containsKey("C")){
			EXTRA_PUSH_CHANNEL = message.getExtra().get("C");
		}
		
		if (message.getExtra().containsKey("V")) {
			EXTRA_PUSH_MSG_CONTENT = message.getExtra().get("V");
		}
		
		if (message.getExtra().containsKey("U")) {
			EXTRA_PUSH_USER_NAME = message.getExtra().get("U");
		}
		
		if(message.getExtra().containsKey("B")){
			EXTRA_PUSH_BADGE = message.getExtra().get("B");
		}
		
		if(message.getExtra().containsKey("CS")){
			EXTRA_PUSH_CHANNEL_START = message.getExtra().get("CS");
		}
		
		if(message.getExtra().containsKey("GU")){
			EXTRA_PUSH_GROUP_SENDER = message.getExtra().get("GU");
		}
		
		if(message.getExtra().containsKey("AB")){
			EXTRA_PUSH_ALARM_BLOCK = message.getExtra().get("AB");
		}
		
		
		
		// Logs, under the OV_GLOBAL tag, only the extras that actually arrived.
		Log.i("OV_GLOBAL", "샤오미");
		if (EXTRA_PUSH_MESSAGE_ID != null) Log.i("OV_GLOBAL", " EXTRA_PUSH_MESSAGE_ID :: " + EXTRA_PUSH_MESSAGE_ID);
		if (EXTRA_PUSH_IS_GROUP != null) 	Log.i("OV_GLOBAL", " EXTRA_PUSH_IS_GROUP :: " + EXTRA_PUSH_IS_GROUP);
		if (EXTRA_PUSH_SENDER_ID != null) 	Log.i("OV_GLOBAL", " EXTRA_PUSH_SENDER_ID :: " + EXTRA_PUSH_SENDER_ID);
		if (EXTRA_PUSH_MSG_TYPE != null) 	Log.i("OV_GLOBAL", " EXTRA_PUSH_MSG_TYPE :: " + EXTRA_PUSH_MSG_TYPE);
		if(EXTRA_PUSH_SERVER_IP != null)	Log.i("OV_GLOBAL", " EXTRA_PUSH_SERVER_IP :: " + EXTRA_PUSH_SERVER_IP);
		if (EXTRA_PUSH_CALL_ID != null)		Log.i("OV_GLOBAL", " EXTRA_PUSH_CALL_ID :: " + EXTRA_PUSH_CALL_ID);
		if (EXTRA_PUSH_CHANNEL != null)		Log.i("OV_GLOBAL", " EXTRA_PUSH_CHANNEL :: " + EXTRA_PUSH_CHANNEL);
		if(EXTRA_PUSH_MSG_CONTENT != null)	Log.i("OV_GLOBAL", " EXTRA_PUSH_MSG_CONTENT :: " + EXTRA_PUSH_MSG_CONTENT);
		if(EXTRA_PUSH_USER_NAME != null) 	Log.i("OV_GLOBAL", " EXTRA_PUSH_USER_NAME :: " + EXTRA_PUSH_USER_NAME);
		if(EXTRA_PUSH_BADGE != null) 		Log.i("OV_GLOBAL", " EXTRA_PUSH_BADGE :: " + EXTRA_PUSH_BADGE);
		if(EXTRA_PUSH_CHANNEL_START != null)Log.i("OV_GLOBAL", " EXTRA_PUSH_CHANNEL_START :: " + EXTRA_PUSH_CHANNEL_START);
		if(EXTRA_PUSH_GROUP_SENDER != null)Log.i("OV_GLOBAL", " EXTRA_PUSH_GROUP_SENDER :: " + EXTRA_PUSH_GROUP_SENDER);
		if(EXTRA_PUSH_ALARM_BLOCK != null)Log.i("OV_GLOBAL", " EXTRA_PUSH_ALARM_BLOCK :: "+ EXTRA_PUSH_ALARM_BLOCK);
	
		
		
		// The service is targeted explicitly by class, so no intent filter is involved.
		Intent intent = new Intent(context, OTOGlobalService.class);

		// PUSH_MESSAGE=true is always set, even when every other extra is absent.
		intent.putExtra("PUSH_MESSAGE", true);
		
		// Null values are skipped, so the service sees only keys present in the push and can use
		// hasExtra to tell "missing" from "empty".
		if(EXTRA_PUSH_MESSAGE_ID != null) intent.putExtra("MI", EXTRA_PUSH_MESSAGE_ID);
		if(EXTRA_PUSH_IS_GROUP != null) intent.putExtra("I", EXTRA_PUSH_IS_GROUP);
		if(EXTRA_PUSH_SENDER_ID != null) intent.putExtra("S", EXTRA_PUSH_SENDER_ID);
		if(EXTRA_PUSH_MSG_TYPE != null) intent.putExtra("M", EXTRA_PUSH_MSG_TYPE);
		if(EXTRA_PUSH_SERVER_IP != null) intent.putExtra("SI", EXTRA_PUSH_SERVER_IP);
		if(EXTRA_PUSH_CALL_ID != null) intent.putExtra("CI", EXTRA_PUSH_CALL_ID);
		if(EXTRA_PUSH_CHANNEL != null) intent.putExtra("C", EXTRA_PUSH_CHANNEL);
		if(EXTRA_PUSH_MSG_CONTENT != null) intent.putExtra("V", EXTRA_PUSH_MSG_CONTENT);
		if(EXTRA_PUSH_USER_NAME != null) intent.putExtra("U", EXTRA_PUSH_USER_NAME);
		if(EXTRA_PUSH_BADGE != null) intent.putExtra("B", EXTRA_PUSH_BADGE);
		if(EXTRA_PUSH_CHANNEL_START != null) intent.putExtra("CS", EXTRA_PUSH_CHANNEL_START);
		if(EXTRA_PUSH_GROUP_SENDER != null) intent.putExtra("GU", EXTRA_PUSH_GROUP_SENDER);
		if(EXTRA_PUSH_ALARM_BLOCK != null) intent.putExtra("AB", EXTRA_PUSH_ALARM_BLOCK);
		
		// No result is awaited. Each push delivers a fresh Intent to the service.
		context.startService(intent);
		
	}

	
	
	/**
	 * Only a "register" command with result code 0 has any effect; every other command or failure
	 * code is ignored.
	 */
	@Override
	public void onCommandResult(Context context,
			MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The first argument is taken as the token. It is null when the argument list is null or
		// empty, in which case null is stored as PUSH_TOKEN and the emptiness check below returns.
		String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		
		 if ("register".equals(command)) {
	            if (message.getResultCode() == 0L) {	// 등록정보 갱신
	            
	            	SharedPreferences spf = context.getSharedPreferences("TALK",Context.MODE_PRIVATE);
	            	// Each edit().commit() writes synchronously, so both values are already in the
	            	// file when the checks below read it. MKT0010 is also passed to make1110 as
	            	// the push type.
	            	spf.edit().putString("PUSH_TOKEN", cmdArg).commit();
	            	spf.edit().putString("PUSH_TYPE", "MKT0010").commit();
	            	
	            	boolean isRegist  = spf.getBoolean("IS_REGIST", false);
	            	// Stops when the user is not registered, when SESSION_ID is blank after
	            	// trimming (for example "  " counts as missing), or when the just-stored token
	            	// is empty. The server is therefore only sent a token that has a session to
	            	// attach to.
	            	if(isRegist == false || "".equals(spf.getString("SESSION_ID", "").trim()) ||
	            			TextUtils.isEmpty(spf.getString("PUSH_TOKEN", ""))){	// 미 등록시 or 세션 생성안되었을시 or 토큰 없을시
	            		return ;
	            	}
	            	
	            	String sessionId = spf.getString("SESSION_ID", "");
	            	
	            	// Builds packet 1110 from the session id, the token and push type MKT0010,
	            	// passing null for the four arguments between them.
	            	String sendData = TalkMakePacket.make1110(sessionId, cmdArg, null, null, null, null, "MKT0010");
	            	
        			// The code 1110 given here matches the ids passed to executeTask. The task
        			// POSTs sendData together with the session id to the message endpoint.
        			HttpSendTask task = new HttpSendTask(null, null, 1110, false, "POST", context, 2, null);
        			task.executeTask("http://api1.messenger.example:8080/message", "1110", "1110", sendData, sessionId);
	         
	            }

		 }
	}
}
