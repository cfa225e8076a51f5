/*
 * Reads the JSON reply of protocol 1098, which carries session, key, profile, alert and
 * authentication fields plus en_key and re_count, into public string fields. ret_code goes into
 * the inherited retCode. re_count is taken whatever that code is, and every other field only when
 * it is positive. Absent keys leave their fields null.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * 
 * NAME : TalkNewParse1098.java 
 *
 * 설명 : 프로토콜 1098번 응답결과 값들을 전역변수로 담아준 후
 *        프로토콜 처리부에서 이 전역변수들의 값을 이용해서 사용한다.
 *
 ****************************************************************************/

public class TalkNewParse1098 extends Parse {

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
    public String enKey     = null;    
    public String reCount   = null;    
    
	@Override
	public boolean parse(String _strData) {
		boolean success = false;
		
		if (_strData==null || _strData.equals(""))	return success;		

		
		JSONParser jParse = new JSONParser();
		
		try {
			JSONObject jObj = (JSONObject)jParse.parse(_strData.trim());
			
			// An integer ret_code arrives as Long from json-simple; any other type throws here,
			// and parse returns false.
			if(jObj.containsKey("ret_code"))
				retCode = (Long)jObj.get("ret_code");
			
			// Read ahead of the retCode gate, so the count is available to the handler on failed
			// replies as well.
			if(jObj.containsKey("re_count"))
                reCount	=	(String)jObj.get("re_count");
			
			// A zero or negative code, or a missing ret_code on a new instance (-1), skips all the
			// reads below.
			if(retCode>0){
				// Each read casts to String, so a non-string value stops parsing with false, and
				// the fields set before it keep their values.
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
                
                if(jObj.containsKey("en_key"))
                    enKey =      (String)jObj.get("en_key");
			}
			
			// Set once the JSON has been read and every cast has held, whatever value retCode has.
			success = true;
		}catch(Exception e) {
			success = false;
		}
		
		return success;
	}
    
}
