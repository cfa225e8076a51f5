/*
 * Reads a group id and a registration date from a JSON reply, and only when the inherited retCode
 * taken from ret_code is positive. parse reports false only when parsing or a cast fails.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1340  extends Parse {

	public String groupId=null;
	public long regDate=-1L;
	
	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			if(retCode>0){
				if(jObj.containsKey("group_id")) groupId=(String)jObj.get("group_id");
				// reg_date must be a JSON string; the inherited transStringToLong converts it.
				if(jObj.containsKey("reg_date")) regDate=transStringToLong((String)jObj.get("reg_date"));
			}
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}
}
