/*
 * Reads a phone number string from a JSON reply when the inherited retCode from ret_code is
 * positive. Otherwise phoneNum stays empty.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse2005 extends Parse {

	public String phoneNum="";
	
	
	@Override
	public boolean parse(String parseData) {
		boolean result=false;

		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			
			if ( retCode > 0 ) {
				if ( jObj.containsKey("phone_num")) phoneNum = (String) jObj.get("phone_num");
					
			}
			
			
			// true is returned even when retCode is not positive.
			result = true;
			
			
		} catch(Exception e) {
			result = false;
		}
		
		return result;
	}

}
