/*
 * Reads en_key and re_count from the JSON reply of protocols 1095 and 1097. ret_code goes into the
 * inherited retCode, and that value decides whether en_key is taken.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * 
 * NAME : TalkNewParse1095_1097.java 
 *
 * 설명 : 프로토콜 1095, 1097번 응답결과 값들을 전역변수로 담아준 후
 *        프로토콜 처리부에서 이 전역변수들의 값을 이용해서 사용한다.
 *
 ****************************************************************************/

public class TalkNewParse1095_1097 extends Parse {
	
	public String enKey		= null;
	public String reCount	= null;
	
	@Override
	public boolean parse(String _strData) {
		
		boolean success = false;

		if (_strData==null || _strData.equals(""))	return success;		
		
		JSONParser jParse = new JSONParser();
		
		try {
			JSONObject jObj = (JSONObject)jParse.parse(_strData.trim());
			
			if(jObj.containsKey("ret_code"))
			    retCode = (Long)jObj.get("ret_code");

            // This read comes before the retCode check, so re_count is filled even when the code
            // is zero or negative.
            if(jObj.containsKey("re_count"))
                reCount	=	(String)jObj.get("re_count");
			
			// The nested if has no braces, so it applies only to the en_key read on the next line.
			if(retCode>0)
			    if(jObj.containsKey("en_key"))	    enKey	=	(String)jObj.get("en_key");
			
						
			success = true;
		}catch(Exception e) {
			success = false;
		}
		
		return success;
	}

}
