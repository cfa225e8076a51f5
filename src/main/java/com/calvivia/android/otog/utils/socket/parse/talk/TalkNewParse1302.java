/*
 * Reads the r_key value from the 1302 JSON response into the public rKey field when the result
 * code is positive. It returns false for empty input or any exception, and true otherwise.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//1302 response parsing class
public class TalkNewParse1302 extends Parse {
	/**
	 * Remains null unless the code is positive and r_key is present.
	 */
	public String rKey = null;	
	
	/******************************************
	 * constructor
	 ******************************************/
	public TalkNewParse1302() {
	}

	/******************************************
	 * parse 
	 * I : parseData - Parse를 수행할 데이터
	 ******************************************/	
	@Override
	public boolean parse(String parseData) {
		boolean result = false;
		
		if(parseData == null || parseData.equals("")) 
			return false;
		
		JSONParser 	jParse	= new JSONParser();	//json parser       
		JSONObject 	jObj	= null;				//json parser 후 결과 저장.
		 
		try {
			jObj = (JSONObject) jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) {
				retCode = (Long) jObj.get("ret_code");
			}
			
			// With a zero or negative code rKey is left as it was, yet parse still returns true.
			if(retCode > 0) {
				if(jObj.containsKey("r_key")) {
					this.rKey = (String)jObj.get("r_key");
				}
				
			}
			
			result = true;
		}
		catch (Exception e) { 
			//Invalid json
		}
			
		return result;
	}	
}
