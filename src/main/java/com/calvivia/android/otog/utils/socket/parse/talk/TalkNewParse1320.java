/*
 * Reads one message-status push with no ret_code check: whichever of message id, counts, user id
 * and last read and receive times are present overwrite their defaults, with counts and times
 * converted from strings by the inherited helpers.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1320 extends Parse {

	public String msgId = "";
	/**
	 * -1 marks a count or time that the payload did not carry.
	 */
	public int sendCount = -1;
	public int receiveCount = -1;
	public int readCount = -1;
	public String userId = "";
	public long lastReceiveTime = -1;
	public long lastReadTime = -1;
	
	public TalkNewParse1320() {
		
	}
	
	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
				
		if(parseData == null || parseData.equals("")) return result;
		jParse = new JSONParser();
		
		try {
			
			jObj = (JSONObject)jParse.parse(parseData.trim());

			if(jObj.containsKey("msg_id"))  msgId = (String)jObj.get("msg_id");
			if(jObj.containsKey("send_count"))  sendCount = transStringToInteger((String)jObj.get("send_count"));
			if(jObj.containsKey("receive_count"))  receiveCount = transStringToInteger((String)jObj.get("receive_count"));
			if(jObj.containsKey("read_count"))  readCount = transStringToInteger((String)jObj.get("read_count"));
			if(jObj.containsKey("user_id"))  userId = (String)jObj.get("user_id");
			// Both times arrive as strings; a key holding a JSON number fails the cast and makes
			// parse return false.
			if(jObj.containsKey("last_read_time"))  lastReadTime = transStringToLong((String)jObj.get("last_read_time"));
			if(jObj.containsKey("last_receive_time"))  lastReceiveTime = transStringToLong((String)jObj.get("last_receive_time"));
			
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
	
}
