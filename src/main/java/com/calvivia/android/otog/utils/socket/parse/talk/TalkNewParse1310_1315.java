/*
 * Reads the reply carrying one message's counters: ret_code is read first, and only a positive
 * code lets msg_id and the send, receive and read counts replace their defaults.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1310_1315 extends Parse {

	/**
	 * These defaults of "" and -1 stay when the code is not positive or a key is missing, so -1
	 * means no count arrived.
	 */
	public String msgID = "";
	public int sendCount = -1;
	public int receiveCount = -1;
	public int readCount = -1;
	
	public TalkNewParse1310_1315() {
		
	}
	
	public boolean parse(String parseData) {
		
		boolean result = false;	

		JSONParser jParse = null;
		JSONObject  jObj = null;
				
		if(parseData == null || parseData.equals("")) return result;
		jParse = new JSONParser();
		
		try {
			
			jObj = (JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code"))  retCode = (Long)jObj.get("ret_code");
			
			if(retCode > 0) {
				if(jObj.containsKey("msg_id"))  msgID = (String)jObj.get("msg_id");
				if(jObj.containsKey("send_count"))  sendCount = transStringToInteger((String)jObj.get("send_count"));
				if(jObj.containsKey("receive_count"))  receiveCount = transStringToInteger((String)jObj.get("receive_count"));
				if(jObj.containsKey("read_count"))  readCount = transStringToInteger((String)jObj.get("read_count"));
			}
			
			result = true;

		} catch(Exception e) {
			
		}
		
		
		return result;
	}
	
	
}
