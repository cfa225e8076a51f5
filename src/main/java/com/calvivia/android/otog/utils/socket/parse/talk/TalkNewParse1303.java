/*
 * Parses the 1303 JSON response into public fields for message id, registration date, send count
 * and type. Unlike the other message parsers, it reads these fields whether or not the result code
 * is positive, so callers have to check retCode themselves.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//1303 response parsing class
public class TalkNewParse1303 extends Parse {
	public String msgId = null;	
	public long   regDate = 0;
	public int    sendCount = 0;
	public int    msgType = 0;
		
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
			
			// When ret_code is absent, retCode keeps its previous value, and the fields below are
			// read anyway.
			if(jObj.containsKey("ret_code")) {
				retCode = (Long) jObj.get("ret_code");
			}
			
			// Set regardless of retCode; each field keeps its default when its key is missing.
			if(jObj.containsKey("msg_id")) {
				this.msgId = (String)jObj.get("msg_id");
			}
			
			if(jObj.containsKey("reg_date")) {
				// reg_date, send_count and msg_type must be JSON strings; a numeric JSON value
				// would fail the String cast and make parse return false.
				this.regDate = transStringToLong( (String) jObj.get("reg_date") );
			}
			
			if(jObj.containsKey("send_count")) {
				this.sendCount = transStringToInteger( (String) jObj.get("send_count") );
			}
		
			if(jObj.containsKey("msg_type")) {
				this.msgType = transStringToInteger( (String) jObj.get("msg_type") );
			}				
			
			// Any exception above leaves the fields already assigned in place and returns false.
			blnRet = true;
		}
		catch (Exception e) { 
			//Invalid json
		}
			
		return blnRet;
	}

}
