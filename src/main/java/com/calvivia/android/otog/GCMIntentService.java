/*
 * Handles GCM push callbacks for the app: it records registration tokens and forwards incoming
 * push messages to OTOGlobalService. onRegistered stores the new token in the "TALK" preferences
 * and passes it to the launcher linker if one exists. If the user is registered and has a session,
 * it sends the token in a 1110 packet through HttpSendTask. mHandler then receives the server
 * reply and sets PUSH_TOKEN_SEND to true when ret_code is 1. The "TALK" preferences and mContext,
 * which onRegistered sets and the handler reads, are the state the two paths share.
 */
package com.calvivia.android.otog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.calvivia.android.otog.service.OTOGlobalService;
import com.calvivia.android.otog.utils.socket.HttpSendTask;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GCMIntentService extends GCMBaseIntentService {
	
	private Context mContext;
	public static final String PUSH_API_KEY = "YOUR_GCM_SENDER_ID";
	
	public GCMIntentService(){
		super(PUSH_API_KEY);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		
		mContext = context;
		SharedPreferences spf = this.getSharedPreferences("TALK", Context.MODE_PRIVATE);
		// The old token is read before it is overwritten, so the check below can tell whether the
		// token changed.
		String beforeToken = spf.getString("PUSH_TOKEN", "");
		spf.edit().putString("PUSH_TOKEN", registrationId).commit();
		spf.edit().putString("PUSH_TYPE", "MKT0001").commit();
		boolean isRegist = spf.getBoolean("IS_REGIST", false);
		
		//LAUNCHER FCM
		OTOGlobalApplication otoApplication = (OTOGlobalApplication)getApplication();
		if(otoApplication.launcherLinker != null) {
			otoApplication.launcherLinker.requestFCCRegistration("[otoglobal]", registrationId);
		}
		
		//만약 아이디가 등록된 상태에서 푸시토큰값이 변경되었을 경우
		if(isRegist){
			// Without a session nothing is sent, but the new token stays stored locally.
			if("".equals(spf.getString("SESSION_ID", "").trim())){
				return;
			}else{
				// PUSH_TOKEN was just written, so this returns only when registrationId itself is
				// empty.
				if(TextUtils.isEmpty(spf.getString("PUSH_TOKEN", ""))){
					return;
				}else{
					boolean tokenSend = spf.getBoolean("PUSH_TOKEN_SEND", false);
					// Sending is skipped only when the last send succeeded and the token is
					// unchanged; the same token with PUSH_TOKEN_SEND still false is sent again.
					if(tokenSend && beforeToken.equals(registrationId)){
						return;
					}else{
						//1110 서비스 호출후 PUSH_TOKEN 전송여부를 true로 바꾼다
						spf.edit().putBoolean("PUSH_TOKEN_SEND", false).commit();
						String sessionId = spf.getString("SESSION_ID", "");
						String data = TalkMakePacket.make1110(sessionId, 
									  registrationId, 
									  null,
									  null,
									  null,
									  null,
									  "MKT0001");
						// The 1110 passed here is the what code that mHandler switches on when the
						// result comes back.
						HttpSendTask task = new HttpSendTask(null, mHandler,1110,false,"POST", context, 2,null);
						task.executeTask("http://api1.example:8080/message", "1110", "1110", data, sessionId);
					}
				}
			}
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		// Unregisters only while GCMRegistrar still reports a registration.
		if(GCMRegistrar.isRegistered(context)){
			GCMRegistrar.unregister(context);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The service receives every extra of the GCM intent plus PUSH_MESSAGE set to true.
		Intent push = new Intent(context, OTOGlobalService.class).putExtra("PUSH_MESSAGE", true);
		push.putExtras(intent);
		context.startService(push);
	}

	@Override
	protected void onError(Context context, String errorId) {
		
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * 서버와의 패킷처리를 위한 핸들러
	 * HttpSendTask를 완료후에 리턴된 결과값은
	 * 여기서 처리한다.
	 * */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1110:
					Bundle b = (Bundle) msg.obj;
					if( b != null ){
						if( b.containsKey("MSG_BODY_DATA") ){
							String bodyData = b.getString("MSG_BODY_DATA");
							JSONParser jParse = new JSONParser();
						    JSONObject jObj;
						    
						    try{
						    	// Parse errors and a ret_code that is not a Long are swallowed, so
						    	// PUSH_TOKEN_SEND stays false and the next onRegistered sends the
						    	// token again.
						    	jObj = (JSONObject) jParse.parse(bodyData.trim());
						    	if(jObj.containsKey("ret_code")){
						    		Long result = (Long)jObj.get("ret_code");
						    		if(result == 1){
						    			SharedPreferences spf = mContext.getSharedPreferences("TALK", Context.MODE_PRIVATE);
						    			spf.edit().putBoolean("PUSH_TOKEN_SEND", true).commit();
						    		}
						    	}
						    }catch(Exception e){}
						}
					}
					break;
				
				default:
					break;
			}
		}
	};
}
