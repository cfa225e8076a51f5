/*
 * Reads only ret_code into the inherited retCode. It returns true whenever the text parses as a
 * JSON object, even one without ret_code, and false on empty input or a parse or cast failure.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParseBase extends Parse {

	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			result=true;
			
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
