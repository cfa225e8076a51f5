/*
 * Reads a serial number from the 1260 JSON response into the public serialNumber field, but only
 * when the result code is positive. Empty input or any exception while reading gives false;
 * otherwise the result is true, even when no serial number was found.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

//1260 response parsing class
public class TalkNewParse1260 extends Parse {
	/**
	 * Stays null unless the code is positive and serial_number is present; a value from an earlier
	 * call is not cleared.
	 */
	public String serialNumber = null;
	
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
			// A body that is not a JSON object fails this cast and ends in the catch.
			jObj = (JSONObject) jParse.parse(parseData.trim());
			
			if(jObj.containsKey("ret_code")) {
				retCode = (Long) jObj.get("ret_code");
			}
			
			if(retCode > 0) {
				if(jObj.containsKey("serial_number")) {
					this.serialNumber = (String)jObj.get("serial_number"); 
				}
			}
			
			blnRet = true;
		}
		catch (Exception e) { 
			//Invalid json
		}
			
		return blnRet;
	}

}
