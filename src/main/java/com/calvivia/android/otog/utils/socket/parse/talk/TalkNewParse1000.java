/*
 * Turns the JSON reply of protocol 1000 into public string fields that the protocol handler reads
 * once parse returns. The text is read with json-simple, and ret_code goes into the inherited
 * retCode. Only a positive retCode lets the other keys be copied, and any key that is absent
 * leaves its field null.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * NAME : TalkNewParse1000.java 
 * 설명 : 프로토콜 1000번 응답 결과값들을  전역변수로 담아준 후 
           프로토콜 처리부에서 이 전역 변수들을 다시 사용한다 
 ****************************************************************************/

public class TalkNewParse1000 extends Parse {
    
	public String userId = null;
	public String modulus = null;
	public String exponent = null;
	public String dbEnKey = null;
	public String authId = null;
	public String alertInvite = null;
	public String alertMessage = null;
	public String pushSound = null;
	public String callSound = null;


	@Override
	public boolean parse(String _strData) {
		boolean success = false;
		
		// Null or exactly empty input returns false and leaves retCode alone; whitespace-only text
		// is not caught here and goes on to the parser.
		if (_strData==null || _strData.equals(""))	return success;		
		
		JSONParser jParse = new JSONParser();
		
		try {
			JSONObject jObj = (JSONObject)jParse.parse(_strData.trim());
			
			// json-simple yields whole numbers as Long, so this cast works for an integer
			// ret_code; a string or fractional value throws, and parse returns false.
			if(jObj.containsKey("ret_code"))
			    retCode = (Long)jObj.get("ret_code");
						
			if(retCode>0){
			    if(jObj.containsKey("user_id"))    userId = (String)jObj.get("user_id");
			    if(jObj.containsKey("modulus"))    modulus = (String)jObj.get("modulus");
                if(jObj.containsKey("exponent"))   exponent = (String)jObj.get("exponent");

			    if(jObj.containsKey("dben_key"))   dbEnKey = (String)jObj.get("dben_key");
                if(jObj.containsKey("auth_id"))    authId = (String)jObj.get("auth_id");
                if(jObj.containsKey("alert_invite"))	alertInvite	=	(String)jObj.get("alert_invite");
                if(jObj.containsKey("alert_message"))	alertMessage	=	(String)jObj.get("alert_message");
                if(jObj.containsKey("push_sound"))	pushSound	=	(String)jObj.get("push_sound");
                if(jObj.containsKey("call_sound"))	callSound	=	(String)jObj.get("call_sound");
			}
						
			// true only means the reply was readable JSON with the expected types; the caller must
			// still check retCode for the server's result.
			success = true;
		}catch(Exception e) {
			success = false;
		}
		
		return success;
	}
    
}
