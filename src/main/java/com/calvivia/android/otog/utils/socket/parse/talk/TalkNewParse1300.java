/*
 * Parses the 1300 JSON response, copying message id, type, registration date and send count into
 * public fields when the result code is positive. The numeric values arrive as strings and go
 * through the inherited conversion helpers.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//1300 response parsing class
public class TalkNewParse1300 extends Parse {
	/**
	 * These four keep their defaults, or the values from an earlier call, when the code is not
	 * positive or a key is missing.
	 */
	public String msgID = "";
	public long regDate = 0;
	public int sendCount = 0;
	public int msgType = 0;
		
	/******************************************
	 * parse 
	 * I : parseData - Parse를 수행할 데이터
	 ******************************************/	
	@Override
	public boolean parse(String parseData) {
		boolean blnRet = false;
		
		if(parseData == null || parseData.equals("")) 
			return blnRet;
		
		JSONParser 	jParse	= new JSONParser();	//json parser       
		JSONObject 	jObj	= null;				//json parser 후 결과 저장.
		 
		try {
			jObj = (JSONObject) jParse.parse(parseData.trim());
				
			if(jObj.containsKey("ret_code")) {
				retCode = (Long) jObj.get("ret_code");
			}
				
			if(retCode > 0) {		
				// msg_id, msg_type, reg_date, send_count				
				if(jObj.containsKey("msg_id")) {
					this.msgID = (String)jObj.get("msg_id");
				}
				
				if(jObj.containsKey("msg_type")) {
					// msg_type, reg_date and send_count must be JSON strings; a numeric JSON value
					// would fail the String cast and end the parse with false.
					this.msgType = transStringToInteger((String) jObj.get("msg_type"));
				}
				
				if(jObj.containsKey("reg_date")) {
					this.regDate = transStringToLong((String)jObj.get("reg_date"));
				}
				
				if(jObj.containsKey("send_count")) {
					this.sendCount = transStringToInteger((String)jObj.get("send_count"));
				}			
			}
			
			// True even when the code was not positive and no fields were read.
			blnRet = true;
		}
		catch (Exception e) { 
			//Invalid json
		}
			
		return blnRet;
	}

}
