/*
 * Reads a session id, a call result code and a call time as strings from a JSON reply, only when
 * the inherited retCode from ret_code is positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1840 extends Parse {
 
	public String sessionId=null;
	public String callRc = null;
	public String callTime = null;
	
	@Override
	public boolean parse(String parseData) {
		boolean result = false;

		if (parseData == null || parseData.equals(""))
			return result;
		JSONParser jParse = new JSONParser();
		try {
			JSONObject jObj = (JSONObject) jParse.parse(parseData.trim());

			if (jObj.containsKey("ret_code"))
				retCode = (Long) jObj.get("ret_code");
			if (retCode > 0) {
				if (jObj.containsKey("session_id"))
					sessionId = (String) jObj.get("session_id");
				if (jObj.containsKey("call_rc"))
					callRc = (String) jObj.get("call_rc");
				// call_time stays as text. A numeric JSON value fails the String cast and parse
				// returns false.
				if (jObj.containsKey("call_time"))
					callTime = (String) jObj.get("call_time");
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

}
