/*
 * Reads a message id and an end type from a JSON reply without looking at ret_code. retCode is
 * left untouched, and each field is set whenever its key exists.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1635 extends Parse {
	
	public String msgId=null;
	public String endType=null;

	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("msg_id")) msgId=(String)jObj.get("msg_id");
			if(jObj.containsKey("end_type")) endType=(String)jObj.get("end_type");
			
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}
}
