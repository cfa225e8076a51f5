/*
 * Builds a list of EmoticonTabInfo from emo_list by passing each element to EmoticonTabInfo.parse
 * and keeping it only when that returns true. Unlike most replies here, emo_list is read whether
 * or not retCode is positive.
 */
package com.calvivia.android.otog.utils.socket.parse.talk;

import com.calvivia.android.otog.db.talk.EmoticonTabInfo;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class TalkNewParse1900 extends Parse {

	/**
	 * Never cleared, so repeated parse calls append.
	 */
	public ArrayList<EmoticonTabInfo> items=new ArrayList<EmoticonTabInfo>();


	@Override
	public boolean parse(String parseData) {
		boolean result=false;
		
		if(parseData==null || parseData.equals("")) return result;
		JSONParser jParse=new JSONParser();
		try{
			JSONObject jObj=(JSONObject)jParse.parse(parseData.trim());
			if(jObj.containsKey("ret_code")) retCode=(Long)jObj.get("ret_code");
			if(jObj.containsKey("emo_list")){
				JSONArray emoArray=(JSONArray)jObj.get("emo_list");
				for(int i=0;i<emoArray.size();i++){
					EmoticonTabInfo info=new EmoticonTabInfo();
					JSONObject jSubObj=(JSONObject)emoArray.get(i);
					// An element rejected by info.parse is dropped without failing the reply. A
					// non-object element throws, and parse returns false.
					if(info.parse(jSubObj)) items.add(info);
				}
			}
			result=true;
		}catch(Exception e){
			result=false;
		}
		return result;
	}

}
