/*
 * Reads a read and receive status update for one conversation, with no ret_code check:
 * receiver_id, is_group, user_id and the two last times replace their defaults when present.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1322 extends Parse {

	/**
	 * Starts as null, unlike userId's "", so an absent receiver_id leaves null rather than an
	 * empty string.
	 */
	public String receiverId = null;
	public int isGroup = -1;
	public String userId = "";
	public long lastReceiveTime = -1;
	public long lastReadTime = -1;
	
	public TalkNewParse1322() {
		
	}
	
	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
				
		if(parseData == null || parseData.equals("")) return result;
		jParse = new JSONParser();
		
		try {
			
			jObj = (JSONObject)jParse.parse(parseData.trim());

			if(jObj.containsKey("receiver_id"))  receiverId = (String)jObj.get("receiver_id");
			// is_group comes as a string and is converted to an int; -1 stays when it is absent.
			if(jObj.containsKey("is_group"))  isGroup = transStringToInteger((String)jObj.get("is_group"));
			if(jObj.containsKey("user_id"))  userId = (String)jObj.get("user_id");
			if(jObj.containsKey("last_read_time"))  lastReadTime = transStringToLong((String)jObj.get("last_read_time"));
			if(jObj.containsKey("last_receive_time"))  lastReceiveTime = transStringToLong((String)jObj.get("last_receive_time"));
			
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
	
}
