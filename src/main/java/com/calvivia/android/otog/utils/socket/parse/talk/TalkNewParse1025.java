/*
 * Takes the i_s_e value from the JSON reply of protocol 1025 into the public field ise, but only
 * when ret_code is positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * 
 * NAME : TalkNewParse1025.java 
 *
 * 설명 : 프로토콜 1025번 응답결과 값들을 전역변수로 담아준 후
 *        프로토콜 처리부에서 이 전역변수들의 값을 이용해서 사용한다.
 *
 ****************************************************************************/

public class TalkNewParse1025 extends Parse {

	public String ise = "";
	
	@Override
	public boolean parse(String _strData) {
		boolean success = false;

		if (_strData==null || _strData.equals(""))	return success;		
		
		JSONParser jParse = new JSONParser();
		
		try {
			JSONObject jObj = (JSONObject)jParse.parse(_strData.trim());
			
			if(jObj.containsKey("ret_code"))
			    retCode = (Long)jObj.get("ret_code");
						
			// ise starts as "" rather than null, so it stays empty when the code is not positive
			// or the key is missing.
			if(retCode>0){
			    if(jObj.containsKey("i_s_e"))	    ise	=	(String)jObj.get("i_s_e");
			}
						
			success = true;
		}catch(Exception e) {
			success = false;
		}
		
		return success;
	}

}
