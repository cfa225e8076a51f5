/*
 * Turns the JSON reply shared by protocols 1010 and 1060 into public string fields for the
 * protocol handler. parse copies ret_code into the inherited retCode and then, only when it is
 * positive, copies each known key into its field. It leaves a field untouched when its key is
 * absent, so on a fresh instance that field stays null. The return value reports whether the JSON
 * could be read and cast, not whether the server accepted the request.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * NAME : TalkNewParse1010_1060.java 
 * <pre>
 * 설명 : 
 * 프로토콜 1010, 1060번 응답결과값들을 전역변수로 담아준 후
 * 프로토콜 처리부에서는 이 전역변수를 이용해서 사용을 한다 
 * </pre>
 ****************************************************************************/

public class TalkNewParse1010_1060 extends Parse {
    
    public String phoneNum = null;
    public String sessionId = null;
    public String modulus = null;
    public String exponent = null;
    public String nickName = null;
    public String stateName = null;
    public String imgCheck = null;
    public String dbEnKey = null;
    public String authId = null;
    public String alertInvite = null;
    public String alertMessage = null;
    public String pushSound = null;
    public String callSound = null;
    public String userId = null;
    public String authType = null;
    public String authEmail = null;
        
	@Override
	public boolean parse(String _strData) {
		boolean success = false;
		
		// The guard tests for exactly "", so input holding only spaces passes it, is trimmed, and
		// then reaches the parser.
		if (_strData==null || _strData.equals(""))	return success;		

		
		JSONParser jParse = new JSONParser();
		
		try {
			JSONObject jObj = (JSONObject)jParse.parse(_strData.trim());
			
			// With no ret_code key, retCode keeps its current value, which is -1 on a new instance
			// and so fails the check below.
			if(jObj.containsKey("ret_code"))
				retCode = (Long)jObj.get("ret_code");
			
			// A zero or negative code, including the starting -1, skips every field below; all of
			// them stay null while parse still returns true.
			if(retCode>0){
                // Each value is cast to String. A number or any other type throws, so parse
                // returns false, while fields already set above keep their new values.
                if(jObj.containsKey("phone_num"))
                    phoneNum = (String)jObj.get("phone_num");

				if(jObj.containsKey("session_id"))
				    sessionId	=	(String)jObj.get("session_id");
				
				if(jObj.containsKey("modulus"))
                    modulus	=	(String)jObj.get("modulus");
				
                if(jObj.containsKey("exponent"))
                    exponent	=	(String)jObj.get("exponent");
                
                if(jObj.containsKey("user_id"))
                    userId =    (String)jObj.get("user_id");
				
                if(jObj.containsKey("dben_key"))
                    dbEnKey	=	(String)jObj.get("dben_key");
				
                if(jObj.containsKey("auth_id"))
                    authId	=	(String)jObj.get("auth_id");
                if(jObj.containsKey("auth_type"))
                    authType	=	(String)jObj.get("auth_type");
                if(jObj.containsKey("auth_email"))
                    authEmail	=	(String)jObj.get("auth_email");
                
                if(jObj.containsKey("alert_invite"))
                    alertInvite	=	(String)jObj.get("alert_invite");
                if(jObj.containsKey("alert_message"))
                    alertMessage	=	(String)jObj.get("alert_message");
                if(jObj.containsKey("push_sound"))
                    pushSound	=	(String)jObj.get("push_sound");
                if(jObj.containsKey("call_sound"))
                    callSound	=	(String)jObj.get("call_sound");
                
                if(jObj.containsKey("nick_name"))
                    nickName =    (String)jObj.get("nick_name");
                if(jObj.containsKey("state_name"))
                    stateName =    (String)jObj.get("state_name");
                if(jObj.containsKey("img_check"))
                    imgCheck =    (String)jObj.get("img_check");
                
			}
			
			// Reached even when retCode is not positive, because success here means only that
			// parsing and casting did not throw.
			success = true;
		}catch(Exception e) {
			success = false;
		}
		
		return success;
	}
    
}
