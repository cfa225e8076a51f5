/*
 * Turns the reason_list array of the JSON reply of protocol 1037 into WithdrawalItem objects, one
 * per element, with key going to strCode and name to strContents. The list is filled only when
 * ret_code is positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.info.talk.WithdrawalItem;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/****************************************************************************
 * 
 * NAME : TalkNewParse1037.java 
 *
 * 설명 : 프로토콜 1037번 응답결과 값들을 전역변수로 담아준 후
 *        프로토콜 처리부에서 이 전역변수들의 값을 이용해서 사용한다.
 *
 ****************************************************************************/
public class TalkNewParse1037 extends Parse {
	
	public ArrayList<WithdrawalItem>	items	=	new ArrayList<WithdrawalItem>();
	
	@Override
	public boolean parse(String _strData) {
		boolean success = false;

		if (_strData==null || _strData.equals(""))	return success;		
		
		JSONParser jParse = new JSONParser();
		
		try {
			JSONObject jObj = (JSONObject)jParse.parse(_strData.trim());
			
			if(jObj.containsKey("ret_code")){
                retCode = (Long)jObj.get("ret_code");
			}
			if(retCode>0){
				if(jObj.containsKey("reason_list")){
					JSONArray jRsArray	=	(JSONArray)jObj.get("reason_list");
					
					// A null or non-array reason_list throws before the loop starts, and parse
					// returns false.
					for(int i=0;i<jRsArray.size();++i){
						WithdrawalItem	item	=	new WithdrawalItem();
						// A missing key or name becomes "", so an element lacking either field
						// still yields exactly one item.
						String strCode			=	"";
						String strContents		=	"";
						
						JSONObject jRsSubObj	=	(JSONObject)jRsArray.get(i);
						
						if(jRsSubObj.containsKey("key")){
							strCode	=	(String)jRsSubObj.get("key");
						}
						
						if(jRsSubObj.containsKey("name")){
							strContents	=	(String)jRsSubObj.get("name");
						}
						
						item.strCode		=	strCode;
						item.strContents	=	strContents;
						
						// Items are appended, so parsing twice on one instance joins both lists.
						items.add(item);
					}	
				}
			}
						
			success = true;
		}catch(Exception e) {
			success = false;
		}
		
		return success;
	}

	
}
