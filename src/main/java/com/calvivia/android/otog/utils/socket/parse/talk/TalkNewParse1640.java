/*
 * Reads msg_id and mv_id from a JSON reply without checking ret_code. Both fields start as empty
 * strings and keep them when the keys are absent.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1640 extends Parse {

	
	public String msgId="";
	public String mvId="";
	
	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			
			if(jObj.containsKey("msg_id")) msgId=(String)jObj.get("msg_id");
			if(jObj.containsKey("mv_id")) mvId=(String)jObj.get("mv_id");
			
			// true once the text parses as a JSON object, whatever keys it has.
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
